/*
 * Checks two rules of the e-periodical manager with no screen in between. One is who a stored
 * booking is returned to: it needs every name part, and it belongs to whoever was signed in when
 * it was saved. The other is how class names are put in the manager's fixed order. Both tests take
 * the manager's single instance from the application context.
 */
package ci.function.ElectronicPublication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ci.function.Core.CIApplication;

/** The rules the e-periodical screens rest on that no screen test reaches: the stored booking and the class order. */
@RunWith(RobolectricTestRunner.class)
public class CIEPeriodicalManagerTest {

	private final Context m_context = ApplicationProvider.getApplicationContext();

	@Test
	public void storedBookingBelongsToTheGuestOrTheMemberWhoSavedIt() {
		CIEPeriodicalManager manager = CIEPeriodicalManager.getInstance(m_context);
		// The guest state is set first, because whether the saved booking comes back depends on
		// who is signed in when it is read.
		CIApplication.getLoginInfo().SetLoginStatus(false);
		CIEPeriodicalManager.EPeriodicalSpfPNRInfo info = new CIEPeriodicalManager.EPeriodicalSpfPNRInfo();
		info.strPNRId = "QX7P2L";
		info.strFirstName = "MEI";
		info.strLastName = "";
		manager.setEPeriodicalSpfPNR(info);
		assertNull("a booking without every name part is not used", manager.getEPeriodicalSpfPNR());
		info.strLastName = "LIN";
		manager.setEPeriodicalSpfPNR(info);
		assertEquals("QX7P2L", manager.getEPeriodicalSpfPNR().strPNRId);

		CIApplication.getLoginInfo().SetLoginStatus(true);
		CIApplication.getLoginInfo().SetLoginType("DynastyFlyer");
		CIApplication.getLoginInfo().SetUserMemberCardNo("AA1234567");
		// The booking saved by the guest is not returned once a member is signed in, although
		// nothing new was saved in between.
		assertNull(manager.getEPeriodicalSpfPNR());
	}

	@Test
	public void classesFollowTheFixedOrderAndUnknownOnesAreDropped() {
		CIEPeriodicalManager manager = CIEPeriodicalManager.getInstance(m_context);
		// Input order Travel, Crosswords, Food & Wine, Business & Finance comes back as Business &
		// Finance, Travel, Food & Wine: the fixed order wins and Crosswords, outside it, is
		// dropped.
		ArrayList<String> ordered = manager.changeClassItemGroupSeq(new ArrayList<>(Arrays.asList("Travel", "Crosswords", "Food & Wine", "Business & Finance")));
		assertEquals(Arrays.asList("Business & Finance", "Travel", "Food & Wine"), ordered);
		// A name outside the fixed list still looks itself up unchanged, so only the ordering step
		// drops it.
		assertEquals("Crosswords", manager.getStringByKeyWord("Crosswords"));
	}
}
