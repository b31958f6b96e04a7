/*
 * Request to change a passenger's APIS contact details, identified by PNR id, Uci and name, and
 * applied to the listed segments.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 修改APIS请求实体
 */

public class CICheckInEditAPIS_Req {
    @Expose
    public String Pnr_Id;                                       //订单号
    @Expose
    public String Uci;                                          //人员记录号
    @Expose
    public String Phone_Number1;                                //电话号码
    @Expose
    public String Phone_Number2;                                //电话号码
    @Expose
    public String First_Name;                                   //名
    @Expose
    public String Last_Name;                                    //姓
    @Expose
    public String EMail;                                        //邮箱
    /**
     * Starts empty so segments can be added directly; Gson then sends an empty array instead of
     * omitting the field.
     */
    @Expose
    public ArrayList<CICheckInEditAPIS_ItineraryInfo_Req> Itinerary_Info = new ArrayList<>();    //航段信息
}
