/*
 * Seat charge details for one flight segment: route, date, flight number, EMD number, seat type
 * and status, and the amount with its currency, all held as strings.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

public class CIChargeableSeat implements Serializable {
    public String arrival_station;         //到达城市
    public String departure_date;          //航班日期
    public String emd_num;                 //EMD号
    public String flight_number;           //航班号
    public String amount;                  //金额
    public String seat_type;               //座位类型（免费/收费静态座/收费动态座）
    public String seat_message;            //座位状态信息（如：已被占用）
    public String currency;                //金额单位
    public String departure_station;       //离开城市
}
