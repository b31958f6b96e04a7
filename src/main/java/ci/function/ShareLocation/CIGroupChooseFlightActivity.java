/*
 * Lets a signed-in user pick one of their upcoming flights and returns it to the caller as a
 * group-creation request. initView wires the list and buttons, then getLocalInfoData picks a data
 * source. For a "DynastyFlyer" login it asks the booking presenter for trips by card, page by
 * page; otherwise it reads the stored trips, builds the upcoming list and refreshes the earliest
 * trip by PNR. Every load path ends in checkHasData, which shows either the list or the empty
 * panel. Trips from the latest load sit in m_hmLoadTrips keyed by PNR, are merged into
 * m_hmUpComingTrips and are flattened into m_alUpComingTrips, which the adapter displays and
 * onClickConfirm reads back through the adapter's selection.
 */
package ci.function.ShareLocation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.MyTrips.CIMyTripsFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.CITripUtils;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CICreateGPSGroupReq;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Models.entities.CITripbyCardReq;
import ci.ws.Models.entities.CITripbyPNRReq;
import ci.ws.Presenter.CIFindMyBookingPresenter;
import ci.ws.Presenter.Listener.CIFindMyBookingListener;

import com.miletra.mobile30.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CIGroupChooseFlightActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras keys for the result Intent: the first carries the serialized CICreateGPSGroupReq, the
     * second a one-line label built by getShowInfo.
     */
    public final static String RESULT_DATA_FLIGHT_INFO = "RESULT_DATA_FLIGHT_INFO";
    public final static String RESULT_DATA_FLIGHT_NO = "RESULT_DATA_FLIGHT_NO";

    private NavigationBar m_Navigationbar = null;
    private NavigationBar.onNavigationbarInterface m_interFace;

    private ConstraintLayout m_clHasFlight;
    private ConstraintLayout m_clNoFlight;
    private RecyclerView m_rvContent;
    private CIGroupChooseFlightAdapter m_adapter;
    private Button m_btnConfirm;
    private Button m_btnCancel;

    /**
     * Scales every view under R.id.root, and does nothing if the layout has no such view.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        if (findViewById(R.id.root) == null) {
            return;
        }
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_group_choose_flight;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void initialLayoutComponent() {
        initView();
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    /**
     * Uses m_Navigationbar, which initView assigns; if this ran before initialLayoutComponent the
     * field would still be null and the call would throw NullPointerException.
     */
    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    /**
     * Gives the toolbar the create-team title; GetToolbarType returns false in every state.
     */
    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.share_location_choose_flight_create_team);
        }
    };

    /**
     * Only the back arrow acts, closing the screen the same way as the cancel button; the other
     * toolbar events are ignored.
     */
    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPress();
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

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no extras; the
     * animation pair slides the screen out to the right.
     */
    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Confirm returns the chosen flight and cancel closes like back; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            onClickConfirm();
        }
        else if (view.getId() == R.id.btn_cancel) {
            onBackPress();
        }
    }

    private void initView() {
        m_Navigationbar = findViewById(R.id.toolbar);
        m_clHasFlight = findViewById(R.id.cl_hasFlight);
        m_rvContent = findViewById(R.id.rv_content);
        // Kept in a field because m_ScrollListener asks it for the last visible position and the
        // item count.
        m_LayoutManager = new LinearLayoutManager(this);
        m_rvContent.setLayoutManager(m_LayoutManager);
        m_adapter = new CIGroupChooseFlightAdapter(this);
        // The lambda reads m_btnConfirm only when the adapter reports a choice, which comes after
        // the assignment a few lines below, so confirm becomes enabled once a flight is picked.
        m_adapter.setChooseFlightListener(() -> m_btnConfirm.setEnabled(true));
        m_rvContent.setAdapter(m_adapter);
        m_btnConfirm = findViewById(R.id.btn_confirm);
        m_btnConfirm.setOnClickListener(this);
        m_btnCancel = findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(this);
        // The empty panel starts hidden; checkHasData later decides whether the panel or the list
        // is shown.
        m_clNoFlight = findViewById(R.id.cl_noFlight);
        m_clNoFlight.setVisibility(View.GONE);

        // Loading runs last because its callbacks end in checkHasData, which touches every view
        // found above.
        getLocalInfoData();
    }

    /**
     * Scans the chosen itineraries for two segments: Segment_Number "1" supplies the GMT departure
     * date and time, and the segment whose number equals the count of chosen items supplies
     * everything else. For example, three chosen segments numbered 1, 2 and 3 take departure time
     * from segment 1, and PNR, stations, arrival and employee flag from segment 3. If no segment
     * number equals the count, itineraryInfo stays null.
     */
    private void onClickConfirm() {
        ArrayList<CITripListResp_Itinerary> chooseInfo = m_adapter.getChooseInfo();
        CITripListResp_Itinerary itineraryInfo = null;
        String departureDate = "";
        String departureTime = "";
        for (CITripListResp_Itinerary itinerary : chooseInfo) {
            if (TextUtils.equals(itinerary.Segment_Number, "1")) {
                departureDate = itinerary.Departure_Date_Gmt;
                departureTime = itinerary.Departure_Time_Gmt;
            }
            if (TextUtils.equals(itinerary.Segment_Number, String.valueOf(chooseInfo.size()))) {
                itineraryInfo = itinerary;
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (itineraryInfo != null) {
            CICreateGPSGroupReq info = new CICreateGPSGroupReq();
            info.pnr_id = itineraryInfo.Pnr_Id;
            info.flight_date = itineraryInfo.Departure_Date;
            info.departure_station = itineraryInfo.Departure_Station;
            info.arrival_station = itineraryInfo.Arrival_Station;
            info.arrival_Date = itineraryInfo.Arrival_Date_Gmt;
            info.arrival_Time = itineraryInfo.Arrival_Time_Gmt;
            info.departure_Date = departureDate;
            info.Departure_Time = departureTime;
            info.Isemployee = itineraryInfo.getIsEmployee();

            bundle.putSerializable(RESULT_DATA_FLIGHT_INFO, info);
            bundle.putString(RESULT_DATA_FLIGHT_NO, getShowInfo(itineraryInfo));
            intent.putExtras(bundle);
        }

        // RESULT_OK is set even when no itinerary matched, in which case the Intent has no extras,
        // so the caller must check for them.
        setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Builds the caller's label from the display date, both stations, the airline code and the
     * flight number, for example "<date>, AAA → BBB, XX 123".
     */
    private String getShowInfo(CITripListResp_Itinerary item) {
        return item.getDisplayDepartureDate()+ ", " + item.Departure_Station + " → " + item.Arrival_Station + ", " + item.Airlines + " " + item.Flight_Number;
    }

    /**
     * A "DynastyFlyer" login loads trips from the server by card number. Any other login uses
     * stored trips: getDBList fills m_hmLoadTrips, setUpComingTripsData turns them into the sorted
     * display list, and onUpdatePNRInfo then refreshes the first of those trips over the network.
     */
    private void getLocalInfoData() {
        String loginType = CIApplication.getLoginInfo().GetLoginType();
        if(loginType.equals("DynastyFlyer")){
            updateDataByCard();
        }else{
            getDBList();
            setUpComingTripsData();
            onUpdatePNRInfo();
        }
    }

    /**
     * Requests page m_iPageNumberU with five per page and sends every distinct non-empty PNR
     * stored on the device; the LinkedHashSet drops repeats while keeping stored order. The
     * request is built in the m_tripbyCardReq field, which the success callback also reads, and the answer arrives
     * in m_FindMyBookingListener.
     */
    private void updateDataByCard() {
        m_rvContent.addOnScrollListener(m_ScrollListener);
        m_tripbyCardReq.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        m_tripbyCardReq.Page_Count = "5";
        m_tripbyCardReq.Page_Number = "" + m_iPageNumberU;
        m_tripbyCardReq.Type = "1";
        m_tripbyCardReq.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
        m_tripbyCardReq.Last_Name = CIApplication.getLoginInfo().GetUserLastName();

        final List<CIInquiryTripEntity> listPNR = CIPNRStatusManager.getInstance(null).getAllTripData();
        Set<String> m_Pnr_List = new LinkedHashSet<>();
        if (listPNR != null) {
            for (int i = 0; i < listPNR.size(); i++) {
                if (listPNR.get(i).PNR.length() > 0) {
                    m_Pnr_List.add(listPNR.get(i).PNR);
                }
            }
        }
        m_tripbyCardReq.Pnr_List = m_Pnr_List;

        CIFindMyBookingPresenter.getInstance(m_FindMyBookingListener).InquiryTripByCardFromWS(m_tripbyCardReq);
    }

    /**
     * One-based page index of the card query; m_FindMyBookingListener increments it after each
     * successful page so the next request asks for the following page.
     */
    private int m_iPageNumberU = 1;
    private final CITripbyCardReq m_tripbyCardReq = new CITripbyCardReq();

    /**
     * Builds the next-page card request in the m_tripbyCardReq field, whose names the success
     * callback also reads, and does nothing when the user has no card number. Called from
     * m_ScrollListener once the list is scrolled to its end.
     */
    private void loadLocationTripData() {
        if (CIApplication.getLoginInfo().GetUserMemberCardNo().length() > 0) {
            m_tripbyCardReq.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
            m_tripbyCardReq.Page_Count = "5";
            m_tripbyCardReq.Page_Number = "" + m_iPageNumberU;
            m_tripbyCardReq.Type = "1";
            m_tripbyCardReq.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
            m_tripbyCardReq.Last_Name = CIApplication.getLoginInfo().GetUserLastName();

            final List<CIInquiryTripEntity> listPNR = CIPNRStatusManager.getInstance(null).getAllTripData();
            Set<String> m_Pnr_List = new LinkedHashSet<>();
            if (listPNR != null) {
                for (int i = 0; i < listPNR.size(); i++) {
                    if (listPNR.get(i).PNR.length() > 0) {
                        m_Pnr_List.add(listPNR.get(i).PNR);
                    }
                }
            }
            m_tripbyCardReq.Pnr_List = m_Pnr_List;

            CIFindMyBookingPresenter.getInstance(m_FindMyBookingListener).InquiryTripByCardFromWS(m_tripbyCardReq);
        }
    }

    /**
     * Replaces m_hmLoadTrips with the response regrouped by PNR. The first itinerary of a PNR
     * creates a new CITripListResp holding the response's names and meal flag and that itinerary's
     * number, status and segment; later itineraries with the same PNR are appended to it. For
     * example, itineraries with PNRs A, A, B give two entries in that order, A with two
     * itineraries and B with one.
     */
    private void setLoadTripsData(CITripListResp tripListResp) {
        m_hmLoadTrips.clear();

        for (int i = 0; i < tripListResp.Itinerary_Info.size(); i++) {
            String keyPNRId = tripListResp.Itinerary_Info.get(i).Pnr_Id;
            CITripListResp_Itinerary iterationInfo = tripListResp.Itinerary_Info.get(i);
            final CITripListResp oldTripListResp;
            if (!m_hmLoadTrips.containsKey(keyPNRId)) {
                oldTripListResp = new CITripListResp();
                oldTripListResp.First_Name = tripListResp.First_Name;
                oldTripListResp.Last_Name = tripListResp.Last_Name;
                oldTripListResp.PNR_Id = keyPNRId;
                oldTripListResp.Itinerary_Num = iterationInfo.Itinerary_Num;
                oldTripListResp.Status_Code = iterationInfo.Status_Code;
                oldTripListResp.Is_Select_Meal = tripListResp.Is_Select_Meal;
                oldTripListResp.Segment_Num = iterationInfo.Segment_Number;
            } else {
                oldTripListResp = Objects.requireNonNull(m_hmLoadTrips.get(keyPNRId)).tripListResp;
            }
            HashMap<String, Boolean> m_ReloadPNRList = CIPNRStatusManager.getInstance(null).getAllPNRData();
            oldTripListResp.Itinerary_Info.add(tripListResp.Itinerary_Info.get(i));

            CIMyTripsFragment.TripsItem item = new CIMyTripsFragment.TripsItem();
            item.tripListResp = oldTripListResp;
            // Uses the card-find flag stored for this PNR, or true when the stored map does not
            // contain the PNR yet.
            item.bIsUseCardFind = m_ReloadPNRList.keySet().contains(keyPNRId) ? m_ReloadPNRList.get(keyPNRId) : true;
            m_hmLoadTrips.put(keyPNRId, item);
        }
    }


    //更新資料庫
    private void updateDataBaseTrip(CITripListResp tripListResp, boolean isLoadAll) {
        // Writes every loaded PNR to the database, flagging as updated only the PNR of the first
        // trip visible on home. It then deletes stored trips for the PNRs listed in the response's
        // PNR_List. With isLoadAll it rebuilds m_hmLoadTrips from the whole database, so the
        // display covers all stored trips and not just the last page.
        List<CIInquiryTripEntity> listPNR = CIPNRStatusManager.getInstance(null).getAllTripDataForOnlyVisibleInHome();

        String recentlypnrId = "";
        if (listPNR != null && listPNR.size() > 0) {
            recentlypnrId = listPNR.get(0).PNR;
        }
        for (String pnrKey : m_hmLoadTrips.keySet()) {
            final CITripListResp mTripListResp = Objects.requireNonNull(m_hmLoadTrips.get(pnrKey)).tripListResp;
            boolean isUpdatePNR = TextUtils.equals(recentlypnrId, pnrKey);
            CIPNRStatusManager.getInstance(null).insertOrUpdatePNRDataToDB(mTripListResp, isUpdatePNR, Objects.requireNonNull(m_hmLoadTrips.get(pnrKey)).bIsUseCardFind, null, null);
        }

        if (tripListResp.PNR_List != null && tripListResp.PNR_List.size() > 0) {
            CIPNRStatusManager.getInstance(null).deleteTripDataByPNR(new ArrayList<>(tripListResp.PNR_List));
        }

        if (isLoadAll) {
            m_listPNR = (ArrayList<CIInquiryTripEntity>) CIPNRStatusManager.getInstance(null).getAllTripData();
            m_hmLoadTrips.clear();
            if (m_listPNR == null) {
                m_listPNR = new ArrayList<>();
                return;
            }

            // Each stored respResult is parsed as a JSON list of CITripListResp; a single object
            // is wrapped in brackets first so the same TypeToken can parse it, and only the first
            // element is kept. A record that fails to parse is logged and skipped, and when two
            // records share a PNR_Id the first one wins.
            for (int i = 0; i < m_listPNR.size(); i++) {
                Gson gson = new Gson();
                CIMyTripsFragment.TripsItem item = new CIMyTripsFragment.TripsItem();
                List<CITripListResp> listTrips = null;
                try {
                    String jsonStr = m_listPNR.get(i).respResult.trim();
                    if (!(jsonStr.startsWith("[") && jsonStr.endsWith("]"))) {
                        jsonStr = "[" + jsonStr + "]";
                    }
                    Type type = new TypeToken<List<CITripListResp>>() {
                    }.getType();
                    listTrips = new Gson().fromJson(jsonStr, type);
                    if (listTrips != null && !listTrips.isEmpty()) {
                        item.tripListResp = listTrips.get(0);
                    }
                    item.bIsUseCardFind = m_listPNR.get(i).isUseCardFind;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (listTrips != null && !listTrips.isEmpty() && !m_hmLoadTrips.containsKey(listTrips.get(0).PNR_Id)) {
                    this.m_hmLoadTrips.put(listTrips.get(0).PNR_Id, item);
                }
            }
        }
    }

    private List<CIInquiryTripEntity> m_listPNR = new ArrayList<>();
    private final LinkedHashMap<String, CIMyTripsFragment.TripsItem> m_hmLoadTrips = new LinkedHashMap<>();

    /**
     * Reads every stored trip into m_hmLoadTrips, parsing each record the same way as the load-all
     * branch of updateDataBaseTrip. The map is not cleared first, so PNRs already present keep
     * their entry. A null result from the manager leaves m_listPNR empty and adds nothing.
     */
    private void getDBList() {
        m_listPNR = (ArrayList<CIInquiryTripEntity>) CIPNRStatusManager.getInstance(null).getAllTripData();

        if (m_listPNR == null) {
            m_listPNR = new ArrayList<>();
            return;
        }

        for (int i = 0; i < m_listPNR.size(); i++) {
            Gson gson = new Gson();
            CIMyTripsFragment.TripsItem item = new CIMyTripsFragment.TripsItem();
            List<CITripListResp> listTrips = null;
            try {
                String jsonStr = m_listPNR.get(i).respResult.trim();
                if (!(jsonStr.startsWith("[") && jsonStr.endsWith("]"))) {
                    jsonStr = "[" + jsonStr + "]";
                }
                Type type = new TypeToken<List<CITripListResp>>() {
                }.getType();
                listTrips = new Gson().fromJson(jsonStr, type);
                if (listTrips != null && !listTrips.isEmpty()) {
                    item.tripListResp = listTrips.get(0);
                }
                item.bIsUseCardFind = m_listPNR.get(i).isUseCardFind;
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (listTrips != null && !listTrips.isEmpty() && !m_hmLoadTrips.containsKey(listTrips.get(0).PNR_Id)) {
                this.m_hmLoadTrips.put(listTrips.get(0).PNR_Id, item);
            }
        }
    }

    private LinkedHashMap<String, CIMyTripsFragment.TripsItem> m_hmUpComingTrips = new LinkedHashMap<>();
    private ArrayList<CITripListResp_Itinerary> m_alUpComingTrips = new ArrayList<>();

    //  取得未來行程並排序，將過去行程排除
    private void setUpComingTripsData() {
        // Copies the latest load into m_hmUpComingTrips, replacing entries with the same PNR but
        // never removing older ones. It then flattens every trip's itineraries into
        // m_alUpComingTrips, skipping trips that have none.
        for (String key : m_hmLoadTrips.keySet()) {
            m_hmUpComingTrips.put(key, m_hmLoadTrips.get(key));
        }
        m_alUpComingTrips.clear();
        //Load All Trips
        for (String key : m_hmUpComingTrips.keySet()) {
            CIMyTripsFragment.TripsItem tripsItem = m_hmUpComingTrips.get(key);
            if (tripsItem == null || tripsItem.tripListResp == null || tripsItem.tripListResp.Itinerary_Info == null || tripsItem.tripListResp.Itinerary_Info.size() <= 0)
                continue;
            m_alUpComingTrips.addAll(tripsItem.tripListResp.Itinerary_Info);
        }

        //  getSortedTrips Method inputArrayList must is not null
        if (m_alUpComingTrips == null)
            return;

        // The filter gets a clone so it never works on m_alUpComingTrips itself, and its result is
        // cloned again before sorting. Sorting runs only when more than one itinerary was
        // collected before filtering, and the field list is then refilled in place.
        ArrayList<CITripListResp_Itinerary> alUpComingTrips = (ArrayList<CITripListResp_Itinerary>) CITripUtils.filterTripsBeforeDateKeepSamePNRTrip((ArrayList<CITripListResp_Itinerary>) m_alUpComingTrips.clone()).clone();

        if (m_alUpComingTrips.size() > 1) {
            alUpComingTrips = CITripUtils.getSortedTripsByDate(alUpComingTrips);
        }
        m_alUpComingTrips.clear();
        m_alUpComingTrips.addAll(alUpComingTrips);
    }

    /**
     * Refreshes the trip of the first itinerary in the sorted list by querying its PNR with the
     * stored names; an empty list goes straight to the empty panel. The query uses its own
     * listener, so it never changes the card paging state.
     */
    private void onUpdatePNRInfo() {
        if (m_alUpComingTrips.size() == 0) {
            checkHasData();
            return;
        }
        CITripListResp_Itinerary olditineraryInfo = m_alUpComingTrips.get(0);
        CITripListResp tripListResp = m_hmUpComingTrips.get(olditineraryInfo.Pnr_Id).tripListResp;
        if (tripListResp == null)
            return;
        CITripbyPNRReq tripbyPNRReq = new CITripbyPNRReq();
        tripbyPNRReq.Pnr_id = tripListResp.PNR_Id;
        tripbyPNRReq.First_Name = tripListResp.First_Name;
        tripbyPNRReq.Last_Name = tripListResp.Last_Name;

        CIFindMyBookingListener listener = new CIFindMyBookingListener() {
            @Override
            public void onInquiryTripsSuccess(String maskedCode, String newResponse, CITripListResp tripListResp) {
                for (CITripListResp_Itinerary itinerary : tripListResp.Itinerary_Info) {
                    // An itinerary counts as the same flight only if both segment number and
                    // itinerary number match the old one. The whole fresh response is then put
                    // under its PNR with card-find false, and setUpComingTripsData runs again.
                    if (TextUtils.equals(itinerary.Segment_Number, olditineraryInfo.Segment_Number) && TextUtils.equals(itinerary.Itinerary_Num, olditineraryInfo.Itinerary_Num)) {
                        //find
                        CIMyTripsFragment.TripsItem item = new CIMyTripsFragment.TripsItem();
                        item.tripListResp = tripListResp;
                        item.bIsUseCardFind = false;
                        m_hmLoadTrips.put(tripListResp.PNR_Id, item);
                        setUpComingTripsData();
                    }
                }

                // The fresh response is saved only if its PNR is already stored, passing the
                // record's current home visibility as the second argument.
                CIPNRStatusManager manager = CIPNRStatusManager.getInstance(null);
                CIInquiryTripEntity dataModel = manager.getPNRstatusModel().findTripDataByPNR(tripListResp.PNR_Id);
                if (dataModel != null) {
                    manager.insertOrUpdatePNRDataToDB(tripListResp, dataModel.isVisibleAtHome, false, null, null);
                }

                checkHasData();
            }

            @Override
            public void onInquiryTripsError(String code, String errorString) {
                // On failure the list already built from stored data is shown unchanged.
                checkHasData();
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

        CIFindMyBookingPresenter.getInstance(listener).InquiryTripByPNRFromWS(tripbyPNRReq);
    }

    /**
     * With no itineraries, only the empty panel is shown; otherwise the list and both buttons are
     * shown and m_alUpComingTrips is handed to the adapter.
     */
    private void checkHasData() {
        if (m_alUpComingTrips.size() == 0) {
            m_clNoFlight.setVisibility(View.VISIBLE);
            m_rvContent.setVisibility(View.GONE);
            m_btnConfirm.setVisibility(View.GONE);
            m_btnCancel.setVisibility(View.GONE);
        }
        else {
            m_clNoFlight.setVisibility(View.GONE);
            m_rvContent.setVisibility(View.VISIBLE);
            m_btnConfirm.setVisibility(View.VISIBLE);
            m_btnCancel.setVisibility(View.VISIBLE);
            m_adapter.updateInfo(m_alUpComingTrips);
        }
    }

    /**
     * Starts true and controls both whether the card listener shows a progress dialog and whether
     * a page result reloads all stored trips. hideProgress always leaves it false; the next
     * showProgress then shows no dialog and only sets it back to true. m_ScrollListener asks for
     * another page only while it is true.
     */
    private boolean m_bProDlgShow = true;

    CIFindMyBookingListener m_FindMyBookingListener = new CIFindMyBookingListener() {
        @Override
        public void onInquiryTripsSuccess(String maskedCode, String newResponse, CITripListResp tripListResp) {
            //解決ByCard搜尋結果，沒有姓名的問題
            if(TextUtils.isEmpty(tripListResp.First_Name) || TextUtils.isEmpty(tripListResp.Last_Name)){
                // Missing names are taken from the m_tripbyCardReq field, which
                // loadLocationTripData fills.
                tripListResp.First_Name = m_tripbyCardReq.First_Name;
                tripListResp.Last_Name = m_tripbyCardReq.Last_Name;
            }
            // Order matters: regroup the page, advance the page number, save to the database
            // (reloading everything stored when m_bProDlgShow is true), then rebuild the display
            // list from m_hmLoadTrips.
            CIGroupChooseFlightActivity.this.setLoadTripsData(tripListResp);
            //更新頁碼
            CIGroupChooseFlightActivity.this.m_iPageNumberU++;
            CIGroupChooseFlightActivity.this.updateDataBaseTrip(tripListResp, m_bProDlgShow);
            //重新更新全部的資料做顯示
            CIGroupChooseFlightActivity.this.setUpComingTripsData();

            // A page with fewer than 5 itineraries means there is nothing more to load
            if (5 > tripListResp.Itinerary_Info.size()) {
                // Once set, m_bIsNoData stops m_ScrollListener from asking for more pages.
                CIGroupChooseFlightActivity.this.m_bIsNoData = true;
                CIGroupChooseFlightActivity.this.m_rvContent.removeOnScrollListener(m_ScrollListener);
            }
            checkHasData();
        }

        @Override
        public void onInquiryTripsError(String code, String errorString) {
            // The partial page is dropped, and when m_bProDlgShow is true the list is rebuilt from
            // stored trips instead. Error code "-998" also ends paging, the same way a short page
            // does.
            CIGroupChooseFlightActivity.this.m_hmLoadTrips.clear();
            if (m_bProDlgShow) {
                CIGroupChooseFlightActivity.this.getDBList();
                CIGroupChooseFlightActivity.this.setUpComingTripsData();
            }
            if (code.equals("-998")) {
                CIGroupChooseFlightActivity.this.m_bIsNoData = true;
                CIGroupChooseFlightActivity.this.m_rvContent.removeOnScrollListener(m_ScrollListener);
            }
            checkHasData();
        }

        @Override
        public void showProgress() {
            if (m_bProDlgShow) {
                CIGroupChooseFlightActivity.this.showProgressDialog();
            } else {
                m_bProDlgShow = true;
            }
        }

        @Override
        public void hideProgress() {
            if (m_bProDlgShow) {
                CIGroupChooseFlightActivity.this.hideProgressDialog();
            }
            m_bProDlgShow = false;
        }
    };

    /**
     * m_bIsNoData becomes true after a short page or the "-998" error and is never reset in this
     * class.
     */
    private LinearLayoutManager m_LayoutManager = null;
    private boolean m_bIsNoData = false;

    /**
     * Asks for the next card page when scrolling stops with the last item visible, the end of data
     * has not been reached and m_bProDlgShow is true.
     */
    RecyclerView.OnScrollListener m_ScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (m_bIsNoData) return;
            if (newState == RecyclerView.SCROLL_STATE_IDLE && m_LayoutManager.findLastVisibleItemPosition() == m_LayoutManager.getItemCount() - 1 && CIGroupChooseFlightActivity.this.m_bProDlgShow) {
                loadLocationTripData();
            }
        }
    };
}
