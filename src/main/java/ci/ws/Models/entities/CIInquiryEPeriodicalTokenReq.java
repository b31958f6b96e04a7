/*
 * Token request carrying only the device id under the key Device_Id.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryEPeriodicalTokenReq {
	@Expose
	@SerializedName("Device_Id")
	public String Device_Id;
}
