package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.ADRManager;
import com.tornemex.adr.R;
import com.tornemex.adr.utils.Customizer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Segmented selector with three parts: left (articles), center (global toc) and right (bookmarks).
 * The type constants are bit flags (1, 2, 4), so they can be OR-ed together into
 * enabledSectionFlag.
 */
public class ADRTocSelector extends ConstraintLayout
{
    /**
     * Annotation to use on parameter whose role is to indicate the type of Table of Content
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADRToCType
    {}

    /**
     * Constant to indicate that a Table of Content correspond to a Table of Content
     */
    public static final int ADR_TOC_TYPE_TOC = 1;

    /**
     * Constant to indicate that a Table of Content correspond to a tocbookmark (aka articles thats are bookmarked by the user)
     */
    public static final int ADR_TOC_TYPE_BOOKMARK = 2;

    /**
     * Constant to indicate that a Table of Content correspond to a PDF outlines
     */
    public static final int ADR_TOC_TYPE_OUTLINES = 4;

    /**
     * NONE is the starting value, so the first call to setCurrentSelection with any other value
     * always repaints. In refreshSelection, NONE is painted and reported the same way as LEFT.
     */
    enum Selection
    {
        NONE,
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Called from refreshSelection on every selection change that takes effect. This includes
     * changes made by configureToCSelectorFor, not only user taps.
     */
    public interface ADRTocSelectorListener
    {
        void onTocSelectorTocSelection();

        void onTocSelectorBookmarksSelection();

        void onTocSelectorOutlineSelection();
    }

    /**
     * Cleared in onDetachedFromWindow, so it must be set again after the view is reattached.
     */
    private ADRTocSelectorListener listener;

    private ConstraintLayout leftContainer, rightContainer, centerContainer;

    private TextView leftLabel, rightLabel, centerLabel;
    private Guideline leftGuideline, rightGuideline;

    private Selection selection = Selection.NONE;
    /**
     * Defaults to TOC, so the refreshSelection call in init takes the three-segment branch and
     * paints the left segment as active.
     */
    private int tocType = ADR_TOC_TYPE_TOC;

    public ADRTocSelector(Context context)
    {
        super(context);
        init(context);
    }

    public ADRTocSelector(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ADRTocSelector(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Programmatically define which sections (articles, global toc or bookmarks) should be enabled<br>
     * In order for sections to be visible, they need to be part of {@code enabledSectionFlag}
     *
     * @param enabledSectionFlag the flag with value of {@link ADRToCType}
     * @param tocType            the type of the current toc. Must be used for specifying default visible section.
     * ps : choose the right guidelines depending on the sections that are visible :
     * - bookmarks always on the right
     * - global toc always centered
     * - articles always on the left
     */
    public void configureToCSelectorFor(@ADRTocSelector.ADRToCType int tocType, int enabledSectionFlag)
    {
        // update current toc type
        this.tocType = tocType;

        // configure guidelines && displayed containers depending which sections is visible
        if (enabledSectionFlag == ADR_TOC_TYPE_BOOKMARK)
        {
            // only bookmarks
            leftGuideline.setGuidelinePercent(0f);
            // enabledSectionFlag is compared by exact value, not by bit test. Only 2, 3 (1|2), 6
            // (4|2) and 7 reach a branch. Any other value, such as 0, 1, 4 or 5, keeps the
            // previous guidelines and visibilities.
            rightGuideline.setGuidelinePercent(0f);

            leftContainer.setVisibility(View.GONE);
            centerContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
        }
        else if (enabledSectionFlag == (ADR_TOC_TYPE_TOC | ADR_TOC_TYPE_BOOKMARK))
        {
            // articles + bookmarks : articles --- bookmarks
            leftGuideline.setGuidelinePercent(0.5f);
            // Both guidelines share the same point, leaving no gap between them while the center
            // container is gone.
            rightGuideline.setGuidelinePercent(0.5f);

            leftContainer.setVisibility(View.VISIBLE);
            centerContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
        }
        else if (enabledSectionFlag == (ADR_TOC_TYPE_OUTLINES | ADR_TOC_TYPE_BOOKMARK))
        {
            // toc + bookmarks : gToc --- bookmarks
            leftGuideline.setGuidelinePercent(0f);
            rightGuideline.setGuidelinePercent(0.5f);

            leftContainer.setVisibility(View.GONE);
            centerContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
        }
        else if (enabledSectionFlag == (ADR_TOC_TYPE_TOC | ADR_TOC_TYPE_BOOKMARK | ADR_TOC_TYPE_OUTLINES))
        {
            // articles + toc + bookmarks : articles --- gToc --- bookmarks
            leftGuideline.setGuidelinePercent(0.3f);
            rightGuideline.setGuidelinePercent(0.6f);

            leftContainer.setVisibility(View.VISIBLE);
            centerContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
        }

        // update current selection
        switch (tocType)
        {
            // tocType is stored before this switch because refreshSelection branches on it. If the
            // selection does not change, nothing is repainted or reported, even when tocType did
            // change.
            case ADR_TOC_TYPE_BOOKMARK:
                setCurrentSelection(Selection.RIGHT);
                break;

            case ADR_TOC_TYPE_TOC:
                setCurrentSelection(Selection.LEFT);
                break;

            case ADR_TOC_TYPE_OUTLINES:
                setCurrentSelection(Selection.CENTER);
                break;

            // When this changes the selection, refreshSelection takes its non-TOC/OUTLINES branch.
            // That restyles the right segment and reports a bookmarks selection.
            default:
                setCurrentSelection(Selection.NONE);
                break;
        }
    }

    /**
     * Called by every constructor. It reads the design parameter from ADRManager.Singleton, so
     * that must be available when the view is built.
     */
    public void init(Context context)
    {
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // children just added to it.
        View view = LayoutInflater.from(context).inflate(R.layout.adative_adr_toc_selector_fragment, this, true);

        leftContainer = view.findViewById(R.id.adr_toc_selector_left);
        rightContainer = view.findViewById(R.id.adr_toc_selector_right);
        centerContainer = view.findViewById(R.id.adr_toc_selector_center);

        leftGuideline = view.findViewById(R.id.adr_toc_main_guideline_left);
        rightGuideline = view.findViewById(R.id.adr_toc_main_guideline_right);

        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();
        leftLabel = view.findViewById(R.id.adr_toc_selector_left_textview);
        leftLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
        leftLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Customizer.getPdfArticleSmallDrawable(designParameter, getContext()), null, null, null);

        centerLabel = view.findViewById(R.id.adr_toc_selector_center_textview);
        centerLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
        centerLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Customizer.getGlobalTocLargeDrawable(designParameter, getContext()), null, null, null);

        rightLabel = view.findViewById(R.id.adr_toc_selector_right_textview);
        rightLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
        rightLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Customizer.getTocShowBookmarksDrawable(designParameter, getContext()), null, null, null);

        leftContainer.setOnClickListener(new LeftSelectorClickListener(this));
        centerContainer.setOnClickListener(new CenterSelectorClickListener(this));
        rightContainer.setOnClickListener(new RightSelectorClickListener(this));

        leftLabel.setText(R.string.adaptive_adr_toc_articles);
        centerLabel.setText(R.string.adaptive_adr_toc);
        rightLabel.setText(R.string.adaptive_adr_toc_bookmarks);

        leftLabel.setTypeface(Customizer.getDefaultFont(designParameter));
        centerLabel.setTypeface(Customizer.getDefaultFont(designParameter));
        rightLabel.setTypeface(Customizer.getDefaultFont(designParameter));

        // The listener is still null here, so this only paints the initial state and reports
        // nothing.
        refreshSelection();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Dropped so a detached selector sends no more callbacks and holds no reference to its
        // listener.
        listener = null;
    }

    /**
     * Method called to refresh the background and text color of each section of the selector depending on the current selection
     */
    private void refreshSelection()
    {
        // In TOC or OUTLINES mode, exactly one segment gets the active background and highlighted
        // text. In any other mode, only the right segment is restyled.
        ADRDesignParameter designParameter = ADRManager.Singleton.get().getDesignParameter();

        if (tocType == ADR_TOC_TYPE_TOC ||
            tocType == ADR_TOC_TYPE_OUTLINES)
        {
            // Only RIGHT and CENTER have their own branches. NONE and LEFT both end in the last
            // branch.
            if (selection == Selection.RIGHT)
            {
                // Right selection
                leftContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                centerContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                rightContainer.setBackgroundColor(Customizer.getTocActiveHeaderBackgroundColor(designParameter));
                rightLabel.setTextColor(Customizer.getHighlightedTextColor(designParameter));
                leftLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
                centerLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));

                if (listener != null)
                {
                    listener.onTocSelectorBookmarksSelection();
                }
            }
            else if (selection == Selection.CENTER)
            {
                // Center selection
                rightContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                leftContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                centerContainer.setBackgroundColor(Customizer.getTocActiveHeaderBackgroundColor(designParameter));
                centerLabel.setTextColor(Customizer.getHighlightedTextColor(designParameter));
                leftLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
                rightLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));

                if (listener != null)
                {
                    listener.onTocSelectorOutlineSelection();
                }
            }
            else
            {
                // default case : left selection
                rightContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                centerContainer.setBackgroundColor(Customizer.getTocInactiveHeaderBackgroundColor(designParameter));
                leftContainer.setBackgroundColor(Customizer.getTocActiveHeaderBackgroundColor(designParameter));
                leftLabel.setTextColor(Customizer.getHighlightedTextColor(designParameter));
                rightLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
                centerLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));

                if (listener != null)
                {
                    listener.onTocSelectorTocSelection();
                }
            }
        }
        else
        {
            // The selection is ignored here. A tap on any segment repaints only the right one and
            // reports bookmarks. Its text, icon and font are reset as well.
            rightContainer.setBackgroundColor(Customizer.getTocMyBookmarksBackgroundColor(designParameter));
            rightLabel.setTextColor(Customizer.getDefaultTextColor(designParameter));
            rightLabel.setText(R.string.adaptive_adr_toc_bookmarks);
            rightLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Customizer.getTocShowBookmarksDrawable(designParameter, getContext()), null, null, null);
            rightLabel.setTypeface(Customizer.getDefaultFont(designParameter));

            if (listener != null)
            {
                listener.onTocSelectorBookmarksSelection();
            }
        }
    }

    /**
     * Setter to notify the user selecting a category of documents
     *
     * @param selection the current selected documents category.
     */
    public void setCurrentSelection(Selection selection)
    {
        // An equal value returns without repainting or notifying, so repeated taps on the active
        // segment send no callback.
        if (selection != this.selection)
        {
            this.selection = selection;
            refreshSelection();
        }
    }

    /**
     * Setter to update section title
     *
     * @param title the title to be displayed for the articles section
     */
    public void setPreferredTitle(String title)
    {
        // refreshSelection never rewrites the left label, so this text stays until set again.
        if (leftLabel != null)
        {
            leftLabel.setText(title);
        }
    }

    /**
     * Setter to listen to selection performed by an user
     *
     * @param listener the listener to notify
     */
    public void setListener(ADRTocSelectorListener listener)
    {
        // Not notified of the current selection; only later changes reach it.
        this.listener = listener;
    }
}
