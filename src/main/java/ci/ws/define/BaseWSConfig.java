package ci.ws.define;

public class BaseWSConfig {
	/**
	 * Host name only, with no scheme or path.
	 */
	public static final String DEF_MOBILE30_BASE_WS_SITE  = "mobile30.service.example";
	
}
