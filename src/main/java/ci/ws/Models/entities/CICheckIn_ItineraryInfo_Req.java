/*
 * One itinerary segment in a check-in request: its Did, segment number, board and off points,
 * flight and date, seat, carrier, nationality and document-check flag.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 值机行程信息
 */

public class CICheckIn_ItineraryInfo_Req implements Serializable {
    @Expose
    public String Did;                       // 订单行编号
    @Expose
    public String Segment_Number;            // 航段编号
    @Expose
    public String CPR_OffPoint;              // 下机城市
    @Expose
    public String CPR_BoardPoint;            // 登机城市
    @Expose
    public String Seat_Number;               // 座位号
    /**
     * rt_code and rt_msg hold a return code and message for each segment alongside the request
     * data.
     */
    @Expose
    public String rt_code;                   // 返回编码
    @Expose
    public String rt_msg;                    // 返回信息
    @Expose
    public String Carrier;                   // 承运航空公司
    @Expose
    public String Departure_Date;            // 起飞日期
    @Expose
    public String Departure_Station;         // 起点站
    @Expose
    public String Arrival_Station;           // 终点站
    @Expose
    public String Flight_Number;             // 航班号
    @Expose
    public String Nationality;               // 国籍信息
    /**
     * Kept as a string rather than a boolean, so it holds whatever value the service sends.
     */
    @Expose
    public String Is_Do_Check_Document;      // 是否需要验证证件
}
