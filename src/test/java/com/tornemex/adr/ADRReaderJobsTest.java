package com.tornemex.adr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.function.ElectronicPublication.CIEPeriodicalDetailActivity;
import ci.function.Main.CIMainActivity;
import ci.function.ScraTestSupport;
import stubs.contentserver.ContentServer;

/**
 * The reader as the user opens it: from the app's start, signed in, More Services > E-Publications,
 * an issue's detail, Download, then Read, on the issues the content stand-in serves (a PDF or tile
 * document, with or without articles). The EPUB reader has no such start (the SDK opens no EPUB
 * media), so its test opens a written file with ADRManager.openItem, as the SDK does.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ADRReaderJobsTest {

    private final List<String> events = new ArrayList<>();
    private FragmentActivity host;
    private File folder;
    private static boolean s_sdkCleared;
    @ClassRule
    public static final ScraTestSupport.Server SERVER = new ScraTestSupport.Server();
    private static ContentServer s_content;

    @BeforeClass
    public static void startStandIns() throws Exception {
        File data = Files.createTempDirectory("adr-content").toFile();
        write(new File(data, "catalogs/inflight/catalog.properties"), "name=Inflight newsstand\n".getBytes(StandardCharsets.UTF_8));
        java.io.ByteArrayOutputStream encrypted = new java.io.ByteArrayOutputStream();
        try (org.apache.pdfbox.pdmodel.PDDocument locked = org.apache.pdfbox.Loader.loadPDF(pdf(1))) {
            locked.protect(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy("owner", "user",
                    new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
            locked.save(encrypted);
        }
        // slug, title, the issue's document
        Object[][] issues = {{"review", "Harbour Review", pdf(3)}, {"broken", "Broken Review", "not a pdf".getBytes(StandardCharsets.UTF_8)},
                {"locked", "Locked Review", encrypted.toByteArray()}, {"tiles", "Tile Review", pdf(1)}, {"rich", "Rich Review", pdf(2)}};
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
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", tile);
        }
        // The rich issue's articles, one per page.
        File rich = new File(data, "catalogs/inflight/items/rich");
        write(new File(rich, "metadata.json"), ("{\"id\":\"i1\",\"publication_timestamp\":1,\"articles\":["
                + "{\"id\":\"a1\",\"title\":\"First\",\"html_file\":\"articles/a1.html\",\"pdf_page_numbers\":[1]},"
                + "{\"id\":\"a2\",\"title\":\"Second\",\"html_file\":\"articles/a2.html\",\"pdf_page_numbers\":[2]}]}").getBytes(StandardCharsets.UTF_8));
        write(new File(rich, "articles/a1.html"), "<p>One</p>".getBytes(StandardCharsets.UTF_8));
        write(new File(rich, "articles/a2.html"), "<p>Two</p>".getBytes(StandardCharsets.UTF_8));
        s_content = new ContentServer(data);
        s_content.start(0);
        System.setProperty("ci.epub.server", s_content.getBaseUrl());
        // The e-publication screen sets the SDK up once per process: an earlier test class in this
        // JVM set it up against its own content server.
        java.lang.reflect.Field setup = ci.function.ElectronicPublication.CIEPeriodicalActivity.class.getDeclaredField("s_bAPXSetup");
        setup.setAccessible(true);
        setup.setBoolean(null, false);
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
        java.lang.reflect.Field baseWidth = _PdfRenderer.class.getDeclaredField("baseWidth");
        baseWidth.setAccessible(true);
        baseWidth.setInt(_PdfRenderer.Singleton.get(), -1);
        Application application = RuntimeEnvironment.getApplication();
        ScraTestSupport.onlineDevice(!s_sdkCleared);
        s_sdkCleared = true;
        ADRSetupParameter parameter = ADRSetupParameter.getNewSetupParameter();
        parameter.setApplication(application);
        parameter.setSavePreference(true);
        ADRManager.Singleton.get().setupAPR(parameter);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        folder = new File(application.getFilesDir(), "issue");
        folder.mkdirs();
    }

    /** Runs the main looper and its clock (the screens' frames) until the condition holds. */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        ScraTestSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** From the app's start, signed in: More Services > E-Publications, then the issue's detail, downloaded. */
    private static CIEPeriodicalDetailActivity downloadedIssue(String title) throws Exception {
        CIMainActivity main = ScraTestSupport.startApp();
        ScraTestSupport.signInThroughScreens(main, ScraTestSupport.CARD_NO, ScraTestSupport.PASSWORD);
        CIEPeriodicalActivity list = ScraTestSupport.openMenuRow(main, 1023);
        until("the catalog rows", () -> null != ScraTestSupport.findText(list.getWindow().getDecorView(), title));
        ScraTestSupport.tap(ScraTestSupport.findText(list.getWindow().getDecorView(), title));
        CIEPeriodicalDetailActivity detail = ScraTestSupport.next(list, CIEPeriodicalDetailActivity.class);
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

    @Test
    public void pdfIssueOpensInPageReaderWithThumbnailsTocAndPageTurning() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Harbour Review"));
        // The PDF engine refuses every licence: the reader goes on in demo mode.
        assertFalse(_PdfRenderer.Singleton.get().checkLicense(reader.get(), ""));
        ADRDocumentManager manager = _PdfManager.Singleton.get();
        assertEquals(3, manager.getPageCount());

        RecyclerView thumbs = reader.get().findViewById(R.id.thumbs_bar);
        assertTrue(thumbs.getAdapter().getItemCount() > 0);
        for (int i = 0; i < 100 && _PdfRenderer.Singleton.get().getBaseWidth() <= 0; i++) {
            Thread.sleep(20);
        }
        // The first thumbnail drawn fixes the base width: 200 px wide at the setup's thumbs width.
        assertEquals(200, _PdfRenderer.Singleton.get().getBaseWidth());
        assertEquals("Part 2", manager.getOutlines().get(1).getTitle());
        reader.get().onThumbBarFragmentShouldDisplayToc();
        ShadowLooper.idleMainLooper();
        assertNotNull(reader.get().getSupportFragmentManager().findFragmentByTag("ADRTocMainFragment"));

        // Zoom: a double tap on the page doubles its scale; the next draw asks the zoomed render.
        View page = reader.get().findViewById(R.id.pdf_page_group);
        long t = SystemClock.uptimeMillis();
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {10, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN}, {110, MotionEvent.ACTION_UP}};
        for (int[] tap : taps) {
            page.dispatchTouchEvent(MotionEvent.obtain(t + tap[0], t + tap[0], tap[1], 40, 40, 0));
        }
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        _PdfPage shown = (_PdfPage) manager.getPage(0);
        for (int i = 0; i < 100 && shown.getZoom() == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(shown.getZoom().getBitmap());

        int first = manager.getCurrentPageIndex();
        ADRManager.Singleton.get().showNextPage();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.getCurrentPageIndex() > first);

        ADRManager.Singleton.get().closeReader();
        reader.pause().stop().destroy();
    }

    @Test
    public void pageBookmarksAreAddedListedRemovedAndKeptAcrossRestart() throws Exception {
        CIEPeriodicalDetailActivity detail = downloadedIssue("Harbour Review");
        ActivityController<ADRPageActivity> reader = read(detail);
        reader.get().onTopMenuLeftBookmarkPressed();
        assertEquals(1, _PdfManager.Singleton.get().getBookmarkedPages().size());
        ADRManager.Singleton.get().closeReader();
        reader.pause().stop().destroy();
        // the SDK takes one open a second
        Thread.sleep(1000);

        reader = read(detail);
        assertTrue(_PdfManager.Singleton.get().isBookmarked(0));
        reader.get().onTopMenuLeftBookmarkPressed();
        assertTrue(_PdfManager.Singleton.get().getBookmarkedPages().isEmpty());
        ADRManager.Singleton.get().closeReader();
        reader.pause().stop().destroy();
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
        ADRManager.Singleton.get().showPage(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getCurrentPageIndex());
        ADRManager.Singleton.get().showPrevPage();
        ShadowLooper.idleMainLooper();
        assertEquals(0, manager.getCurrentPageIndex());
        ADRManager.Singleton.get().closeReader();
        reader.pause().stop().destroy();
    }

    @Test
    public void richIssueShowsArticleModeWithNextArticleAndTextOptions() throws Exception {
        ActivityController<ADRPageActivity> reader = read(downloadedIssue("Rich Review"));
        ADRArticleDocument document = ADRManager.getArticleDocument();
        for (int i = 0; i < 100 && !ADRManager.Singleton.get().hasArticle(); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, document.countLoadedArticles());

        reader.get().goToArticle("a1");
        ShadowLooper.idleMainLooper();
        ADRArticleModeFragment mode = (ADRArticleModeFragment) reader.get().getSupportFragmentManager().findFragmentByTag("adr_articles");
        assertNotNull(mode);
        assertEquals("a1", document.getCurrentArticleGuid());
        mode.onArticleFragmentShouldPresentNextArticle();
        ShadowLooper.idleMainLooper();
        assertEquals("a2", document.getCurrentArticleGuid());

        float ratio = ADRPreferencesManager.Singleton.get().getTextRatio(1);
        reader.get().findViewById(R.id.adr_page_top_menu_settings_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_more_button).performClick();
        assertTrue(ADRPreferencesManager.Singleton.get().getTextRatio(1) > ratio);

        mode.close();
        ShadowLooper.idleMainLooper();
        assertNull(reader.get().getSupportFragmentManager().findFragmentByTag("adr_articles"));
    }

    @Test
    public void epubOpensWithChaptersAndKeepsBookmarks() throws Exception {
        File epub = new File(folder, "content.epub");
        write(epub, epub());
        open(new ADRDocument.Builder(ADRDocument.Builder.DocumentTypes.EPUB, epub.getPath(), "Book").build());
        ActivityController<ADREPubActivity> reader = startReader(ADREPubActivity.class);
        ADREPubManager manager = ADREPubManager.Singleton.get();
        assertEquals(2, manager.getTableOfContent().size());
        assertEquals("Chapter Two", manager.getTableOfContent().get(1).getChapterTitle());
        manager.presentChapter(manager.getTableOfContent().get(1));
        ShadowLooper.idleMainLooper();
        assertEquals("Chapter Two", manager.getCurrentChapter().getChapterTitle());
        assertEquals(100, ((ProgressBar) reader.get().findViewById(R.id.pbContentProgress)).getProgress());

        reader.get().findViewById(R.id.apr_appbar_bookmark_button).performClick();
        assertEquals(1, manager.getListOfBookmarks().size());
        reader.get().finish();
        reader.pause().stop().destroy();
        manager.cleanUp();
        Thread.sleep(200);

        open(new ADRDocument.Builder(ADRDocument.Builder.DocumentTypes.EPUB, epub.getPath(), "Book").build());
        reader = startReader(ADREPubActivity.class);
        manager = ADREPubManager.Singleton.get();
        assertEquals("Chapter Two", manager.getListOfBookmarks().get(0).getTitle());
        manager.presentChapter(manager.getTableOfContent().get(1));
        ShadowLooper.idleMainLooper();
        reader.get().findViewById(R.id.apr_appbar_bookmark_button).performClick();
        assertTrue(ADREPubManager.Singleton.get().getListOfBookmarks().isEmpty());
        reader.get().finish();
        reader.pause().stop().destroy();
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

    private <T extends android.app.Activity> ActivityController<T> startReader(Class<T> type) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> reader = Robolectric.buildActivity(type, started).setup();
        ShadowLooper.idleMainLooper();
        return reader;
    }

    private void open(ADRDocument document) {
        ADRManager.Singleton.get().openItem(document, host, true, new Recorder(), false, 0);
        ShadowLooper.idleMainLooper();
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
    static byte[] pdf(int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        int firstPage = 4;
        for (int i = 0; i < pages; i++) {
            kids.append(firstPage + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R /Outlines 3 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " /MediaBox [0 0 200 300] >>");
        int firstOutline = firstPage + 2 * pages;
        objects.add("<< /Type /Outlines /First " + firstOutline + " 0 R /Last " + (firstOutline + pages - 1) + " 0 R /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /Contents " + (firstPage + 2 * i + 1) + " 0 R >>");
            String content = "0 0 1 rg 20 20 60 60 re f";
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Title (Part " + (i + 1) + ") /Parent 3 0 R /Dest [" + (firstPage + 2 * i) + " 0 R /Fit]"
                    + (i + 1 < pages ? " /Next " + (firstOutline + i + 1) + " 0 R" : "") + " >>");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private class Recorder implements ADRDocumentManagerListener {
        @Override public void onDocumentOpened(int pages) { events.add("opened " + pages); }
        @Override public void onDocumentIssue(String error) { events.add("document issue"); }
        @Override public void onDocumentClosed() { events.add("closed"); }
        @Override public void onHandleContentClick(Uri uri, int id) { events.add("click " + uri); }
        @Override public void onHandleExternalLink(Uri uri) { events.add("link " + uri); }
        @Override public void onUnknownDocumentIssue(String error) { events.add("unknown issue"); }
        @Override public void onIOIssue(String error) { events.add("io issue"); }
        @Override public void onEncryptionIssue() { events.add("encryption issue"); }
        @Override public void onPasswordIssue() { events.add("password issue"); }
        @Override public void onPageDisplayed(int page) { events.add("page " + page); }
        @Override public void onPageClosed(int page) { events.add("page closed " + page); }
        @Override public void onDocumentOpened(String id) { events.add("opened " + id); }
        @Override public void onContentDisplayed(String id) { events.add("content " + id); }
        @Override public void onContentClosed(String id) { events.add("content closed " + id); }
    }
}
