/*
 * Hosts a ViewPager2 of card pages: the personal card, an optional VIP card and one page per
 * company card entry. refreshCards parses the stored JSON from the login info into two static
 * entities, which the adapter uses to count and choose pages and which each CICorporationFragment
 * reads through its position. The pager itself is static too, so child pages can attach their tab
 * indicators to it. The personal page gets a listener that reparses the cards.
 */
package ci.function.PersonalDetail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CILoginInfo;
import ci.ws.Models.entities.CICorporateCardsEntity;
import ci.ws.Models.entities.CIVIPCardsEntity;
import ci.ws.cores.object.GsonTool;

import com.tornemex.adr.R;

public class CIPersonalListFragment extends BaseFragment {

    // ---------------------------------------------------------------------------------------------
    // Components
    // ---------------------------------------------------------------------------------------------
    public static ViewPager2 m_viewPager;

    // ---------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------
    public static String DEF_PAGE_POSITION = "PagePosition";
    /**
     * Shared with child pages; null when the login info holds no corporate cards.
     */
    public static CICorporateCardsEntity m_corporateCards;
    /**
     * Non-null means page 1 is the VIP page and company pages start at 2.
     */
    public static CIVIPCardsEntity m_vipCards;
    /**
     * Adapter that builds each page from the static card entities.
     */
    private FragmentStateAdapter pagerAdapter;

    // ---------------------------------------------------------------------------------------------
    // Method
    // ---------------------------------------------------------------------------------------------
    @Override
    protected void initialLayoutComponent(LayoutInflater layoutInflater, View view) {

        // Stored statically so CICorporationFragment can tie its TabLayout to this pager.
        m_viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        // The adapter is set before refreshCards runs, so page count and types depend on the
        // static entities being filled before the pager first asks for them.
        m_viewPager.setAdapter(pagerAdapter);

        refreshCards();
    }

    private void refreshCards() {

        // Both card lists come from this login info as JSON strings.
        CILoginInfo loginInfo = CIApplication.getLoginInfo();

        // Both are cleared first, so an empty stored value leaves null rather than cards from a
        // previous login.
        m_corporateCards = null;
        m_vipCards = null;
        String corporateCards = loginInfo.GetCorporateCards();

        if (!TextUtils.isEmpty(corporateCards)) {
            // Fills the entity only for non-empty text; otherwise it stays null.
            m_corporateCards = GsonTool.toObject(corporateCards, CICorporateCardsEntity.class);
        }

        String vipCards = loginInfo.GetVipCards();
        if (!TextUtils.isEmpty(vipCards)) {
            m_vipCards = GsonTool.toObject(vipCards, CIVIPCardsEntity.class);
        }

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {

    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected int getLayoutResourceId() {
        return com.miletra.mobile30.R.layout.fragment_personal_list;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {

        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    // ---------------------------------------------------------------------------------------------
    // Callback
    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLanguageChangeUpdateUI() {

    }

    // ---------------------------------------------------------------------------------------------
    // Inner Class
    // ---------------------------------------------------------------------------------------------
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        /**
         * Lets the personal page ask for the card entities to be parsed again from the login info.
         */
        private final CIPersonalFragment.OnFragmentListener onFragmentListener = CIPersonalListFragment.this::refreshCards;

        public ScreenSlidePagerAdapter(Fragment fragment) {
            super(fragment);
        }

        /**
         * Chooses the page type by position and whether VIP cards exist; position 0 is always the
         * personal card.
         */
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            // The VIP check is made on each call, so it reads whatever refreshCards last stored.
            boolean withVIPList = (CIPersonalListFragment.m_vipCards != null);
            if (withVIPList) {
                if (position == 0)
                    fragment = new CIPersonalFragment(onFragmentListener);
                else if (position == 1)
                    fragment = new CIVIPFragment();
                else
                    fragment = new CICorporationFragment();
            } else {
                if (position == 0)
                    fragment = new CIPersonalFragment(onFragmentListener);
                else
                    fragment = new CICorporationFragment();
            }

            // Every page gets its position under DEF_PAGE_POSITION; company pages use it to find
            // their entry.
            Bundle bundle = new Bundle();
            bundle.putInt(CIPersonalListFragment.DEF_PAGE_POSITION, position);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Counts pages from the static entities: with VIP cards and 3 company entries this gives
         * 5, without VIP cards 4; a missing list counts as zero entries.
         */
        @Override
        public int getItemCount() {
            boolean withVIPList = (CIPersonalListFragment.m_vipCards != null);
            if (withVIPList) {
                // Personal Card + VIP Card + Corporation Size
                return (CIPersonalListFragment.m_corporateCards == null || CIPersonalListFragment.m_corporateCards.getCmpInfoList() == null) ?
                        2 : (2 + CIPersonalListFragment.m_corporateCards.getCmpInfoList().size());
            }
            // Personal Card + Corporation Size
            return (CIPersonalListFragment.m_corporateCards == null || CIPersonalListFragment.m_corporateCards.getCmpInfoList() == null) ?
                    1 : (1 + CIPersonalListFragment.m_corporateCards.getCmpInfoList().size());
        }
    }

}
