/*
 * Routes a tapped side menu item to its destination. SelectMenu reads the item's numeric id, the
 * login state from CIApplication and trip or home status from CIPNRStatusManager, fills a shared
 * Intent with extras, and picks a target class that setupUIChangeSetting pairs with a request code
 * inside a ChangeUiSetting. It then hands class, code and intent to the registered listener. Some
 * ids instead build a confirmation dialog whose confirm handler opens a browser or web view later.
 * One shared instance also carries data set by other screens (boarding pass, e-wallet request,
 * check-in list, find-my-booking flag) into the next selection.
 */
package ci.function.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.CheckInCounter.CICheckInCounterActivity;
import ci.function.Checkin.CICheckInActivity;
import ci.function.CoBrandedCard.CIPersonalDiscountActivity;
import ci.function.Core.CIApplication;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.HomePage.CIMainCheckInFragment;
import ci.function.HomePage.CIMainNoTicketFragment;
import ci.function.Login.CILoginActivity;
import ci.function.Main.item.SideMenuItem;
import ci.function.SettingApis.CIApisListActivity;
import ci.function.ShareLocation.CIShareLocationActivity;
import ci.function.Signup.CIBecomeDynastyFlyerActivity;
import ci.function.VIPRoomInfo.CIVIPRoomInfoActivity;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;
import ci.ui.object.CIOpenWebUtil;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.item.CIHomeStatusEntity;
import ci.ws.Models.CIMarkDeviceAgreementModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CIEWalletReq;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds menu routing state as a singleton reached through getInstance; fields set between
 * selections through the setters are read, and some consumed, by the next SelectMenu call.
 */
public class CISelsctMenuManager {

    /**
     * Shared instance created lazily by getInstance and read directly by the static
     * getSelectMenuListener.
     */
    private static CISelsctMenuManager m_Instance;
    /**
     * Receiver of every navigation and dialog request; replaced on each getInstance call, and read
     * when a dialog's confirm handler runs, not when the dialog is built.
     */
    private OnSelsctMenuListener m_Listener;

    /**
     * One-shot e-wallet request set via setEWalletReq; case 1100 passes it to the boarding pass
     * fragment and then clears it, so it applies to a single selection only.
     */
    private CIEWalletReq m_EWalletReq;
    /**
     * One-shot boarding pass response set via setBoardPassResp; in case 1100 a non-null value
     * alone is enough to skip the login redirect, and that case clears it afterwards.
     */
    private CIBoardPassResp m_BoardPassResp;
    /**
     * Check-in passengers, filled by setCheckInList or overwritten in case 1002 from the home
     * status; it is never cleared here, so it survives across selections and is sent again by
     * later 1002 or 1023 selections.
     */
    private ArrayList<CICheckInPax_InfoEntity> m_arCheckInList;
    /**
     * Boxed flag saying check-in data came from find my booking; SelectMenu and the getter unbox
     * it, so it must never be set to null. Case 1002 resets it to false after using it, while case
     * 1023 leaves it set.
     */
    private Boolean m_bCPRfromFindMyBooking;
    /**
     * Only stored and returned through its getter and setter; nothing else in this class reads it.
     */
    private Boolean m_bCheckInBackHome;

    /**
     * Item being handled; setupUIChangeSetting reads its id to choose request code 208, so
     * SelectMenu stores it before any case runs.
     */
    private SideMenuItem m_CurrClickItem;
    /**
     * Intent shared between SelectMenu and the dialog confirm handlers; recreated at the start of
     * every selection, and replaced by a browser intent when some confirm handlers run.
     */
    private Intent m_intent;

    /**
     * Callbacks the host screen implements; SelectMenu drives navigation and dialogs only through
     * these.
     */
    public interface OnSelsctMenuListener {
        void showProgressDialog();

        void hideProgressDialog();

        /**
         * Called once at the end of every SelectMenu and from some confirm handlers; clazz is null
         * with requestCode 0 when a case only shows a dialog, opens an external page or matches no
         * id, so implementations must accept a null class.
         */
        void toActivity(Class clazz, int requestCode, Intent intent);

        /**
         * Used for most confirmation dialogs; the share location prompt in case 1026 calls show on
         * the dialog itself instead.
         */
        void showDialog(CIAlertDialog alertDialog);
    }

    /**
     * Creates the instance on first use and always swaps in the given listener, so the most recent
     * caller receives all later callbacks, including those from dialogs opened through an earlier
     * caller.
     */
    public static CISelsctMenuManager getInstance(OnSelsctMenuListener Listener) {
        if (m_Instance == null) {
            m_Instance = new CISelsctMenuManager();
        }
        m_Instance.m_Listener = Listener;
        return m_Instance;
    }

    /**
     * Starts with no listener, no carried data and both flags false; getInstance is the path that
     * shares one instance across screens.
     */
    public CISelsctMenuManager() {
        m_Listener      = null;

        m_EWalletReq        = null;
        m_BoardPassResp     = null;
        m_arCheckInList     = null;
        // Both Boolean fields start as false so the later unboxing in SelectMenu and the getters
        // does not meet null.
        m_bCPRfromFindMyBooking = m_bCheckInBackHome = false;

        m_CurrClickItem = null;
        m_intent        = null;
    }

    /**
     * Decides where a tapped item leads and ends with one toActivity call, with no early return.
     * Each case either sets the target through setupUIChangeSetting and adds extras, or leaves the
     * target null and shows a dialog. Example: a guest picks item 1101 with no trip data, so the
     * extras set login mode FIND_MYBOOKING_MEMBER and a toast, the target becomes CILoginActivity
     * and the request code 203.
     */
    public void SelectMenu(final Context context, SideMenuItem currtem) {

        // Stored first because setupUIChangeSetting compares this item's id when choosing a
        // request code.
        m_CurrClickItem = currtem;

        int iViewId = currtem.iId;
        // Localized item name, reused as the activity or web view title by several cases.
        String title = context.getString(currtem.iNameResId);

        // Built by reflection for every selection from the item's class; only case 1100 uses it,
        // and it is null when the item has no class or instantiation fails.
        Fragment uiFragment = uiNewFuncFragment(currtem._class);

        // Login state and type are read once per selection; each equals call on the type sits
        // after a bLoggedIn check, so the type is only dereferenced for logged-in users.
        boolean bLoggedIn = CIApplication.getLoginInfo().GetLoginStatus();
        String strLoginType = CIApplication.getLoginInfo().GetLoginType();
        // Starts with a null class and request code 0; cases that never call setupUIChangeSetting
        // leave it that way for the final toActivity call.
        ChangeUiSetting NeedUiSetting = new ChangeUiSetting();

        List<CIInquiryTripEntity> TripData = CIPNRStatusManager.getInstance(null).getAllTripData();
        // True only for a non-null, non-empty list; cases 1100 and 1101 use it to choose between
        // the feature and a login redirect.
        boolean bHaveTripData = (TripData != null) && (TripData.size() > 0);


        // A fresh intent per selection, so extras from an earlier selection never reach this one.
        m_intent = new Intent();

        // Every intent built in this method carries the item id; the browser intents created in
        // confirm handlers replace the field and lack it.
        m_intent.putExtra("Menu_ViewId", iViewId);

        new CIOpenWebUtil(context);

        switch (iViewId) {

            // online check-in
            case 1002: {
                // Guest check-in data comes only from the cached home status, and only when its
                // status code is 9030 and it holds CPR data; a logged-in user skips this block.
                CIHomeStatusEntity HomeStatus = CIPNRStatusManager.getInstance(null).getHomeStatusFromMemory();
                boolean bHaveCheckInData = false;

                if (!bLoggedIn && HomeStatus != null) {
                    if (HomeStatus.iStatus_Code == 9030 &&
                            HomeStatus.bHaveCPRData) {
                        // Overwrites any list set earlier through setCheckInList, so home status
                        // data takes priority for guests.
                        m_arCheckInList = HomeStatus.CheckInResp;
                        bHaveCheckInData = true;
                    }
                }

                // Branch order sets priority: a DynastyFlyer login opens check-in with no list,
                // then guest home status data, then data flagged from find my booking; anything
                // else, including a logged-in non-DynastyFlyer user without that flag, goes to
                // login in retrieve mode.
                if (true == bLoggedIn && strLoginType.equals("DynastyFlyer")) {
                    setupUIChangeSetting(NeedUiSetting, CICheckInActivity.class);
                }
                else if (true == bHaveCheckInData) {
                    // The home status decides between the native check-in screen, which receives
                    // the passenger list, and a web check-in page whose URL is built from the PNR
                    // id and passenger names.
                    if (HomeStatus.bIsNewSiteOnlineCheckIn) {
                        m_intent.putExtra("CheckInFlightList", m_arCheckInList);
                        setupUIChangeSetting(NeedUiSetting, CICheckInActivity.class);
                    } else {
                        m_intent.putExtra("Webview_Title", context.getString(R.string.check_in));
                        String CIURL = CIMainCheckInFragment.getWebOnlineCheckInUrl(HomeStatus.PNR_Id,
                                                    HomeStatus.strFirst_name, HomeStatus.strLast_name);
                        m_intent.putExtra("Webview_URL", CIURL);
                        setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
                    }
                }
                else if (true == m_bCPRfromFindMyBooking) {
                    // Cleared before use so the find-my-booking data drives only this one check-in
                    // entry; the list itself stays stored.
                    m_bCPRfromFindMyBooking = false;
                    m_intent.putExtra("CheckInFlightList", m_arCheckInList);
                    setupUIChangeSetting(NeedUiSetting, CICheckInActivity.class);
                }
                else {
                    m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
                    m_intent.putExtra("Toast_Msg", context.getString(R.string.please_input_pnr));
                    setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                }
            }
                break;

            case 1500: {

                // Order of setting the target and adding extras does not matter, since the setting
                // object only holds class and code and the intent is read at the final toActivity
                // call.
                setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                m_intent.putExtra("Activity_title", title);
            }
            break;

            case 1201: {
                m_intent.putExtra("Webview_Title", context.getString(R.string.tab_ticket_purchase_application));
                m_intent.putExtra("Webview_URL", context.getString(R.string.tab_ticket_purchase_application_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1202: {
                m_intent.putExtra("Webview_Title", context.getString(R.string.tab_delay_cancellation_certificate));
                m_intent.putExtra("Webview_URL", context.getString(R.string.tab_delay_cancellation_certificate_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1004:
            case 1008:
            case 1009:
            case 1010:
            case 1025:
            case 1104:
            // These ids share one route: the generic container activity with the item name as its
            // title.
            case 1306: {

                setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                m_intent.putExtra("Activity_title", title);
            }
                break;

            case 1005: {

                m_intent.putExtra("Activity_title", title);
                setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
            }
            break;

            case 1006: {
                // Target stays null so the final toActivity receives no class; the action itself
                // happens in CIApplication.openSkyBoutique.
                setupUIChangeSetting(NeedUiSetting, null);
                CIApplication.openSkyBoutique(context);
            }
            break;

            case 1007: {

                m_intent.putExtra("Webview_Title", title);
                // Unlike the other web view cases, the URL comes from CIMainNoTicketFragment
                // rather than a string resource, and no close button extra is set.
                m_intent.putExtra("Webview_URL", CIMainNoTicketFragment.getDiscoveryUrl());
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1012: {
                m_intent.putExtra("Webview_Title", context.getString(R.string.menu_title_noshowfee));
                m_intent.putExtra("Webview_URL", context.getString(R.string.noshowfee_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1013: {
                m_intent.putExtra("Webview_Title", context.getString(R.string.menu_title_ticketrefund));
                m_intent.putExtra("Webview_URL", context.getString(R.string.ticketrefund_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1014: {

                // Target stays null because navigation waits for the user; on confirm the browser
                // opens with a new intent that replaces m_intent.
                setupUIChangeSetting(NeedUiSetting, null);

                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        Uri uri = Uri.parse(context.getString(R.string.officailwebsite_url));
                        // Replacing the shared field means code that reads m_intent afterwards,
                        // such as a later confirm handler, sees this browser intent rather than
                        // the one SelectMenu built.
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {}
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.open_officailwebsite_alert));
                m_Listener.showDialog(dialog);
            }
            break;

            case 1015: {

                setupUIChangeSetting(NeedUiSetting, null);
                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        Uri uri = Uri.parse(context.getString(R.string.emall_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {}
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.cobranded_personal_discount_reservation_promotion_message));
                m_Listener.showDialog(dialog);
            }
            break;

            case 1016: {

                m_intent.putExtra("Webview_Title", context.getString(R.string.cancell_all_trips));
                m_intent.putExtra("Webview_URL", context.getString(R.string.cancell_all_trips_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
            }
            break;

            case 1017: {
                // No setupUIChangeSetting call here, so the ChangeUiSetting keeps its null class
                // and 0 for the final toActivity.
                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        // The extras go into whichever intent m_intent holds when confirm is
                        // pressed, which is a newer one if another selection or confirm handler
                        // ran in between.
                        m_intent.putExtra("Webview_Title", context.getString(R.string.tab_wifi_onboard));
                        m_intent.putExtra("Webview_URL", context.getString(R.string.tab_wifi_onboard_url));
                        m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                        m_Listener.toActivity(CIWithoutInternetActivity.class, 0, m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {
                    }
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.wifi_onboard_alert));
                m_Listener.showDialog(dialog);
            }
            break;

            case 1019: {
                setupUIChangeSetting(NeedUiSetting, null);

                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {
                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        Uri uri = Uri.parse(context.getString(R.string.mandrin_officailwebsite_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() { }
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.open_mandrin_officailwebsite_alert));
                m_Listener.showDialog(dialog);
            }
            break;

            case 1020:{
                setupUIChangeSetting(NeedUiSetting, CICheckInCounterActivity.class);
            }
            break;

            case 1021:{
                setupUIChangeSetting(NeedUiSetting, CIVIPRoomInfoActivity.class);
            }
            break;

            case 1022:

                m_intent.putExtra("Webview_Title", context.getString(R.string.menu_title_subscribe_promo_msg));

                String detailUrl = context.getString(R.string.menu_title_subscribe_promo_msg_url);

                m_intent.putExtra("Webview_URL", detailUrl);
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
                break;

            // e-periodical
            case 1023:{

                // A guest's home page PNR is what lets a user who is not logged in through without
                // the login screen.
                CITripListResp HomePagePNR = CIPNRStatusManager.getInstance(null).getHomePagePNRTrip();

                // login is not needed for a guest with a home page PNR, a dynasty flyer member,
                // or check-in data found through find my booking
                boolean bNeedLogin = bLoggedIn || (null == HomePagePNR);
                // Worked cases for the starting value and overrides: a guest with a home page PNR
                // gives false and opens the periodical; a guest without one gives true unless
                // find-my-booking data exists; a logged-in non-DynastyFlyer user gives true unless
                // that data exists; a DynastyFlyer login always ends false.
                if (bLoggedIn && strLoginType.equals("DynastyFlyer")) {
                    bNeedLogin = false;
                }
                // Unlike case 1002, the flag is not reset here, so the same find-my-booking data
                // also opens the periodical on later selections.
                if ((true == m_bCPRfromFindMyBooking) && (null != m_arCheckInList)) {
                    bNeedLogin = false;
                }

                if (bNeedLogin) {
                    m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_MEMBER.name());
                    m_intent.putExtra("Toast_Msg", context.getString(R.string.please_login));
                    setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                } else {
                    // The periodical receives the flag and list as they stand, so a guest admitted
                    // by home page PNR alone can get false and a null list.
                    m_intent.putExtra("IsPCRFromFindMyBooking", m_bCPRfromFindMyBooking);
                    m_intent.putExtra("CheckInFlightList", m_arCheckInList);
                    setupUIChangeSetting(NeedUiSetting, CIEPeriodicalActivity.class);
                }
            }
            break;

            case 1024: {
                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        Uri uri = Uri.parse(context.getString(R.string.service_satisfy_investigate_url));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {}
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.cobranded_personal_discount_reservation_promotion_message));
                m_Listener.showDialog(dialog);
            }
            break;

            // share location
            case 1026:

                /* if app is authenticated then show myLocation activity directly, or show alert dialog upload device location*/
                if (AppInfo.getInstance(context).GetIsIFoundU()) {

                    // Once the stored agreement flag is set, share location opens through the
                    // normal final toActivity call.
                    setupUIChangeSetting(NeedUiSetting, CIShareLocationActivity.class);

                } else {
                    /* show alert dialog upload device location*/
                    CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                        // Confirm posts the agreement through CIMarkDeviceAgreementModel, whose
                        // callbacks only log, and sets the flag without waiting for the result, so
                        // the prompt is skipped next time whatever the request returns.
                        @Override
                        public void onAlertMsgDialog_Confirm() {

                            /* publish authenticate agreement */
                            new CIMarkDeviceAgreementModel(new CIMarkDeviceAgreementModel.CallBack() {
                                @Override
                                public void onSuccess(String iOrE, String errorMsg) {
                                    Log.d("onMarkSuccess", iOrE);
                                }

                                @Override
                                public void onError(String iOrE, String errorMsg) {
                                    Log.d("onMarkError", errorMsg);
                                }
                            }).MarkDeviceAgreement();

                            // Persisted through AppInfo so later 1026 selections take the direct
                            // branch.
                            AppInfo.getInstance(context).SetIsIFoundU(true);

                            /*add a little bit delay*/
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // new Handler binds to the looper of the thread running the
                                    // confirm handler; after 100 milliseconds it opens share
                                    // location with m_intent as it stands at that moment.
                                    m_Listener.toActivity(CIShareLocationActivity.class, 0, m_intent);
                                }
                            }, 100);
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                        }
                    });
                    // This dialog is shown directly rather than handed to the listener, and the
                    // final toActivity still runs with a null class because no target was set in
                    // this branch.
                    dialog.uiSetTitleText(context.getString(R.string.warning));
                    dialog.uiSetCancelText(context.getString(R.string.cancel));
                    dialog.uiSetConfirmText(context.getString(R.string.scheme_auth_eshopping_button_agree));
                    dialog.uiSetContentGravity(Gravity.CENTER_VERTICAL);
                    dialog.uiSetContentText(context.getString(R.string.share_location_background_gps_use_prompt_msg));
                    dialog.show();
                }
                break;

            // boarding pass e-wallet
            case 1100: {
                // Whether a boarding pass exists in the local database, one of three sources that
                // let a user reach the e-wallet without a redirect.
                boolean bHaveBoardPass = CIInquiryBoardPassPresenter.getInstance(null).getIsHaveBoardPassFromDB();
                CIBoardingPassEWalletFragment Fragment2BoardingPassEWallet;

                // DynastyFlyer members open the wallet fragment with no carried data.
                if (true == bLoggedIn && strLoginType.equals("DynastyFlyer")) {
                    Fragment2BoardingPassEWallet = (CIBoardingPassEWalletFragment) uiFragment;
                    Fragment2BoardingPassEWallet.setBoardingPassData(null, null);
                    setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                }
                else if (true == bLoggedIn && !strLoginType.equals("DynastyFlyer")) {
                    // Redirect happens only when all three sources are empty. Example: a logged-in
                    // non-DynastyFlyer user with one trip but no carried response and no stored
                    // pass reaches the wallet, with null carried data.
                    if ((bHaveTripData == false) && (m_BoardPassResp == null) && (bHaveBoardPass == false)) {
                        m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
                        m_intent.putExtra("Toast_Msg", context.getString(R.string.please_input_pnr));
                        setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                    }
                    else {
                        Fragment2BoardingPassEWallet = (CIBoardingPassEWalletFragment) uiFragment;
                        Fragment2BoardingPassEWallet.setBoardingPassData(m_BoardPassResp, m_EWalletReq);
                        setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                    }
                }
                else if (false == bLoggedIn) {
                    // Guests get the same three-source test but are sent to login in member mode
                    // with a login toast instead of retrieve mode.
                    if ((bHaveTripData == false) && (m_BoardPassResp == null) && (bHaveBoardPass == false)) {
                        m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_MEMBER.name());
                        m_intent.putExtra("Toast_Msg", context.getString(R.string.please_login));
                        setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                    }
                    else {
                        Fragment2BoardingPassEWallet = (CIBoardingPassEWalletFragment) uiFragment;
                        Fragment2BoardingPassEWallet.setBoardingPassData(m_BoardPassResp, m_EWalletReq);
                        setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                    }
                }

                // Cleared on every path of this case so carried boarding pass data is used for one
                // selection only.
                m_EWalletReq = null;
                m_BoardPassResp = null;

                // Title extra is added even when the target is CILoginActivity.
                m_intent.putExtra("Activity_title", title);
            }
                break;

            case 1101:
                // DynastyFlyer members always reach the container; others need trip data, and
                // without it go to login in retrieve mode when logged in or member mode as guests.
                if (true == bLoggedIn && strLoginType.equals("DynastyFlyer")) {
                    setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                    m_intent.putExtra("Activity_title", title);
                }
                else if (true == bLoggedIn) {
                    if (bHaveTripData) {
                        setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                        m_intent.putExtra("Activity_title", title);
                    }
                    else {
                        m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
                        m_intent.putExtra("Toast_Msg", context.getString(R.string.please_input_pnr));
                        setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                    }
                }
                else {
                    if (bHaveTripData) {
                        setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                        m_intent.putExtra("Activity_title", title);
                    }
                    else {
                        m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_MEMBER.name());
                        m_intent.putExtra("Toast_Msg", context.getString(R.string.please_login));
                        setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                    }
                }
                break;

            case 1102:
            case 1103: {
                // Logged-in non-DynastyFlyer users go to sign-up in BECOME_DYNASTY_FLYER mode with
                // request code 212; guests go to login in BASE mode with 203.
                if (true == bLoggedIn) {
                    if (strLoginType.equals("DynastyFlyer")) {
                        setupUIChangeSetting(NeedUiSetting, CIContainerActivity.class);
                        m_intent.putExtra("Activity_title", title);
                    }
                    else {
                        m_intent.putExtra("Activity_Mode", CIBecomeDynastyFlyerActivity.EMode.BECOME_DYNASTY_FLYER.name());
                        setupUIChangeSetting(NeedUiSetting, CIBecomeDynastyFlyerActivity.class);
                    }
                }
                else if (false == bLoggedIn) {
                    m_intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.BASE.name());
                    m_intent.putExtra("Toast_Msg", context.getString(R.string.please_login));
                    setupUIChangeSetting(NeedUiSetting, CILoginActivity.class);
                }
            }
                break;

            case 1302: {

                setupUIChangeSetting(NeedUiSetting, CIWithoutInternetActivity.class);
                m_intent.putExtra("Webview_Title", context.getString(R.string.tab_credit_card_cooperation));
                m_intent.putExtra("Webview_URL", context.getString(R.string.tab_credit_card_cooperation_url));
                m_intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
            }
            break;

            case 1303:

                setupUIChangeSetting(NeedUiSetting, CIApisListActivity.class);
                break;

            case 1304:

                setupUIChangeSetting(NeedUiSetting, CIPersonalDiscountActivity.class);
                break;

            case 1305: {

                setupUIChangeSetting(NeedUiSetting, null);
                CIAlertDialog dialog = new CIAlertDialog(context, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {

                        Uri uri = Uri.parse(context.getString(R.string.tab_cobranded_card_ticket_web));
                        m_intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(m_intent);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {}
                });
                dialog.uiSetConfirmText(context.getString(R.string.confirm));
                dialog.uiSetCancelText(context.getString(R.string.cancel));
                dialog.uiSetContentText(context.getString(R.string.open_cobranded_card_ticket_web_alert));
                m_Listener.showDialog(dialog);
            }
                break;

            case 10000:
            case 10001:
            case 10002:
            case 10003:{
                // These ids route to the classification container with the item name as title.
                setupUIChangeSetting(NeedUiSetting, CIContainerForClassificationActivity.class);
                m_intent.putExtra("Activity_title", title);
            }
            break;

            default:
                break;
        }

        // Single dispatch point for every id; when no case set a target, only the intent and code
        // 0 reach the listener with a null class.
        m_Listener.toActivity(NeedUiSetting.clazz, NeedUiSetting.requestCode, m_intent);
    }

    /**
     * Result holder for setupUIChangeSetting; each selection creates a new one, and its defaults
     * mean no navigation target.
     */
    class ChangeUiSetting {
        Class clazz;
        int requestCode;

        ChangeUiSetting() {
            clazz = null;
            requestCode = 0;
        }
    }

    /**
     * Stores the target and its request code. Precedence: CILoginActivity gets 203,
     * CIBecomeDynastyFlyerActivity 212, any other target for item 1002 gets 208, everything else
     * 0. Example: a guest choosing 1002 without check-in data targets CILoginActivity, so 203 wins
     * over 208; a DynastyFlyer choosing 1002 targets CICheckInActivity and gets 208.
     */
    private void setupUIChangeSetting(ChangeUiSetting setting, Class clazz) {

        // A null holder is ignored, leaving nothing changed.
        if (null == setting) {
            return;
        }

        // request code for the result returned to the side menu
        int iRequestCode = 0;

        if (CILoginActivity.class == clazz) {
            iRequestCode = 203;
        }
        else if (CIBecomeDynastyFlyerActivity.class == clazz) {
            iRequestCode = 212;
        }
        else if (m_CurrClickItem.iId == 1002) {
            iRequestCode = 208;
        }

        setting.clazz           = clazz;
        setting.requestCode     = iRequestCode;
    }

    /**
     * Launches the installed app through the package manager's launch intent for the package; when
     * none is returned it opens the resource URL in a browser instead. A null context throws
     * NullPointerException at requireNonNull.
     */
    private void openApp(Context context, String packageName) {

        PackageManager manager = Objects.requireNonNull(context).getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);

        if (i != null) {
            context.startActivity(i);
        }
        else {
            Uri u = Uri.parse(context.getString(R.string.neweshopping_url));
            context.startActivity(new Intent(Intent.ACTION_VIEW, u));
        }
    }

    /**
     * Creates a fragment through the class's accessible no-argument constructor; a null class,
     * IllegalAccessException or InstantiationException yields null with the stack trace printed,
     * and a class that isn't a Fragment throws ClassCastException at the cast.
     */
    private Fragment uiNewFuncFragment(Class<?> newFragment) {
        Fragment fragment = null;

        if (null != newFragment) {
            try {
                fragment = (Fragment) newFragment.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return fragment;
    }

    /**
     * Carried into the next case 1100 selection and cleared there.
     */
    public void setBoardPassResp(CIBoardPassResp Resp) {
        m_BoardPassResp = Resp;
    }

    public void setEWalletReq(CIEWalletReq Req) {
        m_EWalletReq = Req;
    }

    /**
     * Kept until replaced; case 1002 may overwrite it for guests with home status data.
     */
    public void setCheckInList(ArrayList<CICheckInPax_InfoEntity> checkInList) {
        m_arCheckInList = checkInList;
    }

    public ArrayList<CICheckInPax_InfoEntity> getCheckInList() {
        return m_arCheckInList;
    }

    /**
     * Read by cases 1002 and 1023; must not be null because SelectMenu and the getter unbox it.
     */
    public void setCPRfromFindMyBooking(Boolean bIsCPRfromFindMyBooking) {
        m_bCPRfromFindMyBooking = bIsCPRfromFindMyBooking;
    }

    public boolean getCPRfromFindMyBooking() {
        return m_bCPRfromFindMyBooking;
    }

    public boolean getCheckInBackHome() {
        return m_bCheckInBackHome;
    }

    public void setCheckInBackHome(Boolean bCheckInBackHome) {
        m_bCheckInBackHome = bCheckInBackHome;
    }

    public SideMenuItem getCurrtem() {
        return m_CurrClickItem;
    }

    /**
     * SelectMenu overwrites this at its start, so a value set here only affects calls made before
     * the next selection.
     */
    public void setCurrtem(SideMenuItem currItem) {
        m_CurrClickItem = currItem;
    }

    /**
     * Requires getInstance to have run at least once, since m_Instance is dereferenced directly;
     * returns the listener from the most recent getInstance call.
     */
    public static OnSelsctMenuListener getSelectMenuListener() {
        return m_Instance.m_Listener;
    }
}
