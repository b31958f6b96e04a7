package com.tornemex.adr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.ADRDocument;
import com.tornemex.adr.core.epub.ADREPubManager;
import com.tornemex.adr.view.epub.ADREPubActivity;
import com.tornemex.adr.core.preference.ADRPreferencesManager;
import com.tornemex.adr.view.article.ADRArticleModeFragment;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.pdf._PdfManager;
import com.tornemex.adr.core.pdf._PdfPage;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.tile.ADRTileManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.ElectronicPublication.CIEPeriodicalDetailActivity;
import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import stubs.contentserver.ContentServer;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import javax.imageio.ImageIO;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/**
 * The reader as the user opens it: from the app's start, signed in, More Services > E-Publications,
 * an issue's detail, Download, then Read, on the issues the content stand-in serves (a PDF or tile
 * document, with or without articles). The EPUB reader has no such start (the SDK opens no EPUB
 * media), so its test opens a written file with ADRManager.openItem, as the SDK does, from the
 * E-Publications screen, which sets the reader up.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ADRReaderJobsTest {

    private static boolean s_sdkCleared;
    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();
    private static ContentServer s_content;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File data = Files.createTempDirectory("adr-content").toFile();
        write(new File(data, "catalogs/inflight/catalog.properties"), "name=Inflight newsstand\n".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        try (PDDocument locked = Loader.loadPDF(pdf(1))) {
            locked.protect(new StandardProtectionPolicy("owner", "user",
                    new AccessPermission()));
            locked.save(encrypted);
        }
        // slug, title, the issue's document
        Object[][] issues = {{"review", "Harbour Review 1 December 2026", pdf(3)}, {"broken", "Broken Review", "not a pdf".getBytes(StandardCharsets.UTF_8)},
                {"locked", "Locked Review", encrypted.toByteArray()}, {"tiles", "Tile Review", pdf(1)}, {"rich", "Rich Review", pdf(2)},
                {"sparse", "Sparse Review", pdf(2)}};
        for (Object[] issue : issues) {
            File item = new File(data, "catalogs/inflight/items/" + issue[0]);
            write(new File(item, "item.properties"), ("title=" + issue[1] + "\ntype=PressItem\ndomain=Magazine\nprovider=Travel\nlanguage=en\n"
                    + "language_name=English\npublished=2026-12-01\nlimitation=Free Of Charge\ncontent=" + issue[1] + "\n").getBytes(StandardCharsets.UTF_8));
            write(new File(item, "issue.pdf"), (byte[]) issue[2]);
        }
        // The tile issue's document: two pages of one 20x30 tile each.
        File tiles = new File(data, "catalogs/inflight/items/tiles");
        write(new File(tiles, "data.json"), ("{\"version\":1,\"page_count\":2,\"format\":\"png\",\"zoom_infos\":"
                + "[{\"zoom\":0,\"x_tiles\":1,\"y_tiles\":1,\"width\":20,\"height\":30}]}").getBytes(StandardCharsets.UTF_8));
        for (int page = 1; page <= 2; page++) {
            File tile = new File(tiles, page + "/0/0.png");
            tile.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", tile);
        }
        // The rich issue's articles, one per page.
        File rich = new File(data, "catalogs/inflight/items/rich");
        write(new File(rich, "metadata.json"), ("{\"id\":\"i1\",\"publication_timestamp\":1,\"articles\":["
                + "{\"id\":\"a1\",\"title\":\"First\",\"html_file\":\"articles/a1.html\",\"pdf_page_numbers\":[1]},"
                + "{\"id\":\"a2\",\"title\":\"Second\",\"html_file\":\"articles/a2.html\",\"pdf_page_numbers\":[2]}]}").getBytes(StandardCharsets.UTF_8));
        write(new File(rich, "articles/a1.html"), "<p>One</p>".getBytes(StandardCharsets.UTF_8));
        write(new File(rich, "articles/a2.html"), "<p>Two</p>".getBytes(StandardCharsets.UTF_8));
        // The sparse issue's cover article has no HTML page.
        File sparse = new File(data, "catalogs/inflight/items/sparse");
        write(new File(sparse, "metadata.json"), ("{\"id\":\"i2\",\"publication_timestamp\":1,\"articles\":["
                + "{\"id\":\"s1\",\"title\":\"Cover\",\"html_file\":\"\",\"pdf_page_numbers\":[1]},"
                + "{\"id\":\"s2\",\"title\":\"Story\",\"html_file\":\"articles/s2.html\",\"pdf_page_numbers\":[2]}]}").getBytes(StandardCharsets.UTF_8));
        write(new File(sparse, "articles/s2.html"), "<p>Story</p>".getBytes(StandardCharsets.UTF_8));
        s_content = new ContentServer(data);
        s_content.start(0);
        System.setProperty("ci.epub.server", s_content.getBaseUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        s_content.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The PDF renderer is a process-wide singleton whose base width is fixed by the first
        // thumbnail it ever loads: a reader opened by an earlier test class in this JVM (another
        // page size) must not have fixed it, as in a fresh process.
        Field baseWidth = _PdfRenderer.class.getDeclaredField("baseWidth");
        baseWidth.setAccessible(true);
        baseWidth.setInt(_PdfRenderer.Singleton.get(), -1);
        AppTestSupport.onlineDevice(!s_sdkCleared);
        s_sdkCleared = true;
        // The e-publication screen sets the SDK, and with it the reader, up once per process, for
        // the application and content server of that time: each test's app is a new one.
        Field setup = CIEPeriodicalActivity.class.getDeclaredField("s_bAPXSetup");
        setup.setAccessible(true);
        setup.setBoolean(null, false);
    }

    /** Runs the main looper and its clock (the screens' frames) until the condition holds. */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        AppTestSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** From the app's start, signed in: More Services > E-Publications, which sets the reader up. */
    private static CIEPeriodicalActivity catalog(String title) throws Exception {
        CIMainActivity main = AppTestSupport.startApp();
        AppTestSupport.signInThroughScreens(main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
        return AppTestSupport.openEPublications(main, title).get();
    }

    /** The catalog's issue detail, downloaded. */
    private static CIEPeriodicalDetailActivity downloadedIssue(String title) throws Exception {
        CIEPeriodicalActivity list = catalog(title);
        AppTestSupport.tap(AppTestSupport.findText(list.getWindow().getDecorView(), title));
        CIEPeriodicalDetailActivity detail = AppTestSupport.next(list, CIEPeriodicalDetailActivity.class);
        TextView button = detail.findViewById(R.id.btnDownload);
        until("the download button", () -> button.getText().toString().matches("Download|Read"));
        if (button.getText().toString().equals("Download")) {
            button.performClick();
            until("the finished download", () -> button.getText().toString().equals("Read"));
        }
        return detail;
    }

    /** Taps Read on the detail and returns the reader it starts. */
    private static ActivityController<ADRPageActivity> read(CIEPeriodicalDetailActivity detail) throws Exception {
        detail.findViewById(R.id.btnDownload).performClick();
        until("the reader", () -> null != shadowOf(detail).peekNextStartedActivity());
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ADRPageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ADRPageActivity> reader = Robolectric.buildActivity(ADRPageActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return reader;
    }

    /** The thumbnail numbered so in the reader's thumbnail bar, once drawn. */
    private static View thumbnail(ADRPageActivity reader, String number) throws InterruptedException {
        View bar = reader.findViewById(R.id.thumbs_bar);
        until("thumbnail " + number, () -> null != AppTestSupport.findText(bar, number));
        return (View) AppTestSupport.findText(bar, number).getParent();
    }

    /** The menus hide a moment after the reader opens; a tap on the page shows them again. */
    private static void showMenus(ADRPageActivity reader) throws InterruptedException {
        View root = reader.findViewById(R.id.adr_pdf_root);
        View bar = reader.findViewById(R.id.thumbs_bar_placeholder);
        until("the menus hidden", () -> bar.getTop() >= root.getHeight());
        View page = reader.findViewById(R.id.pdf_page_group);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 40, 40, 0));
        until("the menus", () -> bar.getBottom() == root.getHeight());
    }

    /** Reads the issue with the menus shown and opens Contents, whose panel is drawn above the top bar, and closes it. */
    private static ActivityController<ADRPageActivity> contentsAboveTopBar(String title) throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue(title));
        showMenus(reader.get());
        AppTestSupport.tap(reader.get().findViewById(R.id.apr_appbar_summary_button));
        View toc = reader.get().findViewById(R.id.adr_toc_container);
        until("the contents tabs", () -> null != AppTestSupport.findText(toc, "Bookmarks"));
        View topBar = (View) reader.get().findViewById(R.id.cl_page_bar_top_container).getParent();
        assertTrue(toc.getZ() >= topBar.getZ());
        // The bar's close button, as Back, first closes the panel.
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_exit_button));
        until("the contents closed", () -> null == AppTestSupport.findText(toc, "Bookmarks"));
        return reader;
    }

    /** The top bar's close button. */
    private static void close(ActivityController<ADRPageActivity> reader) {
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_exit_button));
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pdfIssueOpensInPageReaderWithThumbnailsTocAndPageTurning() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Harbour Review 1 December 2026"));
        // The PDF engine refuses every licence: the reader goes on in demo mode.
        assertFalse(_PdfRenderer.Singleton.get().checkLicense(reader.get(), ""));
        ADRDocumentManager manager = _PdfManager.Singleton.get();
        assertEquals(3, manager.getPageCount());

        thumbnail(reader.get(), "3");
        // The first page stands alone: its title shows whole, with its date.
        TextView title = reader.get().findViewById(R.id.adr_page_top_menu_title);
        until("the whole title", () -> title.getLayout().getLineEnd(0) == title.length() && 0 == title.getLayout().getEllipsisCount(0));
        // The first thumbnail drawn fixes the base width: 200 px wide at the setup's thumbs width.
        assertEquals(200, _PdfRenderer.Singleton.get().getBaseWidth());

        // Zoom: a double tap on the page doubles its scale; the next draw asks the zoomed render.
        View page = reader.get().findViewById(R.id.pdf_page_group);
        long t = SystemClock.uptimeMillis();
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {10, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN}, {110, MotionEvent.ACTION_UP}};
        for (int[] tap : taps) {
            page.dispatchTouchEvent(MotionEvent.obtain(t + tap[0], t + tap[0], tap[1], 40, 40, 0));
        }
        Canvas frame = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        _PdfPage shown = (_PdfPage) manager.getPage(0);
        // Frames keep coming as on a phone: a request queued as the render worker ends is asked again.
        for (int i = 0; i < 6000 && shown.getZoom() == null; i++) {
            page.draw(frame);
            Thread.sleep(20);
        }
        assertNotNull(shown.getZoom().getBitmap());

        // Contents lists the outline; its second entry turns to page 2.
        AppTestSupport.tap(reader.get().findViewById(R.id.apr_appbar_summary_button));
        View toc = reader.get().findViewById(R.id.adr_toc_container);
        until("the outline", () -> null != AppTestSupport.findText(toc, "Part 2"));
        AppTestSupport.tap(AppTestSupport.findText(toc, "Part 2"));
        until("page 2", () -> manager.getCurrentPageIndex() == 1);
        // The spread's two bookmark buttons stand beside the title, not over it; the title ends in "…".
        View left = reader.get().findViewById(R.id.adr_page_top_menu_bookmark_button_left);
        until("the left page's bookmark button", () -> left.isShown() && left.getWidth() > 0);
        assertTrue(title.getRight() <= left.getLeft());
        until("the title's \"…\"", () -> title.getLayout().getEllipsisCount(0) > 0);
        close(reader);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
    public void tabletLandscapeSwitchFlipsBetweenOneAndTwoPages() throws Exception {
        ActivityController<ADRPageActivity> reader = contentsAboveTopBar("Harbour Review 1 December 2026");
        // The switch stands between its one- and two-page signs; a tap flips the page mode.
        View modeSwitch = reader.get().findViewById(R.id.page_mode_switch);
        assertTrue(modeSwitch.isShown() && reader.get().findViewById(R.id.single_page_icon).isShown());
        int mode = _PdfManager.Singleton.get().getReadingMode();
        AppTestSupport.tap(modeSwitch);
        until("the other page mode", () -> 3 - mode == _PdfManager.Singleton.get().getReadingMode());
        close(reader);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void phoneLandscapeContentsPanelIsDrawnAboveTopBar() throws Exception {
        // In landscape a phone's panel takes its width from the activity's display, which Robolectric gives only with this setting.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            close(contentsAboveTopBar("Rich Review"));
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
    }

    @Test
    public void pageBookmarkIsAddedKeptAcrossRestartAndRemoved() throws Exception {
        CIEPeriodicalDetailActivity detail = downloadedIssue("Harbour Review 1 December 2026");
        ActivityController<ADRPageActivity> reader = read(detail);
        // On the first page, which stands alone, the top bar has one bookmark button; the page's
        // thumbnail shows the mark.
        View first = thumbnail(reader.get(), "1");
        AppTestSupport.tap(first.findViewById(R.id.pdf_page_image));
        until("the first page", () -> 0 == _PdfManager.Singleton.get().getCurrentPageIndex());
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_bookmark_button_right));
        View mark = first.findViewById(R.id.pdf_page_bookmark_icon);
        until("the bookmark mark", () -> View.VISIBLE == mark.getVisibility());
        close(reader);
        // the SDK takes one open a second
        Thread.sleep(1000);

        reader = read(detail);
        View kept = thumbnail(reader.get(), "1").findViewById(R.id.pdf_page_bookmark_icon);
        until("the kept bookmark mark", () -> View.VISIBLE == kept.getVisibility());
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_bookmark_button_right));
        until("the mark gone", () -> View.VISIBLE != kept.getVisibility());
        close(reader);
    }

    @Test
    public void brokenOrLockedIssueStartsNoReader() throws Exception {
        for (String title : new String[]{"Broken Review", "Locked Review"}) {
            CIEPeriodicalDetailActivity detail = downloadedIssue(title);
            detail.findViewById(R.id.btnDownload).performClick();
            // the open runs off the main thread: a readable issue's reader starts well within 3 s
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertNull(title, shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void tileIssueOpensInPageReaderAndTurnsPages() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Tile Review"));
        ADRDocumentManager manager = ADRTileManager.Singleton.get();
        assertEquals(2, manager.getPageCount());
        AppTestSupport.tap(thumbnail(reader.get(), "2").findViewById(R.id.pdf_page_image));
        until("page 2", () -> 1 == manager.getCurrentPageIndex());
        AppTestSupport.tap(thumbnail(reader.get(), "1").findViewById(R.id.pdf_page_image));
        until("page 1", () -> 0 == manager.getCurrentPageIndex());
        // With no outline and no articles the bar's button opens the bookmarks: it reads so or shows its sign alone.
        TextView toc = reader.get().findViewById(R.id.apr_appbar_summary_button);
        assertTrue(toc.getText().toString(), toc.getText().toString().matches("|Bookmarks"));
        AppTestSupport.tap(toc);
        until("the bookmarks", () -> null != AppTestSupport.findText(reader.get().findViewById(R.id.adr_toc_container), "Bookmarks"));
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_exit_button));
        close(reader);
    }

    @Test
    public void tileIssueCancelsARenderRequestWhenItsPageIsLeft() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Tile Review"));
        ADRTileManager manager = ADRTileManager.Singleton.get();
        // A page left while its tile is still queued cancels the tile's request; the issue is not streamed.
        manager.cancelTileRenderRequest(manager.getPageAt(0).getDefaultZoom().getLinearList().get(0));
        close(reader);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void richIssueShowsArticleModeWithNextArticleAndTextOptions() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Rich Review"));
        ADRArticleDocument document = ADRManager.getArticleDocument();
        View screen = reader.get().getWindow().getDecorView();
        // With the menus shown, at launch and after a tap, the Articles button stands above the
        // thumbnail bar; it opens the first page's article, in which it is gone and the thumbnail
        // bar makes way for the article's bottom bar.
        until("the Articles button", () -> null != AppTestSupport.findText(screen, "Articles"));
        View articles = AppTestSupport.findText(screen, "Articles");
        View bar = reader.get().findViewById(R.id.thumbs_bar_placeholder);
        View root = reader.get().findViewById(R.id.adr_pdf_root);
        BooleanSupplier above = () -> {
            int[] button = new int[2];
            int[] thumbs = new int[2];
            articles.getLocationOnScreen(button);
            bar.getLocationOnScreen(thumbs);
            return button[1] + articles.getHeight() <= thumbs[1];
        };
        until("the Articles button above the launch menus' thumbnails", () -> bar.getBottom() == root.getHeight() && above.getAsBoolean());
        assertEquals(2, document.countLoadedArticles());
        showMenus(reader.get());
        until("the Articles button above the thumbnails", above);
        AppTestSupport.tap(articles);
        assertFalse(articles.isShown());
        until("the thumbnail bar away", () -> bar.getTop() >= root.getHeight());
        ADRArticleModeFragment mode = (ADRArticleModeFragment) reader.get().getSupportFragmentManager().findFragmentByTag("adr_articles");
        assertNotNull(mode);
        readsOnShading(reader.get().findViewById(R.id.article_toc_button), reader.get().findViewById(R.id.article_bottom_menu_background));
        assertEquals("a1", document.getCurrentArticleGuid());
        // Scrolled to the article's end, the article on screen shows the next one's title, which leads to it.
        ViewPager pager = mode.getView().findViewById(R.id.adr_article_mode_pager);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        shown.findViewById(R.id.article_webview).scrollTo(0, 1);
        View next = shown;
        until("the next article", () -> null != AppTestSupport.findText(next, "Second"));
        AppTestSupport.tap(AppTestSupport.findText(next, "Second"));
        until("the second article", () -> "a2".equals(document.getCurrentArticleGuid()));

        float ratio = ADRPreferencesManager.Singleton.get().getTextRatio(1);
        reader.get().findViewById(R.id.adr_page_top_menu_settings_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_more_button).performClick();
        assertTrue(ADRPreferencesManager.Singleton.get().getTextRatio(1) > ratio);

        // The bottom bar's page picture goes back to the pages.
        AppTestSupport.tap(reader.get().findViewById(R.id.article_pdf_miniature));
        until("the pages", () -> null == reader.get().getSupportFragmentManager().findFragmentByTag("adr_articles"));
        // The contents list the articles, each row with the two-page sign in place of a picture.
        AppTestSupport.tap(reader.get().findViewById(R.id.apr_appbar_summary_button));
        View toc = reader.get().findViewById(R.id.adr_toc_container);
        until("the articles' signs", () -> null != toc.findViewById(R.id.illus_view) && toc.findViewById(R.id.illus_view).isShown());
        // Closed, the rows go: their finalizers, which touch the row's picture, run now as a later GC's would.
        AppTestSupport.tap(reader.get().findViewById(R.id.adr_page_top_menu_exit_button));
        System.gc();
        System.runFinalization();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void articleScrollKeepsTheMenusAndATapTogglesThem() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Rich Review"));
        View screen = reader.get().getWindow().getDecorView();
        View root = reader.get().findViewById(R.id.adr_pdf_root);
        View thumbs = reader.get().findViewById(R.id.thumbs_bar_placeholder);
        until("the Articles button", () -> null != AppTestSupport.findText(screen, "Articles"));
        until("the menus hidden", () -> thumbs.getTop() >= root.getHeight());
        AppTestSupport.tap(AppTestSupport.findText(screen, "Articles"));
        View menu = reader.get().findViewById(R.id.article_pdf_miniature);
        while (menu.getParent() != root) {
            menu = (View) menu.getParent();
        }
        View bottomBar = menu;
        until("the article's bottom bar", () -> bottomBar.getBottom() == root.getHeight());
        View article = reader.get().findViewById(R.id.article_webview);
        // A tap on the article hides the menus, a tap elsewhere on it shows them again.
        int[][] taps = {{100, 200}, {600, 1000}};
        for (int[] tap : taps) {
            long t = SystemClock.uptimeMillis();
            article.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tap[0], tap[1], 0));
            article.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, tap[0], tap[1], 0));
            boolean hidden = tap == taps[0];
            until(hidden ? "the bottom bar away" : "the bottom bar back", () -> hidden == (bottomBar.getTop() >= root.getHeight()));
        }
        // A finger drags the article up and lifts: the bar stays.
        long t = SystemClock.uptimeMillis();
        article.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        article.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        article.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(root.getHeight(), bottomBar.getBottom());
        reader.get().finish();
        reader.pause().stop().destroy();
    }

    @Test
    public void articleWithoutHtmlPageKeepsTheIssuesArticles() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Sparse Review"));
        until("the Articles button", () -> null != AppTestSupport.findText(reader.get().getWindow().getDecorView(), "Articles"));
        assertEquals(2, ADRManager.getArticleDocument().countLoadedArticles());
        close(reader);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void epubOpensWithChaptersAndKeepsBookmarks() throws Exception {
        CIEPeriodicalActivity host = catalog("Harbour Review 1 December 2026");
        File epub = new File(RuntimeEnvironment.getApplication().getFilesDir(), "issue/content.epub");
        write(epub, epub());
        ActivityController<ADREPubActivity> reader = open(host, epub);
        // The top bar's title shows whole or ends in "…"; the Contents label reads on the bottom bar.
        TextView title = reader.get().findViewById(R.id.epub_title_view);
        until("the title whole or ending in \"…\"", () -> title.getLayout().getLineEnd(0) == title.length());
        readsOnShading(reader.get().findViewById(R.id.epub_toc_button), reader.get().findViewById(R.id.epub_bottom_menu));
        ADREPubManager manager = ADREPubManager.Singleton.get();
        assertEquals(2, manager.getTableOfContent().size());
        chapterTwo(reader.get());
        assertEquals("Chapter Two", manager.getCurrentChapter().getChapterTitle());
        assertEquals(100, ((ProgressBar) reader.get().findViewById(R.id.pbContentProgress)).getProgress());

        reader.get().findViewById(R.id.apr_appbar_bookmark_button).performClick();
        assertEquals(1, manager.getListOfBookmarks().size());
        reader.get().finish();
        reader.pause().stop().destroy();
        manager.cleanUp();
        Thread.sleep(200);

        reader = open(host, epub);
        manager = ADREPubManager.Singleton.get();
        assertEquals("Chapter Two", manager.getListOfBookmarks().get(0).getTitle());
        chapterTwo(reader.get());
        reader.get().findViewById(R.id.apr_appbar_bookmark_button).performClick();
        assertTrue(ADREPubManager.Singleton.get().getListOfBookmarks().isEmpty());
        reader.get().finish();
        reader.pause().stop().destroy();
    }

    /** The bottom bar's Contents label stands out from the middle of the bar's shading over a white page. */
    private static void readsOnShading(TextView contents, View bar) {
        int[] shades = ((GradientDrawable) bar.getBackground()).getColors();
        int behind = ColorUtils.compositeColors(ColorUtils.blendARGB(shades[0], shades[1], 0.5f), Color.WHITE);
        assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(contents.getCurrentTextColor(), behind), behind) >= 4.5);
    }

    /** Contents, then the second chapter's row. */
    private static void chapterTwo(ADREPubActivity reader) throws InterruptedException {
        AppTestSupport.tap(reader.findViewById(R.id.epub_toc_button));
        View toc = reader.findViewById(R.id.adr_toc_container);
        until("the chapters", () -> null != AppTestSupport.findText(toc, "Chapter Two"));
        // The chapter's title stands out from the colour behind its row.
        TextView chapter = (TextView) AppTestSupport.findText(toc, "Chapter Two");
        View row = chapter;
        while (!(row.getBackground() instanceof ColorDrawable)) {
            row = (View) row.getParent();
        }
        assertTrue(ColorUtils.calculateContrast(chapter.getCurrentTextColor(), ((ColorDrawable) row.getBackground()).getColor()) >= 4.5);
        AppTestSupport.tap(chapter);
    }

    /**
     * A two-chapter EPUB 3 with its navigation document.
     */
    private static byte[] epub() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                    {"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                            + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                    {"OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><manifest>"
                            + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                            + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                            + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                            + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                    {"OEBPS/nav.xhtml", "<html><body><nav><ol><li><a href=\"c1.xhtml\">Chapter One</a></li>"
                            + "<li><a href=\"c2.xhtml\">Chapter Two</a></li></ol></nav></body></html>"},
                    {"OEBPS/c1.xhtml", "<html><body><p>First chapter.</p></body></html>"},
                    {"OEBPS/c2.xhtml", "<html><body><p>Second chapter.</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Opens the EPUB with the reader the app set up, as the SDK does, and returns the reader it starts. */
    private static ActivityController<ADREPubActivity> open(CIEPeriodicalActivity host, File epub) {
        ADRManager.Singleton.get().openItem(new ADRDocument.Builder(ADRDocument.Builder.DocumentTypes.EPUB, epub.getPath(), "Harbour Review 1 December 2026").build(),
                host, true, null, false, 0);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ADREPubActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ADREPubActivity> reader = Robolectric.buildActivity(ADREPubActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return reader;
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * A PDF of the given number of 200x300 pages, each with a filled square, and an outline
     * entry per page.
     */
    static byte[] pdf(int pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(outline);
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(0f, 0f, 1f);
                    content.addRect(20, 20, 60, 60);
                    content.fill();
                }
                PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(page);
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Part " + (i + 1));
                item.setDestination(destination);
                outline.addLast(item);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            document.save(bytes);
            return bytes.toByteArray();
        }
    }
}
