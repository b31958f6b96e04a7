package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One flight segment of a trip (Itinerary_Info of CITripListResp).
 */
public class CITripListResp_Itinerary implements Serializable
{
	@Expose
	public String Itinerary_Num;
	@Expose
	public String Pnr_Id;
	@Expose
	public String Pnr_Status;
	@Expose
	public String Segment_Number;
	@Expose
	public String Airlines;
	@Expose
	public String Airlines_Name;
	@Expose
	public String Flight_Number;
	@Expose
	public String Departure_Station;
	@Expose
	public String Departure_Station_Name;
	@Expose
	public String Departure_Terminal;
	@Expose
	public String Departure_Date;
	@Expose
	public String Departure_Time;
	@Expose
	public String Departure_Date_Gmt;
	@Expose
	public String Departure_Time_Gmt;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Arrival_Station_Name;
	@Expose
	public String Arrival_Terminal;
	@Expose
	public String Arrival_Time;
	@Expose
	public String Arrival_Date_Gmt;
	@Expose
	public String Arrival_Time_Gmt;
	@Expose
	public String Display_Departure_Date;
	@Expose
	public String Display_Departure_Time;
	@Expose
	public String Display_Arrival_Date;
	@Expose
	public String Display_Arrival_Time;
	@Expose
	public String Is_Employee;
	@Expose
	public int Status_Code = 999;

	/** Departure date shown to the user: the display value when the service sent one. */
	public String getDisplayDepartureDate()
	{
		return (null == Display_Departure_Date || Display_Departure_Date.length() == 0) ? Departure_Date : Display_Departure_Date;
	}

	public String getDisplayDepartureTime()
	{
		return (null == Display_Departure_Time || Display_Departure_Time.length() == 0) ? Departure_Time : Display_Departure_Time;
	}

	/** Arrival date shown to the user; the service sends arrivals only in display form and GMT. */
	public String getDisplayArrivalDate()
	{
		return (null == Display_Arrival_Date || Display_Arrival_Date.length() == 0) ? Arrival_Date_Gmt : Display_Arrival_Date;
	}

	public String getDisplayArrivalTime()
	{
		return (null == Display_Arrival_Time || Display_Arrival_Time.length() == 0) ? Arrival_Time : Display_Arrival_Time;
	}

	/** Whether the traveller flies as an employee ("Y"). */
	public boolean getIsEmployee()
	{
		return "Y".equalsIgnoreCase(Is_Employee);
	}
}
