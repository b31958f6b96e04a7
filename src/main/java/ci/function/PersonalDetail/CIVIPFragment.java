/*
 * Shows the logged-in member's VIP card: the card image, number, name and expiry, a title and
 * detail text chosen by card type, and a button that opens a QR-code screen. Card and login data
 * come from the shared CIApplication login info and from the static card entry and view pager held
 * by CIPersonalListFragment, not from state built here. initialLayoutComponent finds the views,
 * links a TabLayoutMediator to the shared pager and fills the views through refreshCardData.
 * setTextSizeAndLayoutParams scales margins and text with ViewScaleDef and reads the view fields
 * found there, so it depends on them being set first. onDestroyView detaches the mediator so the
 * shared pager is not left linked to a destroyed tab layout.
 */
package ci.function.PersonalDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CILoginInfo;
import ci.ui.view.ImageHandle;
import ci.ws.Models.entities.CIVIPCardsEntity;

import com.miletra.mobile30.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CIVIPFragment extends BaseFragment implements View.OnClickListener
{
    //VIEW
    private ScrollView m_sv = null;
    private RelativeLayout m_rlCard = null;
    private TextView m_tvCardData_cardno = null;
    private TextView m_tvCardData_cardname = null;
    private TextView m_tvCardData_cardvalid = null;
    private TextView m_tvVipTitle = null;
    private TextView m_tvVipDetail = null;
    private TabLayout m_tabLayout;
    private ImageView m_ivCard = null;
    private TextView m_tvDate = null;
    private LinearLayout m_llQrcode = null;
    /**
     * Taken from CIPersonalListFragment's static field only when arguments were passed; onClick
     * reads the wallet key and card number from it, so it must be non-null by the time the QR
     * button is tapped.
     */
    private CIVIPCardsEntity m_vipCardInfo = null;
    /**
     * Held so an earlier mediator can be detached before a new one is attached, and again when the
     * view is destroyed.
     */
    private TabLayoutMediator m_tabLayoutMediator = null;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragement_vip;
    }

    /**
     * Every size here is in design units that ViewScaleDef converts for the current screen. The
     * card fields used below are null until initialLayoutComponent has found them.
     */
    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef ViewDef)
    {
        RelativeLayout rlRoot = view.findViewById(R.id.rlayout);
        rlRoot.setPadding(ViewDef.getLayoutWidth(10),ViewDef.getLayoutHeight(20),ViewDef.getLayoutWidth(10),0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_rlCard.getLayoutParams();
        layoutParams.rightMargin = ViewDef.getLayoutWidth(10);
        layoutParams.leftMargin = ViewDef.getLayoutWidth(10);
        // Number, name and expiry share a 22-unit left inset and are stacked by top margin (84.7,
        // 110, 128.3) so they sit over the card art in that order.
        RelativeLayout.LayoutParams cardNoParams = (RelativeLayout.LayoutParams) m_tvCardData_cardno.getLayoutParams();
        cardNoParams.topMargin = ViewDef.getLayoutHeight(84.7);
        cardNoParams.leftMargin = ViewDef.getLayoutWidth(22);
        ViewDef.setTextSize(18,m_tvCardData_cardno);

        RelativeLayout.LayoutParams cardNamParams = (RelativeLayout.LayoutParams) m_tvCardData_cardname.getLayoutParams();
        cardNamParams.topMargin = ViewDef.getLayoutHeight(110);
        cardNamParams.leftMargin = ViewDef.getLayoutWidth(22);
        ViewDef.setTextSize(13,m_tvCardData_cardname);

        RelativeLayout.LayoutParams cardValidParams = (RelativeLayout.LayoutParams) m_tvCardData_cardvalid.getLayoutParams();
        cardValidParams.topMargin = ViewDef.getLayoutHeight(128.3);
        cardValidParams.leftMargin = ViewDef.getLayoutWidth(22);
        ViewDef.setTextSize(13,m_tvCardData_cardvalid);

        RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams)m_tabLayout.getLayoutParams();
        tabLayoutParams.topMargin = ViewDef.getLayoutHeight(10);

        RelativeLayout rl = view.findViewById(R.id.rl_date_and_qrcode);
        rl.setPadding(ViewDef.getLayoutWidth(10),0,ViewDef.getLayoutWidth(10),0);

        RelativeLayout.LayoutParams llDate = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        llDate.topMargin = ViewDef.getLayoutHeight(10);

        // The date column gets a fixed 190-unit width, which leaves the rest of the row for the QR
        // button placed beside it.
        RelativeLayout.LayoutParams ll_dateParam = (RelativeLayout.LayoutParams) view.findViewById(R.id.ll_date).getLayoutParams();
        ll_dateParam.width = ViewDef.getLayoutWidth(190);

        TextView tvValidDate = view.findViewById(R.id.tv_valid_date);
        tvValidDate.setMinHeight(ViewDef.getLayoutHeight(15.7));
        ViewDef.setTextSize(13,tvValidDate);

        LinearLayout.LayoutParams tvDateParam = (LinearLayout.LayoutParams) m_tvDate.getLayoutParams();
        tvDateParam.topMargin = ViewDef.getLayoutHeight(4);

        m_tvDate.setMinHeight(ViewDef.getLayoutHeight(19.3));
        ViewDef.setTextSize(16,m_tvDate);

        RelativeLayout.LayoutParams llQRcodeParams = (RelativeLayout.LayoutParams) m_llQrcode.getLayoutParams();
        llQRcodeParams.height = ViewDef.getLayoutHeight(40);
        llQRcodeParams.width = ViewDef.getLayoutWidth(120);
        llQRcodeParams.leftMargin = ViewDef.getLayoutWidth(10);

        m_llQrcode.setPadding(ViewDef.getLayoutWidth(9.7),0,ViewDef.getLayoutWidth(10),0);

        TextView tvQrCode = view.findViewById(R.id.tv_qrcode);
        tvQrCode.setMinHeight(ViewDef.getLayoutHeight(19.3));
        ViewDef.setTextSize(16, tvQrCode);

        LinearLayout.LayoutParams tvQRCodeParams = (LinearLayout.LayoutParams)tvQrCode.getLayoutParams();
        tvQRCodeParams.leftMargin = ViewDef.getLayoutWidth(6.3);

        // The card container and its image get the same 320 by 200.8 box with one scale factor, so
        // the image fills the card and keeps its aspect ratio on any screen.
        ViewDef.selfAdjustSameScaleView(m_rlCard, 320, 200.8);
        ViewDef.selfAdjustSameScaleView(m_ivCard, 320, 200.8);
        ViewDef.selfAdjustSameScaleView(view.findViewById(R.id.iv_qrcode), 24,24);

        TextView tvDetail = view.findViewById(R.id.tv_VipDetail);
        LinearLayout.LayoutParams tvDetailParam = (LinearLayout.LayoutParams)tvDetail.getLayoutParams();
        tvDetailParam.topMargin = ViewDef.getLayoutHeight(15);

        ViewDef.setTextSize(16, tvDetail);
    }

    @Override
    protected void setOnParameterAndListener(View view) { }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view)
    {
        // With no arguments, m_vipCardInfo stays null while the views are still filled from the
        // login info.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            bundle.getInt(CIPersonalListFragment.DEF_PAGE_POSITION);
            m_vipCardInfo = CIPersonalListFragment.m_vipCards;
        }

        m_sv = (ScrollView) view.findViewById(R.id.root);
        m_rlCard = (RelativeLayout) view.findViewById(R.id.rl_dynasty_flyer_card);
        m_tvCardData_cardno = (TextView) view.findViewById(R.id.tv_card_no);
        m_tvCardData_cardname = (TextView) view.findViewById(R.id.tv_card_name);
        m_tvCardData_cardvalid = (TextView)view.findViewById(R.id.tv_card_valid);

        m_tvVipTitle = (TextView)view.findViewById(R.id.tv_VipTitle);
        m_tvVipDetail = (TextView) view.findViewById(R.id.tv_VipDetail);
        m_ivCard = (ImageView) view.findViewById(R.id.iv_card);

        m_llQrcode = (LinearLayout) view.findViewById(R.id.ll_qrcode);
        m_llQrcode.setOnClickListener(this);
        m_tvDate = (TextView)view.findViewById(R.id.tv_date);

        m_tabLayout = view.findViewById(R.id.tab_layout);
        // Detaching first stops a mediator from an earlier view from staying attached to the
        // shared pager.
        if(m_tabLayoutMediator != null)
        {
            m_tabLayoutMediator.detach();
        }
        // The tab callback configures nothing, so the tabs only mirror the pager's page count and
        // current page.
        m_tabLayoutMediator = new TabLayoutMediator(m_tabLayout, CIPersonalListFragment.m_viewPager, (tabLayout, i) ->
        {
        //Do nothing
        });
        m_tabLayoutMediator.attach();
       // Runs after every view lookup above, since it writes into those views.
       refreshCardData();
    }
    /**
     * Picks the card face from the login info's card type: SUP gives the superior image and PRE
     * the precious one, and both make the expiry line visible. Any other type falls back to the
     * precious image and leaves the expiry line's visibility as the layout set it.
     */
    private int setCardImage()
    {
        int  iCardImageResource = R.drawable.img_dynasty_flyer_precious_personal;
        String sCardType = CIApplication.getLoginInfo().GetVipCardType();
        switch (sCardType)
        {
            case "PRE":
                iCardImageResource = R.drawable.img_dynasty_flyer_precious_personal;
                m_tvCardData_cardvalid.setVisibility(View.VISIBLE);
                break;
            case "SUP":
                iCardImageResource = R.drawable.img_dynasty_flyer_superior_personal;
                m_tvCardData_cardvalid.setVisibility(View.VISIBLE);
                break;
        }
        return iCardImageResource;
    }
    /**
     * Fills the card views from the shared login info each time it runs. It returns early if the
     * card text views have not been found yet, so calling it before initialLayoutComponent does
     * nothing.
     */
    private void refreshCardData()
    {
        CILoginInfo cILoginInfo = CIApplication.getLoginInfo();
        if(m_tvCardData_cardno == null || m_tvCardData_cardname == null || m_tvCardData_cardvalid == null)
        {
            return;
        }
        m_tvCardData_cardno.setText(String.format("%s", cILoginInfo.GetUserMemberCardNo()));
        m_tvCardData_cardname.setText(String.format("%s", cILoginInfo.GetUserName()));
        // The card face shows "THRU" with only year and month, while m_tvDate below shows the
        // stored expiry string unchanged.
        m_tvCardData_cardvalid.setText(String.format("THRU %s", getDateByFormat(cILoginInfo.GetVipCardExpDate())));
        m_ivCard.setImageResource(setCardImage());
        m_tvDate.setText(cILoginInfo.GetVipCardExpDate());
        // Card types other than SUP and PRE leave the title and detail with whatever text the
        // layout inflated.
        switch (CIApplication.getLoginInfo().GetVipCardType())
        {
            case "SUP":
                m_tvVipTitle.setText(R.string.vip_sup_titile);
                m_tvVipDetail.setText(R.string.vip_sup_detail);
                break;
            case "PRE":
                m_tvVipTitle.setText(R.string.vip_pre_titile);
                m_tvVipDetail.setText(R.string.vip_pre_detail);
                break;
        }
    }
    /**
     * Gives year and month only for input that is exactly four digits, dash, two digits, dash, two
     * digits; so YYYY-MM-DD becomes YYYY-MM. Null, empty, or any other shape such as a value with
     * a time part gives an empty string, leaving the card line reading "THRU ". A parse failure
     * after the pattern matched returns the input unchanged.
     */
    private String getDateByFormat(String input)
    {
        String formatResult = "";
        if(!TextUtils.isEmpty(input) && input.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}$"))
        {
            // SimpleDateFormat is lenient by default, so a matched value with month 13 rolls over
            // into January of the following year instead of throwing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            try
            {
                Date date = sdf.parse(input);
                formatResult = outputFormat.format(date);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                formatResult = input;
            }
        }
        return formatResult;
    }
    @Override
    public void onDestroyView()
    {
        // Detached before super so the pager stops driving a tab layout whose view is going away.
        if(m_tabLayoutMediator != null)
        {
            m_tabLayoutMediator.detach();
            m_tabLayoutMediator = null;
        }
        super.onDestroyView();
    }

    @Override
    protected boolean bOtherHandleMessage(Message message)
    {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager)
    {

    }

    /**
     * Opens the QR-code screen over a blurred snapshot of the current screen, passing the login QR
     * string, the card's wallet key and card number, and a flag marking it as the VIP variant.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_qrcode)
        {
            Bitmap bmpScreen = ImageHandle.getScreenShot(getActivity());
            Bitmap bmpBlur = ImageHandle.BlurBuilder(getActivity(), bmpScreen, 13.5f, 0.15f);
            Bundle bundle = new Bundle();
            // Only the blurred bitmap travels in the extras; the raw screenshot is never passed
            // on.
            bundle.putParcelable("Bg_Bitmap", bmpBlur);
            bundle.putString("Personal_QRCode",CIApplication.getLoginInfo().GetQrCode());
            bundle.putString("Google_Wallet_Unique_Key", m_vipCardInfo.getWalletUniKey());
            bundle.putBoolean("Personal_QRCode_IsVIP", true);
            bundle.putString("Personal_QRCode_VIP_CardNo", m_vipCardInfo.getCardNo());

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CIPersonalQRCodeActivity.class);
            startActivity(intent);
            // Fade-in on entry with no exit animation for this screen.
            getActivity().overridePendingTransition(R.anim.anim_alpha_in,0);
            // The screenshot is recycled only after the activity has been started, once the blur
            // has been built from it.
            bmpScreen.recycle();
        }
    }
    /**
     * Builds a fixed-width line: first name padded with spaces to 24 columns, last name padded to
     * 24, card type right-aligned in 4 and card number right-aligned in 9. For a five-letter first
     * name the width is 24 minus 5, so 19 spaces follow it and the name field ends at column 24.
     */
    private String getQRCodeUserInfo()
    {
        CILoginInfo cILoginInfo = CIApplication.getLoginInfo();
        StringBuffer sb = new StringBuffer();
        int CountFirstName = cILoginInfo.GetUserFirstName().length();
        int CountLastName = cILoginInfo.GetUserLastName().length();
        sb.append(String.format("%s",cILoginInfo.GetUserFirstName())).append(String.format("%"+(24-CountFirstName)+"s"," "));
        sb.append(String.format("%s",cILoginInfo.GetUserLastName())).append(String.format("%"+(24-CountLastName)+"s"," "));
        sb.append(String.format("%4s",cILoginInfo.GetCardType()));
        sb.append(String.format("%9s",cILoginInfo.GetUserMemberCardNo()));
        return sb.toString();
    }
}
