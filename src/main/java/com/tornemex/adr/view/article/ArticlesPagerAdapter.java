/*
 * Supplies a ViewPager with one article fragment per article returned by the delegate, and reads
 * that list afresh on every count and item lookup. Each new fragment gets the article's guid as an
 * argument, plus the adapter's own weak references to the shared touch and overscroll listeners.
 * Only the current fragment is resumed. In right-to-left mode, item positions are mirrored so that
 * the pager's order runs the other way.
 */
package com.tornemex.adr.view.article;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tornemex.adr.core.article.ADRArticle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ArticlesPagerAdapter extends FragmentStatePagerAdapter {

    private Delegate delegate;
    /**
     * Held weakly so the adapter does not keep the listeners alive; fragments receive these same
     * reference objects rather than new ones.
     */
    private WeakReference<ADRArticleFragment.ArticleFragmentListener> fragmentListener;
    private WeakReference<OverScrollListener> overScrollListener;

    public interface Delegate {
        ArrayList<ADRArticle> articlesPagerAdapterArticles();
        boolean articlesPagerAdapterIsRtl();
    }

    ArticlesPagerAdapter(FragmentManager fm, Delegate delegate, ADRArticleFragment.ArticleFragmentListener fragmentListener, OverScrollListener overScrollListener) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.delegate = delegate;
        this.fragmentListener = new WeakReference<>(fragmentListener);
        this.overScrollListener = new WeakReference<>(overScrollListener);
    }

    @Override
    public int getCount() {
        return delegate.articlesPagerAdapterArticles().size();
    }

    @Override
    public Fragment getItem(int position) {
        ADRArticleFragment articleFragment = new ADRArticleFragment();
        articleFragment.setArticleFragmentTouchListener(fragmentListener);
        articleFragment.setOverscrollListener(overScrollListener);
        Bundle bundle = new Bundle();
        bundle.putString("Article_uuid", delegate.articlesPagerAdapterArticles().get(position).getGuid());
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = super.getItemPosition(object);
        // In right-to-left mode a known position is mirrored: with 5 articles, position 1 becomes
        // 5 - 1 - 1 = 3. Both POSITION_UNCHANGED and POSITION_NONE become POSITION_NONE, so the
        // pager recreates that fragment.
        if (delegate.articlesPagerAdapterIsRtl()) {
            if (position == POSITION_UNCHANGED || position == POSITION_NONE) {
                position = POSITION_NONE;
            } else {
                position = getCount() - position - 1;
            }
        }
        return position;
    }

}
