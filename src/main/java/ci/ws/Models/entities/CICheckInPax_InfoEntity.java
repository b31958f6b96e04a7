/*
 * Carries one check-in passenger's booking, name and type, plus the flights that passenger can be
 * checked in on.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;

/**
 * A passenger of a check-in booking.
 */
public class CICheckInPax_InfoEntity implements Serializable
{
	@Expose
	public String Pnr_Id;
	@Expose
	public String First_Name;
	@Expose
	public String Last_Name;
	@Expose
	public String Uci;
	@Expose
	public String Pax_Type;
	/**
	 * Starts as an empty list, so a passenger built in code has no flights rather than a null
	 * list.
	 */
	@Expose
	public ArrayList<CICheckInPax_ItineraryInfoEntity> Itinerary_Info = new ArrayList<>();
}
