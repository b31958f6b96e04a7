/*
 * Event payload with flight, PNR and arrival and departure time strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIFCM_Event {
    @Expose
    public String flight;
    @Expose
    public String pnr;
    @Expose
    public String arrivaltime;
    @Expose
    public String departtime;
}
