/*
 * Request with a single wallet key, sent under the JSON name walletUniKey.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIInquiryCRPMemberGoogleWalletReq implements Serializable{


    @Expose
    @SerializedName("walletUniKey")
    public String walletUniKey;
}
