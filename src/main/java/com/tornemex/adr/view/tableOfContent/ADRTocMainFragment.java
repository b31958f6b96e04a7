/*
 * Hosts the table-of-contents panel: a section selector above a child content area showing an
 * article list, a bookmark list, an empty-bookmarks view or a PDF outline. showToc puts it in the
 * activity's container with slide animations, or pops back to an existing entry first. Selector
 * and child-fragment callbacks lead either to showContentForSection, which swaps the child
 * fragment, or to closeToc, which asks the listener to close the panel. updateLayout and
 * updateSelectorMargins fit the guideline split, the dummy top bar and the selector margins to
 * tablet or phone and to orientation. Both run at creation and on configuration change. The
 * listener and document manager come only from their setters and are read from onViewCreated
 * onward.
 */
package com.tornemex.adr.view.tableOfContent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRPageActivity;
import com.tornemex.adr.R;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.utils.Customizer;
import com.tornemex.adr.view.ADRAbstractFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ADRTocMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ADRTocMainFragment extends ADRAbstractFragment implements
        ADRTocSelector.ADRTocSelectorListener,
        ADRTocArticleFragment.ADRTocArticleFragmentListener,
        ADRTocPdfFragment.ADRTocPdfFragmentListener,
        ADRTocOutlineFragment.ADRTocOutlineFragmentListener {

    /**
     * Held weakly so the panel does not keep its host listener reachable. Callers check get() for
     * null before most uses.
     */
    private WeakReference<ADRTocMainFragmentListener> listener = null;

    /**
     * Source of bookmarks and outlines. It is not stored in the arguments bundle; only
     * setADRDocumentManager assigns it.
     */
    private ADRDocumentManager documentManager = null   ;

    /**
     * Divides the transparent backdrop from the panel. updateLayout sets its percentage.
     */
    private Guideline guideline;

    private ADRTocSelector selector;

    /**
     * Also the fragment tag and back-stack name that showToc looks up.
     */
    public static final String LOG_TAG = "ADRTocMainFragment";


    public ADRTocMainFragment() {
        // Required empty public constructor
    }

    public static ADRTocMainFragment newInstance() {
        ADRTocMainFragment fragment = new ADRTocMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing if the activity has no TOC container. Otherwise it shows the container, and a
     * new panel is added only if nothing was popped and no fragment with this tag is already
     * attached.
     */
    public static void showToc(FragmentActivity activity, WeakReference<ADRTocMainFragmentListener> listener, ADRDocumentManager documentManager) {
        final FragmentContainerView fragmentContainerView = activity.findViewById(R.id.adr_toc_container);
        if (fragmentContainerView != null) {
            fragmentContainerView.setVisibility(View.VISIBLE);
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Flag 0 pops entries above the named one but keeps it. A true result means an
            // existing panel was brought back.
            if (!fragmentManager.popBackStackImmediate(ADRTocMainFragment.LOG_TAG, 0)) {
                if (fragmentManager.findFragmentByTag(ADRTocMainFragment.LOG_TAG) == null) {
                    final FragmentTransaction tocTransaction = fragmentManager.beginTransaction();
                    final ADRTocMainFragment adrTocMainFragment = ADRTocMainFragment.newInstance();
                    adrTocMainFragment.setListener(listener);
                    adrTocMainFragment.setADRDocumentManager(documentManager);
                    // The four animations cover enter, exit, pop-enter and pop-exit, so the panel
                    // slides the same way when closed with back.
                    tocTransaction.setCustomAnimations(R.anim.adr_toc_show, R.anim.adr_toc_hide,
                            R.anim.adr_toc_show, R.anim.adr_toc_hide);
                    tocTransaction.setReorderingAllowed(true);
                    // The transaction is on the back stack, so a back press removes the panel.
                    tocTransaction.addToBackStack(null);
                    tocTransaction.replace(R.id.adr_toc_container, adrTocMainFragment, ADRTocMainFragment.LOG_TAG);
                    tocTransaction.commit();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adaptive_toc_main_fragment, container, false);

        final ViewGroup backgroundPanel = view.findViewById(R.id.adr_toc_main_background_panel);
        final ViewGroup tocPanel = view.findViewById(R.id.adr_toc_main_toc_pannel);
        guideline = view.findViewById(R.id.adr_toc_main_guideline);
        selector = view.findViewById(R.id.adr_toc_main_selector);
        // Margins are first set here, before onViewCreated, using the fragment's current
        // resources.
        updateSelectorMargins(getResources(), view);
        // Fades left to right from transparent to the panel colour, so the backdrop blends into
        // the TOC panel at the guideline.
        GradientDrawable gradient =  new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        final ADRDesignParameter parameter = ADRManager.Singleton.get().getDesignParameter();
        tocPanel.setBackgroundColor(Customizer.getTocBackgroundColor(parameter));
        // Set the array of colors to be blended
        gradient.setColors(new int[] {
                Color.TRANSPARENT, Customizer.getTocBackgroundColor(parameter)
        });
        backgroundPanel.setBackground(gradient);
        // A tap outside the panel, on the backdrop, closes the TOC.
        backgroundPanel.setOnClickListener((listener)-> {
            this.closeToc();
        });
        tocPanel.setOnClickListener((listener) -> {
            // Consumes clicks on the panel without doing anything.
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Uses commitAllowingStateLoss because the state may already be saved during destroy,
        // where a plain commit throws IllegalStateException.
        final FragmentManager f = getChildFragmentManager();
        Fragment fragment = f.findFragmentById(R.id.adr_toc_main_content_panel);
        if (fragment != null) {
            f.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Phones only: tells the host, with (false, 0), that the TOC's top-bar adjustment no
        // longer applies.
        final boolean isTablet = getResources().getBoolean(R.bool.adaptive_adr_is_tablet);
        if (!isTablet) {
            listener.get().onShouldUpdateTopBar(false, 0);
        }

        super.onDestroyView();
    }

    @Override
    public void onTocArticleShouldPresentArticle(ADRArticle article) {
        if (listener.get() != null) {
            closeToc();
            listener.get().onTocShouldPresentArticle(article);
        }
    }

    @Override
    public void onTocOutlineShouldPresentPage(int pageIndex) {
        // Outline taps take the same path as PDF page taps.
        this.onTocPdfShouldPresentPage(pageIndex);
    }

    @Override
    public void onTocPdfShouldPresentPage(int pageIndex) {
        if (listener.get() != null) {
            closeToc();
            listener.get().onTocShouldPresentPage(pageIndex);
        }
    }

    /**
     * Called when the bookmark list reports it has no entries. Section 2 reads the bookmarks again
     * and, finding none, shows the empty view.
     */
    @Override
    public void onTocPdfShouldPresentNoBookmarks() {
        // bookmarks section
        showContentForSection(2);
    }

    @Override
    public void onTocSelectorTocSelection() {
        // table of contents section
        showContentForSection(1);
    }

    @Override
    public void onTocSelectorBookmarksSelection() {
        // bookmarks section
        showContentForSection(2);
    }

    @Override
    public void onTocSelectorOutlineSelection() {
        // outline section
        showContentForSection(4);
    }

    /**
     * The selector range depends on content. If the manager has articles, sections 1–3 are offered
     * (articles win even if an outline exists). Otherwise, if the document has an outline,
     * sections 4–6 are offered. With neither, only section 2 is offered.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selector.setListener(this);
        int firstSection = 2;
        int lastSection = 2;
        if (ADRManager.Singleton.get().hasArticle() || documentManager.hasDocumentOutline()) {
            if (ADRManager.Singleton.get().hasArticle()) {
                firstSection = 1;
                lastSection = 3;
            } else if (documentManager.hasDocumentOutline()) {
                firstSection = 4;
                lastSection = 6;
            }
            selector.configureToCSelectorFor(firstSection, lastSection);
        } else {
            selector.configureToCSelectorFor(firstSection, lastSection);
        }
        // Runs after the selector is configured, with the fragment's current resources.
        updateLayout(getResources());
    }

    public static interface ADRTocMainFragmentListener {
        public void onTocShouldPresentArticle(ADRArticle article);
        public void onTocShouldPresentPage(int pageIndex);
        public void onTocShouldClosed();
        /**
         * update is true with the current orientation while laying out on phones, and false with 0
         * when the view is destroyed.
         */
        public void onShouldUpdateTopBar(boolean update, int orientation);
    }

    /**
     * Sets the dummy top bar's height in pixels. It returns silently when there is no parent view
     * or no such bar.
     */
    public void configureVirtualTopBarHeight(int tbHeight, View parent){
        if (parent == null) {
            return;
        }
        final ConstraintLayout tocTopBar = parent.findViewById(R.id.toc_apr_appbar);
        if (tocTopBar == null) {
            return;
        }
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
             tocTopBar.getLayoutParams();
        params.height = tbHeight;
        tocTopBar.setLayoutParams(params);
        tocTopBar.invalidate();

    }

    public void setADRDocumentManager(ADRDocumentManager documentManager) {
        this.documentManager = documentManager;
    }

    public void setListener(WeakReference<ADRTocMainFragmentListener> listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        /*
         * Re-create a context based on the provided configuration
         * and get the resources from this new context.
         */
        if (this.getContext() != null) {
            // Resources from this context reflect newConfig, which the fragment's own resources
            // may not yet do when this callback runs.
            final Context context = this.getContext().createConfigurationContext(newConfig);
            final Resources resources = context.getResources();
            updateLayout(resources);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Guideline percentage by case: tablet landscape 0.58, tablet portrait 0.2, phone portrait 0,
     * phone landscape 1 minus the short/long side ratio. For example, a 2340×1080 display gives 1
     * − 1080/2340 ≈ 0.54.
     */
    private void updateLayout(final Resources resources) {
        final boolean isTablet = resources.getBoolean(R.bool.adaptive_adr_is_tablet);
        final int orientation = resources.getConfiguration().orientation;
        if (!isTablet) {
            if (listener.get() != null) {
                listener.get().onShouldUpdateTopBar(true, orientation);
            }
        }
        float value = 0.0f;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet) {
                value = 0.58f;
            } else {
                Display display;
                // Context.getDisplay exists from API 30. Older versions use the window manager's
                // default display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    display = requireContext().getDisplay();
                } else {
                    display = requireActivity().getWindowManager().getDefaultDisplay();
                }
                // If no display is available, value stays 0 and the guideline sits at the left
                // edge.
                if (display != null) {
                    final Point point = new Point();
                    display.getSize(point);
                    // Dividing min by max makes the ratio the same whichever way the screen is
                    // turned.
                    value = (float) (1d - ((double) Math.min(point.x, point.y) / Math.max(point.x, point.y)));
                }
            }
            guideline.setGuidelinePercent(value);
        } else {
            guideline.setGuidelinePercent((isTablet)? 0.2f: value);
        }
        // Only phones recompute margins on layout changes; tablets keep the bar hidden as set at
        // creation.
        if (!isTablet) {
            updateSelectorMargins(resources, getView());
        }
    }

    /**
     * Top margin starts as the default margin plus the status bar height. Phone portrait sets it
     * to 0 because the dummy top bar fills that space. For example, a 16 px margin with a 63 px
     * status bar gives 79 in landscape and 0 in portrait.
     */
    private void updateSelectorMargins(final Resources resources, final View parent) {
        if (parent == null)
            return;
        final ViewGroup selector = parent.findViewById(R.id.adr_toc_main_selector);
        final Activity activity = getActivity();
        if (selector == null || activity == null)
            return;
        int statusBarHeight = 0;

        // The status bar height counts only when the window is not in full-screen mode.
        if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was
            // not found, and the height stays 0.
            final int id = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (id > 0) {
                statusBarHeight = resources.getDimensionPixelSize(id);
            }
        }
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                selector.getLayoutParams();
        // Read from the fragment's own resources, not the passed ones.
        final int defaultMargin = (int) getResources().getDimension(R.dimen
                .adaptive_adr_toc_margins);
        int topMargin = defaultMargin + statusBarHeight;
        if (resources.getBoolean(R.bool.adaptive_adr_is_tablet)) {
            // On tablets the dummy title bar is hidden.
            final ConstraintLayout tocTopBar = parent.findViewById(R.id.toc_apr_appbar);
            if (tocTopBar != null) {
                tocTopBar.setVisibility(View.GONE);
            }
        } else {
            final int orientation = resources.getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (activity instanceof ADRPageActivity) {
                    // The virtual top bar takes the height of the activity's top bar.
                    configureVirtualTopBarHeight(((ADRPageActivity)activity).getTopbarHeight(), parent);
                }
                // The virtual top bar now occupies the top, so the selector needs no extra offset.
                topMargin = 0;
            }
            final ConstraintLayout tocTopBar = parent.findViewById(R.id.toc_apr_appbar);
            if (tocTopBar != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tocTopBar.setVisibility(View.GONE);
                } else {
                    tocTopBar.setVisibility(View.VISIBLE);
                    tocTopBar.setBackgroundColor(Color.TRANSPARENT);
                    final ViewGroup backgroundPannel = parent.findViewById(R.id.adr_toc_main_background_panel);
                    if (backgroundPannel != null) {
                        // Gives the transparent top bar a ContainerClickListener built with this
                        // fragment and the backdrop panel.
                        tocTopBar.setOnClickListener(new ContainerClickListener(this,
                                backgroundPannel));
                    }
                }
            }
        }
        // Left and right take the default margin; the bottom is always 0.
        params.setMargins(defaultMargin, topMargin, defaultMargin, 0);
        selector.setLayoutParams(params);
    }

    /**
     * Section 2 shows bookmarks and section 4 the outline when one exists. Any other section,
     * including 4 without an outline, falls to the article list only if an article document
     * exists; otherwise the content is left unchanged.
     */
    private void showContentForSection(int section) {
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.adr_toc_main_content_panel);

        if (section == 2) {
            // bookmarks section
            final List<ADRPage> bookmarkedPages = (documentManager != null)?
                    documentManager.getBookmarkedPages(): new ArrayList<>();
            // A non-empty list shows the PDF bookmark list. No manager or no bookmarks leads to
            // the empty view.
            if (documentManager != null && !bookmarkedPages.isEmpty()) {
                if (fragment != null) {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
                final ADRTocPdfFragment adrTocBookmarkFragment =
                        ADRTocPdfFragment.newInstance(bookmarkedPages);
                adrTocBookmarkFragment.setListener(new WeakReference<>(this));
                adrTocBookmarkFragment.setADRDocumentManager(documentManager);
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.adr_toc_main_content_panel, adrTocBookmarkFragment)
                        .commit();
            } else {
                if (fragment != null) {
                    // Keeps an empty view that is already showing instead of rebuilding it.
                    if (fragment instanceof ADRTocNoBookmarksFragment) {
                        return;
                    }
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
                final ADRTocNoBookmarksFragment adrTocNoBookmarksFragment =
                        new ADRTocNoBookmarksFragment();
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.adr_toc_main_content_panel, adrTocNoBookmarksFragment)
                        .commit();
            }
        } else if (section == 4 &&
                documentManager.hasDocumentOutline()) {
            // outline section
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            final ADRTocOutlineFragment adrTocOutlineFragment =
                    ADRTocOutlineFragment.newInstance(documentManager.getOutlines());
            adrTocOutlineFragment.setListener(new WeakReference<>(this));
            adrTocOutlineFragment.setADRDocumentManager(documentManager);
            fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.adr_toc_main_content_panel, adrTocOutlineFragment)
                    .commit();
        } else if (ADRManager.getArticleDocument() != null) {
                if (fragment != null) {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
                final ADRTocArticleFragment adrTocArticleFragment = new ADRTocArticleFragment();
                adrTocArticleFragment.setADRDocumentManager(documentManager);
                adrTocArticleFragment.setListener(new WeakReference<>(this));
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.adr_toc_main_content_panel, adrTocArticleFragment)
                        .commit();
        }
    }

    /**
     * Prefers the host's close callback. Without a live listener it falls back to the activity's
     * onBackPressed.
     */
    private void closeToc() {
        if (listener != null && listener.get() != null) {
            listener.get().onTocShouldClosed();
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
