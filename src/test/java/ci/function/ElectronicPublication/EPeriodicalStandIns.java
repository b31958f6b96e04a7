package ci.function.ElectronicPublication;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import ci.ws.CIWSJobsTest;
import stubs.contentserver.ContentServer;
import stubs.wsserver.WSStandInServer;

/**
 * The two stand-ins the e-periodical screens talk to: the web-service server (IP check, token,
 * trips) and the content server (catalog, covers, downloads), with a small catalog whose groups
 * are named as the screens' filters expect.
 */
final class EPeriodicalStandIns {

	static WSStandInServer ws;
	static ContentServer content;

	// slug, title, domain, provider (class), language code, language name, published, limitation
	private static final String[][] ITEMS = {
		{"sky-12", "Sky Traveller December", "Magazine", "Travel", "en", "English", "2026-12-01", "Free Of Charge"},
		{"harbour-16", "Daily Harbour 16 December", "Newspapers", "Business & Finance", "en", "English", "2026-12-16", "Free Of Charge"},
		{"nippon-14", "Nippon Weekly 14 December", "Newspapers", "Travel", "ja", "\u65e5\u672c\u8a9e", "2026-12-14", "Subscribers"},
	};

	static synchronized void start() throws Exception {
		if (content != null) {
			return;
		}
		ws = CIWSJobsTest.startServer();
		File folder = Files.createTempDirectory("epub-content").toFile();
		Properties catalog = new Properties();
		catalog.setProperty("name", "Inflight newsstand");
		catalog.setProperty("language", "en");
		store(catalog, new File(folder, "catalogs/inflight/catalog.properties"));
		for (String[] p : ITEMS) {
			Properties item = new Properties();
			item.setProperty("title", p[1]);
			item.setProperty("type", "PressItem");
			item.setProperty("domain", p[2]);
			item.setProperty("provider", p[3]);
			item.setProperty("language", p[4]);
			item.setProperty("language_name", p[5]);
			item.setProperty("published", p[6]);
			item.setProperty("limitation", p[7]);
			item.setProperty("content", p[1]);
			item.setProperty("description", p[1]);
			store(item, new File(folder, "catalogs/inflight/items/" + p[0] + "/item.properties"));
		}
		content = new ContentServer(folder);
		content.start(0);
		System.setProperty("ci.epub.server", content.getBaseUrl());
	}

	private static void store(Properties properties, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			properties.store(out, null);
		}
	}

	/** Runs the main looper (where the SDK and the web services deliver) until the condition holds. */
	static void waitUntil(String what, BooleanSupplier condition) {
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

	/** Texts of every shown TextView under the view. */
	static List<String> texts(View view) {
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
