package com.tornemex.paxsdk;

import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.tornemex.paxsdk.internal.repository.PaxDatabase;
import com.tornemex.paxsdk.model.APXItemGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.contentserver.ContentLibrary;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CatalogRefreshTest {

	@Before
	public void setUp() throws Exception {
		ContentServerRule.setUp();
	}

	@Test
	public void refreshFillsRoomDatabaseFromServer() throws Exception {
		ContentServerRule.refresh();
		PaxDatabase database = PaxDatabase.Companion.getDatabase(ApplicationProvider.getApplicationContext(), false);
		List<ContentLibrary.Publication> publications = ContentServerRule.server.getLibrary().publications("inflight");
		Set<String> groups = new HashSet<>();
		Set<String> providers = new HashSet<>();
		int links = 0;
		for (ContentLibrary.Publication publication : publications) {
			for (String[] group : ContentLibrary.groupsOf(publication)) {
				groups.add(group[0] + "/" + group[1]);
				links++;
			}
			providers.add(publication.get("provider"));
		}
		assertEquals(1, count(database, "apx_catalog"));
		assertEquals(publications.size(), count(database, "apx_item"));
		assertEquals(publications.size(), count(database, "apx_media"));
		assertEquals(publications.size(), count(database, "apx_visual"));
		assertEquals(groups.size(), count(database, "apx_item_group"));
		assertEquals(links, count(database, "apx_item_itemgroup"));
		List<APXItemGroup> providerGroups = ContentServerRule.offMain(() -> APXManager.itemGroupsForCategorySync("Provider"));
		assertEquals(providers.size(), providerGroups.size());
	}

	private static int count(PaxDatabase database, String table) {
		try (Cursor cursor = database.query("select count(*) from " + table, null)) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}
}
