package ci.function.ElectronicPublication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.miletra.mobile30.R;
import com.tornemex.paxsdk.internal.repository.PaxDatabase;
import com.tornemex.paxsdk.model.APXItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import ci.function.Core.CIApplication;
import ci.function.List.CISelectEPeriodicalManager;
import ci.ui.dialog.CIAlertDialog;
import stubs.contentserver.ContentServer;
import stubs.wsserver.WSStandInServer;

/**
 * The e-periodical jobs as the app starts them for a signed-in member (menu item 1023): trips and
 * token from the web-service stand-in, then the e-periodical screens against the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIEPeriodicalJobsTest {

	private static ContentServer s_content;

	// slug, title, domain, provider (class), language code, language name, published, limitation
	private static final String[][] ITEMS = {
		{"sky-12", "Sky Traveller December", "Magazine", "Travel", "en", "English", "2026-12-01", "Free Of Charge"},
		{"harbour-16", "Daily Harbour 16 December", "Newspapers", "Business & Finance", "en", "English", "2026-12-16", "Free Of Charge"},
		{"nippon-14", "Nippon Weekly 14 December", "Newspapers", "Travel", "ja", "\u65e5\u672c\u8a9e", "2026-12-14", "Subscribers"},
	};

	@BeforeClass
	public static void startStandIns() throws Exception {
		WSStandInServer ws = WSStandInServer.start(0);
		System.setProperty("ci.ws.host", ws.getHost());
		System.setProperty("javax.net.ssl.trustStore", WSStandInServer.exportTrustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", WSStandInServer.STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(ws.getProxyPort()));
		File folder = Files.createTempDirectory("epub-content").toFile();
		Properties catalog = new Properties();
		catalog.setProperty("name", "Inflight newsstand");
		store(catalog, new File(folder, "catalogs/inflight/catalog.properties"));
		for (String[] p : ITEMS) {
			Properties item = new Properties();
			String[] keys = {"", "title", "domain", "provider", "language", "language_name", "published", "limitation"};
			for (int i = 1; i < keys.length; i++) {
				item.setProperty(keys[i], p[i]);
			}
			item.setProperty("type", "PressItem");
			item.setProperty("content", p[1]);
			item.setProperty("description", p[1]);
			store(item, new File(folder, "catalogs/inflight/items/" + p[0] + "/item.properties"));
		}
		s_content = new ContentServer(folder);
		s_content.start(0);
		System.setProperty("ci.epub.server", s_content.getBaseUrl());
	}

	private static boolean s_sdkCleared;

	@Before
	public void signInMemberOnline() throws Exception {
		Context context = ApplicationProvider.getApplicationContext();
		if (!s_sdkCleared) {
			// The SDK's Room database is a static singleton: start from an empty one, whatever earlier
			// test classes in this JVM stored in it from their own content server.
			Thread clear = new Thread(() -> PaxDatabase.Companion.getDatabase(context, false).clearAllTables());
			clear.start();
			clear.join();
			s_sdkCleared = true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
		CIApplication.getLoginInfo().SetLoginStatus(true);
		CIApplication.getLoginInfo().SetLoginType("DynastyFlyer");
		CIApplication.getLoginInfo().SetUserMemberCardNo("AA1234567");
		CIApplication.getLoginInfo().SetUserFirstName("MEI");
		CIApplication.getLoginInfo().SetUserLastName("LIN");
	}

	@Test
	public void browsesByClassCategoryAndLanguage() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		waitUntil("the catalog rows", () -> texts(all).contains("Nippon Weekly 14 December"));
		List<String> shown = texts(all);
		assertTrue(shown.toString(), shown.containsAll(List.of("Travel", "Business & Finance", "Sky Traveller December", "Daily Harbour 16 December")));

		all.findViewById(R.id.tvMagazine).performClick();
		waitUntil("magazines only", () -> !texts(all).contains("Daily Harbour 16 December"));
		assertTrue(texts(all).contains("Sky Traveller December"));
		assertFalse(texts(all).contains("Nippon Weekly 14 December"));

		// The filter screen hands back the selection with only English left.
		all.findViewById(R.id.tvAll).performClick();
		waitUntil("all categories", () -> texts(all).contains("Nippon Weekly 14 December"));
		activity.findViewById(R.id.tv_nav_eselect).performClick();
		Intent select = shadowOf(activity).getNextStartedActivity();
		ArrayList<CIEPeriodicalSelectItem> items = (ArrayList<CIEPeriodicalSelectItem>) select.getSerializableExtra("EPeriodicalSelectItem");
		for (CIEPeriodicalSelectItem item : items) {
			if (item.getType() == CIEPeriodicalSelectItem.EPeriodicalSelectType.LANGUAGE) {
				item.setMultipleSelectChildList("\u65e5\u672c\u8a9e");
			}
		}
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("EPeriodicalSelectItem", items));
		s_controller.pause().resume();
		waitUntil("English only", () -> !texts(all).contains("Nippon Weekly 14 December"));
		assertTrue(texts(all).contains("Daily Harbour 16 December"));
	}

	@Test
	public void seesMoreOfAClass() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		waitUntil("the catalog rows", () -> texts(all).contains("Nippon Weekly 14 December"));
		View travelRow = find(all, "Travel");
		while (travelRow.findViewById(R.id.tvMore) == null) {
			travelRow = (View) travelRow.getParent();
		}
		travelRow.findViewById(R.id.tvMore).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CIEPeriodicalMoreActivity.class.getName(), intent.getComponent().getClassName());
		CIEPeriodicalMoreActivity more = Robolectric.buildActivity(CIEPeriodicalMoreActivity.class, intent).setup().get();
		View list = more.findViewById(R.id.rvContent);
		waitUntil("the class's publications", () -> texts(list).contains("Nippon Weekly 14 December"));
		assertTrue(texts(list).contains("Sky Traveller December"));
		assertFalse(texts(list).contains("Daily Harbour 16 December"));
	}

	@Test
	public void selectsFlightThenShowsItsPublications() {
		// Menu item 1023 in CISelsctMenuManager opens the screen without a token.
		Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CIEPeriodicalActivity.class);
		intent.putExtra("Menu_ViewId", 1023);
		intent.putExtra("IsPCRFromFindMyBooking", false);
		CIEPeriodicalActivity activity = Robolectric.buildActivity(CIEPeriodicalActivity.class, intent).setup().get();
		View flights = activity.findViewById(R.id.fl_select_flight);
		waitUntil("the member's flights", () -> texts(flights).size() > 0);
		View row = flights.findViewById(R.id.rlayout_bg);
		assertNotNull(row);
		row.performClick();
		waitUntil("the publication pages", () -> activity.getSupportFragmentManager().getFragments().size() > 1);
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		waitUntil("the catalog rows", () -> texts(all).contains("Sky Traveller December"));
	}

	@Test
	public void searchesByTitle() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		waitUntil("the catalog rows", () -> texts(all).contains("Sky Traveller December"));
		activity.findViewById(R.id.tv_nav_search).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CIEPeriodicalSearchActivity search = Robolectric.buildActivity(CIEPeriodicalSearchActivity.class, intent).setup().get();
		((TextView) search.findViewById(R.id.et_search)).setText("Harbour");
		ShadowLooper.idleMainLooper();
		View results = search.findViewById(R.id.rv_content);
		waitUntil("the search hit", () -> texts(results).contains("Daily Harbour 16 December"));
		assertFalse(texts(results).toString(), texts(results).contains("Sky Traveller December"));
	}

	@Test
	public void favoursAndUnfavoursFromTheDetail() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		CIEPeriodicalDetailActivity detail = openDetail(activity, "Sky Traveller December");
		CIEPeriodicalManager manager = CIEPeriodicalManager.getInstance(detail);
		APXItem item = (APXItem) detail.getIntent().getSerializableExtra("EPeriodicalAPXItem");
		detail.findViewById(R.id.tv_nav_like).performClick();
		assertTrue(manager.getIsFavItem(item.getUuid()));

		// The favourites page lists it.
		((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
		View fav = page(activity, CIEPeriodicalFavFragment.class).getView();
		waitUntil("the favourite", () -> texts(fav).contains("Sky Traveller December"));

		detail.findViewById(R.id.tv_nav_like).performClick();
		assertFalse(manager.getIsFavItem(item.getUuid()));
	}

	@Test
	public void downloadsOpensAndDeletesAnIssue() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		CIEPeriodicalDetailActivity detail = openDetail(activity, "Daily Harbour 16 December");
		TextView button = detail.findViewById(R.id.btnDownload);
		waitUntil("the download button", () -> button.getText().toString().equals("Download"));
		button.performClick();
		waitUntil("the finished download", () -> button.getText().toString().equals("Read"));
		assertEquals("100%", ((TextView) detail.findViewById(R.id.tvPercent)).getText().toString());

		// The downloaded page lists it.
		((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
		View downloaded = page(activity, CIEPeriodicalDownloadedFragment.class).getView();
		waitUntil("the downloaded issue", () -> texts(downloaded).contains("Daily Harbour 16 December"));

		// Reading opens the issue in the reader.
		button.performClick();
		waitUntil("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent reader = shadowOf(detail).getNextStartedActivity();
		assertTrue(reader.getComponent().getClassName(), reader.getComponent().getClassName().startsWith("com.tornemex.adr"));

		detail.findViewById(R.id.tv_nav_left_delete).performClick();
		confirmDialog();
		waitUntil("the delete", () -> button.getText().toString().equals("Download"));
	}

	@Test
	public void deletesFromTheDownloadedPage() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		CIEPeriodicalDetailActivity detail = openDetail(activity, "Daily Harbour 16 December");
		TextView button = detail.findViewById(R.id.btnDownload);
		waitUntil("the download button", () -> button.getText().toString().equals("Download"));
		button.performClick();
		waitUntil("the finished download", () -> button.getText().toString().equals("Read"));

		((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
		View downloaded = page(activity, CIEPeriodicalDownloadedFragment.class).getView();
		waitUntil("the downloaded issue", () -> texts(downloaded).contains("Daily Harbour 16 December"));
		activity.findViewById(R.id.tv_nav_edit).performClick();
		View row = find(downloaded, "Daily Harbour 16 December");
		while (row.getId() != R.id.llContent) {
			row = (View) row.getParent();
		}
		row.performClick();
		downloaded.findViewById(R.id.btn_delete).performClick();
		confirmDialog();
		waitUntil("the empty downloaded page", () -> texts(downloaded).contains("No downloaded publications"));
	}

	@Test
	public void cancelsARunningDownload() {
		CIEPeriodicalActivity activity = openFromMoreServices();
		CIEPeriodicalDetailActivity detail = openDetail(activity, "Sky Traveller December");
		TextView button = detail.findViewById(R.id.btnDownload);
		waitUntil("the download button", () -> button.getText().toString().equals("Download"));
		button.performClick();
		waitUntil("the running download", () -> button.getText().toString().equals("Cancel download"));
		button.performClick();
		assertEquals("Download", button.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_download).getVisibility());
	}

	// ---------------------------------------------------------------------------------------------

	/** Item 1023 of the more-services list: IP check, member trips, then the token's screen. */
	private static CIEPeriodicalActivity openFromMoreServices() {
		Context context = ApplicationProvider.getApplicationContext();
		final String[] token = {null};
		final CISelectEPeriodicalManager manager = CISelectEPeriodicalManager.getInstance(context, new CISelectEPeriodicalManager.OnEPeriodicalManagerListener() {
			@Override public void showViewProgressDialog() { }
			@Override public void hideViewProgressDialog() { }
			@Override public void showViewDialog(String strTitle, String strMsg, String strOK) { token[0] = "dialog: " + strMsg; }
			@Override public void showViewDialog(String strTitle, String strMsg, String strOK, String strCancel, CIAlertDialog.OnAlertMsgDialogListener listener) { token[0] = "dialog: " + strMsg; }
			@Override public void changeToEPeriodicalView(boolean bIsCustomerLogin, String strToken) { token[0] = strToken; }
			@Override public void changeToLoginView() { token[0] = "login view"; }
			@Override public void changeToInputTickView() { token[0] = "ticket view"; }
		}, null);
		manager.sendInquiryEPeriodicalIP();
		waitUntil("the token", () -> token[0] != null);
		assertFalse(token[0], token[0].contains(" "));
		Intent intent = new Intent(context, CIEPeriodicalActivity.class);
		intent.putExtra("EPeriodicalIsCustomerLogin", manager.getIsCustomerLogin());
		intent.putExtra("EPeriodicalSDKToken", token[0]);
		s_controller = Robolectric.buildActivity(CIEPeriodicalActivity.class, intent).setup();
		return s_controller.get();
	}

	private static ActivityController<CIEPeriodicalActivity> s_controller;

	/** Taps the publication on the all-items page and opens the detail it asks for. */
	private static CIEPeriodicalDetailActivity openDetail(CIEPeriodicalActivity activity, String title) {
		View all = page(activity, CIEPeriodicalAllItemFragment.class).getView();
		waitUntil("the catalog rows", () -> texts(all).contains(title));
		View row = find(all, title);
		while (row.getId() != R.id.llContent) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CIEPeriodicalDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CIEPeriodicalDetailActivity.class, intent).setup().get();
	}

	private static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.btn_alert_confirm).performClick();
	}

	private static <T extends Fragment> T page(CIEPeriodicalActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void store(Properties properties, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			properties.store(out, null);
		}
	}

	/** Runs the main looper (where the SDK and the web services deliver) until the condition holds. */
	private static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			ShadowLooper.idleMainLooper();
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Texts of every shown TextView under the view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
