/*
 * Award record request. Its strings start empty, and login_token holds a placeholder hash.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

public class CIInquiryAwardRecordReq {
	/**
	 * Holds the MD5 of a fixed placeholder string until a caller assigns a real token.
	 */
	public String login_token = Encryption.getInstance().MD5("temp");
	public String card_no = "";
	public String year   = "";
	public String culture_info  = "";
	public String device_id  = "";
	public String version  = "";
	
}
