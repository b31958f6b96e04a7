/*
 * Social login result carrying the member's card, tier, tier expiry, mileage, name, email, social
 * account id and kind, and a status flag, all as strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CISocialLoginResp
{
	@Expose
	public String card_no ; // 會員卡號

	@Expose
	public String card_type ;   // 會員卡種碼

	@Expose
	public String card_type_exp ;   // 會員卡種到期日

	@Expose
	public String mileage ; // 會員哩程數

	@Expose
	public String first_name ;  // 英文名

	@Expose
	public String last_name ;   // 英文姓

	@Expose
	public String email ;   //會員Email

	@Expose
	public String open_id ; // 社群代碼的會員編號

	@Expose
	public String open_id_kind ;    // 會員使用的社群代碼

	@Expose
	public String flag ;    // 狀態旗標
}
