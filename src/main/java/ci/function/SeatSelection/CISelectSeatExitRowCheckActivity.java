/*
 * Confirms that passengers given exit-row seats accept the exit-row conditions before the seat
 * allocation request is sent. initialLayoutComponent sets up three yes/no questions and then calls
 * initData, which reads the station names, PNR values, passenger seat list and either a check-in
 * or a regular allocation request from the launching intent. It lists only the exit-row
 * passengers. Next stays disabled until all three questions are answered, and it sends the request
 * only if every answer is yes. On success, seat messages are copied into the passenger list and
 * the same intent is forwarded to the cost screen or the result screen.
 */
package ci.function.SeatSelection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.SLog;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ui.view.TwoItemNavigationBar;
import ci.ui.view.TwoItemSelectBar;
import ci.ws.Models.entities.CIAllocateSeatCheckInReq;
import ci.ws.Models.entities.CIAllocateSeatEntity;
import ci.ws.Models.entities.CIAllocateSeatReq;
import ci.ws.Models.entities.CIAllocateSeatResp;
import ci.ws.Models.entities.CISeatInfo;
import ci.ws.Models.entities.CISeatInfoList;
import ci.ws.Presenter.CISelectSeatPresenter;
import ci.ws.Presenter.Listener.CISelectSeatListener;

import java.util.ArrayList;

public class CISelectSeatExitRowCheckActivity extends BaseActivity implements View.OnClickListener, TwoItemNavigationBar.ItemClickListener {

    //---------呼叫API用----------
    private CIAllocateSeatCheckInReq m_SeatCheckInEntity;
    private CIAllocateSeatReq m_SeatEntity;
    //---------Navigation Bar-----------
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // The stations come from initData; a missing extra leaves the field null, and
            // String.format then prints it as "null".
            return String.format(m_Context.getString(R.string.select_seat_flight), m_strDepartureStation, m_strArrivalStation);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            // Routing through onBackPressed makes the toolbar back and the hardware back behave
            // the same, returning m_intent with RESULT_OK.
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

    private TwoItemSelectBar.onItemSelectListener m_onItemSelectListener = new TwoItemSelectBar.onItemSelectListener() {
        @Override
        public void onSelect(TwoItemSelectBar.ESelectSMode ESelectSMode, String s) {

            // This one listener is shared by all three bars, so it rechecks every bar whichever
            // one fired; Next is enabled only when none of the selection modes is empty.
            if (TextUtils.isEmpty(m_vQ1.getSelectMode()) ||
                    TextUtils.isEmpty(m_vQ2.getSelectMode()) ||
                    TextUtils.isEmpty(m_vQ3.getSelectMode())) {
                m_btnNext.setEnabled(false);
                m_btnNext.setAlpha(0.5f);
            }
            else {
                m_btnNext.setEnabled(true);
                m_btnNext.setAlpha(1.0f);
            }
        }
    };

    private String m_strDepartureStation = "";
    private String m_strArrivalStation = "";
    private String m_pnrId ="";
    private String m_pnrSeq = "";
    private NavigationBar m_Navigationbar = null;
    private TextView m_tvSubtitle = null;
    private LinearLayout m_llayoutPax = null;
    private TwoItemSelectBar m_vQ1 = null;
    private TwoItemSelectBar m_vQ2 = null;
    private TwoItemSelectBar m_vQ3 = null;
    private Button m_btnNext = null;
    private Intent m_intent = null;
    private boolean m_bCheckIn = false; //是否為報到時選位

    /**
     * Filled from the "SelectSeatInfo" extra; after a successful allocation it carries the seat
     * messages and is put back into m_intent.
     */
    private ArrayList<CIPassengerSeatItem> m_arPaxSeatINfoList = null;

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_llayoutPax = (LinearLayout) findViewById(R.id.llayout_passager);
        m_tvSubtitle = (TextView)findViewById(R.id.tvSubTitle);
        m_vQ1 = (TwoItemSelectBar) findViewById(R.id.v_q1);
        m_vQ2 = (TwoItemSelectBar) findViewById(R.id.v_q2);
        m_vQ3 = (TwoItemSelectBar) findViewById(R.id.v_q3);

        m_btnNext = (Button)findViewById(R.id.btn_next);
        m_btnNext.setOnClickListener(this);
        // Next starts disabled because all three bars start in NONE mode, which matches the rule
        // in m_onItemSelectListener.
        m_btnNext.setEnabled(false);
        m_btnNext.setAlpha(0.5f);

        m_vQ1.setText(getString(R.string.no), getString(R.string.yes));
        m_vQ1.setSelectMode(TwoItemSelectBar.ESelectSMode.NONE);
        m_vQ1.setListener(m_onItemSelectListener);
        m_vQ2.setText(getString(R.string.no), getString(R.string.yes));
        m_vQ2.setSelectMode(TwoItemSelectBar.ESelectSMode.NONE);
        m_vQ2.setListener(m_onItemSelectListener);
        m_vQ3.setText(getString(R.string.no), getString(R.string.yes));
        m_vQ3.setSelectMode(TwoItemSelectBar.ESelectSMode.NONE);
        m_vQ3.setListener(m_onItemSelectListener);

        // Text between pairs of '/' in this string is shown bold and white.
        initBoldTextFormat(m_tvSubtitle, getString(R.string.select_seat_exit_row_check_sub_title1));

        // Must run after m_llayoutPax is found, because initData adds passenger rows to it.
        initData();
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_seat_exit_row_check_withno;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == m_btnNext.getId()){

            // The request is sent only when all three bars report the "yes" label; any "no" shows
            // an alert and keeps the user on this screen.
            if (TextUtils.equals(getString(R.string.yes), m_vQ1.getSelectMode()) &&
                    TextUtils.equals(getString(R.string.yes), m_vQ2.getSelectMode()) &&
                    TextUtils.equals(getString(R.string.yes), m_vQ3.getSelectMode())){
                sendSelectSeatReq();
            }
            else{
                showDialog("", getString(R.string.select_seat_exit_row_check_alert));
            }
        }
    }

    private void initData(){
        m_intent = getIntent();
        // The fallback empty intent lets the extras below read as null instead of failing on a
        // null intent.
        if(m_intent == null)
            m_intent = new Intent();

        m_strDepartureStation = m_intent.getStringExtra("Departure");
        // The key must match the caller's spelling exactly, or the arrival station stays null.
        m_strArrivalStation = m_intent.getStringExtra("Arrvial");
        m_pnrId = m_intent.getStringExtra("CheckSelectSeatIn_PnrId");
        m_pnrSeq = m_intent.getStringExtra("PNR_Seq");
        // This is null when the extra is absent; it is replaced by an empty list below, so no rows
        // are added.
        m_arPaxSeatINfoList = (ArrayList<CIPassengerSeatItem>)m_intent.getSerializableExtra("SelectSeatInfo");

        // Only the exact value "Y" selects check-in mode; a missing or any other value uses the
        // regular allocation request.
        if(TextUtils.equals(m_intent.getStringExtra("IsCheckInSelectSeat"),"Y")) {
            m_bCheckIn = true;
            m_SeatCheckInEntity = (CIAllocateSeatCheckInReq)m_intent.getSerializableExtra("CheckIn_SelectSeat");
        }
        else {
            m_bCheckIn = false;
            m_SeatEntity = (CIAllocateSeatReq)m_intent.getSerializableExtra("SelectSeat");
        }

        if(m_arPaxSeatINfoList == null){
            m_arPaxSeatINfoList = new ArrayList<>();
        }

        ViewScaleDef.getInstance(m_Context);
        for (int i = 0, size = m_arPaxSeatINfoList.size(); i < size; i++){
            CIPassengerSeatItem item = m_arPaxSeatINfoList.get(i);
            // Only exit-row passengers get a row here; the others stay in the list and still
            // receive seat messages on success.
            if(CISeatInfo.CISeatChargeType.Exit_Row_Seat == item.m_Charge_type) {
                View view = ((LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_select_seat_exit_row_pax_item, null);

                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvSeat = (TextView) view.findViewById(R.id.tvSeat);

                tvName.setText(item.m_strPassengerName);
                tvSeat.setText(item.m_strPassengerSeat);

                m_llayoutPax.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Strips every '/' and styles each pair's inner text. For example, "a/b/c/d/e" becomes
     * "abcde": the first pair at 1 and 3 gives span 1..2 ("b"), and the second pair at 5 and 7,
     * with iMove 2, gives span 3..4 ("d").
     */
    private void initBoldTextFormat(TextView tvBold, String text){
        SpannableString spString = new SpannableString(text);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(spString.toString().replace("/", ""));

        ForegroundColorSpan colorSpan = null;
        StyleSpan styleSpan = null;

        //成對的'/'之間的文字設為粗體白字, 移除'/'後位置需往前位移
        int index_start = -1;
        int index_end = -1;
        int iMove = 0;

        do{
            // Searching from just past the previous closing slash keeps pairs from overlapping.
            index_start = spString.toString().indexOf("/", index_end + 1);
            index_end = spString.toString().indexOf("/", index_start + 1);

            // The loop stops when no complete pair remains; an unpaired final '/' is still removed
            // from the text but gets no span.
            if(index_start < 0 || index_end < 0)
                break;

            int iSpanStart = index_start - iMove;
            // The end is shifted one more position because this pair's own opening slash is also
            // gone from spBuilder.
            int iSpanEnd = index_end - (iMove + 1);

            styleSpan = new StyleSpan(Typeface.BOLD);
            colorSpan = new ForegroundColorSpan(Color.WHITE);
            spBuilder.setSpan(styleSpan, iSpanStart, iSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.setSpan(colorSpan, iSpanStart, iSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each completed pair removed two characters, so later indexes move back by two.
            iMove += 2;
        }while(true);
        tvBold.setText(spBuilder);
        tvBold.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // m_intent is returned even if unchanged, so the caller always receives RESULT_OK from
        // this screen.
        setResult(Activity.RESULT_OK, m_intent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    private void sendSelectSeatReq(){
        // This listener handles only the progress dialog and allocation results; the seat-map
        // callbacks are left empty because this screen never asks for a seat map.
        CISelectSeatPresenter ciSelectSeatPresenter = CISelectSeatPresenter.getInstance(new CISelectSeatListener() {

            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                hideProgressDialog();
            }

            @Override
            public void onGetSeatMapSuccess(String key, String Item, CISeatInfoList ciResponseBody) {

            }

            @Override
            public void onGetSeatMapError(String strErrorCode, String strErrorMsg) {

            }

            @Override
            public void onAllocateSeatSuccess(String key, String item, CIAllocateSeatResp ciResponseBody) {
                SLog.i("seatmsg", item);
                //先把message存入List
                for (CIPassengerSeatItem ciPassengerSeatItem : m_arPaxSeatINfoList){
                    // Each passenger takes the seat_message of the first response entry with the
                    // same Pax_Number and a non-empty message; a passenger with no match keeps the
                    // previous m_strSeatMsg.
                    if(ciResponseBody != null && ciResponseBody.size() > 0){
                        for (CIAllocateSeatEntity ciAllocateSeatEntity : ciResponseBody){
                            if(TextUtils.equals(ciAllocateSeatEntity.Pax_Number, ciPassengerSeatItem.m_strPaxNum)){
                                if(!TextUtils.isEmpty(ciAllocateSeatEntity.seat_message)){
                                    ciPassengerSeatItem.m_strSeatMsg = ciAllocateSeatEntity.seat_message;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The updated list replaces the original extra, so the next screen sees the seat
                // messages.
                m_intent.putExtra("SelectSeatInfo", m_arPaxSeatINfoList);

                //判斷是否需要付費
                double iTotalCharge = m_intent.getDoubleExtra("iTotalCharge", 0);
                if(iTotalCharge > 0) {
                    //如有收費, 進付費流程
                    m_intent.putExtra("PNR_id", m_pnrId);
                    m_intent.putExtra("PNR_Seq", m_pnrSeq);
                    m_intent.setClass(m_Context, CISelectSeatCheckCostActivity.class);
                }
                else {
                    //若無收費, 進結果流程
                    m_intent.setClass(m_Context, CISelectSeatResultActivity.class);
                }

                // This screen finishes right after starting the next one, so
                // FLAG_ACTIVITY_FORWARD_RESULT passes the next screen's result back to whoever
                // started this screen.
                m_intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                setResult(Activity.RESULT_OK, m_intent);
                startActivity(m_intent);
                finish();
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }

            @Override
            public void onAllocateSeatError(String strErrorCode, String strErrorMsg) {
                // On error the user stays here with the answers kept and can press Next again.
                showDialog(getString(R.string.warning), strErrorMsg, getResources().getString(R.string.confirm));

            }
        });

        // The branch uses the mode chosen in initData, so it always sends the request that was
        // actually read from the intent.
        if(!m_bCheckIn)
            ciSelectSeatPresenter.AllocateSeat(m_SeatEntity);
        else
            ciSelectSeatPresenter.AllocateSeatCheckIn(m_SeatCheckInEntity);
    }
}
