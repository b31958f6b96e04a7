package ci.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ci.ws.Models.CIWSRequestModel;
import ci.ws.define.CIWSResultCode;
import stubs.wsserver.WSStandInServer;

/**
 * The base model's sorting of replies: rt_code "000" to success, any other rt_code, an HTTP error
 * status, an unreadable reply and a failed connection to the error path with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIWSBaseModelTest
{
	private static WSStandInServer s_server;

	@BeforeClass
	public static void start() throws Exception
	{
		s_server = ci.function.ScraTestSupport.startServer();
	}

	@AfterClass
	public static void stop()
	{
		s_server.stop();
	}

	/** Posts {"card_no": card} to the API and returns {"ok"|"error", code, message or data}. */
	private static String[] call(String strApi, String strCardNo) throws InterruptedException
	{
		final BlockingQueue<String[]> result = new ArrayBlockingQueue<String[]>(1);
		new CIWSRequestModel(strApi, new CIWSRequestModel.CallBack()
		{
			@Override
			public void onSuccess(String rt_code, String rt_msg, String strData)
			{
				result.add(new String[]{"ok", rt_code, strData});
			}

			@Override
			public void onError(String rt_code, String rt_msg)
			{
				result.add(new String[]{"error", rt_code, rt_msg});
			}
		}).send(null, "card_no", strCardNo, "language", "en-US");
		String[] r = result.poll(20, TimeUnit.SECONDS);
		assertTrue("no answer", null != r);
		return r;
	}

	@Test
	public void successCodeGivesTheReplyData() throws Exception
	{
		String[] r = call("/CIAPP/api/InquiryMileStatement", "AA1234567");
		assertEquals("ok", r[0]);
		assertEquals(CIWSResultCode.SUCCESS, r[1]);
		assertTrue(r[2].contains("52340"));
	}

	@Test
	public void otherCodesErrorsAndFailuresGoToTheErrorPath() throws Exception
	{
		String[] r = call("/CIAPP/api/InquiryMileStatement", "ZZ0000000");
		assertEquals("error", r[0]);
		assertEquals(CIWSResultCode.NO_DATA, r[1]);
		assertEquals("No member has this card number.", r[2]);

		r = call("/CIAPP/api/NoSuchService", "AA1234567");
		assertEquals(CIWSResultCode.HTTP_STATE_ERROR, r[1]);

		// A page answers HTML, which is no service reply.
		r = call("/CIAPP/ExtraServices/RefundBag", "AA1234567");
		assertEquals(CIWSResultCode.RESPONSE_CAN_NOT_PARSE, r[1]);

		String strHost = System.getProperty("ci.ws.host");
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		System.setProperty("ci.ws.host", "127.0.0.1:" + closedPort);
		try
		{
			r = call("/CIAPP/api/InquiryMileStatement", "AA1234567");
			assertEquals(CIWSResultCode.CONNECTION_ERROR, r[1]);
		}
		finally
		{
			System.setProperty("ci.ws.host", strHost);
		}
	}
}
