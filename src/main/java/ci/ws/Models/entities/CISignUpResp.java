/*
 * Sign-up result whose fields each start as an empty string, so a field that is never set reads as
 * empty; every field except card_no is marked deprecated.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CISignUpResp
{
	@Expose
	public String card_no = "" ;    // 會員卡號

	@Deprecated
	public String first_name = "" ;     // 使用者英文名字

	@Deprecated
	public String last_name = "" ;      // 使用者英文姓氏

	@Deprecated
	public String card_type = "" ;      // 會員卡種

	@Deprecated
	public String card_vaild_date = "" ;        // 會員權益截止日期
}
