/*
 * Shows the passengers whose seats were changed, with each seat's charge and the total, and then
 * asks the server for payment page data before opening the payment screen. initialLayoutComponent
 * reads the intent extras, filters the seat list through initData and adds an exit-row footer when
 * needed. setOnParameterAndListener then attaches the adapter, the scroll listener and a one-time
 * layout check, which together decide whether the bottom shadow is shown. The Next button builds a
 * CICCPageReq from the filtered list, and m_ciccPageListener forwards the same intent to the
 * payment activity on success. onBackPressed routes back differently depending on the ExitRow and
 * CallingView extras.
 */
package ci.function.SeatSelection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Checkin.CICheckInActivity;
import ci.function.Main.BaseActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CICCPageReq;
import ci.ws.Models.entities.CICCPageResp;
import ci.ws.Presenter.CICCPagePresenter;
import ci.ws.Presenter.Listener.CICCPageListener;

import java.util.ArrayList;

public class CISelectSeatCheckCostActivity extends BaseActivity implements View.OnClickListener
{
    //<editor-fold desc="Property">

    //  Parameter
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // Uses the station fields that initialLayoutComponent fills from the "Departure" and
            // "Arrvial" extras; until then they hold empty strings.
            return String.format(m_Context.getString(R.string.select_seat_flight), m_strDepartureStation, m_strArrivalStation);
        }
    };

    //  Listener
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            // The toolbar back button goes through the same routing as the hardware back key.
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onDemoModeClick() {

        }
    };

    //region Layout
    private NavigationBar m_Navigationbar = null;
    private RelativeLayout m_rlBg = null;

    private TextView m_tvCost = null;
    private ListView m_lvContent = null;
    /**
     * Gradient that hints there are more rows below; the layout listener and the scroll listener
     * show or hide it.
     */
    private View m_vShadow = null;

    //endregion

    //region    footer view widget
    private ImageButton m_igBtnAgreeTerms = null;
    //endregion

    private RelativeLayout m_rlayout_bottom = null;
    private Button m_btnNext = null;

    private BaseAdapter m_baseAdapter = null;
    private ViewScaleDef m_vScaleDef = null;

    private Intent m_intent = null;
    private String m_strDepartureStation = "";
    private String m_strArrivalStation = "";
    /**
     * Holds only the changed seats, in reverse input order. It feeds both the adapter rows and the
     * request built in onClick.
     */
    private ArrayList<CIPassengerSeatItem> m_arPaxSeatINfoList = null;

    /**
     * Kept in a field so onPause can interrupt a request that is still running.
     */
    private CICCPagePresenter m_presenter = null;
    //</editor-fold>

    //<editor-fold desc="Override Method">

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_seat_check_cost;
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

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void initialLayoutComponent() {

        m_vScaleDef = ViewScaleDef.getInstance(m_Context);

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rlBg = (RelativeLayout) findViewById(R.id.root);

        m_tvCost = (TextView) findViewById(R.id.tvCost);
        m_lvContent = (ListView) findViewById(R.id.lvContent);
        m_vShadow = findViewById(R.id.vGradient);
        m_rlayout_bottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
        m_btnNext = (Button) findViewById(R.id.btn_next);

        m_intent = getIntent();
        m_strDepartureStation = m_intent.getStringExtra("Departure");
        m_strArrivalStation = m_intent.getStringExtra("Arrvial");

        String strCost = m_intent.getStringExtra("TotalCharge");
        // Passed to initData, which walks it from the end, so the list extra is expected to be
        // present.
        ArrayList<CIPassengerSeatItem> arData = (ArrayList<CIPassengerSeatItem>) m_intent.getSerializableExtra("SelectSeatInfo");
        String isExitRow = m_intent.getStringExtra("ExitRow");

        m_tvCost.setText(strCost);

        //region footer view for Exit Row
        if ( TextUtils.equals(isExitRow, "Y") )
        {
            // The exit-row footer is shown only when the ExitRow extra is exactly "Y". It is
            // inflated without a parent, scaled, and added as a ListView footer, so it scrolls
            // with the rows.
            View vg = ((LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_select_seat_total_seat_foot_view, null);

            View vField = vg.findViewById(R.id.rlayout_bg);
            m_vScaleDef.selfAdjustAllView(vField);
            m_lvContent.addFooterView(vg);
            // Only the exit-row case turns the scrollbar off; otherwise the default setting stays.
            m_lvContent.setVerticalScrollBarEnabled(false);
        }
        //endregion

        initData(arData);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vScaleDef) {
        vScaleDef.selfAdjustAllView(m_rlBg);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        m_btnNext.setOnClickListener(this);

        m_baseAdapter = baseAdapter();
        m_lvContent.setAdapter(m_baseAdapter);
        m_lvContent.setOnScrollListener(scrollListener());
        // Runs once after the first layout pass to hide the shadow when every row already fits.
        // The scroll listener keeps the shadow up to date afterwards.
        m_lvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 只需計算一次
                m_lvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 檢查 ListView 是否有 Item
                if(m_lvContent.getChildCount() > 0)
                {
                    int totalHeight = 0;
                    // Counts adapter rows only, so the exit-row footer is not part of totalHeight.
                    int listCount = m_baseAdapter.getCount();

                    // 計算 ListView 全部 Cell 的高
                    for(int i=0;i<listCount;i++)
                    {
                        // Each row gets a fresh view (convertView is null) measured with
                        // UNSPECIFIED, which gives its natural height; one divider is added per
                        // row. Example: 3 rows of 120 px with a 2 px divider give 366, so a 400 px
                        // list hides the shadow.
                        View item = m_baseAdapter.getView( i, null, m_lvContent);
                        // If measuring a row throws, that row's height is left out and the loop
                        // continues.
                        try
                        {
                            // 強制計算 View, 計算完再取得才能取得精確的 Measured Height
                            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            totalHeight += item.getMeasuredHeight() + m_lvContent.getDividerHeight();
                        }
                        catch (Exception ex)
                        {

                        }
                    }

                    if ( totalHeight <= m_lvContent.getHeight() )
                    {
                        m_vShadow.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Method">

    @Override
    public void onClick(View view)
    {
        if (view.getId() == m_btnNext.getId())
        {
            // Nothing is sent when no seat was changed.
            if (m_arPaxSeatINfoList == null) return;
            if (m_arPaxSeatINfoList.size() <= 0) return;

            CICCPageReq req = new CICCPageReq();
            ArrayList<CICCPageReq.pax_info> arPaxInfo = new ArrayList<>();

            // A missing or empty PNR extra becomes an empty string, so the request never carries
            // null for these two fields.
            req.pnr_id =  (TextUtils.isEmpty(m_intent.getStringExtra("PNR_id")) ? "" : m_intent.getStringExtra("PNR_id"));
            req.pnr_seq = (TextUtils.isEmpty(m_intent.getStringExtra("PNR_Seq")) ? "" : m_intent.getStringExtra("PNR_Seq"));

            for (int idx = 0; idx < m_arPaxSeatINfoList.size(); idx++)
            {
                // One pax_info per listed passenger, in the same reversed order that initData
                // produced.
                CICCPageReq.pax_info pax_info = new CICCPageReq.pax_info();

                pax_info.Pax_Number = m_arPaxSeatINfoList.get(idx).m_strPaxNum;
                pax_info.Seat_Number = m_arPaxSeatINfoList.get(idx).m_strPassengerSeat;

                arPaxInfo.add(pax_info);
            }

            req.pax_info = arPaxInfo;
            // The presenter reports progress, success or error back through m_ciccPageListener.
            m_presenter = CICCPagePresenter.getInstance(m_ciccPageListener);
            m_presenter.getSeatPayInfo(req);
        }
    }

    @Override
    public void onBackPressed()
    {
        // 220 is the default when CallingView is absent, and it selects the My Trips detail route
        // below.
        int intCallingView = m_intent.getIntExtra("CallingView", 220);
        String isExitRow = m_intent.getStringExtra("ExitRow");

        // For an exit-row selection, this screen reopens My Trips detail or check-in with
        // CLEAR_TOP and CallingView 107. Otherwise it returns RESULT_OK with OnBackPress set to
        // "UnPaid" to the activity that started it.
        if ( TextUtils.equals("Y", isExitRow) )
        {
            if ( 220 == intCallingView )
            {
                Intent i = new Intent();
                i.putExtra("CallingView", 107);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(this, CIMyTripsDetialActivity.class);
                startActivity(i);
            }
            else
            {
                Intent i = new Intent();
                i.putExtra("CallingView", 107);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(this, CICheckInActivity.class);
                startActivity(i);
            }
        }
        else
        {
            m_intent.putExtra("OnBackPress", "UnPaid");
            setResult(Activity.RESULT_OK, m_intent);
        }

        // Both branches close this screen. The slide animation mirrors the forward transition used
        // in onSuccess.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
    //</editor-fold>

    //<editor-fold desc="Private Method">

    /**
     * 切換勾選圖示與下一步按鈕的狀態, 回傳切換後的勾選狀態
     */
    private boolean setViewIconSwitch (View view, boolean bSwitch)
    {
        // Flips the state: true turns the checkbox off and dims and disables Next (alpha 0.5),
        // false turns it on and enables Next. The view must be an ImageView.
        boolean bTemp = true;

        if (true == bSwitch)
        {
            bTemp = false;
            ((ImageView) view).setImageResource(R.drawable.btn_checkbox_off);
            m_btnNext.setEnabled(false);
            m_btnNext.setAlpha(0.5f);
        }
        else
        {
            bTemp = true;
            ((ImageView) view).setImageResource(R.drawable.btn_checkbox_on);
            m_btnNext.setEnabled(true);
            m_btnNext.setAlpha(1f);
        }

        return bTemp;
    }

    /**
     * 將 "/" 包夾的文字設為粗體並移除 "/"
     */
    private void initTermsAndConditionsTextFormat(TextView v, String strText)
    {
        final String DIVIDE_TEXT = "/";

        // The builder starts from the text with every "/" removed, while the positions are
        // searched in the original text. For this reason each span is shifted left by the count of
        // slashes already removed before it.
        SpannableString sText = new SpannableString(strText);
        SpannableStringBuilder ssbText = new SpannableStringBuilder(sText.toString().replace(DIVIDE_TEXT, ""));

        int beginPos = -1, startPos = 0, endPos = 0, increaseNum = 0;
        beginPos = -1;

        while (true)
        {
            // Trace with "a/bc/d/ef/": the first pair is 1 and 4, giving a bold span of 1 to 3
            // ("bc") in "abcdef". The second pair is 6 and 9; with increaseNum 2 this gives 4 to 6
            // ("ef").
            startPos = sText.toString().indexOf(DIVIDE_TEXT, beginPos + 1);
            endPos = sText.toString().indexOf(DIVIDE_TEXT, startPos + 1);
            beginPos = endPos;

            // A lone trailing "/" with no partner ends the loop without a span, but it is still
            // removed from the shown text.
            if (-1 < startPos && -1 < endPos)
            {
                ssbText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), (startPos - increaseNum), (endPos - (increaseNum + 1)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                increaseNum += 2;
            }
            else
                break;
        }

        v.setText(ssbText);
        // LinkMovementMethod lets any clickable spans in the text respond to taps.
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData(ArrayList<CIPassengerSeatItem> arData)
    {
        // Always builds a new list, so the data from a previous call is dropped.
        m_arPaxSeatINfoList = new ArrayList<>();
        m_arPaxSeatINfoList.clear();

        // Keeps items that have a seat number and are flagged bChange, walking from the end.
        // Example: [A(12A, changed), B(unchanged), C(14C, changed)] gives [C, A].
        for(int idx = arData.size() - 1; idx >= 0; idx--)
        {
            if ( (!TextUtils.isEmpty(arData.get(idx).m_strPassengerSeat)) && (arData.get(idx).bChange) )
            {
                m_arPaxSeatINfoList.add(arData.get(idx));
            }
        }
    }

    public BaseAdapter baseAdapter()
    {
        return new BaseAdapter() {

            @Override
            public int getCount()
            {
                // A null list gives zero rows, so the list draws empty rather than failing.
                if (m_arPaxSeatINfoList == null) return 0;
                return m_arPaxSeatINfoList.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem and getItemId are placeholders; rows are read directly from
                // m_arPaxSeatINfoList by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = convertView;
                GroupHolder gp;

                // Standard holder pattern: views are looked up and scaled only when a row is first
                // inflated. Recycled rows reuse the holder from the tag and are not scaled a
                // second time.
                if (convertView == null)
                {
                    gp = new GroupHolder();
                    v = LayoutInflater.from(m_Context).inflate(R.layout.layout_select_seat_pax_cost_item, null);
                    gp.llayoutbg = (LinearLayout) v.findViewById(R.id.llayoutbg);
                    gp.tvName = (TextView) v.findViewById(R.id.tvName);
                    gp.tvSeatNum = (TextView) v.findViewById(R.id.tvSeatNum);
                    gp.tvSeatCharge = (TextView) v.findViewById(R.id.tvSeatCharge);
                    gp.vline = v.findViewById(R.id.vline);
                    gp.tvSeatMsg = (TextView) v.findViewById(R.id.tvSeatMsg);
                    m_vScaleDef.selfAdjustAllView(v.findViewById(R.id.llayoutbg));
                    v.setTag(gp);
                }
                else
                {
                    gp = (GroupHolder) convertView.getTag();
                }

                CIPassengerSeatItem passengerSeatItem = m_arPaxSeatINfoList.get(position);

                gp.tvName.setText(passengerSeatItem.m_strPassengerName);
                gp.tvSeatNum.setText(passengerSeatItem.m_strPassengerSeat);
                // Shows currency and amount separated by a space, for example "TWD 500".
                String charge = String.format("%s %s", passengerSeatItem.m_strCurrency, passengerSeatItem.m_iSeatCharge);
                gp.tvSeatCharge.setText(charge);
                if ( TextUtils.isEmpty(passengerSeatItem.m_strSeatMsg) )
                {
                    gp.tvSeatMsg.setText("");
                    // INVISIBLE rather than GONE, so the message line keeps its space and rows
                    // without a message keep the same height.
                    gp.tvSeatMsg.setVisibility(View.INVISIBLE);
                }
                else
                {
                    gp.tvSeatMsg.setText(passengerSeatItem.m_strSeatMsg);
                    gp.tvSeatMsg.setVisibility(View.VISIBLE);
                }

                return v;
            }
        };
    }

    private AbsListView.OnScrollListener scrollListener()
    {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The scroll counts include the footer row, so the last child checked below may be
                // the exit-row footer.
                if( m_arPaxSeatINfoList.size() != 0 )
                {
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    // When everything fits or the last row is on screen, the shadow depends on
                    // whether that row's bottom lies within the list. Example: in an 800 px list,
                    // a bottom of 790 hides the shadow and 850 shows it. In every other case rows
                    // remain below, so the shadow is shown.
                    if( totalItemCount == visibleItemCount )
                    {
                        if ( m_lvContent.getChildAt(m_lvContent.getChildCount()-1).getBottom() <= m_lvContent.getHeight() )
                        {
                            m_vShadow.setVisibility(View.GONE);
                        }
                        else
                        {
                            m_vShadow.setVisibility(View.VISIBLE);
                        }
                    }
                    else if ( lastVisibleItem == totalItemCount )
                    {
                        if ( m_lvContent.getChildAt(m_lvContent.getChildCount()-1).getBottom() <= m_lvContent.getHeight() )
                        {
                            m_vShadow.setVisibility(View.GONE);
                        }
                        else
                        {
                            m_vShadow.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        m_vShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the seat payment request when the screen leaves the foreground.
        if ( m_presenter != null ) m_presenter.interrupt();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Passes null where onClick passes m_ciccPageListener.
        CICCPagePresenter.getInstance(null);
    }
    //</editor-fold>

    //<editor-fold desc="Class">

    /**
     * Select Seat Check Cost GroupHolder
     */
    public static class GroupHolder
    {
        LinearLayout llayoutbg;
        TextView tvName;
        TextView tvSeatNum;
        TextView tvSeatCharge;
        View vline;
        TextView tvSeatMsg;
    }
    //</editor-fold>

    //<editor-fold desc="Listener or Callback">

    CICCPageListener m_ciccPageListener = new CICCPageListener() {

        @Override
        public void onSuccess(String strCode, String strMessage, CICCPageResp resp) {
            // A null response is ignored, so the user stays on this screen.
            if (resp != null) {
                // Reuses the incoming intent, so the PNR, stations and seat list extras carry over
                // to the payment screen along with the response.
                m_intent.putExtra("InquiryCCPageResp", resp);
                m_intent.setClass(m_Context, CISelectSeattPaymentInfoActivity.class);
                setResult(Activity.RESULT_OK, m_intent);
                startActivity(m_intent);
                finish();
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }
        }

        @Override
        public void onError(String strCode, String strMsg) {
            // Server errors appear in a warning dialog, and the user stays on this screen so Next
            // can be tried again.
            showDialog(getString(R.string.warning), strMsg);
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
    //</editor-fold>
}
