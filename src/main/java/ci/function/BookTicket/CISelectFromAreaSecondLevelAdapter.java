/*
 * Drives the first two levels of a three-level area picker. Each group is an area whose header
 * shows the area name of its first entry. Its single child is a nested expandable list backed by
 * CISelectFromAreaThreeLevelAdapter for the same group index. A tap on a station in that nested
 * list records the station's IATA code through the recent listener. It then returns the IATA code
 * and localized name to the activity as an OK result and closes the screen with a slide animation.
 */
package ci.function.BookTicket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CISelectFromAreaSecondLevelAdapter extends BaseExpandableListAdapter {

	private ArrayList<CISelectFromAreaFragment.AreaItem> m_items;
	private Context m_context = null;
	private ArrayList<CISelectFromAreaFragment.GroupItem> m_continent = null;
	private ViewScaleDef m_vScaleDef = null;
	private CIAlertDialog m_dialog = null;
	private Activity m_activity = null;
	private CISelectFromAreaThreeLevelAdapter threeLevelAdapter = null;
	
	private CISelectRecentListener m_recentListener = null;

	public static enum EMode {
		NORMAL, RECENT, SEARCH, NEAREST_OFFICE
	};

	public static class GroupHolder {
		TextView bigCategory;
		RelativeLayout rlBigCategory;
	}
	
	
	public CISelectFromAreaSecondLevelAdapter(Context context, ArrayList<CISelectFromAreaFragment.AreaItem> m_items, Activity activity, CISelectRecentListener recentListener) {
		m_context = context;
		this.m_items = m_items;
		m_activity = activity;
		m_recentListener = recentListener;
		m_vScaleDef = ViewScaleDef.getInstance(context);
	}

	/**
	 * Replaces the backing list without refreshing, so notifyDataSetChanged must follow for the
	 * views to update.
	 */
	public void setItem(ArrayList<CISelectFromAreaFragment.AreaItem> items) {
		this.m_items = items;
	}

	public ArrayList<CISelectFromAreaFragment.AreaItem> getItem() {
		return m_items;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_items.get(groupPosition).groupItems.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Copied into a final local so the click listener can use it, because that listener's own
		// groupPosition parameter shadows this one and refers to the nested list's group.
		final int finalGroupPosition = groupPosition;
		
		// the single child of each group is a nested expandable list holding the third level
		CISecLevelExpandableListView secondLevelelv = new CISecLevelExpandableListView(m_context);
		// A new list view and adapter are built on every call, and the adapter gets the whole area
		// list plus this group index rather than just this group's entries.
		secondLevelelv.setAdapter(new CISelectFromAreaThreeLevelAdapter(m_context, m_items, finalGroupPosition));
		secondLevelelv.setGroupIndicator(null);
		secondLevelelv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				Intent data = new Intent();
				// Resolves the station by outer group, nested group, then station index: for
				// example, area 2, sub-area 0, station 3 reads
				// m_items[2].groupItems[0].childItems[3].
				String IAIT = m_items.get(finalGroupPosition).groupItems.get(groupPosition).childItems.get(childPosition).IATA;
				String localizationName = m_items.get(finalGroupPosition).groupItems.get(groupPosition).childItems.get(childPosition).localization_name;
				
				// Both values must be non-null; otherwise the click is still consumed, but nothing
				// is recorded and the screen stays open.
				if(IAIT != null && localizationName != null){
					m_recentListener.addRecentAndCheck(IAIT);
					data.putExtra("localization_name", localizationName);
					// Callers read the result under the keys "localization_name" and "IAIT".
					data.putExtra("IAIT", IAIT);	

					m_recentListener.recentSequence();
					
					m_activity.setResult(Activity.RESULT_OK, data);
					m_activity.finish();
					m_activity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
				}
				
				return true;
			}
		});
		return secondLevelelv;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each area has exactly one child row, the nested list that holds all of its sub-areas.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if(m_items == null)
			return 0;
		
		return m_items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder groupHolder = new GroupHolder();

		View layout = LayoutInflater.from(m_context).inflate(R.layout.layout_global_service_first_item, null);
		groupHolder.bigCategory = (TextView) layout.findViewById(R.id.tv_big_category);
		groupHolder.rlBigCategory = (RelativeLayout) layout.findViewById(R.id.rl_big_category);
		m_vScaleDef.selfAdjustAllView(groupHolder.rlBigCategory);
		// The header text comes from the first sub-area, so every area needs at least one entry in
		// groupItems or this lookup fails.
		groupHolder.bigCategory.setText(m_items.get(groupPosition).groupItems.get(0).area_name);

		return layout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the list is replaced.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
