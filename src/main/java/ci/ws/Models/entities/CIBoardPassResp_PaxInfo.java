/*
 * Carries one passenger's seat and boarding-pass data; every field is a plain Gson-exposed string.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One passenger of a boarding-pass itinerary.
 */
public class CIBoardPassResp_PaxInfo implements Serializable
{
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
	@Expose
	public String Seat_Number;
	/**
	 * The check-in and display flags stay as the strings the service sends rather than booleans.
	 */
	@Expose
	public String Is_Check_In;
	@Expose
	public String Is_Display_Boarding_Pass;
	@Expose
	public String Boarding_Pass;
}
