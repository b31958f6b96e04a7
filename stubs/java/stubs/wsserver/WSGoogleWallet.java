// Stand-in for Google's Wallet objects REST service and its OAuth token endpoint, as the app's
// GooglePayApi calls them (through google-api-client): classes and objects of each kind are kept
// by id; insert refuses an id that exists, get and update need one that does; the web service
// creates the flight passes it hands out (InquiryGooglePayObjects). Reached through the
// stand-in's CONNECT proxy (the app sets https.proxyHost/https.proxyPort to it).
package stubs.wsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class WSGoogleWallet
{
	static final String PATH = "/walletobjects/v1/";

	private static final String JSON = "application/json; charset=utf-8";

	/** "flightClass/<id>" -> resource */
	private final Map<String, JsonObject> m_mapResource = new HashMap<String, JsonObject>();

	private int m_iToken = 0;

	/** Creates a resource the web service names (e.g. "flightClass"), unless it is already kept. */
	synchronized void create(String strKind, JsonObject resource)
	{
		m_mapResource.putIfAbsent(strKind + "/" + resource.get("id").getAsString(), resource.deepCopy());
	}

	/** POST /token: an access token for the service-account assertion sent. */
	void token(HttpExchange exchange) throws IOException
	{
		String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!"POST".equals(exchange.getRequestMethod()) || !strBody.contains("assertion="))
		{
			WSStandInServer.send(exchange, 400, JSON, error(400, "invalid_request"));
			return;
		}
		JsonObject resp = new JsonObject();
		synchronized (this)
		{
			resp.addProperty("access_token", "stand-in-token-" + (++m_iToken));
		}
		resp.addProperty("token_type", "Bearer");
		resp.addProperty("expires_in", 3600);
		WSStandInServer.send(exchange, 200, JSON, resp.toString());
	}

	/** /walletobjects/v1/{kind}[/{id}]: GET, POST (insert), PUT/PATCH (update). */
	void handle(HttpExchange exchange) throws IOException
	{
		String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
		String strKind = parts[0];
		String strMethod = exchange.getRequestMethod();
		JsonObject body = null;
		if ("POST".equals(strMethod) || "PUT".equals(strMethod) || "PATCH".equals(strMethod))
		{
			try
			{
				// The Google client gzips request bodies.
				InputStream in = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
						? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
				JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				body = e.isJsonObject() ? e.getAsJsonObject() : null;
			}
			catch (RuntimeException e)
			{
				body = null;
			}
			if (null == body)
			{
				WSStandInServer.send(exchange, 400, JSON, error(400, "The request body is not a resource."));
				return;
			}
		}
		String strId = (parts.length > 1) ? URLDecoder.decode(parts[1], "UTF-8") : (null == body ? "" : body.has("id") ? body.get("id").getAsString() : "");
		if (strId.isEmpty())
		{
			WSStandInServer.send(exchange, 400, JSON, error(400, "The resource id is missing."));
			return;
		}
		String strKey = strKind + "/" + strId;
		synchronized (this)
		{
			JsonObject stored = m_mapResource.get(strKey);
			if ("GET".equals(strMethod))
			{
				if (null == stored)
				{
					WSStandInServer.send(exchange, 404, JSON, error(404, "Resource " + strKey + " was not found."));
				}
				else
				{
					WSStandInServer.send(exchange, 200, JSON, stored.toString());
				}
			}
			else if ("POST".equals(strMethod))
			{
				if (null != stored)
				{
					WSStandInServer.send(exchange, 409, JSON, error(409, "Resource " + strKey + " already exists."));
				}
				else
				{
					m_mapResource.put(strKey, body);
					WSStandInServer.send(exchange, 200, JSON, body.toString());
				}
			}
			else if ("PUT".equals(strMethod) || "PATCH".equals(strMethod))
			{
				if (null == stored)
				{
					WSStandInServer.send(exchange, 404, JSON, error(404, "Resource " + strKey + " was not found."));
				}
				else
				{
					if ("PATCH".equals(strMethod))
					{
						for (Map.Entry<String, JsonElement> entry : body.entrySet())
						{
							stored.add(entry.getKey(), entry.getValue());
						}
						body = stored;
					}
					m_mapResource.put(strKey, body);
					WSStandInServer.send(exchange, 200, JSON, body.toString());
				}
			}
			else
			{
				WSStandInServer.send(exchange, 405, JSON, error(405, "Method not allowed."));
			}
		}
	}

	private static String error(int code, String strMessage)
	{
		JsonObject err = new JsonObject();
		err.addProperty("code", code);
		err.addProperty("message", strMessage);
		JsonObject resp = new JsonObject();
		resp.add("error", err);
		return resp.toString();
	}
}
