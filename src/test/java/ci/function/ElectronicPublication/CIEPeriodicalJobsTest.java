/*
 * Runs the e-publication screens against two local servers: the web-service rule and a content
 * server started once per class over a temporary folder holding a catalog built from ITEMS.
 * openEPublications starts the app, signs in and keeps the main activity and the E-Publications
 * controller in static fields, which the later helpers read, so downloadToDownloadedPage,
 * deletesFromTheDownloadedPage and readInNewSession rely on an earlier openEPublications in the
 * same test. Screens are checked through texts, which gathers every visible TextView's text, with
 * waits polling until the asynchronously loaded lists show the expected titles. Usage events land
 * in statistics/events.jsonl under the folder, which readInNewSession reads from a line offset.
 */
package ci.function.ElectronicPublication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ci.function.AppTestSupport.findText;
import static ci.function.AppTestSupport.waitFor;
import static ci.function.AppTestSupport.follow;
import static ci.function.AppTestSupport.next;
import static ci.function.AppTestSupport.returnResult;
import static ci.function.AppTestSupport.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miletra.mobile30.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ci.function.Main.CIMainActivity;
import ci.function.AppTestSupport;
import stubs.contentserver.ContentServer;
import ci.ui.object.AppInfo;
import com.google.android.material.tabs.TabLayout;
import java.io.IOException;
import java.util.Map;

/**
 * The e-periodical jobs as a signed-in member reaches them from the app's start: the member signs
 * in through the side menu's Log in screen, then More Services > E-Publications (item 1023),
 * against the web-service and content stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIEPeriodicalJobsTest {

	/**
	 * Root of the content tree the server serves; one test also renames an item folder inside it
	 * and restores it.
	 */
	private static File s_folder;

	// slug, title, domain, provider (class), language code, language name, published, limitation, scanned pages
	private static final String[][] ITEMS = {
		{"sky-12", "Sky Traveller December", "Magazine", "Travel", "en", "English", "2026-12-01", "Free Of Charge", ""},
		{"harbour-16", "Daily Harbour 16 December", "Newspapers", "Business & Finance", "en", "English", "2026-12-16", "Free Of Charge", ""},
		{"nippon-14", "Nippon Weekly 14 December", "Newspapers", "Travel", "ja", "\u65e5\u672c\u8a9e", "2026-12-14", "Subscribers", ""},
		// large enough that a download is still running when the user cancels it
		{"atlas-winter", "Atlas Winter Special", "Magazine", "Travel", "en", "English", "2026-11-20", "Free Of Charge", "100"},
	};

	/**
	 * Class-wide web-service server, started before any test opens the app.
	 */
	@ClassRule
	public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

	/**
	 * Runs once, before any app start: writes catalogs/inflight/catalog.properties, then one
	 * items/<slug>/item.properties per ITEMS row.
	 */
	@BeforeClass
	public static void startStandIns() throws Exception {
		s_folder = Files.createTempDirectory("epub-content").toFile();
		Properties catalog = new Properties();
		catalog.setProperty("name", "Inflight newsstand");
		store(catalog, new File(s_folder, "catalogs/inflight/catalog.properties"));
		for (String[] p : ITEMS) {
			Properties item = new Properties();
			// keys lines up with the ITEMS columns; key 0 is blank and the loop starts at 1
			// because column 0, the slug, names the folder instead of becoming a property. For
			// atlas-winter, pages is "100"; the other rows store an empty pages value.
			String[] keys = {"", "title", "domain", "provider", "language", "language_name", "published", "limitation", "pages"};
			for (int i = 1; i < keys.length; i++) {
				item.setProperty(keys[i], p[i]);
			}
			// Every item is typed PressItem and reuses its title as content and description.
			item.setProperty("type", "PressItem");
			item.setProperty("content", p[1]);
			item.setProperty("description", p[1]);
			store(item, new File(s_folder, "catalogs/inflight/items/" + p[0] + "/item.properties"));
		}
		ContentServer content = new ContentServer(s_folder);
		// The base URL is read only after start and passed to the app through the ci.epub.server
		// system property, so it must be set before any test opens the screens.
		content.start(0);
		System.setProperty("ci.epub.server", content.getBaseUrl());
	}

	/**
	 * Static because JUnit makes a new test instance per method; it lets the first test alone ask
	 * onlineDevice to clear, as true, and every later one pass false.
	 */
	private static boolean s_sdkCleared;

	@Before
	public void onlineDevice() throws Exception {
		AppTestSupport.onlineDevice(!s_sdkCleared);
		s_sdkCleared = true;
	}

	@Test
	public void browsesByClassAndCategory() throws Exception {
		// Opens only once the catalog lists the Japanese issue, so all four items are loaded
		// before the page is read.
		CIEPeriodicalActivity activity = openEPublications("Nippon Weekly 14 December");
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		List<String> shown = texts(all);
		// The all-items page shows the class headings together with the titles under them.
		assertTrue(shown.toString(), shown.containsAll(List.of("Travel", "Business & Finance", "Sky Traveller December", "Daily Harbour 16 December")));

		// Filtering to magazines drops both newspaper rows (Daily Harbour and Nippon Weekly) and
		// keeps Sky Traveller.
		all.findViewById(R.id.tvMagazine).performClick();
		waitFor("magazines only", () -> !texts(all).contains("Daily Harbour 16 December"));
		assertTrue(texts(all).contains("Sky Traveller December"));
		assertFalse(texts(all).contains("Nippon Weekly 14 December"));
	}

	@Test
	public void listShrunkForOneClassGrowsBackForAll() throws Exception {
		CIEPeriodicalActivity activity = openEPublications("Nippon Weekly 14 December");
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		all.findViewById(R.id.tvMagazine).performClick();
		waitFor("magazines only", () -> !texts(all).contains("Daily Harbour 16 December"));
		all.findViewById(R.id.tvAll).performClick();
		waitFor("all again", () -> texts(all).contains("Daily Harbour 16 December"));
		// Idling runs the layout work posted after the list grew again, before its height is read.
		ShadowLooper.idleMainLooper();
		// The list shrunk to the two magazines takes its full height again, so no class is cut off.
		ci.ui.view.ShadowBar.ShadowNestedScrollView list = all.findViewById(R.id.svContent);
		int height = list.getLayoutParams().height;
		// Passes if the scroll view fills its parent or is at least as tall as its content; the
		// message shows both numbers on failure.
		assertTrue(height + " for " + list.getContentView().getHeight(), height == ViewGroup.LayoutParams.MATCH_PARENT || height >= list.getContentView().getHeight());
	}

	@Test
	public void filtersByLanguage() throws Exception {
		CIEPeriodicalActivity activity = openEPublications("Nippon Weekly 14 December");
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();

		// Select > Language > untick Japanese > Confirm > back.
		activity.findViewById(R.id.tv_nav_eselect).performClick();
		// E-Publications is paused and stopped while Select is in front, as it would be when
		// covered, and only after restart().resume() is the English-only list awaited, so the
		// filter is expected to apply when the screen returns.
		s_controller.pause().stop();
		CIEPeriodicalSelectActivity select = next(activity, CIEPeriodicalSelectActivity.class);
		tap(findText(select.findViewById(R.id.rv_content), "Language"));
		CIEPeriodicalSelectItemActivity languages = next(select, CIEPeriodicalSelectItemActivity.class);
		// The Japanese row is found by its native-language name, the language_name stored for
		// nippon-14.
		tap(findText(languages.findViewById(R.id.rv_content), "\u65e5\u672c\u8a9e"));
		languages.findViewById(R.id.btn_ok).performClick();
		returnResult(select, languages);
		// Back on Select, the remaining choice English is listed; the message prints the row texts
		// on failure.
		assertNotNull(AppTestSupport.texts(select.findViewById(R.id.rv_content)), findText(select.findViewById(R.id.rv_content), "English"));
		select.findViewById(R.id.img_back).performClick();
		returnResult(activity, select);
		s_controller.restart().resume();

		waitFor("English only", () -> texts(all).contains("Daily Harbour 16 December") && !texts(all).contains("Nippon Weekly 14 December"));
		assertTrue(texts(all).contains("Sky Traveller December"));
	}

	@Test
	public void seesMoreOfAClass() throws Exception {
		// Travel holds Nippon Weekly and Sky Traveller, while Daily Harbour is under Business &
		// Finance, which the three checks below follow.
		CIEPeriodicalActivity activity = openEPublications("Travel");
		CIEPeriodicalMoreActivity more = openMore(activity, "Travel");
		View list = more.findViewById(R.id.rvContent);
		waitFor("the class's publications", () -> texts(list).contains("Nippon Weekly 14 December"));
		assertTrue(texts(list).contains("Sky Traveller December"));
		assertFalse(texts(list).contains("Daily Harbour 16 December"));
	}

	@Test
	public void searchesByTitle() throws Exception {
		CIEPeriodicalActivity activity = openEPublications("Sky Traveller December");
		activity.findViewById(R.id.tv_nav_search).performClick();
		CIEPeriodicalSearchActivity search = next(activity, CIEPeriodicalSearchActivity.class);
		((TextView) search.findViewById(R.id.et_search)).setText("Harbour");
		// Idling runs the search the text change set off before the results list is polled.
		ShadowLooper.idleMainLooper();
		View results = search.findViewById(R.id.rv_content);
		waitFor("the search hit", () -> texts(results).contains("Daily Harbour 16 December"));
		assertFalse(texts(results).toString(), texts(results).contains("Sky Traveller December"));
	}

	@Test
	public void favoursAndUnfavoursFromTheDetail() throws Exception {
		CIEPeriodicalActivity activity = openEPublications("Sky Traveller December");
		CIEPeriodicalDetailActivity detail = openDetail(activity, "Sky Traveller December");
		ImageView cover = detail.findViewById(R.id.ivImg);
		// The wait needs both a BitmapDrawable and that bitmap's height, so a placeholder drawable
		// does not end it.
		waitFor("the cover from the content server", () -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 160);
		TextView like = detail.findViewById(R.id.tv_nav_like);
		like.performClick();
		assertTrue(like.isSelected());
		// The favourite is kept encrypted: neither its key nor the publication's id stand in the preferences.
		String uuid = CIEPeriodicalManager.getInstance(detail).getSelectFavList().get(0);
		Map<String, ?> prefs = AppInfo.getInstance(detail).getCommonSharedPreferences().getAll();
		// Checking the map is not empty keeps the loop below from passing over nothing.
		assertFalse(prefs.isEmpty());
		for (Map.Entry<String, ?> entry : prefs.entrySet()) {
			assertFalse(entry.getKey().contains("Fav"));
			assertFalse(String.valueOf(entry.getValue()).contains(uuid));
		}

		// The favourites page lists it.
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
		View fav = page(activity, CIEPeriodicalFavFragment.class).getView();
		waitFor("the favourite", () -> texts(fav).contains("Sky Traveller December"));

		like.performClick();
		assertFalse(like.isSelected());
	}

	@Test
	public void downloadsReadsAndDeletesAnIssue() throws Exception {
		// Downloaded, the issue is on the Downloaded page and its detail shows 100%.
		CIEPeriodicalDetailActivity detail = downloadToDownloadedPage("Daily Harbour 16 December");
		TextView button = detail.findViewById(R.id.btnDownload);
		assertEquals("100%", ((TextView) detail.findViewById(R.id.tvPercent)).getText().toString());

		// Each opening of E-Publications signs in to the content server anew, a new session. Reading
		// the issue then and closing the reader sends the usage events: the session's start, one
		// opening, one closing.
		List<String> first = readInNewSession(0);
		// Exactly one session start, one opening and one closing, and the distinct count equal to
		// the size shows no line came twice.
		assertEquals(first.toString(), 1, first.stream().filter(line -> line.contains("\"user_session_start\"")).count());
		assertEquals(first.toString(), 1, first.stream().filter(line -> line.contains("\"open_content\"")).count());
		assertEquals(first.toString(), 1, first.stream().filter(line -> line.contains("\"close_content\"")).count());
		assertEquals(first.toString(), first.size(), first.stream().distinct().count());
		// The next time, only new events go: nothing sent before, the new session's start among them.
		List<String> second = readInNewSession(first.size());
		assertEquals(second.toString(), 0, second.stream().filter(first::contains).count());
		assertEquals(second.toString(), 1, second.stream().filter(line -> line.contains("\"user_session_start\"")).count());
		assertEquals(second.toString(), 1, second.stream().filter(line -> line.contains("\"open_content\"")).count());
		assertEquals(second.toString(), 1, second.stream().filter(line -> line.contains("\"close_content\"")).count());

		// Deleting from the detail asks through a dialog; once confirmed, the button reads
		// Download again.
		detail.findViewById(R.id.tv_nav_left_delete).performClick();
		confirmDialog();
		waitFor("the delete", () -> button.getText().toString().equals("Download"));
	}

	@Test
	public void deletesFromTheDownloadedPage() throws Exception {
		downloadToDownloadedPage("Daily Harbour 16 December");
		// The E-Publications screen comes from s_controller, set by the openEPublications inside
		// downloadToDownloadedPage.
		View downloaded = page(s_controller.get(), CIEPeriodicalDownloadedFragment.class).getView();
		s_controller.get().findViewById(R.id.tv_nav_edit).performClick();
		View row = findText(downloaded, "Daily Harbour 16 December");
		// Climbs from the title's TextView to the enclosing llContent row, the view that takes the
		// tap in edit mode.
		while (row.getId() != R.id.llContent) {
			row = (View) row.getParent();
		}
		tap(row);
		sideBySide(downloaded.findViewById(R.id.btn_cancel), downloaded.findViewById(R.id.btn_delete));
		downloaded.findViewById(R.id.btn_delete).performClick();
		confirmDialog();
		waitFor("the empty downloaded page", () -> texts(downloaded).contains("No downloaded publications"));
	}

	@Test
	public void cancelsARunningDownload() throws Exception {
		// Atlas Winter Special's 100 pages keep the download running long enough to cancel it.
		CIEPeriodicalDetailActivity detail = startDownload("Atlas Winter Special");
		TextView button = detail.findViewById(R.id.btnDownload);
		waitFor("the running download", () -> button.getText().toString().equals("Cancel download"));
		button.performClick();
		// Cancelling resets the button right away and hides the progress area, checked without
		// waiting.
		assertEquals("Download", button.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_download).getVisibility());
	}

	@Test
	public void cancelsDownloadsFromTheEditScreen() throws Exception {
		CIEPeriodicalActivity activity = openEPublications("Travel");
		CIEPeriodicalMoreActivity more = openMore(activity, "Travel");
		View list = more.findViewById(R.id.rvContent);
		waitFor("the class's publications", () -> texts(list).contains("Atlas Winter Special"));
		// the screen knows which items can be downloaded once its progress dialog is gone
		waitFor("the edit button", () -> null == more.getProgressDialog() && more.findViewById(R.id.tv_nav_edit).getVisibility() == View.VISIBLE);
		more.findViewById(R.id.tv_nav_edit).performClick();
		tap(findText(list, "Atlas Winter Special"));
		// Cancel and Download stand side by side; Cancel leaves choosing, and nothing downloads.
		Button cancel = more.findViewById(R.id.btn_cancel);
		Button download = more.findViewById(R.id.btn_download);
		sideBySide(cancel, download);
		assertEquals("Cancel", cancel.getText().toString());
		tap(cancel);
		assertEquals(View.GONE, more.findViewById(R.id.clBtn).getVisibility());
		// Nothing was started after Cancel, and no row shows Downloading.
		assertNull(shadowOf(more).peekNextStartedActivity());
		assertFalse(texts(list).contains("Downloading"));

		more.findViewById(R.id.tv_nav_edit).performClick();
		tap(findText(list, "Atlas Winter Special"));
		waitFor("the chosen publication", () -> more.findViewById(R.id.btn_download).isEnabled());
		more.findViewById(R.id.btn_download).performClick();
		// Download opens the edit screen that lists the running downloads.
		CIEPeriodicalMoreEditActivity downloads = follow(more, CIEPeriodicalMoreEditActivity.class);
		View cells = downloads.findViewById(R.id.rvContent);
		waitFor("the running download", () -> texts(cells).contains("Downloading"));

		downloads.findViewById(R.id.btn_cancelDownload).performClick();
		confirmDialog();
		// Confirming cancel-all closes the edit screen, after which the Travel row loses its
		// Downloading text.
		assertTrue(downloads.isFinishing());
		waitFor("the cancelled download", () -> !texts(AppTestSupport.row(findText(list, "Atlas Winter Special"))).contains("Downloading"));

		// Nothing was kept: the downloaded page stays empty.
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
		View downloaded = page(activity, CIEPeriodicalDownloadedFragment.class).getView();
		waitFor("the empty downloaded page", () -> texts(downloaded).contains("No downloaded publications"));
	}

	@Test
	public void listsAnIssueAgainWhenTheCatalogListsItAgain() throws Exception {
		// The catalog drops an issue nobody downloaded, the next opening no longer shows it; listed
		// again, the opening after shows it again.
		File issue = new File(s_folder, "catalogs/inflight/items/sky-12");
		File away = new File(s_folder, "sky-12-away");
		openEPublications("Sky Traveller December");
		assertTrue(issue.renameTo(away));
		try {
			View all = page(AppTestSupport.openEPublications(s_main, "Daily Harbour 16 December").get(), CIEPeriodicalAllItemFragment.class).getView();
			waitFor("the dropped issue gone", () -> !texts(all).contains("Sky Traveller December"));
		} finally {
			assertTrue(away.renameTo(issue));
		}
		// Reopening waits until the catalog lists the restored issue again.
		AppTestSupport.openEPublications(s_main, "Sky Traveller December");
	}

	// ---------------------------------------------------------------------------------------------

	private static ActivityController<CIEPeriodicalActivity> s_controller;
	/**
	 * Main activity of the latest app start; readInNewSession reopens E-Publications on it without
	 * signing in again.
	 */
	private static CIMainActivity s_main;

	/** A signed-in member's app start, then More Services > E-Publications, once its catalog lists this title. */
	private static CIEPeriodicalActivity openEPublications(String title) throws Exception {
		// Each call starts a new app and signs in, overwriting s_main and s_controller.
		s_main = AppTestSupport.startApp();
		AppTestSupport.signInThroughScreens(s_main, AppTestSupport.CARD_NO, AppTestSupport.PASSWORD);
		s_controller = AppTestSupport.openEPublications(s_main, title);
		return s_controller.get();
	}

	/** Taps the class row's "more" on the all-items page and returns the screen it opens. */
	private static CIEPeriodicalMoreActivity openMore(CIEPeriodicalActivity activity, String className) throws Exception {
		View row = findText(page(activity, CIEPeriodicalAllItemFragment.class).getView(), className);
		// findViewById also searches the view itself, so the climb stops at the first ancestor
		// holding a more link, the class's row.
		while (row.findViewById(R.id.tvMore) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.tvMore).performClick();
		return next(activity, CIEPeriodicalMoreActivity.class);
	}

	/** A signed-in member's E-Publications, the issue's detail and its Download tapped; returns the detail. */
	private static CIEPeriodicalDetailActivity startDownload(String title) throws Exception {
		CIEPeriodicalDetailActivity detail = openDetail(openEPublications(title), title);
		TextView button = detail.findViewById(R.id.btnDownload);
		// Download is tapped only once the button reads Download, after the detail knows the
		// issue's state.
		waitFor("the download button", () -> button.getText().toString().equals("Download"));
		button.performClick();
		return detail;
	}

	/** Both buttons shown, on one row, the left one ending before the right one begins. */
	private static void sideBySide(View left, View right) {
		// Screen coordinates: index 0 is x, index 1 is y.
		int[] l = new int[2];
		int[] r = new int[2];
		left.getLocationOnScreen(l);
		right.getLocationOnScreen(r);
		assertTrue(left.isShown() && right.isShown() && left.getHeight() > 0 && right.getHeight() > 0
				&& left.getWidth() > 0 && right.getWidth() > 0);
		// The left button must end at or before the right one's start, on the same top edge; left
		// at x 0, width 200 and right at x 200 pass, right at x 199 fails.
		assertTrue(l[0] + left.getWidth() <= r[0] && l[1] == r[1]);
	}

	/** startDownload until the detail's button reads Read, then the Downloaded tab once it lists the issue; returns the detail. */
	private static CIEPeriodicalDetailActivity downloadToDownloadedPage(String title) throws Exception {
		CIEPeriodicalDetailActivity detail = startDownload(title);
		// The detail is opened from the E-Publications screen stored in s_controller, whose
		// Downloaded tab is then selected.
		CIEPeriodicalActivity activity = s_controller.get();
		TextView button = detail.findViewById(R.id.btnDownload);
		waitFor("the finished download", () -> button.getText().toString().equals("Read"));
		((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
		View downloaded = page(activity, CIEPeriodicalDownloadedFragment.class).getView();
		waitFor("the downloaded issue", () -> texts(downloaded).contains(title));
		return detail;
	}

	/** Taps the publication on the all-items page and returns the detail it opens. */
	private static CIEPeriodicalDetailActivity openDetail(CIEPeriodicalActivity activity, String title) throws Exception {
		View row = findText(page(activity, CIEPeriodicalAllItemFragment.class).getView(), title);
		while (row.getId() != R.id.llContent) {
			row = (View) row.getParent();
		}
		row.performClick();
		return next(activity, CIEPeriodicalDetailActivity.class);
	}

	/**
	 * Opens More Services > E-Publications again and reads the downloaded issue (its detail's Read,
	 * then back out of the reader); returns the event lines the content server received after the first `sent`.
	 */
	private static List<String> readInNewSession(int sent) throws Exception {
		// A fresh E-Publications opening on the same main activity, which starts a new
		// content-server session.
		CIEPeriodicalDetailActivity detail = openDetail(AppTestSupport.openEPublications(s_main, "Daily Harbour 16 December").get(), "Daily Harbour 16 December");
		TextView button = detail.findViewById(R.id.btnDownload);
		waitFor("the read button", () -> button.getText().toString().equals("Read"));
		button.performClick();
		waitFor("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The reader's class comes from the queued intent; it is set up, backed out of, then
		// paused, stopped and destroyed so its closing is reported.
		ActivityController<?> reader = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		reader.get().onBackPressed();
		reader.pause().stop().destroy();
		File events = new File(s_folder, "statistics/events.jsonl");
		// Waits until the file exists and its lines past sent contain a closing event, then reads
		// them again to return.
		waitFor("the uploaded usage events", () -> events.exists() && lines(events, sent).toString().contains("\"close_content\""));
		return lines(events, sent);
	}

	private static List<String> lines(File events, int from) {
		// split drops trailing empty strings, so a final newline adds no blank line.
		List<String> received = List.of(read(events).split("\n"));
		// Math.min keeps subList in range: with 5 lines and from 7 the result is empty instead of
		// throwing.
		return received.subList(Math.min(from, received.size()), received.size());
	}

	private static String read(File file) {
		try {
			// An IOException becomes an AssertionError, failing the test at once.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void confirmDialog() {
		// Takes the latest dialog shown and fails if there is none before pressing its confirm
		// button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.btn_alert_confirm).performClick();
	}

	private static <T extends Fragment> T page(CIEPeriodicalActivity activity, Class<T> type) {
		// Returns the first attached fragment of the type, otherwise fails naming it.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void store(Properties properties, File file) throws Exception {
		// Parent folders are created first, since the item paths are nested several levels deep.
		file.getParentFile().mkdirs();
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			// A UTF-8 writer lets the Japanese language name be stored as written.
			properties.store(out, null);
		}
	}

	/** Texts of every shown TextView under the view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An INVISIBLE or GONE view is skipped with its whole subtree, so hidden rows never count
		// as shown.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews, so their texts are gathered too.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
