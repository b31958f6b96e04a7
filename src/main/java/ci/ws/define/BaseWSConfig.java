package ci.ws.define;

public class BaseWSConfig {
	/**
	 * Host name only, with no scheme or path (a ":port" may follow). The system property
	 * "ci.ws.host" replaces it, e.g. -Dci.ws.host=127.0.0.1:8443 for the local stand-in server.
	 */
	public static final String DEF_MOBILE30_BASE_WS_SITE  = System.getProperty("ci.ws.host", "mobile30.service.example");
	
}
