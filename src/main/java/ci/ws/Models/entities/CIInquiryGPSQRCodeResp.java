/*
 * Gson target for a reply holding a QR code tag and its expiry time, both kept as raw strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIInquiryGPSQRCodeResp implements Serializable {
    @Expose
    @SerializedName("QRCode_tag")
    public String QRCode_tag;
    @Expose
    @SerializedName("exp_time")
    public String exp_time;
}
