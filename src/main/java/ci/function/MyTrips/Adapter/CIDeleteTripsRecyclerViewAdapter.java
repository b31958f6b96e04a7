/*
 * Lists trip itineraries so the user can tick the ones to delete. Each row is an ItemHolder header
 * (departure date and a from/to line) whose body is cleared and refilled with one freshly inflated
 * FlightHolder card on every bind, and all sizes, margins and text sizes are scaled through
 * ViewScaleDef. Ticking a card's checkbox updates m_arChoosedPosition for every row sharing that
 * PNR, reports the PNR and the selection count to the listener, then rebinds all rows so each
 * checkbox image matches the shared selection. Station names prefer the presenter's localized name
 * and fall back to the itinerary's own name.
 */
package ci.function.MyTrips.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIDeleteTripsRecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context m_context = null;
    private ViewScaleDef m_vScaleDef;

    /**
     * Rows to show, one itinerary per row; the constructor replaces this with the caller's list
     * itself, so nulls blanked to "" during binding are written back into the caller's objects.
     */
    private ArrayList<CITripListResp_Itinerary> m_arItemList = new ArrayList<>();
    /**
     * Selected row indexes kept as decimal strings, e.g. row 3 is stored as "3"; membership is
     * tested by string equality and each index is added at most once.
     */
    private ArrayList<String> m_arChoosedPosition = new ArrayList<>();

    /**
     * May be null; the click handler checks for null before calling it.
     */
    private onItemClickListener m_itemClickListener;

    public interface onItemClickListener
    {
        /**
         * Called after each checkbox tap with the tapped row's PNR, the checkbox tag as read
         * inside the click, and how many row indexes are selected after the update.
         */
        void onItemClick(String pnr, boolean isEnable, int count);
    }

    /**
     * Holder for the only view type this adapter creates; llayout_body is emptied and filled with
     * a trip card by prepareFlight on each bind.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout rlayout_bg;

        RelativeLayout rlayout_head;
        TextView tvDate;
        TextView tvGoto;
        LinearLayout llayout_body;

        public ItemHolder(View view)
        {
            super(view);

            rlayout_bg = view.findViewById(R.id.rlayout_bg);
            rlayout_head = view.findViewById(R.id.rlayout_head);
            tvDate = view.findViewById(R.id.tv_Date);
            tvGoto = view.findViewById(R.id.tv_goto);
            llayout_body = view.findViewById(R.id.llayout_body);
        }
    }

    /**
     * Views of one trip card; a new one is made on every bind inside prepareFlight instead of
     * being cached on the row holder.
     */
    private static class FlightHolder extends RecyclerView.ViewHolder
    {
        LinearLayout ll_card;
        RelativeLayout rl_trip_card;
        RelativeLayout rl_airliner;
        TextView tvAirliner;

        RelativeLayout rl_flight_from_to;
        ImageButton iBtn_check;

        TextView tvFromLocation;
        ImageView ivFlight;
        TextView tvToLocation;

        RelativeLayout rl_flight_from_to_time;
        ImageView ivFromTime;
        TextView tvFromTime;

        View vFlight;
        ImageView ivToTime;
        TextView tvToTime;

        TextView tvTomorrowTag;
        View vLine;
        ImageView ivArrow;

        private FlightHolder(View view)
        {
            super(view);

            ll_card = (LinearLayout) view.findViewById(R.id.ll_card);
            rl_trip_card = view.findViewById(R.id.rl_trip_card);
            rl_airliner = view.findViewById(R.id.rl_airliner);
            tvAirliner = view.findViewById(R.id.tv_airliner);
            rl_flight_from_to = view.findViewById(R.id.rl_flight_from_to);

            iBtn_check = view.findViewById(R.id.imgbtn_checkbox);

            tvFromLocation = view.findViewById(R.id.tv_from);
            ivFlight = view.findViewById(R.id.iv_flight);
            tvToLocation = view.findViewById(R.id.tv_to);

            rl_flight_from_to_time = view.findViewById(R.id.rl_flight_from_to_time);
            ivFromTime = view.findViewById(R.id.iv_from_time);
            tvFromTime = view.findViewById(R.id.tv_from_time);

            vFlight = view.findViewById(R.id.v_flight);
            ivToTime = view.findViewById(R.id.iv_to_time);
            tvToTime = view.findViewById(R.id.tv_to_time);

            tvTomorrowTag = view.findViewById(R.id.tv_tomorrow_tag);
            vLine = view.findViewById(R.id.vline);
            ivArrow = view.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show once the
     * adapter is notified.
     */
    public CIDeleteTripsRecyclerViewAdapter(Context context, ArrayList<CITripListResp_Itinerary> arItemList, onItemClickListener listener)
    {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_arItemList = (arItemList);
        m_itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Every row uses this one layout, which is why onBindViewHolder can cast straight to
        // ItemHolder.
        View mainGroup = mInflater.inflate(R.layout.layout_my_trip_info_view, parent, false);
        return new ItemHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        prepareItem((ItemHolder) viewHolder, position);
    }

    @Override
    public int getItemCount()
    {
        return m_arItemList.size();
    }

    /**
     * Runs on every bind, so each size and text is set again; recycled holders would otherwise
     * keep the previous row's values.
     */
    private void prepareItem(ItemHolder holder, final int position)
    {
        holder.llayout_body.getLayoutParams().width = m_vScaleDef.getLayoutWidth(340);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rlayout_head.getLayoutParams();

        params.height = m_vScaleDef.getLayoutHeight(19.7);
        m_vScaleDef.setMargins(holder.rlayout_head, 10.0, 10.0, 10.0, 0);
        // Only rows after the first get the extra top gap, so the first header is not pushed down.
        if (position != 0)
            params.topMargin = m_vScaleDef.getLayoutHeight(20);

        //Date
        holder.tvDate.setText(m_arItemList.get(position).getDisplayDepartureDate());
        m_vScaleDef.setTextSize(16.0, holder.tvDate);

        //Goto
        if (m_arItemList.get(position).Arrival_Station == null)
            m_arItemList.get(position).Arrival_Station = "";
        // Arrival_Station was blanked just above so the formatted text never shows "null" for it;
        // Departure_Station is passed as it is.
        holder.tvGoto.setText(String.format(m_context.getString(R.string.my_trips_goto),
                m_arItemList.get(position).Departure_Station,
                m_arItemList.get(position).Arrival_Station));
        m_vScaleDef.setTextSize(16.0, holder.tvGoto);

        //Flight
        prepareFlight(holder, position);
    }

    private void prepareFlight(ItemHolder holder, final int position)
    {
        // A recycled row still holds the card from its last bind; clearing first keeps exactly one
        // card per row.
        holder.llayout_body.removeAllViews();

        LayoutInflater mLayoutFlight = (LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the card is attached to llayout_body only after all its views
        // are sized and filled.
        View tripCardView = mLayoutFlight.inflate(R.layout.layout_my_trip_info_card_view, null);

        FlightHolder item = new FlightHolder(tripCardView);

        // 取得現在要顯示的是哪一個航班
        CITripListResp_Itinerary currentItinerary = m_arItemList.get(position);
        // 取得出發和抵達日期以供比較
        String deptDate = currentItinerary.getDisplayDepartureDate();
        String arriDate = currentItinerary.getDisplayArrivalDate();

        // AppInfo derives the tag text from the two display dates; the tag's text size and margin
        // are applied further down.
        String msg = AppInfo.getInstance(m_context)
                .getShowTomorrowDay(deptDate, arriDate);
        item.tvTomorrowTag.setText(msg);

        //TripInfo
        ((LinearLayout.LayoutParams) item.rl_trip_card.getLayoutParams()).width = m_vScaleDef.getLayoutWidth(307);
        m_vScaleDef.setPadding(item.rl_trip_card, 20.0, 0.0, 0.0, 0.0);

        //AirLine
        m_vScaleDef.setTextSize(14.0, item.tvAirliner);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) item.tvAirliner.getLayoutParams();
        p.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        p.height = m_vScaleDef.getLayoutHeight(17);
        // Missing parts are blanked so the label never reads "null"; e.g. name "Sample Air", code
        // "AB" and number "123" give "Sample Air - AB 123", while all three null give " -  ".
        if (currentItinerary.Airlines_Name == null)
            currentItinerary.Airlines_Name = "";
        if (currentItinerary.Airlines == null)
            currentItinerary.Airlines = "";
        if (currentItinerary.Flight_Number == null)
            currentItinerary.Flight_Number = "";
        item.tvAirliner.setText(currentItinerary.Airlines_Name + " - " + currentItinerary.Airlines + " " + currentItinerary.Flight_Number);

        RelativeLayout.LayoutParams p_from_to = (RelativeLayout.LayoutParams) item.rl_flight_from_to.getLayoutParams();
        p_from_to.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        p_from_to.topMargin = m_vScaleDef.getLayoutHeight(9);
        p_from_to.height = m_vScaleDef.getLayoutHeight(27);

        //FromLocation
        m_vScaleDef.setTextSize(22.0, item.tvFromLocation);
        if (currentItinerary.Departure_Station_Name == null) {
            currentItinerary.Departure_Station_Name = "";
        }
        // The localized station name wins; when the lookup returns "" the itinerary's own name is
        // shown, itself blanked first if null. The arrival side below follows the same rule.
        String name = getDescNameByStationCode(currentItinerary.Departure_Station);
        if (TextUtils.isEmpty(name))
            name = currentItinerary.Departure_Station_Name;
        item.tvFromLocation.setText(name);

        //Flight Icon
        RelativeLayout.LayoutParams p_flight = (RelativeLayout.LayoutParams) item.ivFlight.getLayoutParams();
        p_flight.rightMargin = m_vScaleDef.getLayoutWidth(7);
        p_flight.leftMargin = m_vScaleDef.getLayoutWidth(7);
        p_flight.height = m_vScaleDef.getLayoutMinUnit(21.3);
        p_flight.width = m_vScaleDef.getLayoutMinUnit(21.3);

        //ToLocation
        m_vScaleDef.setTextSize(22.0, item.tvToLocation);
        if (currentItinerary.Arrival_Station_Name == null) {
            currentItinerary.Arrival_Station_Name = "";
        }
        name = getDescNameByStationCode(currentItinerary.Arrival_Station);
        if (TextUtils.isEmpty(name))
            name = currentItinerary.Arrival_Station_Name;
        item.tvToLocation.setText(name);

        RelativeLayout.LayoutParams p_dot = (RelativeLayout.LayoutParams) item.rl_flight_from_to_time.getLayoutParams();
        p_dot.topMargin = m_vScaleDef.getLayoutHeight(2.7);
        p_dot.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        p_dot.bottomMargin = m_vScaleDef.getLayoutHeight(17.3);
        p_dot.height = m_vScaleDef.getLayoutHeight(21.7);

        //Time from
        RelativeLayout.LayoutParams p_time_from = (RelativeLayout.LayoutParams) item.ivFromTime.getLayoutParams();
        p_time_from.height = m_vScaleDef.getLayoutMinUnit(18.0);
        p_time_from.width = m_vScaleDef.getLayoutMinUnit(18.0);

        m_vScaleDef.setTextSize(18.0, item.tvFromTime);
        m_vScaleDef.setMargins(item.tvFromTime, 4.0, 0.0, 0.0, 0.0);
        item.tvFromTime.setText(currentItinerary.getDisplayDepartureTime());

        //Flight
        RelativeLayout.LayoutParams p_flight_line = (RelativeLayout.LayoutParams) item.vFlight.getLayoutParams();
        p_flight_line.rightMargin = m_vScaleDef.getLayoutWidth(7);
        p_flight_line.leftMargin = m_vScaleDef.getLayoutWidth(7);
        p_flight_line.height = m_vScaleDef.getLayoutHeight(21.3);
        p_flight_line.width = m_vScaleDef.getLayoutHeight(21.3);

        //Time To
        RelativeLayout.LayoutParams p_time_to = (RelativeLayout.LayoutParams) item.ivToTime.getLayoutParams();
        p_time_to.height = m_vScaleDef.getLayoutMinUnit(18.0);
        p_time_to.width = m_vScaleDef.getLayoutMinUnit(18.0);

        m_vScaleDef.setTextSize(18.0, item.tvToTime);
        m_vScaleDef.setMargins(item.tvToTime, 4.0, 0.0, 0.0, 0.0);

        m_vScaleDef.setTextSize(14.0, item.tvTomorrowTag);
        RelativeLayout.LayoutParams p_tomorrow_tag = (RelativeLayout.LayoutParams) item.tvTomorrowTag.getLayoutParams();
        p_tomorrow_tag.leftMargin = m_vScaleDef.getLayoutWidth(3);

        item.tvToTime.setText(currentItinerary.getDisplayArrivalTime());

        //Line
        RelativeLayout.LayoutParams p_line = (RelativeLayout.LayoutParams) item.vLine.getLayoutParams();
        p_line.width = m_vScaleDef.getLayoutWidth(1);

        //Arrow
        RelativeLayout.LayoutParams p_arrow = (RelativeLayout.LayoutParams) item.ivArrow.getLayoutParams();
        p_arrow.height = m_vScaleDef.getLayoutMinUnit(32);
        p_arrow.width = m_vScaleDef.getLayoutMinUnit(32);


        RelativeLayout.LayoutParams p_label = (RelativeLayout.LayoutParams) item.rl_airliner.getLayoutParams();
        p_label.topMargin = m_vScaleDef.getLayoutHeight(15);

        // The row's checked state comes from m_arChoosedPosition; it is stored as a Boolean tag so
        // the click handler can invert it without looking it up again.
        m_vScaleDef.setViewSize(item.iBtn_check, 24.0, 24.0);
        item.iBtn_check.setVisibility(View.VISIBLE);
        item.iBtn_check.setTag(m_arChoosedPosition.contains(String.valueOf(position)));
        item.iBtn_check.setImageResource(m_arChoosedPosition.contains(String.valueOf(position))
                ? R.drawable.btn_checkbox_on_b : R.drawable.btn_checkbox_off_b);
        RelativeLayout.LayoutParams p_checkBox = (RelativeLayout.LayoutParams) item.iBtn_check.getLayoutParams();
        p_checkBox.width = m_vScaleDef.getLayoutWidth(24);
        p_checkBox.height = m_vScaleDef.getLayoutHeight(24);


        holder.llayout_body.addView(tripCardView);

        // position is captured per bind; because every tap calls notifyDataSetChanged, each row is
        // rebound and gets a listener for its current index.
        item.iBtn_check.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Inverts the bound state and applies it to every row with the same Pnr_Id, e.g.
                // unticked rows 1 and 4 sharing a PNR both become selected and the count becomes
                // 2.
                updateCheckPosition(!(Boolean) view.getTag(), m_arItemList.get(position).Pnr_Id);
                if (m_itemClickListener != null)
                    m_itemClickListener.onItemClick(m_arItemList.get(position).Pnr_Id
                            , (Boolean) view.getTag(), m_arChoosedPosition.size());
                // A full refresh is needed because rows other than the tapped one may have changed
                // state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans the whole list instead of stopping at the first match, so rows with the same PNR are
     * selected or cleared together; a null aPNR matches only rows whose Pnr_Id is also null.
     * Removal passes a String, so ArrayList.remove(Object) drops the matching entry instead of
     * using the index as a list position, and removing an absent index changes nothing.
     */
    private void updateCheckPosition(boolean isCheck, String aPNR)
    {
        for (int i = 0; i < m_arItemList.size(); i++)
        {
            if (TextUtils.equals(m_arItemList.get(i).Pnr_Id, aPNR))
            {
                if (isCheck)
                {
                    // The contains check keeps each index unique, so the single remove in the else
                    // branch clears it completely.
                    if (!m_arChoosedPosition.contains(String.valueOf(i)))
                        m_arChoosedPosition.add(String.valueOf(i));
                }
                else
                    m_arChoosedPosition.remove(String.valueOf(i));
            }
        }
    }

    /**
     * Returns the presenter's localized name for the IATA code, or "" when the station is unknown
     * or has no localized name; callers treat "" as the cue to fall back to the itinerary's name.
     */
    private String getDescNameByStationCode(String iataCode)
    {
        CIInquiryFlightStationPresenter stationPresenter =
                CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable);
        CIFlightStationEntity station = stationPresenter.getStationInfoByIATA(iataCode);
        String name = "";
        if (station != null && !TextUtils.isEmpty(station.localization_name))
        {
            name = station.localization_name;
        }
        return name;
    }
}
