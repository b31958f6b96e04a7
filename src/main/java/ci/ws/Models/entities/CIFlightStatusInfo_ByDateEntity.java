/*
 * Flight status for one date: result code, message, the date and a wrapper around that day's
 * flights.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 航班狀態-依照日期分群的資訊
 */
public class CIFlightStatusInfo_ByDateEntity {
    @Expose
    public String code;
    @Expose
    public String message;
    @Expose
    public String date;
    @Expose
    public FlightStatus_InfoCountEntity flight_info_by_date;


    /**
     * Wrapper whose list stays null until it is filled.
     */
    public class FlightStatus_InfoCountEntity{
        public ArrayList<CIFlightStatus_infoEntity> flight_info;
    }

}
