/*
 * Trip lookup by PNR and passenger name; is_pnr_status takes one of the Y/N constants, and every
 * field is exposed under its stated key.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryTripByPNRForEPeriodicalReq {
    /**
     * Allowed values for is_pnr_status.
     */
    public static final String PNR_STATUS_Y = "Y";
    public static final String PNR_STATUS_N = "N";

    @Expose
    @SerializedName("Pnr_Id")
    public String Pnr_Id;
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
