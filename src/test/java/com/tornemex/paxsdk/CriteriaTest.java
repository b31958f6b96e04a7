package com.tornemex.paxsdk;

import com.tornemex.paxsdk.criteria.APXAndCriteria;
import com.tornemex.paxsdk.criteria.APXCriteria;
import com.tornemex.paxsdk.criteria.APXItemGroupCriteria;
import com.tornemex.paxsdk.criteria.APXLanguageCriteria;
import com.tornemex.paxsdk.criteria.APXOrCriteria;
import com.tornemex.paxsdk.criteria.APXPublishedDateAfterCriteria;
import com.tornemex.paxsdk.criteria.APXReadCriteria;
import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CriteriaTest {

	@Before
	public void setUp() throws Exception {
		ContentServerRule.setUp();
		ContentServerRule.refresh();
	}

	@Test
	public void criteriaSelectTheMatchingItems() {
		assertEquals(titles("Island Weekly 14 December 2026"), select(new APXLanguageCriteria("zh")));
		APXCriteria newspapers = new APXItemGroupCriteria(group("Domain", "Newspapers"));
		assertEquals(titles("Daily Harbour 16 December 2026"),
				select(new APXAndCriteria(Arrays.asList(newspapers, new APXLanguageCriteria("en")))));
		assertEquals(titles("Daily Harbour 16 December 2026", "Island Weekly 14 December 2026"),
				select(new APXOrCriteria(Arrays.asList(new APXLanguageCriteria("zh"), new APXItemGroupCriteria(group("Provider", "NewsPolitics"))))));
		// 2026-12-10T00:00:00Z: only the two newspapers are published after it.
		assertEquals(titles("Daily Harbour 16 December 2026", "Island Weekly 14 December 2026"),
				select(new APXPublishedDateAfterCriteria(1796860800000L)));
		assertEquals(titles(), select(new APXReadCriteria()));
	}

	private static APXItemGroup group(String category, String name) {
		for (APXItemGroup group : ContentServerRule.offMain(() -> APXManager.itemGroupsForCategorySync(category))) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		throw new AssertionError("no group " + category + "/" + name);
	}

	private static Set<String> select(APXCriteria criteria) {
		Set<String> titles = new TreeSet<>();
		for (APXItem item : ContentServerRule.offMain(() -> APXManager.itemsWithCriteria(criteria))) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	private static Set<String> titles(String... titles) {
		return new TreeSet<>(Arrays.asList(titles));
	}
}
