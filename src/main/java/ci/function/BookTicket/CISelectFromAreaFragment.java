/*
 * Airport picker screen that loads flight stations, groups them into a region, country and airport
 * tree for an ExpandableListView, and returns the chosen IATA code and localized name to the
 * calling activity. Loading starts in initialLayoutComponent through CIAirportDataManager. Its
 * onDataBinded callback runs addRecent, which fills allDeparture (departures, or arrivals from the
 * IAIT extra when IS_TO_FRAGMENT is set) and the recent list. showAirport then builds the tree,
 * the adapter and a header holding recent and nearest airports, and only after that asks for a
 * location, whose result onLocationBinded turns into the nearest-airport row. Up to four recent
 * picks persist in SharedPreferences as paired IATA and timestamp keys, kept newest first by
 * recentListener, and a GPS-provider receiver lives from onResume to onPause.
 */
package ci.function.BookTicket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.Core.Location.GpsReceiver;
import ci.function.Core.Location.SSingleLocationUpdater;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.AppInfo;
import ci.ui.object.CIAirportDataManager;
import ci.ui.object.CIProgressDialog;
import ci.ui.toast.CIToastView;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;
import ci.ws.Presenter.CISelectDepartureAirportPresenter;
import ci.ws.Presenter.Listener.CIAirportListener;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This instance is handed to CISelectDepartureAirportPresenter, which reports location results and
 * progress back through the CIAirportListener methods; GpsReceiver.Callback delivers
 * location-provider changes, and TextWatcher drives keyword search.
 */
public class CISelectFromAreaFragment extends BaseFragment implements CIAirportListener, GpsReceiver.Callback, TextWatcher
{
    /**
     * Intent extra keys read from the hosting activity: ESOURCE carries one of the int codes below
     * and defaults to TIME_TABLE when absent, IAIT carries an IATA code, and IS_TO_FRAGMENT
     * switches loading and search to arrival stations reachable from that code.
     */
    public static final String ESOURCE = "ESOURCE";
    public static final String IAIT = "IAIT";
    public static final String IS_TO_FRAGMENT = "IS_TO_FRAGMENT";
    public static final int FLIGHT_STATUS = 1;
    public static final int BOOKT_TICKET = 2;
    public static final int TIME_TABLE = 3;
    public static final int BOOKT_TICKET_ISOriginal_Y = 4;
    /**
     * Appended to a recent station's country, which also guarantees the comma that the header's
     * substring up to the first comma needs.
     */
    public static final String TAG_RECENT = ",recent";
    /**
     * Result extra key for the chosen airport's localized name; the recent-row click writes the
     * same literal string.
     */
    public static final String LOCALIZATION_NAME = "localization_name";

    private NavigationBar m_Navigationbar = null;
    private ExpandableListView m_expandableListView = null;
    private EditText m_etSearch;
    private ArrayList<GroupItem> m_Items = null;
    private ArrayList<GroupItem> m_ItemsForNearestOffice = null;
    private ArrayList<GroupItem> m_ItemSearch = null;
    private ArrayList<GroupItem> m_ItemTaiwanOnly = null;
    private ArrayList<GroupItem> m_continent = null;
    /**
     * Holds the group list produced by the latest DataAnalysisForCity call.
     */
    private ArrayList<GroupItem> AnalyzedItem = null;
    /**
     * Region tree handed to the adapter; checkItemStatus prunes it in place, so it must be the
     * same list that DataAnalysisForContinentAndCity fills.
     */
    private ArrayList<AreaItem> m_ContinentAndCountry = null;
    private CISelectDepartureAirportPresenter m_presenter = null;

    /**
     * Station list for the current mode, null until addRecent runs or when the lookup failed;
     * ChildItem.index values built by showAirport are positions in this list.
     */
    private List<CIFlightStationEntity> allDeparture;
    private List<CIFlightStationEntity> searchDeparture;
    private List<CIFlightStationEntity> onlyTaiwanDeparture;
    private List<CIFlightStationEntity> nearDepartue;
    private CISelectFromAreaSecondLevelAdapter m_Adapter = null;
    private GpsReceiver m_GpsReceiver;
    private CISelectFromAreaSecondLevelAdapter.EMode lastMode;
    private int m_iStartCollapseIndex = 0;
    private SharedPreferences settings;
    private List<CIFlightStationEntity> m_recentList;
    private List<CIFlightStationEntity> m_nearList;
    /**
     * Parallel preference keys for the four recent slots: slot i keeps its IATA code under
     * iaitArray[i] and its last-pick time in millis under timeArray[i].
     */
    private String[] iaitArray;
    private final int PERMISSIONS_REQUEST_CODE = 1;
    private String[] timeArray;
    private boolean m_isHaveNearestOffice = false;
    /**
     * Stays true until showAirport has built the list; onGpsModeChangeReceive fetches a location
     * only after that, since onLocationBinded copies allDeparture.
     */
    private boolean isFlightStationEmpty = true;
    public boolean m_isRecent = false;
    public boolean isFirstLBS = true;
    private View m_vHeaderView = null;
    /**
     * Region node; area holds a code such as TWN or OTHER, and groupItems stays null until a first
     * station lands in the region.
     */
    public class AreaItem {
        public AreaItem() {
        }
        public AreaItem(String s ,ArrayList<GroupItem> group) {
            groupItems = group;
        }
        public String area;
        public ArrayList<GroupItem> groupItems;
    }

    /**
     * Country node; country is the station's country string as delivered, which may be a
     * comma-separated name and code pair.
     */
    public class GroupItem{
        public GroupItem() {
        }
        public GroupItem(String s ,ArrayList<ChildItem> child) {
            country = s;
            childItems = child;
        }
        public String continent;
        public String country;
        public String area_name;
        public ArrayList<ChildItem> childItems;
    }

    /**
     * Airport leaf; index is the station's position in the list that was analysed to build the
     * tree.
     */
    public class ChildItem{
        public String airport_name;
        public String localization_name;
        public String IATA;
        public int index;
    }

    private CIInquiryFlightStationPresenter ciInquiryFlightStationPresenter;
    /**
     * onDataBinded does not read the list it receives; addRecent queries
     * ciInquiryFlightStationPresenter again, and its boolean result becomes m_isRecent in
     * showAirport.
     */
    CIAirportDataManager.callBack m_managerCallBack = new CIAirportDataManager.callBack() {
        @Override
        public void onDataBinded(List<CIFlightStationEntity> flightStations) {
            showAirport(addRecent());
        }

        @Override
        public void onDownloadFailed(String errMsg) {
            showDialog(getString(R.string.warning), errMsg, getString(R.string.confirm), null, alertMsgDialogListener);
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
    /**
     * Takes no arguments; every input is read from the hosting activity's intent extras.
     */
    public static CISelectFromAreaFragment newInstance(){
        CISelectFromAreaFragment fragment = new CISelectFromAreaFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // provider-change callbacks arrive only while the screen is in front.
        m_GpsReceiver = new GpsReceiver(this);
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getActivity().registerReceiver(m_GpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, which is caught so the rest of
        // the pause still runs.
        try {
            getActivity().unregisterReceiver(m_GpsReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        m_GpsReceiver = null;
        // Stops any pending location lookup so no location result arrives while paused;
        // m_presenter is created in initialLayoutComponent.
        m_presenter.interrupt();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for PERMISSIONS_REQUEST_CODE are handled, and only the first grant result
        // decides between fetching a location and showing a toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                m_presenter.fetchLocation();
            } else {
                CIToastView.makeText(getContext(), getString(R.string.gps_permissions_msg)).show();
            }
        }

    }
    /**
     * Confirming a warning closes the whole screen through onBackPressed; addRecent and the
     * manager's download failure both use this listener.
     */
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
    protected int getLayoutResourceId() {
        return R.layout.fragment_select_from_area;
    }
    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView)
    {
        // Private preferences file that stores the four recent-airport slots across launches.
        settings = getActivity().getSharedPreferences("PREF_DEMO_V2", Context.MODE_PRIVATE);
        iaitArray = new String[]{"abbreviation0", "abbreviation1", "abbreviation2", "abbreviation3"};
        timeArray = new String[]{"time0", "time1", "time2", "time3"};
        m_expandableListView = (ExpandableListView) getView().findViewById(R.id.AreaSelectListView);
        m_expandableListView.setDivider(null);
        m_presenter = new CISelectDepartureAirportPresenter(this);

        m_Items = new ArrayList<GroupItem>();
        m_Items.clear();

        // The progress dialog is hidden again by showAirport, by the failure path in addRecent, or
        // by the manager's hideProgress callback.
        showProgressDialog(progressDlgListener);

        m_manager = new CIAirportDataManager(m_managerCallBack);
        // Passes IS_TO_FRAGMENT (false when absent), IAIT and ESOURCE (TIME_TABLE when absent);
        // getExtras() must return a non-null bundle here and in later reads.
        m_manager.fetchAirportData(getActivity().getIntent().getExtras().getBoolean(IS_TO_FRAGMENT,false),
                getActivity().getIntent().getExtras().getString(IAIT),
                getActivity().getIntent().getExtras().getInt(ESOURCE,TIME_TABLE));
        // addRecent, afterTextChanged and the progress back handler all query this presenter.
        ciInquiryFlightStationPresenter = m_manager.getFlightStationPresenter();

        secLevelExpandableListView = new CISecLevelExpandableListView(getContext());
    }
    private CIAirportDataManager m_manager;
    /**
     * isExitRecent records whether any recent airport was found. Returns early when allDeparture
     * is null, since addRecent has already shown the failure dialog in that case.
     */
    private void showAirport(Boolean isExitRecent) {
        this.m_isRecent = isExitRecent;
        if(allDeparture == null){
            return;
        }
        // Runs on the UI thread because it replaces the adapter, adds the header view and hides
        // the progress dialog.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
              m_ContinentAndCountry = new ArrayList<>();
              // Fills the fresh list assigned just above; checkItemStatus then prunes empty
              // regions through the m_ContinentAndCountry field, which works because both names
              // point to this same list.
              DataAnalysisForContinentAndCity(allDeparture, m_ContinentAndCountry);
              initExpandableListViewNormal(m_ContinentAndCountry,allDeparture, CISelectFromAreaSecondLevelAdapter.EMode.NORMAL);
              // The header reads m_recentList, which addRecent filled before this method was
              // called; the nearest section starts hidden because no location has been fetched
              // yet.
              setHeaderView();

              isFlightStationEmpty = false;
              hideProgressDialog();

              // 延遲 LBS 資訊至資料下載完成
              if (SSingleLocationUpdater.requestPermission(getActivity())) {
                  // Location is fetched here only when requestPermission returns true;
                  // onRequestPermissionsResult also fetches once a grant arrives.
                  m_presenter.fetchLocation();
              }
          }
      });
    }
    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef viewScaleDef)
    {
        //adjust root
        View v_root = rootView.findViewById(R.id.root);
        viewScaleDef.selfAdjustAllView(v_root);
    }
    @Override
    protected void setOnParameterAndListener(View rootView)
    {

        m_expandableListView.setOnGroupClickListener(m_OnGroupClicklistener);
        m_expandableListView.setOnChildClickListener(m_OnChildClickListener);
    }
    /**
     * Narrows a country tree to Taiwan groups and to the TPE, KHH, TSA and RMQ stations, storing
     * the result in m_ItemTaiwanOnly and this.onlyTaiwanDeparture. Each child's index must be a
     * valid position in the onlyTaiwanDeparture argument.
     */
    private void initTaiwanAirport(ArrayList<GroupItem> itemTaiwanOnly ,List<CIFlightStationEntity> onlyTaiwanDeparture){
        ArrayList<GroupItem> ItemTaiwanOnly = new ArrayList<>();
        List<CIFlightStationEntity> currentDeparture = new ArrayList<CIFlightStationEntity>(onlyTaiwanDeparture);

        // Copies each group with its own child list so that removals below do not change the
        // caller's lists; the ChildItem objects themselves are shared, so the renumbering below
        // does change them.
        for (GroupItem pItems : itemTaiwanOnly) {
            ArrayList<ChildItem> pItem = new ArrayList<ChildItem>(pItems.childItems);
            GroupItem pItemCopy = new GroupItem(pItems.country,pItem);
            ItemTaiwanOnly.add(pItemCopy);
        }

        // Does nothing further unless the isOnlyTaiwan extra is true; in that case the copies are
        // dropped and both fields keep their old values.
        if (getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan",false) == true){

            ArrayList<GroupItem> ItemTaiwanTrue = new ArrayList<GroupItem>();
            List<CIFlightStationEntity> OnlyTWNAirport = new ArrayList<CIFlightStationEntity>();

            for (GroupItem pItems : ItemTaiwanOnly) {
                // A group is kept when its country string contains the Chinese name for Taiwan.
                if(pItems.country.contains("臺灣") ==true){
                    ItemTaiwanTrue.add(pItems);

                    for (ChildItem obj : pItems.childItems) {
                        String airport_iata = currentDeparture.get(obj.index).IATA;
                        if (TextUtils.equals(airport_iata, "TPE") || TextUtils.equals(airport_iata, "KHH")
                                || TextUtils.equals(airport_iata, "TSA") || TextUtils.equals(airport_iata, "RMQ")) {
                            OnlyTWNAirport.add(currentDeparture.get(obj.index));
                        }
                    }
                }
            }

            // i is not reset per group, so child indexes run on across all kept groups in the same
            // order that OnlyTWNAirport was filled.
            int i = 0;
            for (GroupItem OnlyTaiwan : ItemTaiwanTrue) {
                ArrayList<ChildItem> ItemsUnderTWN = new ArrayList<>(OnlyTaiwan.childItems);
                // Walks the original child list while removing from the ItemsUnderTWN copy, which
                // avoids modifying the list being iterated.
                for(int k =0;k<OnlyTaiwan.childItems.size();k++){

                    boolean have = false;
                    for (int j = 0; j < OnlyTWNAirport.size(); j++) {
                        // A child stays only when one of the kept stations sits at the child's
                        // index in currentDeparture.
                        if (currentDeparture.indexOf(OnlyTWNAirport.get(j)) == OnlyTaiwan.childItems.get(k).index)
                            have = true;
                    }

                    if(have == false)
                       ItemsUnderTWN.remove(OnlyTaiwan.childItems.get(k));
                }

                OnlyTaiwan.childItems = ItemsUnderTWN;
                // Renumbers kept children so they index OnlyTWNAirport: children at 3, 5 and 8,
                // where 3 is TPE and 8 is TSA, keep only those two and get indexes 0 and 1,
                // matching OnlyTWNAirport = [station 3, station 8].
                for (ChildItem obj : OnlyTaiwan.childItems) {
                    obj.index = i++;
                }
            }

            m_ItemTaiwanOnly = ItemTaiwanTrue;
            this.onlyTaiwanDeparture = OnlyTWNAirport;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Non-empty text stores a filtered station list in searchDeparture and its grouping in
     * m_ItemSearch without touching the adapter; empty text rebuilds the adapter over the full
     * region tree.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ArrayList<GroupItem> Globalarea;
        if(s.length()>0) {
            List<CIFlightStationEntity> search = null;
           // Taiwan-only mode filters onlyTaiwanDeparture itself, skipping entries whose country
           // contains recent and matching the typed text as a case-sensitive substring of the
           // airport name or IATA code.
           if(getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan",false) == true){
                               search = new ArrayList<CIFlightStationEntity>();
                for (CIFlightStationEntity obj : onlyTaiwanDeparture) {
                    if(obj.country.contains("recent")){
                        continue;
                    }

                    if (obj.airport_name.contains(s.toString()) || obj.IATA.contains(s.toString())) {
                        search.add(obj);
                    }
                }
                Globalarea = new ArrayList<GroupItem>();
            }else if(getActivity().getIntent().getExtras().getBoolean(IS_TO_FRAGMENT,false) == true){
               // Arrival mode asks the presenter for arrivals from the IAIT extra that match the
               // keyword; get(IAIT) must be present or toString() fails.
               search = ciInquiryFlightStationPresenter.getArrivalSrtationListByDeparture(getActivity().getIntent().getExtras().get(IAIT).toString(),s.toString());
               Globalarea = new ArrayList<>();
           }else{
               search = ciInquiryFlightStationPresenter.getDepatureStationListByKeyword(s.toString(),false);
               Globalarea = new ArrayList<>();
            }

            // A null result is analysed as an empty list, so the stored search groups come out
            // empty.
            if(search == null) {
                DataAnalysisForCity(new ArrayList<>(),Globalarea);
            }else{
                DataAnalysisForCity(search, Globalarea);
                // The stored search groups become m_continent, while AnalyzedItem keeps the groups
                // just built from the results.
                Globalarea = m_continent;

            }

            searchDeparture = search;
            m_ItemSearch = Globalarea;
        } else {
            // Each branch rebuilds the adapter from m_ContinentAndCountry in NORMAL mode; they
            // differ only in which field receives m_continent.
            if (true == getIsHaveNearestOffice()){
                m_ItemsForNearestOffice = m_continent;
                initExpandableListViewNormal(m_ContinentAndCountry,allDeparture,CISelectFromAreaSecondLevelAdapter.EMode.NORMAL);

            }else {
                if(m_isRecent == true){
                    m_Items = m_continent;
                    initExpandableListViewNormal(m_ContinentAndCountry,allDeparture,CISelectFromAreaSecondLevelAdapter.EMode.NORMAL);
                }

                else {
                    m_Items = m_continent;
                    initExpandableListViewNormal(m_ContinentAndCountry,allDeparture,CISelectFromAreaSecondLevelAdapter.EMode.NORMAL);
                }
            }
        }

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void registerFragment(FragmentManager fmgr) {

    }

    /**
     * Drops any lookup in flight, then fetches again only when location service is available,
     * requestPermission returns true and the station list has been built.
     */
    @Override
    public void onGpsModeChangeReceive() {

        m_presenter.interrupt();
        boolean bLocationServiceAvaialble = CIApplication.getSysResourceManager().isLocationServiceAvailable();

        if (bLocationServiceAvaialble == true) {

            if (SSingleLocationUpdater.requestPermission(getContext())) {
                if (isFlightStationEmpty == false) {
                    m_presenter.fetchLocation();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog(progressDlgListener);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }
    /**
     * Computes the nearest station from the copy of allDeparture; calcDistance then replaces
     * nearDepartue with the nearest station followed by every station.
     */
    @Override
    public void onLocationBinded(Location bestLocation) {
        m_ItemsForNearestOffice = new ArrayList<GroupItem>();
        nearDepartue = (ArrayList<CIFlightStationEntity>)((ArrayList<CIFlightStationEntity>)allDeparture).clone();
        calcDistance(bestLocation,nearDepartue);

        // The header's nearest-airport row is refreshed unless lastMode equals SEARCH.
        if(lastMode != CISelectFromAreaSecondLevelAdapter.EMode.SEARCH){
            m_ItemsForNearestOffice = m_continent;
            updateHeaderView();
        }
    }

    @Override
    public void onfetchLocationFail() {
        CIToastView.makeText(getContext(), getString(R.string.gps_position_fail)).show();
    }

    @Override
    public void onNoAvailableLocationProvider() {
        // The hint to enable location service is shown at most once, because AppInfo persists that
        // it has been shown.
        if(AppInfo.getInstance(getContext()).GetIsShowLocationService() == false) {
            CIToastView.makeText(getContext(), getString(R.string.gps_press_enable_gps_service)).show();
            AppInfo.getInstance(getContext()).SetIsShowLocationService(true);
        }
    }

    /**
     * Returning false leaves group taps to the list's default expand and collapse handling.
     */
    ExpandableListView.OnGroupClickListener m_OnGroupClicklistener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
            return false;
        }
    };

    /**
     * Returning true consumes child taps on the outer list without any action here.
     */
    ExpandableListView.OnChildClickListener m_OnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            return true;
        }
    };

    /**
     * Keeps the four preference slots as a recency list; it is also handed to the adapter.
     */
    CISelectRecentListener recentListener = new CISelectRecentListener() {
        @Override
        public void addRecentAndCheck(String iata) {
            // One timestamp is taken so every slot written in this call gets the same time.
            Calendar c = Calendar.getInstance();
            boolean matchedExist = false;
            // Refreshes the time of every slot that already holds this code, so a duplicate code
            // in two slots has both refreshed.
            for (int i = 0; i < 4; i++){
                if(settings.getString(iaitArray[i],"").equals(iata)){
                    settings.edit()
                            .putString(iaitArray[i],iata)
                            .putLong(timeArray[i],c.getTimeInMillis())
                            .commit();
                    matchedExist = true;
                }
            }
            if(matchedExist == false){
                // Otherwise the first empty slot takes the code; with no empty slot, slot 3 is
                // overwritten, which is the oldest because recentSequence keeps slots newest
                // first. Example: A(t4), B(t3), C(t2), D(t1) plus a pick of E gives A, B, C,
                // E(t5), and recentSequence then orders them E, A, B, C.
                for (int i = 0; i < 4; i++){
                    if (settings.getString(iaitArray[i], "").equals("")) {
                        settings.edit().putString(iaitArray[i], iata)
                                .putLong(timeArray[i],c.getTimeInMillis())
                                .commit();
                        break;
                    } else if (i == 3) {
                        settings.edit().putString(iaitArray[3], iata)
                                .putLong(timeArray[3],c.getTimeInMillis())
                                .commit();
                    }
                }
            }
        }

        @Override
        public void recentSequence() {
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    if (settings.getLong(timeArray[i],0) < settings.getLong(timeArray[j],0)) {
                        String first = settings.getString(iaitArray[i],"");
                        long firstTime = settings.getLong(timeArray[i],0);
                        settings.edit().putString(iaitArray[i], settings.getString(iaitArray[j], ""))
                                .putLong(timeArray[i],settings.getLong(timeArray[j],0))
                                .commit();
                        settings.edit().putString(iaitArray[j], first)
                                .putLong(timeArray[j],firstTime)
                                .commit();
                    }
                }
            }
        }
    };
    /**
     * Finishes without calling setResult, so the caller receives the activity's default cancelled
     * result.
     */
    public void onBackPressed(){
        HidekeyBoard();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
    }
    private  CISecLevelExpandableListView secLevelExpandableListView;
    /**
     * Groups stations by country into area, storing each station's position in citys as the child
     * index. Example: Japan,JP, Japan,JP, Korea,KR gives a Japan group with children 0 and 1 and a
     * Korea group with child 2.
     */
    private void DataAnalysisForCity(List<CIFlightStationEntity> citys,ArrayList<GroupItem> area){
        for(int i=0; i < citys.size(); i++){
            CIFlightStationEntity city = citys.get(i);
            if(area.size() == 0){
                addGroupItem(city,area);
                addChildItem(0,i,area);
            }
            else{
                int size = 0;
                for(int j=0; j < area.size(); j++){
                    // For comma-separated countries only the second part, the code, is compared
                    // with each group's code.
                    String[] countryCode = city.country.split(",");
                    if(countryCode.length>1){

                        String[] areaCountryCode = area.get(j).country.split(",");
                        if(areaCountryCode.length>1){
                           if(countryCode[1].equals(areaCountryCode[1]) ){
                                addChildItem(j, i, area);
                                break;
                            }
                            else{
                                // size counts groups that did not match, so it reaches area.size()
                                // only at the last group and only when no group matched.
                                size++;
                                //未存在此地區
                                if(size == area.size()){
                                    addGroupItem(city,area);
                                    // A station whose country starts with title opens its group
                                    // with an empty child list and is not added as a child.
                                    if(countryCode[0].equals("title")){
                                        area.get(area.size()-1).childItems = new ArrayList<>();
                                    }else{
                                        addChildItem(area.size()-1, i , area);
                                    }
                                    break;
                                }
                            }
                        }
                    }else {

                        // Countries without a comma are compared as whole strings.
                        if (city.country.equals(area.get(j).country)) {
                            addChildItem(j, i, area);
                            break;
                        } else {
                            size++;//未存在國家

                            if(size == area.size()){

                                //設置group加入city
                                addGroupItem(city,area);
                                addChildItem(area.size()-1, i , area);

                                break;

                            }
                        }
                    }
                }
            }
        }

        AnalyzedItem = area;

    }

    /**
     * Places each station under its region by matching city.area against the preset codes, then
     * under a country group inside that region; stations from unknown regions go to a single OTHER
     * region appended at the end. Child indexes are positions in citys.
     */
    private void DataAnalysisForContinentAndCity(List<CIFlightStationEntity> citys, ArrayList<AreaItem> area){
        // The order of these calls fixes the display order of regions; regions left without
        // stations are removed by checkItemStatus.
        addAreaItem("TWN", area);
        addAreaItem("PRC", area);
        addAreaItem("AUS", area);
        addAreaItem("NEA", area);
        addAreaItem("SEA", area);
        addAreaItem("CUS", area);
        addAreaItem("NAR", area);
        addAreaItem("EUR", area);

        // Ensures OTHER is appended at most once.
        boolean OTH = true;
        for(int i=0; i < citys.size(); i++){
            CIFlightStationEntity city = citys.get(i);

            int size = 0;
            for(int j = 0; j < area.size(); j++ ){
                if(city.area.equals(area.get(j).area) == true){

                    // A region's first station creates both its group list and its first group, so
                    // the child goes into group 0.
                    if(area.get(j).groupItems == null) {
                        addGroupItemToArea(j, city, area);
                        addChildItemToArea(j,0,i,area,city);
                        break;
                    }
                    else{
                        int sizeGourp =0;
                        for(int k = 0; k < area.get(j).groupItems.size(); k++) {
                            if(city.country.equals(area.get(j).groupItems.get(k).country) ){
                                addChildItemToArea(j,k,i,area,city);
                                break;
                            }
                            else{
                                sizeGourp++;
                                // No existing country matched, and k is the last group index, so
                                // k+1 is the index of the group added next.
                                if(sizeGourp == area.get(j).groupItems.size()) {
                                    addGroupItemToArea(j, city, area);
                                    addChildItemToArea(j, k+1, i, area, city);
                                    break;
                                }
                            }
                        }
                        // The station has been placed in its region, so the scan over regions
                        // stops.
                        break;
                    }
                }
                else{
                    size++;
                    //未存在此地區
                    if(size == area.size()){
                        if(OTH){
                            addAreaItem("OTHER", area);
                            OTH = false;
                            // After the append, j+1 is the index of the new OTHER region, whose
                            // group list is still null.
                            if(area.get(j+1).groupItems == null) {
                                addGroupItemToArea(j + 1, city, area);
                                addChildItemToArea(j + 1,0,i,area,city);
                                break;
                            }
                        }else{
                            // OTHER already exists as the last region, so j points at it; the
                            // station joins a matching country group or opens a new one at l+1.
                            for(int l=0;l < area.get(j).groupItems.size(); l++){
                                if(city.country.equals(area.get(j).groupItems.get(l).country)) {
                                    addChildItemToArea(j,l,i,area,city);
                                    break;
                                }
                                else if(l == area.get(j).groupItems.size() - 1){
                                    addGroupItemToArea(j,city,area);
                                    addChildItemToArea(j,l + 1,i,area,city);
                                    break;
                                 }
                            }

                        }

                        break;
                    }
                }
            }
        }

        checkItemStatus();

    }
    /**
     * Removes regions that received no station; it walks backwards so removals do not shift the
     * indexes still to be visited.
     */
    private void checkItemStatus(){

         for(int i = m_ContinentAndCountry.size()-1; i>=0 ;i--){
                  if(m_ContinentAndCountry.get(i).groupItems == null){
                     m_ContinentAndCountry.remove(i);
                }
         }
    }

    /**
     * Inner-class instances need an enclosing fragment, so a new fragment object is created here
     * to serve as that enclosing instance; the same pattern repeats in the helpers below.
     */
    private void  addAreaItem(String area, ArrayList<AreaItem> itemses){
        CISelectFromAreaFragment from = new CISelectFromAreaFragment();
        AreaItem groups = from.new AreaItem();
        groups.area = area;
        itemses.add(groups);
    }

    private void addGroupItemToArea(int areaIndex, CIFlightStationEntity city, ArrayList<AreaItem> areas){
        CISelectFromAreaFragment from = new CISelectFromAreaFragment();
        CISelectFromAreaFragment.GroupItem groups = from.new GroupItem();
        groups.country = city.country;
        groups.area_name = city.area_name;
        if(areas.get(areaIndex).groupItems == null) {
            areas.get(areaIndex).groupItems = new ArrayList<>();
        }
        areas.get(areaIndex).groupItems.add(groups);
    }

    /**
     * Appends an airport leaf to group subgroup of region group, copying the display fields from
     * city; j is the station's position in the analysed list.
     */
    private void addChildItemToArea(int group,  int subgroup,int j, ArrayList<AreaItem> areas,CIFlightStationEntity city){
        CISelectFromAreaFragment from = new CISelectFromAreaFragment();
        ChildItem childItem = from.new ChildItem();
        childItem.index = j;
        childItem.airport_name = city.airport_name;
        childItem.IATA = city.IATA;
        childItem.localization_name = city.localization_name;
        if(areas.get(group).groupItems.get(subgroup).childItems == null) {
            areas.get(group).groupItems.get(subgroup).childItems = new ArrayList<>();
        }
        areas.get(group).groupItems.get(subgroup).childItems.add(childItem);
    }


    private void addGroupItem(CIFlightStationEntity city,ArrayList<GroupItem> itemses){
        CISelectFromAreaFragment from = new CISelectFromAreaFragment();
        CISelectFromAreaFragment.GroupItem groups = from.new GroupItem();
        groups.country = city.country;
        itemses.add(groups);
    }
    /**
     * Appends a child that carries only its position j in the analysed list, creating the group's
     * child list on first use.
     */
    private void addChildItem(int group, int j, ArrayList<GroupItem> groups){
        CISelectFromAreaFragment from = new CISelectFromAreaFragment();
        ChildItem childItem = from.new ChildItem();
        childItem.index = j;
        if(groups.get(group).childItems == null) {
            groups.get(group).childItems = new ArrayList<>();
        }
        groups.get(group).childItems.add(childItem);
    }
    /**
     * Builds a fresh adapter over the region tree, hands recentListener to it, and installs it.
     */
    private void initExpandableListViewNormal(ArrayList<AreaItem> item,List<CIFlightStationEntity> departure, CISelectFromAreaSecondLevelAdapter.EMode mode) {
        // Create adapter
        m_Adapter = new CISelectFromAreaSecondLevelAdapter(this.getContext(), item,getActivity(),recentListener);
        // Set adapter

        m_expandableListView.setAdapter(m_Adapter);
    }
    /**
     * Inflates the list header with a recent section and a nearest-airport section and keeps it in
     * m_vHeaderView; m_recentList must already be set by addRecent.
     */
    private void setHeaderView(){
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        ViewScaleDef scale = ViewScaleDef.getInstance(this.getContext());
        View v_root = inflater.inflate(R.layout.layout_book_ticket_header, null);
        LinearLayout ll_category_recent = (LinearLayout) v_root.findViewById(R.id.lrecent_category);
        TextView tv_category_recent = (TextView) v_root.findViewById(R.id.tv_recent_category);
        LinearLayout ll_recent = (LinearLayout) v_root.findViewById(R.id.lrecent_item);

        int size = m_recentList.size();
        for (int i = 0; i < size; i++) {
            CIFlightStationEntity airportStation = m_recentList.get(i);
            View v = inflater.inflate(R.layout.layout_global_service_third_item, null);
            ImageView iv_locate = (ImageView) v.findViewById(R.id.iv_locate);
            TextView tv_airport = (TextView) v.findViewById(R.id.tv_airport);
            TextView tv_city_abbreviation = (TextView) v.findViewById(R.id.tv_city_abbreviation);
            TextView tv_city_name = (TextView) v.findViewById(R.id.tv_city_name);
            scale.setPadding(v, 0, 0, 0, 14.3);
            scale.selfAdjustAllView(iv_locate);
            scale.selfAdjustAllView(tv_airport);
            scale.selfAdjustAllView(tv_city_abbreviation);
            scale.selfAdjustAllView(tv_city_name);
            scale.selfAdjustSameScaleView(iv_locate,24,24);
            tv_city_abbreviation.setText(airportStation.IATA);
            // The locate icon is hidden on recent rows, and the airport label is aligned to its
            // left edge.
            iv_locate.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tv_airport.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, iv_locate.getId());
            layoutParams.setMargins(0, scale.getLayoutHeight(14.3), 0, 0);
            tv_airport.setLayoutParams(layoutParams);
            tv_city_name.setText(airportStation.airport_name);
            // The substring to the first comma always succeeds here because addRecent appends
            // TAG_RECENT to every recent country.
            tv_airport.setText(airportStation.localization_name + ", " + airportStation.country.substring(0,airportStation.country.indexOf(',')));
            // The row's position is kept in its tag so the click handler can find its station.
            v.setTag(i);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_recent.addView(v, lparams);
            // Dividers go between rows only, never after the last one.
            if (i != size - 1) {
                View divder = new View(this.getContext());
                RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, scale.getLayoutHeight(1));
                divder.setBackgroundResource(R.color.white_30);
                divder.setLayoutParams(lparams1);
                ll_recent .addView(divder);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    int num = (int) v.getTag();
                    // Checks the tagged position against the current list before reading the
                    // station.
                    if (m_recentList.size() > num) {
                        String iata = m_recentList.get(num).IATA;
                        String localizationName = m_recentList.get(num).localization_name;
                        if (iata != null && localizationName != null){
                            // The pick is recorded, the slots are re-sorted so it moves to slot 0,
                            // and the result is returned with the same keys as the
                            // LOCALIZATION_NAME and IAIT constants.
                            recentListener.addRecentAndCheck(iata);
                            i.putExtra("localization_name",localizationName);
                            i.putExtra("IAIT",iata);
                            recentListener.recentSequence();
                            getActivity().setResult(Activity.RESULT_OK, i);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                        }
                    }
                }
            });
        }
        // The recent section is hidden when no stored code resolved to a station.
        if (size <= 0) {
            ll_category_recent.setVisibility(View.GONE);
        } else {
            ll_category_recent.setVisibility(View.VISIBLE);
            scale.selfAdjustAllView(tv_category_recent);
        }
        LinearLayout ll_root = (LinearLayout) v_root.findViewById(R.id.lnear_root);
        RelativeLayout rl_category = (RelativeLayout) v_root.findViewById(R.id.rl_near_category);
        TextView tv_category = (TextView) v_root.findViewById(R.id.tv_near_category);
        RelativeLayout rl_item = (RelativeLayout) v_root.findViewById(R.id.rl_near_item);
        ImageView iv_locate = (ImageView) v_root.findViewById(R.id.iv_near_locate);
        TextView tv_airport = (TextView) v_root.findViewById(R.id.tv_near_airport);
        TextView tv_city_name = (TextView) v_root.findViewById(R.id.tv_near_city_name);
        TextView tv_city_abbreviation = (TextView) v_root.findViewById(R.id.tv_near_city_abbreviation);
        scale.setPadding(rl_item, 0, 0, 0, 14.3);
        scale.selfAdjustAllView(rl_category);
        scale.selfAdjustAllView(iv_locate);
        scale.selfAdjustAllView(tv_airport);
        scale.selfAdjustAllView(tv_city_abbreviation);
        scale.selfAdjustAllView(tv_city_name);
        scale.selfAdjustSameScaleView(iv_locate,24,24);
        tv_category_recent.setText(R.string.select_airport_section_recent);
        tv_category.setText(R.string.select_airport_section_airports_nearby);
        // When the header is built, m_nearList is usually still null, since the location is
        // fetched afterwards; updateHeaderView fills this row later.
        if (m_nearList != null && m_nearList.size() > 0) {
            CIFlightStationEntity airportStation = m_nearList.get(0);
            tv_airport.setText(airportStation.localization_name + "," + airportStation.country.substring(0,airportStation.country.indexOf(',')));
            tv_city_name.setText(airportStation.airport_name);
            tv_city_abbreviation.setText(airportStation.IATA);
            ll_root.setVisibility(View.VISIBLE);
        } else {
            ll_root.setVisibility(View.GONE);
        }
        // Same flow as a recent-row click, using the nearest station at m_nearList index 0.
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (m_nearList != null) {
                    String iata = m_nearList.get(0).IATA;
                    String localizationName = m_nearList.get(0).localization_name;
                    if (iata != null && localizationName != null){
                        recentListener.addRecentAndCheck(iata);
                        i.putExtra(LOCALIZATION_NAME,localizationName);
                        i.putExtra("IAIT",iata);
                        recentListener.recentSequence();
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                    }
                }
            }
        });
        // Kept so updateHeaderView can refresh the nearest row without rebuilding the header.
        m_vHeaderView = v_root;
        m_expandableListView.addHeaderView(m_vHeaderView);
    }
    /**
     * Refreshes only the nearest-airport section of the existing header, so setHeaderView must
     * have run first; an empty m_nearList hides the section.
     */
    private void updateHeaderView(){
        LinearLayout ll_root = (LinearLayout) m_vHeaderView.findViewById(R.id.lnear_root);
        TextView tv_airport = (TextView) m_vHeaderView.findViewById(R.id.tv_near_airport);
        TextView tv_city_name = (TextView) m_vHeaderView.findViewById(R.id.tv_near_city_name);
        TextView tv_city_abbreviation = (TextView) m_vHeaderView.findViewById(R.id.tv_near_city_abbreviation);
        if (m_nearList != null && m_nearList.size() > 0) {
            CIFlightStationEntity airportStation = m_nearList.get(0);
            // The comma is guaranteed by calcDistance, which always rewrites the nearest station's
            // country to end in a near airport part.
            tv_airport.setText(airportStation.localization_name + "," + airportStation.country.substring(0,airportStation.country.indexOf(',')));
            tv_city_name.setText(airportStation.airport_name);
            tv_city_abbreviation.setText(airportStation.IATA);
            ll_root.setVisibility(View.VISIBLE);
        } else {
            ll_root.setVisibility(View.GONE);
        }
    }

    private void setIsHaveNearestOffice(boolean isHaveNearestOffice){
        this.m_isHaveNearestOffice = isHaveNearestOffice;
    }
    /**
     * Finds the station closest to bestLocation, stores a relabelled copy as the only m_nearList
     * entry, and sets nearDepartue to that copy followed by every station. An empty list leaves
     * m_nearList empty, which hides the nearest row.
     */
    private void calcDistance(Location bestLocation,List<CIFlightStationEntity> allDeparture){

        m_nearList = new ArrayList<>();
        int data = allDeparture.size();
        if (data == 0) {
            return;
        }
        int position = 0 ; //尋找最小距離編號
        float[] distance = new float[1];
        float distanceList[] = new float[allDeparture.size()];

        // Distances in metres come from Location.distanceBetween; a station whose coordinates fail
        // to parse gets Float.MAX_VALUE and is chosen only if every station fails.
        for (int i =0; i< allDeparture.size();i++) {
            try {
                double lat = Double.valueOf(allDeparture.get(i).latitude);
                double lng = Double.valueOf(allDeparture.get(i).longitude);
                Location.distanceBetween(bestLocation.getLatitude(),bestLocation.getLongitude(),lat, lng,distance);
                distanceList[i] = distance[0];

            } catch (Exception exception) {
                distanceList[i] = Float.MAX_VALUE;
            }
        }

        // Example: distances 120.5, 30.2 and 30.2 give a minimum of 30.2, and the scan below stops
        // at the first match, so position is 1.
        float min = distanceList[0];
        //取得陣列內的最小值
        for (int i = 0; i < data; i++) {
            min = Math.min(distanceList[i], min);
        }

        //取得最小值所在位置
        for (int i = 0; i < data; i++) {
            if(distanceList[i] == min)
                break;
            position++;
        }

        // Cloned so relabelling the country does not change the station held in the shared list.
        CIFlightStationEntity nearAirport = (CIFlightStationEntity)allDeparture.get(position).clone();

        List<CIFlightStationEntity> nearList = new ArrayList<>();
        // Japan,JP and Japan both become Japan,near airport, so the header's substring up to the
        // first comma still yields the country name.
        String[] str = nearAirport.country.split(",");
        if(str.length > 1){
            nearAirport.country = str[0] + "," +"near airport";
        }
        else {
            nearAirport.country = nearAirport.country + "," + "near airport";
        }

        nearList.add(nearAirport);
        m_nearList.add(nearAirport);

        for(CIFlightStationEntity flightStation: allDeparture) {
            nearList.add(flightStation);
        }
        nearDepartue = nearList;
        setIsHaveNearestOffice(true);
    }


    private boolean  getIsHaveNearestOffice(){ return  m_isHaveNearestOffice;}
    /**
     * Loads allDeparture for the current mode and resolves each of the four stored codes into a
     * recent entry, using the first station the presenter returns for that code. Returns true when
     * at least one recent entry was found, and false when there is none or when allDeparture is
     * null.
     */
    private boolean addRecent(){
        int recentCount = 0;
        List<CIFlightStationEntity> recentList = new ArrayList<CIFlightStationEntity>();
        m_recentList = new ArrayList<CIFlightStationEntity>();
        // In arrival mode, stations and recent lookups are limited to arrivals from the IAIT
        // extra.
        if(getActivity().getIntent()!=null && getActivity().getIntent().getExtras().getBoolean(IS_TO_FRAGMENT,false) == true){
            allDeparture = ciInquiryFlightStationPresenter.getArrivalSrtationListByDeparture(getActivity().getIntent().getExtras().getString(IAIT));
            for (int i = 0; i < 4; i++) {

                CIFlightStationEntity recent = new CIFlightStationEntity();
                ArrayList<CIFlightStationEntity> arrivalStation = ciInquiryFlightStationPresenter.getArrivalSrtationListByIATA(getActivity().getIntent().getExtras().getString(IAIT),settings.getString(iaitArray[i], "null"));
                if (arrivalStation != null) {
                    // The stored code is read again with an empty default, and the country is
                    // tagged with TAG_RECENT so recent copies can be told apart.
                    recent.IATA = settings.getString(iaitArray[i], "");
                    recent.country = arrivalStation.get(0).country + TAG_RECENT;
                    recent.airport_name = arrivalStation.get(0).airport_name;
                    recent.localization_name = arrivalStation.get(0).localization_name;
                    recentList.add(recent);
                    recentCount++;
                }
            }

        }
        else {
            //取得全部出發地
            allDeparture = ciInquiryFlightStationPresenter.getDepatureStationList();

            //取得最近搜尋紀錄
            for (int i = 0; i < 4; i++) {

                CIFlightStationEntity recent = new CIFlightStationEntity();
                List<CIFlightStationEntity> departureStationList = ciInquiryFlightStationPresenter.getDepatureStationListByIATA(settings.getString(iaitArray[i], "null"));
                if (departureStationList != null) {
                    recent.IATA = settings.getString(iaitArray[i], "");
                    recent.country = departureStationList.get(0).country + TAG_RECENT;
                    recent.airport_name = departureStationList.get(0).airport_name;
                    recent.localization_name = departureStationList.get(0).localization_name;
                    recentList.add(recent);
                    recentCount++;
                }
            }
        }
        m_recentList = recentList;
        // A null station list shows the download-failure warning, whose confirm closes the screen;
        // showAirport then returns early.
        if(allDeparture == null){
            showDialog(getString(R.string.warning), getString(R.string.download_airport_data_fail), getString(R.string.confirm), null, alertMsgDialogListener);
            hideProgressDialog();
            return false;
        }

        return recentCount > 0 ? true : false;
    }
    /**
     * Backing out of the progress dialog cancels the station presenter's work and closes the
     * screen; nothing happens while ciInquiryFlightStationPresenter is still null.
     */
    private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener() {
        @Override
        public void onBackPressed() {
            if (ciInquiryFlightStationPresenter != null) {
                ciInquiryFlightStationPresenter.cancel();
                CISelectFromAreaFragment.this.onBackPressed();
            }
        }
    };
}
