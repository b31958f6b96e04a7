// Stand-in for the app's web-service server (the "/CIAPP/api/...", "/CIAPP_GPS/GPS/..." APIs the
// ci.ws models post to, plus the bank booking page, the seat card page and the baggage refund page the app opens):
// a small HTTPS server on this machine that keeps members, trips, seats, GPS groups,
// notifications and the reference lists from seed.json in memory and answers each call from them
// in the {"rt_code","rt_msg","rt_data"} form the models parse.
package stubs.wsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start: {@code mvn -q exec:java -Dexec.mainClass=stubs.wsserver.WSStandInServer [-Dexec.args=PORT]}
 * (default port 8443, proxy on PORT+1), then run the app with the settings it prints:
 * {@code -Dci.ws.host=127.0.0.1:PORT -Djavax.net.ssl.trustStore=<the printed trust store>
 * -Djavax.net.ssl.trustStorePassword=standin -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT+1}.
 * Tests call {@link #start(int)} and {@link #exportTrustStore()}.
 */
public class WSStandInServer
{
	public static final int DEFAULT_PORT = 8443;

	/** Password of the bundled key/trust store wsserver.p12. */
	public static final String STORE_PASSWORD = "standin";

	/** Result codes, as ci.ws.define.CIWSResultCode defines them. */
	static final String SUCCESS = "000";
	static final String PARAMETER_ERROR = "101";
	static final String LOGIN_FAILED = "201";
	static final String TOKEN_INVALID = "202";
	static final String VERIFY_FAILED = "203";
	static final String MEMBER_EXISTS = "204";
	static final String NO_DATA = "301";
	static final String CONFLICT = "302";
	static final String API_NOT_FOUND = "404";
	static final String SERVER_ERROR = "500";

	/** A refused call: its rt_code and rt_msg. */
	static class WSFault extends Exception
	{
		final String m_strCode;

		WSFault(String strCode, String strMsg)
		{
			super(strMsg);
			m_strCode = strCode;
		}
	}

	/** One API: request body in, rt_data out (or a WSFault). */
	interface Api
	{
		JsonElement call(JsonObject req) throws WSFault;
	}

	/** A page-type call (form or JSON in, HTML out). */
	interface Page
	{
		String call(String strBody) throws WSFault;
	}

	private final HttpsServer m_server;
	private final ExecutorService m_executor;
	final WSData m_data;
	private final Map<String, Api> m_apis = new LinkedHashMap<String, Api>();
	private final Map<String, Page> m_pages = new HashMap<String, Page>();
	private final WSGoogleWallet m_wallet = new WSGoogleWallet();
	private WSConnectProxy m_proxy = null;
	private HttpServer m_httpServer = null;

	private WSStandInServer(int port) throws Exception
	{
		m_data = new WSData(readResource("seed.json"));
		new WSMemberApis(this).register();
		new WSTripApis(this).register();
		new WSInfoApis(this).register();
		new WSGPSApis(this).register();
		new WSCheckInApis(this).register();
		new WSEWalletApis(this).register();

		m_server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.setHttpsConfigurator(new HttpsConfigurator(serverSSLContext()));
		m_server.createContext("/", this::handle);
		m_server.createContext(WSGoogleWallet.PATH, m_wallet::handle);
		m_server.createContext("/token", m_wallet::token);
		m_executor = Executors.newFixedThreadPool(4);
		m_server.setExecutor(m_executor);
	}

	/**
	 * Starts a server on 127.0.0.1 and its proxy for the outside hosts it serves; port 0 takes any
	 * free port (the proxy takes the next port, or any free one).
	 */
	public static WSStandInServer start(int port) throws Exception
	{
		WSStandInServer server = new WSStandInServer(port);
		server.m_server.start();
		int proxyPort = (0 == port) ? 0 : port + 1;
		server.m_proxy = new WSConnectProxy(proxyPort, server.getPort());
		return server;
	}

	public void stop()
	{
		m_proxy.stop();
		if (null != m_httpServer)
		{
			m_httpServer.stop(0);
		}
		m_server.stop(0);
		m_executor.shutdownNow();
	}

	/**
	 * Starts the plain-HTTP side on 127.0.0.1 (the e-shopping app id the app asks for with GET
	 * /eshopping/appid, at ui_eshopping_appid_url).
	 */
	public void startHttp(int port) throws IOException
	{
		m_httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_httpServer.createContext("/eshopping/appid", exchange -> {
			String strBody;
			synchronized (m_data)
			{
				strBody = m_data.object("eshopping").toString();
			}
			send(exchange, "GET".equals(exchange.getRequestMethod()) ? 200 : 405, "application/json; charset=utf-8", strBody);
		});
		m_httpServer.setExecutor(m_executor);
		m_httpServer.start();
	}

	/** The wallet service stand-in, where the web service creates the passes it names. */
	WSGoogleWallet wallet()
	{
		return m_wallet;
	}

	/** Port of the HTTPS proxy for the app's calls to outside hosts (https.proxyPort). */
	public int getProxyPort()
	{
		return m_proxy.getPort();
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	/** The value of the app's "ci.ws.host" setting for this server. */
	public String getHost()
	{
		return "127.0.0.1:" + getPort();
	}

	/** Marks a seat card-page token paid, as a card payment would; the stand-in takes none, so only tests call this. */
	public void markPaid(String strToken)
	{
		synchronized (m_data)
		{
			m_data.m_mapCardToken.get(strToken).addProperty("paid", true);
		}
	}

	/** The push registration (UpdateDevice) of a device, or null; for tests, as are the three below. */
	public JsonObject device(String strDeviceId)
	{
		synchronized (m_data)
		{
			return m_data.m_mapDevice.get(strDeviceId);
		}
	}

	/** The last position a caller (card number or device id) sent, or null. */
	public JsonObject position(String strId)
	{
		synchronized (m_data)
		{
			return m_data.m_mapPosition.get(strId);
		}
	}

	/** The code a captcha picture shows. */
	public String captchaCode(String strGuid)
	{
		synchronized (m_data)
		{
			return m_data.m_mapCaptcha.get(strGuid);
		}
	}

	/** A passenger of a booking, with what check-in kept (APIS and so on), or null. */
	public JsonObject passenger(String strPnr, String strFirst, String strLast)
	{
		synchronized (m_data)
		{
			return m_data.findPax(m_data.findTrip(strPnr), strFirst, strLast);
		}
	}

	/** The API names served, in registration order. */
	public Set<String> getApiNames()
	{
		Set<String> names = new LinkedHashSet<String>(m_apis.keySet());
		names.addAll(m_pages.keySet());
		return names;
	}

	void api(String strName, Api api)
	{
		m_apis.put(strName, api);
	}

	void page(String strPath, Page page)
	{
		m_pages.put(strPath, page);
	}

	/** Writes the bundled trust store (the server's certificate) to a temporary file. */
	public static String exportTrustStore() throws IOException
	{
		File file = File.createTempFile("wsserver", ".p12");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(readResourceBytes("wsserver.p12"));
		}
		return file.getAbsolutePath();
	}

	private static SSLContext serverSSLContext() throws Exception
	{
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = openResource("wsserver.p12"))
		{
			keyStore.load(in, STORE_PASSWORD.toCharArray());
		}
		// The JDK's own TLS provider: the server runs beside app code that may install another one.
		boolean bJdk = null != Security.getProvider("SunJSSE");
		KeyManagerFactory kmf = bJdk ? KeyManagerFactory.getInstance("SunX509", "SunJSSE") : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, STORE_PASSWORD.toCharArray());
		SSLContext context = bJdk ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, new SecureRandom());
		return context;
	}

	/** A file beside this class: from the classpath, else from the source tree (run from the project root). */
	static InputStream openResource(String strName) throws IOException
	{
		InputStream in = WSStandInServer.class.getResourceAsStream(strName);
		if (null == in)
		{
			File file = new File("stubs/java/stubs/wsserver", strName);
			if (!file.isFile())
			{
				throw new IOException("missing resource " + strName);
			}
			in = new FileInputStream(file);
		}
		return in;
	}

	static byte[] readResourceBytes(String strName) throws IOException
	{
		try (InputStream in = openResource(strName))
		{
			return in.readAllBytes();
		}
	}

	static JsonObject readResource(String strName) throws IOException
	{
		try (InputStream in = openResource(strName))
		{
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String strPath = exchange.getRequestURI().getPath();
		String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try
		{
			Page page = m_pages.get(strPath);
			if (null != page)
			{
				String strHtml;
				try
				{
					synchronized (m_data)
					{
						// A page's query fields come ahead of its posted ones.
						String strQuery = exchange.getRequestURI().getRawQuery();
						strHtml = page.call(null == strQuery ? strBody : strQuery + "&" + strBody);
					}
				}
				catch (WSFault fault)
				{
					strHtml = "<html><body><p>" + escape(fault.getMessage()) + "</p></body></html>";
				}
				send(exchange, 200, "text/html; charset=utf-8", strHtml);
				return;
			}
			Api api = m_apis.get(strPath);
			if (null == api || !"POST".equals(exchange.getRequestMethod()))
			{
				send(exchange, 404, "application/json; charset=utf-8", result(API_NOT_FOUND, "Unknown API " + strPath, null));
				return;
			}
			JsonObject req;
			try
			{
				JsonElement element = strBody.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(strBody);
				req = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
			}
			catch (RuntimeException e)
			{
				send(exchange, 200, "application/json; charset=utf-8", result(PARAMETER_ERROR, "The request is not JSON.", null));
				return;
			}
			String strResult;
			try
			{
				JsonElement data;
				synchronized (m_data)
				{
					data = api.call(req);
				}
				strResult = result(SUCCESS, "OK", data);
			}
			catch (WSFault fault)
			{
				strResult = result(fault.m_strCode, fault.getMessage(), null);
			}
			send(exchange, 200, "application/json; charset=utf-8", strResult);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", result(SERVER_ERROR, String.valueOf(e), null));
		}
	}

	private static String result(String strCode, String strMsg, JsonElement data)
	{
		JsonObject obj = new JsonObject();
		obj.addProperty("rt_code", strCode);
		obj.addProperty("rt_msg", strMsg);
		obj.add("rt_data", data);
		return obj.toString();
	}

	static void send(HttpExchange exchange, int status, String strType, String strBody) throws IOException
	{
		byte[] bytes = strBody.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- helpers for the API classes

	static String str(JsonObject obj, String strKey)
	{
		JsonElement e = (null == obj) ? null : obj.get(strKey);
		return (null == e || e.isJsonNull()) ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
	}

	static String need(JsonObject obj, String strKey) throws WSFault
	{
		String strValue = str(obj, strKey);
		if (strValue.isEmpty())
		{
			throw new WSFault(PARAMETER_ERROR, strKey + " is required.");
		}
		return strValue;
	}

	static boolean bool(JsonObject obj, String strKey)
	{
		JsonElement e = obj.get(strKey);
		return null != e && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()) || "Y".equalsIgnoreCase(e.getAsString()));
	}

	static JsonArray arr(JsonObject obj, String strKey)
	{
		JsonElement e = (null == obj) ? null : obj.get(strKey);
		return (null != e && e.isJsonArray()) ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonPrimitive text(String strValue)
	{
		return new JsonPrimitive(strValue);
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}

	static Map<String, String> form(String strBody)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : strBody.split("&"))
		{
			int i = pair.indexOf('=');
			if (i > 0)
			{
				try
				{
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
				catch (IOException e)
				{
					// skip the pair
				}
			}
		}
		return map;
	}

	static String escape(String strText)
	{
		return null == strText ? "" : strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static final Gson GSON = new Gson();

	public static void main(String[] args) throws Exception
	{
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : Integer.getInteger("ws.port", DEFAULT_PORT);
		WSStandInServer server = start(port);
		server.startHttp(Integer.getInteger("ws.httpPort", 8080));
		String strTrustStore = exportTrustStore();
		System.out.println("Web-service stand-in on https://" + server.getHost());
		System.out.println("App settings: -Dci.ws.host=" + server.getHost() + " -Djavax.net.ssl.trustStore=" + strTrustStore
				+ " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getProxyPort());
		System.out.println("APIs: " + server.getApiNames() + " and http://127.0.0.1:" + Integer.getInteger("ws.httpPort", 8080) + "/eshopping/appid");
		Thread.currentThread().join();
	}
}
