/*
 * Trip lookup by ticket number and passenger name, with the same is_pnr_status and version keys as
 * the PNR request.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryTripByTicketForEPeriodicalReq {
    @Expose
    @SerializedName("Ticket")
    public String Ticket;
    @Expose
    @SerializedName("Language")
    public String Language;
    @Expose
    @SerializedName("First_Name")
    public String First_Name;
    @Expose
    @SerializedName("Last_Name")
    public String Last_Name;
    @Expose
    @SerializedName("is_pnr_status")
    public String is_pnr_status;
    @Expose
    @SerializedName("version")
    public String version;
}
