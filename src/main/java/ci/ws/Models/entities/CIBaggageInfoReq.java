/*
 * Baggage lookup request carrying the passenger's first name, last name and baggage number.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIBaggageInfoReq {
    @Expose
    public String First_Name;
    @Expose
    public String Last_Name;
    @Expose
    public String Baggage_Number;
}
