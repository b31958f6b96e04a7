// Stand-in for the e-publication content server (catalogs, item groups, items, media components,
// covers, decryption keys, downloads, token login and usage statistics, which it keeps in
// statistics/events.jsonl) that the PAX SDK's workers call. Everything is computed from the
// publications of its data folder; see ContentLibrary.
package stubs.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

public final class ContentServer {

	private final ContentLibrary m_library;
	private final TokenIssuer m_tokens;
	private HttpServer m_server;

	public ContentServer(File dataFolder) throws IOException {
		m_library = new ContentLibrary(dataFolder);
		m_tokens = new TokenIssuer(m_library.getSecret(), m_library.getAllowedExternalTokens(), m_library.getUsers());
	}

	/** Starts listening on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
	public int start(int port) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext("/", this::handle);
		m_server.setExecutor(Executors.newCachedThreadPool());
		m_server.start();
		return m_server.getAddress().getPort();
	}

	public void stop() {
		if (m_server != null) {
			m_server.stop(0);
			m_server = null;
		}
	}

	/** Base URL the SDK takes as its server (APXServer). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			route(exchange);
		} catch (JsonParseException | IllegalStateException e) {
			send(exchange, 400, "application/json", error("malformed json: " + e.getMessage()));
		} catch (RuntimeException e) {
			send(exchange, 500, "application/json", error(String.valueOf(e)));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange) throws IOException {
		final String method = exchange.getRequestMethod();
		final String path = exchange.getRequestURI().getPath();
		final String base = getBaseUrl();
		if ("POST".equals(method) && path.equals("/content/token/")) {
			JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
			String token = m_tokens.login(body.has("credentials") ? body.getAsJsonObject("credentials") : null);
			if (token == null) {
				send(exchange, 401, "application/json", error("login refused"));
			} else {
				send(exchange, 200, "application/json", json("token", token).getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		final String[] parts = path.replaceAll("^/+|/+$", "").split("/");
		// Downloads (signed links) and covers are fetched without the session token.
		if ("GET".equals(method) && parts.length == 3 && parts[1].equals("download") && parts[2].endsWith(".zip")) {
			String media = parts[2].substring(0, parts[2].length() - 4);
			List<String> signature = ContentLibrary.queryValues(exchange.getRequestURI().getRawQuery(), "sig");
			if (m_library.findPublicationByMedia(media) == null) {
				send(exchange, 404, "application/json", error("not found: " + path));
			} else if (signature.isEmpty() || !signature.get(0).equals(m_library.downloadSignature(media))) {
				send(exchange, 403, "application/json", error("invalid download link"));
			} else {
				sendRange(exchange, m_library.packageFor(media));
			}
			return;
		}
		if ("GET".equals(method) && parts.length == 3 && parts[1].equals("covers") && parts[2].endsWith(".png")
				&& m_library.findPublicationByItem(parts[2].substring(0, parts[2].length() - 4)) != null) {
			send(exchange, 200, "image/png", m_library.coverFor(parts[2].substring(0, parts[2].length() - 4)));
			return;
		}
		if (m_tokens.verify(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
			send(exchange, 401, "application/json", error("missing or invalid token"));
			return;
		}
		if ("POST".equals(method) && path.equals("/statistics/v1/events")) {
			JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
			JsonArray events = body.has("events") ? body.getAsJsonArray("events") : null;
			if (events != null) {
				m_library.storeEvents(events);
			}
			send(exchange, 200, "application/json", json("received", String.valueOf(events == null ? 0 : events.size())).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!"GET".equals(method)) {
			send(exchange, 405, "application/json", error("method not allowed"));
			return;
		}
		if (path.equals("/content/catalogs/")) {
			send(exchange, 200, "application/json", m_library.catalogsJson(base).toString().getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 4 && parts[1].equals("catalogs") && parts[3].equals("groups") && m_library.hasCatalog(parts[2])) {
			send(exchange, 200, "application/json", m_library.groupsJson(base, parts[2]).toString().getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 4 && parts[1].equals("catalogs") && parts[3].equals("items") && m_library.hasCatalog(parts[2])) {
			List<String> filters = ContentLibrary.queryValues(exchange.getRequestURI().getRawQuery(), "mf");
			send(exchange, 200, "application/json", m_library.itemsJson(base, parts[2], filters).toString().getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 4 && parts[1].equals("media") && parts[3].equals("components") && m_library.findPublicationByMedia(parts[2]) != null) {
			send(exchange, 200, "application/json", m_library.componentsJson(base, parts[2]).toString().getBytes(StandardCharsets.UTF_8));
		} else if (parts.length == 4 && parts[1].equals("media") && parts[3].equals("key") && m_library.findPublicationByMedia(parts[2]) != null) {
			send(exchange, 200, "application/json", json("key", m_library.mediaKey(parts[2])).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "application/json", error("not found: " + path));
		}
	}

	/** Sends the whole body, or its tail from a "Range: bytes=N-" header (resumed downloads). */
	private static void sendRange(HttpExchange exchange, byte[] body) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		// Only the open-ended "bytes=N-" form is honoured here. HTTP also defines closed ranges
		// ("bytes=N-M"), suffix ranges ("bytes=-N") and lists of ranges, but any of those, or a
		// malformed header, falls through and gets the whole body with status 200.
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= body.length) {
				send(exchange, 416, "application/zip", new byte[0]);
				return;
			}
			byte[] tail = new byte[body.length - from];
			System.arraycopy(body, from, tail, 0, tail.length);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			send(exchange, 206, "application/zip", tail);
			return;
		}
		send(exchange, 200, "application/zip", body);
	}

	private static String json(String key, String value) {
		JsonObject object = new JsonObject();
		object.addProperty(key, value);
		return object.toString();
	}

	private static byte[] error(String message) {
		return json("error", message).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Usage: ContentServer [dataFolder [port]]. The data folder is filled with sample publications when empty. */
	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "contentserver-data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8095;
		ContentServer server = new ContentServer(data);
		server.start(port);
		System.out.println("Content server on " + server.getBaseUrl() + " serving " + data.getAbsolutePath());
	}
}
