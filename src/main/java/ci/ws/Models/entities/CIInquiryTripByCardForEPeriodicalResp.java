/*
 * Trip-by-card reply: card id and type, PNR status, and itinerary entries.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CIInquiryTripByCardForEPeriodicalResp {
    @Expose
    @SerializedName("Card_Id")
    public String Card_Id;
    @Expose
    @SerializedName("Card_Type")
    public String Card_Type;
    @Expose
    @SerializedName("PNR_Status")
    public CIPNRStatus Pnr_Status;

    /**
     * Null if the reply has no Itinerary_Info key.
     */
    @Expose
    @SerializedName("Itinerary_Info")
    public ArrayList<CIInquiryTripByCardForEPeriodical_ItineraryInfo> itineraryInfos;

}
