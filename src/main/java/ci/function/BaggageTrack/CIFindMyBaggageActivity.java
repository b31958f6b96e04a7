/*
 * Validates a manual baggage search and sends it to the baggage presenter. On success it appends
 * the found bags to the app-wide saved baggage list and opens the tracking list with only the new
 * bags. onClick trims the three fields, upper-cases the tag number and runs checkInput. A nonzero
 * result from checkInput is a string resource shown in a warning dialog. The presenter's listener
 * drives the progress dialog and the outcome, and only its PNR-and-number callbacks act. The
 * layout hooks find the views, prefill the names for a logged-in user and attach the navigation
 * bar and search button listeners.
 */
package ci.function.BaggageTrack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Locale;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIBaggageInfoContentResp;
import ci.ws.Models.entities.CIBaggageInfoReq;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Presenter.CIInquiryBaggageInfoPresenter;
import ci.ws.Presenter.Listener.CIBaggageInfoListener;

/**
 * Manual baggage search: the passenger's first and last name and the baggage tag number. A found
 * bag is kept in the saved baggage list and the tracking list opens.
 */
public class CIFindMyBaggageActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    private EditText m_etFirstName = null;
    private EditText m_etLastName = null;
    private EditText m_etBaggageNo = null;
    private Button m_btnSearch = null;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.service_label_baggagetracking_title);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_find_my_baggage;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_etFirstName = (EditText) findViewById(R.id.et_baggage_first_name);
        m_etLastName = (EditText) findViewById(R.id.et_baggage_last_name);
        m_etBaggageNo = (EditText) findViewById(R.id.et_baggage_number);
        m_btnSearch = (Button) findViewById(R.id.btn_baggage_search);

        // A logged-in user gets their names filled in, but the fields stay editable and the edited
        // text is what gets sent.
        if (CIApplication.getLoginInfo().GetLoginStatus()) {
            m_etFirstName.setText(CIApplication.getLoginInfo().GetUserFirstName());
            m_etLastName.setText(CIApplication.getLoginInfo().GetUserLastName());
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnSearch.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then setting the left-in/right-out pair plays the reverse of the
        // right-in/left-out slide this screen uses when it opens the tracking list.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Message of the first rule the form breaks, or 0: both names and a tag number of 6 to 10
     * digits, optionally after a two-letter carrier code.
     */
    static int checkInput(String strFirstName, String strLastName, String strBaggageNo) {
        // onClick passes trimmed text, so a field holding only spaces counts as empty here.
        if (TextUtils.isEmpty(strFirstName) || TextUtils.isEmpty(strLastName) || TextUtils.isEmpty(strBaggageNo)) {
            return R.string.baggage_input_all_fields;
        }
        // The number is upper-cased before matching, so "ci123456" passes as a two-letter prefix
        // plus 6 digits. "12345" fails with 5 digits. "123456789012" passes because the optional
        // group takes "12" and leaves 10 digits. "12345678" passes either with or without the
        // group.
        if (!strBaggageNo.toUpperCase(Locale.ENGLISH).matches("([A-Z0-9]{2})?[0-9]{6,10}")) {
            return R.string.baggage_number_format_error;
        }
        // 0 works as "no error" because Android resource ids are never 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Search is the only view registered with this listener; any other id is ignored.
        if (v.getId() != m_btnSearch.getId()) {
            return;
        }
        final String strFirstName = m_etFirstName.getText().toString().trim();
        final String strLastName = m_etLastName.getText().toString().trim();
        // Upper-casing here means the request carries the same form checkInput accepted, for
        // example "CI123456" rather than "ci123456".
        String strBaggageNo = m_etBaggageNo.getText().toString().trim().toUpperCase(Locale.ENGLISH);
        int iErr = checkInput(strFirstName, strLastName, strBaggageNo);
        if (0 != iErr) {
            showDialog(getString(R.string.warning), getString(iErr));
            return;
        }

        // The presenter takes a list of requests; this search always sends exactly one.
        CIBaggageInfoReq req = new CIBaggageInfoReq();
        req.First_Name = strFirstName;
        req.Last_Name = strLastName;
        req.Baggage_Number = strBaggageNo;
        ArrayList<CIBaggageInfoReq> alReq = new ArrayList<>();
        alReq.add(req);

        // The listener is handed to the presenter together with the trimmed names, an empty PNR
        // list and the one-entry request list.
        CIInquiryBaggageInfoPresenter.getInstance(new CIBaggageInfoListener() {
            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                hideProgressDialog();
            }

            // The by-number callbacks are left empty because this search uses the PNR-and-number
            // call.
            @Override
            public void onBaggageInfoByBGNumSuccess(String firstName, String lastName, ArrayList<CIBaggageInfoContentResp> list) {
            }

            @Override
            public void onBaggageInfoByBGNumError(String rt_code, String rt_msg) {
            }

            @Override
            public void onBaggageInfoByPNRAndBGNumSuccess(String rt_code, String rt_msg, ArrayList<CIBaggageInfoResp> list) {
                // The found bags are added to the saved ones, so the next tracking visit asks for them.
                ArrayList<CIBaggageInfoResp> alAll = CIApplication.getBaggageInfo().getBaggageList();
                // When no bags have been saved yet, a new list is created so the found ones can
                // still be stored.
                if (null == alAll) {
                    alAll = new ArrayList<>();
                }
                alAll.addAll(list);
                CIApplication.getBaggageInfo().setBaggageList(alAll);

                Intent intent = new Intent(CIFindMyBaggageActivity.this, CIBaggageTrackingListActivity.class);
                Bundle bundle = new Bundle();
                // Only this search's bags go to the tracking screen, under the extra key
                // "BaggageInfoList", while the saved list holds them together with the earlier
                // ones.
                bundle.putSerializable("BaggageInfoList", list);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }

            @Override
            public void onBaggageInfoByPNRAndBGNumError(String rt_code, String rt_msg) {
                // A failed search shows the service's own message with a confirm button, and the
                // form stays filled for another try.
                showDialog(getString(R.string.warning), rt_msg, getString(R.string.confirm));
            }
        }).InquiryBaggageInfoByPNRAndBGNumFromWS(strFirstName, strLastName, new ArrayList<String>(), alReq);
    }
}
