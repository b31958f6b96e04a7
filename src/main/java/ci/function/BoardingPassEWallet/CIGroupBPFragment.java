/*
 * Runs the group boarding-pass page by swapping a login form and a boarding-pass list in and out
 * of one content frame. On each show it makes fresh child fragments and asks the presenter for a
 * group request saved earlier. With none saved, it shows the login form; with one, it queries the
 * web service straight away. Whether the request comes from that saved copy or from the login
 * child's onRequestPass, it goes through the same web-service listener. A successful reply shows
 * the list, filters the reply into m_alBoardPass_Itinerary (which the list reads through a
 * parameter callback), saves both the filtered list and the request, and reveals the other-login
 * bar. Hiding the page cancels the call in flight and drops the cached reply and list.
 */
package ci.function.BoardingPassEWallet;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassRespItineraryList;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIBoardPassResp_PnrInfo;
import ci.ws.Models.entities.CIGroupBPReq;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.cores.object.GsonTool;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIGroupBPFragment extends BaseFragment {

    /**
     * Shared by every query this page starts, whether from the saved request, the login child or
     * loadBoardPassData. On success the list fragment is put in place before the data is filtered,
     * so it may ask for its data while the list is still being filled.
     */
    CIInquiryBoardPassListener m_BoardPassWSListener =new CIInquiryBoardPassListener() {
        @Override
        public void onSuccess(String code, String message, CIBoardPassResp resp) {
            // Kept so the list's loadData callback can tell that data already arrived and skip a
            // second query.
            m_BoardPassResp     = resp;
            setFragment(m_boardingPassListFragment);
            SetBoardPassDataToUIAndDB();
            // The other-login bar only shows once a result is on screen; tapping it hides the bar
            // again and brings back the login form.
            m_rlOtherLogin.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String code, String message) {
            showDialog(getString(R.string.warning), message);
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

    /**
     * The list fragment pulls its rows through this callback, so it always sees the current
     * contents of m_alBoardPass_Itinerary rather than a copy taken when it was created.
     */
    private CIBoardingPassListFragment.CIBoardingPassListParameter m_BoardingPassListParameter = new CIBoardingPassListFragment.CIBoardingPassListParameter(){

        @Override
        public ArrayList<CIBoardPassResp_Itinerary> GetListData() {
            return m_alBoardPass_Itinerary;
        }
    };

    private CIBoardingPassListFragment.CIBoardingPassListListener m_BoardingPassListListener = new CIBoardingPassListFragment.CIBoardingPassListListener()
    {
        @Override
        public void loadData() {

            //Data already received, no need to load again
            if ( null != m_BoardPassResp )
                return;

            loadBoardPassData();

        }
    };

    /**
     * The login child calls this only after its captcha check passed. The request is stored first
     * because SetBoardPassDataToUIAndDB later saves m_GroupReg as the request to reuse on the next
     * show.
     */
    private CIGroupBPLoginFragment.CIGroupBPLoginRequestListener m_GroupBPLoginRequestListner = new CIGroupBPLoginFragment.CIGroupBPLoginRequestListener() {
        @Override
        public void onRequestPass(CIGroupBPReq p_Req) {

            m_GroupReg  = p_Req ;

            CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryGroupBoardPassFromWSByPax(m_GroupReg);

        }
    };

    /**
     * Holds what uiSetParameterListener returns; nothing else in this class reads it.
     */
    private CIBoardingPassListFragment.CIBoardingPassListInterface m_BoardingPassListInterface = null;

    private FragmentManager                                     m_fragmentManager           = null;
    private CIBoardingPassListFragment                          m_boardingPassListFragment  = null;
    private CIGroupBPLoginFragment                              m_groupBPLoginFragment      = null;

    private RelativeLayout                                      m_rlBg                      = null;
    private FrameLayout                                         m_flContent                 = null;
    private RelativeLayout                                      m_rlOtherLogin              = null;
    private Button                                              m_btnOtherLogin             = null;

    private CIBoardPassResp                                     m_BoardPassResp             = null;
    private CIGroupBPReq                                        m_GroupReg                  = null;
    /**
     * Starts empty and is cleared on hide. loadBoardPassData may replace it with the list read
     * from the database, so it is never left null.
     */
    private ArrayList<CIBoardPassResp_Itinerary>                m_alBoardPass_Itinerary     = new ArrayList<CIBoardPassResp_Itinerary>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_group_boarding_pass;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {

        m_rlBg          = (RelativeLayout) view.findViewById(R.id.root);
        m_flContent     = (FrameLayout)     view.findViewById(R.id.fl_content);
        m_rlOtherLogin  = (RelativeLayout) view.findViewById(R.id.rl_otherlogin);
        m_btnOtherLogin = (Button)          view.findViewById(R.id.btn_add);
        // Reuses the login fragment made in onFragmentShow when there is one, and builds and wires
        // a new one only if it is null.
        m_btnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( null == m_groupBPLoginFragment ) {
                    m_groupBPLoginFragment = new CIGroupBPLoginFragment();
                    m_groupBPLoginFragment.setOnLoginRequestPassListener(m_GroupBPLoginRequestListner);
                }
                setFragment(m_groupBPLoginFragment);
                m_rlOtherLogin.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setOnParameterAndListener(View v) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View v, ViewScaleDef scaleDef) {
        scaleDef.selfAdjustAllView(m_rlBg);
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    /**
     * The manager given here is the one setFragment uses. onFragmentHide also checks it to decide
     * whether a call can be cancelled.
     */
    @Override
    protected void registerFragment(FragmentManager p_FragmentManager) {
        m_fragmentManager       = p_FragmentManager;
    }

    @Override
    protected boolean bOtherHandleMessage(Message p_Message) {
        return false;
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // New child fragments on every show mean a list fragment from an earlier visit, which
        // onFragmentHide set to null, is never reused.
        m_groupBPLoginFragment = new CIGroupBPLoginFragment();
        m_groupBPLoginFragment.setOnLoginRequestPassListener(m_GroupBPLoginRequestListner);

        m_boardingPassListFragment = new CIBoardingPassListFragment();
        m_BoardingPassListInterface = m_boardingPassListFragment
                .uiSetParameterListener(m_BoardingPassListParameter, m_BoardingPassListListener);

        // A non-null request here is one saved by SetBoardPassDataToUIAndDB or by the login child
        // on an earlier success, so the user does not have to log in again.
        m_GroupReg                      = CIInquiryBoardPassPresenter.getInstance(null).InquiryGroupBoardPassRequestFromDB();

        if ( null == m_GroupReg ){
            setFragment(m_groupBPLoginFragment);
        }
        else
        {
            CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryGroupBoardPassFromWSByPax(m_GroupReg);
        }
    }

    /**
     * Each call replaces whatever sits in the content frame. commitAllowingStateLoss lets the swap
     * run from a web-service callback even after the activity has saved its state, which a plain
     * commit would reject with an exception.
     */
    private void setFragment(Fragment p_fragment) {
        FragmentTransaction fragmentTransaction = m_fragmentManager.beginTransaction();
        fragmentTransaction.replace(m_flContent.getId(), p_fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();

        // The manager is only set once registerFragment has run, and cancelling is only attempted
        // after that.
        if ( m_fragmentManager != null ) {

            CancelWSReq();
        }

        m_BoardPassResp             = null;
        m_alBoardPass_Itinerary.clear();

        m_boardingPassListFragment  = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_rlBg != null) {
            m_rlBg.setBackgroundResource(R.drawable.bg_world_map);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the map bitmap while the page is not visible; onResume sets it again. Other
        // background types are left as they are.
        if (m_rlBg != null && m_rlBg.getBackground() instanceof BitmapDrawable) {
            m_rlBg.setBackground(null);
        }
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CIInquiryBoardPassPresenter.getInstance(null);
    }

    /**
     * Called only through the list's loadData, and only while no reply is cached. Offline it falls
     * back to the saved list. If nothing is saved it warns and puts in an empty list so later code
     * never finds null. Online it sends the stored m_GroupReg again.
     */
    private void loadBoardPassData() {

        if(null != m_alBoardPass_Itinerary && m_alBoardPass_Itinerary.size() > 0)
            return;

        if(!AppInfo.getInstance(getActivity()).bIsNetworkAvailable()) {
            m_alBoardPass_Itinerary = CIInquiryBoardPassPresenter.getInstance(null).InquiryGroupBoardPassFromDB();
            if(null == m_alBoardPass_Itinerary){
                showDialog(getString(R.string.warning), getString(R.string.no_match_data), getString(R.string.confirm));
                m_alBoardPass_Itinerary = new ArrayList<CIBoardPassResp_Itinerary>();
            }
        }
        else {
            CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryGroupBoardPassFromWSByPax(m_GroupReg);
        }
    }

    /**
     * Keeps an itinerary only when its PNR has rt_code "000", the PNR has itineraries, the
     * itinerary has passengers, and at least one passenger has Is_Display_Boarding_Pass "Y".
     * Passengers without "Y" are removed from the itinerary object itself. Example: under a "000"
     * PNR, itinerary A with flags Y,N,Y is kept with two passengers, and the next itinerary B with
     * flags N,N is dropped.
     */
    private void SetBoardPassDataToUIAndDB() {

        CIBoardPassRespItineraryList resList    = new CIBoardPassRespItineraryList();
        boolean                      bIsOK      = false;
        m_alBoardPass_Itinerary.clear();

        for(int i = 0; i < m_BoardPassResp.Pnr_Info.size(); i++) {

            CIBoardPassResp_PnrInfo pnr = m_BoardPassResp.Pnr_Info.get(i);

            // Resets the flag for each PNR, so a rejected PNR does not affect the ones that come
            // after it.
            bIsOK = pnr.rt_code.equals("000");

            if ( true == bIsOK )
            {
                if (null == pnr.Itinerary || pnr.Itinerary.size() <= 0)
                    bIsOK = false;
            }
            if ( true == bIsOK ) {
                for(int j = 0; j < pnr.Itinerary.size(); j++) {

                    CIBoardPassResp_Itinerary itinerary = pnr.Itinerary.get(j);
                    if(null == itinerary.Pax_Info || itinerary.Pax_Info.size() <= 0)
                        bIsOK = false;

                    if ( true == bIsOK ) {
                        ArrayList<CIBoardPassResp_PaxInfo>  paxinfo             = new ArrayList<CIBoardPassResp_PaxInfo>();
                        for (int k = 0; k < itinerary.Pax_Info.size(); k++) {
                            if (itinerary.Pax_Info.get(k).Is_Display_Boarding_Pass.equals("Y")) {
                                paxinfo.add(itinerary.Pax_Info.get(k));}
                        }

                        if (paxinfo.size() == 0)
                            bIsOK   = false;
                        else
                            itinerary.Pax_Info  = paxinfo;
                    }

                    if ( true == bIsOK ) {
                        m_alBoardPass_Itinerary.add(itinerary);
                        resList.add(itinerary);
                    }

                }
            }

        }//for(int i = 0; i < m_BoardPassResp.Pnr_Info.size(); i++)

        // Saves only the filtered itineraries, as JSON, so an offline load in loadBoardPassData
        // shows the same rows as the online view.
        CIInquiryBoardPassDBEntity  listDBEntity = new CIInquiryBoardPassDBEntity();
        listDBEntity.respResult  = GsonTool.toJson(resList);
        CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).saveGroupBoardPassDataToDB(listDBEntity);

        // Saves the request that produced this result, so onFragmentShow can query again without
        // the login form.
        CIInquiryBoardPassDBEntity  reqDBEntity = new CIInquiryBoardPassDBEntity();
        reqDBEntity.respResult                  = GsonTool.toJson(m_GroupReg);
        CIInquiryBoardPassPresenter.getInstance(null).saveGroupBoardPassRequestToDB(reqDBEntity);
    }

    /**
     * Goes through the presenter instance tied to this page's listener, the same one each query
     * here was sent with.
     */
    private void CancelWSReq() {
        CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).interrupt();
    }
}
