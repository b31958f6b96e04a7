/*
 * Shows document pages in a ViewPager and keeps the pager position and the document manager's
 * reading-mode index in step in both directions. init must run first: it stores the manager,
 * registers for its notifications, fixes the layout direction, builds the adapter and restores the
 * saved index. Settled scrolls write the index back to the manager, and full-position
 * notifications move the pager. The manager always holds indexes in reading order, and mirrorIndex
 * and navigateToIndex convert them to pager positions when the document reads right to left.
 */
package com.tornemex.adr.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.event.FullPositionChangedEvent;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.utils.WeakObserver;
import com.tornemex.adr.view.page.tile.TiledPagePagerAdapter;
import com.tornemex.adr.view.widget.ADRFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PageViewPager extends ViewPager implements Observer {

    private ADRDocumentManager documentManager;
    private ADRFragmentStatePagerAdapter pagerAdapter;
    private boolean rightToLeft;


    public PageViewPager(Context context) {
        super(context);
    }

    public PageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void setReadingModeIndex(PageViewPager pageViewPager, int i) {
        pageViewPager.documentManager.setIndexForCurrentReadingMode(i);
    }

    /**
     * Picks the adapter by manager type. PDF managers get a new PdfPageFragmentAdapter over the
     * current configuration groups on every call. Any other manager must be an ADRTileManager, and
     * it keeps one tiled adapter that is created once and afterwards only refreshed.
     */
    private void setupAdapter(FragmentManager fragmentManager) {
        if (documentManager instanceof _PdfManager) {
            pagerAdapter = new PdfPageFragmentAdapter(fragmentManager, _PdfManager.Singleton.get().getCurrentConfigurationGroups());
        } else {
            if (pagerAdapter == null) {
                pagerAdapter = TiledPagePagerAdapter.createAdapter(fragmentManager, (ADRTileManager) documentManager);
            } else {
                ((TiledPagePagerAdapter) pagerAdapter).updateDataModel();
                // After the model is refreshed, the view of the fragment at the current position
                // is invalidated, if it has one, so it redraws with the new data.
                View view = pagerAdapter.getItem(getCurrentItem()).getView();
                if (null != view) {
                    view.invalidate();
                }
            }
        }
        setAdapter(pagerAdapter);        
    }
    
    /**
     * Rebuilds or refreshes the adapter, then jumps without animation to the manager's index for
     * the current reading mode. It does nothing before init has set a manager.
     */
    public void handleCurrentPageMode(FragmentManager fm) {
        if (documentManager != null) {
            setupAdapter(fm);
            pagerAdapter.notifyDataSetChanged();
            navigateToIndex(documentManager.getIndexForCurrentReadingMode(), false);
        }
    }

    /**
     * Init the page view with document manager
     * @param fm the fragment manager.
     */
    public void init(ADRDocumentManager documentManager, FragmentManager fm) {
        this.documentManager = documentManager;
        Observable observable = this.documentManager.getObservableInstance();
        // The pager is registered wrapped in a WeakObserver built with the manager's observable,
        // rather than as itself.
        Observer weakObserver = new WeakObserver(this, observable);
        ArrayList<Observer> observers = new ArrayList<>();
        observers.add(weakObserver);

        documentManager.addObservers(observers);

        // The direction flag is read once here, and mirrorIndex, navigateToIndex and the initial
        // position all depend on it.
        rightToLeft = documentManager.isRtoL();

        if (rightToLeft) {
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else {
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }

        setupAdapter(fm);
        pagerAdapter.notifyDataSetChanged();

        setPageTransformer(false, new PageDefaultTransformer());

        // resume it
        int index = documentManager.getIndexForCurrentReadingMode();
        // The stored index is in reading order, so it is mirrored for right to left: with 10
        // items, index 2 opens at position 7.
        setCurrentItem(rightToLeft ? pagerAdapter.getCount() - 1 - index : index, false);

        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position is written back only once the scroll has settled exactly on a page,
                // with both offsets zero. It is mirrored to reading order first, so partial drags
                // never change the stored index.
                if (positionOffsetPixels == 0 && Float.compare(positionOffset, 0F) == 0) {
                    PageViewPager.setReadingModeIndex(PageViewPager.this, mirrorIndex(PageViewPager.this, position));
                }
            }
        });
    }
    
    /**
     * Converts between pager position and reading-order index. The mapping is its own inverse:
     * with 10 items in right-to-left mode, position 0 maps to 9 and 9 maps back to 0.
     */
    static int mirrorIndex(PageViewPager pageViewPager, int i) {
        return pageViewPager.rightToLeft ? pageViewPager.pagerAdapter.getCount() - 1 - i : i;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            // Only single-finger gestures may be taken over for paging, so multi-finger events are
            // left to the child page views.
            if (motionEvent.getPointerCount() == 1) {
                return super.onInterceptTouchEvent(motionEvent);
            }
            return false;
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only full-position events from the document manager move the pager; all other
        // notifications are ignored.
        if (observable instanceof ADRDocumentManager && arg instanceof FullPositionChangedEvent) {
            navigateToIndex(documentManager.getIndexForCurrentReadingMode(), true);
        }
    }

    /**
     * Takes a reading-order index and mirrors it for right to left. It does nothing when the pager
     * is already at that position.
     */
    private void navigateToIndex(int index, boolean smooth) {
        if (rightToLeft) {
            index = pagerAdapter.getCount() - 1 - index;
        }
        final int targetIndex = index;
        if (targetIndex != getCurrentItem()) {
            if (!smooth) {
                setCurrentItem(targetIndex, smooth);
            } else {
                final boolean finalSmooth = smooth;
                // Animated moves are posted to the view's message queue, so they run later rather
                // than inside the current call.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        PageViewPager.this.setCurrentItem(targetIndex, finalSmooth);
                    }
                });
            }
        }
    }
}
