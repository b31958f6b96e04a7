/*
 * Gson target for ticket status: a list of tickets, each with its own list of itinerary legs.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryMemberTicketStatusResp implements Serializable {
    /**
     * Code and message constants; this class has neither field, so nothing here compares against
     * them.
     */
    public static final String RT_CODE_SUCCESSS = "000";
    public static final String RT_MSG_SUCCESSS = "OK";
    @Expose
    public ArrayList<RtData> rt_data;

    public static class RtData implements Serializable {
        public String ticket_no;
        public ArrayList<itinerary_info> itinerary_info;


    }

    public static class itinerary_info implements Serializable {
        public String dep_stn;
        public String arv_stn;
        public String flight_no;
        public String dep_date;
        public String status;
        @SerializedName(value = "class")
        public String Booking_Class;
    }
}
