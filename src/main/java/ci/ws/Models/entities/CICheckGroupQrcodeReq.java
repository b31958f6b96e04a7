/*
 * Request to validate a group itinerary QR code tag in a given language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 拼团行程二维码验证请求参数
 */

public class CICheckGroupQrcodeReq implements Serializable {

    @Expose
    public String QRCode_tag;       //行程二维码标识
    @Expose
    public String Language;         //语种

}
