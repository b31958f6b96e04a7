package ci.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ci.function.Core.CIApplication;
import ci.function.AppTestSupport;
import ci.ws.GoogleApi.GooglePayApi;
import ci.ws.Models.CIInquiryNotificationsCountModel;
import ci.ws.Presenter.CIInquiryNotificationsCountPresenter;
import ci.ws.cores.CIWSShareManager;
import ci.ws.define.CIWSResultCode;

import com.google.api.services.walletobjects.model.FlightClass;
import com.google.api.services.walletobjects.model.FlightObject;

/**
 * The service refusals that no screen test reaches, through the presenter, model and the HTTPS
 * transport to the stand-in server: each arrives at the listener's error path with its code.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CIWSJobsTest
{
	@ClassRule
	public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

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
			long end = System.currentTimeMillis() + 120000;
			while (m_calls.isEmpty() && System.currentTimeMillis() < end)
			{
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertNotNull("no result arrived", m_calls.isEmpty() ? null : m_calls.get(0));
			return m_calls.remove(0);
		}
	}

	@Test
	public void expiredTokenReachesTheErrorCallback() throws Exception
	{
		Recorder rec = new Recorder();
		CIApplication.getLoginInfo().SetUserMemberCardNo("AA1234567");
		CIWSShareManager.getAPI().setLoginToken("expired");
		CIInquiryNotificationsCountPresenter.getInstance(rec.as(CIInquiryNotificationsCountModel.CallBack.class)).InquiryNotificationsCountWS();
		Object[] call = rec.next();
		assertEquals(Arrays.toString(call), "onError", call[0]);
		assertEquals(CIWSResultCode.TOKEN_INVALID, call[1]);
	}

	/** A pass the wallet service does not hold: its update is refused, so no save link is handed out. */
	@Test
	public void refusedWalletPassUpdateReachesTheErrorCallback() throws Exception
	{
		Recorder rec = new Recorder();
		GooglePayApi api = new GooglePayApi(RuntimeEnvironment.getApplication());
		api.setIatDate("2027/01/15 10:00:00");
		api.setListener(rec.as(GooglePayApi.GooglePayListener.class));
		FlightClass flightClass = new FlightClass().setId("stand-in.flight.0999.2027-01-15");
		api.doJwtSaveAndUpdate(flightClass, new FlightObject().setId(flightClass.getId() + ".QX7P2L.1"));
		Object[] call = rec.next();
		assertEquals(Arrays.toString(call), "onError", call[0]);
		assertEquals(CIWSResultCode.HTTP_STATE_ERROR, call[1]);
	}
}
