/*
 * Fragment for the page screen's bottom bar, made of a thumbnail strip, an optional page seek bar,
 * a single or double page switch and a contents or bookmarks button. The document manager comes
 * from a host ADRPageActivity in onAttach or from setADRDocumentManager; while it is null, both
 * view callbacks report render error -1 and leave the bar unconfigured. onCreateView finds views
 * and wires taps, and onViewCreated builds the thumbnail executors and styles everything. When the
 * seek bar is enabled, onViewCreated also registers this fragment with the manager so that
 * FullPositionChangedEvent moves the seek bar. onDestroyView removes that registration and shuts
 * down the loading pool.
 */
package com.tornemex.adr.view.page;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRPageActivity;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.event.FullPositionChangedEvent;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.utils.ExecutorUtil;
import com.tornemex.adr.view.ADRAbstractFragment;
import com.tornemex.adr.view.widget.ADRSwitch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PageThumbsBarFragment extends ADRAbstractFragment implements Observer
{

    public interface ThumbBarFragmentListener {
        void onThumbBarFragmentShouldDisplayToc();
    }

    /**
     * Loading threads for thumbnails in portrait; landscape uses twice as many, 12.
     */
    public static final int NUMBER_OF_THREAD = 6;
    public static final int NUMBER_OF_THREAD_WIDE = 2 * NUMBER_OF_THREAD;
    private PageThumbsBarRecyclerView thumbsBar;
    /**
     * Created in onViewCreated and handed to the thumbnail strip; its loading pool is shut down in
     * onDestroyView.
     */
    private ExecutorUtil executorUtil = null;
    boolean loaded = false;
    /**
     * The seek bar and its layout are cleared in onDestroyView, so the null checks in onCreateView
     * bind them to each newly inflated view.
     */
    private SeekBar pageSeekBar = null;
    private ConstraintLayout thumbBarLayout  = null;
    ADRDocumentManager documentManager;
    /**
     * Held weakly so the fragment does not keep the host activity alive. It is cleared in
     * onDetach.
     */
    private WeakReference<ThumbBarFragmentListener> listenerRef;
    private Button tocButton;
    private ADRSwitch pageModeSwitch;
    /**
     * Observers passed to addObserver go to this fragment's own observable, not to the document
     * manager.
     */
    private final PageObservable observable = new PageObservable();
    private ImageView singlePageIcon;
    private ImageView doublePageIcon;

    // Maps a page index onto the seek bar's 0..1000 range.
    private int pageIndexToProgress(int pageNumber)
    {
        // Divides by the last page index. With 11 pages, index 5 gives 5 / 10 * 1000 = 500 and
        // index 10 gives 1000. With one page the division is 0 / 0, a NaN, which the int cast
        // turns into 0.
        return (int)((double)pageNumber / (double)(documentManager.getPageCount() - 1) * 1000d);
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void configureTableOfContentButton(Context context, ADRDesignParameter designParameter) {
        Drawable drawable;
        // The contents icon is used when the document has articles or an outline; otherwise the
        // button leads to bookmarks and shows that icon. This expects tocButton to have been found
        // and documentManager to be set.
        if ((ADRManager.Singleton.get().hasArticle()) || documentManager.hasDocumentOutline()) {
            drawable = Customizer.getGlobalTocLargeDrawable(designParameter, this.getContext());
            if (getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
                tocButton.setText(R.string.adaptive_adr_toc);
            }
        }
        else {
            drawable = Customizer.getGlobalMyBookmarksLargeDrawable(designParameter, this.getContext());
            if (getResources().getBoolean(R.bool.adaptive_adr_is_tablet)) {
                tocButton.setText(R.string.adaptive_adr_toc_title_bookmarks);
            }
        }
        tocButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        tocButton.setBackground(Customizer.getButtonBackground(context));
        tocButton.setTextColor(Customizer.getDefaultTextColor(designParameter));
        tocButton.setCompoundDrawablePadding(
                (int) getResources().getDimension(R.dimen.adaptive_adr_button_drawable_pading));
        tocButton.setTypeface(Customizer.getDefaultFont(designParameter));
    }

    public int getCurrentPageModeSelection() {
        // Returns 1 only when the switch exists and is off. Before the view is created, or with
        // the switch on, it returns 2, matching the values the switch listener passes to
        // setReadingMode.
        return (pageModeSwitch != null && !pageModeSwitch.getIsOn()) ? 1 : 2;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host ADRPageActivity supplies the manager and the listener here. Other hosts must
        // call setADRDocumentManager and setListener themselves.
        if (context instanceof ADRPageActivity) {
            final ADRPageActivity mainActivity = (ADRPageActivity) context;
            documentManager = mainActivity.getDocumentManager();
            this.setListener(new WeakReference<>(mainActivity));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.adaptive_adr_pdf_thumb_bar, container, false);
        Context context = this.requireContext();

        // Without a manager the layout is returned unwired. onViewCreated makes the same check and
        // returns early, so no field below is touched.
        if (documentManager == null) {
            if (context instanceof ADRPageActivity) {
                ADRPageActivity mainActivity = (ADRPageActivity) context;
                mainActivity.notifyRenderError(-1);
            }
            return view;
        }

        thumbsBar = view.findViewById(R.id.thumbs_bar);

        pageModeSwitch = view.findViewById(R.id.page_mode_switch);
        singlePageIcon = view.findViewById(R.id.single_page_icon);
        // Tapping an icon moves the switch to its side: off for single page, on for double page.
        singlePageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageModeSwitch.setIsOn(false, true);
            }
        });
        doublePageIcon = view.findViewById(R.id.double_page_icon);
        doublePageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageModeSwitch.setIsOn(true, true);
            }
        });

        tocButton = view.findViewById(R.id.apr_appbar_summary_button);
        // This listener is replaced by the one set again in onViewCreated. Both skip the call once
        // the host has been collected.
        tocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onThumbBarFragmentShouldDisplayToc();
                }
            }
        });

        if (pageSeekBar == null){
            pageSeekBar = view.findViewById(R.id.page_seek);
        }

        if (thumbBarLayout == null) {
            thumbBarLayout = view.findViewById(R.id.thumbBarLayout);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // The manager's observer methods take a list, so this fragment is wrapped in one to be
        // removed.
        ArrayList<Observer> observer = new ArrayList<>();
        observer.add(this);
        if(documentManager != null){
            documentManager.deleteObservers(observer);
        }

        if (executorUtil != null) {
            // shutdown stops the pool from accepting new thumbnail loads, while tasks already
            // queued still run.
            executorUtil.getLoadingExecutor().shutdown();
        }
        pageSeekBar = null;
        thumbBarLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listenerRef = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Context context = this.requireContext();

        if (documentManager == null) {
            if (context instanceof ADRPageActivity) {
                ADRPageActivity mainActivity = (ADRPageActivity) context;
                mainActivity.notifyRenderError(-1);
            }
            return;
        }

        Resources resources = context.getResources();
        ExecutorService loadingExecutor;
        // The pool size is fixed at creation from the orientation: 12 threads in landscape, 6
        // otherwise.
        if (resources.getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            loadingExecutor = java.util.concurrent.Executors.newFixedThreadPool(NUMBER_OF_THREAD_WIDE);
        }
        else {
            loadingExecutor = java.util.concurrent.Executors.newFixedThreadPool(NUMBER_OF_THREAD);
        }
        // Loading runs on the pool, while rendering work is posted through the main-thread
        // executor, where views may be touched.
        Executor renderingExecutor = ContextCompat.getMainExecutor(context);

        executorUtil = new ExecutorUtil(renderingExecutor, loadingExecutor);
        thumbsBar.setup(documentManager, executorUtil);
        // The strip is forced left to right; only the seek bar follows the reading direction.
        thumbsBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        pageModeSwitch.setThumbColor(Color.WHITE);
        pageModeSwitch.setLineColor(Customizer.getThirdColor(designParameter));
        pageModeSwitch.setListener(new ADRSwitch.ADRSwitchListener() {
            @Override
            public void onValueChanged(boolean isOn) {
                // Switch on means reading mode 2, double page; off means 1, single page.
                documentManager.setReadingMode(isOn ? 2 : 1);
            }
        });
        singlePageIcon.setImageDrawable(Customizer.getPdfSinglePageModeDrawable(designParameter, context));
        doublePageIcon.setImageDrawable(Customizer.getPdfDoublePageModeDrawable(designParameter, context));

        updateSwitchVisibility(resources);

        configureTableOfContentButton(context, designParameter);

        View  backgroundView = this.getView();
        if (backgroundView != null) {
            // The end color is listed twice, so with three evenly spaced stops the gradient fades
            // from start to end over the first half and holds the end color over the second.
            int[] colors = new int[] {Customizer.getBottomMenuBackgroundStartColor(designParameter),
                Customizer.getBottomMenuBackgroundEndColor(designParameter),
                Customizer.getBottomMenuBackgroundEndColor(designParameter)};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setColors(colors);
            backgroundView .setBackground(gradientDrawable);
        }

        tocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onThumbBarFragmentShouldDisplayToc();
                }
            }
        });

        if (ADRManager.Singleton.get().isRightToLeft()){
            pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // The fragment observes the manager only on this path, so position events reach update
        // only when the seek bar exists.
        if (ADRManager.Singleton.get().getDesignParameter().isUsePageSeek()){
            pageSeekBar.setOnSeekBarChangeListener(new PageThumbsBarSeekListener(this));

            ArrayList<Observer> observer = new ArrayList<>();
            observer.add(this);
            documentManager.addObservers(observer);

            if (getContext() != null) {
                Drawable drawable = Customizer.getPdfSeekbarThumbDrawable(ADRManager.Singleton.get().getDesignParameter(), getContext());
                pageSeekBar.setThumb(drawable);
            }

            Drawable background = pageSeekBar.getProgressDrawable();
            Rect bounds = background.getBounds();
            // 1000 is the range that pageIndexToProgress and progressToPageIndex convert to and
            // from.
            pageSeekBar.setMax(1000);
            GradientDrawable gDraw = new GradientDrawable();
            gDraw.setShape(GradientDrawable.RECTANGLE);

            gDraw.setStroke(getResources().getDimensionPixelSize(R.dimen.adaptive_adr_seekbar_progress_margin), Color.parseColor("#00000000"));
            gDraw.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
            gDraw.setColor(Customizer.getPdfScreenSeekbarMaxColor(ADRManager.Singleton.get().getDesignParameter()));

            GradientDrawable progress = new GradientDrawable();
            progress.setShape(GradientDrawable.RECTANGLE);
            progress.setStroke(getResources().getDimensionPixelSize(R.dimen.adaptive_adr_seekbar_progress_margin), Color.parseColor("#00000000"));
            progress.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
            progress.setColor(Customizer.getPdfScreenSeekbarMinColor(ADRManager.Singleton.get().getDesignParameter()));

            ClipDrawable clipProgress;
            // The fill is clipped from the start edge, the side the thumb starts from: the app
            // declares no RTL support, so the seek bar's layout direction resolves to left to right.
            if (!ADRManager.Singleton.get().isRightToLeft()){
                clipProgress = new ClipDrawable(progress,
                    Gravity.START, ClipDrawable.HORIZONTAL);
            }else {
                clipProgress = new ClipDrawable(progress,
                    Gravity.START, ClipDrawable.HORIZONTAL);
            }

            // The track is a background layer with the clipped fill on top. ClipDrawable reveals
            // its fill in proportion to its level, which the seek bar sets from the progress.
            Drawable[] layers = new Drawable[] { gDraw, clipProgress };
            LayerDrawable list = new LayerDrawable(layers);

            // The standard background and progress ids tell the seek bar which layer to clip.
            list.setId(0, android.R.id.background);
            list.setId(1, android.R.id.progress);

            list.setDrawableByLayerId(android.R.id.background, gDraw);
            list.setDrawableByLayerId(android.R.id.progress, clipProgress);
            pageSeekBar.setProgressDrawable(list);
            // The old drawable's bounds are copied so the new one draws at the same size before
            // the next layout pass.
            pageSeekBar.getProgressDrawable().setBounds(bounds);
            // Starts at the current page, so index 5 of 11 pages shows progress 500.
            pageSeekBar.setProgress(pageIndexToProgress(documentManager.getCurrentPageIndex()));

        }else{
            pageSeekBar.setVisibility(View.GONE);

            // With the seek bar gone, the contents button's bottom is tied to the top of the
            // thumbnail strip with the app bar button margin.
            ConstraintSet set = new ConstraintSet();
            set.clone(thumbBarLayout);
            set.connect(R.id.apr_appbar_summary_button, ConstraintSet.BOTTOM, R.id.thumbs_bar, ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.adaptive_adr_app_bar_button_toc_margin));
            set.applyTo(thumbBarLayout);
        }
    }

    // Maps a seek bar value in 0..1000 back onto a page index.
    static int progressToPageIndex(PageThumbsBarFragment instance, int progress)
    {
        // Truncates toward zero. With 11 pages, progress 549 gives 0.549 * 10 = 5.49, so index 5,
        // and progress 1000 gives index 10. With one page every progress maps to 0.
        return (int)(((double)progress / 1000d) * (double)(instance.documentManager.getPageCount() - 1));
    }

    public void scrollToCurrentPage() {
        // Does nothing before the view exists or when the manager reports a negative book index.
        if (thumbsBar != null) {
            int currentBookIndex = documentManager.getCurrentBookIndex();
            if (currentBookIndex >= 0) {
                thumbsBar.updatePosition(currentBookIndex, false);
            }
        }
    }

    public void setADRDocumentManager(ADRDocumentManager adrDocumentManager) {
        documentManager = adrDocumentManager;
    }

    public void setListener(WeakReference<ThumbBarFragmentListener> listener) {
        this.listenerRef = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a FullPositionChangedEvent from the document manager moves the seek bar; other
        // notifications are ignored.
        if (o instanceof ADRDocumentManager) {
            if (arg instanceof FullPositionChangedEvent)
            {
                final FullPositionChangedEvent bookPositionChangedEvent = (FullPositionChangedEvent) arg;
                pageSeekBar.setProgress(pageIndexToProgress(bookPositionChangedEvent.pageIndex));
            }
        }
    }

    public void updateSwitchVisibility(Resources resources) {
        int readingMode = documentManager.getReadingMode();
        // The switch and icons appear only on a tablet in landscape when the setup's book display
        // mode flag, read as a boolean resource, is true. The switch is then synced to the current
        // mode, on for reading mode 2.
        if (resources.getBoolean(R.bool.adaptive_adr_is_tablet) &&
            resources.getBoolean(ADRManager.Singleton.get().getSetupParameter().getUseBookDisplayMode()) &&
            resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageModeSwitch.setIsOn(readingMode == 2, false);
            pageModeSwitch.setVisibility(View.VISIBLE);
            doublePageIcon.setVisibility(View.VISIBLE);
            singlePageIcon.setVisibility(View.VISIBLE);
        }
        else {
            pageModeSwitch.setVisibility(View.GONE);
            doublePageIcon.setVisibility(View.GONE);
            singlePageIcon.setVisibility(View.GONE);
        }
    }

    class PageObservable extends Observable {
    }
}
