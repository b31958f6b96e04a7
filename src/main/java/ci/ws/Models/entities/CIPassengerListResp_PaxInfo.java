package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One passenger of a booking, with the seat and the meal (meal code of the meal list) on the
 * flight asked for.
 */
public class CIPassengerListResp_PaxInfo implements Serializable
{
	@Expose
	public String Pax_Number;
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
	@Expose
	public String Seat_Number;
	@Expose
	public String Meal_Code;
}
