/*
 * Request body for adding flight status tracking push; the string fields start empty, except
 * language and a fixed version.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

public class CIAddFlightStatusTracingPushReq {
    public String deviceid="";
    public String category="";
    public String flight_carrier="";
    public String flight_number="";
    public String flight_date="";
    public  String departure_station="";
    public String arrival_station="";
    /**
     * Read from the application's current setting when the object is built.
     */
    public String language= CIApplication.getLanguageInfo().getWSLanguage();
    public String Version = "1.0.0.0";
}
