/*
 * Serializable baggage status record for one flight, giving departure station, date, flight
 * number, bag status and execution time.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIBaggageInfoContentResp implements Serializable{
    @Expose
    public String Flight_Departure_Station;  //出发站编号
    @Expose
    public String Flight_Departure_Date;    //出发日期
    @Expose
    public String Flight_Number;          //航班号
    @Expose
    public String Bag_Status;
    @Expose
    public String Execute_Time;  //执行时间
}
