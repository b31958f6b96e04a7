/*
 * Request body for checking in one passenger: passenger identity fields plus a list of itinerary
 * entries, each marked @Expose for Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CICheckIn_Req {

    @Expose
    public String Pnr_Id;
    @Expose
    public String Uci;
    @Expose
    public String Pax_Type;
    @Expose
    public String First_Name;
    @Expose
    public String Last_Name;
    @Expose
    public ArrayList<CICheckIn_ItineraryInfo_Req> Itinerary_Info = new ArrayList<>();
}
