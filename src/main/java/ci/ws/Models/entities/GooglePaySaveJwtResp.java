/*
 * Plain Gson target; with no annotations the JSON keys are exactly code and messge.
 */
package ci.ws.Models.entities;

public class GooglePaySaveJwtResp {

    public String code;
    public String messge;

}
