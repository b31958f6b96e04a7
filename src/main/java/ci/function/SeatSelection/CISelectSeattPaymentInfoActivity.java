/*
 * Takes seat charges chosen on an earlier screen, shows their total, and loads a card-payment page
 * whose URL comes from the launching intent into a web view. When that page raises a JavaScript
 * alert reading "success", the activity builds a seat payment request from each passenger with a
 * positive charge and sends it through the seat payment presenter. On success it copies the
 * returned currency, seat type, amount and EMD number onto the matching passengers, totals them
 * and opens the result screen; on error it opens the failure screen. The launching intent is kept
 * in m_intent and reused as the forward intent, so its other extras travel on.
 */
package ci.function.SeatSelection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Checkin.CICheckInActivity;
import ci.function.Main.BaseActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.ui.WebView.CIWebView;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.FormatUtil;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CICCPageResp;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CISeatPaymentResp;
import ci.ws.Presenter.CISeatPaymentPresenter;
import ci.ws.Presenter.Listener.CISeatPaymentListener;

import java.util.ArrayList;

public class CISelectSeattPaymentInfoActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar m_Navigationbar = null;
    private RelativeLayout m_rlayoutRoot = null;
    private Button m_btnNext = null;
    private TextView m_tvCost = null;
    private CIWebView m_ciWebView = null;
    private ViewScaleDef m_vScaleDef = null;
    private ArrayList<CIPassengerSeatItem> m_arPaxSeatINfoList = null;
    private CICCPageResp m_ccpageResp = null;
    private String m_strPNR_Id = "", m_strPNR_Seq = "";
    private Intent m_intent = null;

    @Override
    public void onBackPressed() {
        // For an exit-row seat, return to the calling screen (My Trips detail or Check-in)
        String strExitRow = m_intent.getStringExtra("ExitRow");
        // A missing CallingView extra defaults to 220, which takes the My Trips detail branch
        // below.
        int iCallingView = m_intent.getIntExtra("CallingView", 220);

        if (TextUtils.equals("Y", strExitRow)) {
            if (220 == iCallingView) {
                Intent intent = new Intent();
                intent.putExtra("CallingView", 107);
                // With CLEAR_TOP, an existing instance of the target in the task is brought
                // forward and the activities above it are closed, instead of another copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, CIMyTripsDetialActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("CallingView", 107);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, CICheckInActivity.class);
                startActivity(intent);
            }

        } else {
            // For a non-exit-row seat, the caller gets back its own launching intent, now marked
            // "UnPaid".
            m_intent.putExtra("OnBackPress", "UnPaid");
            this.setResult(RESULT_OK, m_intent);
        }

        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_seat_payment_info;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) CISelectSeattPaymentInfoActivity.this.findViewById(R.id.toolbar);
        m_rlayoutRoot = (RelativeLayout) CISelectSeattPaymentInfoActivity.this.findViewById(R.id.root);
        m_tvCost = (TextView) CISelectSeattPaymentInfoActivity.this.findViewById(R.id.tvCost);


        // Kept as a field because onBackPressed and both payment callbacks reuse this same intent
        // object.
        m_intent = getIntent();

        String strTotalCost = m_intent.getStringExtra("TotalCharge");
        m_ccpageResp = (CICCPageResp) m_intent.getSerializableExtra("InquiryCCPageResp");
        // Both sendPaymentsRequest and onSuccess iterate this list without a null check, so the
        // launching screen must supply SelectSeatInfo.
        m_arPaxSeatINfoList = (ArrayList<CIPassengerSeatItem>) m_intent.getSerializableExtra("SelectSeatInfo");
        m_strPNR_Seq = m_intent.getStringExtra("PNR_Seq");
        m_strPNR_Id = m_intent.getStringExtra("CheckSelectSeatIn_PnrId");


        // The total is shown exactly as the caller formatted it.
        m_tvCost.setText(strTotalCost);

        m_ciWebView = (CIWebView) this.findViewById(R.id.ciwebview);

        // The page is loaded only when a response with a non-empty URL arrived. Otherwise the web
        // view stays empty and no alert can start the payment request.
        if (null == m_ccpageResp || TextUtils.isEmpty(m_ccpageResp.url)) {

        } else {
            m_ciWebView.setListener(m_webviewlistener);
            m_ciWebView.loadUrl(m_ccpageResp.url);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef def) {
        m_vScaleDef = def;
        m_vScaleDef.selfAdjustAllView(m_rlayoutRoot);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(FragmentManager fmManager) {

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return CISelectSeattPaymentInfoActivity.this.getString(R.string.select_seat_payment_info_title);
        }
    };

    private NavigationBar.AboutBtn m_onNavigationbarListener = new NavigationBar.AboutBtn() {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onBackClick() {
            // The toolbar back button runs the same exit-row and unpaid logic as the hardware back
            // key.
            CISelectSeattPaymentInfoActivity.this.onBackPressed();
        }

        @Override
        public void onAboutClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == m_btnNext.getId()) {
            sendPaymentsRequest();
        }
    }

    /**
     * Builds the payment request from the passengers. A passenger is included only when its seat
     * charge parses above zero, so "0" is skipped and "25.5" is sent. Double.parseDouble throws on
     * a null or non-numeric charge. Nothing is sent without the card-page response, because its
     * token authorises the payment.
     */
    private void sendPaymentsRequest() {

        ArrayList<CISeatPaymentReq.Pax_Info> arPax_INfo_List = new ArrayList<>();

        for (CIPassengerSeatItem item : m_arPaxSeatINfoList) {
            if (Double.parseDouble(item.m_iSeatCharge) > 0) {
                CISeatPaymentReq.Pax_Info paxINfo = new CISeatPaymentReq.Pax_Info();
                paxINfo.Pax_Number = item.m_strPaxNum;
                paxINfo.Seat_Number = item.m_strPassengerSeat;
                arPax_INfo_List.add(paxINfo);
            }
        }

        if (null != m_ccpageResp) {
            CISeatPaymentReq PaymentReq = new CISeatPaymentReq();
            PaymentReq.token = m_ccpageResp.Token;
            PaymentReq.pax_info = arPax_INfo_List;
            PaymentReq.pnr_id = m_strPNR_Id;
            PaymentReq.pnr_seq = m_strPNR_Seq;

            // The presenter reports back through m_SeatpaymentListener. That listener drives the
            // progress dialog and then calls exactly one of onSuccess or onError.
            CISeatPaymentPresenter.getInstance(m_SeatpaymentListener).getInfo(PaymentReq);
        }
    }

    CISeatPaymentListener m_SeatpaymentListener = new CISeatPaymentListener() {
        @Override
        public void onSuccess(String strPNR_Id, String strPNR_Seq, CISeatPaymentResp TempCISeatPaymentResp) {
            // Running sum of only the matched passengers' amounts. It becomes the TotalCharge
            // shown on the result screen.
            Double dblTotalAmount = 0.0;
            for (CIPassengerSeatItem item : m_arPaxSeatINfoList) {
                // Passengers are matched by passenger number, and the break keeps the first match.
                // A passenger missing from the response keeps its old fields and adds nothing to
                // the total. For example, amounts "30" and "" give charges "30" and "0" and a
                // total of 30.0.
                for (CISeatPaymentResp.PaxInfo info : TempCISeatPaymentResp.Pax_Info) {
                    if (TextUtils.equals(item.m_strPaxNum, info.pax_num)) {
                        item.m_strCurrency = TempCISeatPaymentResp.ttl_currency;
                        item.m_strChargeTypeName = info.seat_type;
                        // An empty amount is stored as "0", so the parse below cannot fail on it.
                        item.m_iSeatCharge = TextUtils.isEmpty(info.amount) ? "0" : info.amount;
                        dblTotalAmount += Double.parseDouble(item.m_iSeatCharge);
                        item.emd_num = info.emd_num;
                        break;
                    }
                }
            }

            if (null == m_intent) {
                m_intent = new Intent();
            }
            // These extras overwrite the ones received at launch. Extras such as PNR_Seq and
            // CheckSelectSeatIn_PnrId stay in the intent and reach the result screen too.
            m_intent.putExtra("SelectSeatInfo", m_arPaxSeatINfoList);
            // The total is built from the response's single ttl_currency plus the summed amount,
            // not from the TotalCharge passed in at launch.
            m_intent.putExtra("TotalCharge", TempCISeatPaymentResp.ttl_currency + " " + FormatUtil.formatAmount(dblTotalAmount));
            // setClass turns the launching intent into the forward intent for the result screen.
            m_intent.setClass(CISelectSeattPaymentInfoActivity.this.m_Context, CISelectSeatResultActivity.class);

            // The result is set before finish() so the previous screen also receives RESULT_OK
            // with the updated passenger list.
            CISelectSeattPaymentInfoActivity.this.setResult(RESULT_OK, m_intent);
            CISelectSeattPaymentInfoActivity.this.startActivity(m_intent);
            CISelectSeattPaymentInfoActivity.this.finish();

            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void onError(String ErrorCode, String ErrormMessage) {
            if (null == m_intent) {
                m_intent = new Intent();
            }
            // The failure screen gets the received extras unchanged. The error code and message
            // are not added to the intent.
            m_intent.setClass(CISelectSeattPaymentInfoActivity.this.m_Context, CISelectSeatPaymentFailActivity.class);
            // The error path also reports RESULT_OK, so the calling screen cannot tell success
            // from failure by result code alone.
            CISelectSeattPaymentInfoActivity.this.setResult(RESULT_OK, m_intent);
            CISelectSeattPaymentInfoActivity.this.startActivity(m_intent);
            CISelectSeattPaymentInfoActivity.this.finish();

            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void showProgress() {
            CISelectSeattPaymentInfoActivity.this.showProgressDialog();
        }

        @Override
        public void hideProgress() {
            CISelectSeattPaymentInfoActivity.this.hideProgressDialog();
        }
    };

    CIWebView.onWebViewListener m_webviewlistener = new CIWebView.onWebViewListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String strresult = message;
            // confirm() completes the JsResult so the page's alert call returns. Returning true
            // reports the alert as handled here.
            result.confirm();

            // The payment page reports its outcome through a JavaScript alert
            if (TextUtils.equals(strresult.toLowerCase(), "success")) {
                sendPaymentsRequest();
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true for every URL that is reported, whatever its target.
            return true;
        }

    };
}
