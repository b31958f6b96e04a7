/*
 * Service-code insert request for one flight: card, PNR, flight number and date, stations and
 * code. Each @SerializedName equals its field name, so the annotations rename nothing.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIInsertServiceCodeReq implements Serializable {

    @Expose
    @SerializedName("language")
    public String language;

    @Expose
    @SerializedName("cardno")
    public String cardno;

    @Expose
    @SerializedName("pnr")
    public String pnr;

    @Expose
    @SerializedName("fltno")
    public String fltno;

    @Expose
    @SerializedName("fltdate")
    public String fltdate;

    @Expose
    @SerializedName("depstn")
    public String depstn;

    @Expose
    @SerializedName("arvstn")
    public String arvstn;

    @Expose
    @SerializedName("serv_code")
    public String serv_code;


}
