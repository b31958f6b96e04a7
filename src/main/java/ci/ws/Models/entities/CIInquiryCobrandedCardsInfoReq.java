/*
 * Co-branded card query carrying card number, token, device, culture and version.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIInquiryCobrandedCardsInfoReq {
	@Expose
	public String card_no;
	@Expose
	public String login_token;
	@Expose
	public String device_id;
	@Expose
	public String culture_info;
	@Expose
	public String version;

}
