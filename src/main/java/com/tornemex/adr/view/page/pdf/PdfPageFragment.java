/*
 * Displays one PDF page group on a PdfPageViewGroupCanvas. The group arrives as a serialized
 * fragment argument. onCreateView inflates the layout and clears the current group. onViewCreated
 * then applies the setup parameters, attaches the activity as an event listener, hands the group
 * to the canvas and computes the zoom. On configuration changes the zoom limits are recomputed and
 * the canvas is asked to reposition its content. Canvas events reach the activity through a weakly
 * held wrapper that swallows listener exceptions.
 */
package com.tornemex.adr.view.page.pdf;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPageGroup;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.utils.DisplayUtil;
import com.tornemex.adr.view.page.PageEventListener;
import com.tornemex.adr.view.widget.ADRAbstractPageableFragment;

import java.lang.ref.WeakReference;

public class PdfPageFragment extends ADRAbstractPageableFragment {

    public static final String ARG_PDF_GROUP = "PdfGroup";

    // UI
    private PdfPageViewGroupCanvas pageCanvas;

    private _PdfPageGroup pageGroup;

    /**
     * Forwards page events to a listener held only weakly, so the canvas keeps no strong reference
     * to the activity. Each call is dropped once the listener has been collected, and any
     * exception the listener throws is swallowed.
     */
    static final class WeakPageEventListener implements PageEventListener {
        private WeakReference<PageEventListener> listenerRef;

        WeakPageEventListener(PageEventListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        /**
         * Checked before each forward; if the listener is collected between this check and
         * getListener, the surrounding catch absorbs the failure.
         */
        private boolean hasListener() {
            return this.listenerRef != null && this.listenerRef.get() != null;
        }

        private PageEventListener getListener() {
            return listenerRef.get();
        }

        @Override
        public void notifyRenderError(int pageIndex) {
            if (hasListener()) {
                try {
                    getListener().notifyRenderError(pageIndex);
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onLongPressNoZoneFound(boolean touchPage) {
            if (hasListener()) {
                try {
                    getListener().onLongPressNoZoneFound(touchPage);
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onSingleTap(float x, float y, int clickIndex) {
            if (hasListener()) {
                try {
                    getListener().onSingleTap(x, y, clickIndex);
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onZoomBack() {
            if (hasListener()) {
                try {
                    getListener().onZoomBack();
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onZoomChanged() {
            if (hasListener()) {
                try {
                    getListener().onZoomChanged();
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Update the current zoom based on current screen configuration.
     */
    private void updateZoomForConfiguration(Configuration newConfig) {
        final _PdfManager pdfDocumentManager = _PdfManager.Singleton.get();
        // Reading mode 2 is treated as double paging, which, like portrait orientation, uses a
        // minimum scale and zoom of 1.
        final boolean doublePaging = pdfDocumentManager.getReadingMode() == 2;
        final boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        final boolean isTablet = getResources().getBoolean(R.bool.adaptive_adr_is_tablet);
        final float screenHeight = DisplayUtil.getScreenHeight(requireContext());
        final float screenWidth = DisplayUtil.getScreenWidth(requireContext());
        if (doublePaging || isPortrait) {
            pageCanvas.setMinimumScale(1);
            pageCanvas.setInitialZoomFactor(1);
        } else {
            // Without a page group, the ratio of page 0 is used.
            int firstPageIndex = pageGroup != null ? pageGroup.mFirstPageIndex : 0;
            final float realDisplayHeight = screenHeight / _PdfRenderer.Singleton.get().getPageRatio(firstPageIndex);
            float zoomFactor;
            if (isTablet) {
                pageCanvas.setMinimumScale(1);
                // Tablet landscape example: width 2000, height 1200 and ratio 0.75 give
                // realDisplayHeight 1600 and a zoom of 0.9 × 2000 / 1600 = 1.125.
                zoomFactor = 0.9F * screenWidth / realDisplayHeight;
            } else {
                // Phone landscape keeps a zoom of 1 but allows zooming out below it: with the same
                // numbers, the minimum scale is 1200 / (2000 × 0.75) = 0.8.
                pageCanvas.setMinimumScale(Math.min(screenWidth, screenHeight) / (Math.max(screenWidth, screenHeight) * _PdfRenderer.Singleton.get().getPageRatio(firstPageIndex)));
                zoomFactor = 1F;
            }
            pageCanvas.setInitialZoomFactor(zoomFactor);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses pageCanvas, which is only set in onCreateView, so this must run only while the
        // fragment's view exists.
        super.onConfigurationChanged(newConfig);

        // Update our minimal scale factor to fit zoom
        updateZoomForConfiguration(newConfig);

        // Then indicate our canvas it must re position its content
        pageCanvas.setNeedToRePositionIt();
        pageCanvas.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The layout must contain a canvas_holder view and a pdf_page_group view that is a
        // PdfPageViewGroupCanvas, or the lookup or cast below fails.
        View pageView = inflater.inflate(R.layout.adaptive_adr_pdf_page_pager_viewholder, container, false);

        View layoutCanvas = pageView.findViewById(R.id.canvas_holder);
        // Alpha is reset to fully opaque on each inflation.
        layoutCanvas.setAlpha(1);
        pageCanvas = (PdfPageViewGroupCanvas) pageView.findViewById(R.id.pdf_page_group);
        // The freshly inflated canvas has no page group yet
        pageGroup = null;

        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup parameters are optional; without them the canvas keeps its own defaults for scale,
        // zoom rendering, long press and tap detection.
        final ADRSetupParameter setupParameter = ADRManager.Singleton.get().getSetupParameter();

        if (setupParameter != null) {
            pageCanvas.setBaseScale(setupParameter.getMaxScale());
            pageCanvas.setSkipZoomRender(setupParameter.isFullPageZoom());
            pageCanvas.setLongPressEnabled(setupParameter.getUseZones());
            pageCanvas.setDetailedTap(setupParameter.isDetectDocumentLinksAllowed());
        }

        pageCanvas.setMeasurePending(true);


        // We check if our activity is also a page event listener to pass it to our
        // Page view group. We will use it to redirect view events
        if (getActivity() instanceof PageEventListener) {
            // Only an activity that implements PageEventListener receives canvas events; otherwise
            // no listener is set.
            pageCanvas.setListener(new WeakPageEventListener((PageEventListener) getActivity()));
        }

        // Retrieve extra args that indicate what the fragment is content display must be
        Bundle args = getArguments();
        // Missing arguments or a missing group leave the canvas without a page group.
        Object arg = args != null ? args.getSerializable(ARG_PDF_GROUP) : null;

        if (arg != null) { // We did pass a page object
            // The argument is read again here, and a value of any other type is replaced by a new
            // group built as _PdfPageGroup(0, 0).
            if (args.getSerializable(ARG_PDF_GROUP) instanceof _PdfPageGroup) { // We did pass a pdf page object
                _PdfPageGroup newGroup = (_PdfPageGroup) args.getSerializable(ARG_PDF_GROUP);
                // Compared by reference. Because onCreateView resets pageGroup to null, the first
                // call after each inflation always passes the group to the canvas.
                if (newGroup != pageGroup) { // Not yet
                    pageGroup = newGroup;
                    // The canvas is switched out of thumb mode before it receives the group.
                    pageCanvas.setThumb(false);
                    pageCanvas.setPageGroup(pageGroup);
                }
            } else { // We don't have a valid page object
                _PdfPageGroup defaultGroup = new _PdfPageGroup(0, 0);
                if (defaultGroup != pageGroup) { // Not yet
                    pageGroup = defaultGroup;
                    pageCanvas.setThumb(false);
                    pageCanvas.setPageGroup(pageGroup);
                }
            }
        }

        // Now, compute the default zoom
        Configuration conf = getResources().getConfiguration();
        // The zoom is computed last, after pageGroup is set, because it reads the group's first
        // page index.
        updateZoomForConfiguration(conf);
    }

    @Override
    public void manageGainingFocus() {

    }

    @Override
    public void manageLoosingFocus() {
    }
}
