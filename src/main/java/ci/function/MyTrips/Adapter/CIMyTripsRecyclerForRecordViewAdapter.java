/*
 * Feeds a RecyclerView with one card per mileage record, followed by a single footer row that
 * carries a progress bar, an empty-list message and an add button. getItemCount and
 * getItemViewType reserve the last position for the footer, and onBindViewHolder hands each holder
 * to prepareItem or prepareFooter according to its class. prepareItem sizes the date header and
 * then calls prepareFlight, which rebuilds the row's body from a freshly inflated flight card.
 * Every size, margin and text size goes through the shared ViewScaleDef instance. The Parameter
 * interface is read during binding to get the trips mode and whether the progress bar shows, and
 * the Listener is called back when the footer button is tapped.
 */
package ci.function.MyTrips.Adapter;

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

import ci.function.MyTrips.CIMyTripsFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.DashedLine;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIMileageRecord_Info;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIMyTripsRecyclerForRecordViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes: getItemViewType returns one of these two values, and onCreateViewHolder
     * compares against TYPE_ITEM to choose which layout to inflate.
     */
    public static final int TYPE_ITEM = 2000;
    public static final int TYPE_FOOTER = 2001;
    private Context m_context = null;
    /**
     * Kept by reference, so a list handed in by the constructor or setDatas is shared with the
     * caller and is never copied.
     */
    private ArrayList<CIMileageRecord_Info> m_arItemList = new ArrayList<CIMileageRecord_Info>();
    private onMyTripsRecyclerViewAdapterListener m_Listener;
    private onMyTripsRecyclerViewAdapterParameter m_Parameter;
    private boolean m_bShadow = false;
    private ViewScaleDef m_vScaleDef;

    public CIMyTripsRecyclerForRecordViewAdapter(Context context, ArrayList<CIMileageRecord_Info> arlist,
                                                 boolean bShadow, onMyTripsRecyclerViewAdapterParameter parameter,
                                                 onMyTripsRecyclerViewAdapterListener listener) {
        // The context is kept for string lookups and for the inflater service that prepareFlight
        // uses. The scale helper is fetched once here and reused on every bind.
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_arItemList = arlist;
        m_bShadow = bShadow;
        m_Parameter = parameter;
        m_Listener = listener;
    }

    public void setDatas(ArrayList<CIMileageRecord_Info> arlist) {
        // Only swaps the list reference. RecyclerView redraws only after the caller sends it a
        // notify call, and a null list is accepted, which leaves only the footer.
        m_arItemList = arlist;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. For example, 3 records give 4 positions: 0 to 2 are
        // records and 3 is the footer. A null list still yields 1, so the footer always shows.
        return (m_arItemList != null) ? m_arItemList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the end of the list is the footer, and so is position 0 when
        // there is no list. With 3 records, position 3 gets TYPE_FOOTER.
        if (m_arItemList == null) {
            return TYPE_FOOTER;
        } else if (position >= m_arItemList.size()) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than TYPE_ITEM falls through to the footer layout.
        if (viewType == TYPE_ITEM) {
            View cardView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_my_trip_info_view, parent, false);

            return new ItemHolder(cardView);
        } else {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_my_trip_add_view, parent, false);

            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position, so the cast below assumes
        // that every non-footer holder was created as an ItemHolder.
        if (holder instanceof FooterViewHolder) {
            prepareFooter((FooterViewHolder) holder);

        } else {
            prepareItem((ItemHolder) holder, position);
        }

    }

    private void prepareItem(ItemHolder holder, int position) {
        // Sets the row's fixed scaled widths and head height before any content is added. These
        // values are reapplied on each bind because holders are recycled between rows.
        holder.llayout_body.getLayoutParams().width = m_vScaleDef.getLayoutWidth(340);
        RelativeLayout.LayoutParams rl_headlp = (RelativeLayout.LayoutParams) holder.rlayout_head.getLayoutParams();
        rl_headlp.height = m_vScaleDef.getLayoutHeight(19.7);

        // Falls back to the CI_MEMBER ordinal when no parameter source is given. Otherwise the
        // ordinal reported by the caller is compared with BASE below.
        int nTripsMode = CIMyTripsFragment.MyTripsMode.CI_MEMBER.ordinal();
        if (m_Parameter != null) {
            nTripsMode = m_Parameter.GetMyTripsMode();
        }

        // BASE mode passes 30 where every other mode passes 10, as the second margin value.
        int nBottomMargin = (nTripsMode == CIMyTripsFragment.MyTripsMode.BASE.ordinal()) ? 30 : 10;
        m_vScaleDef.setMargins(holder.rlayout_head, 10, nBottomMargin, 10, 0);
        // Placed after setMargins, so for every row except the first this is the last write to the
        // head's top margin in rl_headlp, which adds a scaled 20-unit gap between cards.
        if (position != 0) {
            rl_headlp.topMargin = m_vScaleDef.getLayoutHeight(20);
        }

        holder.tvDate.setText(m_arItemList.get(position).flight_date);
        m_vScaleDef.setTextSize(16, holder.tvDate);
        // Uses INVISIBLE rather than GONE, so the hidden label still takes up its space in the
        // header.
        holder.tvGoto.setVisibility(View.INVISIBLE);

        prepareFlight(holder, position);
    }

    private void prepareFlight(ItemHolder holder, int position) {
        // Clears the body first. A recycled holder still has the card from its previous record,
        // and without this step a second card would pile up under it.
        holder.llayout_body.removeAllViews();
        LayoutInflater infalInflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.layout_my_trip_info_card_view, null);
        // A new card and holder are built on every bind. FlightHolder serves only to collect this
        // card's child views.
        FlightHolder flightHolder = new FlightHolder(view);

        CIMileageRecord_Info record_info = m_arItemList.get(position);

        LinearLayout.LayoutParams ll_cardlp = (LinearLayout.LayoutParams) flightHolder.rl_trip_card.getLayoutParams();
        ll_cardlp.width = m_vScaleDef.getLayoutWidth(307);

        // 航班資訊
        //航班資訊 padding
        m_vScaleDef.setPadding(flightHolder.rl_trip_card, 20, 0, 0, 0);
        //航空公司
        m_vScaleDef.setTextSize(14, flightHolder.tvAirliner);
        RelativeLayout.LayoutParams rl_airlinerlp = (RelativeLayout.LayoutParams) flightHolder.tvAirliner.getLayoutParams();
        rl_airlinerlp.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        rl_airlinerlp.topMargin = m_vScaleDef.getLayoutHeight(17.3);
        rl_airlinerlp.height = m_vScaleDef.getLayoutHeight(17);

        String sAirliner = "";
        if (!TextUtils.isEmpty(record_info.flight_number)) {
            // Matching uses contains, so any flight number that has "CI" anywhere in it gets the
            // first label. For example, "CI100" shows the my_trip_ci string, then " - CI100".
            if (record_info.flight_number.contains("CI")) {
                sAirliner = m_context.getString(R.string.my_trip_ci);
            } else if (record_info.flight_number.contains("AE")) {
                sAirliner = m_context.getString(R.string.my_trip_ae);
            }
        } else {
            // Writes the empty string back into the shared record, so later binds of this record
            // see "" instead of an empty or null value.
            record_info.flight_number = "";
        }

        // The label is cleared only when both parts are empty. A flight number that matches
        // neither prefix still prints " - " plus the number, with no airline name in front.
        if (TextUtils.isEmpty(sAirliner) && TextUtils.isEmpty(record_info.flight_number))
            flightHolder.tvAirliner.setText("");
        else
            flightHolder.tvAirliner.setText(sAirliner + " - " + record_info.flight_number);

        //出發到達
        RelativeLayout.LayoutParams rl_flightlp = (RelativeLayout.LayoutParams) flightHolder.rl_flight_from_to.getLayoutParams();
        rl_flightlp.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        rl_flightlp.topMargin = m_vScaleDef.getLayoutHeight(9);
        rl_flightlp.height = m_vScaleDef.getLayoutHeight(27);

        //出發地
        String sDepartureCity = "";
        String sArrivalCity = "";

        // The contains check guarantees that the split yields at least two parts, and the limit -1
        // keeps trailing empty parts. For example, "TPE - NRT" becomes "TPE" and "NRT", "TPE-"
        // becomes "TPE" and "", and any parts after the second are dropped.
        if (!TextUtils.isEmpty(record_info.flight_desc) && record_info.flight_desc.contains("-")) {
            sDepartureCity = (record_info.flight_desc.split("-", -1))[0].trim();
            sArrivalCity = (record_info.flight_desc.split("-", -1))[1].trim();
        }

        m_vScaleDef.setTextSize(22, flightHolder.tvFromLocation);
        flightHolder.tvFromLocation.setText(sDepartureCity);

        //圖示
        RelativeLayout.LayoutParams rl_flight_iconlp = (RelativeLayout.LayoutParams) flightHolder.ivFlight.getLayoutParams();
        rl_flight_iconlp.rightMargin = m_vScaleDef.getLayoutWidth(7);
        rl_flight_iconlp.leftMargin = m_vScaleDef.getLayoutWidth(7);
        // The flight icon is sized with getLayoutMinUnit on both axes, so it stays square whatever
        // the screen's aspect ratio.
        rl_flight_iconlp.height = m_vScaleDef.getLayoutMinUnit(21.3);
        rl_flight_iconlp.width = m_vScaleDef.getLayoutMinUnit(21.3);

        //目的地
        m_vScaleDef.setTextSize(22, flightHolder.tvToLocation);
        flightHolder.tvToLocation.setText(sArrivalCity);

        //出發到達時間
        RelativeLayout.LayoutParams rl_from_tolp = (RelativeLayout.LayoutParams) flightHolder.rl_flight_from_to_time.getLayoutParams();
        rl_from_tolp.topMargin = m_vScaleDef.getLayoutHeight(2.7);
        rl_from_tolp.rightMargin = m_vScaleDef.getLayoutWidth(7.7);
        rl_from_tolp.bottomMargin = m_vScaleDef.getLayoutHeight(17.3);
        rl_from_tolp.height = m_vScaleDef.getLayoutHeight(21.7);

        //圖示
        RelativeLayout.LayoutParams rl_from_timelp = (RelativeLayout.LayoutParams) flightHolder.ivFromTime.getLayoutParams();
        rl_from_timelp.height = m_vScaleDef.getLayoutMinUnit(18);
        rl_from_timelp.width = m_vScaleDef.getLayoutMinUnit(18);

        //時間
        m_vScaleDef.setTextSize(18, flightHolder.tvFromTime);
        m_vScaleDef.setMargins(flightHolder.tvFromTime, 4, 0, 0, 0);
        // Records carry no times, so both time texts and their icons are hidden with INVISIBLE,
        // which keeps the row height and alignment unchanged.
        flightHolder.tvFromTime.setVisibility(View.INVISIBLE);
        flightHolder.ivFromTime.setVisibility(View.INVISIBLE);

        //飛機
        RelativeLayout.LayoutParams rl_vFlightlp = (RelativeLayout.LayoutParams) flightHolder.vFlight.getLayoutParams();
        rl_vFlightlp.rightMargin = m_vScaleDef.getLayoutWidth(7);
        rl_vFlightlp.leftMargin = m_vScaleDef.getLayoutWidth(7);
        rl_vFlightlp.height = m_vScaleDef.getLayoutHeight(21.3);
        rl_vFlightlp.width = m_vScaleDef.getLayoutHeight(21.3);

        //圖示
        RelativeLayout.LayoutParams rl_to_timelp = (RelativeLayout.LayoutParams) flightHolder.ivToTime.getLayoutParams();
        rl_to_timelp.height = m_vScaleDef.getLayoutMinUnit(18);
        rl_to_timelp.width = m_vScaleDef.getLayoutMinUnit(18);

        //時間
        m_vScaleDef.setTextSize(18, flightHolder.tvToTime);
        m_vScaleDef.setMargins(flightHolder.tvToTime, 4, 0, 0, 0);
        flightHolder.tvToTime.setVisibility(View.INVISIBLE);
        flightHolder.ivToTime.setVisibility(View.INVISIBLE);


        // The arrow area is hidden, yet its line and icon are still sized below, so the card's
        // measured layout stays the same.
        flightHolder.rl_arrow.setVisibility(View.INVISIBLE);

        //虛線
        RelativeLayout.LayoutParams ll_linelp = (RelativeLayout.LayoutParams) flightHolder.vLine.getLayoutParams();
        ll_linelp.width = m_vScaleDef.getLayoutWidth(1);

        RelativeLayout.LayoutParams rl_arrowlp = (RelativeLayout.LayoutParams) flightHolder.ivArrow.getLayoutParams();
        rl_arrowlp.height = m_vScaleDef.getLayoutMinUnit(32);
        rl_arrowlp.width = m_vScaleDef.getLayoutMinUnit(32);

        // The card joins the body only after all of its layout params are set.
        holder.llayout_body.addView(view);

    }

    private void prepareFooter(FooterViewHolder holder) {
        // With no parameter source, the progress bar keeps whatever visibility it had before. That
        // may be its layout default or the state from a previous bind.
        if (m_Parameter != null) {
            if (true == m_Parameter.IsShowProgressBar()) {
                holder.m_ProgressBar.setVisibility(View.VISIBLE);
            } else {
                holder.m_ProgressBar.setVisibility(View.GONE);
            }
        }
        //搜尋不到資料訊息
        holder.m_rlMsg.getLayoutParams().height = m_vScaleDef.getLayoutHeight(50);

        // A count of 1 means the footer is the only row, because the list is null or empty. Only
        // then does the not-found message show.
        if (1 == getItemCount()) {
            holder.m_tvNotFind.setVisibility(View.VISIBLE);
            m_vScaleDef.setTextSize(20, holder.m_tvNotFind);
        } else {
            holder.m_tvNotFind.setVisibility(View.GONE);
        }

        //防呆
        m_vScaleDef.setMargins(holder.m_rlLine, 0, 0, 0, 10);

        //防呆線
        int nLineHeight = 1;

        // Falls back to 1 pixel whenever the scaled 0.3-unit height rounds down to 0. This keeps
        // both divider lines visible on small scales.
        if (m_vScaleDef.getLayoutHeight(0.3) > 0)
            nLineHeight = m_vScaleDef.getLayoutHeight(0.3);

        RelativeLayout.LayoutParams rl_line1_lp = (RelativeLayout.LayoutParams) holder.m_vLine1.getLayoutParams();
        rl_line1_lp.height = nLineHeight;
        RelativeLayout.LayoutParams rl_line2_lp = (RelativeLayout.LayoutParams) holder.m_vLine2.getLayoutParams();
        rl_line2_lp.height = nLineHeight;

        //新增文字
        m_vScaleDef.setPadding(holder.m_llAdd, 20, 16, 20, 16);
        LinearLayout.LayoutParams ll_textLp = (LinearLayout.LayoutParams) holder.m_tvAdd.getLayoutParams();
        ll_textLp.width = m_vScaleDef.getLayoutWidth(170);
        m_vScaleDef.setTextSize(16, holder.m_tvAdd);
        //新增按鈕
        LinearLayout.LayoutParams ll_btnLp = (LinearLayout.LayoutParams) holder.m_btnAdd.getLayoutParams();
        ll_btnLp.width = m_vScaleDef.getLayoutWidth(130);
        ll_btnLp.height = m_vScaleDef.getLayoutHeight(40);
        ll_btnLp.leftMargin = m_vScaleDef.getLayoutWidth(20);
        m_vScaleDef.setTextSize(16, holder.m_btnAdd);
    }

    /**
     * Asked for values during binding: the trips mode is compared by MyTripsMode ordinal in
     * prepareItem, and IsShowProgressBar drives the footer spinner.
     */
    public interface onMyTripsRecyclerViewAdapterParameter {
        int GetMyTripsMode();

        boolean IsShowProgressBar();

        String GetErrorMsg();
    }

    /**
     * Receives taps from the rows. Of these two callbacks, only AddTripsOnClick is invoked, by the
     * footer button.
     */
    public interface onMyTripsRecyclerViewAdapterListener {
        void onItineraryClick(int position);

        void AddTripsOnClick();
    }

    /**
     * An inner, non-static class, so that onClick can reach the adapter's m_Listener. It binds the
     * footer layout's message area, divider lines and add controls once, when the holder is
     * created.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout m_rlMsg;
        ProgressBar m_ProgressBar;
        TextView m_tvNotFind;
        RelativeLayout m_rlLine;
        View m_vLine1, m_vLine2;
        LinearLayout m_llAdd;
        TextView m_tvAdd;
        Button m_btnAdd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            m_rlMsg = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
            // The progress bar id is resolved from the com.tornemex.adr resource class, unlike the
            // other ids, which come from the app's own R.
            m_ProgressBar = (ProgressBar) itemView.findViewById(com.tornemex.adr.R.id.progressBar);
            m_tvNotFind = (TextView) itemView.findViewById(R.id.tv_not_find);
            m_rlLine = (RelativeLayout) itemView.findViewById(R.id.rl_line);
            m_vLine1 = itemView.findViewById(R.id.vline1);
            m_vLine2 = itemView.findViewById(R.id.vline2);
            m_llAdd = (LinearLayout) itemView.findViewById(R.id.ll_add);
            m_tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            m_btnAdd = (Button) itemView.findViewById(R.id.btn_add);

            // The holder registers itself as the button's listener once per created footer, so the
            // listener is not set again on every bind.
            m_btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            m_Listener.AddTripsOnClick();
        }
    }

    /**
     * Holds the date header of layout_my_trip_info_view and the body container that prepareFlight
     * empties and refills on each bind.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlayout_bg, rlayout_head;
        int iPassengerCount;
        TextView tvDate, tvGoto;
        LinearLayout llayout_body;
        FrameLayout shadowLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            rlayout_bg = itemView.findViewById(R.id.rlayout_bg);
            rlayout_head = itemView.findViewById(R.id.rlayout_head);
            tvDate = itemView.findViewById(R.id.tv_Date);
            tvGoto = itemView.findViewById(R.id.tv_goto);
            llayout_body = itemView.findViewById(R.id.llayout_body);
            shadowLayout = itemView.findViewById(R.id.shadowlayout);
        }
    }

    /**
     * Looks up a station through the TimeTable-sourced presenter instance by its IATA code. It
     * returns the localized name, or an empty string when no station is found or its name is
     * empty.
     */
    private String getDescNameByStationCode(String StationCode) {
        String sDescName = "";

        final CIFlightStationEntity stationInfo = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(StationCode);

        if (stationInfo != null && !TextUtils.isEmpty(stationInfo.localization_name)) {
            sDescName = stationInfo.localization_name;
        }

        return sDescName;
    }

    /**
     * Wraps the views of layout_my_trip_info_card_view, which prepareFlight resizes and fills for
     * a single record.
     */
    private static class FlightHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_card;
        RelativeLayout rl_trip_card, rl_flight_from_to, rl_arrow, rl_flight_from_to_time;
        TextView tvAirliner, tvFromLocation, tvToLocation, tvFromTime, tvToTime;
        ImageView ivFlight, ivArrow, ivFromTime, ivToTime;
        View vFlight, vLine;

        private FlightHolder(View itemView) {
            super(itemView);
            ll_card = itemView.findViewById(R.id.ll_card);
            rl_trip_card = itemView.findViewById(R.id.rl_trip_card);
            tvAirliner = itemView.findViewById(R.id.tv_airliner);
            rl_flight_from_to = itemView.findViewById(R.id.rl_flight_from_to);
            rl_arrow = itemView.findViewById(R.id.rl_arrow);
            tvFromLocation = itemView.findViewById(R.id.tv_from);
            ivFlight = itemView.findViewById(R.id.iv_flight);
            tvToLocation = itemView.findViewById(R.id.tv_to);
            rl_flight_from_to_time = itemView.findViewById(R.id.rl_flight_from_to_time);
            ivFromTime = itemView.findViewById(R.id.iv_from_time);
            tvFromTime = itemView.findViewById(R.id.tv_from_time);
            vFlight = itemView.findViewById(R.id.v_flight);
            ivToTime = itemView.findViewById(R.id.iv_to_time);
            tvToTime = itemView.findViewById(R.id.tv_to_time);
            vLine = itemView.findViewById(R.id.vline);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Collects a layover label and its top and bottom dashed lines from the view passed in.
     */
    private static class LayoverHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_layover;
        TextView tv_layover;
        DashedLine dl_top, dl_bottom;

        private LayoverHolder(View itemView) {
            super(itemView);
            ll_layover = itemView.findViewById(R.id.ll_layover);
            tv_layover = itemView.findViewById(R.id.tv_layover);
            dl_top = itemView.findViewById(R.id.dl_top);
            dl_bottom = itemView.findViewById(R.id.dl_bottom);
        }
    }
}
