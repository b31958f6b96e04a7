/*
 * Feeds a RecyclerView with one card per location-sharing group, showing trip name, flight date,
 * departure and arrival station names, member count and a pending-verification label. updateInfo
 * diffs the held list against a new one with ShareLocationDiffCallback and dispatches only the
 * changed positions. Each bind runs prepareItem, which re-applies ViewScaleDef sizes and margins
 * to the recycled views, and then setItemData, which fills the texts and sets the tap handler.
 * Taps go out through OnShareLocationListener, which either shows the verify dialog or loads the
 * group detail, depending on the group's status.
 */
package ci.function.ShareLocation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CIShareLocationAdapter extends RecyclerView.Adapter<CIShareLocationAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<CIInquiryGPSGroupListResp.Groups> m_groupList;
    private final ViewScaleDef m_viewScaleDef;
    private final OnShareLocationListener m_listener;
    private final SimpleDateFormat m_sdf;
    private final SimpleDateFormat sdfA;

    /**
     * The list passed here is kept by reference, not copied, so it is the old list that the first
     * updateInfo diffs against. A null list is allowed and shows as empty.
     */
    public CIShareLocationAdapter(Context context, ArrayList<CIInquiryGPSGroupListResp.Groups> list, OnShareLocationListener listener) {
        m_groupList = new ArrayList<>();
        m_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdfA = new SimpleDateFormat("yyyy-MM-dd");
        this.mContext = context;
        this.m_viewScaleDef = ViewScaleDef.getInstance(context);
        this.m_groupList = list;
        this.m_listener = listener;
    }

    /**
     * The diff is computed before m_groupList is replaced, so the old list is still the one
     * compared. The field is swapped before dispatchUpdatesTo, so the binds that follow the notify
     * calls read the new list at the new positions. arrayList must not be null because it is
     * copied, and the copy means later adds or removes on the caller's list do not reach the
     * adapter without a diff.
     */
    public void updateInfo(ArrayList<CIInquiryGPSGroupListResp.Groups> arrayList){
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ShareLocationDiffCallback(m_groupList, arrayList));

        m_groupList = new ArrayList<>(arrayList);

        result.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list can only come from the constructor, since updateInfo always stores a copy,
        // and it counts as zero rows.
        return m_groupList == null ? 0: m_groupList.size();
    }

    /**
     * Runs on every bind, so each recycled holder gets its scaled sizes and margins again before
     * setItemData fills in the content.
     */
    private void prepareItem(ViewHolder holder, int position){
        m_viewScaleDef.setMargins(holder.root, 0 , 0, 0, 10);

        m_viewScaleDef.setTextSize(12.0, holder.tvDate);
        m_viewScaleDef.setViewSize(holder.tvDate, FrameLayout.LayoutParams.WRAP_CONTENT, 16);
        m_viewScaleDef.setMargins(holder.tvDate,18 , 15, 0, 0);

        m_viewScaleDef.setTextSize(12.0, holder.tvPersonNum);
        m_viewScaleDef.setViewSize(holder.tvPersonNum, FrameLayout.LayoutParams.WRAP_CONTENT, 16);
        m_viewScaleDef.setMargins(holder.tvPersonNum,0 , 15, 12, 0);


        m_viewScaleDef.setTextSize(16.0, holder.tvTitle);
        m_viewScaleDef.setViewSize(holder.tvTitle, 0, 22);
        m_viewScaleDef.setMargins(holder.tvTitle,18 , 8, 12, 0);

        m_viewScaleDef.setMargins(holder.viewLine,18 , 8, 12, 0);


        m_viewScaleDef.setTextSize(14.0, holder.tvStart);
        m_viewScaleDef.setViewSize(holder.tvStart, 0, FrameLayout.LayoutParams.WRAP_CONTENT);
        m_viewScaleDef.setMargins(holder.tvStart,18 , 8, 15, 17);

        m_viewScaleDef.setTextSize(14.0, holder.tvEnd);
        m_viewScaleDef.setViewSize(holder.tvEnd, 0, FrameLayout.LayoutParams.WRAP_CONTENT);
        m_viewScaleDef.setMargins(holder.tvEnd,6 , 8, 12, 17);


        m_viewScaleDef.selfAdjustSameScaleView(holder.ivIcon, 18, 18);
        m_viewScaleDef.selfAdjustSameScaleView(holder.ivArrow, 28, 28);

        setItemData(holder, position);
    }

    /**
     * The group at the bound position is captured in the click lambda, so a tap acts on the group
     * shown when the row was last bound.
     */
    private void setItemData(ViewHolder holder, int position){
        final CIInquiryGPSGroupListResp.Groups groups = m_groupList.get(position);

        holder.root.setOnClickListener(view -> {
            if(m_listener != null){
                // A groupStatus of 0 opens the verify dialog instead of the detail, and the same
                // value makes tvVerifying visible below.
                if(groups.groupStatus == 0){
                    m_listener.showVerifyDialog();
                } else{
                   m_listener.getGroupDetailInfo(groups);
                }
            }
        });

        try {
            // Keeps only the date part of flight_date, so "yyyy-MM-dd'T'HH:mm:ss" becomes
            // "yyyy-MM-dd". A value that does not match is logged and the date text is cleared.
            holder.tvDate.setText(sdfA.format(m_sdf.parse(groups.flight_date)));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDate.setText("");
        }
        holder.tvTitle.setText(groups.trip_name);
        holder.tvStart.setText(getDescNameByStationCode(groups.departure_station));
        holder.tvEnd.setText(getDescNameByStationCode(groups.arrival_station));
        // memberCnt is passed twice, first to pick the plural form and then as the format
        // argument, so a count of 1 and a count of 3 can use different wordings with the number
        // filled in.
        holder.tvPersonNum.setText(mContext.getResources().getQuantityString(R.plurals.share_location_total_person, groups.memberCnt, groups.memberCnt));

        holder.tvVerifying.setVisibility(groups.groupStatus == 0 ? View.VISIBLE: View.GONE);
    }

    /**
     * Looks the IATA code up through the shared presenter instance and returns the station's
     * localized name. An unknown code or an empty name gives an empty string, so the row shows a
     * blank rather than the raw code.
     */
    private String getDescNameByStationCode(String code){
        CIFlightStationEntity flightStationEntity = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(code);

        if(flightStationEntity != null && !TextUtils.isEmpty(flightStationEntity.localization_name)){
            return flightStationEntity.localization_name;
        } else{
            return "";
        }
    }

    /**
     * Finds each child view once per inflated item, so later binds reuse the references instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout root;
        public TextView tvDate;
        public TextView tvVerifying;
        public TextView tvPersonNum;
        public TextView tvTitle;
        public View viewLine;
        public TextView tvStart;
        public TextView tvEnd;
        public ImageView ivIcon;
        public ImageView ivArrow;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvVerifying = itemView.findViewById(R.id.tvVerifying);
            tvPersonNum = itemView.findViewById(R.id.tvPersonNum);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            viewLine = itemView.findViewById(R.id.viewLine);
            tvStart = itemView.findViewById(R.id.tvStart);
            tvEnd = itemView.findViewById(R.id.tvEnd);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivArrow = itemView.findViewById(R.id.ivArrow);

        }
    }

    /**
     * Receives taps on a group card; which method is called depends on the tapped group's
     * groupStatus.
     */
    public interface OnShareLocationListener{
        void getGroupDetailInfo(CIInquiryGPSGroupListResp.Groups groups);
        void showVerifyDialog();
    }
}
