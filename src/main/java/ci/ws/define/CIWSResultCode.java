package ci.ws.define;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of the web-service layer: the rt_code values the service answers with and the
 * local codes the transport and the models report. getResultMessage gives the text shown for one.
 */
public class CIWSResultCode
{
	/** Service: call succeeded. */
	public static final String SUCCESS = "000";
	/** Service: a required field is missing or malformed. */
	public static final String PARAMETER_ERROR = "101";
	/** Service: member number or password is wrong. */
	public static final String LOGIN_FAILED = "201";
	/** Service: the login token is missing or no longer valid. */
	public static final String TOKEN_INVALID = "202";
	/** Service: the one-time password or captcha does not match. */
	public static final String VERIFY_FAILED = "203";
	/** Service: the member already exists. */
	public static final String MEMBER_EXISTS = "204";
	/** Service: nothing matches the query. */
	public static final String NO_DATA = "301";
	/** Service: the request conflicts with stored data (seat taken, group closed...). */
	public static final String CONFLICT = "302";
	/** Service: unknown API name. */
	public static final String API_NOT_FOUND = "404";
	/** Service: internal error. */
	public static final String SERVER_ERROR = "500";

	/** Local: the answer holds no usable data. */
	public static final String NO_RESULTS = "-998";
	/** Local: the answer could not be parsed. */
	public static final String RESPONSE_CAN_NOT_PARSE = "-999";
	/** Local: the answer's data is null. */
	public static final String RESPONSE_DATA_NULL = "-997";
	/** Local: the connection failed (no network, timeout, refused). */
	public static final String CONNECTION_ERROR = "9993";
	/** Local: the secure connection could not be set up. */
	public static final String SSL_ERROR = "9994";
	/** Local: the server answered with an HTTP error status. */
	public static final String HTTP_STATE_ERROR = "9996";
	/** Local: any other failure. */
	public static final String UNKNOWN_ERROR = "9999";

	private static final Map<String, String> s_mapMessage = new HashMap<String, String>();

	static
	{
		s_mapMessage.put(SUCCESS, "OK");
		s_mapMessage.put(PARAMETER_ERROR, "Some information is missing or invalid.");
		s_mapMessage.put(LOGIN_FAILED, "The member number or password is incorrect.");
		s_mapMessage.put(TOKEN_INVALID, "Your login has expired. Please log in again.");
		s_mapMessage.put(VERIFY_FAILED, "The verification code is incorrect.");
		s_mapMessage.put(MEMBER_EXISTS, "This member is already registered.");
		s_mapMessage.put(NO_DATA, "No matching data was found.");
		s_mapMessage.put(CONFLICT, "The request could not be completed with the current data.");
		s_mapMessage.put(API_NOT_FOUND, "The service is not available.");
		s_mapMessage.put(SERVER_ERROR, "The service had a problem. Please try again later.");
		s_mapMessage.put(NO_RESULTS, "No data.");
		s_mapMessage.put(RESPONSE_CAN_NOT_PARSE, "The reply could not be read.");
		s_mapMessage.put(RESPONSE_DATA_NULL, "The reply holds no data.");
		s_mapMessage.put(CONNECTION_ERROR, "Network connection failed. Please check your connection.");
		s_mapMessage.put(SSL_ERROR, "A secure connection could not be made.");
		s_mapMessage.put(HTTP_STATE_ERROR, "The service is busy. Please try again later.");
		s_mapMessage.put(UNKNOWN_ERROR, "Unknown error.");
	}

	public static String getResultMessage(String strCode)
	{
		String strMsg = s_mapMessage.get(strCode);
		if (null == strMsg)
		{
			return s_mapMessage.get(UNKNOWN_ERROR);
		}
		return strMsg;
	}
}
