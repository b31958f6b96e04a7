/*
 * Carries the booking reference, the flight (date, stations, airline, number) and each passenger's
 * seat choice for one seat request; text fields start as empty strings, not null.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Seats chosen for the passengers of one flight of a booking.
 */
public class CIAllocateSeatReq implements Serializable
{
	@Expose
	public String PNR_Id = "";
	@Expose
	public String Departure_Date = "";
	@Expose
	public String Departure_Station = "";
	@Expose
	public String Arrival_Station = "";
	@Expose
	public String Airlines = "";
	@Expose
	public String Flight_Number = "";
	@Expose
	public ArrayList<CISeatPaymentReq.Pax_Info> pax_info = new ArrayList<CISeatPaymentReq.Pax_Info>();
}
