/*
 * Shows one scrolling list of notification rows, fed either by push-notification beans or by
 * travel-alert beans. A flag fixed in the constructor picks the source. getItemCount and
 * prepareItem both read that flag, so only the chosen list is counted and bound, and the other
 * list may stay null. Each row inflates the same layout, is resized through ViewScaleDef, and
 * shows an unread badge, a date and a title. A tap forwards that row's date, content, inbox
 * message, id and read state to the listener. The setters replace a list and redraw every row.
 */
package ci.function.Notification.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp;
import ci.ws.Models.entities.CIInquiryPushNotificationsResp;

import com.miletra.mobile30.R;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

import java.util.ArrayList;

public class CINotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context m_context = null;
    private ViewScaleDef m_vScaleDef;
    private ArrayList<CIInquiryPushNotificationsResp.RtDataBean> m_arItemList;
    private ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> m_arTravelAlertList;
    private onRecyclerViewAdapterListener m_Listener;
    /**
     * Set only in the constructor. True selects m_arItemList for counting and binding, false
     * selects m_arTravelAlertList.
     */
    private Boolean m_isNotificationTab;

    public CINotificationRecyclerViewAdapter(Context context, ArrayList<CIInquiryPushNotificationsResp.RtDataBean> arItemList,
                                             ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> arTravelAlertList,
                                             Boolean isNotificationTab, onRecyclerViewAdapterListener Listener) {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_arItemList = arItemList;
        m_arTravelAlertList = arTravelAlertList;
        m_isNotificationTab = isNotificationTab;
        m_Listener = Listener;
    }

    /**
     * Rebinds every row through notifyDataSetChanged. On the travel-alert tab this changes nothing
     * visible, because getItemCount reads the other list.
     */
    public void setItemList(ArrayList<CIInquiryPushNotificationsResp.RtDataBean> arItemList) {
        m_arItemList = arItemList;
        notifyDataSetChanged();
    }

    public void setTravelAlertList(ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> arTravelAlertList) {
        m_arTravelAlertList = arTravelAlertList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list for the active tab counts as zero rows, so the adapter can be built before
        // any data arrives.
        if (m_isNotificationTab) {
            return m_arItemList != null ? m_arItemList.size() : 0;
        } else {
            return m_arTravelAlertList != null ? m_arTravelAlertList.size() : 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so both tabs share one row layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_view, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemHolder.
        prepareItem((ItemHolder) holder, position);
    }

    private void prepareItem(ItemHolder holder, int position) {
        // Scale, margins and text sizes are applied again on every bind rather than once when the
        // holder is created.
        m_vScaleDef.setMargins(holder.rlNotification, 0, 0, 0, 12.3);
        m_vScaleDef.selfAdjustSameScaleView(holder.llContent, -2.0, -1.0);

        m_vScaleDef.setTextSize(10.0, holder.tvUnread);
        m_vScaleDef.setMargins(holder.tvUnread, 2, 15, 15.3, 4.3);

        m_vScaleDef.setTextSize(13.3, holder.tvDate);
        m_vScaleDef.setMargins(holder.tvDate, 14.7, 15, 15.3, 4.3);

        m_vScaleDef.setTextSize(14.7, holder.tvTitle);
        m_vScaleDef.setMargins(holder.tvTitle, 14.7, 0, 15.3, 22.3);

        m_vScaleDef.selfAdjustSameScaleView(holder.line, 1.0, -1.0);
        m_vScaleDef.setMargins(holder.ivArrow, 0.0, 0.0, 0.0, 0.0);
        if (m_isNotificationTab) {
            // position indexes the active list, and the bean is captured as final so the click
            // lambda reports this row's data.
            final CIInquiryPushNotificationsResp.RtDataBean bean = m_arItemList.get(position);
            holder.rlNotification.setOnClickListener(v -> {
                if (m_Listener != null) {
                    // isMsgRead() is called at click time, so the listener gets the bean's read
                    // state at that moment.
                    m_Listener.onClick(bean.date, bean.content, bean.inboxMessage, bean.msg_id, bean.isMsgRead());
                }
            });
            // Both branches set the badge visibility, because a recycled holder keeps whatever
            // visibility its last row left.
            if (bean.isMsgRead()) {
                holder.tvUnread.setVisibility(View.GONE);
            } else {
                holder.tvUnread.setVisibility(View.VISIBLE);
            }
            holder.tvDate.setText(bean.date);
            holder.tvTitle.setText(bean.title);
        } else {
            final CIInquiryCMSTravelAlertResp.RtDataBean bean = m_arTravelAlertList.get(position);
            // Computed once at bind time and reused by the click. "Y".equals(null) is false, so a
            // missing Is_Read counts as unread.
            boolean isRead = "Y".equals(bean.Is_Read);
            holder.rlNotification.setOnClickListener(v -> {
                if (m_Listener != null) {
                    // Travel alerts have no inbox message, so null is passed and Id serves as the
                    // message id. The badge is hidden only when a listener is set, and
                    // bean.Is_Read is left unchanged, so a later rebind shows the badge again.
                    m_Listener.onClick(bean.RevisionDate, bean.Description, null, bean.Id, isRead);
                    holder.tvUnread.setVisibility(View.GONE);
                }
            });
            // Same rule as isRead above: only the exact string "Y" hides the badge.
            if (bean.Is_Read != null && bean.Is_Read.equals("Y")) {
                holder.tvUnread.setVisibility(View.GONE);
            } else {
                holder.tvUnread.setVisibility(View.VISIBLE);
            }
            holder.tvDate.setText(bean.RevisionDate);
            holder.tvTitle.setText(bean.Title);
        }
    }

    /**
     * Single callback for both tabs. inboxMessage is null for travel alerts.
     */
    public interface onRecyclerViewAdapterListener {
        void onClick(String date, String content, InboxMessage inboxMessage, String msgId, boolean isRead);
    }

    /**
     * Looks up each child view once per inflated row, so prepareItem can reuse the references on
     * every bind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlNotification;
        LinearLayout llContent;
        TextView tvDate;
        TextView tvUnread;
        TextView tvTitle;
        View line;
        ImageView ivArrow;

        public ItemHolder(View view) {
            super(view);
            rlNotification = view.findViewById(R.id.layout_notification);
            llContent = view.findViewById(R.id.ll_content);
            tvDate = view.findViewById(R.id.tv_date);
            tvUnread = view.findViewById(R.id.tv_unread);
            tvTitle = view.findViewById(R.id.tv_title);
            line = view.findViewById(R.id.line);
            ivArrow = view.findViewById(R.id.iv_arrow);
        }
    }

}
