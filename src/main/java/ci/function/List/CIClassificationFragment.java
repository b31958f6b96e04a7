/*
 * Shows one category of menu entries in a vertical list and acts on taps by opening another
 * screen, an external browser page or a confirmation dialog. The category comes from the
 * "menu_type" argument when the layout is built, and each tap goes to SelectMenu, except id 1023,
 * which is routed through CISelectEPeriodicalManager. SelectMenu fills the shared m_intent field
 * and picks a target class, then toActivity starts that class 400 ms later through m_BaseHandler.
 * Results from login or ticket screens come back in onActivityResult and continue the 1023 flow on
 * the same manager. The manager reports progress, dialogs and navigation through
 * onEPeriodicalManagerListener.
 */
package ci.function.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.CheckInCounter.CICheckInCounterActivity;
import ci.function.CoBrandedCard.CIPersonalDiscountActivity;
import ci.function.Core.CIApplication;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.List.Adapter.CIListMenuAdapter;
import ci.function.Login.CILoginActivity;
import ci.function.Main.item.SideMenuItem;
import ci.function.SettingApis.CIApisListActivity;
import ci.function.VIPRoomInfo.CIVIPRoomInfoActivity;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIOpenWebUtil;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Objects;

public class CIClassificationFragment extends BaseFragment {

    /**
     * Found in initialLayoutComponent; setTextSizeAndLayoutParams reads it, so that method must
     * have run first or it throws a NullPointerException.
     */
    private RecyclerView m_rlvMenuItem = null;
    /**
     * Starts as an empty list, so a menu_type outside 10000–10003 leaves an empty adapter instead
     * of a missing one.
     */
    private ArrayList<SideMenuItem> m_alMenuItem = new ArrayList<>();

    /**
     * Overwritten on every SelectMenu call with the item passed in.
     */
    private SideMenuItem m_CurrClickItem = null;     // 目前點取的 item


    /**
     * Set in setOnParameterAndListener; the tap handler and onActivityResult call it without a
     * null check, so taps before that point would fail.
     */
    private CISelsctMenuManager m_SelsctMenuManager = null;
    /**
     * Delay in milliseconds applied by toActivity before starting the next Activity.
     */
    private final int TIMER_CHANGEVIEW_DELAY_TIME = 400;    //延遲400毫秒

    /**
     * Stays null until the first tap on item 1023; onActivityResult for id 1023 relies on it being
     * created by then.
     */
    private CISelectEPeriodicalManager m_selectEPeriodicalManager = null;
    /**
     * Obtained together with m_SelsctMenuManager and later passed to
     * CISelectEPeriodicalManager.getInstance.
     */
    private CISelsctMenuManager.OnSelsctMenuListener onSelsctMenuListener = null;

    /**
     * 初始化元件
     */
    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View v) {
        // Default category used when there are no arguments or the "menu_type" key is absent.
        int iMenuTypeId = 10000;

        Bundle arguments = getArguments();

        if (arguments != null) {
            iMenuTypeId = arguments.getInt("menu_type", 10000);
        }

        m_rlvMenuItem = v.findViewById(R.id.rlvlist);


        // Each case swaps the initial empty list for one built by ViewIdDef; any other id keeps
        // that empty list.
        switch (iMenuTypeId) {
            case 10000: // Service & Shopping
                m_alMenuItem = ViewIdDef.getInstance(getActivity()).getServiceAndShoppingList();
                break;
            case 10001: // Discount Message
                m_alMenuItem = ViewIdDef.getInstance(getActivity()).getDiscountMessageList();
                break;

            case 10002: // Travel Info
                m_alMenuItem = ViewIdDef.getInstance(getActivity()).getTravelInfoList();
                break;

            case 10003: // Web Resource
                m_alMenuItem = ViewIdDef.getInstance(getActivity()).getWebResourceList();
                break;
        }

    }

    /**
     * 調整layout
     * @param viewScaleDef
     */
    @Override
    protected void setTextSizeAndLayoutParams(View v, ViewScaleDef viewScaleDef) {

        // The layout manager is set even when the list is null, so the RecyclerView is configured
        // either way.
        m_rlvMenuItem.setLayoutManager(new LinearLayoutManager(getContext()));

        // A getter from ViewIdDef could return null; in that case no adapter is attached and the
        // list stays blank.
        if (m_alMenuItem != null) {
            // Passing m_onClickListener makes every row tap end up in the handler defined further
            // down.
            CIListMenuAdapter adapter = new CIListMenuAdapter(getActivity(), m_alMenuItem, m_onClickListener);
            m_rlvMenuItem.setAdapter(adapter);
        }
    }

    /**
     * 設定參數或Listener
     *
     */
    @Override
    protected void setOnParameterAndListener(View v) {
        // Select Menu 的管理者，實作事件寫在 CISelsctMenuManager
        m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener = CISelsctMenuManager.getSelectMenuListener());
    }

    /**
     * 當語系更動時，若View裡面有Text必須要更新的，設定到此Function
     */
    @Override
    public void onLanguageChangeUpdateUI() {

    }

    /**
     * 註冊Fragment
     *
     * @param fragmentManager fragmentManager
     */
    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    /**
     * 取得 Layout Resource ID
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_menu_list;
    }


    /**
     * menu list 的 item click event 實作
     */
    private CIListMenuAdapter.onRecyclerViewAdapterListener m_onClickListener = new CIListMenuAdapter.onRecyclerViewAdapterListener() {
        // Id 1023 does not go through SelectMenu; it records the item on the menu manager, so
        // onActivityResult can fetch it again through getCurrtem, and then starts the manager's
        // first request.
        @Override
        public void onClick(SideMenuItem item) {

            if (item.iId == 1023) {
                m_SelsctMenuManager.setCurrtem(item);
                // A manager is requested on each tap, with this fragment's listener for UI work
                // and the shared menu listener.
                m_selectEPeriodicalManager = CISelectEPeriodicalManager.getInstance(requireContext(), onEPeriodicalManagerListener, onSelsctMenuListener);
                m_selectEPeriodicalManager.sendInquiryEPeriodicalIP();

            } else {
                // getContext() can be null if the fragment is detached, and SelectMenu calls
                // context.getString at once.
                SelectMenu(getContext(), item);
            }

        }
    };


    /**
     * 執行動作（轉到其它 Activity 或執行其它動作）
     *
     * @param context :
     * @param item    :
     */
    public void SelectMenu(Context context, SideMenuItem item) {

        // Records the tapped item, then builds a fresh Intent that always carries the item id as
        // "Menu_ViewId".
        m_CurrClickItem = item;
        int iId = item.iId;
        String title = context.getString(item.iNameResId);

        // The target class defaults to null; cases that only show a dialog or open a browser leave
        // it null, so the final toActivity call starts nothing.
        ChangeUiSetting modifyUiSetting = new ChangeUiSetting();

        m_intent = new Intent();
        m_intent.putExtra("Menu_ViewId", iId);

        new CIOpenWebUtil(context);

        // For example, tapping 1020 sets clazz to CICheckInCounterActivity, and 400 ms later it
        // starts with request code 0 and the extra Menu_ViewId=1020.
        switch (iId) {
            case 1004:
                setupUIChangeSetting(modifyUiSetting, CIContainerActivity.class);
                m_intent.putExtra("Activity_title", title);
                break;
            case 1006:
                // No in-app screen opens here; CIApplication.openSkyBoutique handles the action
                // itself.
                setupUIChangeSetting(modifyUiSetting, null);

                CIApplication.openSkyBoutique(context);

                break;
            case 1014:
                setupUIChangeSetting(modifyUiSetting, null);
                // Confirm replaces m_intent with an ACTION_VIEW intent for the configured URL and
                // starts it from the given context; Cancel does nothing.
                CIAlertDialog dialog_02 = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        Uri uri = Uri.parse(context.getString(R.string.officailwebsite_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {
                    }
                });

                dialog_02.uiSetConfirmText(context.getString(R.string.confirm));
                dialog_02.uiSetCancelText(context.getString(R.string.cancel));
                dialog_02.uiSetContentText(context.getString(R.string.open_officailwebsite_alert));
                dialog_02.show();
                break;
            case 1015:
                setupUIChangeSetting(modifyUiSetting, null);
                CIAlertDialog dialog_03 = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        Uri uri = Uri.parse(context.getString(R.string.emall_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);

                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {

                    }
                });

                dialog_03.uiSetConfirmText(context.getString(R.string.confirm));
                dialog_03.uiSetCancelText(context.getString(R.string.cancel));
                dialog_03.uiSetContentText(context.getString(R.string.cobranded_personal_discount_reservation_promotion_message));
                dialog_03.show();
                break;
            // 1016 and 1023 fall through with no target class, so the call after the switch starts
            // nothing.
            case 1016:
                break;

            case 1017:
                // Confirm adds the web view extras to whatever m_intent holds when the button is
                // pressed, then schedules CIWithoutInternetActivity with request code 0.
                CIAlertDialog dialog_04 = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        m_intent.putExtra("Webview_Title", context.getString(R.string.tab_wifi_onboard));
                        m_intent.putExtra("Webview_URL", context.getString(R.string.tab_wifi_onboard_url));
                        m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                        toActivity(CIWithoutInternetActivity.class, 0, m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {

                    }
                });

                dialog_04.uiSetConfirmText(context.getString(R.string.confirm));
                dialog_04.uiSetCancelText(context.getString(R.string.cancel));
                dialog_04.uiSetContentText(context.getString(R.string.wifi_onboard_alert));
                dialog_04.show();

                break;
            case 1019:
                setupUIChangeSetting(modifyUiSetting, null);
                CIAlertDialog dialog_06 = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        Uri uri = Uri.parse(context.getString(R.string.mandrin_officailwebsite_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {

                    }
                });

                dialog_06.uiSetConfirmText(context.getString(R.string.confirm));
                dialog_06.uiSetCancelText(context.getString(R.string.cancel));
                dialog_06.uiSetContentText(context.getString(R.string.open_mandrin_officailwebsite_alert));
                dialog_06.show();
                break;
            case 1020:
                setupUIChangeSetting(modifyUiSetting, CICheckInCounterActivity.class);
                break;
            case 1021:
                setupUIChangeSetting(modifyUiSetting, CIVIPRoomInfoActivity.class);
                break;
            case 1022:
                // The extras can be put before or after setupUIChangeSetting, because the Intent
                // is only used by the toActivity call after the switch.
                m_intent.putExtra("Webview_Title", context.getString(R.string.menu_title_subscribe_promo_msg));
                m_intent.putExtra("Webview_URL", context.getString(R.string.menu_title_subscribe_promo_msg_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);

                setupUIChangeSetting(modifyUiSetting, CIWithoutInternetActivity.class);
                break;

                case 1023:
                    break;

                case 1302: // 開啟 航空相關合作 Web

                setupUIChangeSetting(modifyUiSetting, CIWithoutInternetActivity.class);

                m_intent.putExtra("Webview_Title", context.getString(R.string.tab_credit_card_cooperation));
                m_intent.putExtra("Webview_URL", context.getString(R.string.tab_credit_card_cooperation_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                break;

            case 1303: // 開啟 APIS 繕打頁面
                setupUIChangeSetting(modifyUiSetting, CIApisListActivity.class);
                break;

            case 1304: // 開啟 自由搭機商務會員 頁面
                setupUIChangeSetting(modifyUiSetting, CIPersonalDiscountActivity.class);
                break;

            case 1305: // 直接轉到 產生兌換券 網址
                setupUIChangeSetting(modifyUiSetting, null);
                CIAlertDialog dialog_07 = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        Uri uri = Uri.parse(context.getString(R.string.tab_cobranded_card_ticket_web));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {

                    }
                });

                dialog_07.uiSetConfirmText(context.getString(R.string.confirm));
                dialog_07.uiSetCancelText(context.getString(R.string.cancel));
                dialog_07.uiSetContentText(context.getString(R.string.open_cobranded_card_ticket_web_alert));
                dialog_07.show();
                break;

            case 1306: // 申辦聯名卡 功能
                setupUIChangeSetting(modifyUiSetting, CIContainerActivity.class);
                m_intent.putExtra("Activity_title", title);
                break;
        }

        // Runs for every case; when clazz is null the delayed call returns without starting
        // anything.
        toActivity(modifyUiSetting.clazz, modifyUiSetting.requestCode, m_intent);
    }

    /**
     * Always sets request code 0, so screens opened from SelectMenu come back to onActivityResult
     * with requestCode 0.
     */
    private void setupUIChangeSetting(ChangeUiSetting uiSetting, Class clazz) {
        if (uiSetting == null)
            return;

        uiSetting.clazz = clazz;
        uiSetting.requestCode = 0;
    }

    /**
     * The Runnable keeps the Intent instance passed in, so later reassignments of m_intent do not
     * change a start that is already scheduled.
     */
    public void toActivity(Class clazz, int requestCode, Intent intent) {
        // Scheduled on m_BaseHandler, so removeOtherHandleMessage drops any start that has not run
        // yet.
        m_BaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeActivityForResult(clazz, requestCode, intent);
            }
        }, TIMER_CHANGEVIEW_DELAY_TIME);
    }


    private void changeActivityForResult(Class clazz, int requestCode, Intent intent) {
        // A null class means the menu action needs no new screen.
        if (clazz == null) return;

        // setClass keeps the extras already on the Intent; requireNonNull throws if the fragment
        // has detached within the 400 ms delay.
        intent.setClass(Objects.requireNonNull(getContext()), clazz);
        startActivityForResult(intent, requestCode);
        // Slide-in-from-right and slide-out-to-left animation for the new screen.
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * Holds the target class and request code chosen by the switch in SelectMenu until toActivity
     * is called.
     */
    class ChangeUiSetting {
        Class clazz = null;
        int requestCode = 0;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * that thread runs the delayed starts.
     */
    private Handler m_BaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 9999 ends the whole process through System.exit(0); other codes go to
            // bOtherHandleMessage first.
            if (msg.what == 9999) {
                System.exit(0);
            } else if (!bOtherHandleMessage(msg)) {
                // Handler's own handleMessage does nothing, so messages no one handles are
                // dropped.
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // No extra messages are handled here, so every code other than 9999 reaches
        // super.handleMessage.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
        // A null token clears every pending Runnable and message on this handler, scheduled
        // Activity starts included.
        m_BaseHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Goto next Activity will set into this Intent.
     */
    private Intent m_intent = null;    // 下一頁的 Intent

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays 0 when the returned Intent is null.
        int iMenuId = 0;

        if (data != null){
            iMenuId = data.getIntExtra("Menu_ViewId", 0);

            if(iMenuId == 1023 ) {
                // Stores the negation of "EPeriodicalIsLogin"; if the extra is missing it reads
                // false, so the manager is told true.
                m_selectEPeriodicalManager.setIsCustomerLogin(!data.getBooleanExtra("EPeriodicalIsLogin",false));

                // Results coming from the login screen either request a token or run the
                // trip-by-card inquiry, depending on the flag set just above.
                if (data.getBooleanExtra("EPeriodicalIsFromLogin",false)) {
                    if (m_selectEPeriodicalManager.getIsCustomerLogin()) {
                        m_selectEPeriodicalManager.sendInquiryEPeriodicalToken();
                    } else {
                        m_selectEPeriodicalManager.sendInquiryTripByCardForEPeriodical();
                    }
                } else {
                    if(m_selectEPeriodicalManager.getIsCustomerLogin()){
                        m_selectEPeriodicalManager.sendInquiryEPeriodicalToken();
                    }else{
                        // Expects a non-empty itinerary list; only the first entry's Pnr_Id and
                        // Token are used, together with the passenger names from the extras.
                        ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfoArray         = (ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo>) data.getSerializableExtra("EPeriodicalSelectItineraryInfo");
                        String eQualifiedPAXFirstName       = data.getStringExtra("EPeriodicalFirstName");
                        String eQualifiedPAXLastName        = data.getStringExtra("EPeriodicalLastName");
                        m_selectEPeriodicalManager.savePNRInSpf(itineraryInfoArray.get(0).Pnr_Id, eQualifiedPAXFirstName, eQualifiedPAXLastName);
                        m_selectEPeriodicalManager.goToEPeriodicalView(null, itineraryInfoArray.get(0).Token);
                    }
                }
                // Returning here skips the result-code check below for every result tagged 1023.
                return;
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // 203 is the request code used by changeToLoginView and changeToInputTickView.
            if(requestCode == 203 || requestCode == 212 ) {
                if (iMenuId == 1023){
                    m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
                }
            }
        }
    }

    /**
     * Lets the e-periodical manager drive this fragment's UI: progress and alert dialogs go to the
     * base class helpers, and navigation starts CIEPeriodicalActivity or CILoginActivity.
     */
    private final CISelectEPeriodicalManager.OnEPeriodicalManagerListener onEPeriodicalManagerListener = new CISelectEPeriodicalManager.OnEPeriodicalManagerListener() {

        @Override
        public void showViewProgressDialog() {
            showProgressDialog();
        }

        @Override
        public void hideViewProgressDialog() {
            hideProgressDialog();
        }

        @Override
        public void showViewDialog(String message, String confirmString, String cancelString) {
            showDialog(message, confirmString, cancelString);
        }

        @Override
        public void showViewDialog(String message, String confirmString, String cancelTitle, String cancelString, CIAlertDialog.OnAlertMsgDialogListener onAlertMsgDialogListener) {
            showDialog(message, confirmString, cancelTitle, cancelString, onAlertMsgDialogListener);
        }

        @Override
        public void changeToEPeriodicalView(boolean isCustomer, String sdkToken) {
            // The customer-login flag sent along is read from the manager, not from the isCustomer
            // argument.
            Intent m_changeIntent = new Intent(getContext(), CIEPeriodicalActivity.class);
            m_changeIntent.putExtra("EPeriodicalIsCustomerLogin", m_selectEPeriodicalManager.getIsCustomerLogin());
            m_changeIntent.putExtra("EPeriodicalSDKToken", sdkToken);

            // Started without a request code, so closing this screen does not call
            // onActivityResult.
            startActivity(m_changeIntent);
            requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void changeToLoginView() {
            Intent m_changeIntent = new Intent();
            // Tagging the request with 1023 and request code 203 marks the login as part of the
            // 1023 flow for onActivityResult.
            m_changeIntent.putExtra("Menu_ViewId", 1023);
            m_changeIntent.setClass(requireContext(), CILoginActivity.class);

            m_changeIntent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_MEMBER.name());
            startActivityForResult(m_changeIntent, 203);
            requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void changeToInputTickView() {
            Intent m_changeIntent = new Intent();
            m_changeIntent.putExtra("Menu_ViewId", 1023);
            m_changeIntent.setClass(requireContext(), CILoginActivity.class);

            // A logged-in session whose login type is exactly "DynastyFlyer" gets the
            // retrieve-only mode; every other case gets the full retrieve mode.
            if(CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")){
                m_changeIntent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE.name());
            }else{
                m_changeIntent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
            }

            startActivityForResult(m_changeIntent, 203);
            requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    };
}
