/*
 * Hands boarding-pass data from a static slot into the fragment's view setup. It builds a request
 * either from that data or from login info and stored trips, and loadBoardPassData fills the
 * own-passes list once per instance. Coupons and extra services are stored as raw JSON rows and
 * redrawn from the database by showCouponsAndExtraServices, both on load and whenever an answer
 * arrives. Passes are identified by string keys built by passKey. The keys of passes the user
 * deleted are kept as a JSON array in a separate row of the boarding-pass table, so
 * getDisplayItinerary can filter later answers. The delete screen round trip works by snapshotting
 * the stored keys in onClickDelete and, in onActivityResult, adding the keys that vanished to the
 * deleted set.
 */
package ci.function.BoardingPassEWallet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.miletra.mobile30.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ci.function.Base.BaseFragment;
import ci.function.BoardingPassEWallet.item.CIExtraServiceItem;
import ci.function.Core.CIApplication;
import ci.function.List.CIContainerActivity;
import ci.function.Login.CILoginActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.view.TwoItemNavigationBar;
import ci.ws.GoogleApi.GooglePayApi;
import ci.ws.Models.CIInquiryBoardPassModel;
import ci.ws.Models.CIInquiryMemberGooglePayModel;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CIBaseEwalletDBEntity;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIBoardPassResp_PnrInfo;
import ci.ws.Models.entities.CIEWalletReq;
import ci.ws.Models.entities.CIEWallet_ExtraService_Info;
import ci.ws.Models.entities.CIEWallet_ExtraService_List;
import ci.ws.Models.entities.CIExtraServiceResp;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Models.entities.CIInquiryCouponDBEntity;
import ci.ws.Models.entities.CIInquiryCouponResp;
import ci.ws.Models.entities.CIInquiryCoupon_Info;
import ci.ws.Models.entities.CIInquiryExtraServicesDBEntity;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.CIInquiryMemberGooglePayPresenter;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.cores.object.GsonTool;

/**
 * Boarding pass e-wallet (menu id 1100): a tab with the user's own boarding passes and a tab with
 * group boarding passes. Own passes come from the data the menu handed over (a boarding pass
 * answer of a just finished check-in), otherwise from the web service by card number and stored
 * PNRs when online, and from the stored passes otherwise. Below them the wallet lists the coupons
 * and, per flight, the extra services, asked with the same card and bookings when online and kept
 * in the e-wallet tables for offline use. The container's garbage button opens the deletion
 * screen; a member can also save the member card to the wallet.
 * The menu sets the data on a fresh instance before the container builds its own, so the handed
 * data is kept for the next instance and used once.
 */
public class CIBoardingPassEWalletFragment extends BaseFragment implements TwoItemNavigationBar.ItemClickListener,
        CIContainerActivity.onMyTripBarDeleteClick {

    /**
     * Sent with the delete screen's start; onActivityResult acts only when it comes back together
     * with RESULT_CODE_DELETED.
     */
    public static final int REQUEST_CODE_DELETE = 110;
    /** Result code CIDeleteBoardingPassFragment sets after deleting. */
    public static final int RESULT_CODE_DELETED = 111;

    private static final String API_COUPON = "/CIAPP/api/InquiryCoupon";
    private static final String API_EXTRA_SERVICES = "/CIAPP/api/InquiryExtraServices";
    /** The one row each e-wallet table keeps. */
    private static final int DB_ID = 1;
    /** The row of eWallet_BoardingPass keeping the passes the user deleted; later answers leave them out. */
    private static final String DB_ID_DELETED = "BoardPassDeleted";

    /**
     * These static slots are written by setBoardingPassData on whatever instance the menu holds,
     * then read and cleared by the next view setup of any instance.
     */
    private static CIBoardPassResp s_BoardPassResp = null;
    private static CIEWalletReq s_EWalletReq = null;

    private Button m_btnMemberCard = null;
    private View m_vServices = null;
    private TextView m_tvCoupons = null;
    private LinearLayout m_llCoupons = null;
    private TextView m_tvExtraServices = null;
    private LinearLayout m_llExtraServices = null;
    private CIBoardingPassListFragment m_ListFragment = null;
    private CIBoardingPassListFragment.CIBoardingPassListInterface m_ListInterface = null;
    private CIGroupBPFragment m_GroupFragment = null;
    private FragmentManager m_fragmentManager = null;

    /**
     * When m_BoardPassResp is non-null, the handed answer is shown without asking the service;
     * m_EWalletReq, when set, replaces the request built from login info.
     */
    private CIBoardPassResp m_BoardPassResp = null;
    private CIEWalletReq m_EWalletReq = null;
    /**
     * The list fragment reads this field through GetListData; setItinerary replaces it rather than
     * changing it, so the fragment must be refreshed afterwards.
     */
    private ArrayList<CIBoardPassResp_Itinerary> m_alItinerary = new ArrayList<>();
    /** The stored passes when the delete screen opened. */
    private ArrayList<String> m_alStoredPasses = new ArrayList<>();
    /**
     * The list fragment may call loadData more than once, but this flag lets the service and
     * database be asked only on the first call of this instance.
     */
    private boolean m_bLoaded = false;
    /**
     * Runs the storage and redraw for e-wallet answers on the main thread, whichever thread the
     * request callback uses.
     */
    private final Handler m_hdUI = new Handler(Looper.getMainLooper());

    public void setBoardingPassData(CIBoardPassResp boardPassResp, CIEWalletReq eWalletReq) {
        s_BoardPassResp = boardPassResp;
        s_EWalletReq = eWalletReq;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boarding_pass_ewallet;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_btnMemberCard = (Button) view.findViewById(R.id.btn_ewallet_member_card);
        m_vServices = view.findViewById(R.id.ll_ewallet_services);
        m_tvCoupons = (TextView) view.findViewById(R.id.tv_ewallet_coupons);
        m_llCoupons = (LinearLayout) view.findViewById(R.id.ll_ewallet_coupons);
        m_tvExtraServices = (TextView) view.findViewById(R.id.tv_ewallet_extra_services);
        m_llExtraServices = (LinearLayout) view.findViewById(R.id.ll_ewallet_extra_services);
        // Taking the handoff and clearing the static slots means the data is used once; a later
        // instance with no new setBoardingPassData call loads on its own.
        m_BoardPassResp = s_BoardPassResp;
        m_EWalletReq = s_EWalletReq;
        s_BoardPassResp = null;
        s_EWalletReq = null;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        // Kept so onItemClick can swap the content pane on later tab taps.
        m_fragmentManager = fragmentManager;
        m_ListFragment = new CIBoardingPassListFragment();
        // The returned interface is the only way to make the list fragment redraw after
        // m_alItinerary changes.
        m_ListInterface = m_ListFragment.uiSetParameterListener(new CIBoardingPassListFragment.CIBoardingPassListParameter() {
            @Override
            public ArrayList<CIBoardPassResp_Itinerary> GetListData() {
                return m_alItinerary;
            }
        }, new CIBoardingPassListFragment.CIBoardingPassListListener() {
            @Override
            public void loadData() {
                loadBoardPassData();
            }
        });
        // Created once and reused, so switching tabs does not rebuild the group list.
        m_GroupFragment = new CIGroupBPFragment();

        TwoItemNavigationBar bar = TwoItemNavigationBar.newInstance(getString(R.string.boarding_pass_my_passes),
                getString(R.string.group_boardingpass_title), TwoItemNavigationBar.EInitItem.LEFT);
        bar.setListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_ewallet_tab, bar);
        transaction.replace(R.id.fl_ewallet_content, m_ListFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(view.findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        // The member card button appears only for a logged-in user whose login type equals the
        // string compared here.
        boolean bMember = CIApplication.getLoginInfo().GetLoginStatus()
                && TextUtils.equals(CIApplication.getLoginInfo().GetLoginType(), "DynastyFlyer");
        m_btnMemberCard.setVisibility(bMember ? View.VISIBLE : View.GONE);
        m_btnMemberCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMemberCardToWallet();
            }
        });
        // The garbage button belongs to the container, so deletion is wired only when hosted by
        // CIContainerActivity.
        if (getActivity() instanceof CIContainerActivity) {
            ((CIContainerActivity) getActivity()).setMyTripDeleteListenr(this);
        }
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
    public void onItemClick(View item) {
        // The right tab's background id selects the group list; every other item id selects the
        // own passes.
        Fragment fragment = (item.getId() == R.id.rl_right_bg) ? m_GroupFragment : m_ListFragment;
        // Coupons and extra services are the user's own, so the group tab hides them.
        m_vServices.setVisibility((fragment == m_ListFragment) ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = m_fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_ewallet_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Keeps the displayable passengers of the successful PNRs of an answer, as the group list
     * does, without the deleted ones: an itinerary stays only with at least one passenger whose
     * pass may be shown.
     */
    static ArrayList<CIBoardPassResp_Itinerary> getDisplayItinerary(CIBoardPassResp resp, List<String> deleted) {
        // A null answer or PNR list gives an empty list rather than null.
        ArrayList<CIBoardPassResp_Itinerary> list = new ArrayList<>();
        if (null == resp || null == resp.Pnr_Info) {
            return list;
        }
        for (CIBoardPassResp_PnrInfo pnr : resp.Pnr_Info) {
            // Only PNRs whose rt_code is "000" contribute; failed parts of a multi-PNR answer are
            // skipped.
            if (!"000".equals(pnr.rt_code) || null == pnr.Itinerary) {
                continue;
            }
            for (CIBoardPassResp_Itinerary itinerary : pnr.Itinerary) {
                if (null == itinerary.Pax_Info) {
                    continue;
                }
                ArrayList<CIBoardPassResp_PaxInfo> paxInfo = new ArrayList<>();
                for (CIBoardPassResp_PaxInfo pax : itinerary.Pax_Info) {
                    // A passenger stays only when Is_Display_Boarding_Pass is exactly "Y" and
                    // their key is not among the deleted ones.
                    if ("Y".equals(pax.Is_Display_Boarding_Pass) && !deleted.contains(passKey(itinerary, pax))) {
                        paxInfo.add(pax);
                    }
                }
                if (!paxInfo.isEmpty()) {
                    // Pax_Info is replaced in place, so the answer object itself keeps only the
                    // kept passengers, and a second call on the same answer filters the already
                    // filtered list.
                    itinerary.Pax_Info = paxInfo;
                    list.add(itinerary);
                }
            }
        }
        return list;
    }

    /** A pass: the booking, flight, day, seat and passenger it is for. */
    private static String passKey(CIBoardPassResp_Itinerary itinerary, CIBoardPassResp_PaxInfo pax) {
        // For example, booking P1, flight F1, day D1, seat 12A and passenger FIRST LAST give
        // "P1/F1/D1/12A/FIRST LAST", which starts with "P1/" and ends with "/FIRST LAST".
        return itinerary.Pnr_Id + "/" + itinerary.Flight_Number + "/" + itinerary.Departure_Date + "/" + pax.Seat_Number
                + "/" + pax.First_Name + " " + pax.Last_Name;
    }

    private static ArrayList<String> passKeys(List<CIBoardPassResp_Itinerary> list) {
        ArrayList<String> keys = new ArrayList<>();
        // A null list yields no keys instead of failing.
        for (CIBoardPassResp_Itinerary itinerary : (null == list) ? new ArrayList<CIBoardPassResp_Itinerary>() : list) {
            for (CIBoardPassResp_PaxInfo pax : itinerary.Pax_Info) {
                keys.add(passKey(itinerary, pax));
            }
        }
        return keys;
    }

    /**
     * One table holds both the stored passes, under the model's DB_ID, and the deleted keys, under
     * DB_ID_DELETED.
     */
    private static RuntimeExceptionDao<CIInquiryBoardPassDBEntity, String> passDao() {
        return CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryBoardPassDBEntity.class);
    }

    private static ArrayList<String> getDeletedPasses() {
        // With no row there are no deleted passes. The array is copied into an ArrayList because
        // the list from Arrays.asList cannot grow or shrink, and callers remove from and add to
        // the result.
        CIInquiryBoardPassDBEntity row = passDao().queryForId(DB_ID_DELETED);
        return new ArrayList<>(Arrays.asList((null == row) ? new String[0] : GsonTool.toObject(row.respResult, String[].class)));
    }

    private static void saveDeletedPasses(ArrayList<String> keys) {
        // The deleted keys are stored as a JSON string array in respResult, the field
        // getDeletedPasses reads back.
        CIInquiryBoardPassDBEntity deleted = new CIInquiryBoardPassDBEntity();
        deleted.setId(DB_ID_DELETED);
        deleted.respResult = GsonTool.toJson(keys);
        passDao().createOrUpdate(deleted);
    }

    /** Forgets the deleted passes of a booking ending with strEnd ("/" and a passenger's name, or "") that keep leaves out. */
    public static void forgetDeletedPasses(String strPnr, String strEnd, List<String> keep) {
        ArrayList<String> deleted = getDeletedPasses();
        // The "/" after the PNR keeps booking "P1" from matching keys of "P12". An empty strEnd
        // matches every key of the booking, and keys in keep are not removed.
        deleted.removeIf(key -> key.startsWith(strPnr + "/") && key.endsWith(strEnd) && !keep.contains(key));
        saveDeletedPasses(deleted);
    }

    /** Forgets the stored passes, coupons and extra services (a member logging out); the deleted passes stay. */
    public static void forgetStored() {
        // The deleted-pass row lives under a different id from CIInquiryBoardPassModel.DB_ID, so
        // it survives this cleanup.
        RuntimeExceptionDao<CIInquiryCouponDBEntity, Integer> coupons
                = CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryCouponDBEntity.class);
        RuntimeExceptionDao<CIInquiryExtraServicesDBEntity, Integer> services
                = CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryExtraServicesDBEntity.class);
        passDao().deleteById(CIInquiryBoardPassModel.DB_ID);
        coupons.deleteById(DB_ID);
        services.deleteById(DB_ID);
    }

    private void loadBoardPassData() {
        if (m_bLoaded) {
            return;
        }
        m_bLoaded = true;
        CIEWalletReq req = m_EWalletReq;
        // With no handed request, it uses the member card and names from login info, plus every
        // stored trip's PNR that is not empty.
        if (null == req) {
            req = new CIEWalletReq();
            req.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
            req.First_Name_C = CIApplication.getLoginInfo().GetUserFirstName();
            req.Last_Name_C = CIApplication.getLoginInfo().GetUserLastName();
            List<CIInquiryTripEntity> trips = CIPNRStatusManager.getInstance(null).getAllTripData();
            if (null != trips) {
                for (CIInquiryTripEntity trip : trips) {
                    if (!TextUtils.isEmpty(trip.PNR)) {
                        req.Pnr_List.add(trip.PNR);
                    }
                }
            }
        }
        // Language and version are set on a handed request too, overwriting whatever it carried.
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        req.Version = "1.0.0.0";
        boolean bOnline = AppInfo.getInstance(getActivity()).bIsNetworkAvailable();
        // Both e-wallet lists are asked only online; the stored ones are drawn right away, and
        // each answer redraws when it arrives.
        if (bOnline) {
            inquiryEWallet(API_COUPON, CIInquiryCouponDBEntity.class, req);
            inquiryEWallet(API_EXTRA_SERVICES, CIInquiryExtraServicesDBEntity.class, req);
        }
        showCouponsAndExtraServices();

        // A handed answer is shown without deleted filtering and is neither stored nor followed by
        // a service call.
        if (null != m_BoardPassResp) {
            setItinerary(getDisplayItinerary(m_BoardPassResp, new ArrayList<String>()));
            return;
        }
        if (bOnline) {
            CIInquiryBoardPassPresenter.getInstance(m_BoardPassListener)
                    .InquiryBoardPassFromWSByPNRListAndCardNo(req.Card_Id, req.First_Name_C, req.Last_Name_C, req.Pnr_List);
        } else {
            // Offline, the stored passes are shown; they were filtered for deleted passes when
            // saved.
            setItinerary(CIInquiryBoardPassPresenter.getInstance(null).InquiryBoardPassFromDB());
        }
    }

    /** Asks one e-wallet list; its answer replaces the stored one and is shown. */
    private <T extends CIBaseEwalletDBEntity> void inquiryEWallet(String strApi, final Class<T> table, CIEWalletReq req) {
        // On error nothing is written, so the previously stored list stays in the table and on
        // screen.
        new CIWSRequestModel(strApi, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, final String strData) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // newInstance needs a public no-argument constructor. If reflection
                            // fails, the exception is printed and the redraw still runs from the
                            // previously stored row.
                            T row = table.newInstance();
                            row.setId(DB_ID);
                            row.respResult = strData;
                            CIApplication.getDbManager().getRuntimeExceptionDao(table).createOrUpdate(row);
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                        showCouponsAndExtraServices();
                    }
                });
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                // The stored list stays shown.
            }
        }).send(req);
    }

    /**
     * Returns null when the table has no row with DB_ID.
     */
    private static <T extends CIBaseEwalletDBEntity> String getStored(Class<T> table) {
        RuntimeExceptionDao<T, Integer> dao = CIApplication.getDbManager().getRuntimeExceptionDao(table);
        T row = dao.queryForId(DB_ID);
        return (null == row) ? null : row.respResult;
    }

    private void addRow(LinearLayout layout, String strText) {
        // Rows are plain TextViews styled with TravelText through the four-argument constructor.
        TextView tv = new TextView(getActivity(), null, 0, R.style.TravelText);
        tv.setText(strText);
        layout.addView(tv);
    }

    /** The stored coupons, and the extra services per flight with the flights already gone marked expired. */
    private void showCouponsAndExtraServices() {
        // An answer arriving after the view is gone is stored but not drawn.
        if (null == getView()) {
            return;
        }
        m_llCoupons.removeAllViews();
        CIInquiryCouponResp coupons = GsonTool.toObject(getStored(CIInquiryCouponDBEntity.class), CIInquiryCouponResp.class);
        if (null != coupons && null != coupons.CouponInfo) {
            for (CIInquiryCoupon_Info coupon : coupons.CouponInfo) {
                addRow(m_llCoupons, getString(R.string.ewallet_coupon_row, coupon.Coupon_Name, coupon.Coupon_No, coupon.Expiry_Date));
            }
        }
        m_tvCoupons.setVisibility(m_llCoupons.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        m_llExtraServices.removeAllViews();
        CIExtraServiceResp services = GsonTool.toObject(getStored(CIInquiryExtraServicesDBEntity.class), CIExtraServiceResp.class);
        // Dates are compared as "yyyy-MM-dd" strings, whose text order matches date order for
        // equal-width values; a departure string sorting before today's is marked expired, and a
        // null date is never expired.
        String strToday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        if (null != services) {
            for (CIEWallet_ExtraService_List flight : services) {
                if (null == flight || flight.isEmpty()) {
                    continue;
                }
                // The first entry of a flight's list supplies the header's flight, stations and
                // date.
                CIEWallet_ExtraService_Info first = flight.get(0);
                CIExtraServiceItem item = new CIExtraServiceItem(null != first.Departure_Date && first.Departure_Date.compareTo(strToday) < 0);
                item.m_arExtraServiceDataList.addAll(flight);
                addRow(m_llExtraServices, first.Flight_Number + " " + first.Departure_Station + " → " + first.Arrival_Station + " "
                        + first.Departure_Date + (item.getIsExpired() ? " " + getString(R.string.ewallet_expired) : ""));
                if (item.getIsExpired()) {
                    // The tag goes on the header row just added, which is the layout's last child
                    // at this point.
                    m_llExtraServices.getChildAt(m_llExtraServices.getChildCount() - 1).setTag(CIExtraServiceItem.DEF_IS_EXPIRED_TAG);
                }
                for (CIEWallet_ExtraService_Info info : item.m_arExtraServiceDataList) {
                    addRow(m_llExtraServices, getString(R.string.ewallet_extra_service_row, info.First_Name + " " + info.Last_Name,
                            info.Service_Name, info.Amount, info.Currency));
                }
            }
        }
        m_tvExtraServices.setVisibility(m_llExtraServices.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setItinerary(ArrayList<CIBoardPassResp_Itinerary> list) {
        // null becomes an empty list, and the garbage button shows only while at least one pass is
        // listed.
        m_alItinerary = (null == list) ? new ArrayList<CIBoardPassResp_Itinerary>() : list;
        if (getActivity() instanceof CIContainerActivity) {
            ((CIContainerActivity) getActivity()).changeGarbageButtonShow(!m_alItinerary.isEmpty());
        }
        if (null != m_ListInterface) {
            m_ListInterface.uiRefreshList();
        }
    }

    private final CIInquiryBoardPassListener m_BoardPassListener = new CIInquiryBoardPassListener() {
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void onSuccess(String code, String message, CIBoardPassResp resp) {
            // The deleted passes of a booking the answer lists successfully that it no longer lists
            // (cancelled, moved) are forgotten, so a pass issued again shows; those of the other
            // bookings (another member's, a failed part) stay. The displayable passes the user has
            // not deleted are stored, so they show offline and the deletion works on them.
            ArrayList<String> listed = passKeys(getDisplayItinerary(resp, new ArrayList<String>()));
            // Each successful PNR forgets those of its deleted keys that the answer no longer
            // lists, while keys it still lists stay deleted.
            for (CIBoardPassResp_PnrInfo pnr : resp.Pnr_Info) {
                if ("000".equals(pnr.rt_code)) {
                    forgetDeletedPasses(pnr.Pnr_Id, "", listed);
                }
            }
            // The first getDisplayItinerary call already trimmed the answer's passengers, so this
            // call only takes out the deleted passes.
            ArrayList<CIBoardPassResp_Itinerary> list = getDisplayItinerary(resp, getDeletedPasses());
            CIInquiryBoardPassDBEntity entity = new CIInquiryBoardPassDBEntity();
            entity.respResult = GsonTool.toJson(list);
            // What is saved already excludes deleted passes, so the offline list and the delete
            // screen see the same passes as the screen.
            CIInquiryBoardPassPresenter.getInstance(this).saveBoardPassDataToDB(entity);
            setItinerary(list);
        }

        @Override
        public void onError(String code, String message) {
            // On failure, the stored passes are shown and the service message appears in a warning
            // dialog.
            setItinerary(CIInquiryBoardPassPresenter.getInstance(this).InquiryBoardPassFromDB());
            showDialog(getString(R.string.warning), message);
        }
    };

    @Override
    public void onClickDelete() {
        // With no passes listed, the garbage button does nothing.
        if (m_alItinerary.isEmpty()) {
            return;
        }
        // This snapshot of the stored keys is taken before the delete screen opens, so
        // onActivityResult can tell which passes it removed.
        m_alStoredPasses = passKeys(CIInquiryBoardPassPresenter.getInstance(null).InquiryBoardPassFromDB());
        Intent intent = new Intent(getActivity(), CIDeleteBoardingPassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BoardingPass_Data", m_alItinerary);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_DELETE);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, leaves the deleted set and the list unchanged.
        if (REQUEST_CODE_DELETE == requestCode && RESULT_CODE_DELETED == resultCode) {
            ArrayList<CIBoardPassResp_Itinerary> stored = CIInquiryBoardPassPresenter.getInstance(null).InquiryBoardPassFromDB();
            // The passes the delete screen took out of the stored ones are kept as deleted.
            m_alStoredPasses.removeAll(passKeys(stored));
            // The removed keys are merged with the keys already deleted before the whole set is
            // saved.
            m_alStoredPasses.addAll(getDeletedPasses());
            saveDeletedPasses(m_alStoredPasses);
            // The list is then redrawn from what the delete screen left stored.
            setItinerary(stored);
        }
    }

    private void saveMemberCardToWallet() {
        CIInquiryGooglePayObjectsReq req = new CIInquiryGooglePayObjectsReq();
        // The member's wallet key is the card number with the "WK-" prefix.
        req.walletUniKey = "WK-" + CIApplication.getLoginInfo().GetUserMemberCardNo();
        showProgressDialog();
        CIInquiryMemberGooglePayPresenter.getInstance(new CIInquiryMemberGooglePayModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject) {
                GooglePayApi api = new GooglePayApi(getActivity());
                // The issued-at time is the current local time in "yyyy/MM/dd HH:mm:ss".
                api.setIatDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                api.setListener(CIBoardingPassListFragment.googlePayListener(CIBoardingPassEWalletFragment.this));
                api.doMemberJwtSaveAndUpdate(loyaltyClass, loyaltyObject);
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                // Only the error path hides the progress dialog here; on success the dialog is
                // left to the listener from CIBoardingPassListFragment.
                hideProgressDialog();
                showDialog(getString(R.string.warning), rt_msg);
            }
        }).InquiryGooglePayObjectsWS(req);
    }
}
