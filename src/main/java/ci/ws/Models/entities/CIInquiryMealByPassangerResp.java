/*
 * Meal reply for one flight segment: flight details plus a list of passengers.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryMealByPassangerResp implements Serializable {
    public String is_have_menupdf;
    public String menupdf_url;
    public String pnr_id;
    /**
     * int rather than String, so a missing key leaves it at 0.
     */
    public int itinerary_seq;
    public String flight_num;
    public String pax_seat_class;
    public String flight_date;
    public String flight_sector;

    /**
     * Starts as an empty list so it is not null when the reply omits passangers; Gson replaces it
     * when the key is present.
     */
    public ArrayList<CIMealPassenagerEntity> passangers = new ArrayList<>();
}
