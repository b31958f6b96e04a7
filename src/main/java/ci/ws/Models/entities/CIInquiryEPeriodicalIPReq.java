/*
 * Request with one ip value, sent under the JSON key ip.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryEPeriodicalIPReq {
	@Expose
	@SerializedName("ip")
	public String ip;
}
