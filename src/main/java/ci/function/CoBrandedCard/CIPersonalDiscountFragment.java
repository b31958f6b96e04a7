/*
 * Hosts a child card fragment and the co-branded menu fragment in two frames, and shows a banner
 * above them. The card fragment reports banner entries through a callback. The callback splits
 * them into image and link lists and, when there is at least one entry, fills and starts an
 * auto-scrolling pager. Layout setup must run before margin scaling and fragment registration,
 * because both read the frames it looks up.
 */
package ci.function.CoBrandedCard;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.HomePage.Adapter.CIPromotionCardsAdapter;
import ci.ui.AutoScrollViewPager.AutoScrollViewPager;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInquiryCobrandedCardsInfoResp;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;

public class CIPersonalDiscountFragment extends BaseFragment {
    /**
     * Both child fragments are created in initialLayoutComponent and placed in their frames by
     * registerFragment.
     */
    private CICoBrandedCardFragment m_CoBrandedCardFragment = null;
    private CICoBrandedMenuFragment m_CoBrandedMenuFragment = null;

    private FrameLayout m_FlayoutCard = null;
    private FrameLayout m_FlayoutMenu = null;
    private FrameLayout m_flWebView = null;
    /**
     * Has no adapter until the card fragment reports at least one banner entry.
     */
    private AutoScrollViewPager autoPlayViewPager = null;


    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        //Banner
        m_flWebView = (FrameLayout) view.findViewById(R.id.flayout_webview1);
        autoPlayViewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager1);


        m_CoBrandedCardFragment = new CICoBrandedCardFragment();
        // m_listener is set by a field initializer, so it already exists here even though it is
        // declared lower in the class.
        m_CoBrandedCardFragment.setCallBack(m_listener);
        m_CoBrandedMenuFragment = new CICoBrandedMenuFragment();

        m_FlayoutCard = (FrameLayout) view.findViewById(R.id.flayout_card);
        m_FlayoutMenu = (FrameLayout) view.findViewById(R.id.flayout_menu);
    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScale) {
        // Each cast assumes the frame's parent is a LinearLayout. The banner and menu frames get a
        // margin scaled from 15, and the card frame gets one scaled from 18.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_flWebView.getLayoutParams();
        layoutParams.topMargin = viewScale.getLayoutHeight(15.0);

        layoutParams = (LinearLayout.LayoutParams) m_FlayoutMenu.getLayoutParams();
        layoutParams.topMargin = viewScale.getLayoutHeight(15.0);

        layoutParams = (LinearLayout.LayoutParams) m_FlayoutCard.getLayoutParams();
        layoutParams.topMargin = viewScale.getLayoutHeight(18.0);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each fragment is tagged with its own toString() value. replace removes whatever fragment
        // already sits in that frame.
        fragmentTransaction.replace(m_FlayoutCard.getId(), m_CoBrandedCardFragment, m_CoBrandedCardFragment.toString());
        fragmentTransaction.replace(m_FlayoutMenu.getId(), m_CoBrandedMenuFragment, m_CoBrandedMenuFragment.toString());
        // Lets the commit go ahead even after state has been saved, at the cost of the change
        // possibly being lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_personal_discount;
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    /**
     * Called by the card fragment with its banner entries; this class only forwards them to the
     * pager setup.
     */
    private CICoBrandedCardFragment.CallBack m_listener = new CICoBrandedCardFragment.CallBack() {
        @Override
        public void setPromotionUrl(ArrayList<CIInquiryCobrandedCardsInfoResp.BannerPath> data) {
            setAutoScrollViewPager(data);
        }
    };

    /**
     * For example, three entries give two lists of three each, so an adapter is built, the pager
     * starts scrolling left and the banner frame is resized. Null or empty data leaves both lists
     * empty, and the pager and frame stay as they were.
     */
    private void setAutoScrollViewPager(ArrayList<CIInquiryCobrandedCardsInfoResp.BannerPath> data) {
        List<String> img_url = new ArrayList<>();
        List<String> web_link = new ArrayList<>();
        getUrl(data, img_url, web_link);
        ViewScaleDef mViewScaleDef = ViewScaleDef.getInstance(getActivity());
        if (img_url.size() > 0 && web_link.size() > 0) {
            CIPromotionCardsAdapter cardsAdapter = new CIPromotionCardsAdapter(getContext(), "Y");
            cardsAdapter.update(img_url, web_link);
            autoPlayViewPager.setAdapter(cardsAdapter);
            autoPlayViewPager.setDirection(AutoScrollViewPager.Direction.LEFT);
            autoPlayViewPager.start();

            mViewScaleDef.setMargins(m_flWebView, 0.0, 10.0, 0.0, 0.0);
            // The height is scaled from 158 on the width axis, so the banner keeps its proportion
            // to the screen width.
            m_flWebView.getLayoutParams().height = mViewScaleDef.getLayoutWidth(158.0);
        }
    }

    /**
     * Appends one image path and one link per entry, so the two lists always end up the same
     * length. Null data returns at once and leaves both lists empty.
     */
    private void getUrl(ArrayList<CIInquiryCobrandedCardsInfoResp.BannerPath> data, List<String> img_url, List<String> web_link) {
        if(data == null){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            img_url.add(data.get(i).Img_Path);
            web_link.add(data.get(i).Web_Link);
        }
    }
}
