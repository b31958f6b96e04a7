package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * A paid extra service kept in the e-wallet, with the flight it is for.
 */
public class CIEWallet_ExtraService_Info implements Serializable
{
	@Expose
	public String Pnr_Id;
	@Expose
	public String Flight_Number;
	@Expose
	public String Departure_Station;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Departure_Date;
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
	@Expose
	public String Service_Name;
	@Expose
	public String Amount;
	@Expose
	public String Currency;
}
