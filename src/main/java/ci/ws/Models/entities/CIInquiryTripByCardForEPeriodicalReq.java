/*
 * Trip lookup by card, with paging, passenger name and an optional set of PNRs. String constants
 * give the allowed values for is_pnr_status and Type.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class CIInquiryTripByCardForEPeriodicalReq {
    /**
     * Values for is_pnr_status.
     */
    public static final String PNR_STATUS_Y = "Y";
    public static final String PNR_STATUS_N = "N";

    /**
     * Values for Type: "1" asks for flights and "2" for history.
     */
    public static final String TRIP_TYPE_FLIGHTS = "1";
    public static final String TRIP_TYPE_HISTORY = "2";

    @SerializedName("Card_Id")
    public String Card_Id;
    @SerializedName("Language")
    public String Language;
    @SerializedName("Type")
    public String Type;
    /**
     * Page number and page count travel as strings, not integers.
     */
    @SerializedName("Page_Number")
    public String Page_Number;
    @SerializedName("Page_Count")
    public String Page_Count;
    @SerializedName("First_Name")
    public String First_Name;
    @SerializedName("Last_Name")
    public String Last_Name;
    /**
     * A Set, so duplicate PNRs are dropped before sending; Gson writes it as a JSON array.
     */
    @SerializedName("PNR_List")
    public Set<String> Pnr_List;
    @SerializedName("is_pnr_status")
    public String is_pnr_status;
    @SerializedName("version")
    public String version;
}
