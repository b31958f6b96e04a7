/*
 * Shows either a fingerprint prompt or a 3 by 3 pattern lock, picked by the quick-login type in
 * the launching intent, in either sign-up or verify mode. It reports one outcome bundle back
 * through the parcelable callback and then finishes. Fingerprint listening follows the lifecycle:
 * it starts on resume and stops on pause. It is also stopped while an alert dialog is showing and
 * restarted when that dialog is confirmed. The pattern view reports each finished drawing to
 * result(), which moves between the setting, re-entry and verify states. Both paths share a stored
 * "flag count card" string in common data that counts wrong attempts across launches, and flag Y
 * marks the attempt limit as reached.
 */
package ci.function.quickLogin;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.CommonDataManager;
import ci.function.Base.DoubleClickUtil;
import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.quickLogin.resp.ResponseBuilder;
import ci.function.quickLogin.resultListener.ResultListenerObj;
import ci.function.quickLogin.security.CipherHelper;
import ci.function.quickLogin.view.graphicLock.GraphicLockCompleteListener;
import ci.function.quickLogin.view.graphicLock.GraphicLockCompleteResult;
import ci.function.quickLogin.view.graphicLock.GraphicLockData;
import ci.function.quickLogin.view.graphicLock.GraphicLockMode;
import ci.function.quickLogin.view.graphicLock.GraphicLockView;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;

import java.util.ArrayList;

/**
 * Acts as both the pattern view's completion listener and the click listener, so pattern results
 * and cancel-button clicks arrive at this one instance.
 */
public class SDKPageActivity extends BaseActivity implements GraphicLockCompleteListener, View.OnClickListener {

	/** 錯誤的最大次數 */
    private int m_iMaxErrorCount;
    /** 0 為註冊，其他為驗證 */
    private int m_iMode;
    /** 紀錄當前錯誤次數 */
    private int m_iErrorCount = 0;

    /**
     * Fingerprint panel views; only this panel or the graphic panel below is visible, depending on
     * the quick-login type.
     */
    private LinearLayout m_llFingerprintLock;
    private TextView m_tvFingerprintLockTitle;
    private TextView m_tvFingerprintLockHint;

    private LinearLayout m_llGraphicLock;
    private TextView m_tvGraphicLockTitle;
    private TextView m_tvGraphicLockHint;
    private LinearLayout m_llGraphicLockContent;

    /**
     * Recreated on every start of listening and cleared on stop; a null value means no fingerprint
     * scan is currently active.
     */
    private CancellationSignal m_cancellationSignal;


    /**
     * Stays null if building the encryption crypto object throws, because that exception is
     * swallowed in initFingerprintLock.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager m_fingerprintManager;


    /**
     * Holds the callback that setResult invokes; it is read from the intent extras, so every
     * result path depends on it being set in onCreate.
     */
    private ResultListenerObj mResultListenerObj;
    /**
     * "1" selects the fingerprint path; any other value, including null, selects the graphic lock.
     */
    private String m_sQuickLoginType;
    /**
     * Shared with the pattern view; result() switches the view's state by writing mode on this
     * same object.
     */
    private GraphicLockData m_graphicLockData;
    private GraphicLockView m_graphicLockView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sdkpage;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there are no extras, no lock is set up and the type stays null, so the fingerprint
        // start and stop calls do nothing.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mResultListenerObj = extras.getParcelable("KEY_CALL_BACK");
            m_sQuickLoginType = extras.getString("KEY_QUICK_LOGIN_TYPE");
            m_iMode = extras.getInt("KEY_MODE");
            m_iMaxErrorCount = extras.getInt("KEY_MAX_ERROR_COUNT");


            // The title and hint are written into views bound in initLayout, so those views must
            // already be found before this point.
            setLockTitle();
            if ("1".equals(m_sQuickLoginType)) {
                initFingerprintLock();
            } else {
                initGraphicLock();
            }
        }
    }

    /**
     * Listening starts here rather than in onCreate, so it resumes after the activity returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startFingerprintListening();

    }

    /**
     * Cancels the scan when leaving the foreground; onResume starts a fresh one with a new
     * cancellation signal.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopFingerprintListening();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 關閉警告訊息彈出窗
        if (m_alertDialog != null && m_alertDialog.isShowing()) {
            // Dismissing here keeps the dialog window from outliving the activity; nulling the
            // field drops the reference.
            m_alertDialog.dismiss();
            m_alertDialog = null;
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    /**
     * Scales text sizes and layout parameters for the whole view tree under the root view in one
     * call.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {

    }

    @Override
    protected void initialLayoutComponent() {
        initLayout();
    }


    /**
     * 初始化元件
     */
    private void initLayout() {
        // Both panels are bound whatever the type, so setLockTitle and setLockHint can write to
        // either one without null checks on the views.
        m_llFingerprintLock = findViewById(R.id.llFingerprintLock);
        m_llFingerprintLock.setOnClickListener(this);
        m_tvFingerprintLockTitle = findViewById(R.id.tvFingerprintLockTitle);
        m_tvFingerprintLockHint = findViewById(R.id.tvFingerprintLockHint);
        Button btnFingerprintLockCancel = findViewById(R.id.btnFingerprintLockCancel);
        btnFingerprintLockCancel.setOnClickListener(this);


        m_llGraphicLock = findViewById(R.id.llGraphicLock);
        m_llGraphicLock.setOnClickListener(this);
        m_tvGraphicLockTitle = findViewById(R.id.tvGraphicLockTitle);
        m_tvGraphicLockHint = findViewById(R.id.tvGraphicLockHint);
        m_llGraphicLockContent = findViewById(R.id.llGraphicLockContent);
        Button btnGraphicLockCancel = findViewById(R.id.btnGraphicLockCancel);
        btnGraphicLockCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps, so one cancel does not send two cancel results.
        if (DoubleClickUtil.isDoubleClick()) {
            return;
        }
        // The two panels also register this listener, but they match no case here, so taps on them
        // do nothing.
        switch (v.getId()) {
            case R.id.btnFingerprintLockCancel:
                onCancelPressed();
                break;
            case R.id.btnGraphicLockCancel:
                onCancelPressed();
                break;
        }
    }

    private void initFingerprintLock() {

        m_llFingerprintLock.setVisibility(View.VISIBLE);
        m_llGraphicLock.setVisibility(View.GONE);

        setLockHint(getString(R.string.quick_login_fingerprint_lock_hint));


        // Failure to build the crypto object is ignored, and authentication is later attempted
        // with a null crypto object.
        try {
            CipherHelper cipherHelper = new CipherHelper();
            cryptoObject = cipherHelper.getEncryptionCryptoObject();
        } catch (Exception e) {
        }
        m_fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Runs only for the fingerprint type and only when the SDK manager's fingerprint check passes;
     * otherwise no scan starts and no result is produced until the user cancels.
     */
    private void startFingerprintListening() {
        if ("1".equals(m_sQuickLoginType)) {
            // A new signal is needed for each authenticate call, because a cancelled signal cannot
            // be reused.
            m_cancellationSignal = new CancellationSignal();

            if(SMSDKMgr.getInstance().checkFingerprint()){
                try {
                    // Any exception thrown by authenticate is swallowed, which leaves the screen
                    // waiting with no scan running.
                    m_fingerprintManager.authenticate(cryptoObject, m_cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            super.onAuthenticationHelp(helpMsgId, helpString);

                        }

                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            super.onAuthenticationError(errMsgId, errString);
                            int errorCode = errMsgId;
                            // Builds the message from the system text and its code, so text "T"
                            // with code 5 becomes "T(5)".
                            String errMsg = errString.toString() +"("+errorCode+")";

                            switch (errorCode) {
                                // Cancel errors also come from this activity's own
                                // stopFingerprintListening, for example on pause or when a dialog
                                // opens, so answering them would end the screen during normal use.
                                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                                case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                                    // 取消時不回傳結果
                                    break;
                                // Lockout stops the scan first and then fails with code 999999.
                                // The sign-up and verify branches build the same response.
                                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                                    stopFingerprintListening();
                                    if (m_iMode == Define.iMODE_SIGN_UP) {

                                        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                                new String[]{"999999", errMsg});

                                        setResult(respResult);
                                    } else {
                                        int iMaxErrorCount;
                                        iMaxErrorCount = m_iMaxErrorCount;


                                        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                                new String[]{"999999", errMsg});

                                        setResult(respResult);
                                    }
                                    break;
                                // Any other error code also ends the screen with 999999 and the
                                // composed message.
                                default:

                                    Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                            new String[]{"999999", errMsg});
                                    setResult(respResult);

                            }

                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();

                            String[] aVerifyInfo;
                            int iErrorCnt, iMaxErrorCount;

                            // Expects the stored value to hold three space-separated fields: flag,
                            // error count and card number. Index 1 is the count and index 2 is the
                            // card.
                            aVerifyInfo = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO").split(" ");

                            // During sign-up a wrong finger only shows an alert; nothing is
                            // counted or stored.
                            if (m_iMode == Define.iMODE_SIGN_UP) {
                                showLockAlertDialog(getString(R.string.quick_login_graphic_lock_alert_sign_up_check_wrong));

                            } else if (Define.iMODE_VERIFY == m_iMode) {
                                // A maximum of zero or less turns off counting; the else branch
                                // only shows an alert.
                                if (m_iMaxErrorCount > 0) {
                                    iMaxErrorCount = m_iMaxErrorCount;
                                    iErrorCnt = m_iErrorCount;

                                    // The stored count, when present, replaces the in-memory
                                    // count, so attempts made in earlier launches still count
                                    // toward the limit.
                                    if (!"".equals(aVerifyInfo[1])) {
                                        iErrorCnt = Integer.parseInt(aVerifyInfo[1]);
                                    }

                                    // Example: with a maximum of 5 and a stored count of 3, the
                                    // count becomes 4, N 4 is stored and the alert reports 1 try
                                    // left.
                                    m_iErrorCount = ++iErrorCnt;

                                    // Uses equality, so only the attempt that lands exactly on the
                                    // maximum writes flag Y and ends the screen with 999999.
                                    if ((m_iErrorCount) == iMaxErrorCount) {

                                        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "Y " + m_iErrorCount + " " + aVerifyInfo[2]);
                                        String errorMsg = String.format(getString(R.string.quick_login_lock_alert_wrong_limited), iMaxErrorCount);
                                        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                                new String[]{"999999", errorMsg});

                                        setResult(respResult);

                                    } else {
                                        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "N " + m_iErrorCount + " " + aVerifyInfo[2]);
                                        // The remaining tries count selects the plural form and
                                        // also fills the number in the message.
                                        showLockAlertDialog(getResources().getQuantityString(R.plurals.quick_login_graphic_lock_alert_verify_wrong,
                                                m_iMaxErrorCount - m_iErrorCount, m_iMaxErrorCount - m_iErrorCount));

                                    }
                                } else {
                                    showLockAlertDialog(getString(R.string.quick_login_graphic_lock_alert_sign_up_check_wrong));
                                }
                            }
                        }

                        // A successful sign-up stores flag N with count 0 and the logged-in member
                        // card number, and records type "1" as the chosen quick-login method.
                        // Verify mode stores nothing here.
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);

                            if (m_iMode == Define.iMODE_SIGN_UP) {
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "N 0 " + CIApplication.getLoginInfo().GetUserMemberCardNo());
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_TYPE", "1");

                                setSMID();
                            }


                            // Stops the scan before finishing, so the scanner is released before
                            // the callback runs.
                            stopFingerprintListening();

                            Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                    new String[]{"000000", "success"});

                            setResult(respResult);

                        }
                    }, null /* handler */);
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Cancelling may deliver a canceled error to the callback, which ignores it; nulling the
     * signal lets a later start create a fresh one.
     */
    private void stopFingerprintListening() {
        if ("1".equals(m_sQuickLoginType)) {
            if (m_cancellationSignal != null) {
                m_cancellationSignal.cancel();
                m_cancellationSignal = null;
            }

        }
    }

    /**
     * The pattern data object is handed to the view before its mode is set, so the mode written
     * afterwards reaches the view through that shared object.
     */
    private void initGraphicLock() {
        m_llFingerprintLock.setVisibility(View.GONE);
        m_llGraphicLock.setVisibility(View.VISIBLE);

        m_graphicLockData = initGraphicLockData();
        m_graphicLockView = new GraphicLockView(this, m_graphicLockData);

        if (m_iMode == Define.iMODE_SIGN_UP) {
            // Fills the sign-up hint with the fixed values 6 and 9, not with the minimum and
            // maximum constants used by the data object.
            setLockHint(String.format(getString(R.string.quick_login_graphic_lock_hint_sign_up_set),
                    6, 9));
            m_graphicLockData.mode = GraphicLockMode.SignUpSetting;
        } else {
            setLockHint(getString(R.string.quick_login_graphic_lock_hint_verify));
            m_graphicLockData.mode = GraphicLockMode.Verify;
        }

        m_llGraphicLockContent.addView(m_graphicLockView);
    }

    /**
     * Builds the drawing settings for a 3 by 3 grid. All sizes come from ViewScaleDef's minimum
     * layout unit, so they scale with the screen. The mode set here is only a default that
     * initGraphicLock overwrites.
     */
    private GraphicLockData initGraphicLockData() {
        ViewScaleDef viewScaleDef = ViewScaleDef.getInstance(this);
        GraphicLockData graphicLockData = new GraphicLockData();
        graphicLockData.completeListener = this;
        graphicLockData.mode = GraphicLockMode.SignUpSetting;
        graphicLockData.iFrameToOutCircleDistance = 0;       // 外框與外環的距離
        graphicLockData.iLineWidth = viewScaleDef.getLayoutMinUnit(3);        // 連接兩圓圈的線寬
        graphicLockData.iLineMoveColor = getResources().getColor(R.color.peacock_blue);      // 移動時的線的顏色
        graphicLockData.iLineCorrectColor = getResources().getColor(R.color.peacock_blue);      // 連接完成 且為 正確的線的顏色
        graphicLockData.iLineWrongColor = getResources().getColor(R.color.peacock_blue);      // 連接完成 但為 不正確的線的顏色

        // Column and row counts multiply to 9 nodes, which matches the 9 entries in the transform
        // list below.
        graphicLockData.iCircleColumnSum = 3;          // 九宮格的直行個數（Vertical）
        graphicLockData.iCircleRowSum = 3;          // 九宮格的橫列個數（Horizontal）
        graphicLockData.iOutCircleSize = viewScaleDef.getLayoutMinUnit(42);       // 外環 Icon 的大小
        graphicLockData.iOutCircleToOutCircleDistance = viewScaleDef.getLayoutMinUnit(63); // 外環與外環的距離
        graphicLockData.iOutCircleDefaultBackground = R.drawable.graphic_lock_node_off;// 外環的Background
        graphicLockData.iOutCircleMoveBackground = R.drawable.graphic_lock_node_on;// 移動到該外環時的 Background
        graphicLockData.iOutCircleCorrectBackground = R.drawable.graphic_lock_node_on;// 連接完成 且為 正確的外環顯示為何Background
        graphicLockData.iOutCircleWrongBackground = R.drawable.graphic_lock_node_on;// 連接完成 但為 不正確的外環顯示為何Background
        graphicLockData.bOutCircleVisible = true;// 外環是否顯示
        graphicLockData.bOutCircleAnimate = false;// 外環是否產生動畫

        graphicLockData.iInCircleSize = viewScaleDef.getLayoutMinUnit(5);         // 內環 Icon 的大小
        graphicLockData.iInCircleDefaultBackground = R.drawable.graphic_lock_node_off;// 內環的Background
        graphicLockData.iInCircleMoveBackground = R.drawable.graphic_lock_node_on;// 移動到該內環時的 Background
        graphicLockData.iInCircleCorrectBackground = R.drawable.graphic_lock_node_on;// 連接完成 且為 正確的內環顯示為何Background
        graphicLockData.iInCircleWrongBackground = R.drawable.graphic_lock_node_on;// 連接完成 但為 不正確的內環顯示為何Background
        graphicLockData.bInCircleVisible = false;// 內環是否顯示
        graphicLockData.bInCircleAnimate = false;// 內環是否產生動畫

        // The touch detection radius uses the same 42 units as the outer circle size.
        graphicLockData.iDetectScope = viewScaleDef.getLayoutMinUnit(42);    // 指標位置的偵測範圍（圓圈半徑）
        graphicLockData.iPassSumMin = Define.iPASS_SUM_MIN;         // 最少圖形數
        graphicLockData.iPassSumMax = Define.iPASS_SUM_MAX;         // 最多圖形數

        // Holds one code per grid node, in order, 11 through 19.
        ArrayList<Integer> alPassTransform = new ArrayList<>();
        alPassTransform.add(11);
        alPassTransform.add(12);
        alPassTransform.add(13);
        alPassTransform.add(14);
        alPassTransform.add(15);
        alPassTransform.add(16);
        alPassTransform.add(17);
        alPassTransform.add(18);
        alPassTransform.add(19);

        graphicLockData.alPassTransform = alPassTransform;      // 圖形密碼的轉換碼
        return graphicLockData;
    }

    /**
     * Reached each time the user finishes a pattern; qMode is the state the view was in, and this
     * method decides the next state or the final result.
     */
    @Override
    public void result(GraphicLockMode qMode, GraphicLockCompleteResult qResult, Bundle bData) {

        switch (qMode) {
            case SignUpSetting:
                switch (qResult) {
                    // The first correct drawing moves to SignUpVerify, where the user must draw
                    // the same pattern again.
                    case Correct:
                        setLockHint(getString(R.string.quick_login_graphic_lock_hint_sign_up_check));
                        m_graphicLockData.mode = GraphicLockMode.SignUpVerify;
                        m_graphicLockView.changeDefaultDrawType();
                        break;
                    case Wrong:
                        m_graphicLockView.changeDefaultDrawType();
                        // The alert includes the minimum pattern length, for example when the
                        // pattern is shorter than iPASS_SUM_MIN.
                        showLockAlertDialog(String.format(getString(R.string.quick_login_graphic_lock_alert_sign_up_set_wrong), Define.iPASS_SUM_MIN));
                        break;
                }
                break;
            case SignUpVerify:
                switch (qResult) {
                    case Correct:
                        // Confirmed sign-up resets the stored info to flag N, count 0 and the
                        // current member card, and records "2" as the quick-login type.
                        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "N 0 " + CIApplication.getLoginInfo().GetUserMemberCardNo());
                        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_TYPE", "2");
                        setSMID();
                        m_graphicLockView.changeDefaultDrawType();


                        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                new String[]{"000000", "success"});

                        setResult(respResult);
                        break;
                    case Wrong:
                        // During sign-up re-entry the count is kept only in memory and starts from
                        // this activity's value; the stored count is not read here.
                        m_iErrorCount++;
                        // Only index 2, the stored card number, is reused from the existing value,
                        // so a three-field string must already be stored before this branch runs.
                        String[] aVerifyInfo = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO").split(" ");
                        if (m_iErrorCount == m_iMaxErrorCount) {

                            // The count is reset before storing, so reaching the limit during
                            // re-entry stores Y with count 0.
                            m_iErrorCount = 0;
                            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "Y " + m_iErrorCount + " " + aVerifyInfo[2]);

                            Bundle respResult2 = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                    new String[]{"999999", String.format(getString(R.string.quick_login_lock_alert_wrong_limited), m_iMaxErrorCount)});

                            setResult(respResult2);

                        } else {
                            setLockHint(getString(R.string.quick_login_graphic_lock_hint_sign_up_check));
                            m_graphicLockView.changeDefaultDrawType();
                            // When the maximum equals iPASS_ERROR_COUNT_NON, nothing is stored and
                            // only a generic alert is shown.
                            if (m_iMaxErrorCount == Define.iPASS_ERROR_COUNT_NON) {
                                m_graphicLockView.changeDefaultDrawType();
                                showLockAlertDialog(getString(R.string.quick_login_graphic_lock_alert_check_wrong));
                            } else {
                                // Example: with a maximum of 3 and a second wrong re-entry, N 2 is
                                // stored and the alert says 1 try left.
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "N " + m_iErrorCount + " " + aVerifyInfo[2]);
                                m_graphicLockView.changeDefaultDrawType();
                                showLockAlertDialog(getResources().getQuantityString(R.plurals.quick_login_graphic_lock_alert_verify_wrong,
                                        m_iMaxErrorCount - m_iErrorCount, m_iMaxErrorCount - m_iErrorCount));
                            }
                        }
                        break;
                    // The view reports NotSignUp, and the screen ends with 999999 and "fail".
                    case NotSignUp:
                        Bundle respResult2 = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                new String[]{"999999", "fail"});

                        setResult(respResult2);
                        break;
                }
                break;
            case Verify:
                switch (qResult) {
                    // A correct verify returns success without writing the stored info, so any
                    // earlier wrong count stays stored.
                    case Correct:
                        m_graphicLockView.changeDefaultDrawType();

                        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                new String[]{"000000", "success"});

                        setResult(respResult);
                        break;
                    case Wrong:
                        if (m_iMaxErrorCount > 0) {
                            // 錯誤計數
                            String[] aVerifyInfo = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO").split(" ");
                            // An empty count field keeps the in-memory count, which starts at 0
                            // for each launch.
                            if (!"".equals(aVerifyInfo[1]))
                                m_iErrorCount = Integer.parseInt(aVerifyInfo[1]);
                            m_iErrorCount++;

                            // Uses greater-or-equal, so a stored count already at or over the
                            // limit also ends the screen. Example: maximum 3 and stored 2 gives 3,
                            // which stores Y 3 and fails.
                            if (m_iErrorCount >= m_iMaxErrorCount) {
                                // 如果到達錯誤次數上限，狀態會變為Y，代表需要去註冊才能使用快速登入
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "Y " + m_iErrorCount + " " + aVerifyInfo[2]);

                                Bundle respResult2 = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                        new String[]{"999999", String.format(getString(R.string.quick_login_lock_alert_wrong_limited), m_iMaxErrorCount)});

                                setResult(respResult2);
                            } else {
                                // Below the limit, the new count is stored with flag N, so the
                                // next launch continues from it.
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "N " + m_iErrorCount + " " + aVerifyInfo[2]);

                                m_graphicLockView.changeDefaultDrawType();
                                showLockAlertDialog(getResources().getQuantityString(R.plurals.quick_login_graphic_lock_alert_verify_wrong,
                                        m_iMaxErrorCount - m_iErrorCount, m_iMaxErrorCount - m_iErrorCount));
                            }
                        } else {
                            showLockAlertDialog(getString(R.string.quick_login_graphic_lock_alert_sign_up_check_wrong));
                            // 不用記錄錯誤次數
                        }
                        break;
                    case NotSignUp:
                        Bundle respResult2 = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                                new String[]{"999999", "fail"});

                        setResult(respResult2);
                        break;
                }
                break;
        }
    }

    /**
     * Picks the title by type and mode; modes other than sign-up all get the verify title.
     */
    private void setLockTitle() {
        if ("1".equals(m_sQuickLoginType)) {
            if (m_iMode == Define.iMODE_SIGN_UP) {
                m_tvFingerprintLockTitle.setText(getString(R.string.quick_login_fingerprint_lock_title_sign_up));
            } else {
                m_tvFingerprintLockTitle.setText(getString(R.string.quick_login_fingerprint_lock_title_verify));
            }
        } else {
            if (m_iMode == Define.iMODE_SIGN_UP) {
                m_tvGraphicLockTitle.setText(getString(R.string.quick_login_graphic_lock_title_sign_up));
            } else {
                m_tvGraphicLockTitle.setText(getString(R.string.quick_login_graphic_lock_title_verify));
            }
        }

    }

    /**
     * Writes the hint into whichever panel the type selected, so callers need not check the type
     * themselves.
     */
    private void setLockHint(String msg) {
        if ("1".equals(m_sQuickLoginType)) {
            m_tvFingerprintLockHint.setText(msg);
        } else {
            m_tvGraphicLockHint.setText(msg);
        }
    }

    private CIAlertDialog m_alertDialog;
    /**
     * Confirm brings the hidden fingerprint panel back and starts a new scan; the graphic path
     * needs no action because the pattern view stays usable.
     */
    private CIAlertDialog.OnAlertMsgDialogListener m_dialogListener = new CIAlertDialog.OnAlertMsgDialogListener() {

        @Override
        public void onAlertMsgDialog_Confirm() {
            if ("1".equals(m_sQuickLoginType)) {
                m_llFingerprintLock.setVisibility(View.VISIBLE);
                startFingerprintListening();
            }
        }

        @Override
        public void onAlertMsgDialogg_Cancel() {
        }
    };

    /**
     * 顯示dialog
     */
    private void showLockAlertDialog(String msg) {
        // 關閉等待訊息框
        if (getProgressDialog() != null && getProgressDialog().isShowing())
            hideProgressDialog();

        // Hides the fingerprint panel and stops scanning while the dialog is open, so no further
        // attempts are counted until the user confirms.
        if ("1".equals(m_sQuickLoginType)) {
            m_llFingerprintLock.setVisibility(View.INVISIBLE);
            stopFingerprintListening();
        }

        // A new dialog is created on each call and replaces the field's reference, so onDestroy
        // only dismisses the latest one.
        m_alertDialog = new CIAlertDialog(this, m_dialogListener);
        m_alertDialog.uiSetContentText(msg);
        m_alertDialog.uiSetConfirmText(getString(R.string.confirm));
        m_alertDialog.show();

    }

    /**
     * The two arrays are paired by index into key-value data; every caller passes KEY_RESP_CODE
     * and KEY_RESP_MSG with a code of 000000, 999999 or 100000.
     */
    private Bundle createResp(String[] sKey, String[] sValue) {
        ResponseBuilder responseBuilder = new ResponseBuilder();

        return responseBuilder.createResp(responseBuilder.createData(sKey, sValue));
    }

    private void setResult(Bundle bundle) {
        // The activity is finished before the callback runs, so the caller receives the result
        // after this screen has been asked to close.
        finish();
        mResultListenerObj.mResultListener.result(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the 100000 cancel result; the base handling below still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelPressed();

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any scan first so the scanner is released, then ends the screen with code 100000 and
     * "cancel".
     */
    private void onCancelPressed() {
        stopFingerprintListening();
        Bundle respResult = createResp(new String[]{"KEY_RESP_CODE", "KEY_RESP_MSG"},
                new String[]{"100000", "cancel"});
        setResult(respResult);
    }

    private void setSMID() {
    }


}
