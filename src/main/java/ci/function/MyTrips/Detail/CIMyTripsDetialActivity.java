/*
 * Shows one itinerary of a booking and lets the user pick a seat, open extra services or open the
 * corporate card page. readIntent starts a chain: showTrip fills the flight text, loadPassengers
 * fetches the booking's passengers, and when they arrive showPassengers draws them and loadSeatMap
 * fetches the seat map. That order matters because getPaxNumber needs the passengers, and
 * onSelectSeat refuses any seat until the map is in. The chosen seat travels in one intent to the
 * exit-row screens or, after allocation here, to the result screen. A result carrying seats
 * reloads the passengers, which then reloads the map.
 */
package ci.function.MyTrips.Detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;

import ci.function.Core.CIApplication;
import ci.function.ExtraServices.CIExtraServiceActivity;
import ci.function.Main.BaseActivity;
import ci.function.SeatSelection.CIPassengerSeatItem;
import ci.function.SeatSelection.CISelectSeatExitRowCheckActivity;
import ci.function.SeatSelection.CISelectSeatExitRowReadmeActivity;
import ci.function.SeatSelection.CISelectSeatResultActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.FormatUtil;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CISeatFloor;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIAllocateSeatEntity;
import ci.ws.Models.entities.CIAllocateSeatReq;
import ci.ws.Models.entities.CIAllocateSeatResp;
import ci.ws.Models.entities.CIGetSeatReq;
import ci.ws.Models.entities.CIInsertServiceCodeReq;
import ci.ws.Models.entities.CIMealEntity;
import ci.ws.Models.entities.CIPassengerByPNRReq;
import ci.ws.Models.entities.CIPassengerListResp;
import ci.ws.Models.entities.CIPassengerListResp_PaxInfo;
import ci.ws.Models.entities.CIPaxSeatmap;
import ci.ws.Models.entities.CISeatMapPaxInfo;
import ci.ws.Models.entities.CISeatInfo;
import ci.ws.Models.entities.CISeatInfoList;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryMealListPresenter;
import ci.ws.Presenter.CISelectSeatPresenter;
import ci.ws.Presenter.Listener.CISelectSeatListener;
import ci.ws.cores.object.GsonTool;

/**
 * Detail of one itinerary of a booking, opened from My Trips. It shows the flight, route, date,
 * booking and the booking's passengers with their seats and meals on this flight, and leads to
 * the seat selection (the typed seat is looked up in the flight's seat map: exit-row seats go
 * through the exit-row readme and check screens, and on to the cost and payment screens when the
 * map charges the seat; others are allocated here), the extra services and the corporate card
 * page. The seat screens come back here with CallingView 107 (CLEAR_TOP) or with the chosen seats
 * as result.
 */
public class CIMyTripsDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys the My Trips list uses. Without the itinerary the screen stays blank and every
     * button does nothing. The trip is optional.
     */
    public static final String EXTRA_ITINERARY   = "MyTrips_Itinerary";
    public static final String EXTRA_TRIP        = "MyTrips_Trip";

    /**
     * Path of the passenger-by-PNR call, sent through CIWSRequestModel together with the language
     * and a version header.
     */
    private static final String API_PASSENGER_BY_PNR = "/CIAPP/api/InquiryPassengerByPNR";

    /**
     * Both seat flows, exit row and direct allocation, use this request code, so onActivityResult
     * handles them alike.
     */
    public static final int REQUEST_CODE_SELECT_SEAT = 220;
    public static final int REQUEST_CODE_CORP_CARD   = 221;

    private NavigationBar m_Navigationbar = null;
    private TextView m_tvFlight = null;
    private TextView m_tvRoute = null;
    private TextView m_tvDate = null;
    private TextView m_tvPnr = null;
    private TextView m_tvPassengers = null;
    private TextView m_tvSeatResult = null;
    private EditText m_etSeat = null;
    private Button m_btnSeat = null;
    private Button m_btnExtraServices = null;
    private Button m_btnCorpCard = null;

    /**
     * Null when the extra is missing. showTrip, loadPassengers, loadSeatMap and onClick all return
     * early in that case.
     */
    private CITripListResp_Itinerary m_Itinerary = null;
    /**
     * When null, getPassengerName gives "", getPaxNumber gives "1", and the seat map request
     * carries no name.
     */
    private CITripListResp m_Trip = null;
    /** The booking's passengers on this flight, with their seats and meal codes. */
    private CIPassengerListResp m_Passengers = null;
    /** The passenger's seat map of this flight, loaded once the passengers are in; it gives each seat's charge. */
    private CISeatInfoList m_SeatMap = null;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.menu_title_my_trips);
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
        return R.layout.activity_my_trips_detail;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_tvFlight = (TextView) findViewById(R.id.tv_trip_detail_flight);
        m_tvRoute = (TextView) findViewById(R.id.tv_trip_detail_route);
        m_tvDate = (TextView) findViewById(R.id.tv_trip_detail_date);
        m_tvPnr = (TextView) findViewById(R.id.tv_trip_detail_pnr);
        m_tvPassengers = (TextView) findViewById(R.id.tv_trip_detail_passengers);
        m_tvSeatResult = (TextView) findViewById(R.id.tv_trip_detail_seat_result);
        m_etSeat = (EditText) findViewById(R.id.et_trip_detail_seat);
        m_btnSeat = (Button) findViewById(R.id.btn_trip_detail_seat);
        m_btnExtraServices = (Button) findViewById(R.id.btn_trip_detail_extra_services);
        m_btnCorpCard = (Button) findViewById(R.id.btn_trip_detail_corp_card);

        readIntent(getIntent());
    }

    private void readIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // The hasExtra checks matter for onNewIntent. The seat screens come back without these
        // extras, so the current itinerary and trip stay, and the views and passengers are
        // refreshed from them.
        if (intent.hasExtra(EXTRA_ITINERARY)) {
            m_Itinerary = (CITripListResp_Itinerary) intent.getSerializableExtra(EXTRA_ITINERARY);
        }
        if (intent.hasExtra(EXTRA_TRIP)) {
            m_Trip = (CITripListResp) intent.getSerializableExtra(EXTRA_TRIP);
        }
        showTrip();
        loadPassengers();
    }

    private void loadPassengers() {
        if (null == m_Itinerary) {
            return;
        }
        CIPassengerByPNRReq req = new CIPassengerByPNRReq();
        req.pnr_Id = m_Itinerary.Pnr_Id;
        req.departure_station = m_Itinerary.Departure_Station;
        req.arrival_station = m_Itinerary.Arrival_Station;
        // The itinerary's Segment_Number fills both pnr_seq and Segment_Number.
        req.pnr_seq = m_Itinerary.Segment_Number;
        req.Segment_Number = m_Itinerary.Segment_Number;
        req.card_id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        new CIWSRequestModel(API_PASSENGER_BY_PNR, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, String strData) {
                // Parsed on the callback thread. The field and views are only touched on the UI
                // thread.
                final CIPassengerListResp resp = GsonTool.toObject(strData, CIPassengerListResp.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_Passengers = resp;
                        showPassengers();
                        // The seat map is asked for only now, so getPaxNumber can match the
                        // passenger. Before this point it would fall back to "1".
                        loadSeatMap();
                    }
                });
            }

            @Override
            public void onError(String rt_code, final String rt_msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the passenger load fails, the seat map is never loaded, so findSeat
                        // refuses every seat.
                        showDialog(getString(R.string.warning), rt_msg, getString(R.string.confirm));
                    }
                });
            }
        }).send(req, "language", CIApplication.getLanguageInfo().getWSLanguage(), "version", "1.0.0.0");
    }

    /** One line per passenger: name, seat and meal, named from the meal list once it is fetched. */
    private void showPassengers() {
        if (null == m_Passengers) {
            return;
        }
        // When the map is null or lacks a passenger's code, the raw meal code is shown. The
        // presenter's success callback runs showPassengers again, so the names replace the codes
        // once the list arrives.
        HashMap<String, CIMealEntity> mapMeal = CIInquiryMealListPresenter.getInstance(m_MealListCallBack).fetchMealMap();
        StringBuilder sb = new StringBuilder();
        for (CIPassengerListResp_PaxInfo pax : m_Passengers.Pax_Info) {
            String strMeal = getString(R.string.trip_detail_no_meal);
            if (!TextUtils.isEmpty(pax.Meal_Code)) {
                strMeal = (null != mapMeal && mapMeal.containsKey(pax.Meal_Code)) ? mapMeal.get(pax.Meal_Code).meal_name : pax.Meal_Code;
            }
            String strSeat = TextUtils.isEmpty(pax.Seat_Number) ? getString(R.string.trip_detail_no_seat) : pax.Seat_Number;
            // Arguments are first name, last name, seat and meal, each on its own line.
            sb.append(getString(R.string.trip_detail_passenger, pax.First_Name, pax.Last_Name, strSeat, strMeal)).append('\n');
        }
        // The trim drops the newline after the last passenger.
        m_tvPassengers.setText(sb.toString().trim());
    }

    private final CIInquiryMealListPresenter.CallBack m_MealListCallBack = new CIInquiryMealListPresenter.CallBack() {
        @Override
        public void onMealListSuccess(String rt_code, String rt_msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPassengers();
                }
            });
        }

        @Override
        public void onMealListError(String rt_code, String rt_msg) {
        }
    };

    private void loadSeatMap() {
        if (null == m_Itinerary) {
            return;
        }
        CIGetSeatReq req = new CIGetSeatReq();
        req.PNR_Id = m_Itinerary.Pnr_Id;
        req.Departure_Date = m_Itinerary.Departure_Date;
        req.Departure_Station = m_Itinerary.Departure_Station;
        req.Arrival_Station = m_Itinerary.Arrival_Station;
        req.Airlines = m_Itinerary.Airlines;
        req.Flight_Number = m_Itinerary.Flight_Number;
        CISeatMapPaxInfo pax = new CISeatMapPaxInfo();
        // Runs after m_Passengers is set, so the passenger number comes from the passenger list
        // when a name matches.
        pax.pax_number = getPaxNumber();
        if (null != m_Trip) {
            pax.first_name = m_Trip.First_Name;
            pax.last_name = m_Trip.Last_Name;
        }
        // Only one passenger goes in the request, so the map answers for that passenger number.
        req.pax_info.add(pax);
        CISelectSeatPresenter.getInstance(new CISelectSeatListener() {
            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                hideProgressDialog();
            }

            @Override
            public void onGetSeatMapSuccess(String rt_code, String rt_msg, CISeatInfoList seatInfoList) {
                // Replaced on each load. Until it arrives, findSeat returns null for every seat.
                m_SeatMap = seatInfoList;
            }

            @Override
            public void onGetSeatMapError(String rt_code, String rt_msg) {
                showDialog(getString(R.string.warning), rt_msg, getString(R.string.confirm));
            }

            @Override
            public void onAllocateSeatSuccess(String rt_code, String rt_msg, CIAllocateSeatResp resp) {
            }

            @Override
            public void onAllocateSeatError(String rt_code, String rt_msg) {
            }
        }).GetSeatMap(req);
    }

    /** The seat of the passenger's seat map with this number, or null (a seat the map doesn't have). */
    private CISeatInfo findSeat(String strPaxNum, String strSeat) {
        if (null == m_SeatMap) {
            return null;
        }
        for (CIPaxSeatmap paxMap : m_SeatMap) {
            // Searches only the map of this passenger number and only its main floor list. The
            // match is exact, which is why onSelectSeat upper-cases the input.
            if (!TextUtils.equals(paxMap.pax_number, strPaxNum)) {
                continue;
            }
            for (CISeatFloor floor : paxMap.arMainSeatFloorList) {
                for (CISeatInfo seat : floor.arSeatList) {
                    if (TextUtils.equals(seat.SeatNumber, strSeat)) {
                        return seat;
                    }
                }
            }
        }
        return null;
    }

    private void showTrip() {
        if (null == m_Itinerary) {
            return;
        }
        m_tvFlight.setText(m_Itinerary.Airlines + " " + m_Itinerary.Flight_Number);
        m_tvRoute.setText(m_Itinerary.Departure_Station + " → " + m_Itinerary.Arrival_Station);
        // Date and time are shown together, separated by a space.
        m_tvDate.setText(m_Itinerary.getDisplayDepartureDate() + " " + m_Itinerary.getDisplayDepartureTime());
        m_tvPnr.setText(m_Itinerary.Pnr_Id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The seat screens come back with CLEAR_TOP and CallingView 107 only; the trip stays.
        readIntent(intent);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
        // The navigation bar height is scaled from a base value of 56.
        m_Navigationbar.getLayoutParams().height = viewScaleDef.getLayoutHeight(56);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnSeat.setOnClickListener(this);
        m_btnExtraServices.setOnClickListener(this);
        m_btnCorpCard.setOnClickListener(this);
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
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        // Every button needs the itinerary to build its request.
        if (null == m_Itinerary) {
            return;
        }
        if (v.getId() == m_btnSeat.getId()) {
            onSelectSeat();
        } else if (v.getId() == m_btnExtraServices.getId()) {
            Intent intent = new Intent(this, CIExtraServiceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        } else if (v.getId() == m_btnCorpCard.getId()) {
            CIInsertServiceCodeReq req = new CIInsertServiceCodeReq();
            req.language = CIApplication.getLanguageInfo().getWSLanguage();
            req.cardno = CIApplication.getLoginInfo().GetUserMemberCardNo();
            req.pnr = m_Itinerary.Pnr_Id;
            // Airline and number are joined without a space, so XX and 123 give "XX123".
            req.fltno = m_Itinerary.Airlines + m_Itinerary.Flight_Number;
            req.fltdate = m_Itinerary.Departure_Date;
            req.depstn = m_Itinerary.Departure_Station;
            req.arvstn = m_Itinerary.Arrival_Station;
            Intent intent = new Intent(this, CICorpCardActivity.class);
            intent.putExtra("CorpRequestData", req);
            startActivityForResult(intent, REQUEST_CODE_CORP_CARD);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    private String getPassengerName() {
        if (null == m_Trip) {
            return "";
        }
        return m_Trip.First_Name + " " + m_Trip.Last_Name;
    }

    /** Pax_Number of the passenger the screen names, from the booking's passenger list. */
    private String getPaxNumber() {
        if (null != m_Passengers && null != m_Trip) {
            for (CIPassengerListResp_PaxInfo pax : m_Passengers.Pax_Info) {
                // The passenger whose first and last names match the booking's, ignoring case, is
                // chosen. The first match wins.
                if (pax.First_Name.equalsIgnoreCase(m_Trip.First_Name) && pax.Last_Name.equalsIgnoreCase(m_Trip.Last_Name)) {
                    return pax.Pax_Number;
                }
            }
        }
        // Falls back to "1" when the passengers or trip are missing or no name matches.
        return "1";
    }

    /**
     * One seat for the passenger the screen names. An empty seat number, or one the seat map doesn't
     * have, is refused. Exit-row seats open the exit-row check (which allocates) with the readme on
     * top; other seats are allocated here.
     */
    private void onSelectSeat() {
        // Normalised so it matches the map's seat numbers; for example, " 12a " becomes "12A".
        String strSeat = m_etSeat.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(strSeat)) {
            showDialog(getString(R.string.warning), getString(R.string.trip_detail_input_seat));
            return;
        }
        String strPaxNum = getPaxNumber();
        CISeatInfo seatInfo = findSeat(strPaxNum, strSeat);
        if (null == seatInfo) {
            showDialog(getString(R.string.warning), getString(R.string.trip_detail_seat_not_on_map, strSeat));
            return;
        }

        CIPassengerSeatItem item = new CIPassengerSeatItem();
        item.m_strPaxNum = strPaxNum;
        item.m_strPassengerName = getPassengerName();
        item.m_strPassengerSeat = strSeat;
        item.bChange = true;
        // Charge type, charge and currency are copied from the seat map entry. The exit-row branch
        // below needs them.
        item.m_Charge_type = seatInfo.ChargeType;
        item.m_iSeatCharge = seatInfo.Charge;
        item.m_strCurrency = seatInfo.Currency;
        final ArrayList<CIPassengerSeatItem> alSeat = new ArrayList<>();
        alSeat.add(item);

        CIAllocateSeatReq req = new CIAllocateSeatReq();
        req.PNR_Id = m_Itinerary.Pnr_Id;
        req.Departure_Date = m_Itinerary.Departure_Date;
        req.Departure_Station = m_Itinerary.Departure_Station;
        req.Arrival_Station = m_Itinerary.Arrival_Station;
        req.Airlines = m_Itinerary.Airlines;
        req.Flight_Number = m_Itinerary.Flight_Number;
        CISeatPaymentReq.Pax_Info paxInfo = new CISeatPaymentReq.Pax_Info();
        paxInfo.Pax_Number = item.m_strPaxNum;
        paxInfo.Seat_Number = item.m_strPassengerSeat;
        req.pax_info.add(paxInfo);

        // One intent carries all seat data. setClass later picks which seat screen receives it.
        final Intent intent = new Intent();
        intent.putExtra("Departure", m_Itinerary.Departure_Station);
        intent.putExtra("Arrvial", m_Itinerary.Arrival_Station);
        intent.putExtra("CheckSelectSeatIn_PnrId", m_Itinerary.Pnr_Id);
        intent.putExtra("PNR_Seq", m_Itinerary.Segment_Number);
        intent.putExtra("SelectSeatInfo", alSeat);
        intent.putExtra("SelectSeat", req);
        intent.putExtra("CallingView", 220);

        // Exit-row seats leave allocation to the check screen, so no AllocateSeat call is made in
        // this branch.
        if (CISeatInfo.CISeatChargeType.Exit_Row_Seat == item.m_Charge_type) {
            intent.putExtra("ExitRow", "Y");
            // A charged seat takes the exit-row check on to the cost and payment screens.
            double dblCharge = Double.parseDouble(item.m_iSeatCharge);
            intent.putExtra("iTotalCharge", dblCharge);
            intent.putExtra("TotalCharge", item.m_strCurrency + " " + FormatUtil.formatAmount(dblCharge));
            intent.setClass(this, CISelectSeatExitRowCheckActivity.class);
            // The check screen starts first for a result, and the readme then starts on top of it,
            // so the user sees the readme first. The readme gets a screenshot of this screen as
            // its background.
            startActivityForResult(intent, REQUEST_CODE_SELECT_SEAT);

            Bitmap bg = ImageHandle.getScreenShot(this);
            Intent readme = new Intent(this, CISelectSeatExitRowReadmeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Bg_Bitmap", bg);
            readme.putExtras(bundle);
            startActivity(readme);
            return;
        }

        // Seats outside the exit row are allocated here, and the result screen opens only after
        // the server answers.
        CISelectSeatPresenter.getInstance(new CISelectSeatListener() {
            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                hideProgressDialog();
            }

            @Override
            public void onGetSeatMapSuccess(String rt_code, String rt_msg, CISeatInfoList seatInfoList) {
            }

            @Override
            public void onGetSeatMapError(String rt_code, String rt_msg) {
            }

            @Override
            public void onAllocateSeatSuccess(String rt_code, String rt_msg, CIAllocateSeatResp resp) {
                // A seat already taken comes back with its message and the passenger's current seat.
                if (null != resp) {
                    // Each answer entry is matched to the chosen seat by Pax_Number. Its message
                    // is kept, and a non-empty Seat_Number replaces the seat typed in.
                    for (CIAllocateSeatEntity entity : resp) {
                        for (CIPassengerSeatItem seat : alSeat) {
                            if (TextUtils.equals(entity.Pax_Number, seat.m_strPaxNum)) {
                                seat.m_strSeatMsg = entity.seat_message;
                                if (!TextUtils.isEmpty(entity.Seat_Number)) {
                                    seat.m_strPassengerSeat = entity.Seat_Number;
                                }
                            }
                        }
                    }
                }
                // The extra is put again so the result screen receives the updated list.
                intent.putExtra("SelectSeatInfo", alSeat);
                intent.setClass(CIMyTripsDetialActivity.this, CISelectSeatResultActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_SEAT);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }

            @Override
            public void onAllocateSeatError(String rt_code, String rt_msg) {
                // On a failed allocation only the dialog shows, and no seat screen opens.
                showDialog(getString(R.string.warning), rt_msg, getString(R.string.confirm));
            }
        }).AllocateSeat(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SELECT_SEAT == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            ArrayList<CIPassengerSeatItem> alSeat = (ArrayList<CIPassengerSeatItem>) data.getSerializableExtra("SelectSeatInfo");
            // A return marked "UnPaid" in OnBackPress is ignored, as is an empty seat list.
            if (null != alSeat && !alSeat.isEmpty() && !TextUtils.equals("UnPaid", data.getStringExtra("OnBackPress"))) {
                // Shows the first seat. Reloading the passengers also reloads the seat map, so
                // both reflect the new seat.
                m_tvSeatResult.setText(alSeat.get(0).m_strPassengerSeat);
                loadPassengers();
            }
        }
    }
}
