/*
 * Lists a member's electronic tickets in a RecyclerView; each row shows the ticket number and one
 * departure-to-arrival line per itinerary entry. The list starts folded, showing at most the first
 * two tickets, and changeVisible switches the fold state and rebinds every row. Tapping a row
 * reports its adapter position to the listener given at construction. Sizes and text sizes all go
 * through the ViewScaleDef instance for the context.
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

import java.util.ArrayList;

public class CIEletronicTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context m_context = null;
    /**
     * The caller's list is held by reference, so changes the caller makes show up after the next
     * notify.
     */
    private ArrayList<CIInquiryMemberTicketStatusResp.RtData> m_arItemList = null;
    private ViewScaleDef m_vScaleDef = null;
    private onRecyclerViewAdapterListener m_Listener;
    /**
     * False means folded: getItemCount caps the count at two and setStyle hides rows from index 2
     * on.
     */
    private boolean m_IsUnfold = false;

    public interface onRecyclerViewAdapterListener
    {
        void onClick(int position);
    }

    public CIEletronicTicketAdapter(Context context, ArrayList<CIInquiryMemberTicketStatusResp.RtData> arrayList, onRecyclerViewAdapterListener listener)
    {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_arItemList = arrayList;
        m_Listener = listener;
    }

    /**
     * Rebinds every row so each re-runs setStyle with the new fold state; the count changes with
     * it, so the whole data set is notified.
     */
    public void changeVisible(Boolean flag)
    {
        m_IsUnfold = flag;
        notifyDataSetChanged();
    }

    /**
     * While folded the count is at most two: five tickets give 2 and one ticket gives 1. Unfolded
     * it is the full size, so five tickets give 5; a null list gives 0 either way.
     */
    @Override
    public int getItemCount()
    {
        if (m_arItemList == null)
        {
            return 0;
        }
        else
        {
            if (m_IsUnfold)
            {
                return m_arItemList.size();
            }
            else
            {
                if (m_arItemList.size() >= 2)
                {
                    return 2;
                }
                else
                {
                    return m_arItemList.size();
                }
            }
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_eletronic_ticket_list_view, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        prepareItem((ItemHolder) holder,position);
    }
    /**
     * Scales the row, sets a fresh click listener and fills it. The listener captures the position
     * passed at bind time, and since changeVisible rebinds every row, the position reported stays
     * the one last bound.
     */
    private void prepareItem(ItemHolder  holder, int position)
    {
        m_vScaleDef.selfAdjustAllView(holder.rlTicketItem);
        holder.rlTicketItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(m_Listener != null)
                {
                    m_Listener.onClick(position);
                }
            }
        });
        setStyle(holder,position);
    }
    private void setStyle(ItemHolder holder , int position)
    {
        // The ticket-number block is pushed 20.3 units down from the row top before its label is
        // set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.rlTicketNo.getLayoutParams();
        layoutParams.topMargin = m_vScaleDef.getLayoutHeight(20.3);
        holder.tvTicketNo.setText(m_context.getString(R.string.ticket_number)+" "+ m_arItemList.get(position).ticket_no);
        m_vScaleDef.setTextSize(15.7,holder.tvTicketNo);

        if(m_arItemList.get(position).itinerary_info != null)
        {
            // Holders are reused for other tickets, so the old itinerary lines are cleared first;
            // otherwise lines from a previous ticket would stay above the new ones.
            holder.llContent.removeAllViews();
            for (int iLine = 0; iLine < m_arItemList.get(position).itinerary_info.size(); iLine++)
            {
                CIInquiryMemberTicketStatusResp.itinerary_info info = m_arItemList.get(position).itinerary_info .get(iLine);
                // A null itinerary entry is skipped and adds no line.
                if(info == null)
                {
                    continue;
                }
                else
                {
                    // Each itinerary entry inflates its own line into llContent; the false flag
                    // leaves adding it to the explicit addView at the end.
                    View view = LayoutInflater.from(m_context).inflate(R.layout.layout_view_eletronic_ticket_location,holder.llContent,false);
                    RelativeLayout.LayoutParams tvDepartureMargin = (RelativeLayout.LayoutParams)view.findViewById(R.id.tv_departure).getLayoutParams();
                    tvDepartureMargin.rightMargin = m_vScaleDef.getLayoutWidth(19.7);
                    m_vScaleDef.setTextSize(13.3,(TextView) view.findViewById(R.id.tv_departure));

                    // An empty or null station code shows a blank departure instead of a lookup.
                    if (TextUtils.isEmpty(info.dep_stn))
                    {
                        ((TextView) view.findViewById(R.id.tv_departure)).setText("");
                    }
                    else
                    {
                        // The station text is the localized name from the station presenter
                        // followed by the code in parentheses, so a name X with code ABC shows as
                        // X(ABC).
                        CIInquiryFlightStationPresenter myStationPresenter = CIInquiryFlightStationPresenter.getInstance(null,null);
                        String sDeptCityWithAirportCode = myStationPresenter.getStationInfoByIATA(info.dep_stn).localization_name + "(" + info.dep_stn + ")";
                        ((TextView) view.findViewById(R.id.tv_departure)).setText(sDeptCityWithAirportCode);
                    }
                    RelativeLayout.LayoutParams tvDestination = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_destination).getLayoutParams();
                    tvDestination.leftMargin = m_vScaleDef.getLayoutWidth(19.7);
                    m_vScaleDef.setTextSize(13.3,(TextView)view.findViewById(R.id.tv_destination));

                    if (TextUtils.isEmpty(info.arv_stn))
                    {
                        ((TextView) view.findViewById(R.id.tv_destination)).setText("");
                    }
                    else
                    {
                        CIInquiryFlightStationPresenter myStationPresenter = CIInquiryFlightStationPresenter.getInstance(null,null);
                        String sArrCityWithAirportCode = myStationPresenter.getStationInfoByIATA(info.arv_stn).localization_name + "(" + info.arv_stn + ")";
                        ((TextView) view.findViewById(R.id.tv_destination)).setText(sArrCityWithAirportCode);
                    }
                    // The plane icon between the two stations gets a square 20.7-unit box.
                    RelativeLayout.LayoutParams ivFlightParams = (RelativeLayout.LayoutParams)view.findViewById(R.id.iv_flight).getLayoutParams();
                    ivFlightParams.width = m_vScaleDef.getLayoutWidth(20.7);
                    ivFlightParams.height = m_vScaleDef.getLayoutHeight(20.7);
                    holder.llContent.addView(view);
                }
            }
        }

        // The row's arrow icon is sized with one scale factor so it stays square.
        m_vScaleDef.selfAdjustSameScaleView(holder.ivArrow,23.7,23.7);

        RelativeLayout.LayoutParams vLineParams = (RelativeLayout.LayoutParams) holder.vline.getLayoutParams();
        vLineParams.height = m_vScaleDef.getLayoutHeight(1);
        vLineParams.topMargin = m_vScaleDef.getLayoutHeight(14.7);

        RelativeLayout.LayoutParams vIntervaParams = (RelativeLayout.LayoutParams) holder.vInterval.getLayoutParams();
        vIntervaParams.width = m_vScaleDef.getLayoutWidth(5);

        // While folded, any row bound at index 2 or above is hidden.
        if(!m_IsUnfold)
        {
            if(position >= 2)
            {
                holder.rlTicketItem.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Looks up each row's views once per inflated item so binding only reads the cached fields.
     */
    public class ItemHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout rlTicketItem;
        RelativeLayout rlTicketNo;
        LinearLayout llContent;
        TextView      tvTicketNo;
        View vline;
        ImageView     ivArrow;
        View vInterval;
        public ItemHolder(@NonNull View itemView)
        {
            super(itemView);
            rlTicketItem = (RelativeLayout)itemView.findViewById(R.id.root);
            rlTicketNo   = (RelativeLayout)itemView.findViewById(R.id.rl_ticket_no);
            llContent    = (LinearLayout)itemView.findViewById(R.id.ll_content);
            tvTicketNo   = (TextView)itemView.findViewById(R.id.tv_ticket_no);
            vline        = itemView.findViewById(R.id.v_line);
            ivArrow      = (ImageView)itemView.findViewById(R.id.iv_arrow);
            vInterval    = itemView.findViewById(R.id.v_interval);
        }
    }
}
