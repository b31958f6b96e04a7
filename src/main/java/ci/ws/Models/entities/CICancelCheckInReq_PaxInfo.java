/*
 * One passenger in a cancel check-in request: name, Uci and PNR id default to empty strings, and
 * the segment list to cancel starts empty.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 取消值机-乘机人信息
 */

public class CICancelCheckInReq_PaxInfo implements Serializable {
    public String First_Name = "";
    public String Last_Name = "";
    public String Uci = "";
    public String Pnr_Id = "";
    public List<CICancelCheckInReq_ItineraryInfo> Itinerary_Info = new ArrayList<>();//航段列表
}
