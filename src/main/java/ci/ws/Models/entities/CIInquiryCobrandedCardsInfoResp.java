/*
 * Co-branded card reply with mileage totals held as strings and a list of banner image and link
 * pairs.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryCobrandedCardsInfoResp implements Serializable {
	/**
	 * Fixed string 000 for comparing against the reply's return code.
	 */
	public static final String RT_CODE_SUCCESSS = "000";
	public String Customer_Id;
	public String Card_Id;
	public String Ch_Name;
	public String En_Name;
	public String Tot_Mileage;
	public String UG_Class_Mileage;
	public String Ex_Ticket_Mileage;
	public String Cobranded_Card;
	/**
	 * Only this field has Expose. With Expose filtering, Gson skips all the other fields.
	 */
	@Expose
	public ArrayList<BannerPath> Banner_Path;

	public static class BannerPath {
		public String Img_Path;
		public String Web_Link;
	}

}
