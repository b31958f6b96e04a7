/*
 * Shows one pager item of tiled pages in a scroll view with a progress bar. newInstance packs the
 * pages and a streaming flag into the arguments. onCreateView inflates the layout and finds both
 * views. onViewCreated then reads the arguments back, loads the pages into the scroll view and
 * decides whether the progress bar waits for content events. The pager calls manageGainingFocus
 * and manageLoosingFocus as the item is shown or left, and onDestroy detaches listeners and
 * releases page resources. Page callbacks reach the activity only through a weak wrapper.
 */
package com.tornemex.adr.view.page.tile;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.page.PageEventListener;
import com.tornemex.adr.view.widget.ADRAbstractPageableFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class TiledPageFragment extends ADRAbstractPageableFragment implements TiledScalingScrollView.ContentEventListener {

    public static final String ARG_TILE_PAGES = "TilePages";
    public static final String ARG_TILE_STREAMING = "KEY_ARE_STREAMING";

    /**
     * The pages travel in the argument Bundle rather than in a field, so they are read back in
     * onViewCreated each time the fragment's view is created.
     */
    public static TiledPageFragment newInstance(ADRTilePage[] pages, boolean isStreaming) {
        final Bundle args = new Bundle();
        TiledPageFragment fragment = new TiledPageFragment();
        args.putSerializable(ARG_TILE_PAGES, pages);
        args.putBoolean(ARG_TILE_STREAMING, isStreaming);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both views are set in onCreateView. onContentReady and onWaitingForContent expect
     * progressBar to exist, which holds once that method has run.
     */
    private TiledScalingScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Set from the arguments in onViewCreated. The focus-loss and destroy paths iterate over it.
     */
    private ADRTilePage[] pages;

    @Override
    public void manageGainingFocus() {
        // scrollView is null before onCreateView has run, so a focus change arriving that early
        // does nothing.
        if(scrollView!=null) {
            scrollView.manageBeingDisplayed();
        }
    }

    @Override
    public void manageLoosingFocus() {
        if(scrollView!=null) {
            // Releases tile bitmaps and calls cleanup(false) on each page, with flags opposite to
            // those onDestroy passes.
            scrollView.clearTilesBitmaps(false,true);
            for (ADRTilePage page: pages) {
                page.cleanup(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on only when the view exists, since scrollView is null before onCreateView.
        if(scrollView != null) {
            scrollView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onContentReady() {
        // Called directly from onViewCreated for non-streaming content, and by the scroll view
        // when this fragment is its content listener.
        if(progressBar.getVisibility() !=  View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.adaptive_adr_tile_page_pager_viewholder, container, false);
        scrollView = rootView.findViewById(R.id.tile_view);

        progressBar = rootView.findViewById(R.id.content_progress);
        progressBar.setIndeterminate(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if(scrollView !=null) {
            // Listeners are cleared before teardown so no page or content callback reaches this
            // fragment or the activity while bitmaps and pages are released.
            scrollView.setPageEventListener(null);
            scrollView.setContentEventListener(null);
            scrollView.clearTilesBitmaps(true,false);
            for (ADRTilePage tilePage : pages) {
                tilePage.cleanup(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = getView();
        if(rootView!=null) {
            // The background color comes from the design parameters held by the ADRManager
            // singleton.
            int background = Customizer.getPdfScreenBackgroundColor(ADRManager.Singleton.get().getDesignParameter());
            rootView.setBackgroundColor(background);
        }
        // The activity is wrapped weakly so the scroll view holding the listener does not keep it
        // reachable. Activities that do not implement PageEventListener receive no page events.
        if(getActivity() instanceof PageEventListener) {
            scrollView.setPageEventListener(new WeakPageEventListener((PageEventListener)getActivity()));
        }
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the progress bar keeps its inflated state.
        if(bundle == null) return;
        if(bundle.getSerializable(ARG_TILE_PAGES) != null) {
            Serializable pgg = bundle.getSerializable(ARG_TILE_PAGES);
            if(pgg instanceof ADRTilePage[]) {
                ADRTilePage[] tiles = (ADRTilePage[]) bundle.getSerializable(ARG_TILE_PAGES);
                // Loaded even when this fragment already holds the same array: each new view's
                // scroll view starts empty.
                this.pages = tiles;
                scrollView.loadPages(this.pages);
            } else if (pgg instanceof Object[] && ((Object[]) pgg)[0] instanceof ADRTilePage) {
                Object[] iobj = (Object[])pgg;
                ADRTilePage[] tiles = Arrays.copyOf(iobj, iobj.length, ADRTilePage[].class);
                if(tiles != this.pages) {
                    this.pages = tiles;
                    scrollView.loadPages(this.pages);
                }
            } else {
                // Any other argument type leaves the scroll view emptied and without a page
                // listener.
                scrollView.clearTilesBitmaps(true,false);
                scrollView.setPageEventListener(null);
                scrollView.removeAllViews();
            }
        }
        // When streaming, the bar is tinted with the theme color and stays visible until the
        // scroll view calls onContentReady; onWaitingForContent can show it again. Otherwise the
        // bar is hidden at once.
        if(bundle.getBoolean(ARG_TILE_STREAMING, false)) {
            int themeColor = Customizer.getThirdColor(ADRManager.Singleton.get().getDesignParameter());
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
            scrollView.setContentEventListener(this);
        } else {
            onContentReady();
        }
    }

    @Override
    public void onWaitingForContent() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Forwards each page event to the wrapped listener only while it is still reachable, and
     * swallows any Exception the listener throws so it does not propagate back into the scroll
     * view.
     */
    static final class WeakPageEventListener implements PageEventListener {

        private WeakReference<PageEventListener> listenerRef;

        WeakPageEventListener(PageEventListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        private boolean isListenerAlive() {
            return listenerRef != null && listenerRef.get() != null;
        }

        private PageEventListener getListener() {
            return listenerRef.get();
        }

        @Override
        public void notifyRenderError(int pageCode) {
            if(isListenerAlive()) {
                try {
                    getListener().notifyRenderError(pageCode);
                } catch (Exception ignored){
                }
            }
        }

        @Override
        public void onLongPressNoZoneFound(boolean underText) {
            if(isListenerAlive()) {
                try {
                    getListener().onLongPressNoZoneFound(underText);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onSingleTap(float x, float y, int i) {
            if(isListenerAlive()) {
                try {
                    getListener().onSingleTap(x, y, i);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onZoomBack() {
            if(isListenerAlive()) {
                try {
                    getListener().onZoomBack();
                } catch(Exception ignored) {
                }
            }
        }

        @Override
        public void onZoomChanged() {
            if(isListenerAlive()) {
                try {
                    getListener().onZoomChanged();
                } catch(Exception ignored) {
                }
            }
        }
    }
}
