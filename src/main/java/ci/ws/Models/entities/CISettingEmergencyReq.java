/*
 * Request body that turns one flag on or off for a single card and device, and carries a language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CISettingEmergencyReq implements Serializable
{

	@Expose
	public String card_no ;     // 卡號

	@Expose
	public String device_id ;      // 裝置 ID

	@Expose
	public boolean emergency ;      // True｜False

	@Expose
	public String Language ;


}
