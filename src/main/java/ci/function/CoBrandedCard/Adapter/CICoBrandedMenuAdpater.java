/*
 * Feeds a list or grid with co-branded menu rows built from a shared list of CICoBrandedMenuItem,
 * each row showing the item's drawable and name string. The MenuMode given at construction picks
 * the head or sub row layout and its picture size. ViewScaleDef converts the design sizes to
 * screen sizes. Each row's view id is set to the item's iId, the same value getItemId returns.
 */
package ci.function.CoBrandedCard.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ci.function.CoBrandedCard.CICoBrandedMenuFragment.MenuMode;
import ci.function.CoBrandedCard.item.CICoBrandedMenuItem;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CICoBrandedMenuAdpater extends BaseAdapter {

	private Context m_context;
	private ArrayList<CICoBrandedMenuItem> m_MenuItem = null;
	/**
	 * Fixed for the adapter's life and read only when a new row is inflated, so every row uses one
	 * layout.
	 */
	private MenuMode m_MenuMode;
	
	public CICoBrandedMenuAdpater(Context ctx,
			ArrayList<CICoBrandedMenuItem> roMenuItem,MenuMode enMenuMode) {
		m_context = ctx;
		m_MenuItem = roMenuItem;
		m_MenuMode = enMenuMode;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the other methods are not asked for any position.
		return (m_MenuItem == null ) ? 0 : m_MenuItem.size();
	}

	@Override
	public Object getItem(int position) {
		return m_MenuItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own iId, not the position.
		return m_MenuItem.get(position).iId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewScaleDef loViewScale = ViewScaleDef.getInstance(m_context);
		Holder loViewHolder;
		// Sizes are set only when a new row is inflated; image and title are set for every row.
		if(null == convertView){
			loViewHolder = new Holder();
			if(MenuMode.Head == m_MenuMode){
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_cobranded_menu_head_view, parent, false);
				
				loViewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_pic);
				// The cast needs the picture's parent in the head layout to be a FrameLayout, or
				// it throws ClassCastException.
				FrameLayout.LayoutParams liv_picParams = (FrameLayout.LayoutParams) loViewHolder.ivPic.getLayoutParams();
				// Design size is 145 wide by 65 high, while sub rows use a 60 by 60 square.
				liv_picParams.height = loViewScale.getLayoutHeight(65.0);
				liv_picParams.width = loViewScale.getLayoutWidth(145.0);
				
				loViewHolder.ivPic.setImageResource(m_MenuItem.get(position).iDrawableId);
				// The head buttons' pictures are placeholders without their words, so the title shows over them.
				loViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				loViewHolder.tvTitle.setText(m_MenuItem.get(position).iNameResId);
			}
			else if(MenuMode.Sub == m_MenuMode){
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.layout_cobranded_menu_sub_view, parent, false);
				
				loViewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_pic);
				LinearLayout.LayoutParams liv_picParams = (LinearLayout.LayoutParams) loViewHolder.ivPic.getLayoutParams();
				liv_picParams.height = loViewScale.getLayoutHeight(60.0);
				liv_picParams.width = loViewScale.getLayoutWidth(60.0);
				// Bottom margin under the picture, scaled from 3.3 design units.
				liv_picParams.bottomMargin = loViewScale.getLayoutHeight(3.3);
				
				
				loViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				
				// Only sub rows get a scaled text size, and head rows keep the size from their
				// layout.
				loViewScale.setTextSize(15.7, loViewHolder.tvTitle);
				
				loViewHolder.ivPic.setImageResource(m_MenuItem.get(position).iDrawableId);
				loViewHolder.tvTitle.setText(m_MenuItem.get(position).iNameResId);
			}
			// The holder is stored on the view so a recycled row can skip the findViewById
			// lookups.
			convertView.setTag(loViewHolder);
		}
		else{
			// A recycled view keeps the sizes set when it was inflated, which still fit because
			// the mode cannot change.
			loViewHolder = (Holder) convertView.getTag();
			loViewHolder.ivPic.setImageResource(m_MenuItem.get(position).iDrawableId);
			loViewHolder.tvTitle.setText(m_MenuItem.get(position).iNameResId);
		}
		// Runs for new and recycled rows alike, so a reused view always carries its current item's
		// id.
		convertView.setId(m_MenuItem.get(position).iId);
		return convertView;
	}
	
	/**
	 * Caches one row's picture and title views between getView calls.
	 */
	private class Holder{
		ImageView ivPic = null;
		TextView tvTitle = null; 
		
		Holder(){
			ivPic = null;
			tvTitle = null;
		}
	}
}
