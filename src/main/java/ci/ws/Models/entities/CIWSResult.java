package ci.ws.Models.entities;

/**
 * Generic service result with a code, a message and raw data text, each starting empty.
 */
public class CIWSResult
{
	public String rt_code = "" ;
	public String rt_msg = "" ;
	public String strData = "" ;
}
