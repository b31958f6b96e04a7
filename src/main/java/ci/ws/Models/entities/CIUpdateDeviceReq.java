/*
 * Device registration request that starts with a fixed app name and push token type, empty strings
 * for the other text fields, and a null flights list.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

import java.util.ArrayList;

public class CIUpdateDeviceReq
{
	public String appname = "mobile30" ;
	public String customerid = "" ;

	public String deviceid = "" ;
	/**
	 * Starts as Encryption's MD5 of the fixed text temp, computed again each time an instance is
	 * created.
	 */
	public String pushtoken = Encryption.getInstance().MD5("temp") ;
	public String timezone = "" ;
	public String notfiswitch = "" ;
	public String pushtokentype = "GCM" ;
	public String applanguages = "" ;
	public String appversion = "" ;
	public ArrayList<CIFCM_Event> flights ;
}
