/*
 * Reply carrying bio_token.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CILoginTokenResp {

    /**
     * Starts as an MD5 digest, which Gson replaces when bio_token is present in the JSON.
     */
    @SerializedName(value = "bio_token")
    @Expose
    public String bio_token = Encryption.getInstance().MD5("temp");
}
