/*
 * Card part of the personal discount page: asks the service for the member's co-branded card
 * information and shows the card holder, card number and the three mileage totals. The banner
 * list of the answer is handed to the host page through CallBack.setPromotionUrl. An error answer
 * shows the service's message. The question marks open CIPersonalDiscountInfoActivity with the
 * matching info (mileage, upgrade mileage, car transfer, lounge), and the car booking button opens
 * CIBookingCarActivity for the card holder.
 */
package ci.function.CoBrandedCard;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.CIInquiryCobrandedCardsInfoModel;
import ci.ws.Models.entities.CIInquiryCobrandedCardsInfoResp;
import ci.ws.Presenter.CIInquiryCobrandedCardsInfoPresenter;

public class CICoBrandedCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host page implements this to receive the answer's banner list; it is called only after a
     * successful answer that has a non-null Banner_Path, and only while the fragment is still
     * attached.
     */
    public interface CallBack {
        void setPromotionUrl(ArrayList<CIInquiryCobrandedCardsInfoResp.BannerPath> data);
    }

    private CallBack m_CallBack = null;

    private TextView m_tvName = null;
    private TextView m_tvCardNo = null;
    private TextView m_tvTotalMileage = null;
    private TextView m_tvUpgradeMileage = null;
    private TextView m_tvTicketMileage = null;
    private Button m_btnBookingCar = null;

    public void setCallBack(CallBack callBack) {
        m_CallBack = callBack;
    }

    /**
     * Both methods hide the progress dialog before anything else, so the dialog shown in
     * initialLayoutComponent is dismissed even when the fragment has been detached; the isAdded
     * checks that follow keep getString and the views from being used after detach.
     */
    private CIInquiryCobrandedCardsInfoModel.CallBack m_InquiryCallBack = new CIInquiryCobrandedCardsInfoModel.CallBack() {
        @Override
        public void onSuccess(String rt_code, String rt_msg, CIInquiryCobrandedCardsInfoResp resp) {
            hideProgressDialog();
            if (null == resp || !isAdded()) {
                return;
            }
            // The English name wins unless it is empty; for example, En_Name "" with a Chinese
            // name present shows the Chinese name.
            m_tvName.setText(TextUtils.isEmpty(resp.En_Name) ? resp.Ch_Name : resp.En_Name);
            m_tvCardNo.setText(resp.Card_Id);
            m_tvTotalMileage.setText(getString(R.string.cobranded_total_mileage, resp.Tot_Mileage));
            m_tvUpgradeMileage.setText(getString(R.string.cobranded_upgrade_mileage, resp.UG_Class_Mileage));
            m_tvTicketMileage.setText(getString(R.string.cobranded_ticket_mileage, resp.Ex_Ticket_Mileage));
            // The banner list goes only to a callback set through setCallBack before the answer
            // arrives; a callback set later never receives this answer.
            if (null != m_CallBack && null != resp.Banner_Path) {
                m_CallBack.setPromotionUrl(resp.Banner_Path);
            }
        }

        @Override
        public void onError(String rt_code, String rt_msg) {
            hideProgressDialog();
            // The dialog shows the service's rt_msg as given; when the fragment is no longer
            // attached the error is dropped silently.
            if (isAdded()) {
                showDialog(getString(R.string.warning), rt_msg);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_co_branded_card;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_tvName = (TextView) view.findViewById(R.id.tv_name);
        m_tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
        m_tvTotalMileage = (TextView) view.findViewById(R.id.tv_total_mileage);
        m_tvUpgradeMileage = (TextView) view.findViewById(R.id.tv_upgrade_mileage);
        m_tvTicketMileage = (TextView) view.findViewById(R.id.tv_ticket_mileage);
        m_btnBookingCar = (Button) view.findViewById(R.id.btn_booking_car);

        // The views are looked up first because the inquiry callbacks write into them; the dialog
        // shown here is hidden by whichever callback method runs.
        showProgressDialog();
        CIInquiryCobrandedCardsInfoPresenter.getInstance(m_InquiryCallBack).InquiryCobrandedCardsInfoFromWS();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
    }

    /**
     * m_btnBookingCar is null until initialLayoutComponent has run, so that method has to run
     * before this one.
     */
    @Override
    protected void setOnParameterAndListener(View view) {
        view.findViewById(R.id.iv_question_total_mileage).setOnClickListener(this);
        view.findViewById(R.id.iv_question_upgrade_mileage).setOnClickListener(this);
        view.findViewById(R.id.iv_question_booking_car).setOnClickListener(this);
        view.findViewById(R.id.iv_question_vip_room).setOnClickListener(this);
        m_btnBookingCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_booking_car) {
            Intent intent = new Intent(getActivity(), CIBookingCarActivity.class);
            // The name sent is whatever the name view shows at click time, so a click before the
            // answer arrives passes the layout's own text.
            intent.putExtra("Login_UserName", m_tvName.getText().toString());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            return;
        }
        // iInfo stays 0 for any id not listed below, and the 0 check then skips opening the info
        // page.
        int iInfo = 0;
        if (id == R.id.iv_question_total_mileage) {
            iInfo = CIPersonalDiscountInfoActivity.MODEL_QUESTION_INFO_1;
        } else if (id == R.id.iv_question_upgrade_mileage) {
            iInfo = CIPersonalDiscountInfoActivity.MODEL_QUESTION_INFO_2;
        } else if (id == R.id.iv_question_booking_car) {
            iInfo = CIPersonalDiscountInfoActivity.MODEL_QUESTION_INFO_3;
        } else if (id == R.id.iv_question_vip_room) {
            iInfo = CIPersonalDiscountInfoActivity.MODEL_QUESTION_INFO_4;
        }
        if (0 != iInfo) {
            Intent intent = new Intent(getActivity(), CIPersonalDiscountInfoActivity.class);
            intent.putExtra("Activity_data", iInfo);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_alpha_in, 0);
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
    public void onDestroy() {
        // Calls getInstance with a null callback in place of m_InquiryCallBack before the fragment
        // goes away.
        CIInquiryCobrandedCardsInfoPresenter.getInstance(null);
        super.onDestroy();
    }
}
