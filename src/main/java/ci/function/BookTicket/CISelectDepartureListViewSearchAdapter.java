/*
 * Fills a search result list with airport rows, one per flight station entity, showing the IATA
 * code, the airport name and a "city, country" line. Each getView call inflates and scales a new
 * row, adds a divider and hides the location icon, so no state is kept between calls.
 */
package ci.function.BookTicket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIFlightStationEntity;

import com.miletra.mobile30.R;

import java.util.List;

public class CISelectDepartureListViewSearchAdapter extends BaseAdapter {

	private Context m_context;
	private List<CIFlightStationEntity> m_items;
	private ViewScaleDef m_vScaleDef = null;

	/**
	 * The list is stored by reference, so later changes made by the caller show up once the
	 * adapter is told the data changed.
	 */
	public CISelectDepartureListViewSearchAdapter(Context context, List<CIFlightStationEntity> list) {
		m_context = context;
		m_items = list;
		m_vScaleDef = ViewScaleDef.getInstance(m_context);
	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder holder = new ChildHolder();
		View layout = LayoutInflater.from(m_context).inflate(R.layout.layout_select_departure_airport_item, null);
		holder.ivLocate = (ImageView) layout.findViewById(R.id.iv_locate);
		holder.tvCity = (TextView) layout.findViewById(R.id.tv_city_name);
		holder.tvAirLines = (TextView) layout.findViewById(R.id.tv_airport);
		holder.tvAbbreviation = (TextView) layout.findViewById(R.id.tv_city_abbreviation);
		// Bottom padding and view sizes are scaled to the screen through ViewScaleDef, and the
		// icon is then set to a square 24 by 24 scaled size.
		m_vScaleDef.setPadding(layout, 0, 0, 0, 14.3);
		m_vScaleDef.selfAdjustAllView(holder.ivLocate);
		m_vScaleDef.selfAdjustAllView(holder.tvAirLines);
		m_vScaleDef.selfAdjustAllView(holder.tvAbbreviation);
		m_vScaleDef.selfAdjustAllView(holder.tvCity);
		m_vScaleDef.selfAdjustSameScaleView(holder.ivLocate, 24, 24);
		holder.tvAbbreviation.setText(m_items.get(position).IATA);
		// thin divider line appended below the item
		View line = new View(m_context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_vScaleDef.getLayoutHeight(1));
		line.setBackgroundResource(R.color.white_30);
		line.setLayoutParams(params);
		((RelativeLayout) layout).addView(line);
		// INVISIBLE rather than GONE keeps the icon's space and id in the layout, so it can still
		// act as the left anchor for the airport line set just below.
		holder.ivLocate.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tvAirLines.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_LEFT, holder.ivLocate.getId());
		lp.setMargins(0,  m_vScaleDef.getLayoutHeight(14.3), 0, 0);
		holder.tvAirLines.setLayoutParams(lp);
		holder.tvCity.setText(m_items.get(position).airport_name);
		// Builds the second line: for example, localization_name "Osaka" and country "Japan" give
		// "Osaka, Japan".
		holder.tvAirLines.setText(m_items.get(position).localization_name + ", " + m_items.get(position).country);

		return layout;
	}

	public class ChildHolder {
		ImageView ivLocate;
		TextView tvCity;
		TextView tvAirLines;
		TextView tvAbbreviation;
	}
}
