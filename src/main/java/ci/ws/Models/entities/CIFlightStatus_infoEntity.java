/*
 * Carries one flight's airline, stations, scheduled date and time for each end, and its status,
 * each as a plain string.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Status of one flight on one day.
 */
public class CIFlightStatus_infoEntity implements Serializable
{
	@Expose
	public String Airlines;
	@Expose
	public String Flight_Number;
	@Expose
	public String Departure_Station;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Departure_Date;
	/**
	 * Date and time arrive as separate strings and are not combined here.
	 */
	@Expose
	public String Departure_Time;
	@Expose
	public String Arrival_Date;
	@Expose
	public String Arrival_Time;
	@Expose
	public String Flight_Status;
}
