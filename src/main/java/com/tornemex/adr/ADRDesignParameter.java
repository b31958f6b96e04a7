package com.tornemex.adr;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.tornemex.adr.core.preference.ADRColorTemplate;

/**
 * This class is used to customize look of an ADR View.
 */
public class ADRDesignParameter implements Cloneable {

  /**
   * Marks a color field the caller has not set; the constructor gives it to every optional color
   * field. As an ARGB int it equals 0x80000000, which is black at alpha 0x80. That exact color
   * therefore compares equal to an unset field. Passing it to a color setter puts a field that
   * defaults to it back into its constructor state.
   */
  public static final int NO_COLOR_VALUE = Integer.MIN_VALUE;

  /**
   * The immersive modes are plain ints. setImmersiveMode stores any int as given, and nothing in
   * this class limits the value to these three.
   */
  public static final int PARTIAL_IMMERSIVE = 0;
  public static final int FULL_IMMERSIVE = 1;
  public static final int INACTIVE_IMMERSIVE = 2;
  /**
   * Immersive mode: {@link #PARTIAL_IMMERSIVE}, {@link #FULL_IMMERSIVE} or
   * {@link #INACTIVE_IMMERSIVE}.
   * <p>
   * Default : {@link #PARTIAL_IMMERSIVE}
   */
  private int immersiveMode;
  /**
   * Boolean TRUE to show menus first when starting reader.
   * <p>
   * Default : True
   */
  private boolean showMenuWhenLaunch;
  /**
   * Boolean TRUE if user wants to use the page seek bar.
   * <p>
   * Default : true
   */
  private boolean usePageSeek;
  /**
   * First color template
   */
  private ADRColorTemplate lightTemplate;
  /**
   * Second color template
   */
  private ADRColorTemplate darkTemplate;
  /**
   * Third color template
   */
  private ADRColorTemplate alternativeTemplate;
  /**
   * User first color int value (background).
   * <p>
   * Default : #444444.
   */
  private int globalFirstColorInt;
  /**
   * User second color int value (text).
   * <p>
   * Default : #17191b.
   */
  private int globalSecondColorInt;
  /**
   * User third color int value (accent).
   * <p>
   * Default : #ff002f.
   */
  private int globalThirdColorInt;
  /**
   * User text color int value.
   * <p>
   * Default : Color.WHITE.
   */
  private int globalTextColorInt;
  /**
   * User top menu background color int value.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalTopMenuBackgroundColorInt;
  /**
   * User top menu underline color int value.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalTopMenuUnderlineColorInt;
  /**
   * Top menu text color
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalTopMenuTextColor;
  /**
   * User bottom menu background color (start) int value.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalBottomMenuBackgroundStartColorInt;
  /**
   * User bottom menu background color (end) int value.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalBottomMenuBackgroundEndColorInt;
  /**
   * User no bookmarks views background color int value (not openable reader or empty placeholder).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalNoBookmarkBackgroundColorInt;
  /**
   * User highlighted text color int value (special text or text from thumb).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int globalHighlightedTextColorInt;
  /**
   * User color value for interactive links in content
   * <p>
   * Default : 0x200040FF
   */
  private int linksHighlightColor;
  /**
   * User pdf screen background color int value.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int pdfScreenBackgroundColorInt;
  /**
   * User pdf screen article cta available color.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int pdfScreenArticleCTAAvailableColorInt;
  /**
   * User color int value for cursor seek (not seen area) bar of pdf screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int pdfScreenSeekbarMinColorInt;
  /**
   * user color int value for cursor seek (seen area) bar of pdf screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int pdfScreenSeekbarMaxColorInt;
  /**
   * User color int value for bookmark on text in pdf screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int pdfBookmarkOnTextColorInt;
  /**
   * User color int value for next view cta (background of cta).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int articleScreenNextViewCTAColorInt;
  /**
   * User color value for color start of article screen bottom menu.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int articleScreenBottomMenuBackgroundStartColorInt;
  /**
   * User color value for color end of article screen bottom menu.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int articleScreenBottomMenuBackgroundEndColorInt;
  /**
   * User color int value for text in article screen bottom menu.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int articleScreenBottomMenuTextColorInt;
  /**
   * User color value for preferences background.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int preferencesBackgroundColorInt;
  /**
   * User color value for preferences separators.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int preferencesSeparatorsColorInt;
  /**
   * Drawable used to display "Close" on regular article screen menu.
   */
  private Drawable articleCloseButtonDrawable;
  /**
   * Resource id used to display "Close" on regular article screen menu.
   * <p>
   * Default "adaptive_adr_article_close_icon".
   */
  private int articleCloseButtonResourceId;
  /**
   * Float used to define the transparency between the background and the content.
   * <p>
   * Default : -1
   */
  private float alphaValueForArticleFrameBackground;
  /**
   * User color value for media screen background.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int mediaScreenBackgroundColorInt;
  /**
   * User color value for color start of bottom menu's legend drawable in media screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int mediaScreenLegendGradientStartColorInt;

  /**
   * User color value for color end of bottom menu's legend drawable in media screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int mediaScreenLegendGradientEndColorInt;
  /**
   * User color int value for text bottom menu's legend in media screen.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int mediaScreenLegendTextColorInt;
  /**
   * User color int value for background of media toc (Table of contents).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocBackgroundColorInt;
  /**
   * User color int value for background of media toc my bookmarks section view (not for each item).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocMyBookmarksBackgroundColor;
  /**
   * User color int value for background of media toc section name view (not for each item).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocInactiveHeaderBackgroundColor;
  /**
   * User color int value for background of media toc section name view (not for each item) for the
   * focused active section.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocActiveHeaderBackgroundColor;
  /**
   * user color int value of article separators from content in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleSeparatorColorInt;
  /**
   * User color int value of article title in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleCellTitleColorInt;
  /**
   * User color int value of article abstract in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleCellAbstractColorInt;
  /**
   * User color int value of article category background in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleCellCategoryBackgroundColorInt;
  /**
   * User color int value of article category text in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleCellCategoryTextColorInt;
  /**
   * User color int value of page number text in article cell for article in media toc.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int tocArticleCellPageNumberTextColorInt;
  /**
   * User color int value of loader background (indeterminate progress bar).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubLoaderColorInt;
  /**
   * User color int value of epub download progress bar first part.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubProgressBarFirstColor;
  /**
   * User color int value of epub download progress bar second part.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubProgressBarSecondColor;
  /**
   * User color int value for epub top menu background.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubTopMenuBackgroundColorInt;
  /**
   * User color int value for chapter title of epub top menu.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubTopMenuTextColorInt;
  /**
   * User color int value for bottom menu background start (epub only).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubBottomMenuBackgroundStartColorInt;
  /**
   * User color int value for bottom menu background end (epub only).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubBottomMenuBackgroundEndColorInt;
  /**
   * User color int value for text in epub bottom menu.
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubBottomMenuTextColorInt;
  /**
   * User color int value of bookmark color (epub only).
   * <p>
   * Default : {@link #NO_COLOR_VALUE}
   */
  private int epubReadingProgressBookmarkColorInt;
  /**
   * User color drawable used in "Close" button in the epub top menu.
   */
  private Drawable epubCloseButtonDrawable;
  /**
   * User color resourceId used in "Close" button drawable in the epub top menu.
   * <p>
   * Default "adaptive_adr_close_icon".
   */
  private int epubCloseButtonResourceId;
  /**
   * User color drawable used in "Settings" button in the epub top menu.
   */
  private Drawable epubSettingsButtonDrawable;
  /**
   * User color resourceId used in "Settings" button drawable in the epub top menu.
   * <p>
   * Default "adaptive_adr_settings_icon".
   */
  private int epubSettingsButtonResourceId;
  /**
   * User color drawable used in "Bookmark" view (bookmark on state) in the epub top menu.
   */
  private Drawable epubBookmarkOnDrawable;
  /**
   * User color drawable used in "Bookmark" view (bookmark off state) in the epub top menu.
   */
  private Drawable epubBookmarkOffDrawable;
  /**
   * User color resourceId used in "Bookmark" view drawable (bookmark on state) in the epub top menu.
   * <p>
   * Default "adaptive_adr_bookmark_left_on".
   */
  private int epubBookmarkOnResourceId;
  /**
   * User color resourceId used in "Bookmark" view drawable (bookmark off) in the epub top menu.
   * <p>
   * Default "adaptive_adr_bookmark_left_off".
   */
  private int epubBookmarkOffResourceId;
  /**
   * User color drawable used in "Table of content" button in the epub top menu.
   */
  private Drawable epubTableOfContentDrawable;
  /**
   * User color resourceId used in "Table of content" button drawable in the epub top menu.
   * <p>
   * Default "adaptive_adr_summary_icon".
   */
  private int epubTableOfContentResourceId;
  /**
   * User color drawable used in "Arrow" to go next article.
   */
  private Drawable articleNextArrowDrawable;
  /**
   * User color resourceId used  in "Arrow" to go next article.
   * <p>
   * Default "adaptive_adr_arrow_icon".
   */
  private int articleNextArrowResourceId;
  /**
   * User color drawable used in "Small article" view (selected view) in the pdf bottom menu.
   */
  private Drawable pdfArticleSmallDrawable;
  /**
   * User color resourceId used  in "Small article" view (selected view) in the pdf bottom menu.
   * <p>
   * Default "adaptive_adr_article_icon".
   */
  private int pdfArticleSmallResourceId;
  /**
   * User color drawable used in "Single page mode" view (selected view) in the pdf bottom menu
   * (preferences).
   */
  private Drawable pdfSinglePageModeDrawable;
  /**
   * User color resourceId used  in "Single page mode" view (selected view) in the pdf bottom menu
   * (preferences).
   * <p>
   * Default "adaptive_adr_simple_page_mode".
   */
  private int pdfSinglePageModeResourceId;
  /**
   * User color drawable used in "Double page mode" view (selected view) in the pdf bottom
   * menu (preferences).
   */
  private Drawable pdfDoublePageModeDrawable;

  /**
   * User color resource id used  in "Double page mode" view (selected view) in the pdf bottom menu
   * (preferences).
   * <p>
   * Default "adaptive_adr_double_page_mode".
   */
  private int pdfDoublePageModeResourceId;
  /**
   * Drawable without accessor; only copied by {@link #clone()}.
   */
  private Drawable spareDrawable;
  /**
   * Drawable no bookmark (right).
   */
  private Drawable globalTopMenuNoBookmarkRightDrawable;
  /**
   * idem
   */
  private int globalTopMenuNoBookmarkRightResourceId;

  /**
   * Drawable no bookmark (left). Idem
   */
  private Drawable globalTopMenuNoBookmarkLeftDrawable;
  /**
   * idem
   */
  private int globalTopMenuNoBookmarkLeftResourceId;

  /**
   * Drawable bookmark on (right).
   */
  private Drawable globalBookmarkOnRightDrawable;
  /**
   * idem
   */
  private int globalBookmarkOnRightResourceId;

  /**
   * Drawable bookmark on (left). Idem
   */
  private Drawable globalBookmarkOnLeftDrawable;
  /**
   * idem
   */
  private int globalBookmarkOnLeftResourceId;

  /**
   * Drawable exit icon in the top menu
   */
  private Drawable globalTopMenuExitDrawable;
  /**
   * idem
   */
  private int globalTopMenuExitResourceId;

  /**
   * Drawable to decrease font-size in preferences global view
   */
  private Drawable preferencesFontSizeDownDrawable;
  /**
   * idem
   */
  private int preferencesFontSizeDownResourceId;

  /**
   * Drawable to increase font-size in preferences global view
   */
  private Drawable preferencesFontSizeUpDrawable;
  /**
   * idem
   */
  private int preferencesFontSizeUpResourceId;

  /**
   * Drawable to increase line height in preferences global view
   */
  private Drawable preferencesLineHeightUpDrawable;
  /**
   * idem
   */
  private int preferencesLineHeightUpResourceId;

  /**
   * Drawable to decrease line height in preferences global view
   */
  private Drawable preferencesLineHeightDownDrawable;
  /**
   * idem
   */
  private int preferencesLineHeightDownResourceId;

  /**
   * Disabled drawable to decrease font-size in preferences global view
   */
  private Drawable preferencesFontSizeDownDisableDrawable;
  /**
   * idem
   */
  private int preferencesFontSizeDownDisableResourceId;

  /**
   * Disabled drawable to increase font-size in preferences global view
   */
  private Drawable preferencesFontSizeUpDisableDrawable;
  /**
   * idem
   */
  private int preferencesFontSizeUpDisableResourceId;

  /**
   * Disabled drawable to increase line height in preferences global view
   */
  private Drawable preferencesLineHeightUpDisableDrawable;
  /**
   * idem
   */
  private int preferencesLineHeightUpDisableResourceId;

  /**
   * Disabled drawable to decrease line height in preferences global view
   */
  private Drawable preferencesLineHeightDownDisableDrawable;
  /**
   * idem
   */
  private int preferencesLineHeightDownDisableResourceId;

  /**
   * Drawable used for pdf seekbar thumb in pdf bottom menu view
   */
  private Drawable pdfSeekbarThumbDrawable;
  /**
   * idem
   */
  private int pdfSeekbarThumbResourceId;

  /**
   * Drawable used for article preferences in article screen bottom menu view
   */
  private Drawable articleSettingsDrawable;
  /**
   * idem
   */
  private int articleSettingsResourceId;

  /**
   * Drawable used for bookmarks show in table of content
   */
  private Drawable tocShowBookmarksDrawable;
  /**
   * idem
   */
  private int tocShowBookmarksResourceId;

  /**
   * Drawable used for pdf summary (table of content) in pdf view bottom menu
   */
  private Drawable pdfTocLargeDrawable;
  /**
   * idem
   */
  private int pdfTocLargeResourceId;

  /**
   * Drawable used for pdf bookmark on left corner in pdf view
   */
  private Drawable pdfScreenBookmarkOnLeftDrawable;
  /**
   * Drawable used for pdf bookmark on right corner in pdf view
   */
  private Drawable pdfScreenBookmarkOnRightDrawable;
  /**
   * Drawable used for delete bookmark button in view
   */
  private Drawable deleteBookmarkDrawable;
  /**
   * idem
   */
  private int deleteBookmarkResourceId;
  /**
   * Style used for the appbar title in reader screen (article and pdf)
   */
  private int appbarTextStyle;
  /**
   * Typeface used for default font family in reader screen (article and pdf)
   */
  private Typeface defaultFont;
  /**
   * Typeface used for bold font family in reader screen (article and pdf)
   */
  private Typeface boldFont;
  /**
   * Typeface used for italic font family in reader screen (article and pdf)
   */
  private Typeface italicFont;
  /**
   * Typeface used for medium font family in reader screen (article and pdf)
   */
  private Typeface mediumFont;
  /**
   * Typeface used for black font family in reader screen (article and pdf)
   */
  private Typeface blackFont;

  /**
   * Private, so new instances come only from create() and clone(). Every icon gets a default
   * drawable resource id here, while the matching Drawable fields keep their Java default of null.
   * Among the colors, only the three global colors, the global text color and the links color get
   * concrete values. All the others start at NO_COLOR_VALUE.
   */
  private ADRDesignParameter() {
    // The same close icon is the default for globalTopMenuExitResourceId. The two fields are
    // separate, so changing one leaves the other on the shared icon.
    epubCloseButtonResourceId = R.drawable.adaptive_adr_close_icon;
    // The settings icon is also the default for articleSettingsResourceId, which is a separate
    // field.
    epubSettingsButtonResourceId = R.drawable.adaptive_adr_settings_icon;
    // The left bookmark-on icon is also the default for globalBookmarkOnLeftResourceId, and the
    // left bookmark-off icon is also the default for globalTopMenuNoBookmarkLeftResourceId. Each
    // field can be changed on its own.
    epubBookmarkOnResourceId = R.drawable.adaptive_adr_bookmark_left_on;
    epubBookmarkOffResourceId = R.drawable.adaptive_adr_bookmark_left_off;
    // The summary icon is also the default for pdfTocLargeResourceId, which is a separate field.
    epubTableOfContentResourceId = R.drawable.adaptive_adr_summary_icon;
    articleNextArrowResourceId = R.drawable.adaptive_adr_arrow_icon;
    pdfArticleSmallResourceId = R.drawable.adaptive_adr_article_icon;
    pdfSinglePageModeResourceId = R.drawable.adaptive_adr_simple_page_mode;
    pdfDoublePageModeResourceId = R.drawable.adaptive_adr_double_page_mode;
    globalTopMenuNoBookmarkRightResourceId = R.drawable.adaptive_adr_bookmark_right_off;
    globalTopMenuNoBookmarkLeftResourceId = R.drawable.adaptive_adr_bookmark_left_off;
    globalBookmarkOnRightResourceId = R.drawable.adaptive_adr_bookmark_right_on;
    globalBookmarkOnLeftResourceId = R.drawable.adaptive_adr_bookmark_left_on;
    globalTopMenuExitResourceId = R.drawable.adaptive_adr_close_icon;
    preferencesFontSizeDownResourceId = R.drawable.adaptive_adr_font_size_down_icon;
    preferencesFontSizeUpResourceId = R.drawable.adaptive_adr_font_size_up_icon;
    preferencesLineHeightUpResourceId = R.drawable.adaptive_adr_line_height_up_icon;
    preferencesLineHeightDownResourceId = R.drawable.adaptive_adr_line_height_down_icon;
    preferencesFontSizeDownDisableResourceId = R.drawable.adaptive_adr_font_size_down_icon_disable;
    preferencesFontSizeUpDisableResourceId = R.drawable.adaptive_adr_font_size_up_icon_disable;
    preferencesLineHeightUpDisableResourceId = R.drawable.adaptive_adr_line_height_up_icon_disable;
    preferencesLineHeightDownDisableResourceId =
        R.drawable.adaptive_adr_line_height_down_icon_disable;
    pdfSeekbarThumbResourceId = R.drawable.adaptive_adr_seekbar_cursor;
    articleSettingsResourceId = R.drawable.adaptive_adr_settings_icon;
    tocShowBookmarksResourceId = R.drawable.adaptive_adr_show_bookmarks_icon;
    pdfTocLargeResourceId = R.drawable.adaptive_adr_summary_icon;
    deleteBookmarkResourceId = R.drawable.adaptive_adr_remove_bookmark_icon;
    articleCloseButtonResourceId = R.drawable.adaptive_adr_article_close_icon;
    // This is a style resource, the only one among these defaults; every other id set here is a
    // drawable.
    appbarTextStyle = R.style.adaptive_adr_reader_top_title_text_style;
    // parseColor reads the six-digit form as fully opaque, so #444444 becomes 0xFF444444. #17191b
    // and #ff002f below are read the same way, as 0xFF17191B and 0xFFFF002F.
    globalFirstColorInt = Color.parseColor("#444444");
    globalSecondColorInt = Color.parseColor("#17191b");
    globalThirdColorInt = Color.parseColor("#ff002f");
    // Color.WHITE is 0xFFFFFFFF, fully opaque.
    globalTextColorInt = Color.WHITE;
    // ARGB with its own alpha. The alpha 0x20 is 32 of 255, about 12.5% opacity, over red 0x00,
    // green 0x40 and blue 0xFF.
    linksHighlightColor = 0x200040FF;
    // The default -1 lies below the 0 to 1 range of an alpha fraction, so any value in that range
    // set through the setter differs from it.
    alphaValueForArticleFrameBackground = -1.0F;
    // The light and dark templates use the same two colors, #17191b and white, in swapped order;
    // the alternative template has its own pair. Each instance gets its own template objects here,
    // but clone() shares them with the copy.
    lightTemplate = new ADRColorTemplate(Color.parseColor("#17191b"), Color.WHITE);
    alternativeTemplate =
        new ADRColorTemplate(Color.parseColor("#494743"), Color.parseColor("#f8f1e3"));
    darkTemplate = new ADRColorTemplate(Color.WHITE, Color.parseColor("#17191b"));
    // Medium and black are separate family names created with NORMAL. Bold and italic come from
    // the style flag on the plain sans-serif family.
    defaultFont = Typeface.create("sans-serif", Typeface.NORMAL);
    boldFont = Typeface.create("sans-serif", Typeface.BOLD);
    italicFont = Typeface.create("sans-serif", Typeface.ITALIC);
    mediumFont = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    blackFont = Typeface.create("sans-serif-black", Typeface.NORMAL);
    // usePageSeek and showMenuWhenLaunch both default to true, and the mode starts at
    // PARTIAL_IMMERSIVE, as the field comments state.
    usePageSeek = true;
    immersiveMode = PARTIAL_IMMERSIVE;
    showMenuWhenLaunch = true;
    // From here on every optional color starts at NO_COLOR_VALUE. A new optional color field
    // belongs in this block and in clone(). Otherwise it starts at the Java default 0, which as
    // ARGB is fully transparent black and is not NO_COLOR_VALUE.
    globalTopMenuBackgroundColorInt = NO_COLOR_VALUE;
    globalTopMenuUnderlineColorInt = NO_COLOR_VALUE;
    globalTopMenuTextColor = NO_COLOR_VALUE;
    globalBottomMenuBackgroundStartColorInt = NO_COLOR_VALUE;
    globalBottomMenuBackgroundEndColorInt = NO_COLOR_VALUE;
    globalNoBookmarkBackgroundColorInt = NO_COLOR_VALUE;
    globalHighlightedTextColorInt = NO_COLOR_VALUE;
    pdfScreenBackgroundColorInt = NO_COLOR_VALUE;
    pdfScreenArticleCTAAvailableColorInt = NO_COLOR_VALUE;
    pdfScreenSeekbarMinColorInt = NO_COLOR_VALUE;
    pdfScreenSeekbarMaxColorInt = NO_COLOR_VALUE;
    pdfBookmarkOnTextColorInt = NO_COLOR_VALUE;
    articleScreenNextViewCTAColorInt = NO_COLOR_VALUE;
    articleScreenBottomMenuBackgroundStartColorInt = NO_COLOR_VALUE;
    articleScreenBottomMenuBackgroundEndColorInt = NO_COLOR_VALUE;
    articleScreenBottomMenuTextColorInt = NO_COLOR_VALUE;
    preferencesBackgroundColorInt = NO_COLOR_VALUE;
    preferencesSeparatorsColorInt = NO_COLOR_VALUE;
    mediaScreenBackgroundColorInt = NO_COLOR_VALUE;
    mediaScreenLegendGradientStartColorInt = NO_COLOR_VALUE;
    mediaScreenLegendGradientEndColorInt = NO_COLOR_VALUE;
    mediaScreenLegendTextColorInt = NO_COLOR_VALUE;
    tocBackgroundColorInt = NO_COLOR_VALUE;
    tocMyBookmarksBackgroundColor = NO_COLOR_VALUE;
    tocInactiveHeaderBackgroundColor = NO_COLOR_VALUE;
    tocActiveHeaderBackgroundColor = NO_COLOR_VALUE;
    tocArticleSeparatorColorInt = NO_COLOR_VALUE;
    tocArticleCellCategoryBackgroundColorInt = NO_COLOR_VALUE;
    tocArticleCellCategoryTextColorInt = NO_COLOR_VALUE;
    tocArticleCellPageNumberTextColorInt = NO_COLOR_VALUE;
    tocArticleCellTitleColorInt = NO_COLOR_VALUE;
    tocArticleCellAbstractColorInt = NO_COLOR_VALUE;
    epubLoaderColorInt = NO_COLOR_VALUE;
    epubProgressBarFirstColor = NO_COLOR_VALUE;
    epubProgressBarSecondColor = NO_COLOR_VALUE;
    epubTopMenuBackgroundColorInt = NO_COLOR_VALUE;
    epubTopMenuTextColorInt = NO_COLOR_VALUE;
    epubBottomMenuBackgroundStartColorInt = NO_COLOR_VALUE;
    epubBottomMenuBackgroundEndColorInt = NO_COLOR_VALUE;
    epubBottomMenuTextColorInt = NO_COLOR_VALUE;
    epubReadingProgressBookmarkColorInt = NO_COLOR_VALUE;
  }

  /**
   * Package-private factory. The constructor is private, so code outside this package cannot build
   * an instance directly. Each call returns a fresh instance with its own defaults, not a shared
   * one.
   */
  static ADRDesignParameter create() {
    return new ADRDesignParameter();
  }

  /**
   * The copy is built through the private constructor, not taken from super.clone(). Every field
   * therefore starts at its constructor default and is then overwritten from this instance. A
   * field with no assignment below keeps that default in the copy, so any field added to the class
   * needs its own line here. The copy is shallow: templates, Drawables and Typefaces are the same
   * objects in both instances, so a change made inside one of those objects shows through both.
   */
  @Override protected Object clone() throws CloneNotSupportedException {
    // The return value is dropped. The call still runs the Cloneable check of Object.clone(). This
    // class implements Cloneable, so the call does not throw here, but the throws clause stays
    // part of the method signature.
    super.clone();
    // The constructor runs in full here, so it creates new templates and Typefaces that the
    // assignments below then replace. Each assignment sets one field, so the order of the lines
    // below does not matter.
    ADRDesignParameter params = new ADRDesignParameter();
    params.usePageSeek = usePageSeek;
    params.immersiveMode = immersiveMode;
    params.showMenuWhenLaunch = showMenuWhenLaunch;
    // Shares the template object rather than copying it; the two lines below do the same for the
    // other templates.
    params.lightTemplate = lightTemplate;
    params.darkTemplate = darkTemplate;
    params.alternativeTemplate = alternativeTemplate;
    params.globalFirstColorInt = globalFirstColorInt;
    params.globalSecondColorInt = globalSecondColorInt;
    params.globalThirdColorInt = globalThirdColorInt;
    params.globalTextColorInt = globalTextColorInt;
    params.globalTopMenuBackgroundColorInt = globalTopMenuBackgroundColorInt;
    params.globalTopMenuUnderlineColorInt = globalTopMenuUnderlineColorInt;
    params.globalTopMenuTextColor = globalTopMenuTextColor;
    params.globalBottomMenuBackgroundStartColorInt = globalBottomMenuBackgroundStartColorInt;
    params.globalBottomMenuBackgroundEndColorInt = globalBottomMenuBackgroundEndColorInt;
    params.globalNoBookmarkBackgroundColorInt = globalNoBookmarkBackgroundColorInt;
    params.globalHighlightedTextColorInt = globalHighlightedTextColorInt;
    params.linksHighlightColor = linksHighlightColor;
    params.pdfScreenBackgroundColorInt = pdfScreenBackgroundColorInt;
    params.pdfScreenArticleCTAAvailableColorInt = pdfScreenArticleCTAAvailableColorInt;
    params.pdfScreenSeekbarMinColorInt = pdfScreenSeekbarMinColorInt;
    params.pdfScreenSeekbarMaxColorInt = pdfScreenSeekbarMaxColorInt;
    params.pdfBookmarkOnTextColorInt = pdfBookmarkOnTextColorInt;
    params.articleScreenNextViewCTAColorInt = articleScreenNextViewCTAColorInt;
    params.articleScreenBottomMenuBackgroundStartColorInt =
        articleScreenBottomMenuBackgroundStartColorInt;
    params.articleScreenBottomMenuBackgroundEndColorInt = articleScreenBottomMenuBackgroundEndColorInt;
    params.articleScreenBottomMenuTextColorInt = articleScreenBottomMenuTextColorInt;
    params.preferencesBackgroundColorInt = preferencesBackgroundColorInt;
    params.preferencesSeparatorsColorInt = preferencesSeparatorsColorInt;
    params.alphaValueForArticleFrameBackground = alphaValueForArticleFrameBackground;
    params.mediaScreenBackgroundColorInt = mediaScreenBackgroundColorInt;
    params.mediaScreenLegendGradientStartColorInt = mediaScreenLegendGradientStartColorInt;
    params.mediaScreenLegendGradientEndColorInt = mediaScreenLegendGradientEndColorInt;
    params.mediaScreenLegendTextColorInt = mediaScreenLegendTextColorInt;
    params.tocBackgroundColorInt = tocBackgroundColorInt;
    params.tocMyBookmarksBackgroundColor = tocMyBookmarksBackgroundColor;
    params.tocInactiveHeaderBackgroundColor = tocInactiveHeaderBackgroundColor;
    params.tocActiveHeaderBackgroundColor = tocActiveHeaderBackgroundColor;
    params.tocArticleSeparatorColorInt = tocArticleSeparatorColorInt;
    params.tocArticleCellTitleColorInt = tocArticleCellTitleColorInt;
    params.tocArticleCellAbstractColorInt = tocArticleCellAbstractColorInt;
    params.tocArticleCellCategoryBackgroundColorInt = tocArticleCellCategoryBackgroundColorInt;
    params.tocArticleCellCategoryTextColorInt = tocArticleCellCategoryTextColorInt;
    params.tocArticleCellPageNumberTextColorInt = tocArticleCellPageNumberTextColorInt;
    params.epubLoaderColorInt = epubLoaderColorInt;
    params.epubProgressBarFirstColor = epubProgressBarFirstColor;
    params.epubProgressBarSecondColor = epubProgressBarSecondColor;
    params.epubTopMenuBackgroundColorInt = epubTopMenuBackgroundColorInt;
    params.epubTopMenuTextColorInt = epubTopMenuTextColorInt;
    params.epubBottomMenuBackgroundStartColorInt = epubBottomMenuBackgroundStartColorInt;
    params.epubBottomMenuBackgroundEndColorInt = epubBottomMenuBackgroundEndColorInt;
    params.epubBottomMenuTextColorInt = epubBottomMenuTextColorInt;
    // Drawable references are shared, not copied. Two parameter sets built this way hold one
    // Drawable object, together with its mutable state such as bounds and alpha.
    params.epubCloseButtonDrawable = epubCloseButtonDrawable;
    params.epubSettingsButtonDrawable = epubSettingsButtonDrawable;
    params.epubBookmarkOnDrawable = epubBookmarkOnDrawable;
    params.epubBookmarkOffDrawable = epubBookmarkOffDrawable;
    params.epubTableOfContentDrawable = epubTableOfContentDrawable;
    params.epubCloseButtonResourceId = epubCloseButtonResourceId;
    params.epubSettingsButtonResourceId = epubSettingsButtonResourceId;
    params.epubBookmarkOnResourceId = epubBookmarkOnResourceId;
    params.epubBookmarkOffResourceId = epubBookmarkOffResourceId;
    params.epubTableOfContentResourceId = epubTableOfContentResourceId;
    params.articleNextArrowResourceId = articleNextArrowResourceId;
    params.pdfArticleSmallResourceId = pdfArticleSmallResourceId;
    params.pdfSinglePageModeResourceId = pdfSinglePageModeResourceId;
    params.pdfDoublePageModeResourceId = pdfDoublePageModeResourceId;
    params.preferencesFontSizeDownResourceId = preferencesFontSizeDownResourceId;
    params.preferencesFontSizeUpResourceId = preferencesFontSizeUpResourceId;
    params.preferencesLineHeightUpResourceId = preferencesLineHeightUpResourceId;
    params.preferencesLineHeightDownResourceId = preferencesLineHeightDownResourceId;
    params.preferencesFontSizeDownDisableResourceId = preferencesFontSizeDownDisableResourceId;
    params.preferencesFontSizeUpDisableResourceId = preferencesFontSizeUpDisableResourceId;
    params.preferencesLineHeightUpDisableResourceId = preferencesLineHeightUpDisableResourceId;
    params.preferencesLineHeightDownDisableResourceId = preferencesLineHeightDownDisableResourceId;
    params.pdfSeekbarThumbResourceId = pdfSeekbarThumbResourceId;
    params.articleSettingsResourceId = articleSettingsResourceId;
    params.tocShowBookmarksResourceId = tocShowBookmarksResourceId;
    params.pdfTocLargeResourceId = pdfTocLargeResourceId;
    params.articleCloseButtonResourceId = articleCloseButtonResourceId;
    params.globalTopMenuNoBookmarkRightResourceId = globalTopMenuNoBookmarkRightResourceId;
    params.globalTopMenuNoBookmarkLeftResourceId = globalTopMenuNoBookmarkLeftResourceId;
    params.globalBookmarkOnRightResourceId = globalBookmarkOnRightResourceId;
    params.globalBookmarkOnLeftResourceId = globalBookmarkOnLeftResourceId;
    params.deleteBookmarkResourceId = deleteBookmarkResourceId;
    params.globalBookmarkOnRightDrawable = globalBookmarkOnRightDrawable;
    params.globalBookmarkOnLeftDrawable = globalBookmarkOnLeftDrawable;
    params.articleNextArrowDrawable = articleNextArrowDrawable;
    params.pdfArticleSmallDrawable = pdfArticleSmallDrawable;
    params.pdfSinglePageModeDrawable = pdfSinglePageModeDrawable;
    params.pdfDoublePageModeDrawable = pdfDoublePageModeDrawable;
    params.spareDrawable = spareDrawable;
    params.globalTopMenuNoBookmarkRightDrawable = globalTopMenuNoBookmarkRightDrawable;
    params.globalTopMenuNoBookmarkLeftDrawable = globalTopMenuNoBookmarkLeftDrawable;
    params.globalTopMenuExitResourceId = globalTopMenuExitResourceId;
    params.globalTopMenuExitDrawable = globalTopMenuExitDrawable;
    params.preferencesFontSizeDownDrawable = preferencesFontSizeDownDrawable;
    params.preferencesFontSizeUpDrawable = preferencesFontSizeUpDrawable;
    params.preferencesLineHeightUpDrawable = preferencesLineHeightUpDrawable;
    params.preferencesLineHeightDownDrawable = preferencesLineHeightDownDrawable;
    params.preferencesFontSizeDownDisableDrawable = preferencesFontSizeDownDisableDrawable;
    params.preferencesFontSizeUpDisableDrawable = preferencesFontSizeUpDisableDrawable;
    params.preferencesLineHeightUpDisableDrawable = preferencesLineHeightUpDisableDrawable;
    params.preferencesLineHeightDownDisableDrawable = preferencesLineHeightDownDisableDrawable;
    params.pdfSeekbarThumbDrawable = pdfSeekbarThumbDrawable;
    params.articleSettingsDrawable = articleSettingsDrawable;
    params.tocShowBookmarksDrawable = tocShowBookmarksDrawable;
    params.pdfTocLargeDrawable = pdfTocLargeDrawable;
    params.pdfScreenBookmarkOnLeftDrawable = pdfScreenBookmarkOnLeftDrawable;
    params.pdfScreenBookmarkOnRightDrawable = pdfScreenBookmarkOnRightDrawable;
    params.deleteBookmarkDrawable = deleteBookmarkDrawable;
    params.articleCloseButtonDrawable = articleCloseButtonDrawable;
    params.appbarTextStyle = appbarTextStyle;
    // Typefaces are shared by reference as well.
    params.defaultFont = defaultFont;
    params.boldFont = boldFont;
    params.italicFont = italicFont;
    params.mediumFont = mediumFont;
    params.blackFont = blackFont;
    // This epub color is copied last. Since each line sets a single field, its position has no
    // effect.
    params.epubReadingProgressBookmarkColorInt = epubReadingProgressBookmarkColorInt;
    return params;
  }

  /**
   * Returns -1 until a value is set through setAlphaValueForArticleFrameBackground.
   */
  public float getAlphaValueForArticleFrameBackground() {
    return alphaValueForArticleFrameBackground;
  }

  /**
   * Returns the template object itself, not a copy. A clone made from this instance holds the same
   * object.
   */
  public ADRColorTemplate getAlternativeTemplate() {
    return alternativeTemplate;
  }

  public int getAppbarTextStyle() {
    return appbarTextStyle;
  }

  public Drawable getArticleCloseButtonDrawable() {
    return articleCloseButtonDrawable;
  }

  public int getArticleCloseButtonResourceId() {
    return articleCloseButtonResourceId;
  }

  public Drawable getArticleNextArrowDrawable() {
    return articleNextArrowDrawable;
  }

  public int getArticleNextArrowResourceId() {
    return articleNextArrowResourceId;
  }

  public int getArticleScreenBottomMenuBackgroundEndColorInt() {
    return articleScreenBottomMenuBackgroundEndColorInt;
  }

  public int getArticleScreenBottomMenuBackgroundStartColorInt() {
    return articleScreenBottomMenuBackgroundStartColorInt;
  }

  public int getArticleScreenBottomMenuTextColorInt() {
    return articleScreenBottomMenuTextColorInt;
  }

  public int getArticleScreenNextViewCTAColorInt() {
    return articleScreenNextViewCTAColorInt;
  }

  public Drawable getArticleSettingsDrawable() {
    return articleSettingsDrawable;
  }

  public int getArticleSettingsResourceId() {
    return articleSettingsResourceId;
  }

  public Typeface getBlackFont() {
    return blackFont;
  }

  public Typeface getBoldFont() {
    return boldFont;
  }

  /**
   * Same object as in any clone of this instance; the default uses white and #17191b.
   */
  public ADRColorTemplate getDarkTemplate() {
    return darkTemplate;
  }

  public Typeface getDefaultFont() {
    return defaultFont;
  }

  public Drawable getDeleteBookmarkDrawable() {
    return deleteBookmarkDrawable;
  }

  public int getDeleteBookmarkResourceId() {
    return deleteBookmarkResourceId;
  }

  public Drawable getEpubBookmarkOffDrawable() {
    return epubBookmarkOffDrawable;
  }

  public int getEpubBookmarkOffResourceId() {
    return epubBookmarkOffResourceId;
  }

  public Drawable getEpubBookmarkOnDrawable() {
    return epubBookmarkOnDrawable;
  }

  public int getEpubBookmarkOnResourceId() {
    return epubBookmarkOnResourceId;
  }

  public int getEpubBottomMenuBackgroundEndColorInt() {
    return epubBottomMenuBackgroundEndColorInt;
  }

  public int getEpubBottomMenuBackgroundStartColorInt() {
    return epubBottomMenuBackgroundStartColorInt;
  }

  public int getEpubBottomMenuTextColorInt() {
    return epubBottomMenuTextColorInt;
  }

  public Drawable getEpubCloseButtonDrawable() {
    return epubCloseButtonDrawable;
  }

  public int getEpubCloseButtonResourceId() {
    return epubCloseButtonResourceId;
  }

  public int getEpubLoaderColorInt() {
    return epubLoaderColorInt;
  }

  public int getEpubProgressBarFirstColor() {
    return epubProgressBarFirstColor;
  }

  public int getEpubProgressBarSecondColor() {
    return epubProgressBarSecondColor;
  }

  public int getEpubReadingProgressBookmarkColorInt() {
    return epubReadingProgressBookmarkColorInt;
  }

  public Drawable getEpubSettingsButtonDrawable() {
    return epubSettingsButtonDrawable;
  }

  public int getEpubSettingsButtonResourceId() {
    return epubSettingsButtonResourceId;
  }

  public Drawable getEpubTableOfContentDrawable() {
    return epubTableOfContentDrawable;
  }

  public int getEpubTableOfContentResourceId() {
    return epubTableOfContentResourceId;
  }

  public int getEpubTopMenuBackgroundColorInt() {
    return epubTopMenuBackgroundColorInt;
  }

  public int getEpubTopMenuTextColorInt() {
    return epubTopMenuTextColorInt;
  }

  public Drawable getGlobalBookmarkOnLeftDrawable() {
    return globalBookmarkOnLeftDrawable;
  }

  public int getGlobalBookmarkOnLeftResourceId() {
    return globalBookmarkOnLeftResourceId;
  }

  public Drawable getGlobalBookmarkOnRightDrawable() {
    return globalBookmarkOnRightDrawable;
  }

  public int getGlobalBookmarkOnRightResourceId() {
    return globalBookmarkOnRightResourceId;
  }

  public int getGlobalBottomMenuBackgroundEndColorInt() {
    return globalBottomMenuBackgroundEndColorInt;
  }

  public int getGlobalBottomMenuBackgroundStartColorInt() {
    return globalBottomMenuBackgroundStartColorInt;
  }

  /**
   * Defaults to 0xFF444444, not NO_COLOR_VALUE.
   */
  public int getGlobalFirstColorInt() {
    return globalFirstColorInt;
  }

  public int getGlobalHighlightedTextColorInt() {
    return globalHighlightedTextColorInt;
  }

  public int getGlobalNoBookmarkBackgroundColorInt() {
    return globalNoBookmarkBackgroundColorInt;
  }

  public int getGlobalSecondColorInt() {
    return globalSecondColorInt;
  }

  public int getGlobalTextColorInt() {
    return globalTextColorInt;
  }

  public int getGlobalThirdColorInt() {
    return globalThirdColorInt;
  }

  /**
   * Returns NO_COLOR_VALUE until a color is set.
   */
  public int getGlobalTopMenuBackgroundColorInt() {
    return globalTopMenuBackgroundColorInt;
  }

  public Drawable getGlobalTopMenuExitDrawable() {
    return globalTopMenuExitDrawable;
  }

  public int getGlobalTopMenuExitResourceId() {
    return globalTopMenuExitResourceId;
  }

  /**
   * The left-side Drawable is read only through this name. There is no
   * getGlobalTopMenuNoBookmarkLeftDrawable, though the setter is named
   * setGlobalTopMenuNoBookmarkLeftDrawable.
   */
  public Drawable getGlobalTopMenuNoBookmarkDrawableLeft() {
    return globalTopMenuNoBookmarkLeftDrawable;
  }

  /**
   * Returns the same field as getGlobalTopMenuNoBookmarkRightDrawable; the two getters are
   * interchangeable.
   */
  public Drawable getGlobalTopMenuNoBookmarkDrawableRight() {
    return globalTopMenuNoBookmarkRightDrawable;
  }

  public int getGlobalTopMenuNoBookmarkLeftResourceId() {
    return globalTopMenuNoBookmarkLeftResourceId;
  }

  /**
   * Same field as getGlobalTopMenuNoBookmarkDrawableRight.
   */
  public Drawable getGlobalTopMenuNoBookmarkRightDrawable() {
    return globalTopMenuNoBookmarkRightDrawable;
  }

  public int getGlobalTopMenuNoBookmarkRightResourceId() {
    return globalTopMenuNoBookmarkRightResourceId;
  }

  public int getGlobalTopMenuTextColor() {
    return globalTopMenuTextColor;
  }

  public int getGlobalTopMenuUnderlineColorInt() {
    return globalTopMenuUnderlineColorInt;
  }

  /**
   * Returns whatever int was last stored, which is not limited to the three mode constants. The
   * default is PARTIAL_IMMERSIVE.
   */
  public int getImmersiveMode() {
    return immersiveMode;
  }

  public Typeface getItalicFont() {
    return italicFont;
  }

  /**
   * Same object as in any clone of this instance; the default uses #17191b and white.
   */
  public ADRColorTemplate getLightTemplate() {
    return lightTemplate;
  }

  /**
   * Defaults to 0x200040FF, a mostly transparent color.
   */
  public int getLinksHighlightColor() {
    return linksHighlightColor;
  }

  public int getMediaScreenBackgroundColorInt() {
    return mediaScreenBackgroundColorInt;
  }

  public int getMediaScreenLegendGradientEndColorInt() {
    return mediaScreenLegendGradientEndColorInt;
  }

  public int getMediaScreenLegendGradientStartColorInt() {
    return mediaScreenLegendGradientStartColorInt;
  }

  public int getMediaScreenLegendTextColorInt() {
    return mediaScreenLegendTextColorInt;
  }

  public Typeface getMediumFont() {
    return mediumFont;
  }

  public Drawable getPdfArticleSmallDrawable() {
    return pdfArticleSmallDrawable;
  }

  public int getPdfArticleSmallResourceId() {
    return pdfArticleSmallResourceId;
  }

  public int getPdfBookmarkOnTextColorInt() {
    return pdfBookmarkOnTextColorInt;
  }

  public Drawable getPdfDoublePageModeDrawable() {
    return pdfDoublePageModeDrawable;
  }

  public int getPdfDoublePageModeResourceId() {
    return pdfDoublePageModeResourceId;
  }

  public int getPdfScreenArticleCTAAvailableColorInt() {
    return pdfScreenArticleCTAAvailableColorInt;
  }

  public int getPdfScreenBackgroundColorInt() {
    return pdfScreenBackgroundColorInt;
  }

  public Drawable getPdfScreenBookmarkOnLeftDrawable() {
    return pdfScreenBookmarkOnLeftDrawable;
  }

  public Drawable getPdfScreenBookmarkOnRightDrawable() {
    return pdfScreenBookmarkOnRightDrawable;
  }

  public int getPdfScreenSeekbarMaxColorInt() {
    return pdfScreenSeekbarMaxColorInt;
  }

  public int getPdfScreenSeekbarMinColorInt() {
    return pdfScreenSeekbarMinColorInt;
  }

  public Drawable getPdfSeekbarThumbDrawable() {
    return pdfSeekbarThumbDrawable;
  }

  public int getPdfSeekbarThumbResourceId() {
    return pdfSeekbarThumbResourceId;
  }

  public Drawable getPdfSinglePageModeDrawable() {
    return pdfSinglePageModeDrawable;
  }

  public int getPdfSinglePageModeResourceId() {
    return pdfSinglePageModeResourceId;
  }

  public Drawable getPdfTocLargeDrawable() {
    return pdfTocLargeDrawable;
  }

  public int getPdfTocLargeResourceId() {
    return pdfTocLargeResourceId;
  }

  public int getPreferencesBackgroundColorInt() {
    return preferencesBackgroundColorInt;
  }

  public Drawable getPreferencesFontSizeDownDisableDrawable() {
    return preferencesFontSizeDownDisableDrawable;
  }

  public int getPreferencesFontSizeDownDisableResourceId() {
    return preferencesFontSizeDownDisableResourceId;
  }

  public Drawable getPreferencesFontSizeDownDrawable() {
    return preferencesFontSizeDownDrawable;
  }

  public int getPreferencesFontSizeDownResourceId() {
    return preferencesFontSizeDownResourceId;
  }

  public Drawable getPreferencesFontSizeUpDisableDrawable() {
    return preferencesFontSizeUpDisableDrawable;
  }

  public int getPreferencesFontSizeUpDisableResourceId() {
    return preferencesFontSizeUpDisableResourceId;
  }

  public Drawable getPreferencesFontSizeUpDrawable() {
    return preferencesFontSizeUpDrawable;
  }

  public int getPreferencesFontSizeUpResourceId() {
    return preferencesFontSizeUpResourceId;
  }

  public Drawable getPreferencesLineHeightDownDisableDrawable() {
    return preferencesLineHeightDownDisableDrawable;
  }

  public int getPreferencesLineHeightDownDisableResourceId() {
    return preferencesLineHeightDownDisableResourceId;
  }

  public Drawable getPreferencesLineHeightDownDrawable() {
    return preferencesLineHeightDownDrawable;
  }

  public int getPreferencesLineHeightDownResourceId() {
    return preferencesLineHeightDownResourceId;
  }

  public Drawable getPreferencesLineHeightUpDisableDrawable() {
    return preferencesLineHeightUpDisableDrawable;
  }

  public int getPreferencesLineHeightUpDisableResourceId() {
    return preferencesLineHeightUpDisableResourceId;
  }

  public Drawable getPreferencesLineHeightUpDrawable() {
    return preferencesLineHeightUpDrawable;
  }

  public int getPreferencesLineHeightUpResourceId() {
    return preferencesLineHeightUpResourceId;
  }

  public int getPreferencesSeparatorsColorInt() {
    return preferencesSeparatorsColorInt;
  }

  public int getTocActiveHeaderBackgroundColor() {
    return tocActiveHeaderBackgroundColor;
  }

  public int getTocArticleCellAbstractColorInt() {
    return tocArticleCellAbstractColorInt;
  }

  public int getTocArticleCellCategoryBackgroundColorInt() {
    return tocArticleCellCategoryBackgroundColorInt;
  }

  public int getTocArticleCellCategoryTextColorInt() {
    return tocArticleCellCategoryTextColorInt;
  }

  public int getTocArticleCellPageNumberTextColorInt() {
    return tocArticleCellPageNumberTextColorInt;
  }

  public int getTocArticleCellTitleColorInt() {
    return tocArticleCellTitleColorInt;
  }

  public int getTocArticleSeparatorColorInt() {
    return tocArticleSeparatorColorInt;
  }

  public int getTocBackgroundColorInt() {
    return tocBackgroundColorInt;
  }

  public int getTocInactiveHeaderBackgroundColor() {
    return tocInactiveHeaderBackgroundColor;
  }

  public int getTocMyBookmarksBackgroundColor() {
    return tocMyBookmarksBackgroundColor;
  }

  public Drawable getTocShowBookmarksDrawable() {
    return tocShowBookmarksDrawable;
  }

  public int getTocShowBookmarksResourceId() {
    return tocShowBookmarksResourceId;
  }

  /**
   * Two-state view of the three-way mode. It is true only for FULL_IMMERSIVE; PARTIAL_IMMERSIVE
   * and INACTIVE_IMMERSIVE both give false, so this method cannot tell those two apart.
   */
  @Deprecated public boolean isUseImmersiveMode() {
    return immersiveMode == FULL_IMMERSIVE;
  }

  /**
   * Defaults to true.
   */
  public boolean isUsePageSeek() {
    return usePageSeek;
  }

  /**
   * Stored without clamping; the default is -1.
   */
  public void setAlphaValueForArticleFrameBackground(float alphaValueForArticleFrameBackground) {
    this.alphaValueForArticleFrameBackground = alphaValueForArticleFrameBackground;
  }

  /**
   * Takes a style id. The default is R.style.adaptive_adr_reader_top_title_text_style.
   */
  public void setAppbarTextStyle(int appbarTextStyle) {
    this.appbarTextStyle = appbarTextStyle;
  }

  /**
   * Passing null returns the field to its constructor state. The paired resource id is left as it
   * is.
   */
  public void setArticleCloseButtonDrawable(Drawable articleCloseButtonDrawable) {
    this.articleCloseButtonDrawable = articleCloseButtonDrawable;
  }

  /**
   * Any int is stored; the default is adaptive_adr_article_close_icon.
   */
  public void setArticleCloseButtonResourceId(int articleCloseButtonResourceId) {
    this.articleCloseButtonResourceId = articleCloseButtonResourceId;
  }

  public void setArticleNextArrowDrawable(Drawable articleNextArrowDrawable) {
    this.articleNextArrowDrawable = articleNextArrowDrawable;
  }

  public void setArticleNextArrowResourceId(int articleNextArrowResourceId) {
    this.articleNextArrowResourceId = articleNextArrowResourceId;
  }

  public void setArticleScreenBottomMenuBackgroundEndColorInt(
      int articleScreenBottomMenuBackgroundEndColorInt) {
    this.articleScreenBottomMenuBackgroundEndColorInt = articleScreenBottomMenuBackgroundEndColorInt;
  }

  public void setArticleScreenBottomMenuBackgroundStartColorInt(
      int articleScreenBottomMenuBackgroundStartColorInt) {
    this.articleScreenBottomMenuBackgroundStartColorInt =
        articleScreenBottomMenuBackgroundStartColorInt;
  }

  public void setArticleScreenBottomMenuTextColorInt(int articleScreenBottomMenuTextColorInt) {
    this.articleScreenBottomMenuTextColorInt = articleScreenBottomMenuTextColorInt;
  }

  public void setArticleScreenNextViewCTAColorInt(int articleScreenNextViewCTAColorInt) {
    this.articleScreenNextViewCTAColorInt = articleScreenNextViewCTAColorInt;
  }

  public void setArticleSettingsDrawable(Drawable articleSettingsDrawable) {
    this.articleSettingsDrawable = articleSettingsDrawable;
  }

  public void setArticleSettingsResourceId(int articleSettingsResourceId) {
    this.articleSettingsResourceId = articleSettingsResourceId;
  }

  /**
   * Stores the Typeface as given, null included. The default is the sans-serif-black family.
   */
  public void setBlackFont(Typeface blackFont) {
    this.blackFont = blackFont;
  }

  /**
   * Stores the Typeface as given, null included. The default is sans-serif with the BOLD style.
   */
  public void setBoldFont(Typeface boldFont) {
    this.boldFont = boldFont;
  }

  /**
   * Stores the Typeface as given, null included. The constructor default is a non-null sans-serif
   * Typeface.
   */
  public void setDefaultFont(Typeface defaultFont) {
    this.defaultFont = defaultFont;
  }

  public void setDeleteBookmarkDrawable(Drawable deleteBookmarkDrawable) {
    this.deleteBookmarkDrawable = deleteBookmarkDrawable;
  }

  public void setDeleteBookmarkResourceId(int deleteBookmarkResourceId) {
    this.deleteBookmarkResourceId = deleteBookmarkResourceId;
  }

  public void setEpubBookmarkOffDrawable(Drawable epubBookmarkOffDrawable) {
    this.epubBookmarkOffDrawable = epubBookmarkOffDrawable;
  }

  public void setEpubBookmarkOffResourceId(int epubBookmarkOffResourceId) {
    this.epubBookmarkOffResourceId = epubBookmarkOffResourceId;
  }

  public void setEpubBookmarkOnDrawable(Drawable epubBookmarkOnDrawable) {
    this.epubBookmarkOnDrawable = epubBookmarkOnDrawable;
  }

  public void setEpubBookmarkOnResourceId(int epubBookmarkOnResourceId) {
    this.epubBookmarkOnResourceId = epubBookmarkOnResourceId;
  }

  public void setEpubBottomMenuBackgroundEndColorInt(int epubBottomMenuBackgroundEndColorInt) {
    this.epubBottomMenuBackgroundEndColorInt = epubBottomMenuBackgroundEndColorInt;
  }

  public void setEpubBottomMenuBackgroundStartColorInt(int epubBottomMenuBackgroundStartColorInt) {
    this.epubBottomMenuBackgroundStartColorInt = epubBottomMenuBackgroundStartColorInt;
  }

  public void setEpubBottomMenuTextColorInt(int epubBottomMenuTextColorInt) {
    this.epubBottomMenuTextColorInt = epubBottomMenuTextColorInt;
  }

  public void setEpubCloseButtonDrawable(Drawable epubCloseButtonDrawable) {
    this.epubCloseButtonDrawable = epubCloseButtonDrawable;
  }

  public void setEpubCloseButtonResourceId(int epubCloseButtonResourceId) {
    this.epubCloseButtonResourceId = epubCloseButtonResourceId;
  }

  public void setEpubLoaderColorInt(int epubLoaderColorInt) {
    this.epubLoaderColorInt = epubLoaderColorInt;
  }

  public void setEpubProgressBarFirstColor(int epubProgressBarFirstColor) {
    this.epubProgressBarFirstColor = epubProgressBarFirstColor;
  }

  public void setEpubProgressBarSecondColor(int epubProgressBarSecondColor) {
    this.epubProgressBarSecondColor = epubProgressBarSecondColor;
  }

  public void setEpubReadingProgressBookmarkColorInt(int epubReadingProgressBookmarkColorInt) {
    this.epubReadingProgressBookmarkColorInt = epubReadingProgressBookmarkColorInt;
  }

  public void setEpubSettingsButtonDrawable(Drawable epubSettingsButtonDrawable) {
    this.epubSettingsButtonDrawable = epubSettingsButtonDrawable;
  }

  public void setEpubSettingsButtonResourceId(int epubSettingsButtonResourceId) {
    this.epubSettingsButtonResourceId = epubSettingsButtonResourceId;
  }

  public void setEpubTableOfContentDrawable(Drawable epubTableOfContentDrawable) {
    this.epubTableOfContentDrawable = epubTableOfContentDrawable;
  }

  public void setEpubTableOfContentResourceId(int epubTableOfContentResourceId) {
    this.epubTableOfContentResourceId = epubTableOfContentResourceId;
  }

  public void setEpubTopMenuBackgroundColorInt(int epubTopMenuBackgroundColorInt) {
    this.epubTopMenuBackgroundColorInt = epubTopMenuBackgroundColorInt;
  }

  public void setEpubTopMenuTextColorInt(int epubTopMenuTextColorInt) {
    this.epubTopMenuTextColorInt = epubTopMenuTextColorInt;
  }

  public void setGlobalBookmarkOnLeftDrawable(Drawable globalBookmarkOnLeftDrawable) {
    this.globalBookmarkOnLeftDrawable = globalBookmarkOnLeftDrawable;
  }

  public void setGlobalBookmarkOnLeftResourceId(int globalBookmarkOnLeftResourceId) {
    this.globalBookmarkOnLeftResourceId = globalBookmarkOnLeftResourceId;
  }

  public void setGlobalBookmarkOnRightDrawable(Drawable globalBookmarkOnRightDrawable) {
    this.globalBookmarkOnRightDrawable = globalBookmarkOnRightDrawable;
  }

  public void setGlobalBookmarkOnRightResourceId(int globalBookmarkOnRightResourceId) {
    this.globalBookmarkOnRightResourceId = globalBookmarkOnRightResourceId;
  }

  public void setGlobalBottomMenuBackgroundEndColorInt(int globalBottomMenuBackgroundEndColorInt) {
    this.globalBottomMenuBackgroundEndColorInt = globalBottomMenuBackgroundEndColorInt;
  }

  public void setGlobalBottomMenuBackgroundStartColorInt(int globalBottomMenuBackgroundStartColorInt) {
    this.globalBottomMenuBackgroundStartColorInt = globalBottomMenuBackgroundStartColorInt;
  }

  /**
   * This field has a concrete default, so passing NO_COLOR_VALUE here stores 0x80000000 instead of
   * the constructor value.
   */
  public void setGlobalFirstColorInt(int globalFirstColorInt) {
    this.globalFirstColorInt = globalFirstColorInt;
  }

  public void setGlobalHighlightedTextColorInt(int globalHighlightedTextColorInt) {
    this.globalHighlightedTextColorInt = globalHighlightedTextColorInt;
  }

  public void setGlobalNoBookmarkBackgroundColorInt(int globalNoBookmarkBackgroundColorInt) {
    this.globalNoBookmarkBackgroundColorInt = globalNoBookmarkBackgroundColorInt;
  }

  /**
   * Same as the first color: the default is 0xFF17191B, and passing NO_COLOR_VALUE stores
   * 0x80000000.
   */
  public void setGlobalSecondColorInt(int globalSecondColorInt) {
    this.globalSecondColorInt = globalSecondColorInt;
  }

  /**
   * The default is Color.WHITE, not NO_COLOR_VALUE.
   */
  public void setGlobalTextColorInt(int globalTextColorInt) {
    this.globalTextColorInt = globalTextColorInt;
  }

  /**
   * The default is 0xFFFF002F; passing NO_COLOR_VALUE stores 0x80000000, not that default.
   */
  public void setGlobalThirdColorInt(int globalThirdColorInt) {
    this.globalThirdColorInt = globalThirdColorInt;
  }

  /**
   * Passing NO_COLOR_VALUE returns the field to its constructor state. The same holds for every
   * color setter whose field defaults to NO_COLOR_VALUE.
   */
  public void setGlobalTopMenuBackgroundColorInt(int globalTopMenuBackgroundColorInt) {
    this.globalTopMenuBackgroundColorInt = globalTopMenuBackgroundColorInt;
  }

  /**
   * Passing null returns the field to its constructor state, and globalTopMenuExitResourceId keeps
   * its own value.
   */
  public void setGlobalTopMenuExitDrawable(Drawable globalTopMenuExitDrawable) {
    this.globalTopMenuExitDrawable = globalTopMenuExitDrawable;
  }

  /**
   * The default is the same close icon as epubCloseButtonResourceId, but the two fields are
   * separate.
   */
  public void setGlobalTopMenuExitResourceId(int globalTopMenuExitResourceId) {
    this.globalTopMenuExitResourceId = globalTopMenuExitResourceId;
  }

  /**
   * This setter matches the getter getGlobalTopMenuNoBookmarkDrawableLeft.
   */
  public void setGlobalTopMenuNoBookmarkLeftDrawable(Drawable globalTopMenuNoBookmarkLeftDrawable) {
    this.globalTopMenuNoBookmarkLeftDrawable = globalTopMenuNoBookmarkLeftDrawable;
  }

  public void setGlobalTopMenuNoBookmarkLeftResourceId(int globalTopMenuNoBookmarkLeftResourceId) {
    this.globalTopMenuNoBookmarkLeftResourceId = globalTopMenuNoBookmarkLeftResourceId;
  }

  /**
   * Both getGlobalTopMenuNoBookmarkRightDrawable and getGlobalTopMenuNoBookmarkDrawableRight read
   * the value stored here.
   */
  public void setGlobalTopMenuNoBookmarkRightDrawable(Drawable globalTopMenuNoBookmarkRightDrawable) {
    this.globalTopMenuNoBookmarkRightDrawable = globalTopMenuNoBookmarkRightDrawable;
  }

  public void setGlobalTopMenuNoBookmarkRightResourceId(int globalTopMenuNoBookmarkRightResourceId) {
    this.globalTopMenuNoBookmarkRightResourceId = globalTopMenuNoBookmarkRightResourceId;
  }

  public void setGlobalTopMenuTextColor(int globalTopMenuTextColor) {
    this.globalTopMenuTextColor = globalTopMenuTextColor;
  }

  public void setGlobalTopMenuUnderlineColorInt(int globalTopMenuUnderlineColorInt) {
    this.globalTopMenuUnderlineColorInt = globalTopMenuUnderlineColorInt;
  }

  /**
   * The value is stored as given, with no range check. Callers should pass PARTIAL_IMMERSIVE,
   * FULL_IMMERSIVE or INACTIVE_IMMERSIVE.
   */
  public void setImmersiveMode(int immersiveMode) {
    this.immersiveMode = immersiveMode;
  }

  /**
   * Stores the Typeface as given, null included. The default is sans-serif with the ITALIC style.
   */
  public void setItalicFont(Typeface italicFont) {
    this.italicFont = italicFont;
  }

  /**
   * The value carries its own alpha channel. An opaque color such as 0xFF0040FF fully covers what
   * lies under it, unlike the default 0x200040FF.
   */
  public void setLinksHighlightColor(int linksHighlightColor) {
    this.linksHighlightColor = linksHighlightColor;
  }

  public void setMediaScreenBackgroundColorInt(int mediaScreenBackgroundColorInt) {
    this.mediaScreenBackgroundColorInt = mediaScreenBackgroundColorInt;
  }

  public void setMediaScreenLegendGradientEndColorInt(int mediaScreenLegendGradientEndColorInt) {
    this.mediaScreenLegendGradientEndColorInt = mediaScreenLegendGradientEndColorInt;
  }

  public void setMediaScreenLegendGradientStartColorInt(int mediaScreenLegendGradientStartColorInt) {
    this.mediaScreenLegendGradientStartColorInt = mediaScreenLegendGradientStartColorInt;
  }

  public void setMediaScreenLegendTextColorInt(int mediaScreenLegendTextColorInt) {
    this.mediaScreenLegendTextColorInt = mediaScreenLegendTextColorInt;
  }

  /**
   * Stores the Typeface as given, null included. The default is the sans-serif-medium family.
   */
  public void setMediumFont(Typeface mediumFont) {
    this.mediumFont = mediumFont;
  }

  public void setPdfArticleSmallDrawable(Drawable pdfArticleSmallDrawable) {
    this.pdfArticleSmallDrawable = pdfArticleSmallDrawable;
  }

  public void setPdfArticleSmallResourceId(int pdfArticleSmallResourceId) {
    this.pdfArticleSmallResourceId = pdfArticleSmallResourceId;
  }

  public void setPdfBookmarkOnTextColorInt(int pdfBookmarkOnTextColorInt) {
    this.pdfBookmarkOnTextColorInt = pdfBookmarkOnTextColorInt;
  }

  public void setPdfDoublePageModeDrawable(Drawable pdfDoublePageModeDrawable) {
    this.pdfDoublePageModeDrawable = pdfDoublePageModeDrawable;
  }

  public void setPdfDoublePageModeResourceId(int pdfDoublePageModeResourceId) {
    this.pdfDoublePageModeResourceId = pdfDoublePageModeResourceId;
  }

  public void setPdfScreenArticleCTAAvailableColorInt(int pdfScreenArticleCTAAvailableColorInt) {
    this.pdfScreenArticleCTAAvailableColorInt = pdfScreenArticleCTAAvailableColorInt;
  }

  public void setPdfScreenBackgroundColorInt(int pdfScreenBackgroundColorInt) {
    this.pdfScreenBackgroundColorInt = pdfScreenBackgroundColorInt;
  }

  public void setPdfScreenBookmarkOnLeftDrawable(Drawable pdfScreenBookmarkOnLeftDrawable) {
    this.pdfScreenBookmarkOnLeftDrawable = pdfScreenBookmarkOnLeftDrawable;
  }

  public void setPdfScreenBookmarkOnRightDrawable(Drawable pdfScreenBookmarkOnRightDrawable) {
    this.pdfScreenBookmarkOnRightDrawable = pdfScreenBookmarkOnRightDrawable;
  }

  public void setPdfScreenSeekbarMaxColorInt(int pdfScreenSeekbarMaxColorInt) {
    this.pdfScreenSeekbarMaxColorInt = pdfScreenSeekbarMaxColorInt;
  }

  public void setPdfScreenSeekbarMinColorInt(int pdfScreenSeekbarMinColorInt) {
    this.pdfScreenSeekbarMinColorInt = pdfScreenSeekbarMinColorInt;
  }

  public void setPdfSeekbarThumbDrawable(Drawable pdfSeekbarThumbDrawable) {
    this.pdfSeekbarThumbDrawable = pdfSeekbarThumbDrawable;
  }

  public void setPdfSeekbarThumbResourceId(int pdfSeekbarThumbResourceId) {
    this.pdfSeekbarThumbResourceId = pdfSeekbarThumbResourceId;
  }

  public void setPdfSinglePageModeDrawable(Drawable pdfSinglePageModeDrawable) {
    this.pdfSinglePageModeDrawable = pdfSinglePageModeDrawable;
  }

  public void setPdfSinglePageModeResourceId(int pdfSinglePageModeResourceId) {
    this.pdfSinglePageModeResourceId = pdfSinglePageModeResourceId;
  }

  public void setPdfTocLargeDrawable(Drawable pdfTocLargeDrawable) {
    this.pdfTocLargeDrawable = pdfTocLargeDrawable;
  }

  public void setPdfTocLargeResourceId(int pdfTocLargeResourceId) {
    this.pdfTocLargeResourceId = pdfTocLargeResourceId;
  }

  public void setPreferencesBackgroundColorInt(int preferencesBackgroundColorInt) {
    this.preferencesBackgroundColorInt = preferencesBackgroundColorInt;
  }

  public void setPreferencesFontSizeDownDisableDrawable(Drawable preferencesFontSizeDownDisableDrawable) {
    this.preferencesFontSizeDownDisableDrawable = preferencesFontSizeDownDisableDrawable;
  }

  public void setPreferencesFontSizeDownDisableResourceId(int preferencesFontSizeDownDisableResourceId) {
    this.preferencesFontSizeDownDisableResourceId = preferencesFontSizeDownDisableResourceId;
  }

  public void setPreferencesFontSizeDownDrawable(Drawable preferencesFontSizeDownDrawable) {
    this.preferencesFontSizeDownDrawable = preferencesFontSizeDownDrawable;
  }

  public void setPreferencesFontSizeDownResourceId(int preferencesFontSizeDownResourceId) {
    this.preferencesFontSizeDownResourceId = preferencesFontSizeDownResourceId;
  }

  public void setPreferencesFontSizeUpDisableDrawable(Drawable preferencesFontSizeUpDisableDrawable) {
    this.preferencesFontSizeUpDisableDrawable = preferencesFontSizeUpDisableDrawable;
  }

  public void setPreferencesFontSizeUpDisableResourceId(int preferencesFontSizeUpDisableResourceId) {
    this.preferencesFontSizeUpDisableResourceId = preferencesFontSizeUpDisableResourceId;
  }

  public void setPreferencesFontSizeUpDrawable(Drawable preferencesFontSizeUpDrawable) {
    this.preferencesFontSizeUpDrawable = preferencesFontSizeUpDrawable;
  }

  public void setPreferencesFontSizeUpResourceId(int preferencesFontSizeUpResourceId) {
    this.preferencesFontSizeUpResourceId = preferencesFontSizeUpResourceId;
  }

  public void setPreferencesLineHeightDownDisableDrawable(Drawable preferencesLineHeightDownDisableDrawable) {
    this.preferencesLineHeightDownDisableDrawable = preferencesLineHeightDownDisableDrawable;
  }

  public void setPreferencesLineHeightDownDisableResourceId(int preferencesLineHeightDownDisableResourceId) {
    this.preferencesLineHeightDownDisableResourceId = preferencesLineHeightDownDisableResourceId;
  }

  public void setPreferencesLineHeightDownDrawable(Drawable preferencesLineHeightDownDrawable) {
    this.preferencesLineHeightDownDrawable = preferencesLineHeightDownDrawable;
  }

  public void setPreferencesLineHeightDownResourceId(int preferencesLineHeightDownResourceId) {
    this.preferencesLineHeightDownResourceId = preferencesLineHeightDownResourceId;
  }

  public void setPreferencesLineHeightUpDisableDrawable(Drawable preferencesLineHeightUpDisableDrawable) {
    this.preferencesLineHeightUpDisableDrawable = preferencesLineHeightUpDisableDrawable;
  }

  public void setPreferencesLineHeightUpDisableResourceId(int preferencesLineHeightUpDisableResourceId) {
    this.preferencesLineHeightUpDisableResourceId = preferencesLineHeightUpDisableResourceId;
  }

  public void setPreferencesLineHeightUpDrawable(Drawable preferencesLineHeightUpDrawable) {
    this.preferencesLineHeightUpDrawable = preferencesLineHeightUpDrawable;
  }

  public void setPreferencesLineHeightUpResourceId(int preferencesLineHeightUpResourceId) {
    this.preferencesLineHeightUpResourceId = preferencesLineHeightUpResourceId;
  }

  public void setPreferencesSeparatorsColorInt(int preferencesSeparatorsColorInt) {
    this.preferencesSeparatorsColorInt = preferencesSeparatorsColorInt;
  }

  /**
   * The default is true; it is read back through shouldShowMenuWhenLaunch.
   */
  public void setShowMenuWhenLaunch(boolean showMenuWhenLaunch) {
    this.showMenuWhenLaunch = showMenuWhenLaunch;
  }

  public void setTocActiveHeaderBackgroundColor(int tocActiveHeaderBackgroundColor) {
    this.tocActiveHeaderBackgroundColor = tocActiveHeaderBackgroundColor;
  }

  public void setTocArticleCellAbstractColorInt(int tocArticleCellAbstractColorInt) {
    this.tocArticleCellAbstractColorInt = tocArticleCellAbstractColorInt;
  }

  public void setTocArticleCellCategoryBackgroundColorInt(int tocArticleCellCategoryBackgroundColorInt) {
    this.tocArticleCellCategoryBackgroundColorInt = tocArticleCellCategoryBackgroundColorInt;
  }

  public void setTocArticleCellCategoryTextColorInt(int tocArticleCellCategoryTextColorInt) {
    this.tocArticleCellCategoryTextColorInt = tocArticleCellCategoryTextColorInt;
  }

  public void setTocArticleCellPageNumberTextColorInt(int tocArticleCellPageNumberTextColorInt) {
    this.tocArticleCellPageNumberTextColorInt = tocArticleCellPageNumberTextColorInt;
  }

  public void setTocArticleCellTitleColorInt(int tocArticleCellTitleColorInt) {
    this.tocArticleCellTitleColorInt = tocArticleCellTitleColorInt;
  }

  public void setTocArticleSeparatorColorInt(int tocArticleSeparatorColorInt) {
    this.tocArticleSeparatorColorInt = tocArticleSeparatorColorInt;
  }

  public void setTocBackgroundColorInt(int tocBackgroundColorInt) {
    this.tocBackgroundColorInt = tocBackgroundColorInt;
  }

  public void setTocInactiveHeaderBackgroundColor(int tocInactiveHeaderBackgroundColor) {
    this.tocInactiveHeaderBackgroundColor = tocInactiveHeaderBackgroundColor;
  }

  public void setTocMyBookmarksBackgroundColor(int tocMyBookmarksBackgroundColor) {
    this.tocMyBookmarksBackgroundColor = tocMyBookmarksBackgroundColor;
  }

  public void setTocShowBookmarksDrawable(Drawable tocShowBookmarksDrawable) {
    this.tocShowBookmarksDrawable = tocShowBookmarksDrawable;
  }

  public void setTocShowBookmarksResourceId(int tocShowBookmarksResourceId) {
    this.tocShowBookmarksResourceId = tocShowBookmarksResourceId;
  }

  /**
   * Maps true to FULL_IMMERSIVE and false to PARTIAL_IMMERSIVE; it never sets INACTIVE_IMMERSIVE.
   * If INACTIVE_IMMERSIVE is read through isUseImmersiveMode, which gives false, and that result
   * is written back here, the mode becomes PARTIAL_IMMERSIVE.
   */
  @Deprecated public void setUseImmersiveMode(boolean useImmersiveMode) {
    immersiveMode = useImmersiveMode ? FULL_IMMERSIVE : PARTIAL_IMMERSIVE;
  }

  /**
   * The default is true.
   */
  public void setUsePageSeek(boolean usePageSeek) {
    this.usePageSeek = usePageSeek;
  }

  /**
   * Reads showMenuWhenLaunch, which defaults to true.
   */
  public boolean shouldShowMenuWhenLaunch() {
    return showMenuWhenLaunch;
  }
}
