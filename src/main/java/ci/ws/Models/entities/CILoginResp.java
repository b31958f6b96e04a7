package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Answer of a member login.
 */
public class CILoginResp implements Serializable
{
	@Expose
	public String card_no;
	@Expose
	public String first_name;
	@Expose
	public String last_name;
	@Expose
	public String card_type;
	@Expose
	public String card_vaild_date;
	@Expose
	public String email;
	@Expose
	public String mobile;
	@Expose
	public String member_token;
}
