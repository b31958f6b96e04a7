/*
 * Pager adapter that serves CIPromotionCard fragments straight from the given list, one page per
 * card.
 */
package ci.ui.AutoScrollViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ci.ui.WebView.CIPromotionCard;
import ci.ui.WebView.CIWebViewFragment;

import java.util.List;

public class CIPromotionCardAutoScrollViewAdapter extends FragmentPagerAdapter {

    public final static int mLooperCount = 500;

    private FragmentManager fragmentManager;
    private CIWebViewFragment.onWebViewFragmentListener webViewFragmentListener;
    private List<CIPromotionCard> mFragments;

    public CIPromotionCardAutoScrollViewAdapter(FragmentManager fm, List<CIPromotionCard> fragments, CIWebViewFragment.onWebViewFragmentListener listener) {
        super(fm);
        this.fragmentManager = fm;
        this.webViewFragmentListener = listener;
        this.mFragments=fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Position is reduced modulo the list size, so position 5 with three cards returns the
        // card at index 2.
        return mFragments.get(position % getRealCount());
    }

    @Override
    public int getCount()
    {
        return getRealCount();
    }

    private int getRealCount(){
        // A null list counts as zero pages, so the pager requests no items.
        return mFragments == null ? 0 : mFragments.size();
    }


}
