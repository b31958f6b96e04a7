/*
 * Trip-by-ticket reply, shaped exactly like the card and PNR replies; itineraryInfos is null when
 * Itinerary_Info is missing.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryTripByTicketForEPeriodicalResp implements Serializable {
    @Expose
    @SerializedName("Card_Id")
    public String Card_Id;
    @Expose
    @SerializedName("Card_Type")
    public String Card_Type;
    @Expose
    @SerializedName("PNR_Status")
    public CIPNRStatus Pnr_Status;

    @Expose
    @SerializedName("Itinerary_Info")
    public ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfos;

}
