/*
 * Builds the expandable airport picker for the booking flow: a CIAirportDataManager download fills
 * the flight station presenter, addRecent puts up to four recently chosen stations in front of the
 * departure or arrival list, DataAnalysisForCity groups the stations mainly by the second
 * comma-separated part of their country text, and initExpandableListView binds those groups to a
 * CISelectDepartureListNewAdapter. Once the list is shown and location permission is held, a
 * location fix makes calcDistance prepend a copy of the nearest station, and the list is redrawn
 * in nearest-office mode. GPS provider changes start the location fetch again. Tapping a station
 * records it in four SharedPreferences recent slots, sorts the slots newest first and finishes the
 * activity with the station's IATA code and localized name as the result.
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
import android.widget.ExpandableListView;
import android.widget.ListView;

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
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;
import ci.ws.Presenter.CISelectDepartureAirportPresenter;
import ci.ws.Presenter.Listener.CIAirportListener;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the airport and location listener for CISelectDepartureAirportPresenter, as the callback
 * of the GPS provider receiver, and as a TextWatcher whose methods are empty.
 */
public class CIOrderByAlphabetFragment extends BaseFragment implements CIAirportListener, GpsReceiver.Callback, TextWatcher
{
    private ExpandableListView      m_expandableListView = null;
	private ListView                m_searchListView = null;
    /**
     * True once calcDistance has put a nearest-station group at the front. DataAnalysisForCity
     * uses it to choose the slot for stations without a comma, and onPause clears it.
     */
    private boolean                 m_isHaveNearestOffice = false;
    /**
     * Whether the list being built starts with recent entries. It steers DataAnalysisForCity and
     * the expand count for nearest-office mode.
     */
    public boolean isRecent = false;
    private CIAirportDataManager    m_manager;
    private CIInquiryFlightStationPresenter ciInquiryFlightStationPresenter;
    /**
     * True until the first nearest-office redraw has collapsed the open groups and reopened them
     * shifted by one position.
     */
    public boolean                  isFirstLBS = true;

	private GpsReceiver                         m_GpsReceiver;
	/**
	 * Groups over allDeparture, for the RECENT and NORMAL modes.
	 */
	private ArrayList<GroupItem> m_Items = null;
	/**
	 * Groups over nearDepartue, which is the station list with the nearest station first.
	 */
	private ArrayList<GroupItem> m_ItemsForNearestOffice = null;
	private ArrayList<GroupItem> m_ItemSearch = null;
	/**
	 * Taiwan-only groups. Their child indices point into onlyTaiwanDeparture, not into
	 * allDeparture.
	 */
	private ArrayList<GroupItem> m_ItemTaiwanOnly = null;
	private CISelectDepartureAirportPresenter   m_presenter = null;
	/**
	 * Full station list with the recent entries prepended. ChildItem.index values in m_Items refer
	 * to positions in this list.
	 */
	private List<CIFlightStationEntity> allDeparture;
    private List<CIFlightStationEntity> nearDepartue;
    private List<CIFlightStationEntity> searchDeparture;
	private List<CIFlightStationEntity> onlyTaiwanDeparture;
    /**
     * Stays true until showAirport has built the list. Until then, GPS changes do not start a
     * location fetch.
     */
    private boolean                             isFlightStationEmpty = true;
    private CISelectDepartureListNewAdapter     m_Adapter = null;
    private CISelectDepartureListViewSearchAdapter m_AdapterList = null;
	/**
	 * Number of leading groups that are expanded and that ignore clicks meant to collapse them.
	 */
	private int                                 m_iStartCollapseIndex = 0;
	/**
	 * Mode of the adapter currently shown. The child click handler uses it to pick the matching
	 * station list, and initExpandableListView uses it to decide whether to reuse the adapter.
	 */
	private CISelectDepartureListNewAdapter.EMode lastMode;
    /**
     * Copy of the recent flag from showAirport. onPause clears isRecent, but this copy survives.
     */
    private boolean                             m_isHasRecent = false;
    private SharedPreferences settings;
    /**
     * Added to a recent entry's country text, so all recent entries share the grouping key
     * "recent".
     */
    public static final String TAG_RECENT = ",recent";
    /**
     * Preference keys for the four recent slots: one key for each slot's IATA code and one for its
     * pick time.
     */
    private String iaitArray[], timeArray[];
    /**
     * LOCALIZATION_NAME and IAIT are used as keys in the result intent. IAIT, IS_TO_FRAGMENT and
     * ESOURCE are also read from the launching intent's extras.
     */
    public static final String LOCALIZATION_NAME = "localization_name";
    public static final String IAIT = "IAIT";
    public static final String IS_TO_FRAGMENT = "IS_TO_FRAGMENT";
    public static final String ESOURCE = "ESOURCE";


    /**
     * onRequestPermissionsResult handles a permission result only when it carries this request
     * code.
     */
    final private int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Returns a new fragment with no arguments. Everything it needs comes from the hosting
     * activity's intent extras.
     */
    public static CIOrderByAlphabetFragment newInstance()
    {
        CIOrderByAlphabetFragment fragment = new CIOrderByAlphabetFragment();
        return fragment;
    }

    public CIOrderByAlphabetFragment()
	{
		
	};

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_order_by_alphabet;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {

        // This preferences file holds the recent slots that are read by addRecent and written by
        // addRecentAndCheck and recentSequence.
        settings = getActivity().getSharedPreferences("PREF_DEMO_V2", Context.MODE_PRIVATE);
        // There are exactly four slots, and every loop over them is bounded by 4 to match these
        // arrays.
        iaitArray = new String[] {"abbreviation0", "abbreviation1", "abbreviation2", "abbreviation3"};
        timeArray = new String[] {"time0", "time1", "time2", "time3"};

        // The views are looked up through getView(), so this method depends on the fragment's view
        // already existing when it is called.
        m_expandableListView = (ExpandableListView) getView().findViewById(R.id.expandableListView);
        m_expandableListView.setDivider(null);

        m_searchListView = (ListView) getView().findViewById(R.id.search_list_view);

        m_presenter = new CISelectDepartureAirportPresenter(this);

        m_Items = new ArrayList<GroupItem>();
        m_Items.clear();

        // The spinner is hidden again by showAirport, by the failure path of addRecent, or by the
        // manager's hideProgress callback.
        this.showProgressDialog(progressDlgListener);
        // Results arrive through m_managerCallBack. The arguments below choose between arrivals
        // for the IAIT departure code and departures, and the source defaults to the timetable
        // flow. getExtras() must not be null here.
        m_manager = new CIAirportDataManager(m_managerCallBack);
        // return data information through m_managerCallBack
        m_manager.fetchAirportData(
                getActivity().getIntent().getExtras().getBoolean(IS_TO_FRAGMENT, false),
                getActivity().getIntent().getExtras().getString(IAIT),
                getActivity().getIntent().getExtras().getInt(ESOURCE, CISelectFromAreaFragment.TIME_TABLE));

        // Taken after the fetch starts. addRecent reads station lists from it, and the progress
        // back handler cancels it.
        ciInquiryFlightStationPresenter = m_manager.getFlightStationPresenter();
    }
    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef scale) {
        View l1 = getView().findViewById(R.id.root);
        scale.selfAdjustAllView(l1);
    }
    @Override
    protected void setOnParameterAndListener(View rootView) {
        m_expandableListView.setOnGroupClickListener(m_OnGroupClicklistener); 				//展開關閉群組用的接聽器
        m_expandableListView.setOnChildClickListener(m_OnChildClickListener); 				//展開子選單用的接聽器
    }

    /**
     * Bridges the download manager to this fragment: a successful bind builds the list, a failure
     * shows a warning, and the progress hooks drive the shared spinner.
     */
    private CIAirportDataManager.callBack m_managerCallBack = new CIAirportDataManager.callBack() {
        @Override
        public void onDataBinded(List<CIFlightStationEntity> data) {
            // The list passed in is not read. addRecent pulls fresh lists from the presenter and
            // rebuilds allDeparture with the recent entries in front.
            showAirport(addRecent());
        }
        @Override
        public void onDownloadFailed(String message) {
            // Confirming this warning goes through alertMsgDialogListener, which closes the
            // screen.
            showDialog(getString(R.string.warning), message, getString(R.string.confirm), null, alertMsgDialogListener);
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
     * Records whether recent entries exist, then groups and binds allDeparture. After that it
     * starts a location fetch if permission is already granted.
     */
    private void showAirport(Boolean isRecent) {
        this.isRecent = isRecent;
        m_isHasRecent = isRecent;
        // allDeparture is null when addRecent could not get a station list. That path has already
        // shown its own warning.
        if(allDeparture == null) {
            return;
        }
        // Adapter and view changes have to run on the main thread, so the grouping and binding are
        // posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches group the stations the same way. Only the adapter mode differs,
                // and the mode later decides how many leading groups stay expanded.
                if(isRecent) {
                    DataAnalysisForCity(allDeparture, m_Items);
                    initExpandableListView(m_Items, allDeparture, CISelectDepartureListNewAdapter.EMode.RECENT);
                } else {
                    DataAnalysisForCity(allDeparture, m_Items);
                    initExpandableListView(m_Items, allDeparture, CISelectDepartureListNewAdapter.EMode.NORMAL);
                }
                // From here on, GPS provider changes may fetch the location, because allDeparture
                // now exists for onLocationBinded to clone.
                isFlightStationEmpty = false;
                hideProgressDialog();
                // The location is requested only after the list is bound, because onLocationBinded
                // reuses the current adapter and allDeparture.
                if (true == SSingleLocationUpdater.requestPermission(getActivity()))
                    m_presenter.fetchLocation();
            }
        });
    }
    private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener()
    {
        @Override
        public void onBackPressed()
        {
            // Back during loading cancels the station inquiry and leaves the screen. If the
            // presenter is not set yet, the press is ignored.
            if (ciInquiryFlightStationPresenter != null) {
                ciInquiryFlightStationPresenter.cancel();
                CIOrderByAlphabetFragment.this.onBackPressed();
            }
        }
    };

    private CIAlertDialog.OnAlertMsgDialogListener alertMsgDialogListener = new CIAlertDialog.OnAlertMsgDialogListener() {
        @Override
        public void onAlertMsgDialog_Confirm() {
            // The only action offered by the download warnings is to close the screen, since there
            // is nothing to pick from.
            onBackPressed();
        }

        @Override
        public void onAlertMsgDialogg_Cancel() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        {
            // A new receiver is created and registered on every resume and is released again in
            // onPause. It is not exported, so only broadcasts from the system or from this app
            // reach it.
            m_GpsReceiver = new GpsReceiver(this);
            IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            getActivity().registerReceiver(m_GpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

	@Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws an exception, so it is caught and
        // logged, and the pause continues.
        try {
            getActivity().unregisterReceiver(m_GpsReceiver);
        }catch (Exception  e){
            e.printStackTrace();
        }
        m_GpsReceiver = null;
        // Stops any pending location request and drops the nearest-office state, so the next
        // location fix rebuilds it from scratch.
        m_presenter.interrupt();
		isRecent = false;
        setIsHaveNearestOffice(false);
    }

        @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            case PERMISSIONS_REQUEST_CODE:
            {
                // Only the first result is checked. A grant fetches the location right away, and a
                // denial shows a toast without retrying.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    m_presenter.fetchLocation();
                }
                else
                {
                    CIToastView.makeText(getContext(), getString(R.string.gps_permissions_msg)).show();
                }
            }
        }
    }

	//
	// implements GpsReceiver.Callback
	//
    @Override
    public void onGpsModeChangeReceive()
    {
		// Any location request in progress is stopped before deciding whether to start a new one
		// under the new provider state.
		m_presenter.interrupt();

        if (true == CIApplication.getSysResourceManager().isLocationServiceAvailable())
        {
            if (true == SSingleLocationUpdater.requestPermission(getContext()))
            {
                // No fetch happens before the station list exists, because onLocationBinded clones
                // allDeparture.
                if(false == isFlightStationEmpty) {
                    m_presenter.fetchLocation();
                }
            }
        }
    }

    @Override
    public void showProgress()
    {
        showProgressDialog(progressDlgListener);
    }

    @Override
    public void hideProgress()
    {
        hideProgressDialog();
    }

    /**
     * Builds the nearest-office variant of the list from a location fix and shows it unless search
     * results are on screen.
     */
    @Override
    public void onLocationBinded(Location location)
    {
        m_ItemsForNearestOffice = new ArrayList<GroupItem>();
        // onPause clears isRecent, so it is restored from the last shown list.
        isRecent = m_isHasRecent;

        //Display nearest office
        {
            // This is a shallow copy, so the same station objects are shared. calcDistance clones
            // the nearest station before changing its country text, which leaves the entries in
            // allDeparture untouched.
            nearDepartue = (ArrayList<CIFlightStationEntity>) ((ArrayList) allDeparture).clone();

            calcDistance(location, nearDepartue);
            // In search mode the nearest-office groups are still built, but the search results
            // stay on screen.
            if(lastMode != CISelectDepartureListNewAdapter.EMode.SEARCH ) {
                // In Taiwan-only mode, the groups built from nearDepartue are filtered down to
                // Taiwan airports. If the first remaining group is the recent group, RECENT mode
                // is kept.
                if (true == this.getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan", false)) {
                    initTaiwanAirport(m_ItemsForNearestOffice, nearDepartue);
                    if(m_ItemTaiwanOnly.get(0).country.contains("recent"))
                        initExpandableListView(m_ItemTaiwanOnly, onlyTaiwanDeparture, CISelectDepartureListNewAdapter.EMode.RECENT);
                    else
                        initExpandableListView(m_ItemTaiwanOnly, onlyTaiwanDeparture, CISelectDepartureListNewAdapter.EMode.NORMAL);
                } else
                    initExpandableListView(m_ItemsForNearestOffice, nearDepartue, CISelectDepartureListNewAdapter.EMode.NEAREST_OFFICE);
            }
        }
    }

    /**
     * Finds the station closest to the fix, puts a clone of it first in a new nearDepartue list,
     * and groups that list into m_ItemsForNearestOffice.
     */
    private void calcDistance(Location location, List<CIFlightStationEntity> data)
    {
        double stationLatitude, stationLongitude;
        float[] temp = new float[1];
        float distance = 0.0f;



        int range = data.size();
        // With no stations, nothing is changed, so m_ItemsForNearestOffice stays empty and the
        // nearest-office flag stays off.
        if (range == 0) {
            return;
        }
        float[] goalDistance = new float[range];
        for(int i=0; i < data.size(); i++) {
            try {
                // Coordinates are stored as strings. A value that cannot be parsed makes
                // Double.valueOf throw, and the catch below handles that station.
                stationLatitude = Double.valueOf(data.get(i).latitude);
                stationLongitude = Double.valueOf(data.get(i).longitude);
                // distanceBetween writes the distance in meters into temp[0].
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), stationLatitude, stationLongitude, temp);
                distance = temp[0];
                goalDistance[i] = distance;
            } catch (Exception e) {
                // A station with coordinates that cannot be used gets the largest float, so it is
                // only picked if no station has a real distance.
                goalDistance[i] = Float.MAX_VALUE;
            }

        }
        // The minimum distance is found in one pass, and a second pass finds the first index with
        // that distance. For example, distances of 500, 120 and 120 give d1 = 120 and index 1.
        float d1 = goalDistance[0];
        for(int i= 0; i < range; ++i) {
            d1 = Math.min(goalDistance[i],d1);
          }
        int index = 0;
        for(int i= 0; i < range; ++i) {
            if(goalDistance[i] == d1)
                break;
            index++;
        }

        // The nearest station is cloned so that changing its country text does not affect the same
        // object in the lists it came from.
        CIFlightStationEntity entity = (CIFlightStationEntity) data.get(index).clone();
        List<CIFlightStationEntity> allDeparture1 = new ArrayList<CIFlightStationEntity>();

        String[] spilt_page_string = entity.country.split(",");

        // The grouping key becomes "near airport". A country of "A,B" becomes "A,near airport",
        // "A" becomes "A,near airport", and "A,B,recent" also becomes "A,near airport".
        entity.country =
                (spilt_page_string.length > 1 ) ?
                spilt_page_string[0] + "," + "near airport" :
                entity.country +  "," + "near airport";

        allDeparture1.add(entity);

        // All original stations follow the clone, so their positions in nearDepartue are one
        // higher than in allDeparture.
        for (int i = 0 ; i < data.size(); i++)
            allDeparture1.add(data.get(i));

        nearDepartue = allDeparture1;

        ArrayList<GroupItem> groupItemList = new ArrayList<GroupItem>();
        // The flag is set before grouping so that stations without a comma are placed into the
        // slots that account for the nearest group.
        setIsHaveNearestOffice(true);
        DataAnalysisForCity(nearDepartue, m_ItemsForNearestOffice);
    }
    private void setIsHaveNearestOffice(boolean ishavenearestoffice)
    {
        m_isHaveNearestOffice = ishavenearestoffice;
    }
    /**
     * Keeps only groups whose country contains "臺灣", and within them only TPE, KHH, TSA and RMQ.
     * It stores the result in m_ItemTaiwanOnly and onlyTaiwanDeparture, with the child indices
     * renumbered to point into the filtered station list.
     */
    private void initTaiwanAirport(ArrayList<GroupItem> data, List<CIFlightStationEntity> allDeparture)
    {
        ArrayList<GroupItem> copyAirportList = new ArrayList<GroupItem>();
        List<CIFlightStationEntity> tempAllDeparture = new ArrayList<CIFlightStationEntity>(allDeparture);

        //copy AirportList
        for (GroupItem groupItem : data)
        {
            // Only the child lists are copied, and the copies hold the same ChildItem objects. The
            // index renumbering below is therefore visible through the caller's groups too.
            ArrayList<ChildItem> childItems = new ArrayList<ChildItem>(groupItem.childItems);
            copyAirportList.add(new GroupItem(groupItem.country, childItems));
        }

        if (true == this.getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan", false)) {

            ArrayList<GroupItem> filerAllDeaprture = new ArrayList<GroupItem>();
            List<CIFlightStationEntity> filterDeparture = new ArrayList<CIFlightStationEntity>();
            //filter data. field of country contains 臺灣
            for (GroupItem groupItem : copyAirportList) {
                if (groupItem.country.contains("臺灣")) {
                    filerAllDeaprture.add(groupItem);

                    //filter data childItems. index is TPE, KHH, TSA, RMQ
                    for (ChildItem childItem : groupItem.childItems) {
                        // childItem.index is a position in the station list passed in, so the IATA
                        // check reads the station it refers to.
                        if (TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "TPE") ||
                                TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "KHH") ||
                                TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "TSA") ||
                                TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "RMQ")){
                            filterDeparture.add(tempAllDeparture.get(childItem.index));
                        }
                    }
                }
            }

            //remove filterData childItems that is not from TPE KHH TSA RMQ
            int i = 0;
            // A child is kept when its index matches the position in the copied list of one of the
            // kept stations. Children are removed from a copy, so the list being iterated is not
            // changed during the loop.
            ArrayList<ChildItem> cloneChild = null;
            for (GroupItem p : filerAllDeaprture) {
                cloneChild = new ArrayList<ChildItem>(p.childItems);
                for(int j =0; j<p.childItems.size() ; j++){
                    boolean isSame = false;
                    for(int m =0; m<filterDeparture.size() ; m++)
                        if(tempAllDeparture.indexOf(filterDeparture.get(m)) == p.childItems.get(j).index)
                            isSame = true;
                    if(!isSame)
                        cloneChild.remove(p.childItems.get(j));
                }
                p.childItems = cloneChild;
                //change index of child items
                for (ChildItem childItem : p.childItems) {
                    // Renumbering runs across all kept groups in order, matching the order in
                    // which filterDeparture was filled. For example, Taiwan children at indices 5,
                    // 9 and 12, where 5 is TPE, 9 is another airport and 12 is KHH, become
                    // children 0 and 1.
                    childItem.index = i;
                    i++;
                }
            }

            m_ItemTaiwanOnly = filerAllDeaprture;
            onlyTaiwanDeparture = filterDeparture;
        }
    }

    @Override
    public void onfetchLocationFail()
    {
        // A failed fix only shows a toast, and the list keeps its current mode.
        CIToastView.makeText(getContext(), getString(R.string.gps_position_fail)).show();
    }

    @Override
    public void onNoAvailableLocationProvider()
    {
        // The hint to enable location services is shown once. The flag is kept through AppInfo, so
        // later calls stay silent.
        if (!AppInfo.getInstance(getContext()).GetIsShowLocationService()) {
            CIToastView.makeText(getContext(), getString(R.string.gps_press_enable_gps_service)).show();
            AppInfo.getInstance(getContext()).SetIsShowLocationService(true);
        }
    }

	@Override
	protected void registerFragment(FragmentManager manager) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	//
	// inner class
	//
	public class ChildItem
	{
		/**
		 * Position of the station in the list that was grouped together with this child's group
		 * list.
		 */
		public int index;

		public ChildItem()
		{
		}
	}

	//
	// inner class
	//
	public class GroupItem
	{
		/**
		 * Comma-separated text. For stations that contain a comma, the part after the first comma
		 * decides which group they join.
		 */
		public String country;
		public ArrayList<ChildItem> childItems;

		public GroupItem()
		{
		}

		public GroupItem(String country, ArrayList<ChildItem> childItems)
		{
			this.country = country;
			this.childItems = childItems;
		}
	};

    //Creat data model under groupviewholder
    private void DataAnalysisForCity(List<CIFlightStationEntity> data, ArrayList<GroupItem> groupitem)
    {
        // For each station in order, either adds it to the group whose second country part
        // matches, opens a new group for it, or, if its country has no comma, puts it into a fixed
        // slot chosen by the nearest and recent flags. For example, with only recent entries,
        // "A,recent", "B,recent" and "C" give group 0 holding children 0 and 1, and group 1 "C"
        // holding child 2.
        for (int counter = 0; counter < data.size(); ++counter) {
            CIFlightStationEntity tempdata = data.get(counter);
            // The first station always opens group 0 and becomes its first child.
            if (0 != groupitem.size()) {
                int repeatCount = 0;
                for(int i = 0 ; i < groupitem.size(); i++) {
                    // Only groups whose country also has a second part are compared and counted. A
                    // group without one is skipped without increasing repeatCount.
                    String[] tempStr = tempdata.country.split(",");
                    if (1 < tempStr.length) {
                        String[] tempStr2 = groupitem.get(i).country.split(",");
                        if (1 < tempStr2.length) {
                            // A match adds the station to that group and stops the search.
                            if (tempStr[1].equals(tempStr2[1])) {
                                addChildItem(i, counter, groupitem);
                                break;
                            }
                            repeatCount++;
                            // repeatCount reaches the group count only when every group was
                            // compared and none matched. In that case i is the last index, so the
                            // new group sits at i + 1.
                            if (repeatCount == groupitem.size()) {
                                addGroupItem(tempdata, groupitem);
                                // A station whose first part is "title" opens a group with an
                                // empty child list, and the station itself is not added as a
                                // child.
                                if (tempStr[0].equals("title")) {
                                    groupitem.get(i + 1).childItems = new ArrayList<ChildItem>();
                                    break;
                                }
                                i++;
                                addChildItem(i, counter, groupitem);
                                break;
                            }
                        }
                        continue;
                    }


                    // For stations without a comma, both flags on means the plain entries go to
                    // group 2, after the nearest and recent groups. A group is opened with this
                    // station's country when fewer than three groups exist.
                    if (true == m_isHaveNearestOffice && true == isRecent) {
                        if(groupitem.size() < 3)
                            addGroupItem(tempdata, groupitem);
                        addChildItem(2, counter, groupitem);
                        break;
                    }

                    // With only the nearest group or only the recent group in front, plain entries
                    // go to group 1.
                    if (true == m_isHaveNearestOffice && false == isRecent) {
                        if(groupitem.size() < 2)
                            addGroupItem(tempdata, groupitem);
                        addChildItem(1, counter, groupitem);
                        break;
                    }

                    if (false == m_isHaveNearestOffice && true == isRecent) {
                        if(groupitem.size() < 2)
                            addGroupItem(tempdata, groupitem);
                        addChildItem(1, counter, groupitem);
                        break;
                    }
                    // With neither flag set, plain entries join the first group.
                    addChildItem(0, counter, groupitem);

                    break;

                }


            } else {
                // No group exists yet, so this station's country becomes the first group.
                addGroupItem(tempdata, groupitem);
                addChildItem(0, counter, groupitem);
            }
        }
    }

    /**
     * Adds an empty-childed group keyed by the station's country. With a null station, the group's
     * country stays null.
     */
    private void addGroupItem(CIFlightStationEntity tempdata, ArrayList<GroupItem> groupitem) {
        // 增加一個Group
        GroupItem parentItem = new CIOrderByAlphabetFragment().new GroupItem();
        // GroupItem is an inner class, so the line above constructs an enclosing fragment instance
        // just to create it.
        if (null != tempdata) {
            parentItem.country = tempdata.country;// tempdata.country += ",recent" after recent fun
        }
        groupitem.add(parentItem);
    }

    /**
     * Appends a child at group position number, recording counter as its station index. The group
     * must already exist, otherwise the get call throws.
     */
    private void addChildItem(int number,
                              int counter, ArrayList<GroupItem> groupitem) {
        ChildItem childItem = new CIOrderByAlphabetFragment().new ChildItem();
        {
            // 儲存航站代碼index
            childItem.index = counter;

        }
        // Groups are created without a child list, so the list is created on first use.
        if (groupitem.get(number).childItems == null)
            groupitem.get(number).childItems = new ArrayList<ChildItem>();
        groupitem.get(number).childItems.add(childItem);
    }

    ExpandableListView.OnGroupClickListener m_OnGroupClicklistener = new ExpandableListView.OnGroupClickListener()
    {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
        {
			//groups before m_iStartCollapseIndex stay expanded and cannot be toggled
			if(groupPosition<m_iStartCollapseIndex)
			{
				return true;
			}
			// Groups from m_iStartCollapseIndex onward are not consumed here, so the list expands
			// or collapses them as usual.
			return false;
        }
    };

    // 抓Child的資訊來使用
    ExpandableListView.OnChildClickListener m_OnChildClickListener = new ExpandableListView.OnChildClickListener()
    {

        // 選中子選單會發生的事情，這裡透過ID，把值傳給下一頁並且回到上一頁
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id)
        {

            // Resolves the tapped child to a station, records it as recent and returns it to the
            // calling activity.
            Intent intent = new Intent();
            {
                // Taiwan-only mode always reads the filtered lists, because their child indices
                // are numbered into onlyTaiwanDeparture.
                final boolean bForceAtAirport		=  getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan", false);

                List<CIFlightStationEntity> m_AllAirport = null;
                ArrayList<GroupItem> 		m_Items = null;
				// The groups and station list must be the pair that was shown, since a child index
				// is only valid against the list it was grouped with.
				if(true == bForceAtAirport)
				{
					m_AllAirport = onlyTaiwanDeparture;
					m_Items = m_ItemTaiwanOnly;
				}
				else
				{
                    // RECENT and NORMAL both show m_Items over allDeparture.
                    if(lastMode == CISelectDepartureListNewAdapter.EMode.RECENT ||
                            lastMode == CISelectDepartureListNewAdapter.EMode.NORMAL) {
                        m_AllAirport = allDeparture;
                        m_Items = CIOrderByAlphabetFragment.this.m_Items;
                    }
                    else if(lastMode == CISelectDepartureListNewAdapter.EMode.SEARCH) {
                        m_AllAirport = searchDeparture;
                        m_Items = m_ItemSearch;
                    }
                    else if(lastMode == CISelectDepartureListNewAdapter.EMode.NEAREST_OFFICE) {
                        m_AllAirport = nearDepartue;
                        m_Items = m_ItemsForNearestOffice;
                    }else {
                        // With no mode recorded yet, the full list is assumed.
                        m_AllAirport = allDeparture;
                        m_Items = CIOrderByAlphabetFragment.this.m_Items;
					}
				}

                // The group and child positions come straight from the adapter, so they index the
                // same group list that was picked above.
                final ChildItem 	child 				= m_Items.get(groupPosition).childItems.get(childPosition);
                final int 			nIndexAtAllAirport	= child.index;
                final String 		szAbbreviation 		= m_AllAirport.get(nIndexAtAllAirport).IATA;
                final String 		szLocalizationName 	= m_AllAirport.get(nIndexAtAllAirport).localization_name;
                // The pick is saved to a recent slot before sorting, so it gets the newest time
                // stamp.
                addRecentAndCheck(szAbbreviation);

                intent.putExtra(LOCALIZATION_NAME, szLocalizationName);
                intent.putExtra(IAIT, szAbbreviation);

                // After sorting, slot 0 holds the most recent pick and slot 3 the oldest.
                recentSequence();
                // The result carries the LOCALIZATION_NAME and IAIT extras, and the exit uses the
                // same slide animation as the back action.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
			return true;
        }
    };


    // Puts up to four recently selected stations in front of allDeparture; returns whether any were found
    private boolean addRecent() {

		// Recent entries are collected here first, and the full station list is appended after
		// them.
		ArrayList<CIFlightStationEntity> vRecentItem = new ArrayList<CIFlightStationEntity>();
        boolean isRecent = false;

        // In arrival mode, both the full list and the recent lookups are limited to arrivals from
        // the IAIT departure code.
        if(getActivity().getIntent().getExtras().getBoolean(IS_TO_FRAGMENT, false)) {
            allDeparture = ciInquiryFlightStationPresenter.getArrivalSrtationListByDeparture(getActivity().getIntent().getExtras().getString(IAIT));
            for (int i = 0; i < 4; i++) {
                ArrayList<CIFlightStationEntity> temp = new ArrayList<>();
                CIFlightStationEntity recentStation = new CIFlightStationEntity();
                // A slot with no stored code looks up the text "null". Lookups that return null
                // are skipped, and a match uses the first returned station's data.
                temp = ciInquiryFlightStationPresenter.getArrivalSrtationListByIATA(getActivity().getIntent().getExtras().getString(IAIT), settings.getString(iaitArray[i], "null"));
                if(temp != null) {
                    recentStation.IATA = settings.getString(iaitArray[i], "");
                    // Only the grouping key changes. The recent entry is a new object with its
                    // IATA, country, airport name and localized name filled in.
                    recentStation.country = temp.get(0).country + TAG_RECENT;
                    recentStation.airport_name = temp.get(0).airport_name;
                    recentStation.localization_name = temp.get(0).localization_name;
                    vRecentItem.add(recentStation);
                    isRecent = true;
                }
            }
        } else {
            allDeparture = ciInquiryFlightStationPresenter.getDepatureStationList();
            for (int i = 0; i < 4; i++) {
                List<CIFlightStationEntity> temp = new ArrayList<>();
                CIFlightStationEntity recentStation = new CIFlightStationEntity();
                temp = ciInquiryFlightStationPresenter.getDepatureStationListByIATA(settings.getString(iaitArray[i], "null"));
                if(temp != null) {
                    recentStation.IATA = settings.getString(iaitArray[i], "");
                    recentStation.country = temp.get(0).country + TAG_RECENT;
                    recentStation.airport_name = temp.get(0).airport_name;
                    recentStation.localization_name = temp.get(0).localization_name;
                    vRecentItem.add(recentStation);
                    isRecent = true;
                }
            }
        }
        // With no station list, the warning is shown here and showAirport returns early because
        // allDeparture is still null.
        if(allDeparture == null ) {
            showDialog(getString(R.string.warning), getString(R.string.download_airport_data_fail),
                    getString(R.string.confirm), null, alertMsgDialogListener);
            hideProgressDialog();
            return false;
        }
        // Recent entries come first, so a recent station appears twice: once in the recent group
        // and once in its own group.
        for (CIFlightStationEntity entity : allDeparture)
			vRecentItem.add(entity);

		// allDeparture now always has an ArrayList type, which the clone cast in onLocationBinded
		// depends on.
		allDeparture = vRecentItem;
        return isRecent;
    }

    /**
     * Stores a picked code in the recent slots. A code that is already saved gets a fresh time, a
     * new code takes the first empty slot, and otherwise it overwrites slot 3.
     */
    private void addRecentAndCheck(String sAbbreviation) {
        Calendar cur_cal = Calendar.getInstance();
        int count = 0;

        // Every slot already holding the code is refreshed, and count records whether any slot
        // matched.
        for(int i = 0 ; i < 4; ++i) {
            if(settings.getString(iaitArray[i], "").equals(sAbbreviation)) {
                settings.edit().putString(iaitArray[i], sAbbreviation).putLong(timeArray[i], cur_cal.getTimeInMillis()).commit();
                count++;
            }
        }

        if(count == 0) {

             // Slots are filled in order, and it stops at the first empty one.
             for(int i = 0 ; i < 4; ++i) {
                if(settings.getString(iaitArray[i], "").equals("")) {
                    settings.edit().putString(iaitArray[i], sAbbreviation).putLong(timeArray[i], cur_cal.getTimeInMillis()).commit();
                    return;
                }
            }

            long temp = 0;
            // With all four slots in use, slot 3 is replaced. After the last recentSequence it
            // holds the oldest pick, so a new code E replaces D in A, B, C, D.
            settings.edit().putString(iaitArray[3], sAbbreviation).putLong(timeArray[3], cur_cal.getTimeInMillis()).commit();
        }
    }

	/**
	 * Sorts the four slots by stored time, newest first, moving the code and the time together.
	 * For example, times 10, 30, 20 and 0 end up as 30, 20, 10 and 0.
	 */
	private void recentSequence() {
		String temp;
		long tempLong = 0;
		for (int i = 0 ; i < 4 ; ++i) {
			int j = i + 1;
			for (; j < 4 ; ++j) {
				// Each pair is compared and swapped when the later slot is newer. Every swap is
				// committed, so the stored order is updated step by step.
				if (settings.getLong(timeArray[i], 0) < settings.getLong(timeArray[j], 0)) {
					temp = settings.getString(iaitArray[i], "");
					tempLong = settings.getLong(timeArray[i], 0);
					settings.edit().putString(iaitArray[i], settings.getString(iaitArray[j], "")).putLong(timeArray[i], settings.getLong(timeArray[j], 0)).commit();
					settings.edit().putString(iaitArray[j], temp).putLong(timeArray[j], tempLong).commit();
				}
			}
		}
	}

    //Creat data model under childviewholder
    private void initExpandableListView(ArrayList<GroupItem> groupItemList, List<CIFlightStationEntity> selectList, CISelectDepartureListNewAdapter.EMode eMode)
    {
		// A new adapter is built unless this is a nearest-office update coming from a non-search
		// mode. That case updates the existing adapter in place so the expanded state can be
		// carried over.
		if(eMode != CISelectDepartureListNewAdapter.EMode.NEAREST_OFFICE ||
                        lastMode == CISelectDepartureListNewAdapter.EMode.SEARCH)
		{
            // deep clone
            ArrayList<GroupItem> tempAllClone = new ArrayList<GroupItem>();
            // Works on copies of the groups and the station list so the Taiwan filter below does
            // not remove children from the caller's lists. ChildItem objects are still shared.
            List<CIFlightStationEntity> tempAllDeparture = new ArrayList<CIFlightStationEntity>(selectList);
            for (GroupItem groupItem : groupItemList)
            {
                ArrayList<ChildItem> childItems = new ArrayList<ChildItem>(groupItem.childItems);
                tempAllClone.add(new GroupItem(groupItem.country, childItems));
            }

            // Applies the same Taiwan filtering as initTaiwanAirport and binds the adapter to the
            // filtered lists, which the child click handler also reads in this mode.
            if (true == this.getActivity().getIntent().getExtras().getBoolean("isOnlyTaiwan", false))
            {
                // 1. 找出有臺灣的Group
                // 2. 保留臺灣內子群組機場代碼只能有TPE KHH TSA RMQ
                ArrayList<GroupItem> filerAllDeaprture = new ArrayList<GroupItem>();
                List<CIFlightStationEntity> filterDeparture = new ArrayList<CIFlightStationEntity>();
                // Find group which is contains text of 臺灣
                for (GroupItem groupItem : tempAllClone)
                {
                    if (groupItem.country.contains("臺灣"))
                    {
                        //finde country is contains 臺灣
                        filerAllDeaprture.add(groupItem);

                        //finde country is contains abbreviation is TPE KHH TSA RMQ
                        for (ChildItem childItem : groupItem.childItems)
                        {
                            if (TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "TPE") ||
                                    TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "KHH") ||
                                    TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "TSA") ||
                                    TextUtils.equals(tempAllDeparture.get(childItem.index).IATA, "RMQ"))
                            {
                                // filterDeparture is filter airport data refer to taiwan
                                filterDeparture.add(tempAllDeparture.get(childItem.index));
                            }
                        }
                    }
                }

                //remove filerAllDeaprture childItems that is not from TPE KHH TSA RMQ
                int i = 0;
				ArrayList<ChildItem> cloneChild = null;
				for (GroupItem p : filerAllDeaprture)
                {
                    cloneChild = new ArrayList<ChildItem>(p.childItems);
                    for(int j =0; j<p.childItems.size() ; j++){
                        boolean isSame = false;
                        for(int m =0; m<filterDeparture.size() ; m++)
                            if(tempAllDeparture.indexOf(filterDeparture.get(m)) == p.childItems.get(j).index)
                                isSame = true;
                        if(!isSame)
                            cloneChild.remove(p.childItems.get(j));
                    }
                    p.childItems = cloneChild;

					//change index of child items
					for (ChildItem childItem : p.childItems)
					{
						childItem.index = i;
						i++;
                    }
                }
                //cache taiwan airportlist data model
                m_ItemTaiwanOnly = filerAllDeaprture;
                onlyTaiwanDeparture = filterDeparture;
                m_Adapter = new CISelectDepartureListNewAdapter(getContext(), filerAllDeaprture, filterDeparture, eMode);
                m_expandableListView.setAdapter(m_Adapter);
            }
            else
            {
                // Outside Taiwan-only mode, the caller's own lists are bound directly.
                m_Adapter = new CISelectDepartureListNewAdapter(getContext(), groupItemList, selectList, eMode);
                m_expandableListView.setAdapter(m_Adapter);
            }

		}
        else
        {
            // There is no adapter to update yet. Returning here leaves lastMode and the expanded
            // groups unchanged.
            if (null == m_Adapter)
            {
                // lastMode is not updated on this path, so the next location fix takes the same
                // branch.
                return;
            }

            ArrayList<Integer> expandList = new ArrayList<Integer>();

            //only [nearest office] status to need to enter in this if
            //expanded List must collapse, otherwise the two nearAirport will stay.
            if (true == isFirstLBS)
            {
                // On the first nearest-office update, every open group is remembered and then
                // collapsed. The ids are shifted by one because the nearest group is inserted at
                // the front.
                int count = m_Adapter.getItem().size();
                for (int i = 0; i < count; i++)
                {
                    if (true == m_expandableListView.isGroupExpanded(i))
                    {
                        //expanded group ids shift by 1 because of the inserted nearest airport group
                        expandList.add(i + 1);
                        // Collapsing before the data is swapped keeps the old expanded positions
                        // from staying open on the shifted groups.
                        m_expandableListView.collapseGroup(i);
                    }
                }
            }
            // Update UI in AdapterView, include ExpandableListview
            m_Adapter.setItem(groupItemList);
            // The adapter keeps its identity, and only its groups, stations and mode are replaced
            // before the list is told to refresh.
            m_Adapter.setDatas(selectList);
            m_Adapter.setMode(eMode);
            m_Adapter.notifyDataSetChanged();

            if (true == isFirstLBS)
            {
                //restore the groups that were expanded before the update
                for (int id : expandList)
                {
                    // Reopens the groups that were open before, at their new positions one further
                    // down.
                    m_expandableListView.expandGroup(id);
                }
                isFirstLBS = false;
            }
        }

		// Update lastMode
		lastMode = eMode;

		// Initial expand list
        m_iStartCollapseIndex = 0;
		// RECENT and NORMAL keep the first two groups open. Nearest office keeps two open, or
		// three when recent entries exist. Search keeps all groups open.
		if (eMode == CISelectDepartureListNewAdapter.EMode.RECENT)
		{
            m_iStartCollapseIndex = 2;
            if(true == getIsHaveNearestOffice())
            {
                m_iStartCollapseIndex = 2;
            }
		}
		else if (eMode == CISelectDepartureListNewAdapter.EMode.NORMAL)
        {
            m_iStartCollapseIndex = 2;
            if(true == getIsHaveNearestOffice())
            {
                m_iStartCollapseIndex = 2;
            }
        }

		else if (eMode == CISelectDepartureListNewAdapter.EMode.NEAREST_OFFICE)
		{
			m_iStartCollapseIndex = 2;
			if (true == isRecent)
			{
				m_iStartCollapseIndex = 3;
			}
		}
        else if(eMode == CISelectDepartureListNewAdapter.EMode.SEARCH){
			// In search mode every group is expanded and locked against collapsing.
			m_iStartCollapseIndex = groupItemList.size();
        }


        // An empty group list has nothing to expand.
        if(groupItemList.size() <= 0 )
            return;
		// These groups are expanded, and the group click listener keeps them from being collapsed.
		for (int counter = 0; counter < m_iStartCollapseIndex; ++counter)
		{
			m_expandableListView.expandGroup(counter);
		}
    }

   /**
    * Reports whether the nearest-station group was added by the last location fix.
    */
   private boolean getIsHaveNearestOffice()
    {
        return m_isHaveNearestOffice;
    }

	@Override
	public void onLanguageChangeUpdateUI()
	{
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void removeOtherHandleMessage()
	{

	}

    /**
     * Hides the keyboard, then closes the activity with the slide animation and without setting a
     * result.
     */
    public void onBackPressed() {

        HidekeyBoard();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

}
