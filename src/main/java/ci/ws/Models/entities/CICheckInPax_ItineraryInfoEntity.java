/*
 * Carries one flight of a check-in passenger: stations, dates, GMT display times, carrier and
 * check-in flag. Did and Segment_Number use the same field names the APIS edit request uses to
 * name its segment.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * A flight of a check-in passenger.
 */
public class CICheckInPax_ItineraryInfoEntity implements Serializable
{
	@Expose
	public String Departure_Station;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Departure_Date;
	@Expose
	public String Display_Departure_Date_Gmt;
	@Expose
	public String Display_Departure_Time_Gmt;
	@Expose
	public String Display_Arrival_Date_Gmt;
	@Expose
	public String Display_Arrival_Time_Gmt;
	@Expose
	public String Did;
	@Expose
	public String Segment_Number;
	@Expose
	public String Carrier;
	@Expose
	public String Flight_Number;
	/**
	 * A string flag as sent, not a boolean.
	 */
	@Expose
	public String Is_Check_In;
}
