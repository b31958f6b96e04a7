/*
 * One itinerary leg shared by the card, PNR and ticket trip replies. It holds departure date and
 * time in both local and GMT form, plus display strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryTripByCardForEPeriodical_ItineraryInfo implements Serializable {
    @Expose
    public String Flight_Number;

    @Expose
    public String Airlines;

    @Expose
    public String Airlines_Name;

    @Expose
    public String Departure_Station;

    @Expose
    public String Departure_Station_Name;

    @Expose
    public String Arrival_Station;

    @Expose
    public String Departure_Date_Gmt;
    @Expose
    public String Departure_Date;

    /**
     * Display fields start as "" so they are not null when the JSON lacks them.
     */
    @Expose
    public String Display_Departure_Date = "";

    @Expose
    public String Display_Arrival_Date = "";
    @Expose
    public String Departure_Time_Gmt;
    @Expose
    public String Departure_Time;

    @Expose
    public String Display_Departure_Time = "";

    public String Display_Arrival_Time = "";

    @Expose
    public String Arrival_Time;

    @Expose
    public String Arrival_Station_Name;

    @Expose
    public String Segment_Number;

    @Expose
    public String Pnr_Id;

    @Expose
    public String Pnr_Seq;

    @Expose
    public String Pax_Number;

    @Expose
    public String Pax_Type;

    @Expose
    public String Can_Read;

    @Expose
    public String Token;

    @Expose
    public String Is_Do;

}
