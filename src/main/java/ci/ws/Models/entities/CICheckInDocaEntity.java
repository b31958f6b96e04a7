/*
 * Carries a traveller's address and an emergency contact, filled into Doca_Info of an APIS edit
 * request segment; all fields are plain Gson-exposed strings.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Address and emergency contact (DOCA) of a check-in passenger.
 */
public class CICheckInDocaEntity implements Serializable
{
	@Expose
	public String Traveler_Address;
	@Expose
	public String Traveler_City;
	@Expose
	public String Country_Sub_Entity;
	@Expose
	public String Traveler_Postcode;
	@Expose
	public String Emergency_Last_name;
	@Expose
	public String Emergency_Nationality;
	@Expose
	public String Emergency_Phone;
}
