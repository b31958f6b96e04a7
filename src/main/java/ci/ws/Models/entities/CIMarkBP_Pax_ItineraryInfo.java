/*
 * Gson model for one itinerary leg with boarding pass; fields without SerializedName use their own
 * names as JSON keys.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIMarkBP_Pax_ItineraryInfo {
    @Expose
    public String Arrival_Station;
    @Expose
    public String Departure_Station;
    @Expose
    public String Did;
    @Expose
    @SerializedName("Boarding_Pass")
    public String Boarding_Pass;
}
