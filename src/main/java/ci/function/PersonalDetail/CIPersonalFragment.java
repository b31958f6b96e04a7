/*
 * First page of the card pager of CIPersonalListFragment: the member's own card with card number,
 * name and tier, and a QR code button that opens CIPersonalQRCodeActivity over a blurred
 * screenshot. Each time the page is shown again it asks the list, through OnFragmentListener, to
 * reload the VIP and corporate cards from the login info, and refreshes its own card face.
 */
package ci.function.PersonalDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.miletra.mobile30.R;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.function.PersonalDetail.QRCode.CIPersonalQRCodeActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CILoginInfo;
import ci.ui.view.ImageHandle;
import ci.ws.define.CICardType;

/**
 * Every tab in the strip mirrors a page of the list's pager; the card face itself is read fresh
 * from CIApplication's login info rather than cached in fields.
 */
public class CIPersonalFragment extends BaseFragment implements View.OnClickListener {

    public interface OnFragmentListener {
        void onRefreshCards();
    }

    /**
     * Set only through a constructor. When the system recreates the fragment it uses the
     * no-argument constructor, so the listener is null and onResume then refreshes only this
     * page's own card.
     */
    private final OnFragmentListener m_Listener;

    private TextView m_tvCardNo = null;
    private TextView m_tvCardName = null;
    private TextView m_tvCardType = null;
    private ImageView m_ivCard = null;
    private LinearLayout m_llQrcode = null;
    private TabLayout m_tabLayout = null;
    private TabLayoutMediator m_tabLayoutMediator = null;

    public CIPersonalFragment() {
        this(null);
    }

    public CIPersonalFragment(OnFragmentListener listener) {
        m_Listener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
        m_tvCardName = (TextView) view.findViewById(R.id.tv_card_name);
        m_tvCardType = (TextView) view.findViewById(R.id.tv_card_type);
        m_ivCard = (ImageView) view.findViewById(R.id.iv_card);
        m_llQrcode = (LinearLayout) view.findViewById(R.id.ll_qrcode);
        m_tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The tab strip is bound to the list fragment's static pager, which must already exist
        // when this page's views are built. When it is still null no mediator is made, the strip
        // stays empty, and onDestroyView has nothing to detach.
        if (null != CIPersonalListFragment.m_viewPager) {
            // The tab configuration callback sets nothing, so each pager page gets a blank tab in
            // the strip.
            m_tabLayoutMediator = new TabLayoutMediator(m_tabLayout, CIPersonalListFragment.m_viewPager, (tabLayout, i) -> {
            });
            m_tabLayoutMediator.attach();
        }
        // Filling the card here and again in onResume keeps the face current on first display and
        // after the login info changes while the page was off screen.
        refreshCardData();
    }

    /**
     * Reads card number, name and tier from the current login info on each call; the card picture
     * is the same drawable whatever the tier.
     */
    private void refreshCardData() {
        CILoginInfo loginInfo = CIApplication.getLoginInfo();
        m_tvCardNo.setText(loginInfo.GetUserMemberCardNo());
        m_tvCardName.setText(loginInfo.GetUserName());
        m_tvCardType.setText(getCardTypeName(loginInfo.GetCardType()));
        m_ivCard.setImageResource(R.drawable.img_dynasty_flyer_personal);
    }

    /** The tier's name for the card-type code, as the side-menu card picks its picture by it. */
    private String getCardTypeName(String cardType) {
        switch (cardType) {
            case CICardType.GOLD:
                return getString(R.string.card_type_gold);
            case CICardType.PARA:
                return getString(R.string.card_type_para);
            case CICardType.EMER:
                return getString(R.string.card_type_emer);
            case CICardType.DYNA:
                return getString(R.string.card_type_dyna);
            // An unknown code is shown as it came, so a tier without a string resource appears as
            // its raw code rather than blank.
            default:
                return cardType;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads the other cards before this page redraws its own, so every card in the
        // pager reflects the same login info.
        if (null != m_Listener) {
            m_Listener.onRefreshCards();
        }
        refreshCardData();
    }

    @Override
    public void onDestroyView() {
        // Detaching before the view goes unregisters the mediator from the pager, which lives on
        // in the list fragment and would otherwise keep feeding a destroyed tab strip.
        if (null != m_tabLayoutMediator) {
            m_tabLayoutMediator.detach();
            m_tabLayoutMediator = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_llQrcode.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_qrcode) {
            // As on the VIP page, the blurred screen becomes the QR screen's background.
            Bitmap bmpScreen = ImageHandle.getScreenShot(getActivity());
            Bitmap bmpBlur = ImageHandle.BlurBuilder(getActivity(), bmpScreen, 13.5f, 0.15f);
            Bundle bundle = new Bundle();
            // The blurred bitmap travels inside the intent extras, and the QR screen reads it back
            // under the same key.
            bundle.putParcelable("Bg_Bitmap", bmpBlur);
            bundle.putString("Personal_QRCode", CIApplication.getLoginInfo().GetQrCode());

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CIPersonalQRCodeActivity.class);
            startActivity(intent);
            // Only an enter fade is given and no exit animation, so the card page stays still
            // behind the fading-in QR screen.
            getActivity().overridePendingTransition(R.anim.anim_alpha_in, 0);
            // The raw screenshot is released once the intent is sent; only the blurred bitmap is
            // handed on.
            bmpScreen.recycle();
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
}
