/*
 * Seat-map request. Its string fields start non-null, so Gson writes empty values instead of
 * dropping them.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIGetSeatReq {
	public String Departure_Date   = "";
	public String Departure_Station= "";
	public String Arrival_Station  = "";
	public String Airlines         = "";
	public String Flight_Number    = "";
	public String Booking_Class    = "";
	public String Is_CPR           = "N";
	/**
	 * Starts as an empty list that the caller fills with passenger entries.
	 */
	public ArrayList<CISeatMapPaxInfo> pax_info = new ArrayList<CISeatMapPaxInfo>();
	public String PNR_Id           = "";

}
