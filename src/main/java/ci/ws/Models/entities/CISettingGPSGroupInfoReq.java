/*
 * Request body that defines a GPS group for one card and device: the group name and id, the expiry
 * date and time, the booking it is added for, and the arrival date and time.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CISettingGPSGroupInfoReq implements Serializable
{

	@Expose
	public String card_no ;      // 卡號

	@Expose
	public String device_id ;      // 裝置 ID

	@Expose
	public String groupname ;      // 群組名稱

	@Expose
	public String group_id ;      // 群組 ID

	@Expose
	public String expire_date ;     // 群組過期的日期

	/**
	 * Dates and times travel in separate string fields, here and for arrival.
	 */
	@Expose
	public String expire_Time ;     // 群組過期的時間

	@Expose
	public String Pnr_id ;      // 新增群組的PNR

	@Expose
	public String Arrival_Date ;    // 到達機場時間的日期

	@Expose
	public String Arrival_Time ;    // 到達機場時間的時間

	@Expose
	public String Language ;


}
