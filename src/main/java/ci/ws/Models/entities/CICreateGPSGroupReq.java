/*
 * Request to create a GPS group, with every field marked @Expose for Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CICreateGPSGroupReq implements Serializable {
    @Expose
    public String card_no;
    @Expose
    public String device_id;
    @Expose
    public String nickname;
    @SerializedName("groupname")
    @Expose
    public String groupName;
    @Expose
    public String Departure_Time;
    @Expose
    public String expire_date;
    @Expose
    public String Language;
    @SerializedName("Pnr_id")
    @Expose
    public String pnr_id;
    @SerializedName("Arrival_Time")
    @Expose
    public String arrival_Time;
    @Expose
    public String flight_date;
    @Expose
    public String expire_Time;
    @Expose
    public String departure_Date;
    @Expose
    public String arrival_station;
    @SerializedName("Arrival_Date")
    @Expose
    public String arrival_Date;
    /**
     * Primitive boolean, so it is always written, as false when never set.
     */
    @Expose
    public boolean Isemployee;
    @Expose
    public String departure_station;

}
