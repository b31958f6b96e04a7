/*
 * Group list request carrying card, device and language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryGPSGroupListReq implements Serializable{

	@Expose
	public String card_no;
	@Expose
	public String device_id;
	@Expose
	public String Language;
	
}
