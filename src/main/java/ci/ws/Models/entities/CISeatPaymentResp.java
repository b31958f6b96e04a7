/*
 * Holds a seat payment result: flight, purchase and booking fields plus a total amount and
 * currency, all as strings, and one PaxInfo per passenger with that passenger's seat, document
 * number and amount.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CISeatPaymentResp implements Serializable
{
	public String departure_date ;
	public String departure_station ;
	public String arrival_station ;
	public String purchase_date ;
	public String pnr_id ;
	public String pnr_seq ;
	public String ttl_amount ;
	public String ttl_currency ;

	/**
	 * Gson fills this list from the JSON key pax_info, and leaves it null when that key is absent.
	 */
	@SerializedName("pax_info")
	public ArrayList<PaxInfo> Pax_Info;



	public static class PaxInfo implements Serializable
	{
		public String pax_num ;
		public String seat_num ;
		public String emd_num ;
		public String amount ;
		public String first_name ;
		public String last_name ;
		public String seat_type ;
	}

}
