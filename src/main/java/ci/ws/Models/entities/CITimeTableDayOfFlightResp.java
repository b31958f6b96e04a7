/*
 * Holds one date with a Y or N flag that tells whether a flight runs that day.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CITimeTableDayOfFlightResp
{
	public static final String IS_FLIGHT_Y = "Y" ;
	public static final String IS_FLIGHT_N = "N" ;

	@Expose
	public String date ;

	// IS_FLIGHT_Y | IS_FLIGHT_N
	@Expose
	public String is_flight ;
}
