/*
 * Shows the EPUB table-of-contents overlay in the activity's adr_toc_container and sends choices
 * back to a weakly held host listener. showToc builds the fragment, gives it the listener and the
 * EPUB manager, and commits it with custom show and hide animations. onCreateView then styles the
 * panel and sets up the selector. Selector callbacks call showContentPanel, which puts a chapter
 * list, a bookmark list or a no-bookmarks placeholder into adr_toc_main_content_panel through the
 * activity's fragment manager. Child fragments report picks back through this class, which closes
 * the TOC and passes the chapter or bookmark to the host.
 */
package com.tornemex.adr.view.epub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.core.epub.ADREPubManager;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;
import com.tornemex.adr.view.tableOfContent.ADRTocNoBookmarksFragment;
import com.tornemex.adr.view.tableOfContent.ADRTocSelector;
import com.adaptivefolioreader.model.Chapter;
import com.adaptivefolioreader.model.ExternalBookmark;

import java.lang.ref.WeakReference;
import java.util.List;

public class ADRTocEPubMainFragment extends ADRAbstractFragment implements
        ADRTocSelector.ADRTocSelectorListener,
        ADRTocEPubChapterFragment.ADRTocEPubChapterFragmentListener,
        ADRTocEPubBookmarkFragment.ADRTocEPubBookmarkFragmentListener
{
    /**
     * Also used as the fragment tag, so showToc can find an instance that is already shown.
     */
    public static String LOG_TAG = "ADRTocEPubMainFragment";

    /**
     * Implemented by the host. In this class onShouldUpdateTopBar is only called on phones, never
     * on tablets.
     */
    public interface ADRTocEPubFragmentListener {
        void onTocShouldClosed();
        void onShouldUpdateTopBar(Boolean showTopBar, int orientation);
        void onTocShouldPresentChapter(Chapter chapter);
        void onTocShouldPresentBookmark(ExternalBookmark bookmark);
    }

    /**
     * Its percent position is set in updateLayoutForResources from the tablet flag and the
     * orientation.
     */
    private Guideline guideline;

    private ADRTocSelector selector;
    /**
     * Held weakly, so callers check get() for null before calling the host.
     */
    private WeakReference<ADRTocEPubFragmentListener> listener = null;
    /**
     * Gives the bookmark list and whether a table of contents exists; if it is null when the view
     * is created, the TOC asks the host to close.
     */
    private ADREPubManager manager = null;

    public ADRTocEPubMainFragment() {}

    /**
     * The listener and manager are not stored in the arguments, so setListener and setManager must
     * be called before the view is created, as showToc does.
     */
    public static ADRTocEPubMainFragment newInstance() {
        ADRTocEPubMainFragment fragment = new ADRTocEPubMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Does nothing if the activity has no adr_toc_container. It adds a new instance only when
     * popping to a back-stack entry named LOG_TAG fails and no fragment tagged LOG_TAG exists;
     * otherwise it just makes the container visible.
     */
    public static void showToc(FragmentActivity activity, WeakReference<ADRTocEPubFragmentListener> listener) {
        FragmentContainerView container = activity.findViewById(R.id.adr_toc_container);
        if(container != null) {
            container.setVisibility( View.VISIBLE);
            if (!activity.getSupportFragmentManager().popBackStackImmediate(LOG_TAG, 0) &&
                    activity.getSupportFragmentManager().findFragmentByTag(LOG_TAG)==null)
            {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                ADRTocEPubMainFragment fragment = ADRTocEPubMainFragment.newInstance();

                fragment.setListener(listener);
                fragment.setManager(ADREPubManager.Singleton.get());

                // The order is enter, exit, popEnter, popExit, so adding or popping back to this
                // fragment plays show, and leaving it plays hide.
                transaction.setCustomAnimations(
                        R.anim.adr_toc_show,
                        R.anim.adr_toc_hide,
                        R.anim.adr_toc_show,
                        R.anim.adr_toc_hide
                );
                // The LOG_TAG tag is what findFragmentByTag in the check above looks for, and the
                // back-stack entry lets Back undo the transaction.
                transaction.replace(R.id.adr_toc_container, fragment, LOG_TAG);
                transaction.addToBackStack( null);
                transaction.commit();

            }
        }
    }

    /**
     * Builds a context from newConfig so the tablet flag and orientation are read from the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Context ctx = getContext();
        if( ctx != null) {
            Context context = ctx.createConfigurationContext(newConfig);
            updateLayoutForResources( context.getResources());
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.adaptive_toc_main_fragment, container, false);
        ViewGroup background = view.findViewById( R.id.adr_toc_main_background_panel);
        ViewGroup pannel = view.findViewById( R.id.adr_toc_main_toc_pannel);
        guideline = view.findViewById( R.id.adr_toc_main_guideline);
        selector = view.findViewById( R.id.adr_toc_main_selector);

        // The view is passed in directly because getView() is still null during onCreateView, so
        // the later call through updateLayoutForResources does nothing to the margins here.
        updateTocMargins( getResources(), view);

        ADRManager manager = ADRManager.Singleton.get();
        ADRDesignParameter parameters = manager.getDesignParameter();

        pannel.setBackgroundColor( Customizer.getTocBackgroundColor(parameters));


        // Creating the gradient

        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape( GradientDrawable.RECTANGLE);
        // With transparent as the first color, the left edge shows what is beneath and the right
        // edge blends into the panel's own background color.
        gradient.setOrientation( GradientDrawable.Orientation.LEFT_RIGHT);
        int[] colors = {0x00000000, Customizer.getTocBackgroundColor(parameters) }; // Transparent to color
        gradient.setColors( colors);

        background.setBackground( gradient);

        // Basic listeners

        background.setOnClickListener( this.backgroundClick);
        pannel.setOnClickListener( this.pannelClick);
        // This asks the listener to close and returns the view without configuring the selector.
        if( this.manager==null) { this.closeToc(); return view; }

        // Listen to the selector

        this.selector.setListener( this);

        // Configure the selector
        if( this.manager.hasTableOfContent()) {
            // Only a book with a table of contents gets the chapter title on the selector.
            this.selector.setPreferredTitle( getString( R.string.adaptive_adr_toc_chapter));
            this.selector.configureToCSelectorFor( 1,3);
        }
        else { this.selector.configureToCSelectorFor( 2,2); }

        // On phones this also asks the host to show the top bar for the current orientation.
        this.updateLayoutForResources( getResources());
        return view;
    }

    /**
     * On tablets the guideline is at 0.2 in portrait and 0.58 otherwise. On phones it is 0 in
     * portrait; otherwise it is 1 minus the display's short side over its long side, or 0 without
     * an activity.
     */
    private void updateLayoutForResources( Resources resources) {
        boolean tablet = resources.getBoolean( R.bool.adaptive_adr_is_tablet);
        int orientation = resources.getConfiguration().orientation;

        if( !tablet && listener.get() != null) { listener.get().onShouldUpdateTopBar( true, orientation); }

        switch( orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                guideline.setGuidelinePercent( tablet ? 0.2f : 0f); // dynamic guide line
                break;
            default:
                float value;
                if( tablet) value = 0.58f;
                else {
                    Activity activity = getActivity();
                    WindowManager manager = activity != null ? activity.getWindowManager() : null;
                    if( manager != null) {
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize( point);
                        // Example: a 2340×1080 display gives 1 − 1080/2340 ≈ 0.54. Using min and
                        // max gives the same result whichever axis is reported as x.
                        value = (float) (1.0 - (double) Math.min( point.x, point.y) / Math.max( point.x, point.y));
                    }
                    else { value = 0f; }
                }
                guideline.setGuidelinePercent( value);
        }

        // Phones recompute the margins because the top margin and app bar visibility depend on
        // orientation; tablets keep what onCreateView set.
        if( !tablet) { updateTocMargins( resources, getView()); }
    }

    /**
     * The selector gets side margins of adaptive_adr_toc_margins and a top margin of the
     * status-bar height (when not fullscreen) plus that margin, e.g. 24 + 16 = 40 px. Phone
     * portrait uses 0. Nothing changes if the view, either layout or the activity is missing.
     */
    private void updateTocMargins( Resources resources, View view) {
        if( view == null) { return; }

        ConstraintLayout selectorConstlay = view.findViewById( R.id.adr_toc_main_selector);
        ConstraintLayout tocAppBarConstlay = view.findViewById( R.id.toc_apr_appbar);
        Activity activity = getActivity();
        if( selectorConstlay != null && tocAppBarConstlay!=null && activity != null) {

            // Manage the status bar of the upper part
            int topMargin = 0;

            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if( (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // Looks up the platform dimension by name; a result of 0 means it was not found,
                // so nothing is added.
                int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if( resId > 0) { topMargin += getResources().getDimensionPixelSize( resId); }
            }

            ConstraintLayout.LayoutParams selectorParam = (ConstraintLayout.LayoutParams) selectorConstlay.getLayoutParams();
            int margins = (int) getResources().getDimension( R.dimen.adaptive_adr_toc_margins);
            topMargin += margins;

            boolean isTablet = resources.getBoolean( R.bool.adaptive_adr_is_tablet);
            if( isTablet) { tocAppBarConstlay.setVisibility( View.GONE); }
            else {
                int orientation = resources.getConfiguration().orientation;

                // In phone portrait the visible app bar occupies the top, so the selector gets no
                // top margin.
                if( orientation == Configuration.ORIENTATION_PORTRAIT) { topMargin = 0; }
                ConstraintLayout appBar = view.findViewById( R.id.toc_apr_appbar);
                if( appBar != null) {
                    switch( orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            appBar.setVisibility( View.GONE);
                            break;
                        default:
                            appBar.setVisibility( View.VISIBLE);
                            appBar.setBackgroundColor( 0x00000000); // Full transparent for top/bottom
                            ViewGroup bgPanel = view.findViewById( R.id.adr_toc_main_background_panel);
                            // Taps on the transparent app bar replay the background panel's click,
                            // so they close the TOC like a tap on the background.
                            if( bgPanel != null) { appBar.setOnClickListener( new PanelClickForwarder( this, bgPanel)); }
                    }
                }
            }

            selectorParam.setMargins( margins, topMargin, margins, 0);
            selectorConstlay.setLayoutParams( selectorParam);
        }
    }

    @Override
    public void onDestroy() {
        // Content-panel fragments are added through the activity's fragment manager, not a child
        // manager, so this removes the current one here. commitAllowingStateLoss lets that happen
        // even after state has been saved.
        if( getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            if( manager == null) { return; }
            Fragment fragment = manager.findFragmentById( R.id.adr_toc_main_content_panel);
            if( fragment != null) { manager.beginTransaction().remove( fragment).commitAllowingStateLoss(); }
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Restore the top bar on phones when closing
        ADRTocEPubFragmentListener host = listener != null ? listener.get() : null;
        if( !getResources().getBoolean(R.bool.adaptive_adr_is_tablet) && host != null) {
            host.onShouldUpdateTopBar( false, 0);
        }


        super.onDestroyView();
    }

    // Pannel handling

    // Pannel transmission
    private View.OnClickListener backgroundClick = view -> closeToc();
    /**
     * The empty handler makes the panel consume its taps, so they are not passed to views behind
     * it.
     */
    private View.OnClickListener pannelClick = view -> {};

    // Select by selector

    @Override
    public void onTocSelectorTocSelection() { this.showContentPanel(  1); }
    /**
     * Bookmarks use code 2; table of contents (1) and outline (4) both take the non-2 branch of
     * showContentPanel.
     */
    @Override
    public void onTocSelectorBookmarksSelection() { this.showContentPanel(2); }
    @Override
    public void onTocSelectorOutlineSelection() { this.showContentPanel(4); }

    public void setListener( WeakReference<ADRTocEPubFragmentListener> listener) { this.listener = listener; }
    public void setManager( ADREPubManager manager) {this.manager = manager; }

    // Pannel management

    private void showContentPanel( int panel) {

        // Each branch removes the current content fragment and then replaces the panel using the
        // activity's fragment manager.
        FragmentManager adrFragmentManager = getActivity().getSupportFragmentManager();
        if (adrFragmentManager == null) { return; }

        Fragment container = adrFragmentManager.findFragmentById( R.id.adr_toc_main_content_panel);

        // With no bookmarks the placeholder is shown, and the method returns early if the
        // placeholder is already there, so it is not added again.
        if( panel==2) {
            List<ExternalBookmark> bookmarks = this.manager.getListOfBookmarks();

            if (this.manager == null || bookmarks.isEmpty()) {

                if( container != null) {
                    if( container instanceof ADRTocNoBookmarksFragment) { return; }
                    getActivity().getSupportFragmentManager().beginTransaction().remove( container).commit();
                }

                // Placing the zero bookmark fragment
                ADRTocNoBookmarksFragment fragment = new ADRTocNoBookmarksFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace( R.id.adr_toc_main_content_panel, fragment).commit();
            }
            else {
                // Place the bookmarks
                if (container != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(container).commit();
                }
                ADRTocEPubBookmarkFragment bookmarkFragment = ADRTocEPubBookmarkFragment.newInstance( bookmarks);
                // The bookmark list reports picks and emptiness back to this fragment through a
                // weak reference.
                bookmarkFragment.setListener( new WeakReference<>( this));
                getActivity().getSupportFragmentManager().beginTransaction().replace( R.id.adr_toc_main_content_panel, bookmarkFragment).commit();
            }
        }
        else {
            // Without a table of contents, codes 1 and 4 leave the current panel as it is.
            if( this.manager.hasTableOfContent()) {
                if( container != null) { getActivity().getSupportFragmentManager().beginTransaction().remove( container).commit(); }

                // Place the main chapter panel
                ADRTocEPubChapterFragment chapterFragment = new ADRTocEPubChapterFragment();
                chapterFragment.setListener( new WeakReference<>( this));
                getActivity().getSupportFragmentManager().beginTransaction().replace( R.id.adr_toc_main_content_panel, chapterFragment).commit();
            }
        }
    }

    // Keys and messages listener

    @Override
    public void onTocContentShouldPresentChapter(Chapter chapter) {
        // Closes first and then forwards the pick. If the host is gone, the pick is dropped and
        // the TOC stays open.
        if( listener.get() != null) {
            this.closeToc();
            listener.get().onTocShouldPresentChapter( chapter);
        }
    }

    @Override
    public void onTocEPubShouldPresentBookmark(ExternalBookmark bookmark) {
        // Same order as for chapters: close, then hand the bookmark to the host.
        if( listener.get() != null) {
            this.closeToc();
            listener.get().onTocShouldPresentBookmark( bookmark);
        }
    }

    @Override
    public void onTocEPubShouldPresentNoBookmarks() {
        // Showing panel 2 again checks the manager's list and places the no-bookmarks placeholder
        // if it is empty.
        this.showContentPanel( 2);
    }

    // Utility

    private void closeToc() {
        // Does nothing if no listener was set or the host has been collected.
        if( this.listener!=null && this.listener.get()!=null) {
            this.listener.get().onTocShouldClosed();
        }
    }
}
