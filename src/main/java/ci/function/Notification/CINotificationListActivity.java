/*
 * Shows two tabbed lists: push notifications and travel advisories. Push notifications merge
 * server records with the Marketing Cloud SDK inbox into one list, sorted newest first.
 * setOnParameterAndListener starts both queries; their callbacks fill the adapters. Marking read
 * and deleting go through the update/delete presenter or the SDK inbox manager, and every update
 * or delete result triggers a fresh query, so the shown list is always rebuilt rather than edited
 * in place. The detail and select screens are opened for a result, and onActivityResult uses the
 * request code to decide whether to reload or delete.
 */
package ci.function.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.Notification.Adapter.CINotificationRecyclerViewAdapter;
import ci.function.Notification.Adapter.CINotifySelectItem;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ui.view.TwoItemNavigationBar;
import ci.ws.Models.CIInquiryCMSTravelAlertModel;
import ci.ws.Models.CIInquiryPushNotificationsModel;
import ci.ws.Models.CIUpdateDeleteNotificationsModel;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp;
import ci.ws.Models.entities.CIInquiryPushNotificationsItem;
import ci.ws.Models.entities.CIInquiryPushNotificationsResp;
import ci.ws.Models.entities.CIInquiryPushNotificationsResp.RtDataBean;
import ci.ws.Models.entities.CIUpdateDeleteNotificationsResp;
import ci.ws.Presenter.CIInquiryCMSTravelAlertPresenter;
import ci.ws.Presenter.CIInquiryPushNotificationsPresenter;
import ci.ws.Presenter.CIUpdateDeleteNotificationsPresenter;

import com.miletra.mobile30.CINotiflyItem;
import com.miletra.mobile30.R;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CINotificationListActivity extends BaseActivity implements TwoItemNavigationBar.ItemClickListener {
    /**
     * Request code for the detail screen; it is used only for unread items, so coming back reloads
     * the list to show the new read state.
     */
    public static final int NotifyRead_REQUEST_CODE = 101;
    /**
     * Request code for the multi-select delete screen; its result carries the checked items to
     * deleteItem.
     */
    public static final int NotifySelect_REQUEST_CODE = 102;
    private NavigationBar.onNavigationbarInterface m_interFace;

    private NavigationBar m_Navigationbar = null;
    private RecyclerView m_rvNotification = null;
    private CINotificationRecyclerViewAdapter m_adapter = null;
    private MarketingCloudSdk sdk = null;
    /**
     * Server notifications plus SDK inbox messages appended by prepareData; this reference is
     * replaced on each successful query, not filled in place.
     */
    private ArrayList<RtDataBean> m_arNotification = new ArrayList<>();

    /**
     * True while the notification tab is visible. It decides which read call and which reload run
     * for a clicked or returned item.
     */
    private boolean m_bNotification = true;
    private FrameLayout m_flTabItem = null;
    private TwoItemNavigationBar m_tabbar = null;
    private RecyclerView m_rvTravelAlert = null;
    private ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> m_arTravelAlerts = new ArrayList<>();
    private CINotificationRecyclerViewAdapter m_travleAlertAdapter = null;

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.flight_notification);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onLeftMenuClick() {
            // Index 0 is mark all read and index 1 is delete, matching the which check below.
            final String[] items = new String[]{getString(R.string.notify_read), getString(R.string.notify_delete)};
            AlertDialog.Builder builder = new AlertDialog.Builder(CINotificationListActivity.this);
            builder.setItems(items, (dialog, which) -> {
                // An empty list makes both choices do nothing, so the select screen is never
                // opened with no items.
                if (m_arNotification != null && !m_arNotification.isEmpty()) {
                    if (which == 0) {
                        setReadAll();
                    } else {
                        changeToDelete();
                    }
                }
            });
            builder.show();
        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }
    };

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = findViewById(R.id.toolbar);
        m_rvNotification = findViewById(R.id.rv_content);
        m_rvTravelAlert = findViewById(R.id.rv_travel_alert);
        m_flTabItem = findViewById(R.id.fl_select);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef m_ViewDef) {
        m_ViewDef.selfAdjustAllView(findViewById(R.id.root));
        //notifications
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_rvNotification.getLayoutParams();
        params.topMargin = m_ViewDef.getLayoutHeight(19);
        m_rvNotification.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters get the same two lists and the same click listener; only the boolean
        // differs, true here for the notification list and false below for the travel alert list.
        m_adapter = new CINotificationRecyclerViewAdapter(this, m_arNotification, m_arTravelAlerts, true, m_onRecyclerViewAdapterListener);
        m_rvNotification.setAdapter(m_adapter);
        //travel alerts
        RelativeLayout.LayoutParams travelParams = (RelativeLayout.LayoutParams) m_rvTravelAlert.getLayoutParams();
        travelParams.topMargin = m_ViewDef.getLayoutHeight(19);
        m_rvTravelAlert.setLayoutManager(new LinearLayoutManager(this));
        m_travleAlertAdapter = new CINotificationRecyclerViewAdapter(this, m_arNotification, m_arTravelAlerts, false, m_onRecyclerViewAdapterListener);
        m_rvTravelAlert.setAdapter(m_travleAlertAdapter);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_interFace.showEditButton();
        // One progress dialog covers both queries below. They run in parallel, and each callback
        // hides it on success or error.
        showProgressDialog();
        sdk = CIApplication.getMarketingCloudSdk();
        CIInquiryPushNotificationsPresenter.getInstance(m_NotificationsListener).InquiryPushNotificationsWS();
        CIInquiryCMSTravelAlertPresenter.getInstance(m_TravelAlertListener).InquiryTravelAlertFormsWS();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notification_list;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        m_tabbar = TwoItemNavigationBar.newInstance(getString(R.string.flight_notification), getString(R.string.travel_advisory));
        m_tabbar.setListener(this);
        // Opening from a pop-up message starts on the travel advisory tab. The selection is
        // deferred with post so it runs later on the UI thread, not before the bar has been added
        // by the transaction below.
        if (getIntent().getBooleanExtra("FromPoPMsg", false)) {
            m_flTabItem.post(() -> m_tabbar.setSelectType(TwoItemNavigationBar.EInitItem.RIGHT));
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(m_flTabItem.getId(), m_tabbar);
        // The state-loss variant does not throw if this runs after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as leaving the select screen without returning data, deletes
        // nothing.
        if (requestCode == NotifySelect_REQUEST_CODE) {
            if (data != null) {
                CINotifySelectItem notifySelectItem = (CINotifySelectItem) data.getSerializableExtra("NotifySelectItem");
                deleteItem(notifySelectItem);
            }
        } else if (requestCode == NotifyRead_REQUEST_CODE) {
            // The reload follows the visible tab, since that is the tab the detail screen was
            // opened from.
            if (m_bNotification) {
                queryNotify();
            } else {
                refreshTravelAlertList();
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_left_bg) {
            // Tapping the tab that is already shown returns early, so the edit button and
            // visibility are not reset again.
            if (m_bNotification) {
                return;
            }

            m_bNotification = true;
            // The edit button, which opens the read/delete menu, is shown only on the notification
            // tab because those actions act on m_arNotification alone.
            m_interFace.showEditButton();
            m_rvNotification.setVisibility(View.VISIBLE);
            m_rvTravelAlert.setVisibility(View.GONE);
        } else if (id == R.id.rl_right_bg) {
            if (!m_bNotification) {
                return;
            }
            m_bNotification = false;
            m_interFace.hideEditButton();
            m_rvTravelAlert.setVisibility(View.VISIBLE);
            m_rvNotification.setVisibility(View.GONE);
        }
    }

    private CINotificationRecyclerViewAdapter.onRecyclerViewAdapterListener m_onRecyclerViewAdapterListener = new CINotificationRecyclerViewAdapter.onRecyclerViewAdapterListener() {
        @Override
        public void onClick(String date, String content, InboxMessage inboxMessage, String msg_id, boolean isRead) {
            Intent intent = new Intent(CINotificationListActivity.this, CINotificationDetailActivity.class);
            Bundle b = new Bundle();
            // SDK inbox items are marked read through the SDK and open their URL. Server items are
            // marked read through a web service and show their content as HTML.
            if (inboxMessage != null) {
                if (!isRead) {
                    sdk.getInboxMessageManager().setMessageRead(inboxMessage);
                }
                b.putString("NotificationType", "OpenURL");
                b.putString("NotificationUrl", inboxMessage.url());
            } else {
                if (!isRead) {
                    if (m_bNotification) {
                        setWsRead(msg_id);
                    } else {
                        setTravelAlertRead(msg_id);
                    }
                }

                b.putString("NotificationType", "LoadCustomHTML");
                b.putString("NotificationUrl", content);
            }
            b.putString("NotificationDate", date);
            intent.putExtras(b);
            // Unread items open for a result so the list reloads on return; already read items
            // need no reload.
            if (isRead) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, NotifyRead_REQUEST_CODE);
            }
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    };

    private void sortInboxMessage() {
        // Sorts in descending order by comparing date strings. This works because the yyyy-MM-dd
        // HH:mm format puts larger units first, so "… 09:05" sorts before "… 08:59".
        Collections.sort(m_arNotification, (o1, o2) -> o2.date.compareTo(o1.date));
    }

    private void changeToDelete() {
        // Builds a serializable copy of every row for the select screen. An empty inboxMessageId
        // marks a server record, and deleteItem later uses that to route each delete.
        ArrayList<CIInquiryPushNotificationsItem> childList = new ArrayList<>();
        for (CIInquiryPushNotificationsResp.RtDataBean rtDataBean : m_arNotification) {
            CIInquiryPushNotificationsItem item = new CIInquiryPushNotificationsItem();
            item.msg_id = rtDataBean.msg_id;
            item.title = rtDataBean.title;
            if (rtDataBean.inboxMessage != null) {
                item.inboxMessageId = rtDataBean.inboxMessage.id();
            } else {
                item.inboxMessageId = "";
            }
            childList.add(item);
        }
        Intent intent = new Intent(this, CINotifySelectItemActivity.class);
        intent.putExtra("NotifySelectItem", new CINotifySelectItem(childList));
        startActivityForResult(intent, NotifySelect_REQUEST_CODE);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onReceivePushNotification(CINotiflyItem notiflyItem) {
        super.onReceivePushNotification(notiflyItem);
        // A push arriving while this screen is open triggers a fresh query so the new message
        // shows up.
        queryNotify();
    }

    private void queryNotify() {
        CIInquiryPushNotificationsPresenter.getInstance(m_NotificationsListener).InquiryPushNotificationsWS();
    }

    private void refreshNotifyData() {
        // The SDK may not have been assigned yet, for example when a callback arrives before
        // setOnParameterAndListener has stored it.
        if (sdk == null) {
            sdk = CIApplication.getMarketingCloudSdk();
        }

        // The count logging is wrapped so that any exception from the inbox manager cannot stop
        // the list from being built.
        try {
            CIApplication.logMarketingCloudState(
                    "total:" + sdk.getInboxMessageManager().getMessageCount() + "; " +
                            "read:" + sdk.getInboxMessageManager().getReadMessageCount() + "; " +
                            "unread:" + sdk.getInboxMessageManager().getUnreadMessageCount()
            );
        } catch (Exception ex) {
            // do nothing
        }

        for (CIInquiryPushNotificationsResp.RtDataBean item : m_arNotification) {

            // Server dates are read as GMT and reformatted in the device's default zone with the
            // same pattern. For example, 08:30 GMT becomes 16:30 on a device in a UTC+8 zone. Rows
            // that fail to parse are logged and keep their original string.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));

            try {
                Date oldDate = formatter.parse(item.date);
                long time = oldDate.getTime();
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                item.date = formatter.format(time);
            } catch (Exception e) {
                Log.d("Push Notification", "transfer date error: " + e.toString());
            }

        }

        // Inbox messages are merged after the date conversion above, so their locally formatted
        // dates are not shifted a second time.
        if (sdk != null && sdk.getInboxMessageManager() != null) {
            List<InboxMessage> inboxMessageList = sdk.getInboxMessageManager().getMessages();
            prepareData(m_arNotification, inboxMessageList);
        } else {
            prepareData(m_arNotification, null);
        }

        sortInboxMessage();
        // The adapter gets the merged, sorted list only after all of the steps above have
        // finished.
        m_adapter.setItemList(m_arNotification);
    }

    /**
     * Appends one row per SDK inbox message that has a send date to the server list, then makes
     * the result the current notification list. msg_id is left empty because the attached
     * inboxMessage identifies these rows. When either list is null, nothing is merged and
     * m_arNotification is left unchanged.
     */
    public void prepareData(ArrayList<RtDataBean> ar_astonWS, List<InboxMessage> ar_sdkSingleMessage) {
        if (ar_astonWS != null && ar_sdkSingleMessage != null) {
            RtDataBean temp;
            // Formats with the default zone, the same way the server dates were rewritten in
            // refreshNotifyData, so both kinds of row sort on the same clock.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (InboxMessage sdkSingleMessage : ar_sdkSingleMessage) {
                if (sdkSingleMessage != null) {
                    if (sdkSingleMessage.sendDateUtc() != null) {

                        temp = new RtDataBean();
                        temp.msg_id = "";
                        temp.title = sdkSingleMessage.subject();
                        temp.content = sdkSingleMessage.subject();
                        Date date = sdkSingleMessage.sendDateUtc();
                        temp.date = formatter1.format(date);
                        temp.inboxMessage = sdkSingleMessage;
                        ar_astonWS.add(temp);
                    }
                }
            }
            m_arNotification = ar_astonWS;
        }else{
            //A null result has occurred, handle the error
            Log.e("prepareData", "Input lists are null");
        }
    }

    private void setReadAll() {
        ArrayList<String> m_arReadA = new ArrayList<>();

        // Server items still flagged "N" are collected for one batch update. SDK items are marked
        // read immediately, one at a time.
        for (RtDataBean item : m_arNotification) {
            if (item.inboxMessage == null) {
                if (TextUtils.equals("N", item.is_read)) {
                    m_arReadA.add(item.msg_id);
                }
            } else {
                if (!item.inboxMessage.read()) {
                    sdk.getInboxMessageManager().setMessageRead(item.inboxMessage);
                }
            }
        }

        // With no server items to update, the list is re-queried directly, so SDK read changes are
        // still shown.
        if (m_arReadA.size() > 0) {
            CIUpdateDeleteNotificationsPresenter.getInstance(m_UpdateDeleteNotificationsListener).UpdateDeleteNotificationsWS(m_arReadA, CIUpdateDeleteNotificationsModel.UpdateType.update);
        } else {
            queryNotify();
        }
    }

    private void setWsRead(String msgId) {
        ArrayList<String> msgIdListA = new ArrayList<>();
        msgIdListA.add(msgId);
        // A single-item update. The update/delete callback re-queries the list when it finishes.
        CIUpdateDeleteNotificationsPresenter.getInstance(m_UpdateDeleteNotificationsListener).UpdateDeleteNotificationsWS(msgIdListA, CIUpdateDeleteNotificationsModel.UpdateType.update);
    }

    private void deleteItem(CINotifySelectItem notifySelectItem) {
        ArrayList<String> m_DeleteIdA = new ArrayList<>();
        // Only checked items are deleted. Items with an inbox id are removed through the SDK, and
        // the rest are batched for the delete web service.
        for (CIInquiryPushNotificationsItem item : notifySelectItem.getChildList()) {
            if (item.isChecked) {
                if (TextUtils.isEmpty(item.inboxMessageId)) {
                    m_DeleteIdA.add(item.msg_id);
                } else {
                    sdk.getInboxMessageManager().deleteMessage(item.inboxMessageId);
                }
            }
        }
        // When no server deletions are needed, a query is still made so that SDK-only deletions
        // refresh the list.
        if (m_DeleteIdA.size() > 0) {
            CIUpdateDeleteNotificationsPresenter.getInstance(m_UpdateDeleteNotificationsListener).UpdateDeleteNotificationsWS(m_DeleteIdA, CIUpdateDeleteNotificationsModel.UpdateType.delete);
        } else {
            queryNotify();
        }
    }

    private void refreshTravelAlertList() {
        m_arTravelAlerts.clear();
        // Replaces the field with the presenter's list rather than refilling the old one.
        m_arTravelAlerts = CIInquiryCMSTravelAlertPresenter.getInstance(m_TravelAlertListener).getTravelAlertList();
        m_travleAlertAdapter.setTravelAlertList(m_arTravelAlerts);
    }

    private void setTravelAlertRead(String formId) {
        // The read flag is updated through the presenter, and the local list is then refreshed
        // from it.
        CIInquiryCMSTravelAlertPresenter.getInstance(m_TravelAlertListener).updateTravelAlertIsRead(formId);
        refreshTravelAlertList();
    }

    CIInquiryPushNotificationsModel.CallBack m_NotificationsListener = new CIInquiryPushNotificationsModel.CallBack() {
        @Override
        public void onSuccess(String resCode, String resMsg, CIInquiryPushNotificationsResp resp) {
            hideProgressDialog();
            // The server list replaces the current list and is merged with the SDK inbox inside
            // refreshNotifyData.
            m_arNotification = resp.rt_data;
            refreshNotifyData();
        }

        @Override
        public void onError(String resCode, String resMsg) {
            hideProgressDialog();
            // On error the server rows are dropped, but the SDK inbox is still merged in, so the
            // list can show inbox messages alone.
            m_arNotification.clear();
            refreshNotifyData();
            // The error message is shown only when nothing at all can be listed.
            if (m_arNotification.size() <= 0) {
                showDialog("", resMsg);
            }
        }
    };

    CIUpdateDeleteNotificationsModel.CallBack m_UpdateDeleteNotificationsListener = new CIUpdateDeleteNotificationsModel.CallBack() {
        @Override
        public void onSuccess(String resCode, String resMsg, CIUpdateDeleteNotificationsResp resp) {
            hideProgressDialog();
            queryNotify();
        }

        @Override
        public void onError(String resCode, String resMsg) {
            hideProgressDialog();
            queryNotify();
        }
    };

    CIInquiryCMSTravelAlertModel.CallBack m_TravelAlertListener = new CIInquiryCMSTravelAlertModel.CallBack() {
        @Override
        public void onSuccess(String resCode, String resMsg, CIInquiryCMSTravelAlertResp resp) {
            hideProgressDialog();
            // The response data goes straight to the travel alert adapter and is not copied into
            // m_arTravelAlerts.
            m_travleAlertAdapter.setTravelAlertList(resp.rt_data);
        }

        @Override
        public void onError(String resCode, String resMsg) {
            hideProgressDialog();
            m_arTravelAlerts.clear();
            // On error the presenter's own travel alert list is used, and the dialog appears only
            // when that list is empty too.
            refreshTravelAlertList();
            if (m_arTravelAlerts.size() <= 0) {
                showDialog("", resMsg);
            }
        }
    };
}
