/*
 * Feeds an expandable list for one entry of the area list, chosen by the index given at
 * construction. That entry's groupItems become the groups, each showing a country. Each group's
 * childItems become rows showing a station's IATA code, its airport name, and its localized name
 * joined with the country. Every row is inflated afresh on each call, and all sizes go through the
 * shared ViewScaleDef. Each child after the first gets a thin divider, and the last child of the
 * last group also gets a closing divider beneath it.
 */
package ci.function.BookTicket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIFlightStationEntity;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;

public class CISelectFromAreaThreeLevelAdapter extends BaseExpandableListAdapter{

    private Context						m_context;
    private ArrayList<CISelectFromAreaFragment.AreaItem>				m_items;
    private ViewScaleDef 				m_vScaleDef			= null;
    /**
     * Index into m_items, fixed at construction; every count and lookup below reads only that
     * entry, so showing another entry needs a new adapter.
     */
    private int							m_SecondPosition;
    private List<CIFlightStationEntity> m_datas				= null;

    public CISelectFromAreaThreeLevelAdapter(Context context, ArrayList<CISelectFromAreaFragment.AreaItem> items, int SecondPosition) {
        super();
        this.m_context 		= context;
        this.m_items 		= items;
        this.m_SecondPosition = SecondPosition;
        this.m_vScaleDef 	= ViewScaleDef.getInstance(context);
    }

    @Override
    public int getGroupCount() {
        if(m_items == null) return 0;
        return this.m_items.get(m_SecondPosition).groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(m_items == null) return 0;
        if(m_items.get(m_SecondPosition) == null) return 0;
        return m_items.get(m_SecondPosition).groupItems.get(groupPosition).childItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_items.get(m_SecondPosition).groupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_items.get(m_SecondPosition).groupItems.get(groupPosition).childItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false: after the data changes,
        // the same id can name a different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder = new GroupHolder();

        LayoutInflater inflater = LayoutInflater.from(m_context);
        // A new view is inflated on every call and the passed convertView is overwritten, so the
        // holder only gathers references for this one call.
        convertView = inflater.inflate(R.layout.layout_global_service_sec_item, null);

        holder.countyCateGory = (TextView) convertView.findViewById(R.id.tv_country_category);
        holder.rlcountyCategory = (RelativeLayout) convertView.findViewById(R.id.rl_country_category);

        m_vScaleDef.selfAdjustAllView(holder.rlcountyCategory);

        holder.countyCateGory.setText(m_items.get(m_SecondPosition).groupItems.get(groupPosition).country);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHolder holder = new ChildHolder();

        LayoutInflater inflater = LayoutInflater.from(m_context);
        convertView = inflater.inflate(R.layout.layout_global_service_third_item, null);

        holder.ivLocate 		= (ImageView) convertView.findViewById(R.id.iv_locate);
        holder.tvCity 			= (TextView) convertView.findViewById(R.id.tv_city_name);
        holder.tvAirLines		= (TextView) convertView.findViewById(R.id.tv_airport);
        holder.tvAbbreviation 	= (TextView) convertView.findViewById(R.id.tv_city_abbreviation);

        // Each row starts with 14.3 scaled units of bottom padding; the last row of the whole list
        // trades it for the closing divider's top margin below.
        m_vScaleDef.setPadding(convertView, 0.0, 0.0, 0.0, 14.3);
        m_vScaleDef.selfAdjustAllView(holder.ivLocate);
        m_vScaleDef.selfAdjustAllView(holder.tvAirLines);
        m_vScaleDef.selfAdjustAllView(holder.tvAbbreviation);
        m_vScaleDef.selfAdjustAllView(holder.tvCity);
        m_vScaleDef.selfAdjustSameScaleView(holder.ivLocate, 24.0, 24.0);

        holder.tvAbbreviation.setText(m_items.get(m_SecondPosition).groupItems.get(groupPosition).childItems.get(childPosition).IATA);

        // For a valid position the upper bound always holds, so every child except the first gets
        // a 1-unit divider with no position rule, placing it at the row's top-left; a group of
        // three children gets dividers on children 1 and 2. The cast below needs the inflated root
        // to be a RelativeLayout.
        if(childPosition >= 1 && childPosition < getChildrenCount(groupPosition)) {
            View v = new View(m_context);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_vScaleDef.getLayoutHeight(1.0));
            v.setBackgroundResource(R.color.white_30);
            v.setLayoutParams(rlp);
            ((RelativeLayout)convertView).addView(v);
        }

        // Only the final child of the final group gets this second divider, placed under the city
        // name after a 14.3-unit gap; when the last group has three children, that is child 2.
        if(groupPosition == getGroupCount()-1 && childPosition == getChildrenCount(groupPosition)-1) {
            m_vScaleDef.setPadding(convertView, 0.0, 0.0, 0.0, 0.0);
            View v = new View(m_context);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_vScaleDef.getLayoutHeight(1.0));
            rlp.addRule(RelativeLayout.BELOW, holder.tvCity.getId());
            rlp.setMargins(0, m_vScaleDef.getLayoutHeight(14.3), 0, 0);
            v.setBackgroundResource(R.color.white_30);
            v.setLayoutParams(rlp);
            ((RelativeLayout)convertView).addView(v);
        }

        // The locate icon stays invisible but keeps its space, and the airport line is aligned to
        // the icon's left edge and pushed 14.3 scaled units down.
        holder.ivLocate.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.tvAirLines.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, holder.ivLocate.getId());
        layoutParams.setMargins(0, m_vScaleDef.getLayoutHeight(14.3), 0, 0);
        holder.tvAirLines.setLayoutParams(layoutParams);

        holder.tvCity.setText(m_items.get(m_SecondPosition).groupItems.get(groupPosition).childItems.get(childPosition).airport_name);
        // The second line is the child's localization_name, a comma and space, then the group's
        // country, so every child in a group shares the same suffix.
        holder.tvAirLines.setText(m_items.get(m_SecondPosition).groupItems.get(groupPosition).childItems.get(childPosition).localization_name +", "+ m_items.get(m_SecondPosition).groupItems.get(groupPosition).country);

        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public static class GroupHolder {

        TextView countyCateGory;
        RelativeLayout rlcountyCategory;
    }

    public class ChildHolder {
        TextView tvCity;
        TextView tvAirLines;
        TextView tvAbbreviation;
        ImageView ivLocate;
    }

}
