package com.tornemex.paxsdk;

import android.graphics.Bitmap;

import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXVisual;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CoverTest {

	@Before
	public void setUp() throws Exception {
		ContentServerRule.setUp();
		ContentServerRule.refresh();
	}

	@Test
	public void coverIsFetchedFromServerAtItsStoredSize() {
		APXItem item = ContentServerRule.notDownloaded("Sky Traveller November 2026");
		AtomicReference<Object> cover = new AtomicReference<>();
		APXManager.fetchCoverForItem(item.getUuid(), new APXDownloadVisualListener() {
			@Override
			public void onDownloadVisualSuccess(Bitmap bitmap, APXVisual visual) {
				cover.set(bitmap.getWidth() + "x" + bitmap.getHeight());
			}

			@Override
			public void onDownloadVisualFailed(APXError error, APXVisual visual) {
				cover.set(error.getCause());
			}

			@Override
			public void onDownloadVisualStart(APXVisual visual) {
			}
		});
		assertEquals("120x160", ContentServerRule.await(cover));
	}
}
