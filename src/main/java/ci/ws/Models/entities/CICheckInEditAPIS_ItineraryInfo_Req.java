package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;

/**
 * Flight segment an APIS edit applies to, with the passenger's documents for it and the address
 * and emergency contact (null without a USA arrival).
 */
public class CICheckInEditAPIS_ItineraryInfo_Req implements Serializable
{
	@Expose
	public String Did;
	@Expose
	public String Segment_Number;
	@Expose
	public String Departure_Station;
	@Expose
	public String Arrival_Station;
	@Expose
	public String Departure_Date;
	@Expose
	public String Flight_Number;
	@Expose
	public ArrayList<CICheckInApisEntity> Apis_Info = new ArrayList<>();
	@Expose
	public CICheckInDocaEntity Doca_Info;
}
