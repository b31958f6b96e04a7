/*
 * One passenger for mark-as-printed: PNR, number, names, Uci and itinerary legs.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CIMarkBPAsPrinted_Pax_Info {
    @Expose
    public String Pnr_id;
    @Expose
    public String Pax_Number;
    @Expose
    public String First_Name;
    @Expose
    public String Last_Name;
    @Expose
    public String Uci;
    /**
     * Starts as an empty list, so legs can be appended directly.
     */
    @Expose
    public List<CIMarkBP_Pax_ItineraryInfo> Itinerary_Info = new ArrayList<>();
}
