/*
 * Shows the member's e-periodical itineraries in a paged list and reports the token of a tapped
 * row to the host through onEPeriodicalSelectFlightListener. setData supplies the list that the
 * adapter shares, and initialLayoutComponent then binds that list to the RecyclerView. When the
 * list is scrolled to its last row, the scroll listener sets the loading flag and calls loadData,
 * which queries the service by member card and known PNRs. mCardListener appends the readable
 * results to the same list and refreshes it. A short page or a "-998" error removes the scroll
 * listener, which ends paging.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.Login.CILoginActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIPNRStatusManager;
import ci.ws.Models.CIInquiryTripByCardForEPeriodicalModel;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalReq;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodicalResp;
import ci.ws.Models.entities.CIInquiryTripByCardForEPeriodical_ItineraryInfo;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Presenter.CIInquiryTripByCardForEPeriodicalPresenetr;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**********************
 E-Periodical
 **********************/
public class CIEPeriodicalSelectFlightFragment extends BaseFragment {
    /**
     * Callback to the host, which receives the Token of the itinerary the user picks.
     */
    public interface onEPeriodicalSelectFlightListener {
        void successGetToken(String token);
    }

    private RecyclerView m_RecyclerView = null;
    private CIEPeriodicalSelectFlightAdapter m_adapter = null;
    /**
     * Owned by the caller through setData and shared by reference with the adapter, so rows added
     * here appear in the list after notifyDataSetChanged.
     */
    private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> m_info;

    private onEPeriodicalSelectFlightListener m_Listener = null;

    public void setListener(onEPeriodicalSelectFlightListener mListener) {
        m_Listener = mListener;
    }

    /**
     * Adapter callbacks: a row tap forwards its token, the add-trips entry opens login in
     * booking-retrieve mode, and the progress row is shown while m_bIsShowPro is true.
     */
    private final CIEPeriodicalSelectFlightAdapter.onEPeriodicalSelectFlightAdapterListener mAdapterListener = new CIEPeriodicalSelectFlightAdapter.onEPeriodicalSelectFlightAdapterListener() {
        @Override
        public void onClickItem(CIInquiryTripByCardForEPeriodical_ItineraryInfo info) {
            if (m_Listener != null) {
                m_Listener.successGetToken(info.Token);
            }
        }

        @Override
        public void AddTripsOnClick() {
            Intent intent = new Intent();
            intent.putExtra("Activity_Mode", CILoginActivity.LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE.name());
            intent.putExtra("Menu_ViewId", 1023);
            intent.setClass(getActivity(), CILoginActivity.class);
            // The result is delivered to the host activity, not to this fragment, because the
            // activity starts the request.
            getActivity().startActivityForResult(intent, 229);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public boolean IsShowProgressBar() {
            return m_bIsShowPro;
        }
    };

    /**
     * Set once paging has ended, and never cleared afterwards.
     */
    private boolean m_bIsNoData = false;
    private LinearLayoutManager m_LayoutManager = null;
    /**
     * Loading flag: set before a request is sent and cleared by both the success and the error
     * callbacks, so a second scroll cannot start a parallel request.
     */
    private boolean m_bIsShowPro = false;
    /**
     * Next page to request. It starts at 2 and rises only on success, so after an error the same
     * page is requested again on the next scroll.
     */
    private int m_iPageNumberU = 2;
    RecyclerView.OnScrollListener m_ScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (m_bIsNoData)
                return;

            int lastVisibleItem = m_LayoutManager.findLastVisibleItemPosition();
            int totalItemCount = m_LayoutManager.getItemCount();
            // Loads only when scrolling has stopped on the last row. With 10 rows, the last
            // visible position must be 9.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && !m_bIsShowPro) {
                // Set before the refresh so that the adapter's IsShowProgressBar reports true
                // while the data is being redrawn.
                m_bIsShowPro = true;
                if (m_adapter != null)
                    m_adapter.notifyDataSetChanged();

                loadData();
            }
        }
    };

    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
        m_RecyclerView = (RecyclerView) rootView.findViewById(R.id.layout_recycleview);

        m_LayoutManager = new LinearLayoutManager(getContext());
        m_RecyclerView.setLayoutManager(m_LayoutManager);

        m_adapter = new CIEPeriodicalSelectFlightAdapter(getContext(), m_info, mAdapterListener);
        m_RecyclerView.setAdapter(m_adapter);
    }

    protected void registerFragment(FragmentManager fragmentManager) {
    }

    protected void removeOtherHandleMessage() {
    }

    protected int getLayoutResourceId() {
        return R.layout.fragment_e_periodical_select_flight;
    }

    public void setData(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> m_info) {
        this.m_info = m_info;
    }

    protected void setOnParameterAndListener(View rootView) {
    }

    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef viewScaleDef) {
    }

    public void onLanguageChangeUpdateUI() {
    }

    /**
     * Ends paging for good: it sets the no-data flag and detaches the scroll listener, so no
     * further pages are requested.
     */
    public void RemoveRecycleViewListener() {
        m_bIsNoData = true;
        m_RecyclerView.removeOnScrollListener(m_ScrollListener);
    }

    private void loadData() {
        // Without a member card number no request is sent, and the loading flag stays set.
        if (CIApplication.getLoginInfo().GetUserMemberCardNo().length() > 0) {
            CIInquiryTripByCardForEPeriodicalReq pRequest = new CIInquiryTripByCardForEPeriodicalReq();
            pRequest.Card_Id = CIApplication.getLoginInfo().GetUserMemberCardNo();
            // Asks for 10 rows per page, while the success callback stops paging only when fewer
            // than 5 rows come back.
            pRequest.Page_Count = String.valueOf(10);
            pRequest.Page_Number = String.valueOf(m_iPageNumberU);
            pRequest.Type = "1";
            pRequest.First_Name = CIApplication.getLoginInfo().GetUserFirstName();
            pRequest.Last_Name = CIApplication.getLoginInfo().GetUserLastName();

            List<CIInquiryTripEntity> arTemp = CIPNRStatusManager.getInstance(null).getAllTripData();
            // A LinkedHashSet drops repeated PNRs but keeps their first-seen order, and empty PNRs
            // are skipped. For example, A, "", B, A becomes [A, B].
            Set<String> arPNR = new LinkedHashSet<>();
            if (arTemp != null) {
                for (int i = 0; i < arTemp.size(); i++) {
                    if (arTemp.get(i).PNR.length() > 0) {
                        arPNR.add(arTemp.get(i).PNR);
                    }
                }
            }
            pRequest.Pnr_List = arPNR;
            CIInquiryTripByCardForEPeriodicalPresenetr.getInstance(mCardListener).InquiryTripByCardForEPeriodicalForWS(pRequest);
        }
    }

    /**
     * Returns a new list holding only the entries whose Can_Read is exactly "Y", in their original
     * order. An empty or differently cased value is dropped.
     */
    private ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> checkItineraryInfoCanRead(ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> intinertary) {
        ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> arCanReadInfo = new ArrayList<>();
        for (CIInquiryTripByCardForEPeriodical_ItineraryInfo info : intinertary) {
            if (!TextUtils.isEmpty(info.Can_Read) && TextUtils.equals(info.Can_Read, "Y")) {
                arCanReadInfo.add(info);
            }
        }
        return arCanReadInfo;
    }

    CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback mCardListener = new CIInquiryTripByCardForEPeriodicalModel.InquiryTripByCardForEPeriodicalCallback() {
        @Override
        public void onInquiryTripByCardForEPeriodicalSuccess(String strMessageCode, String strDataMessage, CIInquiryTripByCardForEPeriodicalResp urInquiryResposne) {
            m_bIsShowPro = false;
            m_iPageNumberU = m_iPageNumberU + 1;

            if (urInquiryResposne.itineraryInfos != null) {
                // The check counts raw rows before filtering. A page of 10 rows with only 4
                // readable ones keeps paging on, while a page of 3 rows stops it.
                if (urInquiryResposne.itineraryInfos.size() < 5) {
                    //數量少於五個後,關閉Listener
                    RemoveRecycleViewListener();
                }

                if (urInquiryResposne.itineraryInfos.size() > 0) {
                    ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> lists = checkItineraryInfoCanRead(urInquiryResposne.itineraryInfos);
                    if (lists.size() > 0)
                        m_info.addAll(lists);
                }
            }
            m_adapter.notifyDataSetChanged();
        }

        @Override
        public void onInquiryTripByCardForEPeriodicalError(String strErrorCode, String strErrorMessage) {
            m_bIsShowPro = false;
            if (m_adapter != null)
                m_adapter.notifyDataSetChanged();

            if (strErrorCode.equals("-998")) {
                //查無下一筆Data
                RemoveRecycleViewListener();
            }
            // The warning dialog appears only when nothing has been loaded at all. Later page
            // failures clear the spinner without a message.
            if (m_info.size() > 0) {
                return;
            }

            showDialog(getString(R.string.warning), strErrorMessage, getString(R.string.confirm));

        }
    };
}
