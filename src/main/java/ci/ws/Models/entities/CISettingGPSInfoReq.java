/*
 * Request body that turns GPS sharing on or off for one card and device within a group, with a
 * language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CISettingGPSInfoReq implements Serializable
{

	@Expose
	public String card_no ;     // 卡號

	@Expose
	public String device_id ;      // 裝置 ID

	@Expose
	public String group_id ;        // group_id

	@Expose
	public boolean IsGpsOpen ;      // True｜False

	@Expose
	public String Language ;        // 語系


}
