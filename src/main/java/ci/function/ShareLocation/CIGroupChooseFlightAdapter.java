/*
 * Shows a list of trip itineraries as radio-style rows and lets the user pick one booking by its
 * PNR id. A tap stores the row's Pnr_Id, redraws every row and tells the listener, which can then
 * call getChooseInfo to collect every itinerary sharing that id. Each bind reapplies scaled sizes
 * through ViewScaleDef, then fills the texts. Station names come from the station presenter's
 * localized names, falling back to the names carried on the itinerary.
 */
package ci.function.ShareLocation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIGroupChooseFlightAdapter extends RecyclerView.Adapter<CIGroupChooseFlightAdapter.ViewHolder> {
    /**
     * Absolute position of the last tapped row; rows are drawn as selected by comparing PNR ids,
     * not by this index.
     */
    private int m_iChoose = -1;
    /**
     * Selection key, so every itinerary with this Pnr_Id is both marked and returned by
     * getChooseInfo, not just the tapped row.
     */
    private String m_strChoosePNRId = "";
    private ArrayList<CITripListResp_Itinerary> m_arItemList = new ArrayList<>();
    private final ViewScaleDef m_viewScaleDef;
    private OnChooseFlightListener m_listener;

    public CIGroupChooseFlightAdapter(Context context) {
        m_viewScaleDef = ViewScaleDef.getInstance(context);
    }

    /**
     * Keeps the caller's list by reference. The chosen PNR id survives the update, so rows in the
     * new list with a matching id appear selected at once.
     */
    public void updateInfo(ArrayList<CITripListResp_Itinerary> arItemList) {
        this.m_arItemList = arItemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_choose_flight_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        prepareItem(holder, position);
        setItemInfo(holder, position);
        // For example, with ids A, A, B and A chosen, the first two rows show as selected.
        holder.ivRadio.setSelected(TextUtils.equals(m_strChoosePNRId, m_arItemList.get(position).Pnr_Id));
        holder.root.setOnClickListener(v -> {
            // Reads the position at click time because the bound position can be stale after list
            // changes; NO_POSITION is returned while the row is being removed, and such taps are
            // ignored.
            int iPosition = holder.getAbsoluteAdapterPosition();
            if (RecyclerView.NO_POSITION == iPosition) {
                return;
            }
            m_iChoose = iPosition;
            m_strChoosePNRId = m_arItemList.get(m_iChoose).Pnr_Id;
            // A full refresh is needed because rows holding the old id and rows holding the new id
            // may be anywhere in the list.
            notifyDataSetChanged();
            if (null != m_listener) {
                m_listener.onChoose();
            }
        });

    }

    /**
     * Builds a new list on each call; it is empty when the list is null or no itinerary matches
     * the chosen PNR id.
     */
    public ArrayList<CITripListResp_Itinerary> getChooseInfo() {
        ArrayList<CITripListResp_Itinerary> arList = new ArrayList<>();
        if (null == m_arItemList) {
            return arList;
        }
        for (CITripListResp_Itinerary entity : m_arItemList) {
            if (TextUtils.equals(m_strChoosePNRId, entity.Pnr_Id)) {
                arList.add(entity);
            }
        }
        return arList;
    }

    @Override
    public int getItemCount() {
        // A null list, possible after updateInfo(null), counts as zero rows.
        return null == m_arItemList ? 0 : m_arItemList.size();
    }

    /**
     * 調整縮放
     */
    private void prepareItem(ViewHolder holder, int position) {
        // Sizes, margins and text sizes are reapplied on every bind, so recycled views always get
        // the same scaled values.
        m_viewScaleDef.setMargins(holder.root, 0, 0, 0, 10);
        m_viewScaleDef.setViewSize(holder.ivRadio, 24, 0);
        m_viewScaleDef.setMargins(holder.ivRadio, 18, 0, 0, 0);
        m_viewScaleDef.setTextSize(12, holder.tvFlightNo);
        m_viewScaleDef.setViewSize(holder.tvFlightNo, ConstraintLayout.LayoutParams.WRAP_CONTENT, 16);
        m_viewScaleDef.setMargins(holder.tvFlightNo, 18, 6, 0, 0);
        m_viewScaleDef.setTextSize(12, holder.tvDate);
        m_viewScaleDef.setViewSize(holder.tvDate, ConstraintLayout.LayoutParams.WRAP_CONTENT, 16);
        m_viewScaleDef.setMargins(holder.tvDate, 0, 0, 18, 0);
        m_viewScaleDef.setTextSize(18, holder.tvFrom);
        m_viewScaleDef.setViewSize(holder.tvFrom, 0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        m_viewScaleDef.setMargins(holder.tvFrom, 18, 39, 15, 39);
        m_viewScaleDef.setTextSize(18, holder.tvTo);
        m_viewScaleDef.setViewSize(holder.tvTo, 0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        m_viewScaleDef.setMargins(holder.tvTo, 4, 0, 18, 0);

        m_viewScaleDef.selfAdjustSameScaleView(holder.ivIcon, 18, 18);
        m_viewScaleDef.selfAdjustSameScaleView(holder.ivIconFrom, 16, 16);
        m_viewScaleDef.setMargins(holder.ivIconFrom, 4, 0, 0, 0);
        m_viewScaleDef.setTextSize(14, holder.tvTimeFrom);
        m_viewScaleDef.setViewSize(holder.tvTimeFrom, 0, 20);
        m_viewScaleDef.setMargins(holder.tvTimeFrom, 2, 2, 0, 0);

        m_viewScaleDef.selfAdjustSameScaleView(holder.ivIconTo, 16, 16);
        m_viewScaleDef.setMargins(holder.ivIconTo, 4, 0, 0, 0);
        m_viewScaleDef.setTextSize(14, holder.tvTimeTo);
        m_viewScaleDef.setViewSize(holder.tvTimeTo, 0, 20);
        m_viewScaleDef.setMargins(holder.tvTimeTo, 2, 2, 0, 0);
    }

    private void setItemInfo(ViewHolder holder, int position) {
        CITripListResp_Itinerary entity = m_arItemList.get(position);
        // Flight label is airline code and flight number joined by one space.
        String strFlightNo = entity.Airlines + " " + entity.Flight_Number;
        holder.tvFlightNo.setText(strFlightNo);
        holder.tvDate.setText(entity.getDisplayDepartureDate());

        // Prefers the localized station name from the lookup; an empty result falls back to the
        // name on the itinerary itself.
        String strDescName = getDescNameByStationCode(entity.Departure_Station);
        if (TextUtils.isEmpty(strDescName)) {
            strDescName = entity.Departure_Station_Name;
        }
        holder.tvFrom.setText(strDescName);

        strDescName = getDescNameByStationCode(entity.Arrival_Station);
        if (TextUtils.isEmpty(strDescName)) {
            strDescName = entity.Arrival_Station_Name;
        }
        holder.tvTo.setText(strDescName);

        holder.tvTimeFrom.setText(entity.getDisplayDepartureTime());
        holder.tvTimeTo.setText(entity.getDisplayArrivalTime());
    }

    public void setChooseFlightListener(OnChooseFlightListener listener) {
        m_listener = listener;
    }

    /**
     * Looks up each child view once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public ImageView ivRadio;
        public TextView tvFlightNo;
        public TextView tvDate;
        public TextView tvFrom;
        public TextView tvTo;
        public TextView tvTimeFrom;
        public TextView tvTimeTo;
        public ImageView ivIcon;
        public ImageView ivIconFrom;
        public ImageView ivIconTo;


        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            ivRadio = itemView.findViewById(R.id.ivRadio);
            tvFlightNo = itemView.findViewById(R.id.tvFlightNo);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvFrom = itemView.findViewById(R.id.tvFrom);
            tvTo = itemView.findViewById(R.id.tvTo);
            tvTimeFrom = itemView.findViewById(R.id.tvTimeFrom);
            tvTimeTo = itemView.findViewById(R.id.tvTimeTo);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivIconFrom = itemView.findViewById(R.id.ivIconFrom);
            ivIconTo = itemView.findViewById(R.id.ivIconTo);
        }
    }

    /**
     * The callback carries no data; the receiver reads the choice through getChooseInfo.
     */
    public interface OnChooseFlightListener {
        void onChoose();
    }

    /**
     * 用機場IATA取得名稱
     */
    private String getDescNameByStationCode(String strIATA) {
        // Obtains the shared station presenter with a null context and the TimeTable source, then
        // looks up the IATA code.
        CIFlightStationEntity entity = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(strIATA);
        // Returns an empty string both for an unknown code and for a station without a localized
        // name, which is what triggers the caller's fallback.
        if (null == entity || TextUtils.isEmpty(entity.localization_name)) {
            return "";
        }

        return entity.localization_name;
    }
}
