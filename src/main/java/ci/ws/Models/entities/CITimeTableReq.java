/*
 * Timetable query with departure and arrival points and dates; each field starts empty, and its
 * JSON key is the field's own name.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.SerializedName;

public class CITimeTableReq
{
	@SerializedName("departure")
	public String departure = "" ;

	@SerializedName("departure_date")
	public String departure_date = "" ;

	@SerializedName("return_date")
	public String return_date = "" ;

	@SerializedName("arrival")
	public String arrival = "" ;
}
