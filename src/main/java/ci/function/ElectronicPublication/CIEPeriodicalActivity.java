/*
 * Runs the e-publication screen, which shows a three-tab pager (all items, downloaded, favourites)
 * once it holds a publication token, and otherwise works out which flight the token should come
 * from. Creation sets up the APX SDK once, reads the login state and the launching intent's
 * extras, and hides both content areas. registerFragment then builds the pager straight away when
 * offline or when a token is already held. Otherwise it asks the web service for the user's trips,
 * by saved PNR, by member card or by the first check-in passenger, and lists the readable flights.
 * If there are none, or the lookup fails, it opens the login screen, and its result leads to a
 * token request. Either way a token ends in initViewPager, and page changes re-run the tab
 * styling, the toolbar buttons and a refresh of the visible fragment.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.function.Core.SLog;
import ci.function.Login.CILoginActivity;
import ci.function.Main.BaseActivity;
import ci.ui.ElectronicPublication.CINoScrollViewViewPager;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIInquiryEPeriodicalTokenModel;
import ci.ws.Models.CIInquiryTripByCardForEPeriodicalModel;
import ci.ws.Models.CIInquiryTripByPNRForEPeriodicalModel;
import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalResp;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByPNRForEPeriodicalResp;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Presenter.CIInquiryEPeriodicalTokenPresenter;
import ci.ws.Presenter.CIInquiryTripByCardForEPeriodicalPresenetr;
import ci.ws.Presenter.CIInquiryTripByPNRForEPeriodicalPresenter;

import com.miletra.mobile30.R;
import com.google.android.material.tabs.TabLayout;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.APXServer;
import com.tornemex.paxsdk.APXSetupParameter;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the listener for all four fragments: they read the selected tab and the member flag
 * from it, drive its navigation bar, and the flight list reports the chosen token through
 * successGetToken.
 */
public class CIEPeriodicalActivity extends BaseActivity implements CIEPeriodicalAllItemFragment.onEPeriodicalAllItemListener,
        CIEPeriodicalDownloadedFragment.onEPeriodicalDownloadedListener,
        CIEPeriodicalFavFragment.onEPeriodicalFavListener,
        CIEPeriodicalSelectFlightFragment.onEPeriodicalSelectFlightListener {

    public final static String SHARE_E_PERIODICAL_FAV = "CIEPeriodicalFav";
    /**
     * These three indices must match the order in which initViewPager adds the fragments to the
     * adapter, because page positions from the ViewPager are compared against them.
     */
    public final static Integer INDEX_PAGE_ALLITEM = 0;
    public final static Integer INDEX_PAGE_DOWNLOADED = 1;
    public final static Integer INDEX_PAGE_MY_FAV = 2;
    private int m_iTabIndex = 0;
    /**
     * Starts as a non-empty hash, so registerFragment goes straight to the pager unless initData
     * replaces it. When the launching intent carries any extras, this field becomes the
     * EPeriodicalSDKToken extra, which is null if that key is absent.
     */
    private String m_SDKToken = Encryption.getInstance().MD5("temp");
    /**
     * Read by the fragments through getIsCustomerLogin and passed to the search screen. It becomes
     * true when the login screen returns without a login and false once a flight from the list
     * supplies the token.
     */
    private boolean m_bIsCustomerLogin = true;//true = 會員 , false = 非會員
    private ArrayList<String> m_strLists = null;

    private NavigationBar m_Navigationbar = null;
    private TabLayout m_tabLayout = null;
    private CINoScrollViewViewPager m_viewPager = null;
    private RelativeLayout m_rlPublication = null;
    private FrameLayout m_flSelectFlight = null;

    private CIEPeriodicalAllItemFragment m_EPeriodicalAllItemFragment = null;
    private CIEPeriodicalDownloadedFragment m_EPeriodicalDownloadedFragment = null;
    private CIEPeriodicalFavFragment m_EPeriodicalFavFragment = null;

    /**
     * While this is non-null, registerFragment skips the trip inquiry. It is filled from the
     * intent, from a login-screen result or by showSelectFlight.
     */
    private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> m_selectFlightItem = null;

    private boolean bLoginStatus;
    private String strLoginType;
    private boolean m_bCPRfromFindMyBooking;
    private ArrayList<CICheckInPax_InfoEntity> m_arCheckInList = null;

    private CIEPeriodicalManager m_periodicalManager = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cielectronic_publication;
    }

    @Override
    protected void initialLayoutComponent() {
        m_periodicalManager = CIEPeriodicalManager.getInstance(m_Context);
        setupAPXManager();
        initData();
        initView();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    /**
     * Set in setOnParameterAndListener; every toolbar change below goes through it, so none of
     * them may run before that call.
     */
    private NavigationBar.onNavigationbarInterface m_interFace;

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;

        }
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.menu_title_electronic_periodical);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        // The right button means search on the all-items tab and a view toggle on the downloaded
        // tab; on the favourites tab it does nothing.
        @Override
        public void onRightMenuClick() {
            if (m_iTabIndex == INDEX_PAGE_ALLITEM) {
                Intent  intent = new Intent(CIEPeriodicalActivity.this, CIEPeriodicalSearchActivity.class);
                intent.putExtra("EPeriodicalSelectItem", m_periodicalManager.getSearchItemList());
                intent.putExtra("EPeriodicalIsCustomerLogin", m_bIsCustomerLogin);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }else if (m_iTabIndex == INDEX_PAGE_DOWNLOADED) {
                if (m_EPeriodicalDownloadedFragment != null) {
                    m_EPeriodicalDownloadedFragment.changeItemType();
                }
            }
        }

        // On the all-items tab this opens the category selector for a result. On the downloaded
        // tab it enters selection mode, replacing every button with a single "select all" text.
        @Override
        public void onLeftMenuClick() {
            if (m_iTabIndex == INDEX_PAGE_ALLITEM) {
                Intent  intent = new Intent(CIEPeriodicalActivity.this, CIEPeriodicalSelectActivity.class);
                intent.putExtra("EPeriodicalSelectItem", m_periodicalManager.getSelectItem());
                startActivityForResult(intent, CIEPeriodicalSelectActivity.EPeriodicalSelect_REQUEST_CODE);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);

            } else if (m_iTabIndex == INDEX_PAGE_DOWNLOADED) {
                // The buttons are hidden first so that only the right text view is visible while
                // the fragment shows its per-item buttons.
                m_interFace.hideAllBtn();
                m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_select));
                if (m_EPeriodicalDownloadedFragment != null) {
                    m_EPeriodicalDownloadedFragment.updateItemBtn(true);
                }
            }
        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    /**
     * Chooses how the screen starts. When offline, the pager opens at once, and initViewPager
     * moves it to the downloaded tab. When online with no token and no chosen flight, a trip
     * inquiry starts. With a token, the pager opens directly. Online with no token but an
     * itinerary already held, nothing happens here.
     */
    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        if (!AppInfo.getInstance(CIApplication.getContext()).bIsNetworkAvailable()) {
            initViewPager();
        }else {
            if (TextUtils.isEmpty(m_SDKToken)) {
                if (m_selectFlightItem == null) {
                    checkHavePnrOrCardLogin();
                }
            }else {
                initViewPager();
            }
        }
    }

    /**
     * 選擇航班後取得Token
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param intent intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The selector returns its chosen categories, which the manager stores for the all-items
        // fragment to use.
        if (requestCode == CIEPeriodicalSelectActivity.EPeriodicalSelect_REQUEST_CODE) {
            if (intent != null) {
                m_periodicalManager.updateSelectItem((ArrayList) intent.getSerializableExtra("EPeriodicalSelectItem"));
            }
        }else {
            if (intent != null) {
                if (intent.getBooleanExtra("EPeriodicalBackPress", false)) {
                    // Results from other screens close this activity when they report a back
                    // press, except for request code 229.
                    if (requestCode != 229) {
                        onBackPress();
                    }
                }else {
                    boolean isLogin = intent.getBooleanExtra("EPeriodicalIsLogin", false);
                    // Within this branch isLogin is false, so m_bIsCustomerLogin becomes true. For
                    // example, a result without the login flag sets the member flag to true and
                    // requests a general token.
                    if (!isLogin) {
                        m_bIsCustomerLogin = !isLogin;
                        sendInquiryEPeriodicalToken();
                    } else {
                        // A logged-in result only stores the itinerary list. No token is requested
                        // here, so the pager waits until a later path supplies one.
                        m_selectFlightItem = (ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo>) intent.getSerializableExtra("EPeriodicalSelectItineraryInfo");
                    }
                }
            }
        }

    }

    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        m_viewPager = (CINoScrollViewViewPager) findViewById(R.id.viewPager);

        m_flSelectFlight = (FrameLayout) findViewById(R.id.fl_select_flight);
        m_rlPublication = (RelativeLayout) findViewById(R.id.rl_publication);

        // Both areas stay hidden until a token, via initViewPager, or a flight list, via
        // showSelectFlight, makes one of them visible.
        m_flSelectFlight.setVisibility(View.GONE);
        m_rlPublication.setVisibility(View.GONE);
    }

    /**
     * Restyles every tab label from plain text: unselected tabs get 70% white and a light font,
     * and the selected tab gets the regular font with a normal style.
     */
    private void setTabTextSpan() {
        for(int i=0; i < m_tabLayout.getTabCount(); i++){
            if(i != m_iTabIndex){
                // toString drops the spans from the previous call, so styles never pile up as tabs
                // are switched back and forth.
                String strText = m_tabLayout.getTabAt(i).getText().toString();
                SpannableString ss = new SpannableString(strText);
                SpannableStringBuilder ssb = new SpannableStringBuilder(ss);
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(m_Context, R.color.white_70)), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);       // 白色
                ssb.setSpan(new TypefaceSpan("sans-serif-light"), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    // body字體
                m_tabLayout.getTabAt(i).setText(ssb);
            }
        }

        String strText = m_tabLayout.getTabAt(m_iTabIndex).getText().toString();
        SpannableString ss = new SpannableString(strText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(ss);
        ssb.setSpan(new TypefaceSpan("sans-serif"), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);        // 內容字體
        ssb.setSpan(new StyleSpan(Typeface.NORMAL), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);       // 內容無樣式
        m_tabLayout.getTabAt(m_iTabIndex).setText(ssb);
    }

    /**
     * Called on each page change. The toolbar is reset before the token check, so the buttons
     * follow the tab even when no token is held.
     */
    private void updateViewContent() {
        initToolBarFunc();
        // Without a token, no fragment is asked to refresh.
        if (TextUtils.isEmpty(m_SDKToken)) {
            return;
        }
        if (m_iTabIndex == INDEX_PAGE_ALLITEM) {
            m_EPeriodicalAllItemFragment.updateView();

        } else if (m_iTabIndex == INDEX_PAGE_DOWNLOADED) {
            m_EPeriodicalDownloadedFragment.downloadDownloadedItem();

        } else if (m_iTabIndex == INDEX_PAGE_MY_FAV) {
            m_EPeriodicalFavFragment.initData();

        }
    }

    /**
     * Builds the pager and its three fragments. Only the all-items fragment receives the token, so
     * whatever value m_SDKToken holds at this moment is the one it uses.
     */
    private void initViewPager() {
        m_interFace.setTitleStartEndMargin(0,0);
        m_interFace.showESelectButton();
        m_interFace.showSearchButton();

        m_rlPublication.setVisibility(View.VISIBLE);
        m_EPeriodicalAllItemFragment = new CIEPeriodicalAllItemFragment();
        m_EPeriodicalAllItemFragment.setListener(this);
        m_EPeriodicalAllItemFragment.setToken(m_SDKToken);
        m_EPeriodicalDownloadedFragment = new CIEPeriodicalDownloadedFragment();
        m_EPeriodicalDownloadedFragment.setListener(this);
        m_EPeriodicalFavFragment = new CIEPeriodicalFavFragment();
        m_EPeriodicalFavFragment.setListener(this);

        List<Fragment> fragmentsList = new ArrayList<>();
        fragmentsList.add(m_EPeriodicalAllItemFragment);
        fragmentsList.add(m_EPeriodicalDownloadedFragment);
        fragmentsList.add(m_EPeriodicalFavFragment);
        m_strLists = new ArrayList<>();
        m_strLists.add(getString(R.string.electronic_periodical_all_item));
        m_strLists.add(getString(R.string.electronic_periodical_download_item));
        m_strLists.add(getString(R.string.electronic_periodical_fav_item));
        CIEPeriodicalFragmentAdapter tabviewPagerAdapter = new CIEPeriodicalFragmentAdapter(getSupportFragmentManager(), fragmentsList, m_strLists);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages all fragments
        // stay created and the refresh calls in updateViewContent reach live instances.
        m_viewPager.setOffscreenPageLimit(2);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This index drives the tab styling, the toolbar, the navigation clicks and
                // getNowSelectedIndex, so it is stored before the calls that follow read it.
                m_iTabIndex = position;
                setTabTextSpan();
                updateViewContent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        m_viewPager.setAdapter(tabviewPagerAdapter);

        //TabHost
        initTabHost();
        ViewScaleDef viewScaleDef = ViewScaleDef.getInstance(m_Context);
        selfAdjustForTabLayout(viewScaleDef);

        // Offline, the user is moved to index 1, the downloaded tab, since that is the tab usable
        // without the network.
        if (!AppInfo.getInstance(CIApplication.getContext()).bIsNetworkAvailable()) {
            m_viewPager.setCurrentItem(1);
        }
    }

    private void initTabHost() {
        m_tabLayout.setupWithViewPager(m_viewPager);
        m_tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Sets TabLayout's private text-size fields through reflection to the scaled size for 16. If
     * those fields are missing or inaccessible, the exception is only printed and the tabs keep
     * their default size.
     */
    private void selfAdjustForTabLayout(ViewScaleDef viewScaleDef) {
        ArrayList<View> arrayList = new ArrayList<>();
        for (int i = 0; i < m_strLists.size(); i++) {
            m_tabLayout.findViewsWithText(arrayList, m_strLists.get(i), View.FIND_VIEWS_WITH_TEXT);
        }
        try {
            Field field_textSize = TabLayout.class.getDeclaredField("mTabTextSize");
            Field field_textMultiSize = TabLayout.class.getDeclaredField("mTabTextMultiLineSize");
            field_textSize.setAccessible(true);
            field_textMultiSize.setAccessible(true);

            field_textSize.setInt(m_tabLayout, viewScaleDef.getTextSize(16));
            field_textMultiSize.setInt(m_tabLayout, viewScaleDef.getTextSize(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service Data Initialize
     */
    private void initData() {
        //取得 eLogin的資料
        bLoginStatus = CIApplication.getLoginInfo().GetLoginStatus();
        strLoginType = CIApplication.getLoginInfo().GetLoginType();
        // Intent extras override the defaults only when the intent carries some extras. The member
        // flag defaults to true and the find-my-booking flag to false.
        if (getIntent().getExtras() != null) {
            m_bIsCustomerLogin = getIntent().getBooleanExtra("EPeriodicalIsCustomerLogin", true);
            m_bCPRfromFindMyBooking = getIntent().getBooleanExtra("IsPCRFromFindMyBooking", false);
            m_arCheckInList = (ArrayList<CICheckInPax_InfoEntity>) getIntent().getSerializableExtra("CheckInFlightList");
            // This assignment replaces the hashed default, so a caller that passes other extras
            // but no token sends the screen down the trip-inquiry path.
            m_SDKToken = getIntent().getStringExtra("EPeriodicalSDKToken");
            m_selectFlightItem = (ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo>) getIntent().getExtras().get("EPeriodicalSelectItineraryInfo");
        }
    }

    /**************************** Create Send/Parsing Data Function ****************************/
    private void sendInquiryTripByCardForEPeriodical() {
        showProgressDialog();
        /***** Create Parameters *****/
        CIInquiryTripByCardForEPeriodicalReq req = new CIInquiryTripByCardForEPeriodicalReq();

        // Asks for the first page of up to ten trips for the logged-in card, with PNR status, and
        // passes along the PNRs already known to the PNR status manager.
        req.Type = "1";
        req.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        req.Page_Number = "1";
        req.Page_Count = "10";
        req.is_pnr_status = "Y";
        req.version = "1.0.0.0";
        req.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
        req.Last_Name = CIApplication.getLoginInfo().GetUserLastName();

        List<CIInquiryTripEntity> arPNRTrip = CIPNRStatusManager.getInstance(null).getAllTripData();
        // A LinkedHashSet drops repeats while keeping the order in which PNRs were first seen. For
        // example, trips with PNRs AB12, "", AB12 and CD34 give the list [AB12, CD34], and the
        // empty one is skipped.
        Set<String> pnrSet = new LinkedHashSet<>();
        if (arPNRTrip != null) {
            for (int i = 0; i < arPNRTrip.size(); i++) {
                if (arPNRTrip.get(i).PNR.length() > 0) {
                    pnrSet.add(arPNRTrip.get(i).PNR);
                }
            }
        }
        req.Pnr_List = pnrSet;

        /***** Send/Parsing Data Request *****/
        CIInquiryTripByCardForEPeriodicalPresenetr.getInstance(mCardListener).InquiryTripByCardForEPeriodicalForWS(req);
    }

    /**
     * Looks up one booking by PNR and passenger name. The reply goes to mPNRListener, which
     * handles it the same way as the card reply.
     */
    private void sendInquiryTripByPNRForEPeriodical(String strPNR, String strLastName, String strFirstName) {
        showProgressDialog();
        /***** Create Parameters *****/
        CIInquiryTripByPNRForEPeriodicalReq req = new CIInquiryTripByPNRForEPeriodicalReq();

        req.Pnr_Id = strPNR;
        req.version = "1.0.0.0";
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        req.is_pnr_status = "Y";
        req.Last_Name =  strLastName;
        req.First_Name = strFirstName;

        /***** Send/Parsing Data Request *****/
        CIInquiryTripByPNRForEPeriodicalPresenter.getInstance(mPNRListener).InquiryTripByPNRForEPeriodicalForWs(req);
    }

    /**
     * 將不能拿取電子刊物的資料過濾掉
     * @param itineraryInfoArrayList itineraryInfoArrayList
     * @return can get FliterItineraryInfo
     */
    private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> checkItineraryInfoCanRead(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfoArrayList) {
        // Keeps only entries whose Can_Read is exactly "Y". A null, empty, "N" or lowercase "y"
        // value is dropped, so three entries with Y, null and y give a list of one.
        ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> m_readableItineraryInfoArrayList = new ArrayList<>();
        for (CIInquiryTripByCardForEPeriodical_ItineraryInfo itineraryInfo : itineraryInfoArrayList) {
            if (!TextUtils.isEmpty(itineraryInfo.Can_Read) && TextUtils.equals(itineraryInfo.Can_Read, "Y")) {
                m_readableItineraryInfoArrayList.add(itineraryInfo);
            }
        }
        return m_readableItineraryInfoArrayList;
    }

    /**
     * 從spf拿取登入資訊 || 取的M2將存在最新的PNR
     */
    private void checkHavePnrOrCardLogin() {
        // Tries the sources in a fixed order. A PNR saved for e-publications is used when the user
        // is not logged in. Next comes the member card for that one login type. Last is the first
        // passenger of a check-in list passed from find-my-booking. If none applies, no request is
        // sent and both content areas stay hidden.
        CIPNRStatusManager.getInstance(null).getHomePagePNRTrip();
        //檢查登入資訊
        if (!bLoginStatus && m_periodicalManager.getEPeriodicalSpfPNR() != null) {
            sendInquiryTripByPNRForEPeriodical(m_periodicalManager.getEPeriodicalSpfPNR().strPNRId, m_periodicalManager.getEPeriodicalSpfPNR().strLastName, m_periodicalManager.getEPeriodicalSpfPNR().strFirstName);

        } else if (bLoginStatus && strLoginType.equals("DynastyFlyer")) {
            sendInquiryTripByCardForEPeriodical();

        }else {
            // Only the first passenger's PNR and names are sent; the rest of the check-in list is
            // not used here.
            if (m_bCPRfromFindMyBooking) {
                if (m_arCheckInList != null) {
                    CICheckInPax_InfoEntity item = m_arCheckInList.get(0);
                    sendInquiryTripByPNRForEPeriodical(item.Pnr_Id, item.Last_Name, item.First_Name);
                }
            }
        }
    }

    /**
     * 取得nowTabIndex
     * @return nowTabIndex
     */
    @Override
    public int getNowSelectedIndex() {
        return m_iTabIndex;
    }

    /**
     * 當EPeriodical 移除cell 後，導航列參數設定
     * @param ifHasDownloadPdf 是否有已購買的電子刊物
     */
    @Override
    public void initToolBar(boolean ifHasDownloadPdf) {
        // Called by a fragment after its list changes; only the edit button may come back, and
        // only when downloaded items remain.
        m_interFace.hideAllBtn();
        if (ifHasDownloadPdf) {
            m_interFace.showEditButton();
        }
    }

    /**
     * 當EPeriodical 的 edit btn 事件觸發後，導航列文字設定
     * @param isReset isReset
     */
    @Override
    public void changeToolBarText(boolean isReset) {
        // The right text flips between "cancel all" and "select all", so one button both selects
        // and clears every item.
        m_interFace.setTitleStartEndMargin(0,1);
        if (isReset) {
            m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_cancel));
        } else {
            m_interFace.setRightTextViewText(getString(R.string.electronic_periodical_nav_bar_all_select));
        }
    }

    /**
     * 取得是否為會員
     * @return IsCustomerLogin
     */
    @Override
    public boolean getIsCustomerLogin() {
        return m_bIsCustomerLogin;
    }

    /**
     * 初始化功能csr
     * 將內容主題，顯示所欲功能與直上方距離
     */
    private void initToolBarFunc() {
        // Every tab starts from no buttons and a title margin of 50. Only the all-items tab gets
        // its margin back to 0 and shows the select and search buttons; the other tabs rely on
        // fragment callbacks such as initToolBar.
        m_interFace.hideAllBtn();
        m_interFace.setTitleStartEndMargin(0,50);
        if (m_iTabIndex == INDEX_PAGE_ALLITEM) {
            m_interFace.setTitleStartEndMargin(0,0);
            m_interFace.showESelectButton();
            m_interFace.showSearchButton();
        }
    }

    public enum PeriodicalType {
        ALL,
        MAGAZINE,//雜誌
        PRESS//新聞
    }

    /**************************** WebService CallBack Method ****************************/

    /**
     * InquiryTripByCardForEPeriodicalCallback
     */
    private CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback mCardListener = new CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByCardForEPeriodicalSuccess(String strResultCode, String strMessage, CIInquiryTripByCardForEPeriodicalResp CIInquiryTripByCardForEPeriodicalResp) {
            hideProgressDialog();
            // An empty or unreadable list falls through to the login screen. The filter runs
            // twice, and the second run builds the list handed to showSelectFlight.
            if (CIInquiryTripByCardForEPeriodicalResp.itineraryInfos != null && CIInquiryTripByCardForEPeriodicalResp.itineraryInfos.size() > 0) {
                if (checkItineraryInfoCanRead(CIInquiryTripByCardForEPeriodicalResp.itineraryInfos).size() > 0) {
                    showSelectFlight(checkItineraryInfoCanRead(CIInquiryTripByCardForEPeriodicalResp.itineraryInfos));
                    return;
                }

            }
            goToInputTicketView();
        }

        @Override
        public void onInquiryTripByCardForEPeriodicalError(String strResultCode, String strMessage) {
            // On an error the service message is shown, and only pressing confirm opens the login
            // screen; cancel leaves the screen as it is.
            hideProgressDialog();
            //轉頁到會員輸入畫面
            showDialog(getString(R.string.warning), strMessage, getString(R.string.confirm), null, new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    goToInputTicketView();
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {

                }
            });
        }
    };

    /**
     * InquiryTripByPNRForEPeriodical
     */
    private CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback mPNRListener = new CIInquiryTripByPNRForEPeriodicalModel.InquiryTripByPNRForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByPNRForEPeriodicalSuccess(String strResultCode, String strMessage, CIInquiryTripByPNRForEPeriodicalResp CIInquiryTripByPNRForEPeriodicalResp) {
            hideProgressDialog();
            // Same handling as the card reply: a readable flight opens the flight list, anything
            // else opens the login screen.
            if (CIInquiryTripByPNRForEPeriodicalResp.itineraryInfos != null && CIInquiryTripByPNRForEPeriodicalResp.itineraryInfos.size() > 0) {
                if (checkItineraryInfoCanRead(CIInquiryTripByPNRForEPeriodicalResp.itineraryInfos).size() > 0) {
                    showSelectFlight(checkItineraryInfoCanRead(CIInquiryTripByPNRForEPeriodicalResp.itineraryInfos));
                    return;
                }

            }
            goToInputTicketView();
        }
        @Override
        public void onInquiryTripByPNRForEPeriodicalError(String strResultCode, String strMessage) {
            hideProgressDialog();

            //轉頁到會員輸入畫面
            showDialog(getString(R.string.warning), strMessage, getString(R.string.confirm), null, new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    goToInputTicketView();
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {

                }
            });
        }
    };

    /**
     * 當SDK token成功時
     * 跳轉到PDF 相關頁面
     * @param token m_SDKToken
     */
    @Override
    public void successGetToken(String token) {
        // A token from a chosen flight marks the user as a non-member for the fragments, and the
        // pager is built with that token.
        m_rlPublication.setVisibility(View.VISIBLE);
        m_bIsCustomerLogin = false;
        m_SDKToken = token;
        initViewPager();
    }

    /**
     * Lists the readable flights; tapping one hands its token to successGetToken.
     */
    private void showSelectFlight(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfos) {
        // Storing the list here also stops registerFragment from sending another inquiry if it
        // runs again.
        m_selectFlightItem = itineraryInfos;
        CIEPeriodicalSelectFlightFragment fragment = new CIEPeriodicalSelectFlightFragment();
        fragment.setData(itineraryInfos);
        fragment.setListener(this);
        m_flSelectFlight.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the list appear even when this reply arrives after the
        // activity's state has been saved, at the cost of losing the transaction if the activity
        // is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_select_flight, fragment).commitAllowingStateLoss();
    }

    /**
     * Sets the e-publication SDK up once, against the content server named by the setting
     * "ci.epub.server" (else the string resource epub_content_server_url).
     */
    private void setupAPXManager() {
        // The flag is static, so the SDK is configured at most once per process, however many
        // times this screen is opened.
        if (s_bAPXSetup) {
            return;
        }
        try {
            // A JVM system property takes precedence over the resource value; a malformed URL
            // throws and lands in the catch.
            String strServer = System.getProperty("ci.epub.server", getString(R.string.epub_content_server_url));
            APXSetupParameter parameter = new APXSetupParameter(getApplication(), getPackageName(),
                    Collections.singletonList(new APXServer(new URL(strServer))));
            APXManager.setupAPXManager(parameter);
            // The flag is set only after setup succeeds, so a failed attempt is tried again the
            // next time the screen is created.
            s_bAPXSetup = true;
        } catch (Exception e) {
            // Failure is only logged; the screen still goes on to initData and initView.
            SLog.i("APXManager setup failed: " + e);
        }
    }

    private static boolean s_bAPXSetup = false;

    private void goToInputTicketView(){
        Intent intent = new Intent();
        intent.putExtra("Menu_ViewId", 1023);
        intent.setClass(this, CILoginActivity.class);
        // Users logged in with the login type tested in checkHavePnrOrCardLogin get the
        // retrieve-only mode, and everyone else gets the full find-my-booking mode.
        if (bLoginStatus && strLoginType.equals("DynastyFlyer")) {
            intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE.name());
        } else {
            intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
        }
        // Request code 203 is not the selector's code, so the result reaches the back-press and
        // login branches of onActivityResult.
        startActivityForResult(intent, 203);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void onBackPress() {
        // Finishing first and then applying the reverse slide mirrors the enter animation used
        // when opening other screens.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    //取得Token
    private void sendInquiryEPeriodicalToken() {
        // The reply goes to mTokenListener, which hides this progress dialog on success and on
        // error alike.
        showProgressDialog();
        CIInquiryEPeriodicalTokenPresenter.getInstance(mTokenListener).InquiryEPeriodicalTokenForWS();
    }

    private CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback mTokenListener = new CIInquiryEPeriodicalTokenModel.InquiryEPeriodicalTokenCallback() {
        @Override
        public void onInquiryEPeriodicalTokenSuccess(String strResultCode, String strMessage, String strToken) {
            hideProgressDialog();
            // The service token replaces the current one before initViewPager hands it to the
            // all-items fragment.
            m_SDKToken = strToken;
            initViewPager();
        }

        @Override
        public void onInquiryEPeriodicalTokenError(String strResultCode, String strMessage) {
            hideProgressDialog();
            // On failure only a warning is shown; no token is set and the pager is not built, so
            // the screen stays as it was.
            showDialog(getString(R.string.warning), strMessage, getString(R.string.confirm));
        }

    };
}
