package ci.ws.cores.object;

/**
 * Helpers shared by the web-service models.
 */
public class CIWSCommon
{
	/**
	 * The service sends flight numbers zero-padded to four digits ("0006"); screens show at least
	 * three digits ("006", "100", "5123"). Null or blank is returned unchanged.
	 */
	public static String ConvertFlightNumber(String strFlightNumber)
	{
		if (null == strFlightNumber)
		{
			return null;
		}
		String strNumber = strFlightNumber.trim();
		while (strNumber.length() > 3 && strNumber.charAt(0) == '0')
		{
			strNumber = strNumber.substring(1);
		}
		return strNumber;
	}
}
