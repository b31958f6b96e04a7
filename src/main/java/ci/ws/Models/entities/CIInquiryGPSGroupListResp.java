/*
 * Group list reply: each group's trip, stations, date, role, member count and status, plus an
 * emergency flag.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryGPSGroupListResp implements Serializable {

    /**
     * Values for groupStatus: 0 means checking and 1 means pass.
     */
    public static final int GROUP_STATUS_CHECKING = 0;
    public static final int GROUP_STATUS_PASS     = 1;

    @Expose
    public ArrayList<Groups> groups;
    @Expose
    public boolean           emergency;

    public static class Groups implements Serializable {
        @Expose
        public String group_id;
        @Expose
        public String pnr_id;
        @Expose
        public String trip_name;
        @Expose
        public String departure_station;
        @Expose
        public String arrival_station;
        @Expose
        public String flight_date;
        @Expose
        public boolean IsLeader;
        @Expose
        public int memberCnt;
        @Expose
        public int groupStatus;

    }

}
