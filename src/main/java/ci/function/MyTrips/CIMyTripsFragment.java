/*
 * Shows the coming flights of every stored booking and keeps that list current. onFragmentShow
 * picks the guest or member mode and rebuilds the list from the stored bookings. For a member it
 * then asks the server for the card's trips, stores each answered booking and rebuilds again. Two
 * pieces of state are shared: m_hmTrips maps each PNR to its booking, and m_alUpComingTrips is the
 * flat, filtered and sorted list that the adapter, row clicks and the delete screen read. A return
 * from the add, delete or detail screens triggers another rebuild from storage.
 */
package ci.function.MyTrips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miletra.mobile30.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.List.CIContainerActivity;
import ci.function.Login.CILoginActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.CITripUtils;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Models.entities.CITripbyCardReq;
import ci.ws.Presenter.CIFindMyBookingPresenter;
import ci.ws.Presenter.Listener.CIFindMyBookingListener;

/**
 * My Trips page of the my-trips menu (id 1101). It lists the coming itineraries of every stored
 * booking, newest departure first; a member's bookings are first refreshed from the server by
 * card number. A row opens the trip detail, "add trip" opens booking retrieval by PNR or ticket,
 * and the container's garbage button opens trip deletion. Stored bookings are read through
 * CIPNRStatusManager, whose respResult holds the CITripListResp JSON.
 */
public class CIMyTripsFragment extends BaseFragment implements CIContainerActivity.onMyTripBarDeleteClick {

    /** BASE: guest with bookings found by PNR or ticket; CI_MEMBER: logged-in member. */
    public enum MyTripsMode {
        BASE,
        CI_MEMBER
    }

    /** One stored booking and whether it was found through the member card. */
    public static class TripsItem {
        public CITripListResp tripListResp = null;
        public boolean bIsUseCardFind = false;
    }

    /**
     * These request codes tell onActivityResult which launched screen is answering. A return from
     * the detail screen causes a reload whatever its result code is.
     */
    public static final int REQUEST_CODE_ADD_TRIPS    = 301;
    public static final int REQUEST_CODE_DELETE_TRIPS = 302;
    public static final int REQUEST_CODE_TRIP_DETAIL  = 303;
    /** Result code CIDeleteTripsFragment sets after deleting. */
    public static final int RESULT_CODE_TRIPS_DELETED = 109;

    private RecyclerView m_rvTrips      = null;
    private TextView     m_tvNoTrips    = null;
    private Button       m_btnAddTrips  = null;

    /**
     * Worked out again on every onFragmentShow. It decides whether the card query runs and which
     * retrieval mode the add button opens.
     */
    private MyTripsMode m_eMode = MyTripsMode.BASE;
    /**
     * Insertion order follows the order storage returns the records, and the first record of a PNR
     * wins. The key set is sent with the card query, and onItineraryClick finds the clicked row's
     * booking here.
     */
    private final LinkedHashMap<String, TripsItem> m_hmTrips = new LinkedHashMap<>();
    /**
     * Final and refilled in place, so the adapter, onClickDelete and onItineraryClick always read
     * the current rows.
     */
    private final ArrayList<CITripListResp_Itinerary> m_alUpComingTrips = new ArrayList<>();
    /**
     * Stays null until initialLayoutComponent runs, and refreshView does nothing while it is null.
     */
    private MyTripsAdapter m_adapter = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_my_trips;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_rvTrips = (RecyclerView) view.findViewById(R.id.rv_my_trips);
        m_tvNoTrips = (TextView) view.findViewById(R.id.tv_my_trips_empty);
        m_btnAddTrips = (Button) view.findViewById(R.id.btn_my_trips_add);

        m_rvTrips.setLayoutManager(new LinearLayoutManager(getContext()));
        m_adapter = new MyTripsAdapter();
        m_rvTrips.setAdapter(m_adapter);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(view.findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnAddTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTripsClick();
            }
        });
        // Only a CIContainerActivity host has the garbage button. Registering here makes that
        // button call onClickDelete.
        if (getActivity() instanceof CIContainerActivity) {
            ((CIContainerActivity) getActivity()).setMyTripDeleteListenr(this);
        }
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Counts as a member only when logged in and the login type equals the member type string.
        // Any other login type is handled as a guest.
        boolean bMember = CIApplication.getLoginInfo().GetLoginStatus()
                && TextUtils.equals(CIApplication.getLoginInfo().GetLoginType(), "DynastyFlyer");
        m_eMode = bMember ? MyTripsMode.CI_MEMBER : MyTripsMode.BASE;

        // The stored trips show at once. This load must come before the card query, because that
        // query sends the PNRs loaded here.
        loadTripsFromDB();
        if (MyTripsMode.CI_MEMBER == m_eMode) {
            inquiryTripsByCard();
        }
    }

    /** Reads every stored booking, keeping the first record of each PNR. */
    private void loadTripsFromDB() {
        // Cleared so that each load mirrors storage, and bookings removed elsewhere drop out.
        m_hmTrips.clear();
        List<CIInquiryTripEntity> listPNR = CIPNRStatusManager.getInstance(null).getAllTripData();
        if (listPNR != null) {
            Type type = new TypeToken<List<CITripListResp>>() {}.getType();
            for (CIInquiryTripEntity entity : listPNR) {
                try {
                    // respResult may hold one object or an array. For example, "{...}" becomes
                    // "[{...}]", so both forms parse as a list. A null value or bad JSON throws
                    // and the catch skips just that record.
                    String jsonStr = entity.respResult.trim();
                    if (!(jsonStr.startsWith("[") && jsonStr.endsWith("]"))) {
                        jsonStr = "[" + jsonStr + "]";
                    }
                    List<CITripListResp> listTrips = new Gson().fromJson(jsonStr, type);
                    // Only the first booking of each parsed list is kept. A later record with a
                    // PNR already in the map is ignored; for example, two records for PNR X keep
                    // the first one read.
                    if (listTrips != null && !listTrips.isEmpty() && !m_hmTrips.containsKey(listTrips.get(0).PNR_Id)) {
                        TripsItem item = new TripsItem();
                        item.tripListResp = listTrips.get(0);
                        item.bIsUseCardFind = entity.isUseCardFind;
                        m_hmTrips.put(item.tripListResp.PNR_Id, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setUpComingTripsData();
    }

    /** Flattens the bookings into one list of coming itineraries sorted by date. */
    private void setUpComingTripsData() {
        ArrayList<CITripListResp_Itinerary> alAll = new ArrayList<>();
        for (TripsItem item : m_hmTrips.values()) {
            if (item.tripListResp != null && item.tripListResp.Itinerary_Info != null) {
                alAll.addAll(item.tripListResp.Itinerary_Info);
            }
        }
        // The utility's result decides which itineraries stay. A null result leaves the list
        // empty.
        ArrayList<CITripListResp_Itinerary> alUpComing = CITripUtils.filterTripsBeforeDateKeepSamePNRTrip(alAll);
        // Sorting is skipped for zero or one itinerary, where order cannot change.
        if (alUpComing != null && alUpComing.size() > 1) {
            alUpComing = CITripUtils.getSortedTripsByDate(alUpComing);
        }
        m_alUpComingTrips.clear();
        if (alUpComing != null) {
            m_alUpComingTrips.addAll(alUpComing);
        }
        refreshView();
    }

    private void refreshView() {
        // Loads can run before the views exist. The views used below are set in
        // initialLayoutComponent together with the adapter.
        if (null == m_adapter) {
            return;
        }
        m_adapter.notifyDataSetChanged();
        // The empty text shows exactly when there are no rows, and the container's garbage button
        // shows only when there are rows to delete.
        m_tvNoTrips.setVisibility(m_alUpComingTrips.isEmpty() ? View.VISIBLE : View.GONE);
        if (getActivity() instanceof CIContainerActivity) {
            ((CIContainerActivity) getActivity()).changeGarbageButtonShow(!m_alUpComingTrips.isEmpty());
        }
    }

    /** A member's trips are asked for by card number, sending the PNRs already stored. */
    private void inquiryTripsByCard() {
        CITripbyCardReq req = new CITripbyCardReq();
        req.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        // Paging and type travel as strings: page 1 with a count of 5, type 1.
        req.Page_Count = "5";
        req.Page_Number = "1";
        req.Type = "1";
        req.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
        req.Last_Name = CIApplication.getLoginInfo().GetUserLastName();
        // The PNRs already stored go with the card number and name.
        req.Pnr_List.addAll(m_hmTrips.keySet());
        CIFindMyBookingPresenter.getInstance(m_FindMyBookingListener).InquiryTripByCardFromWS(req);
    }

    private final CIFindMyBookingListener m_FindMyBookingListener = new CIFindMyBookingListener() {
        @Override
        public void onInquiryTripsSuccess(String maskedCode, String newResponse, CITripListResp tripListResp) {
            // An answer without itineraries leaves storage and the list untouched.
            if (null == tripListResp || null == tripListResp.Itinerary_Info) {
                return;
            }
            // Regroup the card result by PNR and store each booking, with the answer's status, as found by card
            // (one stored as retrieved stays so).
            LinkedHashMap<String, CITripListResp> hmByPNR = new LinkedHashMap<>();
            for (CITripListResp_Itinerary itinerary : tripListResp.Itinerary_Info) {
                // Splits the card answer by PNR in first-seen order. For example, itineraries
                // A(X), B(Y), C(X) become booking X with A and C, and booking Y with B.
                CITripListResp resp = hmByPNR.get(itinerary.Pnr_Id);
                if (null == resp) {
                    resp = new CITripListResp();
                    resp.PNR_Id = itinerary.Pnr_Id;
                    // Name, meal flag and status come from the whole answer and are copied to each
                    // rebuilt booking.
                    resp.First_Name = tripListResp.First_Name;
                    resp.Last_Name = tripListResp.Last_Name;
                    resp.Is_Select_Meal = tripListResp.Is_Select_Meal;
                    resp.Status_Code = tripListResp.Status_Code;
                    hmByPNR.put(itinerary.Pnr_Id, resp);
                }
                resp.Itinerary_Info.add(itinerary);
            }
            for (CITripListResp resp : hmByPNR.values()) {
                // Each PNR is stored as its own record, so loadTripsFromDB later reads one booking
                // per PNR.
                CIPNRStatusManager.getInstance(null).insertOrUpdatePNRDataToDB(resp, false, true, null, null);
            }
            CIPNRStatusManager.getInstance(null).setHomePageTripIsChange(true);
            // Rebuilds the list from storage, which now includes the bookings from the card
            // answer.
            loadTripsFromDB();
        }

        @Override
        public void onInquiryTripsError(String code, String errorString) {
            // On error the list loaded from storage stays as it is.
            showDialog(getString(R.string.warning), errorString);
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

    private void onAddTripsClick() {
        Intent intent = new Intent(getActivity(), CILoginActivity.class);
        // Members open the retrieve-only mode and guests open the retrieve mode. Both return
        // RESULT_OK to trigger a reload.
        intent.putExtra("Activity_Mode", (MyTripsMode.CI_MEMBER == m_eMode)
                ? CILoginActivity.LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE.name()
                : CILoginActivity.LoginMode.FIND_MYBOOKING_RETRIEVE.name());
        startActivityForResult(intent, REQUEST_CODE_ADD_TRIPS);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onClickDelete() {
        // Nothing to delete. The garbage button is hidden in this case, but the guard still holds.
        if (m_alUpComingTrips.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), CIDeletTripsActivity.class);
        Bundle bundle = new Bundle();
        // A copy is sent, so the delete screen never shares the live row list.
        bundle.putSerializable("TripDeleteInfo", new ArrayList<>(m_alUpComingTrips));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_DELETE_TRIPS);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void onItineraryClick(int position) {
        CITripListResp_Itinerary itinerary = m_alUpComingTrips.get(position);
        // The trip extra is added only when the itinerary's PNR has a booking in the map.
        TripsItem item = m_hmTrips.get(itinerary.Pnr_Id);
        Intent intent = new Intent(getActivity(), CIMyTripsDetialActivity.class);
        intent.putExtra(CIMyTripsDetialActivity.EXTRA_ITINERARY, itinerary);
        if (item != null) {
            intent.putExtra(CIMyTripsDetialActivity.EXTRA_TRIP, item.tripListResp);
        }
        intent.putExtra("CallingView", 220);
        startActivityForResult(intent, REQUEST_CODE_TRIP_DETAIL);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after a trip is added (RESULT_OK), after trips are deleted
        // (RESULT_CODE_TRIPS_DELETED), or after any return from the detail screen.
        if ((REQUEST_CODE_ADD_TRIPS == requestCode && Activity.RESULT_OK == resultCode)
                || (REQUEST_CODE_DELETE_TRIPS == requestCode && RESULT_CODE_TRIPS_DELETED == resultCode)
                || REQUEST_CODE_TRIP_DETAIL == requestCode) {
            loadTripsFromDB();
        }
    }

    private class MyTripsAdapter extends RecyclerView.Adapter<MyTripsAdapter.TripHolder> {

        class TripHolder extends RecyclerView.ViewHolder {
            TextView tvFlight;
            TextView tvRoute;
            TextView tvDate;

            TripHolder(View itemView) {
                super(itemView);
                tvFlight = (TextView) itemView.findViewById(R.id.tv_my_trips_flight);
                tvRoute = (TextView) itemView.findViewById(R.id.tv_my_trips_route);
                tvDate = (TextView) itemView.findViewById(R.id.tv_my_trips_date);
            }
        }

        @Override
        public TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_trips_item, parent, false);
            return new TripHolder(view);
        }

        @Override
        public void onBindViewHolder(TripHolder holder, final int position) {
            CITripListResp_Itinerary itinerary = m_alUpComingTrips.get(position);
            // For example, Airlines XX, Flight_Number 123 and Pnr_Id ABC show as "XX 123  ABC".
            holder.tvFlight.setText(itinerary.Airlines + " " + itinerary.Flight_Number + "  " + itinerary.Pnr_Id);
            holder.tvRoute.setText(itinerary.Departure_Station + " → " + itinerary.Arrival_Station);
            holder.tvDate.setText(itinerary.getDisplayDepartureDate());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    onItineraryClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return m_alUpComingTrips.size();
        }
    }
}
