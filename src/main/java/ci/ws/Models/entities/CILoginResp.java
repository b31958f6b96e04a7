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
	/** The member's personal QR code. */
	@Expose
	public String qr_code;
	/** The member's VIP card, when the member holds one. */
	@Expose
	public CIVIPCardsEntity vip_cards;
	/** The member's corporate cards, when the member holds any. */
	@Expose
	public CICorporateCardsEntity corporate_cards;
}
