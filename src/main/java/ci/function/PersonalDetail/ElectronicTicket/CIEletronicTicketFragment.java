/*
 * Shows the signed-in member's electronic tickets as a list, or a no-ticket message. When the page
 * is set up, the list gets a vertical layout manager and the ticket-status presenter is asked for
 * the tickets; a success goes to initTicketInfo and an error to updateTicketError. initTicketInfo
 * keeps the ticket list and builds a CIEletronicTicketAdapter with a listener that opens the
 * detail screen for the chosen index of that list. The arrow toggles a fold flag that is pushed to
 * the adapter and turns the arrow to match.
 */
package ci.function.PersonalDetail.ElectronicTicket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.CIInquiryMemberTicketStatusModel;
import ci.ws.Models.entities.CIInquiryMemberTicketStatusResp;
import ci.ws.Presenter.CIInquiryMemberTicketStatusPresenter;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIEletronicTicketFragment extends BaseFragment implements View.OnClickListener {
    private ImageView m_ivArrow = null;
    private RecyclerView m_rlvTicketlist = null;
    private TextView m_tvNoTicket = null;
    /**
     * Tickets from the last non-empty answer; the item listener reads it by index, so it is set in
     * the same step as the adapter.
     */
    private ArrayList<CIInquiryMemberTicketStatusResp.RtData> m_TicketInfo = null;
    private CIEletronicTicketAdapter m_adapter = null;
    /**
     * Fold state toggled by the arrow and handed to the adapter; it starts folded.
     */
    private Boolean m_IsUnfold = false;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_eletronic_ticket;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(FragmentManager fragment) {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
        m_tvNoTicket = (TextView) rootView.findViewById(R.id.tv_no_eletronic);
        m_rlvTicketlist = (RecyclerView) rootView.findViewById(R.id.rlv_ticketlist);
        m_ivArrow = (ImageView)rootView.findViewById(R.id.iv_arrow);
        m_ivArrow.setOnClickListener(this);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef _vScaleDef) {
        // Scales the whole layout first, then sets the arrow to 23.5 by 23.5 scaled units and
        // sizes the no-ticket text.
        _vScaleDef.selfAdjustAllView(rootView.findViewById(R.id.root));
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) m_ivArrow.getLayoutParams();
        arrowParams.width = _vScaleDef.getLayoutWidth(23.5);
        arrowParams.height = _vScaleDef.getLayoutHeight(23.5);
        arrowParams.topMargin = _vScaleDef.getLayoutHeight(1);
        _vScaleDef.setTextSize(20, m_tvNoTicket);

        LinearLayout.LayoutParams noticketParams =(LinearLayout.LayoutParams) m_tvNoTicket.getLayoutParams();
        noticketParams.topMargin = _vScaleDef.getLayoutHeight(28);
        noticketParams.topMargin = _vScaleDef.getLayoutHeight(28);
    }

    @Override
    protected void setOnParameterAndListener(View rootView) {
        m_rlvTicketlist.setLayoutManager(new LinearLayoutManager(getContext()));
        // The member's tickets are asked for when the page is set up; the answer fills the list.
        CIInquiryMemberTicketStatusPresenter.getInstance(new CIInquiryMemberTicketStatusModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, CIInquiryMemberTicketStatusResp resp) {
                initTicketInfo(resp);
            }

            @Override
            public void onError(String code, String msg) {
                updateTicketError();
            }
        }).InquiryMemberTicketStatusWS();
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    /**
     * Opens the detail screen for the ticket at index choose, passed as a Serializable under the
     * key Activity_data, then plays the right-in and left-out slide animations.
     */
    private final CIEletronicTicketAdapter.onRecyclerViewAdapterListener m_onRecyclerViewAdapterListener = (int choose) -> {
        Intent intent = new Intent(getActivity(), CIElectronicTicketDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Activity_data", m_TicketInfo.get(choose));
        intent.putExtras(bundle);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    };

    public void initTicketInfo(CIInquiryMemberTicketStatusResp info) {
        // A null answer or an empty rt_data counts as no tickets and shows the same state as an
        // error.
        if (info == null || info.rt_data.size() <= 0) {
            updateTicketError();
        } else {
            m_rlvTicketlist.setVisibility(View.VISIBLE);
            m_ivArrow.setVisibility(View.VISIBLE);
            m_tvNoTicket.setVisibility(View.GONE);
            m_TicketInfo = info.rt_data;
            // A new adapter is built for each answer and given the listener that reads
            // m_TicketInfo.
            m_adapter = new CIEletronicTicketAdapter(getContext(), info.rt_data, m_onRecyclerViewAdapterListener);
            m_rlvTicketlist.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows only the no-ticket message, with both the list and the arrow hidden.
     */
    public void updateTicketError() {
        m_tvNoTicket.setVisibility(View.VISIBLE);
        m_ivArrow.setVisibility(View.GONE);
        m_rlvTicketlist.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_arrow) {
                // Flips the flag and hands it to the adapter; the pivot is put at the arrow's
                // centre so the rotation turns it in place.
                m_IsUnfold = !m_IsUnfold;
                m_adapter.changeVisible(m_IsUnfold);
                m_ivArrow.setPivotX(m_ivArrow.getWidth() / 2);
                m_ivArrow.setPivotY(m_ivArrow.getHeight() / 2);
            // Unfolded turns the arrow to 270 degrees and folded to 90; e.g. the first tap from
            // the folded start gives 270.
            if (m_IsUnfold) {
                m_ivArrow.setRotation(270);
            } else {
                m_ivArrow.setRotation(90);
            }
        }
    }

}
