/*
 * Serializable holder of two strings that Gson fills from the JSON keys Flight_Num and
 * Flight_Date.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightInfo  implements Serializable {

    @SerializedName("Flight_Num")
    public String flight_num;
    @SerializedName("Flight_Date")
    public String flight_date;
}
