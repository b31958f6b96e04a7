/*
 * Request to join a GPS group by device, card, PNR, group id and nickname, plus a QRCode_tag like
 * the one CIInquiryGPSQRCodeResp returns.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIJoinGPSGroupReq implements Serializable {
    @Expose
    public String device_id;
    @Expose
    public String card_no;
    @Expose
    public String Pnr_id;
    @Expose
    public String group_id;
    @Expose
    public String nickname;
    @Expose
    public String Language;
    @Expose
    public String QRCode_tag;
}
