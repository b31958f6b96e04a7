/*
 * Builds a round-trip car booking form from two CIBookingCarSingleFragment children, an outbound
 * one in OUT mode and a return one in BOTHBACK mode, plus one shared member-number field. It
 * merges their input into a single CIInquiryCTBCBookingReq. The outbound child only reports
 * through a CallBack, which pushes its chosen date to the return child as a minimum date and asks
 * it to clear its text. The return child only queries outbound state through a ReturnCallBack.
 * Children are created in initialLayoutComponent and attached in registerFragment; a posted
 * runnable then hides each child's own member row and locks the shared field to the logged-in card
 * number.
 */
package ci.function.CoBrandedCard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIMemberNoTextFieldFragment;
import ci.ui.TextField.CITimeTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInquiryCTBCBookingReq;
import ci.ws.Models.entities.CITripListResp_Itinerary;

import com.miletra.mobile30.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CIBookingCarBothFragment extends BaseFragment
{
    /**
     * The outbound child's departure values fill the Dep fields of the merged request; the return
     * child's fill the Arr fields.
     */
    private CIBookingCarSingleFragment m_bookingCarOutFragment  =   null;
    private CIBookingCarSingleFragment m_bookingCarBackFragment =   null;

    private FrameLayout m_MemberIdFlayout;
    private FrameLayout m_OutContentFlayout;
    private FrameLayout m_BackContentFlayout;

    private CITextFieldFragment m_MemberIdFragment;


    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_cobranded_card_booking_car_both_view;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater layoutInflater, View view)
    {
        m_MemberIdFlayout           =   view.findViewById(R.id.flayout_member_id);
        m_OutContentFlayout         =   view.findViewById(R.id.flayout_out_content);
        m_BackContentFlayout        =   view.findViewById(R.id.flayout_back_content);

        // The outbound child gets only a CallBack, and the return child gets only a
        // ReturnCallBack, so data flows outbound to return through this fragment.
        m_bookingCarOutFragment  =   new CIBookingCarSingleFragment();
        m_bookingCarOutFragment.m_mode  =   CIBookingCarSingleFragment.EMode.OUT;
        m_bookingCarOutFragment.setCallBack(listener,null);
        m_bookingCarBackFragment =   new CIBookingCarSingleFragment();
        m_bookingCarBackFragment.m_mode  =   CIBookingCarSingleFragment.EMode.BOTHBACK;
        m_bookingCarBackFragment.setCallBack(null,returnCallBack);

        m_MemberIdFragment      =   CIMemberNoTextFieldFragment.newInstance(getString(R.string.cobranded_personal_discount_booking_car_member_id));

        // Deferred by posting rather than run here, because at this point the children have not
        // been attached yet and the member rows it hides do not exist.
        view.findViewById(R.id.root).post(runInitData);

        // Without arguments both children are left with no itinerary, but the rest of the setup
        // above has already run.
        Bundle bundle   =   getArguments();
        if(bundle == null)
            return;
        // Each leg is forwarded only when present, and each child receives only its own leg under
        // the same key it was given here.
        if(bundle.getSerializable("BUNDLE_INFO_OUT") != null)
        {
            Bundle infoBundle   =   new Bundle();
            infoBundle.putSerializable("BUNDLE_INFO_OUT",(CITripListResp_Itinerary) bundle.getSerializable("BUNDLE_INFO_OUT"));
            m_bookingCarOutFragment.setArguments(infoBundle);
        }

        if(bundle.getSerializable("BUNDLE_INFO_BACK") != null)
        {
            Bundle infoBundle   =   new Bundle();
            infoBundle.putSerializable("BUNDLE_INFO_BACK",(CITripListResp_Itinerary) bundle.getSerializable("BUNDLE_INFO_BACK"));
            m_bookingCarBackFragment.setArguments(infoBundle);
        }
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View containerView, ViewScaleDef scaleDef)
    {
        ((LinearLayout.LayoutParams) containerView.findViewById(R.id.rl_member_id).getLayoutParams()).height   =   scaleDef.getLayoutHeight(75.0);
        scaleDef.selfAdjustSameScaleView(containerView.findViewById(R.id.iv_member_id_icon),24.0,24.0);
        ((RelativeLayout.LayoutParams) containerView.findViewById(R.id.flayout_member_id).getLayoutParams()).rightMargin  =   scaleDef.getLayoutWidth(29.7);

        ((LinearLayout.LayoutParams) containerView.findViewById(R.id.rl_out_title).getLayoutParams() ).height     =   scaleDef.getLayoutHeight(39.3);
        ((RelativeLayout.LayoutParams) containerView.findViewById(R.id.tv_out_title).getLayoutParams() ).leftMargin  = scaleDef.getLayoutWidth(16.3);
        ((RelativeLayout.LayoutParams) containerView.findViewById(R.id.tv_out_title).getLayoutParams() ).rightMargin  = scaleDef.getLayoutWidth(16.3);

        ((LinearLayout.LayoutParams) containerView.findViewById(R.id.rl_back_title).getLayoutParams() ).height     =   scaleDef.getLayoutHeight(39.3);
        ((RelativeLayout.LayoutParams) containerView.findViewById(R.id.tv_back_title).getLayoutParams() ).leftMargin  = scaleDef.getLayoutWidth(16.3);
        ((RelativeLayout.LayoutParams) containerView.findViewById(R.id.tv_back_title).getLayoutParams() ).rightMargin  = scaleDef.getLayoutWidth(16.3);
    }

    @Override
    protected void registerFragment(FragmentManager fm)
    {
        // Each container's content is replaced, so running this again swaps in the current
        // instances instead of stacking duplicates; tags come from each fragment's toString.
        FragmentTransaction ft  =   fm.beginTransaction();
        ft.replace(m_MemberIdFlayout.getId(),m_MemberIdFragment, m_MemberIdFragment.toString());
        ft.replace(m_OutContentFlayout.getId(),m_bookingCarOutFragment, m_bookingCarOutFragment.toString());
        ft.replace(m_BackContentFlayout.getId(),m_bookingCarBackFragment, m_bookingCarBackFragment.toString());
        // Allows committing after state is saved, at the cost that this change can be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    /**
     * Checks in order outbound, return, then member number, and stops at the first part that is
     * incomplete.
     */
    public boolean isAllFillIn()
    {
        if(!m_bookingCarOutFragment.isAllFillIn())
            return false;
        if(!m_bookingCarBackFragment.isAllFillIn())
            return false;
        if(TextUtils.isEmpty(m_MemberIdFragment.getText()))
            return false;
        return true;
    }

    /**
     * Both children fill their Dep fields. The return child's Dep values are remapped to Arr
     * fields, so its airportCodeDep becomes airportCodeArr and its flightTimeDep becomes
     * flightTimeArr.
     */
    public CIInquiryCTBCBookingReq getBookingInfo()
    {
        CIInquiryCTBCBookingReq bookingInfo =   new CIInquiryCTBCBookingReq();
        bookingInfo.memberSeq   =   m_MemberIdFragment.getText();

        CIInquiryCTBCBookingReq newBookingInfo  =   m_bookingCarOutFragment.getBookingInfo();
        bookingInfo.airportCodeDep  =   newBookingInfo.airportCodeDep;
        bookingInfo.terminalNoDep   =   newBookingInfo.terminalNoDep;
        bookingInfo.flightInfoDescDe=   newBookingInfo.flightInfoDescDe;
        bookingInfo.flightDateDep   =   newBookingInfo.flightDateDep;
        bookingInfo.flightTimeDep   =   newBookingInfo.flightTimeDep;

        newBookingInfo  =   m_bookingCarBackFragment.getBookingInfo();
        bookingInfo.airportCodeArr  =   newBookingInfo.airportCodeDep;
        bookingInfo.terminalNoArr   =   newBookingInfo.terminalNoDep;
        bookingInfo.flightInfoDescArr=  newBookingInfo.flightInfoDescDe;
        bookingInfo.flightDateArr   =   newBookingInfo.flightDateDep;
        bookingInfo.flightTimeArr   =   newBookingInfo.flightTimeDep;

        return bookingInfo;
    }



    private CIBookingCarSingleFragment.CallBack listener    =   new CIBookingCarSingleFragment.CallBack()
    {
        @Override
        public void setMinDate(String date) {

            // Parses a year-month-day text with the default time zone. The result is midnight of
            // that day in milliseconds once passed to setMinDate.
            SimpleDateFormat sdf    =   new SimpleDateFormat("yyyy-MM-dd");
            Date    d   =   new Date();

            try
            {
                // If parsing fails, d keeps the current time, so the return child's minimum date
                // falls back to now.
                d  =   sdf.parse(date);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            m_bookingCarBackFragment.setMinDate(d.getTime());
        }

        @Override
        public void clearTextField(boolean needToClear)
        {
            // Passes the outbound child's flag straight through, so a change on the outbound leg
            // can reset the return leg's fields.
            m_bookingCarBackFragment.clearText(needToClear);
        }
    };

    private CIBookingCarSingleFragment.ReturnCallBack   returnCallBack  =   new CIBookingCarSingleFragment.ReturnCallBack()
    {
        @Override
        public boolean isSameDate()
        {
            // Compares the raw texts of the two date fields, so the dates only count as the same
            // when both strings match exactly.
            return TextUtils.equals(m_bookingCarOutFragment.m_DateFragment.getText(),m_bookingCarBackFragment.m_DateFragment.getText());
        }

        @Override
        public void setTime()
        {
            // Both time fields are cast to CITimeTextFieldFragment to turn their texts into Date
            // values for comparison.
            Date timeOut    =   ((CITimeTextFieldFragment) m_bookingCarOutFragment.m_TimeFragment).getTime(m_bookingCarOutFragment.m_TimeFragment.getText());
            Date timeBack    =  ((CITimeTextFieldFragment) m_bookingCarBackFragment.m_TimeFragment).getTime(m_bookingCarBackFragment.m_TimeFragment.getText());

            // Raises the return time to the outbound time when the outbound is later. For example,
            // outbound 14:00 and return 09:00 sets the return to 14:00; equal times are left
            // unchanged.
            if(timeOut.after(timeBack))
                m_bookingCarBackFragment.m_TimeFragment.setText(m_bookingCarOutFragment.m_TimeFragment.getText());
        }

        @Override
        public String getDepartAirportIAIT()
        {
            // Lets the return child read the outbound airport field's getIAIT value.
            return m_bookingCarOutFragment.m_AirportFragment.getIAIT();
        }
    };

    private Runnable runInitData=   new Runnable() {
        @Override
        public void run() {
            // Each child's own member row is hidden because this fragment shows one shared member
            // field for both legs.
            m_bookingCarOutFragment.m_MemberIdRlayout.setVisibility(View.GONE);
            m_bookingCarBackFragment.m_MemberIdRlayout.setVisibility(View.GONE);
            // The shared field is filled with the logged-in card number and locked, so
            // isAllFillIn's member check depends on that stored number.
            m_MemberIdFragment.setText(CIApplication.getLoginInfo().GetUserMemberCardNo());
            m_MemberIdFragment.setLock(true);
        }
    };
}
