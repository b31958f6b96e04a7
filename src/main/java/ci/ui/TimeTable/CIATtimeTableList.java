/*
 * Lists one day's flights under a header that shows the count. Each data set is copied into the
 * view's own list, and then the adapter is refreshed. Adapter positions skip the header while
 * ListView positions include it, so ListView position 3 is flight index 2.
 */
package ci.ui.TimeTable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ci.ws.Models.entities.CIFlightStatus_infoEntity;

import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * 一天的航班卡片清單. 第一列是標題列(該天的航班數), 之後每列一個航班,
 * 所以點選的列位置減一就是航班在清單中的位置.
 */
public class CIATtimeTableList extends ListView {

    /**
     * This list belongs to the view, so later changes to a caller's list do not alter the rows.
     */
    private final ArrayList<CIFlightStatus_infoEntity> m_alFlights = new ArrayList<>();
    private int m_iFromClass = 0;
    private final TextView m_tvHeader;
    private final FlightAdapter m_adapter = new FlightAdapter();

    public CIATtimeTableList(Context context) {
        this(context, null);
    }

    public CIATtimeTableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_tvHeader = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_timetable_list_header, this, false);
        // The header is added before setAdapter, which older ListView versions require. false
        // makes the header unselectable, so tapping it selects no flight.
        addHeaderView(m_tvHeader, null, false);
        setAdapter(m_adapter);
    }

    /**
     * 開啟此清單的畫面類型, 點選航班時一併傳給明細頁.
     */
    public void setFromClass(int iFromClass) {
        m_iFromClass = iFromClass;
    }

    public void setFlightStatusData(ArrayList<CIFlightStatus_infoEntity> flights) {
        m_alFlights.clear();
        // A null argument clears the list, and the header then shows the zero-flight count.
        if (flights != null) m_alFlights.addAll(flights);
        // The size is passed twice: once to pick the plural form and once as the format argument.
        // For example, 1 picks the language's singular form where it has one.
        m_tvHeader.setText(getContext().getResources().getQuantityString(R.plurals.ui_timetable_flight_count,
                m_alFlights.size(), m_alFlights.size()));
        m_adapter.notifyDataSetChanged();
    }

    private class FlightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_alFlights.size();
        }

        @Override
        public Object getItem(int position) {
            return m_alFlights.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift whenever the data is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled one is given. Every row rewrites its text,
            // so a recycled row shows the current flight.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_timetable_list_item, parent, false);
            }
            CIFlightStatus_infoEntity flight = m_alFlights.get(position);
            ((TextView) convertView.findViewById(R.id.tv_flight_index)).setText(
                    getContext().getString(R.string.ui_timetable_flight_row, flight.Airlines, flight.Flight_Number,
                            flight.Departure_Station, flight.Arrival_Station, flight.Departure_Date, flight.Departure_Time,
                            flight.Arrival_Time, flight.Flight_Status));
            return convertView;
        }
    }
}
