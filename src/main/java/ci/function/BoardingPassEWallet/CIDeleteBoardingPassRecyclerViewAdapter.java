/*
 * Shows each itinerary as a header with its date and route, over a body of passenger cards that
 * each have a checkbox. m_arChosenPax is the only selection state. Binding reads it to draw each
 * checkbox. A tap updates it through updateCheckPosition, passes the same map to the listener,
 * then calls notifyDataSetChanged so every row is redrawn from it. Binding also writes "" into
 * null date, station, name and seat fields of the itinerary objects it was given.
 */
package ci.function.BoardingPassEWallet;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists itineraries with one checkbox card per passenger and tracks the chosen passengers. They
 * are keyed by flight (segmentKey) and identified within it by Seat_Number.
 */
public class CIDeleteBoardingPassRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context = null;
    private ViewScaleDef m_vScaleDef;
    /**
     * The same list object the fragment passes in, not a copy, so the in-place field changes made
     * while binding are visible to the fragment.
     */
    private ArrayList<CIBoardPassResp_Itinerary> m_arItemList = new ArrayList<>();
    /**
     * On uncheck a list is replaced, never removed, so a flight's key can remain with an empty list.
     */
    private final HashMap<String, ArrayList<CIBoardPassResp_PaxInfo>> m_arChosenPax = new HashMap<>();
    private onItemClickListener m_itemClickListener = null;

    public CIDeleteBoardingPassRecyclerViewAdapter(Context context, ArrayList<CIBoardPassResp_Itinerary> items, onItemClickListener listener) {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(m_context);
        m_arItemList = items;
        m_itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return  m_arItemList == null ? 0 : m_arItemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boarding_pass_info_and_extra_service_view, parent,false);
        return new CIDeleteBoardingPassRecyclerViewAdapter.ItemHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        prepareItem((CIDeleteBoardingPassRecyclerViewAdapter.ItemHolder) holder, position);
    }

    private void prepareItem(ItemHolder holder, int position){
        // Missing fields are replaced in the model itself, so later formatting and segmentKey see
        // "" rather than null.
        if(m_arItemList.get(position).Departure_Date==null)
            m_arItemList.get(position).Departure_Date ="";
        String strDate = m_arItemList.get(position).Departure_Date;
        if (m_arItemList.get(position).Departure_Station == null )
            m_arItemList.get(position).Departure_Station = "";
        if (m_arItemList.get(position).Arrival_Station == null )
            m_arItemList.get(position).Arrival_Station = "";
        String strGoTo = m_context.getString(R.string.my_trips_goto);
        // my_trips_goto is a format string that takes the departure station and then the arrival
        // station.
        strGoTo = String.format(strGoTo, m_arItemList.get(position).Departure_Station, m_arItemList.get(position).Arrival_Station);

        holder.tvDate.setText(strDate);
        holder.tvGoto.setText(strGoTo);

        m_vScaleDef.setTextSize((double)16, holder.tvDate);
        m_vScaleDef.setTextSize((double)16, holder.tvGoto);
        m_vScaleDef.setMargins(holder.tvGoto,(double)20, 0, 0, 0);
        m_vScaleDef.setViewSize(holder.rlayout_head,(double)340, 19.3);
        m_vScaleDef.setViewSize(holder.line,(double)-1, 30);
        prepareInfo(holder,position);
    }

    private void prepareInfo(ItemHolder holder, final int position){
        // Holders are recycled, so cards from an earlier binding must be cleared or they would
        // pile up under this itinerary.
        holder.llayout_body.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast assumes Pax_Info is an ArrayList. A null Pax_Info would throw at size().
        final ArrayList<CIBoardPassResp_PaxInfo> alBoardingPass = (ArrayList<CIBoardPassResp_PaxInfo>)m_arItemList.get(position).Pax_Info;
        for (int i= 0; i < alBoardingPass.size(); i++){
            final View vinfo = inflater.inflate(R.layout.layout_boarding_pass_info_card_view,null);
            // BoardingPassHolder only caches the card's child views. It is never handed to
            // RecyclerView.
            final BoardingPassHolder boardingPassHolder = new BoardingPassHolder(vinfo);
            if (alBoardingPass.get(i).First_Name == null )
                alBoardingPass.get(i).First_Name = "";
            if (alBoardingPass.get(i).Last_Name == null )
                alBoardingPass.get(i).Last_Name = "";
            String strName = alBoardingPass.get(i).First_Name +" "+ alBoardingPass.get(i).Last_Name;

            // A missing seat becomes "". Since selection matches on Seat_Number, all seatless
            // passengers on one flight are checked and unchecked together.
            if (alBoardingPass.get(i).Seat_Number == null )
                alBoardingPass.get(i).Seat_Number = "";
            String strSeat =  alBoardingPass.get(i).Seat_Number;

            boardingPassHolder.tvName.setText(strName);
            boardingPassHolder.tvSeat.setText(strSeat);
            m_vScaleDef.selfAdjustAllView(vinfo.findViewById(R.id.root));

            m_vScaleDef.selfAdjustSameScaleView(boardingPassHolder.ivUsed, 80.7,68.7);
            holder.llayout_body.addView(vinfo);
            boardingPassHolder.rl_check_btn.setVisibility(View.VISIBLE);
            // The checked state is recomputed from m_arChosenPax on every bind and stored in the
            // button tag. The click handler reads the tag to decide which way to toggle.
            final boolean isChecked = checkContainChosen(segmentKey(m_arItemList.get(position)), alBoardingPass.get(i));
            boardingPassHolder.iBtnCheck.setTag(isChecked);
            boardingPassHolder.iBtnCheck.setImageResource(isChecked ? R.drawable.btn_checkbox_on_b : R.drawable.btn_checkbox_off_b);

            // Reset on every bind, because this screen never shows the used marker or the other
            // styles a recycled card could carry.
            boardingPassHolder.ivUsed.setVisibility(View.GONE);
            boardingPassHolder.tvName.setTextColor(ContextCompat.getColor(m_context, R.color.black_one));
            boardingPassHolder.tvSeatTitle.setTextColor(ContextCompat.getColor(m_context, R.color.grey_four));
            boardingPassHolder.tvSeat.setTextColor(ContextCompat.getColor(m_context, R.color.french_blue));
            boardingPassHolder.vBoardingPassBg.setBackgroundResource(R.drawable.bg_btn_radius_3dp_white_four_white_six);

            final int index = i;
            boardingPassHolder.iBtnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is true when checked, so negating it removes a checked passenger and
                    // adds an unchecked one. Position and index are those of the bind that made
                    // this listener; the full rebind below replaces it.
                    updateCheckPosition(!(boolean) v.getTag(), segmentKey(m_arItemList.get(position)), alBoardingPass.get(index));
                    if (m_itemClickListener != null)
                        m_itemClickListener.onItemClick(m_arChosenPax);
                    // Redraws every row, so all cards on the same flight with the same seat show
                    // the new state together.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The key a flight's chosen passengers are kept under: its booking, flight number and day (a
     * missing day as the list shows it, "").
     */
    static String segmentKey(CIBoardPassResp_Itinerary itinerary) {
        // Example: Pnr_Id "ABC123", Flight_Number "100" and no Departure_Date give "ABC123/100/".
        // A null Pnr_Id or Flight_Number is joined in as the text "null".
        return itinerary.Pnr_Id + "/" + itinerary.Flight_Number + "/" + (null == itinerary.Departure_Date ? "" : itinerary.Departure_Date);
    }

    /**
     * Acts once for each itinerary whose key matches. Add and remove ignore repeats, so several
     * matches still leave a single entry. If no itinerary has that key, nothing changes.
     */
    private void updateCheckPosition(boolean isChecked, String pnrId, CIBoardPassResp_PaxInfo paxInfo){
        for (int i = 0; i < m_arItemList.size(); i++) {
            if (TextUtils.equals(segmentKey(m_arItemList.get(i)), pnrId)) {
                if (isChecked) addChosenPax(pnrId, paxInfo);
                else removePax(pnrId, paxInfo);
            }
        }
    }

    /**
     * A passenger counts as chosen when any entry under the same key has an equal Seat_Number.
     * TextUtils.equals treats two nulls as equal.
     */
    private boolean checkContainChosen(String pnr_Id, CIBoardPassResp_PaxInfo paxInfo) {
        // A flight with no entry has nothing chosen.
        if (!m_arChosenPax.containsKey(pnr_Id))
            return false;
        ArrayList<CIBoardPassResp_PaxInfo> paxInfos = m_arChosenPax.get(pnr_Id);
        if (paxInfos == null) return false;
        for (CIBoardPassResp_PaxInfo pax : paxInfos) {
            if (TextUtils.equals(pax.Seat_Number, paxInfo.Seat_Number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The guard keeps each seat at most once per flight.
     */
    private void addChosenPax(String pnr_Id, CIBoardPassResp_PaxInfo paxInfo) {
        if (checkContainChosen(pnr_Id, paxInfo))
            return;
        // The first pick on a flight starts a new list. The put below is needed in that case and
        // only re-stores the same list otherwise.
        ArrayList<CIBoardPassResp_PaxInfo> paxInfos = m_arChosenPax.get(pnr_Id);
        if (paxInfos == null) {
            paxInfos = new ArrayList<>();
        }
        paxInfos.add(paxInfo);
        m_arChosenPax.put(pnr_Id, paxInfos);
    }

    private void removePax(String pnr_Id, CIBoardPassResp_PaxInfo paxInfo) {
        // A passenger whose seat is not chosen leaves the map unchanged.
        if (!checkContainChosen(pnr_Id, paxInfo))
            return;
        ArrayList<CIBoardPassResp_PaxInfo> paxInfos = m_arChosenPax.get(pnr_Id);
        ArrayList<CIBoardPassResp_PaxInfo> tempPaxArray = new ArrayList<>();
        if (paxInfos == null)
            return;
        // Drops every entry with that seat, which matches the rule that chosen passengers are told
        // apart only by Seat_Number.
        for (CIBoardPassResp_PaxInfo pax : paxInfos) {
            if (!TextUtils.equals(pax.Seat_Number, paxInfo.Seat_Number)) {
                tempPaxArray.add(pax);
            }
        }
        m_arChosenPax.put(pnr_Id, tempPaxArray);
    }

    /**
     * Views of one itinerary row: the header with date and route, and the body that holds the
     * passenger cards.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_root;
        RelativeLayout rlayout_head;
        TextView tvDate;
        TextView tvGoto;
        LinearLayout llayout_body;
        View line;
        public ItemHolder(View view){
            super(view);
            rl_root = view.findViewById(R.id.root);
            rlayout_head = view.findViewById(R.id.rlayout_head);
            tvDate = view.findViewById(R.id.tv_Date);
            tvGoto = view.findViewById(R.id.tv_goto);
            llayout_body = view.findViewById(R.id.llayout_body);
            line = view.findViewById(R.id.v_line);
        }
    }

    /**
     * Child views of one passenger card, found once per inflated card.
     */
    private static class BoardingPassHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_boarding_pass_click;
        TextView tvName;
        TextView tvSeat;
        TextView tvSeatTitle;
        View vLineTop;
        RelativeLayout rl_check_btn;
        ImageButton iBtnCheck;
        ImageView ivUsed;
        View vBoardingPassBg;

        private BoardingPassHolder(View view){
            super(view);
            rl_boarding_pass_click = view.findViewById(R.id.ll_boarding_pass_click);
            rl_check_btn = view.findViewById(R.id.rl_check_btn);
            iBtnCheck = view.findViewById(R.id.imgbtn_checkbox);
            tvName = view.findViewById(R.id.tv_name_value);
            tvSeatTitle = view.findViewById(R.id.tv_seat);
            tvSeat = view.findViewById(R.id.tv_seat_value);
            vLineTop = view.findViewById(R.id.v_line1);
            vBoardingPassBg = view.findViewById(R.id.v_boarding_pass_bg);
            ivUsed = view.findViewById(R.id.iv_used);
        }
    }

    /**
     * Receives the adapter's live map, not a copy, so later taps change the map the receiver
     * already holds.
     */
    public interface onItemClickListener {
        void onItemClick(HashMap<String, ArrayList<CIBoardPassResp_PaxInfo>> arChosenPax);
    }
}
