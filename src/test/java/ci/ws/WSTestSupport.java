package ci.ws;

import static org.junit.Assert.assertNotNull;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.wsserver.WSStandInServer;

/**
 * Starts the web-service stand-in and points the app at it through its settings; records the
 * results a presenter delivers to its listener.
 */
public final class WSTestSupport
{
	private WSTestSupport()
	{
	}

	public static WSStandInServer startServer() throws Exception
	{
		WSStandInServer server = WSStandInServer.start(0);
		System.setProperty("ci.ws.host", server.getHost());
		System.setProperty("javax.net.ssl.trustStore", WSStandInServer.exportTrustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", WSStandInServer.STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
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
}
