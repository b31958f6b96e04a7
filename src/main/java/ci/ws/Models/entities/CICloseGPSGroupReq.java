/*
 * Request to close a GPS group: device, card number, group id and language, each marked @Expose.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CICloseGPSGroupReq implements Serializable {
    @Expose
    public String device_id;
    @Expose
    public String card_no;
    @Expose
    public String group_id;
    @Expose
    public String Language;

}
