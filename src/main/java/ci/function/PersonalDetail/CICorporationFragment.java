/*
 * Shows one company card as a single page of the card pager built by CIPersonalListFragment.
 * initialLayoutComponent reads the page position from the arguments, maps it to an entry in the
 * parent's static corporate card list, binds the views and fills them through refreshCardData. The
 * flight date, station names, holder name, service code and PNR come from that entry and from the
 * shared card entity. Tapping the QR code block passes a blurred screenshot and the card's values
 * to CIPersonalQRCodeActivity.
 */
package ci.function.PersonalDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;
import ci.ws.Models.entities.CICmpInfoEntity;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;

import com.miletra.mobile30.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CICorporationFragment extends BaseFragment implements View.OnClickListener {

    // ---------------------------------------------------------------------------------------------
    // Components
    // ---------------------------------------------------------------------------------------------
    private RelativeLayout m_rlCard = null;
    /**
     * Card number and company name, drawn over the card image inside m_rlCard.
     */
    private TextView m_tvCardData_cardno = null;
    private TextView m_tvCardData_cardname = null;

    private TabLayout m_tabLayout;
    /**
     * Kept in a field so onDestroyView can detach the same mediator that initialLayoutComponent
     * attached.
     */
    private TabLayoutMediator m_tabMediator = null;

    private TextView m_tvAirLiner = null;
    private TextView m_tvFrom = null;
    private TextView m_tvTo = null;

    private TextView m_tvName = null;
    private TextView m_tvCard = null;
    private TextView m_tvNumber = null;

    private LinearLayout m_llQrcode = null;

    // ---------------------------------------------------------------------------------------------
    // Variable
    // ---------------------------------------------------------------------------------------------
    private CICmpInfoEntity m_ciCmpInfo = null;

    // ---------------------------------------------------------------------------------------------
    // Method
    // ---------------------------------------------------------------------------------------------
    @Override
    protected void initialLayoutComponent(LayoutInflater layoutInflater, View view) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Position of this page in the parent ViewPager2, as set by the adapter's
            // createFragment.
            int INT_PAGE_POSITION = arguments.getInt(CIPersonalListFragment.DEF_PAGE_POSITION);

            // When VIP cards exist, page 0 is the personal card and page 1 the VIP card, so
            // company pages begin at 2; otherwise they begin at 1.
            if (CIPersonalListFragment.m_vipCards != null) {
                if (INT_PAGE_POSITION > 1 &&
                        CIPersonalListFragment.m_corporateCards != null &&
                        CIPersonalListFragment.m_corporateCards.getCmpInfoList() != null) {
                    // Turns the page position into a list index: with 3 company entries, pages 2,
                    // 3 and 4 map to indices 0, 1 and 2.
                    INT_PAGE_POSITION -= 2;
                    // An index past the list end leaves m_ciCmpInfo null, and refreshCardData then
                    // fills nothing.
                    if (INT_PAGE_POSITION < CIPersonalListFragment.m_corporateCards.getCmpInfoList().size()) {
                        m_ciCmpInfo = CIPersonalListFragment.m_corporateCards.getCmpInfoList().get(INT_PAGE_POSITION);
                    }
                }
            } else {
                if (CIPersonalListFragment.m_corporateCards != null &&
                        CIPersonalListFragment.m_corporateCards.getCmpInfoList() != null &&
                        INT_PAGE_POSITION <= CIPersonalListFragment.m_corporateCards.getCmpInfoList().size()) {
                    // Without VIP cards the offset is 1: with 3 entries, page 3 passes the <= size
                    // check and reads index 2.
                    m_ciCmpInfo = CIPersonalListFragment.m_corporateCards.getCmpInfoList().get(INT_PAGE_POSITION - 1);
                }
            }

        }

        m_rlCard = view.findViewById(R.id.rl_dynasty_flyer_card);
        m_tvCardData_cardno = view.findViewById(R.id.tv_card_no);
        m_tvCardData_cardname = view.findViewById(R.id.tv_card_name);

        m_llQrcode = view.findViewById(R.id.ll_qrcode);
        // onClick opens the QR code screen only for this view's id.
        m_llQrcode.setOnClickListener(this);

        m_tabLayout = view.findViewById(R.id.tab_layout);
        // Each page ties its own TabLayout to the parent's shared pager, so the tabs follow that
        // pager's page count and current page; the empty strategy sets no tab text.
        m_tabMediator = new TabLayoutMediator(m_tabLayout, CIPersonalListFragment.m_viewPager, (tab, position) -> {});
        m_tabMediator.attach();

        m_tvAirLiner = view.findViewById(R.id.tv_airliner);
        m_tvFrom = view.findViewById(R.id.tv_from);
        m_tvTo = view.findViewById(R.id.tv_to);

        m_tvName = view.findViewById(R.id.tv_name_value);
        m_tvCard = view.findViewById(R.id.tv_card_value);
        m_tvNumber = view.findViewById(R.id.tv_number_value);

        // Runs after all views are found, because it writes to them.
        refreshCardData();

    }

    /**
     * Copies the selected company entry into the views; the holder name comes from the shared
     * corporate card entity, not from the entry.
     */
    private void refreshCardData() {

        CICmpInfoEntity ciCmpInfoEntity = this.m_ciCmpInfo;
        // With no entry for this page, the views keep their layout defaults.
        if (ciCmpInfoEntity == null) return;

        m_tvCardData_cardname.setText(this.m_ciCmpInfo.getCorpnm());
        m_tvCardData_cardno.setText(this.m_ciCmpInfo.getCmpNo());

        // Flight date and flight number joined by a space, for example a normalised date, then "
        // ", then the flight number.
        String airliner = getDateByFormat(this.m_ciCmpInfo.getFltdt()) + " " + this.m_ciCmpInfo.getFltno();
        m_tvAirLiner.setText(airliner);

        m_tvFrom.setText(getDescNameByStationCode(this.m_ciCmpInfo.getDep()));
        m_tvTo.setText(getDescNameByStationCode(this.m_ciCmpInfo.getArv()));

        // Reads the name from the parent's static entity, which is non-null here because
        // m_ciCmpInfo could only be taken from it.
        String name = CIPersonalListFragment.m_corporateCards.getFirstName() + " " + CIPersonalListFragment.m_corporateCards.getLastName();
        m_tvName.setText(name);
        m_tvCard.setText(this.m_ciCmpInfo.getServCode());
        m_tvNumber.setText(this.m_ciCmpInfo.getPnr());

    }

    /**
     * Looks up a station's localised name by IATA code through the flight station presenter's
     * time-table instance, returning an empty string when the code is unknown or the name is
     * empty.
     */
    private String getDescNameByStationCode(String stationCode) {

        CIFlightStationEntity stationInfoEntity = CIInquiryFlightStationPresenter.getInstance(null,
                CIInquiryFlightStationPresenter.ESource.TimeTable).getStationInfoByIATA(stationCode);

        if (stationInfoEntity != null && !TextUtils.isEmpty(stationInfoEntity.localization_name)) {
            return stationInfoEntity.localization_name;
        }
        return "";
    }

    /**
     * Scales margins, paddings, sizes and text sizes from design units through ViewScaleDef; it
     * reads m_rlCard, m_tabLayout, m_llQrcode and the text view fields, so initialLayoutComponent
     * must have set them first.
     */
    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {

        RelativeLayout rlayout = view.findViewById(R.id.rlayout);
        rlayout.setPadding(viewScaleDef.getLayoutWidth(10),
                viewScaleDef.getLayoutHeight(20),
                viewScaleDef.getLayoutWidth(10),
                0);

        // region 卡片上方張圖
        RelativeLayout.LayoutParams rlayoutParams = (RelativeLayout.LayoutParams) m_rlCard.getLayoutParams();
        rlayoutParams.rightMargin = viewScaleDef.getLayoutWidth(10);
        rlayoutParams.leftMargin = viewScaleDef.getLayoutWidth(10);

        // 卡的名字
        RelativeLayout.LayoutParams tv_card_nameParams = (RelativeLayout.LayoutParams) m_tvCardData_cardname.getLayoutParams();
        tv_card_nameParams.topMargin = viewScaleDef.getLayoutHeight(55);
        tv_card_nameParams.leftMargin = viewScaleDef.getLayoutWidth(22);
        viewScaleDef.setTextSize(13, m_tvCardData_cardname);

        RelativeLayout.LayoutParams tv_card_noParams = (RelativeLayout.LayoutParams) m_tvCardData_cardno.getLayoutParams();
        tv_card_noParams.topMargin = viewScaleDef.getLayoutHeight(95);
        tv_card_noParams.leftMargin = viewScaleDef.getLayoutWidth(22);
        viewScaleDef.setTextSize(18, m_tvCardData_cardno);

        // endregion
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) m_tabLayout.getLayoutParams();
        tabParams.topMargin = viewScaleDef.getLayoutHeight(10);

        RelativeLayout rl_date_and_qrcodeParams = view.findViewById(R.id.rl_date_and_qrcode);
        rl_date_and_qrcodeParams.setPadding(viewScaleDef.getLayoutWidth(10),
                0,
                viewScaleDef.getLayoutWidth(10),
                0);

        RelativeLayout.LayoutParams rl_date_and_qrcodeLayoutParams = (RelativeLayout.LayoutParams) rl_date_and_qrcodeParams.getLayoutParams();
        // Fractional design units are accepted, here 20.90 of height.
        rl_date_and_qrcodeLayoutParams.topMargin = viewScaleDef.getLayoutHeight(20.90);

        View ll_date = view.findViewById(R.id.ll_date);
        RelativeLayout.LayoutParams ll_dateLayoutParams = (RelativeLayout.LayoutParams) ll_date.getLayoutParams();
        ll_dateLayoutParams.width = viewScaleDef.getLayoutWidth(190);

        RelativeLayout.LayoutParams qrcodeParams = (RelativeLayout.LayoutParams) m_llQrcode.getLayoutParams();
        qrcodeParams.height = viewScaleDef.getLayoutHeight(40);
        qrcodeParams.width = viewScaleDef.getLayoutWidth(120);
        qrcodeParams.leftMargin = viewScaleDef.getLayoutWidth(10);
        m_llQrcode.setPadding(viewScaleDef.getLayoutWidth(9.70),
                0,
                viewScaleDef.getLayoutWidth(10),
                0);

        TextView tv_qrcode = view.findViewById(R.id.tv_qrcode);
        tv_qrcode.setMinHeight(viewScaleDef.getLayoutHeight(19.3));
        viewScaleDef.setTextSize(16, tv_qrcode);

        LinearLayout.LayoutParams tv_qrcodeParams = (LinearLayout.LayoutParams) tv_qrcode.getLayoutParams();
        tv_qrcodeParams.leftMargin = viewScaleDef.getLayoutWidth(6.30);

        //region 依比例縮放
        viewScaleDef.selfAdjustSameScaleView(m_rlCard, 320, 200.80);
        // The card container and its image get the same 320 by 200.80 scaling so the image fills
        // the card.
        viewScaleDef.selfAdjustSameScaleView(view.findViewById(R.id.iv_card), 320, 200.80);
        viewScaleDef.selfAdjustSameScaleView(view.findViewById(R.id.iv_qrcode), 24, 24);
        //endregion

        // region head
        viewScaleDef.setPadding(view.findViewById(R.id.rl_head),
                20,
                0,
                0,
                0);
        // endregion

        // region trip_card
        viewScaleDef.setPadding(view.findViewById(R.id.rl_trip_card),
                0,
                15,
                0,
                15);
        // endregion

        // region body
        viewScaleDef.setPadding(view.findViewById(R.id.ll_body),
                20,
                0,
                20,
                20);

        viewScaleDef.setPadding(view.findViewById(R.id.rl_name),
                0,
                15,
                0,
                15);

        viewScaleDef.setPadding(view.findViewById(R.id.rl_card),
                0,
                15,
                0,
                15);

        viewScaleDef.setPadding(view.findViewById(R.id.rl_number),
                0,
                15,
                0,
                15);

        // endregion

        // region trip_card Airliner
        viewScaleDef.setTextSize(14, m_tvAirLiner);
        RelativeLayout.LayoutParams tv_airlineParams = (RelativeLayout.LayoutParams) m_tvAirLiner.getLayoutParams();
        tv_airlineParams.bottomMargin = viewScaleDef.getLayoutHeight(5);

        viewScaleDef.setTextSize(22, m_tvFrom);
        viewScaleDef.setTextSize(22, m_tvTo);

        LinearLayout.LayoutParams ivFlightParams = (LinearLayout.LayoutParams) view.findViewById(R.id.iv_flight).getLayoutParams();
        ivFlightParams.height = viewScaleDef.getLayoutHeight(21);
        // Width also uses the height scale, so the flight icon stays square at 21 by 21 units.
        ivFlightParams.width = viewScaleDef.getLayoutHeight(21);
        // endregion

        // region 第三區
        viewScaleDef.setTextSize(16, (TextView) view.findViewById(R.id.tv_name));
        viewScaleDef.setTextSize(16, m_tvName);

        viewScaleDef.setTextSize(16, (TextView) view.findViewById(R.id.tv_card));
        viewScaleDef.setTextSize(16, m_tvCard);

        viewScaleDef.setTextSize(16, (TextView) view.findViewById(R.id.tv_number));
        viewScaleDef.setTextSize(16, m_tvNumber);

        // endregion

        // region Tips
        TextView tv_tips1 = view.findViewById(R.id.tv_tips1);

        LinearLayout.LayoutParams tv_tips1Parsms = (LinearLayout.LayoutParams) tv_tips1.getLayoutParams();
        tv_tips1Parsms.topMargin = viewScaleDef.getLayoutHeight(15);

        viewScaleDef.setTextSize(16, tv_tips1);

        TextView tv_tips2 = view.findViewById(R.id.tv_tips2);

        LinearLayout.LayoutParams tv_tips2Parsms = (LinearLayout.LayoutParams) tv_tips2.getLayoutParams();
        tv_tips2Parsms.topMargin = viewScaleDef.getLayoutHeight(15);

        viewScaleDef.setTextSize(16, tv_tips2);

        // endregion
    }

    /**
     * No extra listeners; the QR code click is registered in initialLayoutComponent.
     */
    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_corporation;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    /**
     * Returns false, so this page handles no messages of its own.
     */
    @Override
    protected boolean bOtherHandleMessage(Message message) {

        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    /**
     * Detaches before the view is torn down, so the shared pager keeps no callbacks into this
     * page's TabLayout.
     */
    @Override
    public void onDestroyView() {
        if (m_tabMediator != null) {
            m_tabMediator.detach();
            m_tabMediator = null;
        }
        super.onDestroyView();
    }

    // ---------------------------------------------------------------------------------------------
    // Callback
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLanguageChangeUpdateUI() {

    }

    /**
     * Parses the text as yyyy-MM-dd and formats it back, so a parsed value such as a single-digit
     * month or day comes out zero-padded.
     */
    private String getDateByFormat(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // On a ParseException the text is returned as received.
        try {
            Date date = sdf.parse(strDate);
            strDate = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * Opens the QR code screen over a blurred copy of the current screen.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ll_qrcode) {
            // Captures the activity's screen before the new activity covers it.
            Bitmap mBackground = ImageHandle.getScreenShot(getActivity());

            // Blurs the capture; only this blurred bitmap is put in the bundle.
            Bitmap blur_background = ImageHandle.BlurBuilder(getActivity(), mBackground, 13.5f, 0.15f);

            Bundle bundle = new Bundle();
            bundle.putParcelable("Bg_Bitmap", blur_background);
            // Falls back to an empty string when this page has no company entry.
            bundle.putString("Personal_QRCode", this.m_ciCmpInfo != null ? this.m_ciCmpInfo.getQrCode() : "");
            // Reuses the text already shown, so the QR screen shows the same flight and name as
            // this card.
            bundle.putString("Personal_QRCode_Corp_Airliner", m_tvAirLiner.getText().toString());
            bundle.putString("Personal_QRCode_Corp_Name", m_tvName.getText().toString());
            bundle.putBoolean("Personal_QRCode_IsCorp", true);
            bundle.putString("Google_Wallet_Unique_Key", this.m_ciCmpInfo != null ? this.m_ciCmpInfo.getWalletUniKey() : "");

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CIPersonalQRCodeActivity.class);
            startActivity(intent);

            // Fades the QR screen in with no exit animation for this one.
            getActivity().overridePendingTransition(R.anim.anim_alpha_in, 0);
            // The unblurred capture is no longer needed once the blurred one is passed on.
            mBackground.recycle();

        }

    }

}
