package com.tornemex.paxsdk;

import android.app.Application;

import com.tornemex.paxsdk.criteria.APXNotDownloadedCriteria;
import com.tornemex.paxsdk.internal.repository.PaxDatabase;
import com.tornemex.paxsdk.model.APXItem;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts the stand-in content server once, sets the SDK up against it (127.0.0.1) and logs in with
 * an external token, as the app does before its e-periodical screens.
 */
final class ContentServerRule {

	private static boolean ready;

	static synchronized void setUp() throws Exception {
		if (ready) {
			return;
		}
		ContentServer server = new ContentServer(Files.createTempDirectory("contentserver").toFile());
		server.start(0);
		Application application = ApplicationProvider.getApplicationContext();
		// The SDK's Room database is a static singleton: earlier test classes in this JVM (the app's
		// e-periodical screens) may have filled it from their own server. Start from an empty one.
		offMain(() -> {
			PaxDatabase.Companion.getDatabase(application, false).clearAllTables();
			return null;
		});
		APXSetupParameter parameter = new APXSetupParameter(application, "test-app",
				Collections.singletonList(new APXServer(new URL(server.getBaseUrl()))));
		APXManager.setupAPXManager(parameter);
		AtomicReference<Object> login = new AtomicReference<>();
		APXManager.login("external-token-1", callback(login));
		assertEquals(Boolean.TRUE, await(login));
		ready = true;
	}

	static APXItem notDownloaded(String title) {
		for (APXItem item : offMain(() -> APXManager.itemsWithCriteria(new APXNotDownloadedCriteria()))) {
			if (item.getTitle().equals(title)) {
				return item;
			}
		}
		throw new AssertionError("not listed as not downloaded: " + title);
	}

	static void refresh() {
		AtomicReference<Object> refreshed = new AtomicReference<>();
		APXManager.refreshCatalog(callback(refreshed));
		assertEquals(Boolean.TRUE, await(refreshed));
	}

	static APXCallbackListener<Boolean> callback(AtomicReference<Object> result) {
		return new APXCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean value) {
				result.set(value);
			}

			@Override
			public void onError(APXError error) {
				result.set(error.getCause() + " / " + error.getKind());
			}
		};
	}

	/** Runs the main looper (where the SDK delivers its callbacks) until the result is set. */
	static Object await(AtomicReference<Object> result) {
		waitUntil(() -> result.get() != null);
		return result.get();
	}

	/** Runs a synchronous SDK call off the main thread, as the screens do (Room refuses main-thread queries). */
	static <T> T offMain(java.util.concurrent.Callable<T> call) {
		java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
		new Thread(task).start();
		waitUntil(task::isDone);
		try {
			return task.get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			ShadowLooper.idleMainLooper();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
