/*
 * Token reply read from rt_token; the field starts as an MD5 digest until Gson fills it.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

import com.google.gson.annotations.SerializedName;

public class CIInquiryPromoteCodeTokenResp {
    @SerializedName("rt_token")
    public String token = Encryption.getInstance().MD5("temp");
}
