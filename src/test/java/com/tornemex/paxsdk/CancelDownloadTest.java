package com.tornemex.paxsdk;

import com.tornemex.paxsdk.model.APXItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CancelDownloadTest {

	private static final String TITLE = "Sky Traveller Large Print December 2026";

	@Before
	public void setUp() throws Exception {
		ContentServerRule.setUp();
		// A publication large enough (random, so the zip stays large) to be cancelled mid-download.
		File folder = new File(ContentServerRule.dataFolder, "catalogs/inflight/items/sky-traveller-large-print");
		if (folder.mkdirs()) {
			Files.write(new File(folder, "item.properties").toPath(), ("title=" + TITLE + "\ntype=PressItem\ndomain=Magazine\n"
					+ "provider=Skyline Media\nlanguage=en\npublished=2026-12-02\n").getBytes(StandardCharsets.ISO_8859_1));
			try (OutputStream out = new FileOutputStream(new File(folder, "issue.pdf"))) {
				out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
				byte[] block = new byte[1 << 20];
				Random random = new Random(7);
				for (int i = 0; i < 24; i++) {
					random.nextBytes(block);
					out.write(block);
				}
			}
			Files.copy(new File(ContentServerRule.dataFolder, "catalogs/inflight/items/sky-traveller-2026-12/issue.epub").toPath(),
					new File(folder, "issue.epub").toPath());
		}
		ContentServerRule.refresh();
	}

	@Test
	public void cancelStopsDownloadAndLeavesItemNotDownloaded() {
		APXItem item = ContentServerRule.notDownloaded(TITLE);
		AtomicBoolean started = new AtomicBoolean();
		AtomicReference<Object> end = new AtomicReference<>();
		APXManager.download(item, new APXDownloadListener() {
			@Override
			public void onDownloadStart(APXItem item, String mediaCategory) {
				started.set(true);
				APXManager.cancelDownload(item);
			}

			@Override
			public void onDownloadEnd(APXItem item, String mediaCategory, CompletionType completionType, APXError error) {
				end.set(completionType);
			}
		});
		assertEquals(APXDownloadListener.CompletionType.Cancelled, ContentServerRule.await(end));
		assertEquals(APXItem.APXDownloadState.NotDownloaded, ContentServerRule.state(item));
		assertFalse(new File(ContentServerRule.dataFolderOfSdk(), item.getUuid()).exists());
	}
}
