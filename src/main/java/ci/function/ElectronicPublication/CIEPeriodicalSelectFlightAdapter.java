/*
 * Shows a scrollable list of itinerary entries to pick from, plus one footer row that always comes
 * last. getItemCount and getItemViewType treat every position past the item list as the footer.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each holder to
 * prepareItem or prepareFooter. Each item row copies its entry into a CITripListResp_Itinerary
 * through getItineraryInfo, fills a date header, then builds a flight card inside the row with
 * prepareFlight. Taps on a row or its card, the footer's add button and the footer's progress
 * state all go through the listener given to the constructor.
 */
package ci.function.ElectronicPublication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * Every size in this class goes through ViewScaleDef, and the values that getLayoutWidth,
 * getLayoutHeight and getLayoutMinUnit return are written straight into the views' layout params.
 */
public class CIEPeriodicalSelectFlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context m_context;
    private ViewScaleDef m_viewScaleDef = null;
    /**
     * The caller's list reference is kept as is, so rows show whatever that list holds at bind
     * time. A null list yields only the footer row.
     */
    private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> m_items;
    private onEPeriodicalSelectFlightAdapterListener m_Listener;
    /**
     * Overwritten on every item bind with the entry at that position, so it holds the most
     * recently bound entry, not the tapped one. The click handlers use their own captured final
     * locals instead.
     */
    private CIInquiryTripByCardForEPeriodical_ItineraryInfo m_itineraryInfo;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder checks only for TYPE_ITEM
     * and builds a footer for any other value.
     */
    public static final int TYPE_ITEM = 2000;
    public static final int TYPE_FOOTER = 2001;

    public CIEPeriodicalSelectFlightAdapter(Context context, ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> items, onEPeriodicalSelectFlightAdapterListener listener)
    {
        m_context = context;
        m_viewScaleDef = ViewScaleDef.getInstance(context);
        m_items = items;
        m_Listener = listener;
    }

    /**
     * Callbacks to the hosting screen. onClickItem receives the entry of a tapped row or card,
     * IsShowProgressBar is asked each time the footer is bound, and AddTripsOnClick fires from the
     * footer's add button.
     */
    public interface onEPeriodicalSelectFlightAdapterListener
    {
        void onClickItem(CIInquiryTripByCardForEPeriodical_ItineraryInfo itineraryInfo);

        boolean IsShowProgressBar();

        void AddTripsOnClick();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Example: with three items, positions 0 to 2 arrive here as TYPE_ITEM and position 3
        // arrives as TYPE_FOOTER.
        if (viewType == TYPE_ITEM)
        {
            // Inflated against the parent with attachToRoot false, since RecyclerView attaches the
            // returned view itself.
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_e_periodical_select_flight_item, parent, false);
            MyViewHolder vh1 = new MyViewHolder(v1);
            return vh1;
        }

        View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_trip_add_view, parent, false);
        FooterViewHolder vh2 = new FooterViewHolder(v2);
        return vh2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Dispatch is by holder class, so it always matches the layout that onCreateViewHolder
        // inflated for the view type.
        if(holder instanceof MyViewHolder)
        {
            prepareItem((MyViewHolder) holder, position);
        }
        else
        {
            prepareFooter((FooterViewHolder) holder);
        }
    }

    private void prepareItem(MyViewHolder holder, final int position)
    {
        m_itineraryInfo = m_items.get(position);
        // Captured in a final local so the click listener below reports this row's entry even
        // after later binds have changed m_itineraryInfo.
        final CIInquiryTripByCardForEPeriodical_ItineraryInfo selectedInfo = m_itineraryInfo;

        holder.m_rlayoutbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != m_Listener) m_Listener.onClickItem(selectedInfo);
            }
        });

        ViewGroup.LayoutParams llayoutParams = holder.m_llFlightView.getLayoutParams();
        llayoutParams.width = m_viewScaleDef.getLayoutWidth(340);

        RelativeLayout.LayoutParams headlayoutParams = (RelativeLayout.LayoutParams)holder.rlayout_head.getLayoutParams();
        headlayoutParams.height = m_viewScaleDef.getLayoutHeight(19.7);
        m_viewScaleDef.setMargins(holder.rlayout_head, 10, 30, 10, 0);

        // The first row keeps the top margin set by setMargins just above. Each later row replaces
        // it with getLayoutHeight(20).
        if (position != 0)
        {
            headlayoutParams.topMargin = m_viewScaleDef.getLayoutHeight(20);
        }

        // Works on a fresh copy, so the empty-string defaults below change only the copy and never
        // the entries in m_items. The defaults are therefore applied again on every bind.
        CITripListResp_Itinerary itineraryInfo = getItineraryInfo(m_items.get(position));

        holder.tvDate.setText(itineraryInfo.getDisplayDepartureDate());
        m_viewScaleDef.setTextSize(16, holder.tvDate);

        // Arrival station may be null; avoid showing "null" in the list
        if (itineraryInfo.Arrival_Station == null) {itineraryInfo.Arrival_Station = "";}
        // The my_trips_goto format string receives the departure station code first, then the
        // arrival code.
        holder.tvGoto.setText(String.format(m_context.getString(R.string.my_trips_goto), itineraryInfo.Departure_Station, itineraryInfo.Arrival_Station));
        m_viewScaleDef.setTextSize(16, holder.tvGoto);

        // prepareFlight builds its own copy of the entry, so the Arrival_Station default set above
        // does not carry over into it.
        prepareFlight(holder, position);

        holder.m_rlayoutbg.setTag(position);
    }

    private void prepareFlight(MyViewHolder holder, int position)
    {
        // Removes the card left over from an earlier bind. Holders are recycled, and without this
        // the addView call at the end would stack a second card into the same row.
        holder.m_llFlightView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. It is added to m_llFlightView only at the end of this method,
        // after all of its children are configured.
        View view = inflater.inflate(R.layout.layout_my_trip_info_card_view, null);

        // FlightHolder serves only to look up the card's child views once; it is never handed to
        // the RecyclerView.
        FlightHolder flightHolder = new FlightHolder(view);
        CITripListResp_Itinerary itineraryInfo = getItineraryInfo(m_items.get(position));
        final CIInquiryTripByCardForEPeriodical_ItineraryInfo selectedInfo = m_items.get(position);

        String strDepartureDateTime = itineraryInfo.getDisplayDepartureDate();
        String strArrivalDateTime = itineraryInfo.getDisplayArrivalDate();
        // Passes the departure and arrival display dates to AppInfo.getShowTomorrowDay, and
        // whatever string it returns becomes the tag's text.
        String strTomorrowTag = ci.ui.object.AppInfo.getInstance(m_context).getShowTomorrowDay(strDepartureDateTime, strArrivalDateTime);
        flightHolder.tvTomorrowTag.setText(strTomorrowTag);

        LinearLayout.LayoutParams cardLayout = (LinearLayout.LayoutParams)flightHolder.rl_trip_card.getLayoutParams();
        cardLayout.width = m_viewScaleDef.getLayoutWidth( 307 );
        m_viewScaleDef.setPadding(flightHolder.rl_trip_card, 20, 0, 0, 0);

        m_viewScaleDef.setTextSize(14, flightHolder.tvAirliner);
        RelativeLayout.LayoutParams airlinerParams = (RelativeLayout.LayoutParams) flightHolder.tvAirliner.getLayoutParams();
        airlinerParams.rightMargin = m_viewScaleDef.getLayoutWidth(7.7);
        airlinerParams.topMargin = m_viewScaleDef.getLayoutHeight(17.3);
        airlinerParams.height = m_viewScaleDef.getLayoutHeight(17);

        // Airline fields may be null
        if (itineraryInfo.Airlines_Name == null) {itineraryInfo.Airlines_Name = "";}
        if (itineraryInfo.Airlines == null) {itineraryInfo.Airlines = "";}
        if (itineraryInfo.Flight_Number == null) {itineraryInfo.Flight_Number = "";}
        // Example: Airlines_Name "Name", Airlines "AB" and Flight_Number "100" give "Name - AB
        // 100". If all three are null, each becomes empty and the text is " -  ".
        flightHolder.tvAirliner.setText(itineraryInfo.Airlines_Name + " - " + itineraryInfo.Airlines + " " + itineraryInfo.Flight_Number);

        RelativeLayout.LayoutParams airportparams;

        RelativeLayout.LayoutParams fromToParams = (RelativeLayout.LayoutParams) flightHolder.rl_flight_from_to.getLayoutParams();
        fromToParams.rightMargin = m_viewScaleDef.getLayoutWidth(7.7);
        fromToParams.topMargin = m_viewScaleDef.getLayoutHeight(9);
        fromToParams.height = m_viewScaleDef.getLayoutHeight(27);

        m_viewScaleDef.setTextSize(22, flightHolder.tvFromLocation);

        // Departure station name may be null; avoid showing "null" in the list
        if (itineraryInfo.Departure_Station_Name == null) {itineraryInfo.Departure_Station_Name = "";}
        // Prefers the localized name from the station lookup. It falls back to the itinerary's own
        // station name only when the lookup returns an empty string.
        String DepartureStationName = getDescNameByStationCode(itineraryInfo.Departure_Station);
        if (TextUtils.isEmpty(DepartureStationName))
        {
            DepartureStationName = itineraryInfo.Departure_Station_Name;
        }
        flightHolder.tvFromLocation.setText(DepartureStationName);

        airportparams = (RelativeLayout.LayoutParams)flightHolder.ivFlight.getLayoutParams();
        airportparams.rightMargin = m_viewScaleDef.getLayoutWidth(7.0);
        airportparams.leftMargin = m_viewScaleDef.getLayoutWidth(7.0);

        // Height and width use the same getLayoutMinUnit value, so the plane icon stays square.
        airportparams.height = m_viewScaleDef.getLayoutMinUnit(21.3);
        airportparams.width = m_viewScaleDef.getLayoutMinUnit(21.3);

        m_viewScaleDef.setTextSize(22, flightHolder.tvToLocation);

        // Arrival station name may be null; avoid showing "null" in the list
        if (itineraryInfo.Arrival_Station_Name == null) {itineraryInfo.Arrival_Station_Name = "";}
        // Same lookup-then-fallback order as for the departure station above.
        String ArrivalStationName = getDescNameByStationCode(itineraryInfo.Arrival_Station);
        if (TextUtils.isEmpty(ArrivalStationName))
        {
            ArrivalStationName = itineraryInfo.Arrival_Station_Name;
        }
        flightHolder.tvToLocation.setText(ArrivalStationName);

        airportparams = (RelativeLayout.LayoutParams)flightHolder.rl_flight_from_to_time.getLayoutParams();
        airportparams.topMargin = m_viewScaleDef.getLayoutHeight(2.7);
        airportparams.rightMargin = m_viewScaleDef.getLayoutWidth(7.7);
        airportparams.bottomMargin = m_viewScaleDef.getLayoutHeight(17.3);
        airportparams.height = m_viewScaleDef.getLayoutHeight(21.7);

        airportparams = (RelativeLayout.LayoutParams)flightHolder.ivFromTime.getLayoutParams();
        airportparams.height = m_viewScaleDef.getLayoutMinUnit(18); //flightTimeIconWidth=18
        // The departure and arrival time icons both use getLayoutMinUnit(18) on both axes, so the
        // two icons match in size and stay square.
        airportparams.width = m_viewScaleDef.getLayoutMinUnit(18);

        m_viewScaleDef.setTextSize(18, flightHolder.tvFromTime);
        m_viewScaleDef.setMargins(flightHolder.tvFromTime,4,0,0,0);
        flightHolder.tvFromTime.setText(itineraryInfo.getDisplayDepartureTime());

        airportparams = (RelativeLayout.LayoutParams)flightHolder.vFlight.getLayoutParams();
        airportparams.rightMargin = m_viewScaleDef.getLayoutWidth(7.0);
        airportparams.leftMargin = m_viewScaleDef.getLayoutWidth(7.0);
        airportparams.height = m_viewScaleDef.getLayoutHeight(21.3);
        airportparams.width = m_viewScaleDef.getLayoutHeight(21.3);

        airportparams = (RelativeLayout.LayoutParams)flightHolder.ivToTime.getLayoutParams();
        airportparams.height = m_viewScaleDef.getLayoutMinUnit(18);
        airportparams.width = m_viewScaleDef.getLayoutMinUnit(18);

        m_viewScaleDef.setTextSize(18, flightHolder.tvToTime);
        m_viewScaleDef.setMargins(flightHolder.tvToTime,4,0,0,0);

        m_viewScaleDef.setTextSize(14, flightHolder.tvTomorrowTag);
        airportparams = (RelativeLayout.LayoutParams)flightHolder.tvTomorrowTag.getLayoutParams();
        airportparams.leftMargin = m_viewScaleDef.getLayoutWidth(3);

        flightHolder.tvToTime.setText(itineraryInfo.getDisplayArrivalTime());

        airportparams = (RelativeLayout.LayoutParams)flightHolder.vLine.getLayoutParams();
        airportparams.width = m_viewScaleDef.getLayoutWidth(1);

        airportparams = (RelativeLayout.LayoutParams)flightHolder.ivArrow.getLayoutParams();
        airportparams.height = m_viewScaleDef.getLayoutMinUnit(32); //arrowWidth=32
        airportparams.width = m_viewScaleDef.getLayoutMinUnit(32);

        // The card is attached only now, after all of its child params and texts are set.
        holder.m_llFlightView.addView(view);
        // Tapping the card reports the same entry as tapping the row background, so both paths
        // reach onClickItem with identical data.
        flightHolder.ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(null != m_Listener) m_Listener.onClickItem(selectedInfo);
            }
        });
    }

    private void prepareFooter(FooterViewHolder holder)
    {
        // With no listener, the progress bar keeps whatever visibility it had from its layout or
        // from a previous bind.
        if(null != m_Listener) {
            if(m_Listener.IsShowProgressBar()) {
                holder.m_ProgressBar.setVisibility(View.VISIBLE);
            } else {
                holder.m_ProgressBar.setVisibility(View.GONE);
            }
        }

        ViewGroup.LayoutParams msgParam = holder.m_rlMsg.getLayoutParams();
        msgParam.height = m_viewScaleDef.getLayoutHeight(50);

        // A count of 1 means the list has no items, only the footer, so the not-found message is
        // shown and styled only in that case. When there are items, the message is hidden.
        if(1 == getItemCount()) {
            holder.m_tvNotFind.setVisibility(View.VISIBLE);
            m_viewScaleDef.setTextSize(20, holder.m_tvNotFind);
        }
        else
            {
            holder.m_tvNotFind.setVisibility(View.GONE);
        }

        int nVLineTopMargin = 10;
        m_viewScaleDef.setMargins(holder.m_rlLine, 0, 0, 0, nVLineTopMargin);

        // A 0.3-unit height can round down to zero, which would make both divider lines invisible.
        // Clamping to 1 keeps at least a one-pixel line.
        int nViewHeight = m_viewScaleDef.getLayoutHeight(0.3);
        if(nViewHeight <= 0) nViewHeight = 1;

        RelativeLayout.LayoutParams vLine1Param = (RelativeLayout.LayoutParams) holder.m_vLine1.getLayoutParams();
        vLine1Param.height = nViewHeight;
        RelativeLayout.LayoutParams vLine2Param = (RelativeLayout.LayoutParams) holder.m_vLine2.getLayoutParams();
        vLine2Param.height = nViewHeight;

        // The padding, text width, button size and margin below are applied on every footer bind,
        // whether or not the not-found message is showing.
        m_viewScaleDef.setPadding(holder.m_llAdd, 20, 16, 20, 16);
        LinearLayout.LayoutParams textviewParams = (LinearLayout.LayoutParams) holder.m_tvAdd.getLayoutParams();
        textviewParams.width = m_viewScaleDef.getLayoutWidth(170);
        m_viewScaleDef.setTextSize(16, holder.m_tvAdd);

        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) holder.m_btnAdd.getLayoutParams();
        btnParams.width = m_viewScaleDef.getLayoutWidth(130);
        btnParams.height = m_viewScaleDef.getLayoutHeight(40);
        btnParams.leftMargin = m_viewScaleDef.getLayoutWidth(20);
        m_viewScaleDef.setTextSize(16, holder.m_btnAdd);
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of items, for the footer. Example: 3 items give 4, while
        // an empty or null list gives 1, which is the value prepareFooter checks to show the
        // not-found message.
        return null != m_items ? m_items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {

        // A null list makes position 0 the footer, which matches getItemCount returning 1.
        if(null == m_items) {
            return TYPE_FOOTER;
        }

        // Any position at or past the item count is the footer. With 3 items, that is position 3.
        if(position >= m_items.size()) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    /**
     * Holds the item row's header and body views, looked up once when the row layout is inflated
     * and reused on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout m_rlayoutbg;
        LinearLayout m_llFlightView;
        RelativeLayout rlayout_head;
        TextView tvDate;
        TextView tvGoto;
        FrameLayout shadowLayout;

        public MyViewHolder(View view)
        {
            super(view);
            m_rlayoutbg = (RelativeLayout)view.findViewById(R.id.rlayout_bg);
            m_llFlightView = (LinearLayout)view.findViewById(R.id.llayout_body);

            rlayout_head = (RelativeLayout)view.findViewById(R.id.rlayout_head);
            tvDate = (TextView)view.findViewById(R.id.tv_Date);
            tvGoto = (TextView)view.findViewById(R.id.tv_goto);

            // Looked up here, but none of the binding methods above read this field.
            shadowLayout = (FrameLayout)view.findViewById(R.id.shadowlayout);
        }
    }

    private static class FlightHolder extends RecyclerView.ViewHolder
    {
        LinearLayout ll_card;
        RelativeLayout rl_trip_card;
        TextView tvAirliner;
        RelativeLayout rl_flight_from_to;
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


        private FlightHolder(View flightView) {
            super(flightView);
            ll_card = (LinearLayout) flightView.findViewById(R.id.ll_card);
            rl_trip_card = (RelativeLayout) flightView.findViewById(R.id.rl_trip_card);
            tvAirliner = (TextView) flightView.findViewById(R.id.tv_airliner);
            rl_flight_from_to = (RelativeLayout) flightView.findViewById(R.id.rl_flight_from_to);
            tvFromLocation = (TextView) flightView.findViewById(R.id.tv_from);
            ivFlight = (ImageView) flightView.findViewById(R.id.iv_flight);
            tvToLocation = (TextView) flightView.findViewById(R.id.tv_to);
            rl_flight_from_to_time = (RelativeLayout) flightView.findViewById(R.id.rl_flight_from_to_time);
            ivFromTime = (ImageView) flightView.findViewById(R.id.iv_from_time);
            tvFromTime = (TextView) flightView.findViewById(R.id.tv_from_time);
            vFlight = flightView.findViewById(R.id.v_flight);
            ivToTime = (ImageView) flightView.findViewById(R.id.iv_to_time);
            tvToTime = (TextView) flightView.findViewById(R.id.tv_to_time);
            tvTomorrowTag = (TextView) flightView.findViewById(R.id.tv_tomorrow_tag);
            vLine = flightView.findViewById(R.id.vline);
            ivArrow = (ImageView) flightView.findViewById(R.id.iv_arrow);

        }
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's m_Listener. The holder
     * registers itself as the add button's click handler when it is constructed.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout m_rlMsg;
        ProgressBar m_ProgressBar;
        TextView m_tvNotFind;

        RelativeLayout m_rlLine;
        View m_vLine1;
        View m_vLine2;

        LinearLayout m_llAdd;
        TextView m_tvAdd;
        Button m_btnAdd;

        public FooterViewHolder(View view) {
            super(view);
            m_rlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
            // Unlike the other views, the progress bar's id comes from the com.tornemex.adr R
            // class instead of the app's own R.
            m_ProgressBar = (ProgressBar) view.findViewById(com.tornemex.adr.R.id.progressBar);
            m_tvNotFind = (TextView) view.findViewById(R.id.tv_not_find);

            m_rlLine = (RelativeLayout) view.findViewById(R.id.rl_line);
            m_vLine1 = (View) view.findViewById(R.id.vline1);
            m_vLine2 = (View) view.findViewById(R.id.vline2);

            m_llAdd = (LinearLayout)view.findViewById(R.id.ll_add);
            m_tvAdd = (TextView)view.findViewById(R.id.tv_add);
            m_btnAdd = (Button) view.findViewById(R.id.btn_add);
            m_btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Forwards the add-trips tap to the hosting screen.
            m_Listener.AddTripsOnClick();
        }
    }

    /**
     * Creates a new CITripListResp_Itinerary and copies the fourteen fields listed below, so the
     * binding code can read dates and times through that type's getDisplay methods. A field not
     * copied here is not carried into the copy, so the display code cannot read it.
     */
    private CITripListResp_Itinerary getItineraryInfo(CIInquiryTripByCardForEPeriodical_ItineraryInfo itineraryInfo) {

        CITripListResp_Itinerary tripsInfo = new CITripListResp_Itinerary();

        tripsInfo.Flight_Number = itineraryInfo.Flight_Number;
        tripsInfo.Airlines = itineraryInfo.Airlines;
        tripsInfo.Airlines_Name = itineraryInfo.Airlines_Name;
        tripsInfo.Departure_Date = itineraryInfo.Departure_Date;
        tripsInfo.Departure_Station = itineraryInfo.Departure_Station;
        tripsInfo.Arrival_Station = itineraryInfo.Arrival_Station;
        tripsInfo.Departure_Time = itineraryInfo.Departure_Time;
        tripsInfo.Arrival_Time = itineraryInfo.Arrival_Time;
        tripsInfo.Arrival_Station_Name = itineraryInfo.Arrival_Station_Name;
        tripsInfo.Departure_Station_Name= itineraryInfo.Departure_Station_Name;
        tripsInfo.Display_Departure_Date= itineraryInfo.Display_Departure_Date;
        tripsInfo.Display_Arrival_Date = itineraryInfo.Display_Arrival_Date;
        tripsInfo.Display_Departure_Time = itineraryInfo.Display_Departure_Time;
        tripsInfo.Display_Arrival_Time = itineraryInfo.Display_Arrival_Time;

        return tripsInfo;
    }

    /**
     *
     * @param i_sStationCode IATA station code.
     * @return The localized station name for the code, or an empty string if none is found.
     */
    private String getDescNameByStationCode(String i_sStationCode) {

        // Looks the code up through the TimeTable source of CIInquiryFlightStationPresenter,
        // fetched with a null first argument. A missing station entity and an empty
        // localization_name both end in the empty-string return below.
        CIFlightStationEntity entityFlightStation = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(i_sStationCode);
        if (null != entityFlightStation && !TextUtils.isEmpty(entityFlightStation.localization_name))
        {
            return entityFlightStation.localization_name;
        }

        return "";
    }
}
