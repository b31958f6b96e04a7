/*
 * Feeds an expandable list with groups of CIOrderByAlphabetFragment items, where each child holds
 * an index into m_alStation rather than a station. Groups and stations are replaced separately
 * through setItem and setDatas, so the indexes in the children have to match the station list set
 * last; an index outside it gives a blank row. Group titles and the location mark both come from
 * suffixes on a group's country string. Every header and row view is inflated anew.
 */
package ci.function.BookTicket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;

import ci.ws.Models.entities.CIFlightStationEntity;

/**
 * Airports grouped by country for the alphabetical airport picker. Each child points into the
 * station list by index. A group whose country carries the recent tag is titled "Recent", one
 * carrying "near airport" is titled "Nearest airport" and shows the location mark on its rows.
 */
public class CISelectDepartureListNewAdapter extends BaseExpandableListAdapter {

    public enum EMode {
        RECENT,
        NORMAL,
        NEAREST_OFFICE,
        SEARCH
    }

    /**
     * Suffix, after a comma, on the country of the group that lists the nearest airports.
     */
    static final String TAG_NEAR_AIRPORT = "near airport";

    private final Context m_context;
    private ArrayList<CIOrderByAlphabetFragment.GroupItem> m_alGroup;
    private List<CIFlightStationEntity> m_alStation;
    private EMode m_eMode;

    public CISelectDepartureListNewAdapter(Context context, ArrayList<CIOrderByAlphabetFragment.GroupItem> groupItems,
                                           List<CIFlightStationEntity> stations, EMode eMode) {
        m_context = context;
        // Null lists become empty ones so counting and lookups work on an empty list.
        m_alGroup = (null == groupItems) ? new ArrayList<CIOrderByAlphabetFragment.GroupItem>() : groupItems;
        m_alStation = (null == stations) ? new ArrayList<CIFlightStationEntity>() : stations;
        m_eMode = eMode;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show on the next redraw.
     */
    public ArrayList<CIOrderByAlphabetFragment.GroupItem> getItem() {
        return m_alGroup;
    }

    public void setItem(ArrayList<CIOrderByAlphabetFragment.GroupItem> groupItems) {
        // Neither setter notifies the list, so a redraw waits for the caller to notify.
        m_alGroup = (null == groupItems) ? new ArrayList<CIOrderByAlphabetFragment.GroupItem>() : groupItems;
    }

    public void setDatas(List<CIFlightStationEntity> stations) {
        m_alStation = (null == stations) ? new ArrayList<CIFlightStationEntity>() : stations;
    }

    public void setMode(EMode eMode) {
        m_eMode = eMode;
    }

    /**
     * Title of a group: "Recent", "Nearest airport", the country before the first comma, or "A to Z"
     * for the group of every airport (their countries carry no comma).
     */
    String getGroupTitle(String strCountry) {
        // A null country gets an empty title.
        if (null == strCountry) {
            return "";
        }
        // The recent tag is a plain suffix and is checked first; the near-airport tag must follow
        // a comma, so "Japan,near airport" gets the nearest title.
        if (strCountry.endsWith(CISelectDepartureAirportNewActivity.TAG_RECENT)) {
            return m_context.getString(R.string.select_departure_recent);
        }
        if (strCountry.endsWith("," + TAG_NEAR_AIRPORT)) {
            return m_context.getString(R.string.select_departure_nearest);
        }
        int iComma = strCountry.indexOf(',');
        // Otherwise the text before the first comma is the title, so "Japan,Tokyo" gives "Japan",
        // and text with no comma gets the alphabetical title.
        return (iComma >= 0) ? strCountry.substring(0, iComma) : m_context.getString(R.string.order_by_alphabet);
    }

    @Override
    public int getGroupCount() {
        return m_alGroup.size();
    }

    /** 0 for a group past the list: the screen expands its leading groups whether or not they exist. */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition >= m_alGroup.size()) {
            return 0;
        }
        ArrayList<CIOrderByAlphabetFragment.ChildItem> children = m_alGroup.get(groupPosition).childItems;
        // A group with no child list counts as empty.
        return (null == children) ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_alGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_alGroup.get(groupPosition).childItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; each header is inflated anew.
        View layout = LayoutInflater.from(m_context).inflate(R.layout.layout_global_service_sec_item, parent, false);
        TextView tvCountry = (TextView) layout.findViewById(R.id.tv_country_category);
        tvCountry.setText(getGroupTitle(m_alGroup.get(groupPosition).country));
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View layout = LayoutInflater.from(m_context).inflate(R.layout.layout_select_departure_airport_item, parent, false);
        ImageView ivLocate = (ImageView) layout.findViewById(R.id.iv_locate);
        TextView tvCity = (TextView) layout.findViewById(R.id.tv_city_name);
        TextView tvAirport = (TextView) layout.findViewById(R.id.tv_airport);
        TextView tvAbbreviation = (TextView) layout.findViewById(R.id.tv_city_abbreviation);

        CIOrderByAlphabetFragment.ChildItem child = m_alGroup.get(groupPosition).childItems.get(childPosition);
        // An index outside the station list leaves the row's texts as inflated, and no error is
        // raised.
        if (child.index < 0 || child.index >= m_alStation.size()) {
            return layout;
        }
        CIFlightStationEntity station = m_alStation.get(child.index);
        tvAbbreviation.setText(station.IATA);
        tvCity.setText(station.airport_name);
        tvAirport.setText(station.localization_name);
        String strCountry = m_alGroup.get(groupPosition).country;
        // The mark shows only in the nearest-airport group; INVISIBLE rather than GONE keeps its
        // space in other rows, so the texts stay lined up.
        boolean bNearest = null != strCountry && strCountry.endsWith("," + TAG_NEAR_AIRPORT);
        ivLocate.setVisibility(bNearest ? View.VISIBLE : View.INVISIBLE);
        return layout;
    }
}
