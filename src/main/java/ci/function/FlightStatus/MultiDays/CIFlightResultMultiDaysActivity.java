/*
 * Shows flight status results spread over several dates, one swipeable page per date, with a tab
 * strip above the pages. The data arrives as a JSON array string in the launching intent and is
 * parsed into m_FlightStatusResp before any view is built. initViewPager then creates one result
 * fragment and one tab title per parsed entry, in list order, so page index i always maps to
 * arFlightList.get(i). The page-change listener keeps m_iTabIndex in sync, restyles the tabs, and
 * pops a dialog when the selected day carries an error code and message.
 */
package ci.function.FlightStatus.MultiDays;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ci.function.FlightStatus.CISearchNoMatchingPopupindow;
import ci.function.Main.BaseActivity;
import ci.function.MyTrips.Adapter.CIMyDetialFragmentAdapter;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIFlightStatusInfo_ByDateEntity;
import ci.ws.Models.entities.CIFlightStatusResp;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class CIFlightResultMultiDaysActivity extends BaseActivity {

    /**
     * Intent extra keys read in initialLayoutComponent; the mode value "ByFlight" shows the
     * flight-number header, and any other value shows the origin/destination header.
     */
    public static final String BUNDEL_PARA_FLIGHT_FROM_CODE = "Flight_from";
    public static final String BUNDEL_PARA_FLIGHT_TO_CODE = "Flight_to";
    public static final String BUNDEL_PARA_DEPARTDATE = "departDate";
    public static final String BUNDEL_PARA_FLIGHT_NUM = "Flight_num";
    public static final String BUNDEL_PARA_FLIGHT_CIAE = "Flight_ciae";
    public static final String BUNDEL_PARA_FLIGHT_MODE = "mode";
    public static final String BUNDEL_PARA_FLIGHT_DATA = "data";

    private Intent m_getIntent = null;
    private List<Fragment> m_ListFragments = null;
    private ArrayList<String> m_strLists = null;

    private TextView m_CountryFrom =null;
    private TextView m_CountryTo =null;
    private TextView m_CountryFromDetail =null;
    private TextView m_CountryToDetail =null;
    private RelativeLayout m_rlCountry = null;
    private RelativeLayout m_rlFlightNum = null;

    private TextView m_tvFlightNum;

    private NavigationBar m_Navigationbar = null;
    private CIMyDetialFragmentAdapter m_adapter = null;
    private FrameLayout m_flayout_Content = null;
    private CoordinatorLayout m_clBg = null;
    private TabLayout m_tabLayout = null;
    private ViewPager m_viewPager = null;

    /**
     * Index of the selected page, written by onPageSelected and read by setTabTextSpan; its
     * starting value of 1 selects the second page when the screen opens.
     */
    private int m_iTabIndex = 1;
    private CIAlertDialog m_dialog = null;
    private CISearchNoMatchingPopupindow m_Popupindow =null;
    private boolean checkPopupWindowShow = true;

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {
        @Override
        public Boolean GetToolbarType()
        {
            return false;
        }
        @Override
        public String GetTitle()
        {
            return m_Context.getString(R.string.flight_status);
        }
    };
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {
        @Override
        public void onBackClick()
        {
            onBackPressed();
        }
        @Override
        public void onDeleteClick()
        {
        }
        @Override
        public void onDemoModeClick()
        {
        }
        @Override
        public void onLeftMenuClick()
        {
        }
        @Override
        public void onRightMenuClick()
        {
        }
    };
    /**
     * Holds the parsed list that both the fragments and the tab titles are built from.
     */
    private CIFlightStatusResp m_FlightStatusResp;
    private String m_data;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_content;
    }

    @Override
    protected void onLanguageChangeUpdateUI()
    {
    }

    @Override
    protected void initialLayoutComponent()
    {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        // The multi-day layout is inflated into this container further down, so header lookups
        // below search the whole activity.
        m_flayout_Content = (FrameLayout) this.findViewById(com.obvonia.ssbd.R.id.container);

        m_dialog = new CIAlertDialog(this, null);

        Intent getIntent = getIntent();
        // Parsing happens first because initViewPager and the page listener both read
        // m_FlightStatusResp.
        m_data = getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_DATA);
        initFlightResults(m_data);

        m_getIntent = this.getIntent();
        String sFromCode = m_getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_FROM_CODE);
        String sToCode = m_getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_TO_CODE);

        String sFlightNumber = m_getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_NUM);

        // Pad the flight number with leading zeros to four digits
        if(sFlightNumber != null)
        {
            // "%4s" right-aligns in a four-character field and the spaces become zeros, e.g. "12"
            // becomes "  12" and then "0012"; numbers of four or more characters pass through
            // unchanged.
            sFlightNumber = String.format("%4s",sFlightNumber).replace(' ' , '0');
        }

        String sCIAE = m_getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_CIAE);
        String sFlightandNum = sCIAE + " " +sFlightNumber;
        String sMode = m_getIntent.getStringExtra(BUNDEL_PARA_FLIGHT_MODE);
        // Station lookups can return null for an unknown code, in which case the airport-name
        // labels below are simply left unset.
        CIFlightStationEntity From = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(sFromCode);
        CIFlightStationEntity To = CIInquiryFlightStationPresenter.getInstance(null, CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(sToCode);
        View newView = View.inflate(this, R.layout.fragment_flightstatus_multidays, null);
        m_flayout_Content.addView(newView);

        m_clBg = (CoordinatorLayout)newView.findViewById(R.id.cl_bg);

        m_rlCountry = (RelativeLayout) findViewById(R.id.country_name);
        m_rlFlightNum = (RelativeLayout) findViewById(R.id.rl_airlineNum);

        m_tvFlightNum = (TextView) findViewById(R.id.tv_airlineNum);

        if (Objects.equals(sMode, "ByFlight")){

            m_rlCountry.setVisibility(View.GONE);
            m_rlFlightNum.setVisibility(View.VISIBLE);
            m_tvFlightNum.setText(sFlightandNum);
        }else
        {
            m_rlFlightNum.setVisibility(View.GONE);
            m_rlCountry.setVisibility(View.VISIBLE);
        }


        m_CountryFrom = (TextView) findViewById(R.id.tv_country_from);
        m_CountryFrom.setText(sFromCode);
        m_CountryTo = (TextView) findViewById(R.id.tv_country_to);
        m_CountryTo.setText(sToCode);
        m_CountryFromDetail = (TextView) findViewById(R.id.tv_country_from_detail);
        if(From != null) m_CountryFromDetail.setText(From.airport_name);
        m_CountryToDetail = (TextView) findViewById(R.id.tv_country_to_detail);
        if(To != null) m_CountryToDetail.setText(To.airport_name);

        m_tabLayout = (TabLayout) newView.findViewById(R.id.tabLayout);
        m_viewPager = (ViewPager) newView.findViewById(R.id.viewPager);

        // The listener is registered before the adapter is attached, so the later setCurrentItem
        // call also reaches onPageSelected.
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                m_iTabIndex = i;

                setTabTextSpan();

                CIFlightStatusInfo_ByDateEntity flightData = m_FlightStatusResp.arFlightList.get(i);
                // Any code other than "000" with a non-empty message shows that message in a
                // confirm dialog each time the page is selected.
                if (!flightData.code.equals("000") && !TextUtils.isEmpty(flightData.message)) {
                    m_dialog.uiSetContentText(flightData.message);
                    m_dialog.uiSetConfirmText(getString(R.string.confirm));
                    m_dialog.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Order matters: setupWithViewPager builds tabs from the adapter's titles, so the adapter
        // must exist first, and both the size adjustment and the spans need those tabs to exist.
        initViewPager();
        initTabHost();

        ViewScaleDef viewScaleDef = ViewScaleDef.getInstance(m_Context);
        selfAdjustForTabLayout(viewScaleDef);
        m_viewPager.setCurrentItem(m_iTabIndex);
        // Applied again here so the styling holds even when setCurrentItem causes no page change.
        setTabTextSpan();
    }

    /**
     * Only the most recently created fragment remains in this field; the full set lives in
     * m_ListFragments.
     */
    private CIFlightStatusResultFragment m_FlightResultFragment;
    private void initViewPager() {
        m_ListFragments = new ArrayList<>();
        m_strLists = new ArrayList<>();

        // One fragment and one title (the entry's date) are added per entry in the same pass,
        // keeping the two lists aligned by index.
        for (CIFlightStatusInfo_ByDateEntity Flight : m_FlightStatusResp.arFlightList) {
                m_FlightResultFragment = new CIFlightStatusResultFragment();
                    m_FlightResultFragment.setFlightData(Flight);
                m_ListFragments.add(m_FlightResultFragment);
                m_strLists.add(Flight.date);
        }

        m_adapter = new CIMyDetialFragmentAdapter(getSupportFragmentManager(), m_ListFragments, m_strLists);
        m_viewPager.setAdapter(m_adapter);
    }

    /**
     * The string is first validated as a JSON array, then Gson maps it to a list of per-date
     * entries; if the string is empty or not a valid array, arFlightList keeps whatever the new
     * CIFlightStatusResp holds.
     */
    private void initFlightResults(String dataString) {
        m_FlightStatusResp= new CIFlightStatusResp();
        if (!TextUtils.isEmpty(dataString)) {
            try {
                JSONArray jsonArray = new JSONArray(dataString);
                Gson reqJson = new Gson();
                Type listType = new TypeToken<List<CIFlightStatusInfo_ByDateEntity>>() {
                }.getType();
                m_FlightStatusResp.arFlightList = reqJson.fromJson(jsonArray.toString(), listType);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * GRAVITY_FILL makes the tabs share the strip's width.
     */
    private void initTabHost() {

        m_tabLayout.setupWithViewPager(m_viewPager);
        m_tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
    {
        // Scales text and layout of everything inside the content container, including the
        // inflated multi-day view.
        viewScaleDef.selfAdjustAllView(m_flayout_Content);
    }

    private void selfAdjustForTabLayout(ViewScaleDef def) {

        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < m_strLists.size(); i++) {
            m_tabLayout.findViewsWithText(views, m_strLists.get(i),
                    View.FIND_VIEWS_WITH_TEXT);
        }

        // Tab text sizes are private in TabLayout, so set them by reflection
        try {
            // Both the single-line and multi-line sizes get the same scaled 16 value so a wrapped
            // title does not change size; if either field is absent, the exception is only printed
            // and the tabs keep their default sizes.
            Field tabTextSizeField = TabLayout.class
                    .getDeclaredField("mTabTextSize");
            Field tabTextSizeMultiLineField = TabLayout.class
                    .getDeclaredField("mTabTextMultiLineSize");

            tabTextSizeField.setAccessible(true);
            tabTextSizeMultiLineField.setAccessible(true);

            tabTextSizeField.setInt(m_tabLayout,
                    def.getTextSize(16.0));
            tabTextSizeMultiLineField.setInt(m_tabLayout,
                    def.getTextSize(16.0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setOnParameterAndListener()
    {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter,m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager specFragmentManager)
    {
    }
    @Override
    protected boolean bOtherHandleMessage(Message messages)
    {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {
    }
    /**
     * Unselected tabs get 70% white and a light typeface, while the selected tab gets the regular
     * sans-serif face with normal style. Each title is re-read through toString(), which drops
     * earlier spans, so repeated calls replace styling rather than stacking it.
     */
    private void setTabTextSpan() {
        for (int index = 0; index < m_tabLayout.getTabCount(); index++) {
            if (index != m_iTabIndex) {
                String sTabTitle = m_tabLayout.getTabAt(index).getText().toString();
                SpannableString ss = new SpannableString(sTabTitle);
                SpannableStringBuilder ssb = new SpannableStringBuilder(ss);

                // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end inherit the span.
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(m_Context, R.color.white_70)), 0, sTabTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.setSpan(new TypefaceSpan("sans-serif-light"), 0, sTabTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                m_tabLayout.getTabAt(index).setText(ssb);
            }
        }


        String sTabTitle = m_tabLayout.getTabAt(m_iTabIndex).getText().toString();
        SpannableString ss = new SpannableString(sTabTitle);
        SpannableStringBuilder ssb = new SpannableStringBuilder(ss);
        ssb.setSpan(new TypefaceSpan("sans-serif"), 0, sTabTitle.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.NORMAL), 0, sTabTitle.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        m_tabLayout.getTabAt(m_iTabIndex).setText(ssb);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching a bitmap background drops the view's reference to the bitmap; System.gc then
        // only requests a collection.
        if (m_clBg != null) {
            if (m_clBg.getBackground() instanceof BitmapDrawable) {
                m_clBg.setBackground(null);
            }
        }
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the left-in/right-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
