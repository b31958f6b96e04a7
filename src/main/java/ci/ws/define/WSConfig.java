package ci.ws.define;

/**
 * Web-service switches. The host itself is read in BaseWSConfig.
 */
public class WSConfig extends BaseWSConfig
{
	/**
	 * When true, models replace failed calls with the local test files (CIWSBaseModel.getJsonFile).
	 */
	public static final boolean WS_TESTMODE = false;
}
