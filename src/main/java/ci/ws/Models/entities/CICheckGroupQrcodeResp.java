/*
 * Result of a QR code check: the group itinerary id, its name and its PNR.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 拼团行程二维码验证响应参数
 */

public class CICheckGroupQrcodeResp implements Serializable {

    @Expose
    public String group_id;         //行程ID
    @Expose
    public String groupname;        //团名称
    @Expose
    public String Pnr_id;         //PNR号
}
