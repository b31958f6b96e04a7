/*
 * Trip list entry for one booking: itinerary and segment numbers, the booking references, a status
 * code, a meal flag, the itinerary details and the passenger name.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CITripListResp implements Serializable
{


	@Expose
	public String Itinerary_Num = "" ;

	@Expose
	public List<String> PNR_List ;

	@Expose
	public String Segment_Num ;

	@Expose
	public String PNR_Id = "" ;

	/**
	 * Starts at 999, and keeps that value whenever nothing sets it from the input.
	 */
	@Expose
	public int Status_Code = 999 ;

	@Expose
	public String Is_Select_Meal ;

	/**
	 * Starts as an empty list, so it is never null unless the input sets it to null.
	 */
	@Expose
	public List<CITripListResp_Itinerary> Itinerary_Info = new ArrayList<CITripListResp_Itinerary>() ;

	@Expose
	public String First_Name ;

	@Expose
	public String Last_Name ;

}
