/*
 * Renders one card per itinerary segment of a single ticket. The constructor keeps the ticket and
 * the shared ViewScaleDef, and getItemCount turns the segment list into a row count.
 * onCreateViewHolder inflates each card into an ItemHolder, and onBindViewHolder passes it to
 * prepareItem. prepareItem scales the card, sets its margins and fills it with station labels from
 * the station presenter, the ticket-wide number and the fields of the segment at that position.
 */
package ci.function.PersonalDetail.ElectronicTicket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInquiryMemberTicketStatusResp;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

public class CIEletronicTicketDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback type that carries the index of a chosen item as choose.
     */
    public interface onRecyclerViewAdapterListener {
        void onClick(int choose);
    }

    private Context m_context = null;
    private ViewScaleDef m_vScaleDef = null;
    private onRecyclerViewAdapterListener m_Listener;
    private boolean m_IsUnfold = false;
    /**
     * The ticket whose itinerary segments become rows; its ticket_no is shared by every row.
     */
    private CIInquiryMemberTicketStatusResp.RtData mTicket;


    /**
     * The ticket may be null; getItemCount then reports zero rows, so prepareItem is never reached
     * for it.
     */
    public CIEletronicTicketDetailAdapter(Context context, CIInquiryMemberTicketStatusResp.RtData ticket) {
        this.m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        this.mTicket = ticket;
    }

    @Override
    public int getItemCount() {
        // Example: a ticket with three segments gives 3, while a null ticket, a null
        // itinerary_info or an empty list all give 0.
        int itemCount = 0;
        if (mTicket != null && mTicket.itinerary_info != null && mTicket.itinerary_info.size() > 0) {
            itemCount = mTicket.itinerary_info.size();
        }
        return itemCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself;
        // prepareItem casts the root's params to RecyclerView.LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_eletronic_ticket_detial, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int pos = position;
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        ItemHolder holder = (ItemHolder) viewHolder;
        prepareItem(holder, pos);
    }


    private void prepareItem(ItemHolder item, int position) {
        // Scales the card's views through ViewScaleDef before the specific sizes below are set.
        m_vScaleDef.selfAdjustAllView(item.llRoot);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item.llRoot.getLayoutParams();
        // Every row gets a scaled top margin of 18; only the last row (position size-1, e.g. 2 of
        // 3 segments) gets 20 below it, and other rows are set back to 0 because a recycled holder
        // may still carry the last row's margin.
        layoutParams.topMargin = m_vScaleDef.getLayoutHeight(18);
        if (position == mTicket.itinerary_info.size() - 1) {
            layoutParams.bottomMargin = m_vScaleDef.getLayoutHeight(20);
        } else {
            layoutParams.bottomMargin = m_vScaleDef.getLayoutHeight(0);
        }

        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) item.rlHead.getLayoutParams();
        headParams.height = m_vScaleDef.getLayoutHeight(63);
        // A null or empty departure code leaves the text blank and skips the station lookup.
        if (TextUtils.isEmpty(mTicket.itinerary_info.get(position).dep_stn)) {
            item.tvDep.setText("");
        } else {
            // The label is the localized station name from the presenter's IATA lookup followed by
            // the code in brackets, e.g. code TPE shows as name(TPE).
            String DepStation = CIInquiryFlightStationPresenter.getInstance(null, null).getStationInfoByIATA(mTicket.itinerary_info.get(position).dep_stn).localization_name + "(" + mTicket.itinerary_info.get(position).dep_stn + ")";
            item.tvDep.setText(DepStation);
        }
        m_vScaleDef.setTextSize(20, item.tvDep);
        RelativeLayout.LayoutParams Flight_Icon = (RelativeLayout.LayoutParams) item.ivFight.getLayoutParams();
        Flight_Icon.height = m_vScaleDef.getLayoutHeight(20.7);
        Flight_Icon.width = m_vScaleDef.getLayoutWidth(20.7);

        // Arrival follows the same rule: no code means a blank label and no lookup.
        if (TextUtils.isEmpty(mTicket.itinerary_info.get(position).arv_stn)) {
            item.tvAri.setText("");
        } else {
            String ArriStation = CIInquiryFlightStationPresenter.getInstance(null, null).getStationInfoByIATA(mTicket.itinerary_info.get(position).arv_stn).localization_name + "(" + mTicket.itinerary_info.get(position).arv_stn + ")";
            item.tvAri.setText(ArriStation);
        }

        m_vScaleDef.setTextSize(20, item.tvAri);
        RelativeLayout.LayoutParams Flight = (RelativeLayout.LayoutParams) item.ivFight.getLayoutParams();
        Flight.height = m_vScaleDef.getLayoutHeight(20.7);
        Flight.width = m_vScaleDef.getLayoutWidth(20.7);


        // The ticket number comes from the whole ticket, so each segment row repeats it; the
        // fields below come from the segment at this position.
        item.tvTicketNo.setText(mTicket.ticket_no);
        m_vScaleDef.setTextSize(16, item.tvTicketNo);

        item.tvFightNo.setText(mTicket.itinerary_info.get(position).flight_no);
        m_vScaleDef.setTextSize(16, item.tvFightNo);

        item.tvDepartureDate.setText(mTicket.itinerary_info.get(position).dep_date);
        m_vScaleDef.setTextSize(16, item.tvDepartureDate);

        item.tvClass.setText(mTicket.itinerary_info.get(position).Booking_Class);
        m_vScaleDef.setTextSize(16, item.tvClass);

        item.tvFightState.setText(mTicket.itinerary_info.get(position).status);
        m_vScaleDef.setTextSize(16, item.tvFightState);

    }

    /**
     * Holds view references looked up once per inflated card, so binds need no further
     * findViewById calls.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        RelativeLayout rlHead;
        TextView tvDep, tvAri;
        ImageView ivFight;
        LinearLayout llContent;
        TextView tvTicketNo;
        TextView tvFightNo;
        TextView tvDepartureDate;
        TextView tvClass;
        TextView tvFightState;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.root);
            rlHead = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            tvDep = (TextView) itemView.findViewById(R.id.tv_dep);
            tvAri = (TextView) itemView.findViewById(R.id.tv_ari);
            ivFight = (ImageView) itemView.findViewById(R.id.iv_flight);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_body);
            tvTicketNo = (TextView) itemView.findViewById(R.id.tv_ticket_no);
            tvFightNo = (TextView) itemView.findViewById(R.id.tv_flight_no);
            tvDepartureDate = (TextView) itemView.findViewById(R.id.tv_departure_date);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            tvFightState = (TextView) itemView.findViewById(R.id.tv_fight_state);
        }
    }
}
