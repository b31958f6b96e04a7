/*
 * Requests a questionnaire for a flight. The token is an MD5 of a fixed string, and the app
 * version is read when the object is created; the other fields start empty.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;

public class CIPullQuestionnaireReq
{
    public String token = Encryption.getInstance().MD5("temp");
    public String cardid = "";
    public String language = "";
    public String appver = CIApplication.getVersionName();

    public String PNR = "";
    public String departure = "";
    public String departure_date = "";
    public String arrival = "";
    public String fltnumber = "";
}
