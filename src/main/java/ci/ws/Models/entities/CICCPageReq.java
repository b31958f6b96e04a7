/*
 * Request for a page URL, keyed by PNR id and sequence, with each passenger's number and seat.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

import java.util.ArrayList;

public class CICCPageReq {
    public String version = "1.0.0.0";
    /**
     * Read once when the object is built, so it keeps the language in effect at that moment.
     */
    public String language = CIApplication.getLanguageInfo().getWSLanguage();
    public String pnr_id;
    public String pnr_seq;
    public ArrayList<pax_info> pax_info;

    public static class pax_info {
        public String Pax_Number;
        public String Seat_Number;
    }
}
