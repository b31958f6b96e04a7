/*
 * Screen where the user enters an eight-character corporate number and sends it in a service-code
 * request that the launching activity supplies. initialLayoutComponent reads that request, binds
 * the views and builds the agreement text with two tappable links. setTextSizeAndLayoutParams
 * scales them, and setOnParameterAndListener wires the toolbar and buttons; it reads
 * m_Navigationbar, ibtnCheck and btnConfirm, so it relies on initialLayoutComponent having
 * assigned them first. The checkbox gates the confirm button, confirm checks the input and writes
 * it into the request, and a successful send ends the screen with RESULT_OK.
 */
package ci.function.MyTrips.Detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIInsertServiceCodeReq;
import ci.ws.Models.entities.CIInsertServiceCodeResp;
import ci.ws.Presenter.CIInsertServiceCodePresenter;
import ci.ws.Presenter.Listener.CIInsertServiceCodeListener;

public class CICorpCardActivity extends BaseActivity {

    /**
     * Request object taken from the launching intent; this screen only overwrites its serv_code
     * before sending it. If it is null, confirm still checks the input but nothing is sent.
     */
    private CIInsertServiceCodeReq m_requestData;

    private RelativeLayout rlEditNumber;
    private EditText etNumber;
    private ImageView ivEdit;
    private TextView tvTips;
    private RelativeLayout rlCheckBox;
    private ImageButton ibtnCheck;
    private TextView tvAgreeNotice;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_corpedit;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager manager) {

    }

    @Override
    protected void initialLayoutComponent() {

        // The caller must put the request in the extras under the key CorpRequestData; a missing
        // key leaves m_requestData null.
        m_requestData = (CIInsertServiceCodeReq) getIntent().getExtras().getSerializable("CorpRequestData");

        //for NavigationBar
        m_Navigationbar = (NavigationBar) this.findViewById(R.id.toolbar);

        rlEditNumber = (RelativeLayout) this.findViewById(R.id.rl_edit_number);
        etNumber = (EditText) this.findViewById(R.id.et_corpsn);
        ivEdit = (ImageView) this.findViewById(R.id.ibtn_corp_edit);
        tvTips = (TextView) this.findViewById(R.id.tv_tip);
        rlCheckBox = (RelativeLayout) this.findViewById(R.id.rlayout_checkbox);
        ibtnCheck = (ImageButton) this.findViewById(R.id.imgbtn_checkbox);
        tvAgreeNotice = (TextView) this.findViewById(R.id.tv_notice);
        btnConfirm = (Button) this.findViewById(R.id.imgbtn_Confirm);

        // Corporate number: upper case, at most 8 characters
        etNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        // Lets a tips text longer than its view scroll inside it.
        tvTips.setMovementMethod(new ScrollingMovementMethod());

        // Start unchecked with confirm disabled; clickCheckBox toggles these three states
        // together, so the button is enabled only while the box is selected.
        ibtnCheck.setSelected(false);
        ibtnCheck.setImageResource(R.drawable.btn_checkbox_off);
        btnConfirm.setEnabled(false);

        String link_String = this.getString(R.string.card_corp_edit_agree_check);
        String webUnderlineURLText = this.getString(R.string.card_corp_edit_agree_check_PrivacyLink_Underline_Text);
        final String webUrl = this.getString(R.string.card_corp_edit_agree_check_PrivacyLink_Url);

        int Agree_Link_start = link_String.indexOf(webUnderlineURLText);
        int Agree_Link_End = Agree_Link_start + webUnderlineURLText.length();

        String link1UnderlineURLText = this.getString(R.string.card_corp_edit_agree_check_Link_Underline_Text);
        final String link1Url = this.getString(R.string.card_corp_edit_agree_check__Link_Url);

        int Agree_Link1_start = link_String.indexOf(link1UnderlineURLText);
        int Agree_Link1_End = Agree_Link1_start + link1UnderlineURLText.length();

        // Both link phrases are marked on one SpannableString, so the two links live in a single
        // TextView.
        SpannableString spannableString = new SpannableString(link_String);

        // Adds the span only when the phrase was found and its end lies within the text, so
        // setSpan never gets an out-of-range index.
        if (!(Agree_Link_start < 0) && Agree_Link_End <= link_String.length()) {
            spannableString.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    // The tap opens the configured URL with ACTION_VIEW, which leaves the choice
                    // of viewer to the system.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                }
            }, Agree_Link_start, Agree_Link_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 0xffffffff is opaque white in ARGB and colours only the linked phrase.
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff), Agree_Link_start, Agree_Link_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Same guard and spans for the second link phrase, which has its own URL.
        if (!(Agree_Link1_start < 0) && Agree_Link1_End <= link_String.length()) {
            spannableString.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link1Url));
                    startActivity(intent);
                }
            }, Agree_Link1_start, Agree_Link1_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xffffffff), Agree_Link1_start, Agree_Link1_End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, so
        // neither link would open.
        tvAgreeNotice.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeNotice.setText(spannableString);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewDef) {
        // Each cast must match the view's parent in activity_corpedit; a different parent layout
        // would throw ClassCastException. The numbers are design units that viewDef turns into
        // screen sizes.
        LinearLayout.LayoutParams etNumberParams = (LinearLayout.LayoutParams) rlEditNumber.getLayoutParams();
        etNumberParams.topMargin = viewDef.getLayoutHeight(20);
        etNumberParams.width = viewDef.getLayoutWidth(262);
        etNumberParams.height = viewDef.getLayoutHeight(40);

        RelativeLayout.LayoutParams ivEditParams = (RelativeLayout.LayoutParams) ivEdit.getLayoutParams();
        ivEditParams.rightMargin = viewDef.getLayoutHeight(10);
        ivEditParams.width = viewDef.getLayoutWidth(24);
        ivEditParams.height = viewDef.getLayoutHeight(24);

        LinearLayout.LayoutParams tvTipsParams = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
        tvTipsParams.topMargin = viewDef.getLayoutHeight(20);
        tvTipsParams.leftMargin = viewDef.getLayoutHeight(20);
        tvTipsParams.rightMargin = viewDef.getLayoutHeight(20);
        tvTipsParams.bottomMargin = viewDef.getLayoutHeight(20);

        RelativeLayout.LayoutParams ibtnCheckParams = (RelativeLayout.LayoutParams) ibtnCheck.getLayoutParams();
        ibtnCheckParams.leftMargin = viewDef.getLayoutWidth(30);
        ibtnCheckParams.width = viewDef.getLayoutWidth(24);
        ibtnCheckParams.height = viewDef.getLayoutHeight(24);

        RelativeLayout.LayoutParams tvNoticeParams = (RelativeLayout.LayoutParams) tvAgreeNotice.getLayoutParams();
        tvNoticeParams.leftMargin = viewDef.getLayoutWidth(62);
        tvNoticeParams.rightMargin = viewDef.getLayoutWidth(30);

        LinearLayout.LayoutParams btnConfirmParams = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
        btnConfirmParams.topMargin = viewDef.getLayoutHeight(15);
        btnConfirmParams.leftMargin = viewDef.getLayoutHeight(30);
        btnConfirmParams.rightMargin = viewDef.getLayoutHeight(30);
        btnConfirmParams.bottomMargin = viewDef.getLayoutHeight(40);
        btnConfirmParams.height = viewDef.getLayoutHeight(40);

        // Text sizes are also scaled through viewDef, so they keep their proportion to the scaled
        // layouts.
        viewDef.setTextSize(14, etNumber);
        viewDef.setTextSize(16, tvTips);
        viewDef.setTextSize(16, tvAgreeNotice);
        viewDef.setTextSize(18, btnConfirm);
    }

    @Override
    protected void setOnParameterAndListener() {
        // Gives the toolbar its title and back behaviour, and keeps the interface object it
        // returns.
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        ibtnCheck.setOnClickListener(v -> clickCheckBox());
        btnConfirm.setOnClickListener(v -> clickConfirm());
    }

    /**
     * Flips the checkbox image and confirm state together, so the button is enabled exactly when
     * the box is checked.
     */
    private void clickCheckBox() {
        if (ibtnCheck.isSelected()) {
            ibtnCheck.setSelected(false);
            ibtnCheck.setImageResource(R.drawable.btn_checkbox_off);
            btnConfirm.setEnabled(false);
        } else {
            ibtnCheck.setSelected(true);
            ibtnCheck.setImageResource(R.drawable.btn_checkbox_on);
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * Checks run in order: empty input first, then too short. LengthFilter stops input past 8
     * characters, so only an exact 8 gets through; for example "AB12" has length 4 and shows the
     * length message.
     */
    private void clickConfirm() {
        String corpNumber = etNumber.getText().toString();

        if (TextUtils.isEmpty(corpNumber)) {
            showDialog("", getString(R.string.card_corp_number_empty));
            return;
        }
        if (corpNumber.length() < 8) {
            showDialog("", getString(R.string.card_corp_number_length));
            return;
        }

        // Writes the number into the shared request just before sending, so every send carries the
        // latest input.
        if (m_requestData != null) {
            m_requestData.serv_code = corpNumber;
            sendInsertServiceCode();
        }
    }

    /** -------------------------------------- API ----------------------------------------------*/

    private void sendInsertServiceCode() {
        // The presenter instance is obtained with this screen's listener, which gets the progress
        // and result callbacks for this call.
        CIInsertServiceCodePresenter.getInstance(ciInsertServiceCodeListener).InsertServiceCodeFromWS(m_requestData);
    }

    private CIInsertServiceCodeListener ciInsertServiceCodeListener = new CIInsertServiceCodeListener() {
        @Override
        public void onInsertServiceCodeSuccess(String rs_code, String rs_msg, CIInsertServiceCodeResp responseData) {
            // Only the dialog's confirm button ends the screen with RESULT_OK; its cancel callback
            // is empty, so the screen stays open.
            showDialog("", getString(R.string.card_corp_edit_success), getString(R.string.confirm),"", new CIAlertDialog.OnAlertMsgDialogListener()
            {
                @Override
                public void onAlertMsgDialog_Confirm()
                {
                    addSuccessFinishi();
                }

                @Override
                public void onAlertMsgDialogg_Cancel()
                {}
            });
        }

        @Override
        public void onInsertServiceCodeError(String rs_code, String rs_msg) {
            // An rs_code of "9999" gets the no-network dialog; any other code shows the server's
            // rs_msg under a warning title.
            if ("9999".equals(rs_code)) {
                showNoWifiDialog();
            } else {
                showDialog(getString(R.string.warning), rs_msg, getString(R.string.confirm));
            }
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

    /**------------------------------- Back Event ------------------------------------------------- */

    @Override
    public void onBackPressed() {
        // Leaves without calling setResult, so the caller gets the default result rather than
        // RESULT_OK; the slide animation matches the one used on success.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    public void addSuccessFinishi() {
        // RESULT_OK tells the activity that started this screen that the corporate number was
        // stored; finish and the animation mirror the back path.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**------------------------------- NavigationBar listener ------------------------------------------------- */

    public NavigationBar m_Navigationbar = null;
    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    /**
     * Sets the toolbar type to FALSE and takes the title from a string resource through the base
     * activity's m_Context.
     */
    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return Boolean.FALSE;
        }

        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.card_corp_edit_title);
        }
    };
    /**
     * Only the back click does anything here. It calls onBackPressed, so the toolbar back and the
     * device back both finish without a result.
     */
    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onLeftMenuClick()
        {
        }

        @Override
        public void onDeleteClick()
        {
        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

}
