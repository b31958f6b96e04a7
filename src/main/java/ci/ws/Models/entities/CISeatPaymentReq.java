/*
 * Seat payment request carrying the PNR id and sequence, a token, a fixed version and the current
 * language. It also holds one entry per passenger, each pairing a passenger number with a seat
 * number.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CISeatPaymentReq
{
    @Expose
    public String pnr_id = "";
    @Expose
    public String pnr_seq = "";
    /**
     * MD5 of a fixed string, computed when the request is created.
     */
    @Expose
    public String token = Encryption.getInstance().MD5("temp");
    @Expose
    public ArrayList<Pax_Info> pax_info = new ArrayList<Pax_Info>();
    @Expose
    public String version = "1.0.0.0";
    @Expose
    public String language = CIApplication.getLanguageInfo().getWSLanguage();

    public static class Pax_Info implements Serializable
    {
        @Expose
        public String Pax_Number;
        @Expose
        public String Seat_Number;
    }
}
