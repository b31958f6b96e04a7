package ci.function.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import ci.ui.object.AppInfo;
import ci.ui.object.CILoginInfo;
import ci.ws.Models.entities.CIBaggageInfoNumEntity;
import ci.ws.Models.entities.CIBaggageInfoReq;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Models.entities.CIBaggageInfoResp_Pax;
import ci.ws.Models.entities.CITripListResp;

/** The language the web services get, the stored login, and the trip day tag. */
@RunWith(RobolectricTestRunner.class)
public class CoreInfoTest
{
	@Test
	@Config(qualifiers = "zh-rHK")
	public void hongKongChineseUsesTraditionalChinese()
	{
		CILanguageInfo info = CIApplication.getLanguageInfo();
		assertEquals("zh_TW", info.LoadLanguage());
		assertEquals("zh-TW", info.getWSLanguage());
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void unofferedLanguageFallsBackToEnglish()
	{
		assertEquals("en", CIApplication.getLanguageInfo().LoadLanguage());
		assertEquals("en-US", CIApplication.getLanguageInfo().getWSLanguage());
	}

	@Test
	public void memberLoginSurvivesARestart()
	{
		CILoginInfo login = CIApplication.getLoginInfo();
		login.SetUserMemberCardNo("CN1234567");
		login.SetLoginType(CILoginInfo.LOGIN_TYPE_DYNASTY_FLYER);
		login.SetLoginStatus(true);

		CILoginInfo reread = new CILoginInfo(RuntimeEnvironment.getApplication());
		assertTrue(reread.isDynastyFlyerMember());
		assertEquals("CN1234567", reread.GetUserMemberCardNo());
		assertEquals("", reread.GetVipCardType());
		reread.SetLoginStatus(false);
		assertFalse(CIApplication.getLoginInfo().isDynastyFlyerMember());
	}

	@Test
	public void arrivalDayTagCountsCalendarDays()
	{
		AppInfo info = AppInfo.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("+1", info.getShowTomorrowDay("2024-03-09 23:10", "2024-03-10 05:20"));
		assertEquals("", info.getShowTomorrowDay("2024-03-09 08:00", "2024-03-09 12:00"));
		assertEquals("-1", info.getShowTomorrowDay("2024-03-10 01:00", "2024-03-09 22:00"));
		assertEquals("", info.getShowTomorrowDay(null, "2024-03-09"));
	}

	@Test
	public void trackedBagsBecomeOneInquiryEachAndSurviveARestart()
	{
		CIBaggageInfoResp_Pax pax = new CIBaggageInfoResp_Pax();
		pax.First_Name = "MING";
		pax.Last_Name = "WANG";
		pax.Baggage_Number = new ArrayList<>();
		for (String strNo : new String[] {"0297123456", "0297123456", "", "0297654321"})
		{
			CIBaggageInfoNumEntity number = new CIBaggageInfoNumEntity();
			number.Baggage_BarcodeNumber = strNo;
			pax.Baggage_Number.add(number);
		}
		CIBaggageInfoResp_Pax noName = new CIBaggageInfoResp_Pax();
		noName.Baggage_Number = new ArrayList<>(pax.Baggage_Number);
		CIBaggageInfoResp info = new CIBaggageInfoResp();
		info.Pax = new ArrayList<>(Arrays.asList(pax, noName));
		CIApplication.getBaggageInfo().setBaggageList(new ArrayList<>(Arrays.asList(info)));

		CIBaggageInfo reread = new CIBaggageInfo(RuntimeEnvironment.getApplication());
		ArrayList<CIBaggageInfoReq> reqs = reread.checkBaggageInfo(reread.getBaggageList());
		assertEquals(2, reqs.size());
		assertEquals("0297123456", reqs.get(0).Baggage_Number);
		assertEquals("WANG", reqs.get(1).Last_Name);

		CITripListResp trip = new CITripListResp();
		trip.PNR_Id = "ABC123";
		assertEquals(Arrays.asList("ABC123"), reread.checkPNRforBaggage(new ArrayList<>(Arrays.asList(trip, trip, new CITripListResp()))));
	}
}
