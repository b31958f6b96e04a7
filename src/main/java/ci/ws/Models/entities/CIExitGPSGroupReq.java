/*
 * Request to leave a GPS group, carrying device, card number, group id and language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIExitGPSGroupReq implements Serializable {
    @Expose
    public String device_id;
    @Expose
    public String card_no;
    @Expose
    public String group_id;
    @Expose
    public String Language;

}
