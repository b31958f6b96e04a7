/*
 * One segment to cancel check-in for; each field defaults to an empty string, never null.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

/**
 * 取消值机-航段列表信息
 */

public class CICancelCheckInReq_ItineraryInfo implements Serializable {
    public String Did = "";
    public String Departure_Station = "";
    public String Arrival_Station = "";
}
