/*
 * Resolves the colors, fonts and icons that the reader screens draw with from one
 * ADRDesignParameter, applying a fallback wherever a setting is left empty. Color getters treat
 * Integer.MIN_VALUE as unset. An unset color falls back to a global first, second, third or text
 * color, sometimes with a replaced alpha, to a fixed color, or to another getter here, forming
 * chains such as EPUB top menu text → top menu text → global text. Drawable getters load a bundled
 * icon with the context's theme, pick the caller's Drawable or a drawable loaded by a resource id
 * from the parameter, and pass it with the bundled icon to DisplayUtil.resizeDrawable. Some
 * getters wrap those results in StateListDrawables whose entries are tried in insertion order.
 * Every method is static and no field is kept, so each result depends only on the arguments of
 * that call.
 */
package com.tornemex.adr.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.tornemex.adr.ADRDesignParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.core.preference.ADRColorTemplate;

/**
 * Holds only static methods and no fields, so callers use it without an instance and every call
 * builds fresh Drawables and filters rather than sharing cached ones.
 */
public class Customizer {

    /**
     * The three template getters pass the parameter's value straight through, with no sentinel
     * test or fallback applied here.
     */
    public static ADRColorTemplate getLightTemplate(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getLightTemplate();
    }

    public static ADRColorTemplate getDarkTemplate(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getDarkTemplate();
    }

    public static ADRColorTemplate getAlternativeTemplate(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getAlternativeTemplate();
    }

    /**
     * The first, second and third global colors are the base that most color fallbacks below end
     * on; they are returned unchecked, so if one held Integer.MIN_VALUE every fallback reading it
     * would pass that value on.
     */
    public static int getFirstColor(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getGlobalFirstColorInt();
    }

    public static int getSecondColor(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getGlobalSecondColorInt();
    }

    public static int getThirdColor(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getGlobalThirdColorInt();
    }

    /**
     * Integer.MIN_VALUE marks the TOC color as unset and selects the global second color instead;
     * the same test recurs through the class. Since the sentinel is itself a valid ARGB value,
     * 0x80000000 (black at half alpha), that exact color cannot be chosen as an override and is
     * read as unset.
     */
    public static int getTocBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocBackgroundColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalSecondColorInt();
        } else {
            return adrDesignParameter.getTocBackgroundColorInt();
        }
    }

    /**
     * Fonts are returned as stored with no fallback between styles; the EPUB font getters further
     * down reuse the bold and default fonts through these methods.
     */
    public static Typeface getDefaultFont(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getDefaultFont();
    }

    public static Typeface getBoldFont(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getBoldFont();
    }

    public static Typeface getMediumFont(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getMediumFont();
    }

    public static Typeface getItalicFont(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getItalicFont();
    }

    public static Typeface getBlackFont(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getBlackFont();
    }

    /** PDF CONFIGURATION **/

    public static int getPdfScreenBackgroundColor(ADRDesignParameter adrDesignParameter) {
        // An unset PDF screen background takes the global second color, the same fallback as the
        // TOC and media screen backgrounds, so all three match unless one is overridden.
        if (adrDesignParameter.getPdfScreenBackgroundColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalSecondColorInt();
        } else {
            return adrDesignParameter.getPdfScreenBackgroundColorInt();
        }
    }

    public static int getMediaScreenBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getMediaScreenBackgroundColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalSecondColorInt();
        } else {
            return adrDesignParameter.getMediaScreenBackgroundColorInt();
        }
    }

    /**
     * The seekbar's two colors fall back to different globals: the max side to the first color
     * and, below, the min side to the third, so an unset bar still shows two distinct tones when
     * those globals differ.
     */
    public static int getPdfScreenSeekbarMaxColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPdfScreenSeekbarMaxColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalFirstColorInt();
        } else {
            return adrDesignParameter.getPdfScreenSeekbarMaxColorInt();
        }
    }

    public static int getPdfScreenSeekbarMinColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPdfScreenSeekbarMinColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalThirdColorInt();
        } else {
            return adrDesignParameter.getPdfScreenSeekbarMinColorInt();
        }
    }

    /**
     * Shows the drawable pattern used across the class: a bundled icon is always loaded first,
     * even when it is not returned, because it is the second argument to
     * DisplayUtil.resizeDrawable in both branches, and the method returns whatever resizeDrawable
     * gives back.
     */
    public static Drawable getPdfSeekbarThumbDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        // Loading with context.getTheme() lets theme attributes referenced inside the drawable
        // resolve against the caller's current theme.
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_seekbar_cursor, context.getTheme());
        // A Drawable object set on the parameter takes precedence over any resource id it holds.
        if (adrDesignParameter.getPdfSeekbarThumbDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfSeekbarThumbDrawable(), defaultDrawable);
        } else {
            // Otherwise the icon is loaded from the parameter's resource id; an id that names no
            // drawable makes ResourcesCompat.getDrawable throw Resources.NotFoundException.
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPdfSeekbarThumbResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Builds a filter that paints every pixel in the given RGB while keeping the pixel's own
     * alpha. Example: color 0xFF3366CC gives offsets 51, 102 and 204, so a source pixel (10, 20,
     * 30, alpha 128) comes out as (51, 102, 204, alpha 128).
     */
    public static ColorFilter getDefaultColorFilterToProgress(int color) {
        // Android reads these 20 floats as a row-major 4x5 matrix: each output channel equals a·R
        // + b·G + c·B + d·A + e, where the offsets e are on the 0-255 scale.
        float[] newMatrix = new float[20];
        newMatrix[0] = 0;
        newMatrix[1] = 0;
        newMatrix[2] = 0;
        newMatrix[3] = 0;
        // All four multipliers in the red row are zero, so output red is the constant offset
        // alone, the color's red channel, regardless of the source pixel.
        newMatrix[4] = Color.red(color); //R

        newMatrix[5] = 0;
        newMatrix[6] = 0;
        newMatrix[7] = 0;
        newMatrix[8] = 0;
        newMatrix[9] = Color.green(color); //G

        newMatrix[10] = 0;
        newMatrix[11] = 0;
        newMatrix[12] = 0;
        newMatrix[13] = 0;
        newMatrix[14] = Color.blue(color); //B

        newMatrix[15] = 0;
        newMatrix[16] = 0;
        newMatrix[17] = 0;
        // The alpha row multiplies source alpha by 1 and adds nothing, so the shape's transparency
        // survives while the argument's own alpha byte is never read.
        newMatrix[18] = 1;
        newMatrix[19] = 0;

        return new ColorMatrixColorFilter(newMatrix);
    }

    /**
     * A PDF-specific drawable wins; otherwise the whole choice is handed to
     * getGlobalBookmarkOnRightDrawable, which tries its own global Drawable and then its resource
     * id, sizing either against the same bundled right-on icon.
     */
    public static Drawable getPdfScreenBookmarkOnRightDrawable(ADRDesignParameter adrDesignParameter,
                                                               Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(
                context.getResources(),
                R.drawable.adaptive_adr_bookmark_right_on,
                context.getTheme());

        if (adrDesignParameter.getPdfScreenBookmarkOnRightDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(
                    adrDesignParameter.getPdfScreenBookmarkOnRightDrawable(),
                    defaultDrawable
            );
        } else {
            defaultDrawable = getGlobalBookmarkOnRightDrawable(adrDesignParameter, context);
        }

        return defaultDrawable;
    }

    /**
     * An unset highlighted color falls back to the plain global text color, so highlighted and
     * normal text look alike until this is set.
     */
    public static int getHighlightedTextColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalHighlightedTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalHighlightedTextColorInt();
        } else {
            return adrDesignParameter.getGlobalTextColorInt();
        }
    }

    /**
     * Mirrors the right-hand variant with the left-on icon and the global left-hand getter as its
     * fallback.
     */
    public static Drawable getPdfScreenBookmarkOnLeftDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_left_on, context.getTheme());
        if (adrDesignParameter.getPdfScreenBookmarkOnLeftDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfScreenBookmarkOnLeftDrawable(), defaultDrawable);
        } else {
            defaultDrawable = getGlobalBookmarkOnLeftDrawable(adrDesignParameter, context);
        }

        return defaultDrawable;
    }

    /**
     * Forms a three-step chain: PDF bookmark text color, then highlighted text color, then global
     * text color, each used only while the earlier one is Integer.MIN_VALUE.
     */
    public static int getPdfBookmarkOnTextColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPdfBookmarkOnTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getPdfBookmarkOnTextColorInt();
        } else {
            return getHighlightedTextColor(adrDesignParameter);
        }
    }

    /**
     * Builds the article call-to-action background as two rounded rectangles in one
     * StateListDrawable, an idle one in the CTA color and a pressed one in the same color with a
     * fixed alpha.
     */
    public static StateListDrawable getPdfScreenArticleCtaBackground(Context context, ADRDesignParameter adrDesignParameter) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Both shapes read the same dimension so idle and pressed corners match;
        // getDimensionPixelSize converts it to whole pixels for the current density.
        gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
        gradientDrawable.setColor(Customizer.getPdfScreenArticlesCtaAvailableColor(adrDesignParameter));

        GradientDrawable pressedGradientDrawable = new GradientDrawable();
        pressedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
        // setAlphaComponent replaces rather than scales the alpha: opaque 0xFF1E88E5 becomes
        // 0xBE1E88E5 (190 of 255, about 75% opacity), and a custom color with alpha below 190 is
        // raised to 190.
        pressedGradientDrawable.setColor(ColorUtils.setAlphaComponent(Customizer.getPdfScreenArticlesCtaAvailableColor(adrDesignParameter), 190));

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, and the empty set matches
        // every state, so the pressed entry must be added first; in reverse order the pressed look
        // would never appear.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedGradientDrawable);
        states.addState(new int[]{}, gradientDrawable);

        return states;
    }

    /**
     * Unset CTA color uses the global third color; this value also drives both states of the CTA
     * background above.
     */
    public static int getPdfScreenArticlesCtaAvailableColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPdfScreenArticleCTAAvailableColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalThirdColorInt();
        }

        return adrDesignParameter.getPdfScreenArticleCTAAvailableColorInt();
    }

    /**
     * Same pattern as the seekbar thumb, with the bundled article icon passed as the resizing
     * reference.
     */
    public static Drawable getPdfArticleSmallDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_article_icon, context.getTheme());
        if (adrDesignParameter.getPdfArticleSmallDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfArticleSmallDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPdfArticleSmallResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * The double-page and single-page icons are resolved independently, so overriding one leaves
     * the other on its own Drawable, resource id and bundled reference.
     */
    public static Drawable getPdfDoublePageModeDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_double_page_mode, context.getTheme());
        if (adrDesignParameter.getPdfDoublePageModeDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfDoublePageModeDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPdfDoublePageModeResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    public static Drawable getPdfSinglePageModeDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_simple_page_mode, context.getTheme());
        if (adrDesignParameter.getPdfSinglePageModeDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfSinglePageModeDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPdfSinglePageModeResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unlike most color fallbacks here, an unset preferences background becomes a fixed
     * Color.WHITE instead of any global color.
     */
    public static int getPreferencesBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPreferencesBackgroundColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getPreferencesBackgroundColorInt();
        } else {
            return Color.WHITE;
        }
    }


    /** GLOBAL CONFIGURATION **/


    public static Drawable getGlobalTopMenuExitDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        // The global exit Drawable set here is also the second choice for the article and EPUB
        // close buttons, ahead of their own resource ids.
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_close_icon, context.getTheme());
        if (adrDesignParameter.getGlobalTopMenuExitDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuExitDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getGlobalTopMenuExitResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unset top menu background is the global second color with alpha forced to 204, 80% opacity;
     * for example 0xFF121212 becomes 0xCC121212.
     */
    public static int getTopMenuBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalTopMenuBackgroundColorInt() == Integer.MIN_VALUE) {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalSecondColorInt(), 204);
        } else {
            return adrDesignParameter.getGlobalTopMenuBackgroundColorInt();
        }
    }

    /**
     * The getter read here has no Int suffix but holds a color int and is tested against the same
     * Integer.MIN_VALUE sentinel.
     */
    public static int getTopMenuTextColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalTopMenuTextColor() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalTextColorInt();
        } else {
            return adrDesignParameter.getGlobalTopMenuTextColor();
        }
    }

    /**
     * Unset top menu underline takes the global first color at full stored alpha.
     */
    public static int getTopMenuUnderlineColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalTopMenuUnderlineColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalFirstColorInt();
        } else {
            return adrDesignParameter.getGlobalTopMenuUnderlineColorInt();
        }
    }

    /**
     * Uses the TOC show-bookmarks Drawable sized against the summary icon when set; otherwise it
     * delegates to getTocShowBookmarksDrawable, whose own check finds the same null and loads by
     * resource id, sized against the show-bookmarks icon instead.
     */
    public static Drawable getGlobalMyBookmarksLargeDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_summary_icon, context.getTheme());
        if (adrDesignParameter.getTocShowBookmarksDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getTocShowBookmarksDrawable(), defaultDrawable);
        } else {
            defaultDrawable = getTocShowBookmarksDrawable(adrDesignParameter, context);
        }

        return defaultDrawable;
    }

    /**
     * Resolves the large TOC icon; the same Drawable is the second choice for the EPUB
     * table-of-contents icon.
     */
    public static Drawable getGlobalTocLargeDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_summary_icon, context.getTheme());
        if (adrDesignParameter.getPdfTocLargeDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfTocLargeDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPdfTocLargeResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unset no-bookmark background is the global first color at alpha 204; an opaque 0xFF336699
     * becomes 0xCC336699.
     */
    public static int getNoBookmarkBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalNoBookmarkBackgroundColorInt() == Integer.MIN_VALUE) {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalFirstColorInt(), 204);
        } else {
            return adrDesignParameter.getGlobalNoBookmarkBackgroundColorInt();
        }
    }

    /**
     * Unset reading-progress bookmark color follows the global text color.
     */
    public static int getReadingProgressBookmarkColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubReadingProgressBookmarkColorInt() == Integer.MIN_VALUE) {
            return adrDesignParameter.getGlobalTextColorInt();
        } else {
            return adrDesignParameter.getEpubReadingProgressBookmarkColorInt();
        }
    }

    /**
     * Unset separators use the global second color at alpha 25, about 10% opacity, a faint tint;
     * the settings button also uses this color as its pressed fill.
     */
    public static int getPreferencesSeparatorsColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getPreferencesSeparatorsColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getPreferencesSeparatorsColorInt();
        } else {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalSecondColorInt(), 25);
        }
    }

    /**
     * Resolves the global left bookmark-on icon; the PDF left getter and
     * getGlobalBookmarkOnDrawable both end here when they have no Drawable of their own.
     */
    public static Drawable getGlobalBookmarkOnLeftDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_left_on, context.getTheme());
        if (adrDesignParameter.getGlobalBookmarkOnLeftDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalBookmarkOnLeftDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getGlobalBookmarkOnLeftResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Right-hand counterpart, reached from the PDF right getter when no PDF-specific drawable is
     * set.
     */
    public static Drawable getGlobalBookmarkOnRightDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_right_on, context.getTheme());
        if (adrDesignParameter.getGlobalBookmarkOnRightDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalBookmarkOnRightDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getGlobalBookmarkOnRightResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * The orientation-free name always resolves to the left-hand icon.
     */
    public static Drawable getGlobalBookmarkOnDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        return getGlobalBookmarkOnLeftDrawable(adrDesignParameter, context);
    }

    /**
     * Resolves the left no-bookmark icon; its Drawable is also the second choice for the EPUB
     * bookmark-off button.
     */
    public static Drawable getGlobalTopMenuNoBookmarkDrawableLeft(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_left_off, context.getTheme());
        if (adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableLeft() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableLeft(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getGlobalTopMenuNoBookmarkLeftResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Right-hand counterpart with its own Drawable, resource id and bundled right-off reference.
     */
    public static Drawable getGlobalTopMenuNoBookmarkDrawableRight(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_right_off, context.getTheme());
        if (adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableRight() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableRight(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getGlobalTopMenuNoBookmarkRightResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * As with the bookmark-on alias, the unsuffixed name always resolves to the left-hand icon.
     */
    public static Drawable getGlobalTopMenuNoBookmarkDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        return getGlobalTopMenuNoBookmarkDrawableLeft(adrDesignParameter, context);
    }

    /**
     * Holds a single pressed entry; in any other state no entry matches, so the StateListDrawable
     * draws nothing and the view's content shows through.
     */
    public static StateListDrawable getButtonBackground(Context context) {
        StateListDrawable states = new StateListDrawable();

        // Color.argb(33, 255, 255, 255) is white at 33 of 255 alpha, about 13%, a light press
        // overlay; the corner radius reuses the CTA dimension.
        PaintDrawable pressedGradientDrawable = new PaintDrawable(Color.argb(33, 255, 255, 255));
        pressedGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.adaptive_adr_article_cta_corner));
        states.addState(new int[]{android.R.attr.state_pressed}, pressedGradientDrawable);

        return states;
    }


    /** TOC CONFIGURATION **/

    public static int getTocArticleCellTitleColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleCellTitleColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleCellTitleColorInt();
        }
        return getDefaultTextColor(adrDesignParameter);
    }

    /**
     * Unset TOC separator uses the global first color through getFirstColor.
     */
    public static int getTocArticleSeparatorColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleSeparatorColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleSeparatorColorInt();
        }
        return getFirstColor(adrDesignParameter);
    }

    /**
     * Unset category text uses the global second color, while the category background below
     * derives from the first, so the label contrasts with its badge when those two globals differ.
     */
    public static int getTocArticleCellCategoryTextColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleCellCategoryTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleCellCategoryTextColorInt();
        }
        return getSecondColor(adrDesignParameter);
    }

    /**
     * Unset category background is the first color at alpha 153, 60% opacity; 0xFF336699 becomes
     * 0x99336699.
     */
    public static int getTocArticleCellCategoryBackgroundColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleCellCategoryBackgroundColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleCellCategoryBackgroundColorInt();
        }
        return ColorUtils.setAlphaComponent(getFirstColor(adrDesignParameter), 153);
    }

    /**
     * Unset abstract color is the default text color at alpha 178, about 70%, so abstracts read
     * lighter than titles; the EPUB TOC abstract color reuses this getter.
     */
    public static int getTocArticleCellAbstractColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleCellAbstractColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleCellAbstractColorInt();
        }
        return ColorUtils.setAlphaComponent(getDefaultTextColor(adrDesignParameter), 178);
    }

    /**
     * Unset page number color equals the default text color, same as the title.
     */
    public static int getTocArticleCellPageNumberTextColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocArticleCellPageNumberTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocArticleCellPageNumberTextColorInt();
        }
        return getDefaultTextColor(adrDesignParameter);
    }

    /**
     * Unset inactive header background uses the first color and the active header below uses the
     * third, so the selected header differs from the others.
     */
    public static int getTocInactiveHeaderBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocInactiveHeaderBackgroundColor() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocInactiveHeaderBackgroundColor();
        }
        return adrDesignParameter.getGlobalFirstColorInt();
    }

    public static int getTocActiveHeaderBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocActiveHeaderBackgroundColor() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocActiveHeaderBackgroundColor();
        }
        return adrDesignParameter.getGlobalThirdColorInt();
    }

    /**
     * Unset My Bookmarks background takes the first color, the same as inactive headers.
     */
    public static int getTocMyBookmarksBackgroundColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getTocMyBookmarksBackgroundColor() != Integer.MIN_VALUE) {
            return adrDesignParameter.getTocMyBookmarksBackgroundColor();
        }
        return adrDesignParameter.getGlobalFirstColorInt();
    }

    /**
     * Resolves the show-bookmarks icon; getGlobalMyBookmarksLargeDrawable also ends here when no
     * show-bookmarks Drawable is set.
     */
    public static Drawable getTocShowBookmarksDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_show_bookmarks_icon, context.getTheme());
        if (adrDesignParameter.getTocShowBookmarksDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getTocShowBookmarksDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getTocShowBookmarksResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }


    /** HISTORY / BOOKMARK CONFIGURATION **/

    public static Drawable getDeleteBookmarkDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        // The delete icon is sized against the bundled summary icon, the same reference used for
        // the TOC and EPUB TOC icons.
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_summary_icon, context.getTheme());
        if (adrDesignParameter.getDeleteBookmarkDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getDeleteBookmarkDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getDeleteBookmarkResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }


    /** ARTICLE CONFIGURATION **/


    public static int getDefaultTextColor(ADRDesignParameter adrDesignParameter) {
        return adrDesignParameter.getGlobalTextColorInt();
    }

    /**
     * Tries three sources in order: the article close Drawable, then the global exit Drawable,
     * then the article's own resource id.
     */
    public static Drawable getArticleCloseDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_article_close_icon, context.getTheme());
        if (adrDesignParameter.getArticleCloseButtonDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getArticleCloseButtonDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getGlobalTopMenuExitDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuExitDrawable(), defaultDrawable);
        } else {
            // When neither Drawable is set, only the article close resource id is used; the global
            // exit resource id is not consulted on this path.
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getArticleCloseButtonResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unset next-article CTA color takes the global third color, the same as the PDF CTA.
     */
    public static int getArticleNextCTAColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getArticleScreenNextViewCTAColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getArticleScreenNextViewCTAColorInt();
        } else {
            return adrDesignParameter.getGlobalThirdColorInt();
        }
    }

    /**
     * Unset bottom gradient end is the second color at alpha 224 (0xE0), about 88%; with a black
     * second color it becomes 0xE0000000.
     */
    public static int getBottomMenuBackgroundEndColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalBottomMenuBackgroundEndColorInt() == Integer.MIN_VALUE) {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalSecondColorInt(), 224);
        } else {
            return adrDesignParameter.getGlobalBottomMenuBackgroundEndColorInt();
        }
    }

    /**
     * Unset gradient start is the second color at alpha 100 (0x64), about 39%, so with defaults
     * the start is more transparent than the end; black gives 0x64000000.
     */
    public static int getBottomMenuBackgroundStartColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getGlobalBottomMenuBackgroundStartColorInt() == Integer.MIN_VALUE) {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalSecondColorInt(), 100);
        } else {
            return adrDesignParameter.getGlobalBottomMenuBackgroundStartColorInt();
        }
    }

    /**
     * Chain: the article start color if set, else the shared bottom menu start color, which itself
     * falls back to the second color at alpha 100.
     */
    public static int getArticleBottomMenuStartColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getArticleScreenBottomMenuBackgroundStartColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getArticleScreenBottomMenuBackgroundStartColorInt();
        } else {
            return Customizer.getBottomMenuBackgroundStartColor(adrDesignParameter);
        }
    }

    /**
     * Same chain for the end color, ending on the second color at alpha 224 when nothing is set.
     */
    public static int getArticleBottomMenuEndColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getArticleScreenBottomMenuBackgroundEndColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getArticleScreenBottomMenuBackgroundEndColorInt();
        } else {
            return Customizer.getBottomMenuBackgroundEndColor(adrDesignParameter);
        }
    }

    /**
     * Unset article bottom menu text follows the default text color.
     */
    public static int getArticleBottomMenuTextColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getArticleScreenBottomMenuTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getArticleScreenBottomMenuTextColorInt();
        } else {
            return Customizer.getDefaultTextColor(adrDesignParameter);
        }
    }

    /**
     * Resolves the article settings icon; its Drawable is also the second choice for the EPUB
     * settings button.
     */
    public static Drawable getArticleSettingsDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_settings_icon, context.getTheme());
        if (adrDesignParameter.getArticleSettingsDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getArticleSettingsDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getArticleSettingsResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Same pattern with the bundled arrow icon as the reference.
     */
    public static Drawable getArticleNextArrowDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_arrow_icon, context.getTheme());
        if (adrDesignParameter.getArticleNextArrowDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getArticleNextArrowDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getArticleNextArrowResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unset legend gradient colors reuse the shared bottom menu colors, so an unset legend matches
     * the bottom menu gradient.
     */
    public static int getMediaScreenLegendGradientStartColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getMediaScreenLegendGradientStartColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getMediaScreenLegendGradientStartColorInt();
        } else {
            return getBottomMenuBackgroundStartColor(adrDesignParameter);
        }
    }

    public static int getMediaScreenLegendGradientEndColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getMediaScreenLegendGradientEndColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getMediaScreenLegendGradientEndColorInt();
        } else {
            return getBottomMenuBackgroundEndColor(adrDesignParameter);
        }
    }

    /**
     * Unset legend text is the global text color at alpha 128, half opacity; 0xFFFFFFFF becomes
     * 0x80FFFFFF.
     */
    public static int getMediaScreenLegendTextColor(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getMediaScreenLegendTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getMediaScreenLegendTextColorInt();
        } else {
            return ColorUtils.setAlphaComponent(adrDesignParameter.getGlobalTextColorInt(), 128);
        }
    }

    /**
     * Pressed views show the separator color and enabled views a transparent fill; since the first
     * matching entry wins, a pressed view gets the first entry whatever its enabled state, and a
     * view neither pressed nor enabled matches no entry and draws nothing.
     */
    public static StateListDrawable getSettingsButtonBackground(ADRDesignParameter adrDesignParameter) {
        StateListDrawable states = new StateListDrawable();

        ColorDrawable colorDrawable = new ColorDrawable(getPreferencesSeparatorsColor(adrDesignParameter));
        ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        states.addState(new int[]{android.R.attr.state_pressed}, colorDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, transparentDrawable);

        return states;
    }

    /** EPUB  CONFIGURATION **/


    public static Drawable getEpubCloseButtonDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        // Same three-step order as the article close button: EPUB Drawable, global exit Drawable,
        // then the EPUB resource id.
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_close_icon, context.getTheme());
        if (adrDesignParameter.getEpubCloseButtonDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getEpubCloseButtonDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getGlobalTopMenuExitDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuExitDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getEpubCloseButtonResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Order is EPUB TOC Drawable, then the PDF large TOC Drawable, then the EPUB resource id; the
     * PDF resource id is never consulted here.
     */
    public static Drawable getEpubTableOfContentDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_summary_icon, context.getTheme());
        if (adrDesignParameter.getEpubTableOfContentDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getEpubTableOfContentDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getPdfTocLargeDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfTocLargeDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getEpubTableOfContentResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Order is EPUB settings Drawable, then the article settings Drawable, then the EPUB resource
     * id.
     */
    public static Drawable getEpubSettingsButtonDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_settings_icon, context.getTheme());
        if (adrDesignParameter.getEpubSettingsButtonDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getEpubSettingsButtonDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getArticleSettingsDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getArticleSettingsDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getEpubSettingsButtonResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Unset loader color takes the global third color.
     */
    public static int getEpubLoaderColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubLoaderColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubLoaderColorInt();
        } else {
            return adrDesignParameter.getGlobalThirdColorInt();
        }
    }

    /**
     * EPUB titles always use the bold font and EPUB buttons the default font; there is no
     * EPUB-specific font setting to check.
     */
    public static Typeface getEpubTitleFont(ADRDesignParameter adrDesignParameter) {
        return getBoldFont(adrDesignParameter);
    }

    public static Typeface getEpubButtonsFont(ADRDesignParameter adrDesignParameter) {
        return getDefaultFont(adrDesignParameter);
    }

    /**
     * EPUB TOC text colors are not set separately; they reuse the TOC article title and abstract
     * getters with their fallbacks.
     */
    public static int getEpubTocCellTitleTextColor(ADRDesignParameter adrDesignParameter) {
        return getTocArticleCellTitleColorInt(adrDesignParameter);
    }

    public static int getEpubTocCellAbstractTextColor(ADRDesignParameter adrDesignParameter) {
        return getTocArticleCellAbstractColorInt(adrDesignParameter);
    }

    /**
     * Chain: EPUB top menu text color, then the shared top menu text color, then the global text
     * color.
     */
    public static int getEpubTopMenuTextColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubTopMenuTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubTopMenuTextColorInt();
        } else {
            return getTopMenuTextColor(adrDesignParameter);
        }
    }

    /**
     * Chain: EPUB top menu background, then the shared top menu background, ending on the second
     * color at alpha 204.
     */
    public static int getEpubTopMenuBackgroundColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubTopMenuBackgroundColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubTopMenuBackgroundColorInt();
        } else {
            return getTopMenuBackgroundColor(adrDesignParameter);
        }
    }

    /**
     * Unset EPUB bottom menu colors reuse the shared start and end colors, so EPUB, article and
     * media legend gradients match unless overridden.
     */
    public static int getEpubBottomMenuBackgroundStartColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubBottomMenuBackgroundStartColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubBottomMenuBackgroundStartColorInt();
        } else {
            return getBottomMenuBackgroundStartColor(adrDesignParameter);
        }
    }

    public static int getEpubBottomMenuBackgroundEndColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubBottomMenuBackgroundEndColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubBottomMenuBackgroundEndColorInt();
        } else {
            return getBottomMenuBackgroundEndColor(adrDesignParameter);
        }
    }

    /**
     * Unset EPUB bottom menu text follows the default text color.
     */
    public static int getEpubBottomMenuTextColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubBottomMenuTextColorInt() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubBottomMenuTextColorInt();
        } else {
            return getDefaultTextColor(adrDesignParameter);
        }
    }

    /**
     * Unset first progress color takes the global third color.
     */
    public static int getEpubProgressBarFirstColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubProgressBarFirstColor() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubProgressBarFirstColor();
        } else {
            return adrDesignParameter.getGlobalThirdColorInt();
        }
    }

    /**
     * Unset second progress color is a fixed Color.GRAY rather than a global color.
     */
    public static int getEpubProgressBarSecondColorInt(ADRDesignParameter adrDesignParameter) {
        if (adrDesignParameter.getEpubProgressBarSecondColor() != Integer.MIN_VALUE) {
            return adrDesignParameter.getEpubProgressBarSecondColor();
        } else {
            return Color.GRAY;
        }
    }

    /**
     * Order is EPUB bookmark-off Drawable, then the global left no-bookmark Drawable, then the
     * EPUB resource id, all sized against the bundled left-off icon.
     */
    public static Drawable getEpubBookmarkOffButtonDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_left_off, context.getTheme());
        if (adrDesignParameter.getEpubBookmarkOffDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getEpubBookmarkOffDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableLeft() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalTopMenuNoBookmarkDrawableLeft(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getEpubBookmarkOffResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Four steps: EPUB Drawable, PDF left bookmark-on Drawable, global left bookmark-on Drawable,
     * then the EPUB resource id; only the raw Drawables are read, never the other getters'
     * resource ids.
     */
    public static Drawable getEpubBookmarkOnButtonDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_bookmark_left_on, context.getTheme());
        if (adrDesignParameter.getEpubBookmarkOnDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getEpubBookmarkOnDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getPdfScreenBookmarkOnLeftDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPdfScreenBookmarkOnLeftDrawable(), defaultDrawable);
        } else if (adrDesignParameter.getGlobalBookmarkOnLeftDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getGlobalBookmarkOnLeftDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getEpubBookmarkOnResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }


    /**
     * PREFERENCES CONFIGURATION
     **/

    public static Drawable getPreferencesFontSizeUpDisableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        // Disabled font-size-up icon, with its own Drawable, resource id and bundled disabled
        // reference.
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_font_size_up_icon_disable, context.getTheme());
        if (adrDesignParameter.getPreferencesFontSizeUpDisableDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesFontSizeUpDisableDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesFontSizeUpDisableResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * A negated attribute such as -state_enabled matches only views that are not enabled, so the
     * two entries exclude each other and their order does not change the result.
     */
    public static StateListDrawable getPreferencesFontSizeUpDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        StateListDrawable states = new StateListDrawable();

        // Both icons are resolved when the list is built, so each call loads and resizes two
        // drawables.
        states.addState(new int[]{-android.R.attr.state_enabled}, Customizer.getPreferencesFontSizeUpDisableDrawable(adrDesignParameter, context));
        states.addState(new int[]{android.R.attr.state_enabled}, Customizer.getPreferencesFontSizeUpEnableDrawable(adrDesignParameter, context));

        return states;
    }

    /**
     * Enabled icon resolved independently of the disabled one, so overriding one state leaves the
     * other on its own source.
     */
    public static Drawable getPreferencesFontSizeUpEnableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_font_size_up_icon, context.getTheme());
        if (adrDesignParameter.getPreferencesFontSizeUpDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesFontSizeUpDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesFontSizeUpResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Disabled font-size-down icon, resolved like its font-size-up counterpart.
     */
    public static Drawable getPreferencesFontSizeDownDisableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_font_size_down_icon_disable, context.getTheme());
        if (adrDesignParameter.getPreferencesFontSizeDownDisableDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesFontSizeDownDisableDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesFontSizeDownDisableResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Same enabled/disabled pairing as the font-size-up list, built from the font-size-down
     * getters.
     */
    public static StateListDrawable getPreferencesFontSizeDownDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{-android.R.attr.state_enabled}, Customizer.getPreferencesFontSizeDownDisableDrawable(adrDesignParameter, context));
        states.addState(new int[]{android.R.attr.state_enabled}, Customizer.getPreferencesFontSizeDownEnableDrawable(adrDesignParameter, context));

        return states;
    }

    /**
     * Enabled font-size-down icon with its own bundled reference.
     */
    public static Drawable getPreferencesFontSizeDownEnableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_font_size_down_icon, context.getTheme());
        if (adrDesignParameter.getPreferencesFontSizeDownDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesFontSizeDownDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesFontSizeDownResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Disabled line-height-up icon, sized against its bundled disabled reference.
     */
    public static Drawable getPreferencesLineHeightUpDisableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_line_height_up_icon_disable, context.getTheme());
        if (adrDesignParameter.getPreferencesLineHeightUpDisableDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesLineHeightUpDisableDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesLineHeightUpDisableResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Pairs the disabled and enabled line-height-up icons under negated and plain state_enabled.
     */
    public static StateListDrawable getPreferencesLineHeightUpDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{-android.R.attr.state_enabled}, Customizer.getPreferencesLineHeightUpDisableDrawable(adrDesignParameter, context));
        states.addState(new int[]{android.R.attr.state_enabled}, Customizer.getPreferencesLineHeightUpEnableDrawable(adrDesignParameter, context));

        return states;
    }

    /**
     * Enabled line-height-up icon; a custom Drawable here leaves the disabled state unchanged.
     */
    public static Drawable getPreferencesLineHeightUpEnableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_line_height_up_icon, context.getTheme());
        if (adrDesignParameter.getPreferencesLineHeightUpDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesLineHeightUpDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesLineHeightUpResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Disabled line-height-down icon, resolved like the other disabled preference icons.
     */
    public static Drawable getPreferencesLineHeightDownDisableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_line_height_down_icon_disable, context.getTheme());
        if (adrDesignParameter.getPreferencesLineHeightDownDisableDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesLineHeightDownDisableDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesLineHeightDownDisableResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

    /**
     * Last of the four enabled/disabled lists, built from the line-height-down getters.
     */
    public static StateListDrawable getPreferencesLineHeightDownDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{-android.R.attr.state_enabled}, Customizer.getPreferencesLineHeightDownDisableDrawable(adrDesignParameter, context));
        states.addState(new int[]{android.R.attr.state_enabled}, Customizer.getPreferencesLineHeightDownEnableDrawable(adrDesignParameter, context));

        return states;
    }

    /**
     * Enabled line-height-down icon, with the bundled line-height-down icon as its resizing
     * reference.
     */
    public static Drawable getPreferencesLineHeightDownEnableDrawable(ADRDesignParameter adrDesignParameter, Context context) {
        Drawable defaultDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adaptive_adr_line_height_down_icon, context.getTheme());
        if (adrDesignParameter.getPreferencesLineHeightDownDrawable() != null) {
            defaultDrawable = DisplayUtil.resizeDrawable(adrDesignParameter.getPreferencesLineHeightDownDrawable(), defaultDrawable);
        } else {
            defaultDrawable = DisplayUtil.resizeDrawable(ResourcesCompat.getDrawable(context.getResources(), adrDesignParameter.getPreferencesLineHeightDownResourceId(), context.getTheme()), defaultDrawable);
        }

        return defaultDrawable;
    }

}
