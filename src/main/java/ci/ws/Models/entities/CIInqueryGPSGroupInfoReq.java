/*
 * Request to look up a single group's details. It has the same five Expose fields as the members
 * GPS request.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInqueryGPSGroupInfoReq implements Serializable{
	@Expose
	public String card_no;
	@Expose
	public String device_id;
	@Expose
	public String group_id;
	@Expose
	public boolean IsLeader;
	@Expose
	public String Language;
}
