/*
 * Lets the user pick a departure or arrival airport, either through an area or alphabetical
 * fragment or by typing a search keyword, and returns the chosen IATA code and localized name to
 * the caller. Layout setup starts an airport download through CIAirportDataManager, using the
 * intent extras, and keeps that manager's flight-station presenter for searching and cancelling.
 * Typing hides the fragment container and shows a search list built from that presenter. Tapping a
 * result saves it into four timestamped recent slots in shared preferences, sorts them newest
 * first, and finishes with RESULT_OK. The recent update must run before the sort.
 */
package ci.function.BookTicket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.Core.Location.GpsReceiver;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIAirportDataManager;
import ci.ui.object.CIProgressDialog;
import ci.ui.view.NavigationBar;
import ci.ui.view.TwoItemNavigationBar;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;
import ci.ws.Presenter.CISelectDepartureAirportPresenter;
import ci.ws.Presenter.Listener.CIAirportListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One instance acts as the airport-download listener, GPS callback, search text watcher and tab
 * listener for the two-item bar; the GPS and CIAirportListener callbacks are left empty here.
 */
public class CISelectDepartureAirportNewActivity extends BaseActivity implements CIAirportListener, GpsReceiver.Callback, TextWatcher, TwoItemNavigationBar.ItemClickListener {
    /**
     * Intent extra key; when true the screen picks an arrival airport, which changes the title and
     * makes the search use the arrival list for the departure in IAIT.
     */
    public static final String IS_TO_FRAGMENT = "IS_TO_FRAGMENT";
    /**
     * The same key is read from the incoming extras as the departure code and written into the
     * result intent as the chosen code.
     */
    public static final String IAIT = "IAIT";
    public static final String LOCALIZATION_NAME = "localization_name";
    public static final String SEARCH_TEXT_CHANGED = "searchTextChanged";
    public final static String TAG_RECENT = ",recent";
    /**
     * Intent extra passed as the third argument of fetchAirportData, read with a default of 3 when
     * absent.
     */
    public static final String ESOURCE = "ESOURCE";
    private CISelectFromAreaFragment m_selectFromAreaFragment = null;
    private CIOrderByAlphabetFragment m_orderByAlphabetFragment = null;
    private RelativeLayout m_rlBg = null;
    private EditText m_etSearch;
    private CISelectDepartureListViewSearchAdapter m_AdapterList = null;
    private CISelectDepartureAirportPresenter m_presenter = null;
    private NavigationBar m_Navigationbar = null;
    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    private SharedPreferences settings;
    /**
     * Four preference keys that form the recent-airport slots; slot i pairs iaitArray[i] with the
     * timestamp key timeArray[i].
     */
    private String[] iaitArray;
    private String[] timeArray;
    private ListView m_searchListView = null;
    /**
     * Holds the list the current search adapter was built from, so the click handler can index it
     * by row position.
     */
    private List<CIFlightStationEntity> searchDeparture;
    private FrameLayout m_flContent = null;
    private FrameLayout m_flContentSearch = null;
    private CIAirportDataManager m_manager;
    private CIInquiryFlightStationPresenter ciInquiryFlightStationPresenter;
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // The isOnlyTaiwan flag is checked before IS_TO_FRAGMENT; if "cobranded_title" is
            // missing, the departure title is used instead.
            if (getIntent().getExtras().getBoolean("isOnlyTaiwan", false)) {
                return getIntent().getExtras().getString("cobranded_title",
                        m_Context.getString(com.miletra.mobile30.R.string.select_departure_airport_title));
            }

            if (getIntent().getExtras().getBoolean(IS_TO_FRAGMENT, false)) {
                return m_Context.getString(com.miletra.mobile30.R.string.select_arrival_airport_title);
            }
            return m_Context.getString(com.miletra.mobile30.R.string.select_departure_airport_title);
        }
    };
    private NavigationBar.AboutBtn m_onNavigationbarListener = new NavigationBar.AboutBtn() {

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onAboutClick() {
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return com.miletra.mobile30.R.layout.activity_cl_select_departure_airport_new;
    }

    @Override
    protected void initialLayoutComponent() {
        m_rlBg = (RelativeLayout) findViewById(com.miletra.mobile30.R.id.relativelayout);
        m_etSearch = (EditText) findViewById(com.miletra.mobile30.R.id.et_search);
        m_searchListView = (ListView) findViewById(com.miletra.mobile30.R.id.search_list_view);
        m_Navigationbar = (NavigationBar) findViewById(com.miletra.mobile30.R.id.toolbar);
        m_flContent = (FrameLayout) findViewById(com.obvonia.ssbd.R.id.container);
        // This file stores the recent-airport slots read and written by recentListener.
        settings = getSharedPreferences("PREF_DEMO_V2", MODE_PRIVATE);
        iaitArray = new String[]{"abbreviation0", "abbreviation1", "abbreviation2", "abbreviation3"};
        timeArray = new String[]{"time0", "time1", "time2", "time3"};
        m_presenter = new CISelectDepartureAirportPresenter(this);
        m_manager = new CIAirportDataManager(m_managerCallBack);
        // The download starts during layout setup with the arrival flag, the incoming departure
        // code and the source value; progress and failure come back through m_managerCallBack.
        m_manager.fetchAirportData(
                getIntent().getExtras().getBoolean(IS_TO_FRAGMENT, false),
                getIntent().getExtras().getString(IAIT),
                getIntent().getExtras().getInt(ESOURCE, CISelectFromAreaFragment.TIME_TABLE)
        );
        // Search and the back-press cancel both use the manager's own presenter, so they work on
        // the same station data it downloads.
        ciInquiryFlightStationPresenter = m_manager.getFlightStationPresenter();
    }

    @Override
    protected void setTextSizeAndLayoutParams(final ViewScaleDef viewScaleDef) {
        final View v = findViewById(com.miletra.mobile30.R.id.relativelayout);
        viewScaleDef.selfAdjustAllView(v);
        viewScaleDef.setMargins(findViewById(com.obvonia.ssbd.R.id.container), 0, 0, 0, 0);
        viewScaleDef.setMargins(findViewById(com.miletra.mobile30.R.id.et_search), 0, 20, 0, 0);
        viewScaleDef.setMargins(findViewById(com.miletra.mobile30.R.id.two_item_navigation_bar), 0, 0, 0, 20);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_onNavigationbarInterface = m_Navigationbar
                .uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_etSearch.addTextChangedListener(this);
        m_searchListView.setOnItemClickListener(m_OnSearchClickListener);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager mFragmentManager) { //一開始的FRAGMENT
        m_selectFromAreaFragment = CISelectFromAreaFragment.newInstance();
        m_orderByAlphabetFragment = CIOrderByAlphabetFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        TwoItemNavigationBar twoItemNavigationBar = TwoItemNavigationBar.newInstance(
                getString(com.miletra.mobile30.R.string.select_from_area),
                getString(com.miletra.mobile30.R.string.order_by_alphabet),
                TwoItemNavigationBar.EInitItem.LEFT);
        twoItemNavigationBar.setListener(this);

        replaceFragment(fragmentTransaction, com.miletra.mobile30.R.id.two_item_navigation_bar, twoItemNavigationBar);
        replaceFragment(fragmentTransaction, m_flContent.getId(), m_selectFromAreaFragment);
        // Committing with state loss allowed avoids an exception if the activity state was already
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onGpsModeChangeReceive() {
    }

    @Override
    public void onLocationBinded(Location location) {
    }

    @Override
    public void onNoAvailableLocationProvider() {
    }

    @Override
    public void onfetchLocationFail() {
    }

    CIAirportDataManager.callBack m_managerCallBack = new CIAirportDataManager.callBack() {

        // Confirming the download-failure dialog closes the screen, because no airport list is
        // available to pick from.
        private CIAlertDialog.OnAlertMsgDialogListener alertMsgDialogListener = new CIAlertDialog.OnAlertMsgDialogListener() {
            @Override
            public void onAlertMsgDialog_Confirm() {
                onBackPressed();
            }

            @Override
            public void onAlertMsgDialogg_Cancel() {
            }
        };

        @Override
        public void onDataBinded(List<CIFlightStationEntity> entity) {
        }

        @Override
        public void onDownloadFailed(String msg) {
            showDialog(getString(com.miletra.mobile30.R.string.warning), msg,
                    getString(com.miletra.mobile30.R.string.confirm), null, alertMsgDialogListener);
        }

        @Override
        public void showProgress() {
            showProgressDialog(progressDlgListener);
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }
    };

    private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener() {
        @Override
        public void onBackPressed() {
            // Back during the progress dialog cancels the pending request and leaves the screen;
            // if no presenter exists, the press does nothing.
            if (ciInquiryFlightStationPresenter != null) {
                ciInquiryFlightStationPresenter.cancel();
                CISelectDepartureAirportNewActivity.this.onBackPressed();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable keyword) {
        // A non-empty keyword swaps the fragment container for the search list; clearing the text
        // swaps them back.
        if (keyword.length() > 0) {
            m_searchListView.setVisibility(View.VISIBLE);
            m_flContent.setVisibility(View.INVISIBLE);
            List<CIFlightStationEntity> result;
            if (getIntent().getExtras().getBoolean("isOnlyTaiwan", false)) {
                result = new ArrayList<>();
                // The stored airports, as the area and alphabet lists take over this screen's
                // download; of Taiwan's, only TPE, KHH, TSA and RMQ, which those lists offer.
                List<CIFlightStationEntity> stations = ciInquiryFlightStationPresenter.getDepatureStationList();
                for (CIFlightStationEntity departure : (null == stations) ? result : stations) {
                    if (!Arrays.asList("TPE", "KHH", "TSA", "RMQ").contains(departure.IATA)) {
                        continue;
                    }
                    // Rows whose country contains "recent" are skipped so recent entries do not
                    // repeat real stations; matching is a case-sensitive substring on name or
                    // IATA, so "TP" matches "TPE" but "tp" does not.
                    if (!departure.country.contains("recent")) {
                        if (departure.airport_name.contains(keyword.toString()) ||
                                departure.IATA.contains(keyword.toString())) {
                            result.add(departure);
                        }
                    }
                }
            } else if (getIntent().getExtras().getBoolean(IS_TO_FRAGMENT, false)) {
                // In arrival mode, only stations reachable from the departure code in the IAIT
                // extra are searched.
                result = ciInquiryFlightStationPresenter.getArrivalSrtationListByDeparture(
                        getIntent().getExtras().get(IAIT).toString(),
                        keyword.toString()
                );
            } else {
                result = ciInquiryFlightStationPresenter.getDepatureStationListByKeyword(
                        keyword.toString(), false
                );
            }
            searchDeparture = result;
            // A null result restores the fragment view, while an empty list still shows the search
            // list with no rows.
            if (searchDeparture != null) {
                // A new adapter is built on every keystroke from the same list stored in
                // searchDeparture, keeping row positions aligned with the click handler.
                m_AdapterList = new CISelectDepartureListViewSearchAdapter(this, searchDeparture);
                m_searchListView.setAdapter(m_AdapterList);
            } else {
                m_searchListView.setVisibility(View.INVISIBLE);
                m_flContent.setVisibility(View.VISIBLE);
            }
        } else {
            m_searchListView.setVisibility(View.INVISIBLE);
            m_flContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View item) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        int id = item.getId();
        if (id == com.miletra.mobile30.R.id.rl_left_bg) {
            // Clearing the text fires afterTextChanged with an empty keyword, which hides the
            // search list and shows the container again before the tab's fragment is swapped in.
            m_etSearch.setText("");
            replaceFragment(fragmentTransaction, com.obvonia.ssbd.R.id.container, m_selectFromAreaFragment);
        } else if (id == com.miletra.mobile30.R.id.rl_right_bg) {
            m_etSearch.setText("");
            replaceFragment(fragmentTransaction, com.obvonia.ssbd.R.id.container, m_orderByAlphabetFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void replaceFragment(FragmentTransaction fragmentTransaction, int viewId, Fragment fragment) {
        // The fragment's current tag is reused as the transaction tag.
        fragmentTransaction.replace(viewId, fragment, fragment.getTag());
    }

    AdapterView.OnItemClickListener m_OnSearchClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            String IATA = searchDeparture.get(position).IATA;
            String localization_name = searchDeparture.get(position).localization_name;
            // Entries missing a code or localized name are ignored, and the screen stays open.
            if (IATA != null && localization_name != null) {
                // Recording must come before recentSequence: the fallback in addRecentAndCheck
                // overwrites slot 3, which holds the oldest entry only because the previous
                // selection left the slots sorted newest first.
                recentListener.addRecentAndCheck(IATA);
                intent.putExtra(LOCALIZATION_NAME, localization_name);
                intent.putExtra(IAIT, IATA);
                recentListener.recentSequence();
                setResult(RESULT_OK, intent);
                finish();
                // The slide animation is applied right after finish, so it replaces the default
                // close transition.
                overridePendingTransition(com.miletra.mobile30.R.anim.anim_left_in,
                        com.miletra.mobile30.R.anim.anim_right_out);
            }

        }
    };

    CISelectRecentListener recentListener = new CISelectRecentListener() {

        @Override
        public void addRecentAndCheck(String getAirportCode) {
            // 1.同名:更改時間
            // 2.不同名:填空
            // 3.填空:直接填入
            // 4.都沒有:更改最舊紀錄
            int sameName = 0;
            Calendar currenttime = Calendar.getInstance();
            // Every slot is scanned without stopping, so duplicate copies of the code all get the
            // new time.
            for (int i = 0; i < 4; i++) {
                if (settings.getString(iaitArray[i], "").equals(getAirportCode)) {
                    settings.edit().putString(iaitArray[i], getAirportCode)
                            .putLong(timeArray[i], currenttime.getTimeInMillis()).commit();
                    sameName = sameName + 1;
                }
            }
            // 不同名:填空
            if (sameName == 0) {
                for (int i = 0; i < 4; i++) {
                    // A slot that was never written reads back as the default and counts as free;
                    // the early return stops after filling only the first such slot.
                    if (settings.getString(iaitArray[i], "").equals("")) {
                        settings.edit().putString(iaitArray[i], getAirportCode)
                                .putLong(timeArray[i], currenttime.getTimeInMillis()).commit();
                        return;
                    }
                }
                Long lastTime = (long) 0;
                settings.edit().putString(iaitArray[3], getAirportCode)
                        .putLong(timeArray[3], currenttime.getTimeInMillis()).commit();
            }
        }

        @Override
        public void recentSequence() {

            // 目前紀錄:四個紀錄
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    if (settings.getLong(timeArray[i], 0) < settings.getLong(timeArray[j], 0)) {
                        // j>i:換到前面來
                        String strTemp = settings.getString(iaitArray[i], "");
                        long longTemp = settings.getLong(timeArray[i], 0);
                        settings.edit().putString(iaitArray[i], settings.getString(iaitArray[j], ""))
                                .putLong(timeArray[i], settings.getLong(timeArray[j], 0)).commit();
                        settings.edit().putString(iaitArray[j], strTemp).putLong(timeArray[j], longTemp).commit();
                    }
                }
            }
        }
    };
}
