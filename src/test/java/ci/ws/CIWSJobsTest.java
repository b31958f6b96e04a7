package ci.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.walletobjects.Walletobjects;
import com.google.api.services.walletobjects.model.FlightClass;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.ws.GoogleApi.GooglePayApi;
import ci.ws.Models.CIInquiryNotificationsCountModel;
import ci.ws.Models.CIUpdateDeleteNotificationsModel;
import ci.ws.Models.entities.CIInquiryNotificationsCountResp;
import ci.ws.Presenter.CIInquiryNotificationsCountPresenter;
import ci.ws.Presenter.CIUpdateDeleteNotificationsPresenter;
import ci.ws.Models.CICreateGPSGroupModel;
import ci.ws.Models.CIInquiryGPSGroupListModel;
import ci.ws.Models.entities.CIAllocateSeatReq;
import ci.ws.Models.entities.CIAllocateSeatResp;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CICreateGPSGroupReq;
import ci.ws.Models.entities.CICreateGPSGroupResp;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIInquiryGPSGroupListReq;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripbyPNRReq;
import ci.ws.Presenter.CICreateGPSGroupPresenter;
import ci.ws.Presenter.CIFindMyBookingPresenter;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.CIInquiryFlightStationPresenter;
import ci.ws.Presenter.CIInquiryGPSGroupListPresenter;
import ci.ws.Presenter.CIInquiryPresenter;
import ci.ws.Presenter.CILoginWSPresenter;
import ci.ws.Presenter.CISignUpWSPresenter;
import ci.ws.Presenter.Listener.CIInquiryListener;
import ci.ws.Presenter.Listener.CISignUpWSListener;
import ci.ws.Models.entities.CISignUpReq;
import ci.ws.Models.entities.CISignUpResp;
import ci.ws.Presenter.CISelectSeatPresenter;
import ci.ws.Presenter.CIVIPLoungePresenter;
import ci.ws.Presenter.Listener.CIFindMyBookingListener;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.Presenter.Listener.CILoginWSListener;
import ci.ws.Presenter.Listener.CISelectSeatListener;
import ci.ws.Presenter.Listener.CIVIPLoungeListener;
import ci.ws.cores.CIWSShareManager;
import ci.ws.define.CIWSResultCode;
import stubs.wsserver.WSStandInServer;

/**
 * One job per web-service family, each through its presenter, model and the HTTPS transport to
 * the stand-in server. The JDK's TLS is used on both ends (the in-process server cannot run beside
 * the Conscrypt provider).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIWSJobsTest
{
	private static WSStandInServer s_server;

	@BeforeClass
	public static void start() throws Exception
	{
		s_server = startServer();
	}

	@AfterClass
	public static void stop()
	{
		stopServer(s_server);
	}

	/** Stops the stand-in and takes its settings away again. */
	public static void stopServer(WSStandInServer server)
	{
		server.stop();
		for (String key : new String[]{"ci.ws.host", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
				"javax.net.ssl.trustStoreType", "https.proxyHost", "https.proxyPort"})
		{
			System.clearProperty(key);
		}
	}

	public static WSStandInServer startServer() throws Exception
	{
		WSStandInServer server = WSStandInServer.start(0);
		System.setProperty("ci.ws.host", server.getHost());
		System.setProperty("javax.net.ssl.trustStore", WSStandInServer.exportTrustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", WSStandInServer.STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getProxyPort()));
		return server;
	}

	/** Listener of any interface that records each result call (progress calls are ignored). */
	public static class Recorder implements InvocationHandler
	{
		private final List<Object[]> m_calls = new CopyOnWriteArrayList<Object[]>();

		@SuppressWarnings("unchecked")
		public <T> T as(Class<T> type)
		{
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return "equals".equals(method.getName()) ? proxy == args[0] : ("hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "Recorder");
			}
			if (!method.getName().endsWith("Progress"))
			{
				Object[] call = new Object[1 + (null == args ? 0 : args.length)];
				call[0] = method.getName();
				if (null != args)
				{
					System.arraycopy(args, 0, call, 1, args.length);
				}
				m_calls.add(call);
			}
			return null;
		}

		/** Runs the UI thread until the next result arrives; returns {method name, args...}. */
		public Object[] next() throws InterruptedException
		{
			long end = System.currentTimeMillis() + 20000;
			while (m_calls.isEmpty() && System.currentTimeMillis() < end)
			{
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertNotNull("no result arrived", m_calls.isEmpty() ? null : m_calls.get(0));
			return m_calls.remove(0);
		}

		public static String describe(Object[] call)
		{
			return Arrays.toString(call);
		}
	}

	@Test
	public void loginChecksStoredMemberThenOTPAndKeepsToken() throws Exception
	{
		Recorder rec = new Recorder();
		CILoginWSPresenter presenter = CILoginWSPresenter.getInstance(rec.as(CILoginWSListener.class));
		CILoginReq req = new CILoginReq();
		req.user_id = "AA1234567";
		req.password = Encryption.getInstance().MD5("wrong");
		presenter.InquiryOTPContentFromWS(req);
		Object[] call = rec.next();
		assertEquals("onInquiryOTPContentError", call[0]);
		assertEquals(CIWSResultCode.LOGIN_FAILED, call[1]);

		req.password = Encryption.getInstance().MD5("Passw0rd!");
		presenter.InquiryOTPContentFromWS(req);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onInquiryOTPContentSuccess", call[0]);
		String strEmail = ((CILoginResp) call[3]).email;
		assertEquals("mei.lin@example.com", strEmail);

		presenter.InquiryLoginOTPFromWS("email", strEmail);
		call = rec.next();
		assertEquals("onInquiryLoginOTPSuccess", call[0]);
		req.verify_content = strEmail;
		req.otp_code = "000000".equals(call[3]) ? "111111" : "000000";
		presenter.LoginFromWS(req);
		call = rec.next();
		assertEquals("onLoginError", call[0]);
		assertEquals(CIWSResultCode.VERIFY_FAILED, call[1]);

		presenter.InquiryLoginOTPFromWS("email", strEmail);
		req.otp_code = (String) rec.next()[3];
		presenter.LoginFromWS(req);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onLoginSuccess", call[0]);
		String strToken = ((CILoginResp) call[3]).member_token;
		assertFalse(strToken.isEmpty());
		assertEquals(strToken, CIWSShareManager.getAPI().getLoginToken());
	}

	@Test
	public void notificationsNeedTheLoginTokenAndMarkingReadChangesTheCount() throws Exception
	{
		Recorder rec = new Recorder();
		CIApplication.getLoginInfo().SetUserMemberCardNo("AA1234567");
		CIWSShareManager.getAPI().setLoginToken("expired");
		CIInquiryNotificationsCountPresenter.getInstance(rec.as(CIInquiryNotificationsCountModel.CallBack.class)).InquiryNotificationsCountWS();
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onError", call[0]);
		assertEquals(CIWSResultCode.TOKEN_INVALID, call[1]);

		loginChecksStoredMemberThenOTPAndKeepsToken();
		CIInquiryNotificationsCountPresenter.getInstance(rec.as(CIInquiryNotificationsCountModel.CallBack.class)).InquiryNotificationsCountWS();
		call = rec.next();
		assertEquals(Recorder.describe(call), "onSuccess", call[0]);
		assertEquals(2, ((CIInquiryNotificationsCountResp) call[3]).rt_data.unreadCount.intValue());

		ArrayList<String> ids = new ArrayList<String>();
		ids.add("M001");
		CIUpdateDeleteNotificationsPresenter.getInstance(rec.as(CIUpdateDeleteNotificationsModel.CallBack.class))
				.UpdateDeleteNotificationsWS(ids, CIUpdateDeleteNotificationsModel.UpdateType.update);
		assertEquals("onSuccess", rec.next()[0]);
		CIInquiryNotificationsCountPresenter.getInstance(rec.as(CIInquiryNotificationsCountModel.CallBack.class)).InquiryNotificationsCountWS();
		CIInquiryNotificationsCountResp.RtDataBean count = ((CIInquiryNotificationsCountResp) rec.next()[3]).rt_data;
		assertEquals(1, count.unreadCount.intValue());
		assertEquals(1, count.readCount.intValue());
	}

	@Test
	public void walletClassCheckAsksTheWalletService() throws Exception
	{
		final BlockingQueue<Boolean> found = new ArrayBlockingQueue<Boolean>(2);
		GooglePayApi api = new GooglePayApi(RuntimeEnvironment.getApplication());
		GooglePayApi.OnCheckExistListener listener = new GooglePayApi.OnCheckExistListener()
		{
			@Override
			public void onCheckCompleted(boolean bExist)
			{
				found.add(bExist);
			}
		};
		api.checkExist("stand-in.flight.0100", listener);
		assertEquals(Boolean.FALSE, pollOnUiThread(found));

		FlightClass flightClass = new FlightClass().setId("stand-in.flight.0100").setIssuerName("Stand-in Air");
		new Walletobjects.Builder(new NetHttpTransport(), new GsonFactory(), null).build().flightclass().insert(flightClass).execute();
		api.checkExist("stand-in.flight.0100", listener);
		assertEquals(Boolean.TRUE, pollOnUiThread(found));
	}

	private static Boolean pollOnUiThread(BlockingQueue<Boolean> queue) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (queue.isEmpty() && System.currentTimeMillis() < end)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return queue.poll();
	}

	@Test
	public void signUpNeedsTheSentCodeAndTheNewMemberCanLogIn() throws Exception
	{
		Recorder rec = new Recorder();
		CISignUpWSPresenter presenter = CISignUpWSPresenter.getInstance(rec.as(CISignUpWSListener.class));
		presenter.InquirySignUpOTPFromWS("email", "new.member@example.com");
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onSignUpOTPSuccess", call[0]);
		CISignUpReq req = new CISignUpReq();
		req.first_name = "Ann";
		req.last_name = "Wu";
		req.email = "new.member@example.com";
		req.password = Encryption.getInstance().MD5("Welcome#1");
		req.verify_content = req.email;
		req.otp_code = (String) call[3];
		presenter.SignUpFromWS(req);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onSignUpSuccess", call[0]);
		String strCard = ((CISignUpResp) call[3]).card_no;

		presenter.SignUpFromWS(req);
		assertEquals(CIWSResultCode.MEMBER_EXISTS, rec.next()[1]);

		CILoginReq login = new CILoginReq();
		login.user_id = strCard;
		login.password = req.password;
		CILoginWSPresenter.getInstance(rec.as(CILoginWSListener.class)).InquiryOTPContentFromWS(login);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onInquiryOTPContentSuccess", call[0]);
		assertEquals("ANN", ((CILoginResp) call[3]).first_name);
	}

	@Test
	public void passwordResetNeedsTheSentCodeAndReplacesThePassword() throws Exception
	{
		Recorder rec = new Recorder();
		CIInquiryPresenter presenter = CIInquiryPresenter.getInstance(rec.as(CIInquiryListener.class));
		presenter.SendPasswordTokenFromWS("BB7654321", "KAI", "CHEN", "1990-11-02", "reset");
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onSendPasswordTokenSuccess", call[0]);
		String strCode = (String) call[3];
		String strTime = (String) call[4];
		String strNew = Encryption.getInstance().MD5("Changed#3");
		presenter.ResetPasswordFromWS("BB7654321", strTime, "x" + strCode, strNew);
		assertEquals(CIWSResultCode.VERIFY_FAILED, rec.next()[1]);
		presenter.ResetPasswordFromWS("BB7654321", strTime, strCode, strNew);
		assertEquals("onResetPasswordSuccess", rec.next()[0]);

		CILoginReq login = new CILoginReq();
		login.user_id = "BB7654321";
		login.password = Encryption.getInstance().MD5("Secret#22");
		CILoginWSPresenter.getInstance(rec.as(CILoginWSListener.class)).InquiryOTPContentFromWS(login);
		assertEquals(CIWSResultCode.LOGIN_FAILED, rec.next()[1]);
		login.password = strNew;
		CILoginWSPresenter.getInstance(rec.as(CILoginWSListener.class)).InquiryOTPContentFromWS(login);
		assertEquals("onInquiryOTPContentSuccess", rec.next()[0]);
	}

	@Test
	public void tripInquiryByBookingNeedsAPassengerName() throws Exception
	{
		Recorder rec = new Recorder();
		CITripbyPNRReq req = new CITripbyPNRReq();
		req.Pnr_id = "QX7P2L";
		req.First_Name = "MEI";
		req.Last_Name = "LIN";
		CIFindMyBookingPresenter.getInstance(rec.as(CIFindMyBookingListener.class)).InquiryTripByPNRFromWS(req);
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onInquiryTripsSuccess", call[0]);
		CITripListResp trip = (CITripListResp) call[3];
		assertEquals("QX7P2L", trip.PNR_Id);
		assertEquals(2, trip.Itinerary_Info.size());
		assertEquals("NRT", trip.Itinerary_Info.get(0).Arrival_Station);

		req.Last_Name = "WANG";
		CIFindMyBookingPresenter.getInstance(rec.as(CIFindMyBookingListener.class)).InquiryTripByPNRFromWS(req);
		call = rec.next();
		assertEquals("onInquiryTripsError", call[0]);
		assertEquals(CIWSResultCode.NO_DATA, call[1]);
	}

	@Test
	public void seatAllocationChangesTheNextBoardingPassInquiry() throws Exception
	{
		Recorder rec = new Recorder();
		CIAllocateSeatReq req = new CIAllocateSeatReq();
		req.PNR_Id = "ZK4M9T";
		req.Flight_Number = "0006";
		req.Departure_Date = "2027-02-03";
		CISeatPaymentReq.Pax_Info pax1 = new CISeatPaymentReq.Pax_Info();
		pax1.Pax_Number = "1";
		pax1.Seat_Number = "41C";
		req.pax_info.add(pax1);
		CISelectSeatPresenter.getInstance(rec.as(CISelectSeatListener.class)).AllocateSeat(req);
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onAllocateSeatSuccess", call[0]);
		assertEquals("41C", ((CIAllocateSeatResp) call[3]).get(0).Seat_Number);

		// The second passenger cannot take the same seat.
		pax1.Pax_Number = "2";
		CISelectSeatPresenter.getInstance(rec.as(CISelectSeatListener.class)).AllocateSeat(req);
		call = rec.next();
		assertEquals("onAllocateSeatSuccess", call[0]);
		assertEquals("", ((CIAllocateSeatResp) call[3]).get(0).Seat_Number);
		assertTrue(((CIAllocateSeatResp) call[3]).get(0).seat_message.contains("taken"));

		ArrayList<String> pnrs = new ArrayList<String>();
		pnrs.add("ZK4M9T");
		CIInquiryBoardPassPresenter.getInstance(rec.as(CIInquiryBoardPassListener.class)).InquiryBoardPassFromWSByPNRListAndCardNo("", "KAI", "CHEN", pnrs);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onSuccess", call[0]);
		CIBoardPassResp resp = (CIBoardPassResp) call[3];
		CIBoardPassResp_PaxInfo kai = resp.Pnr_Info.get(0).Itinerary.get(0).Pax_Info.get(0);
		assertEquals("41C", kai.Seat_Number);
		assertEquals("N", kai.Is_Display_Boarding_Pass);
	}

	@Test
	public void groupCreatedIsFoundByTheNextListCall() throws Exception
	{
		Recorder rec = new Recorder();
		CICreateGPSGroupReq create = new CICreateGPSGroupReq();
		create.card_no = "BB7654321";
		create.device_id = "dev-1";
		create.nickname = "Kai";
		create.groupName = "Family to LA";
		create.pnr_id = "ZK4M9T";
		create.departure_station = "TPE";
		create.arrival_station = "LAX";
		CICreateGPSGroupPresenter.getInstance(rec.as(CICreateGPSGroupModel.InquiryCallback.class)).CreateGPSGroupFromWS(create);
		Object[] call = rec.next();
		assertEquals(Recorder.describe(call), "onSuccess", call[0]);
		String strGroup = ((CICreateGPSGroupResp) call[3]).group_id;
		assertNotNull(strGroup);

		CIInquiryGPSGroupListReq list = new CIInquiryGPSGroupListReq();
		list.card_no = "BB7654321";
		list.device_id = "dev-1";
		CIInquiryGPSGroupListPresenter.getInstance(rec.as(CIInquiryGPSGroupListModel.InquiryCallback.class)).InquiryGPSGroupListFromWS(list);
		call = rec.next();
		assertEquals(Recorder.describe(call), "onSuccess", call[0]);
		CIInquiryGPSGroupListResp.Groups group = ((CIInquiryGPSGroupListResp) call[3]).groups.get(0);
		assertEquals(strGroup, group.group_id);
		assertTrue(group.IsLeader);
		assertEquals("Family to LA", group.trip_name);
	}

	@Test
	public void loungeDownloadFillsTheTableTheScreensRead() throws Exception
	{
		Recorder rec = new Recorder();
		CIVIPLoungePresenter presenter = CIVIPLoungePresenter.getInstance(rec.as(CIVIPLoungeListener.class));
		presenter.InquiryVIPLoungeListFromWS();
		assertEquals("onDownloadSuccess", rec.next()[0]);
		assertEquals(3, presenter.fetchData().size());
		assertEquals("Japan", presenter.findRegionData().get("JP"));
	}

	@Test
	public void stationDownloadAnswersTheAirportPickers() throws Exception
	{
		Recorder rec = new Recorder();
		CIInquiryFlightStationPresenter presenter = CIInquiryFlightStationPresenter.getInstance(
				rec.as(CIInquiryFlightStationPresenter.CallBack.class), CIInquiryFlightStationPresenter.ESource.BookTicket);
		presenter.InquiryFlightStationFromWS();
		assertEquals("onStationDownloadSuccess", rec.next()[0]);

		assertEquals("Tokyo", presenter.getStationInfoByIATA("NRT").city);
		assertEquals(3, presenter.getDepatureStationList().size());
		ArrayList<String> arrivals = new ArrayList<String>();
		for (CIFlightStationEntity station : presenter.getArrivalSrtationListByDeparture("TPE"))
		{
			arrivals.add(station.IATA);
		}
		assertEquals(4, arrivals.size());
		assertTrue(arrivals.contains("LAX"));
		assertEquals(1, presenter.getArrivalSrtationListByDeparture("TPE", "Tok").size());
		assertNull(presenter.getArrivalSrtationListByDeparture("KHH"));
	}
}
