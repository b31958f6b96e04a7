// Stand-in for the content server's login: exchanges an external token (or a user name and
// password) for a signed session token, and checks that token on every other request.
package stubs.contentserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class TokenIssuer {

	/** Session tokens stay valid for 12 hours. */
	private static final long VALIDITY_MS = 12L * 60L * 60L * 1000L;

	private final byte[] m_secret;
	private final Set<String> m_allowedExternalTokens;
	private final Map<String, String> m_users;

	/**
	 * @param allowedExternalTokens the external tokens accepted, or null to accept any non-blank one
	 * @param users user name to password
	 */
	TokenIssuer(byte[] secret, Set<String> allowedExternalTokens, Map<String, String> users) {
		m_secret = secret;
		m_allowedExternalTokens = allowedExternalTokens;
		m_users = users;
	}

	/** The session token for these credentials, or null when they are refused. */
	String login(JsonObject credentials) {
		if (credentials == null) {
			return null;
		}
		String user;
		if (credentials.has("token")) {
			String external = credentials.get("token").getAsString().trim();
			if (external.isEmpty() || (m_allowedExternalTokens != null && !m_allowedExternalTokens.contains(external))) {
				return null;
			}
			user = "ext-" + hex(hmac(("external:" + external).getBytes(StandardCharsets.UTF_8))).substring(0, 12);
		} else if (credentials.has("username") && credentials.has("password")) {
			String name = credentials.get("username").getAsString();
			String password = m_users.get(name);
			if (password == null || !password.equals(credentials.get("password").getAsString())) {
				return null;
			}
			user = name;
		} else {
			return null;
		}
		String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(user.getBytes(StandardCharsets.UTF_8))
				+ "." + (System.currentTimeMillis() + VALIDITY_MS);
		return payload + "." + hex(hmac(payload.getBytes(StandardCharsets.UTF_8)));
	}

	/** The user of an "Authorization: JWT token" header, or null when absent, forged or expired. */
	String verify(String authorization) {
		if (authorization == null || !authorization.startsWith("JWT ")) {
			return null;
		}
		String[] parts = authorization.substring(4).trim().split("\\.");
		if (parts.length != 3) {
			return null;
		}
		String payload = parts[0] + "." + parts[1];
		if (!hex(hmac(payload.getBytes(StandardCharsets.UTF_8))).equals(parts[2])) {
			return null;
		}
		try {
			if (Long.parseLong(parts[1]) < System.currentTimeMillis()) {
				return null;
			}
			return new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private byte[] hmac(byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(m_secret, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}
}
