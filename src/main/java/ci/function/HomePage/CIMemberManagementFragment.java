/*
 * Drives the member panel of the side menu. A ViewFlipper holds three headers: not logged in,
 * social login and member. The header is picked from the global login info each time the fragment
 * is shown and after every activity result. Clicks go three ways: to the host listener (login,
 * sign-up, logout, back home), to the shared select-menu manager for menu rows, or to a
 * mile-statement web-service request whose callback opens a web view. The member photo is read
 * from a cached file or downloaded in the background, then cropped, scaled and rounded; a photo
 * picked from the gallery goes through the same rounding path. Baggage drop (request code 232)
 * first queries boarding passes, then reads them from the local DB and passes them as JSON to
 * BaggageDropActivity.
 */
package ci.function.HomePage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.function.List.CISelsctMenuManager;
import ci.function.Login.CILoginActivity;
import ci.function.Main.BaggageDropActivity;
import ci.function.Main.item.BCBPData;
import ci.function.Main.item.BCBPItem;
import ci.function.Main.item.SideMenuItem;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;
import ci.ui.object.CILoginInfo;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.toast.CIToastView;
import ci.ui.view.ImageHandle;
import ci.ws.Models.CIInquiryMileStatementModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIEWalletReq;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.CIInquiryMileStatementPresenter;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.cores.AppConfigManager;

import com.miletra.mobile30.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*會員管理頁*/
@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class CIMemberManagementFragment extends BaseFragment implements View.OnClickListener {

    // Delay in milliseconds that toActivity waits, through m_BaseHandler.postDelayed, before
    // opening any screen other than baggage drop.
    private static final int TIMER_CHANGEVIEW_DELAY_TIME = 400;
    // Static, so all instances share it and it outlives a recreated fragment. onClick and
    // onActivityResult call it with no null check, so it must be set before the user can tap or
    // return from a screen.
    private static OnMemberManagementListener m_Listener;

    // onActivityResult matches this code to detect a finished gallery pick. The pick is started
    // through getActivity().startActivityForResult, so the result reaches this fragment's
    // onActivityResult only if the host activity forwards it.
    private static final int REQUEST_CODE_SELECT_PHOTO = 1714;
    private static final String IMAGE_TYPE = "image/*";
    // Appended to AppInfo's file path. checkMemberPhoto reads the cached photo from this folder
    // and saveMemberPhoto writes it here.
    private static final String FOLDER_NAME = "/Profile";
    // checkMemberPhoto joins this to the member card number to form the cached photo's file name.
    private static final String FILENAME_EXTENSION = ".png";

    // Children are added at fixed indexes 0, 1 and 2 in initialLayoutComponent. changeView,
    // changePersonalView and setTextSizeAndLayoutParams all depend on that order.
    private ViewFlipper m_viewFlipper = null;
    private Button m_btnLogout = null;
    private Button m_btnLogin = null;
    private Button m_btnSignUp = null;
    private Button m_btnBecomeAMember = null;
    private TextView m_tvHello = null;
    private TextView m_tvWelcome = null;
    private TextView m_tvUserName = null;
    private TextView m_tvUserNameDynasty = null; // 會員姓名 - DynastyFlyer
    private TextView m_tvCardNumber = null;
    private ImageView m_ivPhoto = null;
    private ImageView m_ivPhotoDynasty = null; // 使用者照片 - DynastyFlyer
    private ImageView m_ivCard = null;

    private CISelsctMenuManager m_SelsctMenuManager = null;

    // The no-argument Handler binds to the looper of the thread that builds the fragment, so
    // delayed runnables run on that thread. Message 9999 ends the whole process. Every other
    // message goes to bOtherHandleMessage, which returns false here, so it falls through to the
    // default handling.
    private Handler m_BaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_APP: // 離開app
                    System.exit(0);
                    break;
                default:
                    if (false == bOtherHandleMessage(msg)) {
                        super.handleMessage(msg);
                    }
                    break;
            }
        }
    };

    // Callbacks for the shared menu manager. The progress hooks are empty, so menu-triggered work
    // shows no progress dialog from this fragment.
    private CISelsctMenuManager.OnSelsctMenuListener onSelsctMenuListener = new CISelsctMenuManager.OnSelsctMenuListener() {

        @Override
        public void showProgressDialog() {
        }

        @Override
        public void hideProgressDialog() {
        }

        @Override
        public void toActivity(final Class cls, final int requestCode, final Intent intent) {
            // 232: 行李託運
            if(requestCode == 232) {
                onBaggageDrop();
            } else {
                // All other screens open after the 400 ms delay, with requestCode passed on as the
                // activity request code.
                m_BaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeActivityForResult(cls, requestCode, intent);
                    }
                }, TIMER_CHANGEVIEW_DELAY_TIME);
            }
        }

        @Override
        public void showDialog(CIAlertDialog alertDialog) {
            // The manager builds the dialog; this fragment only shows it.
            alertDialog.show();
        }
    };

    //region - 里程明細查詢 Listener
    private final CIInquiryMileStatementModel.InquiryMileStatementCallback mileStatementCallback = new CIInquiryMileStatementModel.InquiryMileStatementCallback() {
        // Hides the progress dialog shown by sendInquiryMileStatement. A web view opens only when
        // platform is non-null, and platform is passed as the page data; target and message are
        // not read.
        @Override
        public void onInquiryMileStatementSuccess(String target, String message, String platform) {
            hideProgressDialog();
            if (platform != null) {
                Intent intent = new Intent();
                intent.putExtra("Webview_Title", getString(R.string.menu_title_mile_statement));
                intent.putExtra("Webview_Web_Data", platform);
                intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
                intent.setClass(getActivity(), CIWithoutInternetActivity.class);
                startActivity(intent);
                // Slide-in from the right, matching changeActivityForResult.
                getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }
        }

        @Override
        public void onInquiryMileStatementError(String code, String message) {
            hideProgressDialog();
            showDialog("", message);
        }
    };
    //endregion - 里程明細查詢 Listener

    private CIEWalletReq m_EWalletReq = null;
    // Filled in SetBoardPassDataToUIAndDB from the local DB and read by goToBaggageDropActivity to
    // build the boarding list.
    private ArrayList<CIBoardPassResp_Itinerary> m_alBoardPass_Itinerary = new ArrayList<>();

    //region - 登機證查詢 Listener
    CIInquiryBoardPassListener m_BoardPassWSListener = new CIInquiryBoardPassListener() {
        @Override
        public void onSuccess(String code, String message, CIBoardPassResp boardPassResp) {
            // Success starts the baggage-drop hand-off. The itineraries come from the DB read
            // inside SetBoardPassDataToUIAndDB, not from boardPassResp.
            SetBoardPassDataToUIAndDB(boardPassResp);
        }

        // A failed boarding-pass query shows the message under a warning title, and baggage drop
        // does not open.
        @Override
        public void onError(String errorCode, String message) {
            // show error message
            showDialog(getString(R.string.warning), message);
        }

        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }
    };
    //endregion - 登機證查詢 Listener

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View convertView) {

        // Builds the three headers in code and reads every header view through getChildAt(index).
        // Reordering the addView calls would bind the fields to the wrong layouts.
        m_viewFlipper = convertView.findViewById(R.id.viewFlipper);
        final View layout1 = View.inflate(getActivity(), R.layout.layout_sidemenu_user_not_login, null);
        final View layout2 = View.inflate(getActivity(), R.layout.layout_sidemenu_user_temporary, null);
        final View layout3 = View.inflate(getActivity(), R.layout.layout_sidemenu_user_dynasty, null);
        m_viewFlipper.addView(layout1, 0);
        m_viewFlipper.addView(layout2, 1);
        m_viewFlipper.addView(layout3, 2);

        // Starts on the not-logged-in header; onFragmentShow switches it to the real login state.
        m_viewFlipper.setDisplayedChild(0);
        m_tvHello = m_viewFlipper.getChildAt(0).findViewById(R.id.tv_hello);
        m_tvWelcome = m_viewFlipper.getChildAt(0).findViewById(R.id.tv_welcome);
        m_btnLogin = m_viewFlipper.getChildAt(0).findViewById(R.id.btn_login);
        m_btnLogin.setOnClickListener(this);
        m_btnSignUp = m_viewFlipper.getChildAt(0).findViewById(R.id.btn_signup);
        m_btnSignUp.setOnClickListener(this);

        m_tvUserName = m_viewFlipper.getChildAt(1).findViewById(R.id.tv_username);
        m_ivPhoto = m_viewFlipper.getChildAt(1).findViewById(R.id.iv_userphoto);
        m_btnBecomeAMember = m_viewFlipper.getChildAt(1).findViewById(R.id.btn_become_a_member);
        m_btnBecomeAMember.setOnClickListener(this);

        m_ivPhotoDynasty = m_viewFlipper.getChildAt(2).findViewById(R.id.iv_userphoto_dynasty);
        m_ivPhotoDynasty.setOnClickListener(this);
        m_tvUserNameDynasty = m_viewFlipper.getChildAt(2).findViewById(R.id.tv_username_dynasty);
        m_ivCard = m_viewFlipper.getChildAt(2).findViewById(R.id.iv_card);
        m_tvCardNumber = m_viewFlipper.getChildAt(2).findViewById(R.id.tv_card_number);

        RelativeLayout rlManageMiles = convertView.findViewById(R.id.rl_manage_miles);
        RelativeLayout rlMemDetail = convertView.findViewById(R.id.rl_member_detail);
        RelativeLayout rlMemProgram = convertView.findViewById(R.id.rl_member_program);
        RelativeLayout rlMileStatement = convertView.findViewById(R.id.rl_mile_statement);
        rlManageMiles.setOnClickListener(this);
        rlMemDetail.setOnClickListener(this);
        rlMemProgram.setOnClickListener(this);
        rlMileStatement.setOnClickListener(this);
        m_btnLogout = convertView.findViewById(R.id.btn_logout);
        m_btnLogout.setOnClickListener(this);
        // Always true here, because child 0 was just selected, so logout stays hidden until
        // changeView shows header 1 or 2.
        if (m_viewFlipper.getDisplayedChild() == 0) {
            m_btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View convertView, ViewScaleDef m_ViewDef) {
        // Each cast assumes the parent layout type in the XML: LinearLayout for the flipper,
        // buttons and card image, RelativeLayout for the photo frames and texts. Changing a parent
        // type in a layout file throws ClassCastException here.
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams)m_viewFlipper.getLayoutParams();
        params0.height = m_ViewDef.getLayoutHeight(184.2);

        LinearLayout ll_text = m_viewFlipper.getChildAt(0).findViewById(R.id.ll_text);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)ll_text.getLayoutParams();
        rl.topMargin = m_ViewDef.getLayoutHeight(32.0);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)m_tvHello.getLayoutParams();
        params1.height = m_ViewDef.getLayoutHeight(32);
        m_ViewDef.setTextSize(20, m_tvHello);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)m_tvWelcome.getLayoutParams();
        m_ViewDef.setTextSize(20, m_tvWelcome);

        LinearLayout ll_buttons = m_viewFlipper.getChildAt(0).findViewById(R.id.ll_button);
        RelativeLayout.LayoutParams rl_1 = (RelativeLayout.LayoutParams)ll_buttons.getLayoutParams();
        rl_1.topMargin = m_ViewDef.getLayoutHeight(123.0);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)m_btnLogin.getLayoutParams();
        params3.height = m_ViewDef.getLayoutHeight(34);
        params3.width = m_ViewDef.getLayoutWidth(100);
        m_ViewDef.setTextSize(16, m_btnLogin);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)m_btnSignUp.getLayoutParams();
        params4.leftMargin = m_ViewDef.getLayoutWidth(10.0);
        params4.height = m_ViewDef.getLayoutHeight(34);
        params4.width = m_ViewDef.getLayoutWidth(100);
        m_ViewDef.setTextSize(16, m_btnSignUp);

        RelativeLayout rlPhoto = m_viewFlipper.getChildAt(1).findViewById(R.id.rl_photo);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)rlPhoto.getLayoutParams();
        params5.topMargin = m_ViewDef.getLayoutHeight(18.0);
        // Width and height both come from getLayoutMinUnit, so the photo frame stays square
        // whatever the screen ratio.
        params5.width = m_ViewDef.getLayoutMinUnit(64.0);
        params5.height = m_ViewDef.getLayoutMinUnit(64.0);

        ImageView ivDefault = m_viewFlipper.getChildAt(1).findViewById(R.id.iv_default);
        RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams)ivDefault.getLayoutParams();
        params7.width = m_ViewDef.getLayoutMinUnit(64);
        params7.height = m_ViewDef.getLayoutMinUnit(64);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams)m_ivPhoto.getLayoutParams();
        // The photo is 60 units, 4 smaller than the 64-unit frame and the default image under it.
        params6.width = m_ViewDef.getLayoutMinUnit(60);
        params6.height = m_ViewDef.getLayoutMinUnit(60);

        RelativeLayout.LayoutParams params7_1 = (RelativeLayout.LayoutParams)m_tvUserName.getLayoutParams();
        params7_1.topMargin = m_ViewDef.getLayoutHeight(90.0);
        params7_1.height = m_ViewDef.getLayoutHeight(25.3);
        params7_1.width = m_ViewDef.getLayoutWidth(260);
        m_ViewDef.setTextSize(20, m_tvUserName);

        RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams)m_btnBecomeAMember.getLayoutParams();
        params9.topMargin = m_ViewDef.getLayoutHeight(123.0);
        params9.height = m_ViewDef.getLayoutHeight(34);
        params9.width = m_ViewDef.getLayoutWidth(220);
        m_ViewDef.setTextSize(16, m_btnBecomeAMember);


///////////////////////////////////////////////////////////////////////////////////////

        RelativeLayout rlPhotoDynasty = m_viewFlipper.getChildAt(2).findViewById(R.id.rl_photo_dynasty);
        // The member header uses the same frame, default image, photo and name sizes as the social
        // header, so both look alike.
        RelativeLayout.LayoutParams params10 = (RelativeLayout.LayoutParams)rlPhotoDynasty.getLayoutParams();
        params10.topMargin = m_ViewDef.getLayoutHeight(18.0);
        params10.width = m_ViewDef.getLayoutMinUnit(64.0);
        params10.height = m_ViewDef.getLayoutMinUnit(64.0);

        ImageView ivDefaultDynasty = m_viewFlipper.getChildAt(2).findViewById(R.id.iv_default_dynasty);
        RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams)ivDefaultDynasty.getLayoutParams();
        params11.width = m_ViewDef.getLayoutMinUnit(64);
        params11.height = m_ViewDef.getLayoutMinUnit(64);

        RelativeLayout.LayoutParams params12 = (RelativeLayout.LayoutParams)m_ivPhotoDynasty.getLayoutParams();
        params12.width = m_ViewDef.getLayoutMinUnit(60);
        params12.height = m_ViewDef.getLayoutMinUnit(60);

        RelativeLayout.LayoutParams params13 = (RelativeLayout.LayoutParams)m_tvUserNameDynasty.getLayoutParams();
        params13.topMargin = m_ViewDef.getLayoutHeight(90.0);
        params13.height = m_ViewDef.getLayoutHeight(25.3);
        params13.width = m_ViewDef.getLayoutWidth(260);
        m_ViewDef.setTextSize(20, m_tvUserNameDynasty);

        RelativeLayout rlDetail = m_viewFlipper.getChildAt(2).findViewById(R.id.rl_detail);
        RelativeLayout.LayoutParams params14 = (RelativeLayout.LayoutParams)rlDetail.getLayoutParams();
        // Places the card row below the name: the name sits at 90 with height 25.3, and the card
        // row starts at 133.
        params14.topMargin = m_ViewDef.getLayoutHeight(133.0);
        params14.width = m_ViewDef.getLayoutWidth(260);

        LinearLayout.LayoutParams params15 = (LinearLayout.LayoutParams)m_ivCard.getLayoutParams();
        params15.width = m_ViewDef.getLayoutMinUnit(26.7);
        params15.height = m_ViewDef.getLayoutMinUnit(18.0);
        m_ViewDef.setTextSize(13, m_tvCardNumber);

/////////////////////////////////////////////////////////////////////////////////////////////

        RelativeLayout.LayoutParams ll_manage_miles = (RelativeLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.ll_manage_miles)).getLayoutParams();
        ll_manage_miles.height = m_ViewDef.getLayoutHeight(71);
        ll_manage_miles.leftMargin = m_ViewDef.getLayoutHeight(24.7);
        m_ViewDef.setTextSize(16, (TextView)convertView.findViewById(R.id.tv_manage_miles));
        // Each menu row's arrow is a 24-unit square with a 20-unit right margin; the next three
        // rows repeat this pattern.
        ImageView ivArrow1 = (ImageView) convertView.findViewById(R.id.ivArrow1);
        RelativeLayout.LayoutParams params19 = (RelativeLayout.LayoutParams)ivArrow1.getLayoutParams();
        params19.width = m_ViewDef.getLayoutMinUnit(24);
        params19.height = m_ViewDef.getLayoutMinUnit(24);
        params19.rightMargin = m_ViewDef.getLayoutHeight(20);

        RelativeLayout.LayoutParams ll_member_detail = (RelativeLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.ll_member_detail)).getLayoutParams();
        ll_member_detail.height = m_ViewDef.getLayoutHeight(71);
        ll_member_detail.leftMargin = m_ViewDef.getLayoutHeight(24.7);
        m_ViewDef.setTextSize(16, (TextView)convertView.findViewById(R.id.tv_member_detail));
        ImageView ivArrow2 = (ImageView) convertView.findViewById(R.id.ivArrow2);
        RelativeLayout.LayoutParams params20 = (RelativeLayout.LayoutParams)ivArrow2.getLayoutParams();
        params20.width = m_ViewDef.getLayoutMinUnit(24);
        params20.height = m_ViewDef.getLayoutMinUnit(24);
        params20.rightMargin = m_ViewDef.getLayoutHeight(20);

        RelativeLayout.LayoutParams ll_member_program = (RelativeLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.ll_member_program)).getLayoutParams();
        ll_member_program.height = m_ViewDef.getLayoutHeight(71);
        ll_member_program.leftMargin = m_ViewDef.getLayoutHeight(24.7);
        m_ViewDef.setTextSize(16, (TextView)convertView.findViewById(R.id.tv_member_program));
        ImageView ivArrow3 = (ImageView) convertView.findViewById(R.id.ivArrow3);
        RelativeLayout.LayoutParams params21 = (RelativeLayout.LayoutParams)ivArrow3.getLayoutParams();
        params21.width = m_ViewDef.getLayoutMinUnit(24);
        params21.height = m_ViewDef.getLayoutMinUnit(24);
        params21.rightMargin = m_ViewDef.getLayoutHeight(20);

        RelativeLayout.LayoutParams ll_mile_statement = (RelativeLayout.LayoutParams) ((LinearLayout) convertView.findViewById(R.id.ll_mile_statement)).getLayoutParams();
        ll_mile_statement.height = m_ViewDef.getLayoutHeight(71);
        ll_mile_statement.leftMargin = m_ViewDef.getLayoutHeight(24.7);
        m_ViewDef.setTextSize(16, (TextView)convertView.findViewById(R.id.tv_mile_statement));
        ImageView ivArrow4 = (ImageView) convertView.findViewById(R.id.ivArrow4);
        RelativeLayout.LayoutParams params22 = (RelativeLayout.LayoutParams)ivArrow4.getLayoutParams();
        params22.width = m_ViewDef.getLayoutMinUnit(24);
        params22.height = m_ViewDef.getLayoutMinUnit(24);
        params22.rightMargin = m_ViewDef.getLayoutHeight(20);

        // Sized here even while hidden, so it needs no relayout when changeView makes it visible.
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams)m_btnLogout.getLayoutParams();
        params8.bottomMargin = m_ViewDef.getLayoutHeight(34);
        params8.height = m_ViewDef.getLayoutHeight(40);
        params8.width = m_ViewDef.getLayoutWidth(140);

        m_ViewDef.setTextSize(16, m_btnLogout);
    }

    @Override
    protected void setOnParameterAndListener(View convertView) {
        // Passes this fragment's menu callbacks to the shared manager instance, which calls
        // toActivity and showDialog when a menu item needs them.
        m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false sends every message except 9999 to the Handler's default handling.
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_member_management;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    public void onLanguageChangeUpdateUI() {
        // Resets only the fixed labels. Names, greeting and card number are rebuilt by
        // changePersonalView when the fragment is next shown.
        m_btnLogout.setText(getString(R.string.menu_log_out));
        m_tvHello.setText(getString(R.string.input_detail_hello));
        m_tvWelcome.setText(getString(R.string.menu_welcome_tag));
        m_btnLogin.setText(getString(R.string.menu_log_in));
        m_btnSignUp.setText(getString(R.string.menu_sign_up));
        m_btnBecomeAMember.setText(getString(R.string.menu_become_a_dynasty_flyer));
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    public void onFragmentShow() {
        // Re-reads the login info every time the fragment appears, so logins and logouts made
        // elsewhere show up. The menu manager is shared: the shown panel takes its callbacks back.
        m_SelsctMenuManager = CISelsctMenuManager.getInstance(onSelsctMenuListener);
        changePersonalView();
    }

    public void SetOnMemberManagementListenerAndParameter(OnMemberManagementListener Listener) {
        // Only the first listener is kept. Because the field is static, a later call from a new
        // fragment instance is ignored too.
        if (m_Listener == null)
            m_Listener = Listener;
    }

    public interface OnMemberManagementListener {
        void onLoginClick();

        void onSignUpClick();

        void onBeMemberClick();

        void onLogoutClick();

        void onBackHomePage();
    }

    // doInBackground runs off the main thread; onPostExecute runs on it, so the ImageView is only
    // touched there.
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> { // 下載會員照片
        ImageView bmImage;

        DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first URL is used; extra arguments to execute are ignored.
            String urlDisplay = urls[0];

            Bitmap bmp = null;
            // Offline, no request is made and a null result clears the image.
            if (true == AppInfo.getInstance(getActivity()).bIsNetworkAvailable()) {
                try {
                    // Any failure, such as a bad URL, an I/O error or undecodable data, is caught
                    // below and leaves bmp null.
                    InputStream in = new URL(urlDisplay).openStream();
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }

                } catch (Exception e) {
                    SLog.e("[LeftDrawer]", "error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download blanks the photo instead of keeping an older user's image.
            if (result == null) {
                bmImage.setImageBitmap(null);
                return;
            }

            // A successful download is rounded, and for member logins it is also saved by
            // setImgRounded.
            setImgRounded(bmImage, result);

        }

    }

    // url must be non-null because length() is called on it. If the card-number file exists, it is
    // shown directly with no crop or rounding. Otherwise the whole profile folder is removed and
    // the photo is downloaded, or blanked when url is empty.
    private void checkMemberPhoto(String url) {
        String cardNumber = CIApplication.getLoginInfo().GetUserMemberCardNo();
        String filename = cardNumber + FILENAME_EXTENSION;

        String settingPath = AppInfo.getInstance(getActivity()).getFilePath() + FOLDER_NAME;
        File file = new File(settingPath);

        // isDirectory implies exists, so this is true exactly when the path exists.
        if (file.exists() || file.isDirectory()) {

            File photoFile = new File(file, filename);
            if (photoFile.exists()) {
                Bitmap loadBitmap = BitmapFactory.decodeFile(settingPath + "/" + filename);
                m_ivPhotoDynasty.setImageBitmap(loadBitmap);
            } else {
                // deleteAllFile also removes the profile folder itself; saveMemberPhoto recreates
                // it with mkdir before writing.
                deleteAllFile(file);
                if (url.length() > 0) {
                    new DownloadImageTask(m_ivPhotoDynasty).execute(url);
                } else {
                    m_ivPhotoDynasty.setImageBitmap(null);
                }
            }
        } else {
            if (url.length() > 0) {
                new DownloadImageTask(m_ivPhotoDynasty).execute(url);
            } else {
                m_ivPhotoDynasty.setImageBitmap(null);
            }
        }
    }

    // Depth-first: children are deleted before their directory, because File.delete does not
    // remove a non-empty directory.
    private void deleteAllFile(File file) { // 刪除資料夾內所有檔案
        if (!file.exists())
            return;
        if (file.isFile()) {
            file.delete();
            return;
        }

        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++)
            deleteAllFile(files[i]);

        file.delete();
    }

    // Order matters. Crop first, then scale to a square 64 layout-height units on each side, then
    // round the corners, and show the result.
    private void setImgRounded(ImageView ivPhoto, Bitmap orgBitmap) {
        Bitmap bmpNewPhoto = ImageHandle.ImageCrop(orgBitmap, true);
        Bitmap bmpResize = Bitmap.createScaledBitmap(bmpNewPhoto,
                ViewScaleDef.getInstance(getActivity()).getLayoutHeight(64),
                ViewScaleDef.getInstance(getActivity()).getLayoutHeight(64),
                true);
        Bitmap bmpFinal = ImageHandle.getRoundedCornerBitmap(bmpResize,
                ViewScaleDef.getInstance(getActivity()).getLayoutMinUnit(100));
        ivPhoto.setImageBitmap(bmpFinal);

        // The source and the two intermediate bitmaps go to ImageHandle.recycleBitmap; only
        // bmpFinal is kept, because the view displays it. Callers must not use orgBitmap after
        // this call.
        ImageHandle.recycleBitmap(orgBitmap);
        ImageHandle.recycleBitmap(bmpNewPhoto);
        ImageHandle.recycleBitmap(bmpResize);
        // Only a logged-in member login caches the photo; social-login photos are downloaded each
        // time and never written.
        if (true == CIApplication.getLoginInfo().GetLoginStatus() && (CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer"))) {
            saveMemberPhoto(bmpFinal);
        }
    }

    private void saveMemberPhoto(Bitmap bmpPhoto) { // 儲存會員照片

        // Named as checkMemberPhoto reads it: the member card number and FILENAME_EXTENSION.
        String fileName = CIApplication.getLoginInfo().GetUserMemberCardNo() + FILENAME_EXTENSION;

        String settingPath = AppInfo.getInstance(getActivity()).getFilePath() + FOLDER_NAME;
        File file = new File(settingPath);
        // mkdir creates one level only, so AppInfo's file path must already exist or the later
        // createNewFile fails and is only logged.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }

        File photoFile = new File(file, fileName);
        // Deleting first and then calling createNewFile replaces any earlier photo with an empty
        // file before it is written.
        if (photoFile.exists()) {
            photoFile.delete();
        }

        try {
            photoFile.createNewFile();

            //To save bitmap to file
            try {
                FileOutputStream fos = new FileOutputStream(photoFile);
                // PNG is lossless, so Bitmap.compress ignores the quality argument 90.
                bmpPhoto.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.btn_login:
                // Login, sign-up, become-member and logout are all left to the host listener,
                // which must be set by this point.
                m_Listener.onLoginClick();
                break;

            case R.id.btn_signup:
                m_Listener.onSignUpClick();
                break;

            case R.id.btn_become_a_member:
                m_Listener.onBeMemberClick();
                break;

            case R.id.btn_logout:
                m_Listener.onLogoutClick();
                break;

            case R.id.iv_userphoto_dynasty: { // 從相簿選擇照片
                Intent i = new Intent(Intent.ACTION_PICK);

                i.setType(IMAGE_TYPE);

                // No app can handle the pick, so it logs and returns without starting anything.
                if (i.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) == null) {
                    SLog.e("[MemberManagement]", "error: Cannot launch photo library");
                    return;
                }

                try {
                    getActivity().startActivityForResult(i, REQUEST_CODE_SELECT_PHOTO);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                    SLog.e("[MemberManagement]", "error: Cannot launch photo library");
                }
                break;
            }

            case R.id.rl_manage_miles: { // 里程管理
                // Looks up the member-list menu item with id 1102 and hands it to the menu
                // manager. The manager may call back toActivity to open a screen; ids 1102–1104
                // are the same ones onActivityResult resumes after login.
                SideMenuItem menuItem = ViewIdDef.getInstance(getContext()).getListSideMenuItemIndex(ViewIdDef.getInstance(getContext()).getMemberList(), 1102);
                m_SelsctMenuManager.SelectMenu(getContext(), menuItem);
                break;
            }

            case R.id.rl_member_detail: { // 會員資訊
                SideMenuItem menuItem = ViewIdDef.getInstance(getContext()).getListSideMenuItemIndex(ViewIdDef.getInstance(getContext()).getMemberList(), 1103);
                m_SelsctMenuManager.SelectMenu(getContext(), menuItem);
                break;
            }

            case R.id.rl_member_program: { // 會員方案
                SideMenuItem menuItem = ViewIdDef.getInstance(getContext()).getListSideMenuItemIndex(ViewIdDef.getInstance(getContext()).getMemberList(), 1104);
                m_SelsctMenuManager.SelectMenu(getContext(), menuItem);
                break;
            }

            case R.id.rl_mile_statement: { // 里程明細查詢
                // Uses id 1105: it queries at once when logged in, otherwise it sends the user to
                // login first.
                goToTargetView();
                break;
            }
        }
    }

    // Maps the login type to a header index: the member type gives 2, the two social types give 1,
    // and anything else gives 0. It then shows that header only while logged in.
    private void changePersonalView() {

        int iViewIndex = 0;
        String loginType = CIApplication.getLoginInfo().GetLoginType();
        String username = "";
        String userphotourl = CIApplication.getLoginInfo().GetUserPhotoUrl();

        // A switch on a String throws NullPointerException if GetLoginType returns null.
        switch (loginType) {
            case "DynastyFlyer":
                iViewIndex = 2;
                break;
            case "FACEBOOK":
            case "GOOGLE+":
                iViewIndex = 1;
                break;
            default:
                iViewIndex = 0;
                break;
        }

        CILoginInfo loginInfo = CIApplication.getLoginInfo();
        if (iViewIndex == 2) {
            String lastName = loginInfo.GetUserLastName();
            String firstName = loginInfo.GetUserFirstName();
            // For a member the name is rebuilt as "last, first", for example last "A" and first
            // "B" give "A, B". It is then stored back with SetUserName, so later reads of the user
            // name get this form.
            String memberName = lastName + ", " + firstName;

            loginInfo.SetUserName(memberName);
            username = memberName;
        } else {
            username = CIApplication.getLoginInfo().GetUserName();
        }

        // When logged out or the type is unknown, header 0 is shown with null name and URL; case 0
        // of changeView never reads them.
        if (true == CIApplication.getLoginInfo().GetLoginStatus() && iViewIndex != 0) {
            changeView(iViewIndex, username, userphotourl);
        } else {
            SLog.d("CAL", "Not Login");
            changeView(0, null,null);
        }
    }

    private void changeView(int iViewIndex, String username, String userphotourl) {
        // The flipper is switched first; the switch below then fills in only the header now
        // visible.
        m_viewFlipper.setDisplayedChild(iViewIndex);
        switch (iViewIndex) {
            case 0:
                m_btnLogout.setVisibility(View.GONE);
                break;
            case 1:
                m_tvUserName.setText(username);
                // userphotourl must be non-null here, because length() is called on it.
                if (userphotourl.length() > 0) {
                    new DownloadImageTask(m_ivPhoto).execute(userphotourl);
                } else {
                    m_ivPhoto.setImageBitmap(null);
                }
                m_btnLogout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // An unknown card type leaves resId at -1, so m_ivCard keeps whatever image it
                // already had.
                int resId = -1;
                String cardType = CIApplication.getLoginInfo().GetCardType();
                switch (cardType) {
                    case "GOLD":
                        resId = R.drawable.img_gold_card;
                        break;
                    case "PARA":
                        resId = R.drawable.img_blue_card;
                        break;
                    case "EMER":
                        resId = R.drawable.img_green_card;
                        break;
                    case "DYNA":
                        resId = R.drawable.img_gray_card;
                        break;
                    default:
                        resId = -1;
                        break;
                }

                if (-1 != resId) {
                    Bitmap orgBitmap = ImageHandle.getLocalBitmap(Objects.requireNonNull(getActivity()), resId, 1);
                    // Clamped to at least 1 because the scaled unit can round down to 0 on small
                    // screens.
                    int radius = ViewScaleDef.getInstance(getActivity()).getLayoutMinUnit(1);
                    if (1 > radius) {
                        radius = 1;
                    }
                    Bitmap bmpCard = ImageHandle.getRoundedCornerBitmap(orgBitmap, radius);
                    m_ivCard.setImageBitmap(bmpCard);
                    // Only the source is recycled; the view displays bmpCard, the result of
                    // getRoundedCornerBitmap.
                    orgBitmap.recycle();
                }

                String msg = "";
                // Only the ko_KR locale adds a suffix after the name; other locales add nothing.
                if (CIApplication.getLanguageInfo().getLanguage_Locale().toString().equals("ko_KR")) {
                    msg = " 님";
                }
                // The greeting, a space, the name and the optional suffix, in that order.
                m_tvUserNameDynasty.setText(getString(R.string.member_login_hello) + " " + username + msg);

                checkMemberPhoto(userphotourl);
                m_tvCardNumber.setText(CIApplication.getLoginInfo().GetUserMemberCardNo());
                m_btnLogout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void changeActivityForResult(Class cls, int menuID, Intent intent) { // 開啟頁面並帶轉場動畫

        // A null class opens nothing, for example when a menu item has no screen.
        if (cls == null) return;

        intent.setClass(Objects.requireNonNull(getContext()), cls);
        // The menu id becomes the request code, so onActivityResult sees 203 or 212 after login or
        // sign-up. The result reaches this fragment only if the activity forwards it.
        getActivity().startActivityForResult(intent, menuID);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        super.onActivityResult(requestCode, resultCode, intentResult);

        int iMenuViewId = 0;
        Boolean Have_CheckInFlow = false;
        String returnStr = "";
        Uri selectedImage = null;

        if (intentResult != null) {
            // Menu_ViewId defaults to 0 when absent, which sends a login result down the default
            // branch back to the home page.
            iMenuViewId = intentResult.getIntExtra("Menu_ViewId", 0);
            returnStr = intentResult.getStringExtra("Toast_Msg");

            selectedImage = intentResult.getData();

            if (!TextUtils.isEmpty(returnStr)) {
                // Any screen can hand back a toast message; an empty or missing one shows nothing.
                CIToastView.makeText(getContext(), returnStr).show();
            }
            Have_CheckInFlow = intentResult.getBooleanExtra("CheckInResult", false);
        }

        Bitmap bmpPhoto = null;
        // -1 is Activity.RESULT_OK, so a cancelled pick changes nothing except the header refresh.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK) { // 選擇照片完成
            try {
                // Pickers that return no data URI may put a bitmap under the "data" extra instead,
                // so that is tried as a fallback.
                if (selectedImage == null) {
                    if (intentResult != null) {
                        Bundle extra = intentResult.getExtras();
                        if (extra != null) {
                            bmpPhoto = (Bitmap) extra.get("data");
                        }
                    }
                } else {
                    bmpPhoto = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getActivity()).getContentResolver(), selectedImage);
                }
            } catch (IOException e) {
                e.printStackTrace();
                SLog.e("[MemberManagement]", "onActivityResult getBitmap error");
            }

            if (bmpPhoto != null) {
                try {
                    // Wrapped so that a crop or scale failure only logs. For a member login the
                    // picked photo is also saved.
                    setImgRounded(m_ivPhotoDynasty, bmpPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                    SLog.e("[MemberManagement]", "onActivityResult setImgRounded error");
                }
            } else {
                SLog.e("[MemberManagement]", "onActivityResult bitmap null");
            }
        }
        else if (resultCode == Activity.RESULT_OK && (requestCode == 203 || requestCode == 212)) { // 登入/註冊完成後繼續原本的選單功能
            switch (iMenuViewId) {
                case 1102:
                case 1103:
                case 1104:
                    m_SelsctMenuManager.SelectMenu(getContext(), m_SelsctMenuManager.getCurrtem());
                    break;
                case 1105:
                    sendInquiryMileStatement();
                    break;

                default:
                    CIPNRStatusManager.getInstance(null).setHomePageTripIsChange(true);
                    m_Listener.onBackHomePage();
                    break;
            }
        }

        // Runs for every result, cancelled ones included, so the header always matches the current
        // login state.
        changePersonalView();
    }

    private void goToTargetView() {
        // When not logged in, the login screen opens with Menu_ViewId 1105 and request code 203
        // through toActivity, so it starts 400 ms later. On success, onActivityResult sees 1105
        // and sends the query.
        if(CIApplication.getLoginInfo().GetLoginStatus()) {
            sendInquiryMileStatement();
        } else {
            Intent intent = new Intent();
            intent.putExtra("Menu_ViewId", 1105);
            intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.BASE.name());
            intent.putExtra("Toast_Msg", getContext().getString(R.string.please_login));
            onSelsctMenuListener.toActivity(CILoginActivity.class, 203, intent);
        }
    }

    private void sendInquiryMileStatement() {
        // Shown here and hidden in both mileStatementCallback methods, so every request must end
        // in one of them.
        showProgressDialog();
        CIInquiryMileStatementPresenter.getInstance(mileStatementCallback).InquiryMileStatementForWS(
                CIApplication.getLoginInfo().GetUserMemberCardNo());
    }

    private void onBaggageDrop(){
        // Baggage drop runs in steps: build the request, query the presenter, then on success read
        // the DB and open BaggageDropActivity.
        loadBoardPassData();

    }

    private void loadBoardPassData() {
        loadBoardPassFromAPI();
    }

    private void loadBoardPassFromAPI() {
        setEWalletReq();
        // The presenter's listener callbacks show and hide progress, so no progress call is made
        // here.
        CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryBoardPassFromWSByPNRListAndCardNo(
                m_EWalletReq.Card_Id, m_EWalletReq.First_Name_C, m_EWalletReq.Last_Name_C, m_EWalletReq.Pnr_List);
    }

    // Rebuilt on every call, so the PNR list never carries PNRs from an earlier request. A null
    // trip list leaves the PNR list as the new request object built it.
    private void setEWalletReq() {
        m_EWalletReq = new CIEWalletReq();
        m_EWalletReq.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        m_EWalletReq.First_Name_C = CIApplication.getLoginInfo().GetUserFirstName();
        m_EWalletReq.Last_Name_C = CIApplication.getLoginInfo().GetUserLastName();
        List<CIInquiryTripEntity> inquiryTripEntities = CIPNRStatusManager.getInstance(null).getAllTripData();
        if (inquiryTripEntities != null) {
            for (int i = 0; i < inquiryTripEntities.size(); i++) {
                // Skips empty PNRs; each entity's PNR must be non-null for isEmpty().
                if (!inquiryTripEntities.get(i).PNR.isEmpty()) {
                    m_EWalletReq.Pnr_List.add(inquiryTripEntities.get(i).PNR);
                }
            }
        }
    }

    private void SetBoardPassDataToUIAndDB(CIBoardPassResp boardPassResp) {
        // The list is cleared and then replaced by the DB result, so the earlier contents never
        // mix with the new ones.
        m_alBoardPass_Itinerary.clear();

        // get data from local DB
        m_alBoardPass_Itinerary = CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryBoardPassFromDB();

        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        String appId = appConfigManager.getAppId();
        String apiKey = appConfigManager.getApiKey();
        // The app id and API key come from AppConfigManager; goToBaggageDropActivity checks that
        // neither is empty.
        goToBaggageDropActivity(appId, apiKey);
    }


    private void goToBaggageDropActivity(String appId, String apiKey) {
        // Both values must be non-empty, or only a warning dialog appears and no activity starts.
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(appId)) {
            Intent intent = new Intent(requireActivity(), BaggageDropActivity.class);

            intent.putExtra("APP_ID", appId);
            intent.putExtra("APP_KEY", apiKey);

            BCBPData boardingPass;
            List<BCBPItem> bcbpItemList = new ArrayList<>();

            // Flattens the itineraries into one item per passenger's boarding pass, so 2
            // itineraries with 2 passengers each give 4 items.
            for (CIBoardPassResp_Itinerary itinerary : m_alBoardPass_Itinerary){
                for (CIBoardPassResp_PaxInfo paxInfo : itinerary.Pax_Info){
                    bcbpItemList.add(new BCBPItem(paxInfo.Boarding_Pass));
                }
            }
            boardingPass = new BCBPData(bcbpItemList);

            Gson gson = new Gson();
            // The list is passed as a JSON string in the BOARDING_LIST extra.
            String boardListStr = gson.toJson(boardingPass);

            intent.putExtra("BOARDING_LIST", boardListStr);

            startActivity(intent);
        } else {
            // Both dialog buttons do nothing beyond closing the dialog.
            showDialog(getString(R.string.warning), getString(R.string.sbd_error_api_id), getString(R.string.confirm), null,
                    new  CIAlertDialog.OnAlertMsgDialogListener(){

                        @Override
                        public void onAlertMsgDialog_Confirm() {
                            return;
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                            return;
                        }
                    });
        }
    }

    // Joins appId, infantID and paxId with no separator and returns the SHA-256 hex digest of that
    // string.
    private String generateWSGHashToken(String appId, String infantID, String paxId) {
        // appId + infantId + paxId
        String hashString = appId + infantID + paxId;

        return hashSHA256(hashString);
    }

    private String hashSHA256(String input) {
        try {
            // The JDK must provide SHA-256, so the catch branch below is not expected to run. The
            // 32-byte digest becomes 64 lowercase hex characters.
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hexString = new StringBuilder();

            for (byte aHash : hash) {
                // 轉16進制，每個位元組佔兩位，不足補0
                final String hex = String.format("%02x", aHash);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            // Falls back to an empty string so callers always get a non-null String.
            return "";
        }
    }


}
