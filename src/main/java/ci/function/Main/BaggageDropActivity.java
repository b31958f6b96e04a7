/*
 * Runs one self bag drop session. The boarding pass list and app credentials are read from the
 * launching intent, and a SelfBagDropCore is started with this activity as its
 * SelfBagDropInterface, which lets the core ask it for hash tokens. The final result comes back
 * through successCallback or failCallback, and both close the screen. A timeout event shows a
 * dialog instead. The core field is set only after the credential check passes, so the callbacks
 * depend on startSelfBagDrop having run first.
 */
package ci.function.Main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import ci.function.Core.CIApplication;
import ci.function.Core.Constants;
import ci.function.Core.DateFormatter;
import ci.function.Core.Encryption;
import ci.function.Core.SLog;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;

import com.miletra.mobile30.R;
import com.obvonia.ssbd.SelfBagDropCore;
import com.obvonia.ssbd.SelfBagDropCoreListener;
import com.obvonia.ssbd.SelfBagDropInterface;

public class BaggageDropActivity extends BaseActivity implements SelfBagDropInterface {

    /**
     * These are replaced in initialLayoutComponent by the intent extras, which can be null.
     * getWSGHashToken reads both raw values, while the core receives only the SHA-256 of strAppId.
     */
    private String strAppId = "", strAPIKey = "";
    private SelfBagDropCore selfBagDropCore;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_baggage_drop;
    }

    @Override
    protected void initialLayoutComponent() {
        SLog.d("HK_OCR_SDK","[STEP3] initialLayoutComponent: ");

        // Passed to the core as it is, without checks, so it is null if the extra is missing.
        String boardingList = getIntent().getStringExtra("BOARDING_LIST");

        strAppId = getIntent().getStringExtra("APP_ID");
        strAPIKey = getIntent().getStringExtra("APP_KEY");

        // Both credentials must be non-null and non-empty. Otherwise no session starts, confirming
        // the warning closes the activity, and cancel leaves it open.
        if (strAppId != null && !strAppId.isEmpty() &&
            strAPIKey != null && !strAPIKey.isEmpty()) {

            startSelfBagDrop(boardingList);

        } else {
            showDialog(m_Context.getString(R.string.warning),
                m_Context.getString(R.string.sbd_error_api_id),
                getString(R.string.confirm), null, new CIAlertDialog.OnAlertMsgDialogListener() {

                    @Override
                    public void onAlertMsgDialog_Confirm() {
                        finish();
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel() {

                    }
                });
        }
    }

    @Override
    protected void setOnParameterAndListener() {

    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SLog.d("HK_OCR_SDK","[STEP3] onDestroy: ");
    }

    private void startSelfBagDrop(String boardingList) {
        // The tag is read once here, and onLanguageChangeUpdateUI is empty, so a later language
        // change does not reach a running session.
        String strLanguage = CIApplication.getLanguageInfo().getOCRLanguageTag();
        SLog.d("HK_OCR_SDK","[STEP3] startSelfBagDrop " +
                " strAppId: " + strAppId +
                " LanguageTag:" + strLanguage +
                "bcbpJson : " + boardingList);

        // Start a ssbd
        selfBagDropCore = new SelfBagDropCore(this, strLanguage, boardingList, "", Encryption.sha256String(strAppId));
        // This listener only sees start events. Outcomes arrive separately through successCallback
        // and failCallback on this activity.
        selfBagDropCore.startSelfBagDrop(new SelfBagDropCoreListener() {
            @Override
            public void onStartSelfBagDropEvent(int _state, String s) {
                SLog.d("HK_OCR_SDK","[STEP3] onStartSelfBagDropEvent: " + _state + " s: " + s);

                // Only state -1 is acted on. Every other state is only logged.
                if (_state == Constants.BAGGAGE_DROP_TIMEOUT_CODE) {
                    //SelfBagDrop Timeout!

                    Handler handler = new Handler(Looper.getMainLooper());
                    // Posting to the main looper puts the dialog on the UI thread even if the
                    // event is delivered on another thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(m_Context.getString(R.string.warning),
                                    m_Context.getString(R.string.sbd_error_timeout),
                                    getString(R.string.confirm), null, new CIAlertDialog.OnAlertMsgDialogListener() {

                                        @Override
                                        public void onAlertMsgDialog_Confirm() {
                                            selfBagDropCore.terminateSession();
                                            finish();
                                        }

                                        @Override
                                        public void onAlertMsgDialogg_Cancel() {
                                            // Unlike confirm, cancel ends the session but keeps
                                            // the activity open.
                                            selfBagDropCore.terminateSession();
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    /**
     * The core calls this through SelfBagDropInterface. The token combines the app id, the API
     * key, a Hong Kong timestamp and the device's ANDROID_ID. The device id falls back to
     * unknown_device if the lookup throws, and an empty string is returned if genHashToken throws.
     */
    @Override
    public String getWSGHashToken() {
        String strHKTS = DateFormatter.getHKTimeStamp();
        Encryption.sha256String(strAPIKey + strHKTS);

        String strDevId = "unknown_device";
        try{
            strDevId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch(Exception e){}

        String strHashToken = "";
        try{
            strHashToken = SelfBagDropCore.genHashToken(strAppId, strAPIKey, strHKTS, strDevId);
        }catch(Exception e){}

        SLog.d("HK_OCR_SDK","[STEP3] getWSGHashToken: " + strAppId +
                " deviceId:" + strDevId);
        return strHashToken;
    }

    @Override
    public void successCallback(AppCompatActivity activity, String s) {
        SLog.d("HK_OCR_SDK","[STEP3] successCallback: " + s);
        // Success and failure are handled the same way: end the session, then close the screen.
        selfBagDropCore.terminateSession();
        finish();
    }

    @Override
    public void failCallback(AppCompatActivity activity) {
        SLog.d("HK_OCR_SDK","[STEP3] failCallback: ");
        selfBagDropCore.terminateSession();
        finish();
    }
}
