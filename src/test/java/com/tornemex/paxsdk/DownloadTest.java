package com.tornemex.paxsdk;

import com.tornemex.paxsdk.model.APXItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		ContentServerRule.setUp();
		ContentServerRule.refresh();
	}

	@Test
	public void downloadWritesPublicationFilesAndDeleteResetsState() throws Exception {
		APXItem item = ContentServerRule.notDownloaded("Daily Harbour 16 December 2026");
		AtomicReference<Object> end = new AtomicReference<>();
		APXManager.download(item, ContentServerRule.listener(end));
		assertEquals(APXDownloadListener.CompletionType.Complete, ContentServerRule.await(end));

		// The zip is fetched with the media's key and unpacked to dataFolder/item/media.
		File itemFolder = new File(ContentServerRule.dataFolderOfSdk(), item.getUuid());
		File pdf = find(itemFolder, "content.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		assertTrue(find(itemFolder, "issue.epub").isFile());
		assertEquals(APXItem.APXDownloadState.Downloaded, ContentServerRule.state(item));
		List<APXItem> downloaded = ContentServerRule.offMain(APXManager::allDownloadedItemsForMainCategorySync);
		assertEquals(1, downloaded.size());
		assertEquals(item.getUuid(), downloaded.get(0).getUuid());

		AtomicReference<Object> deleted = new AtomicReference<>();
		APXManager.deleteItem(item, deleted::set);
		assertEquals(Boolean.TRUE, ContentServerRule.await(deleted));
		assertFalse(pdf.exists());
		assertEquals(APXItem.APXDownloadState.NotDownloaded, ContentServerRule.state(item));
		assertTrue(ContentServerRule.offMain(APXManager::allDownloadedItemsForMainCategorySync).isEmpty());
	}

	private static File find(File folder, String name) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().equals(name)) {
					return file;
				}
				File inner = file.isDirectory() ? find(file, name) : null;
				if (inner != null) {
					return inner;
				}
			}
		}
		throw new AssertionError(name + " not found under " + folder);
	}
}
