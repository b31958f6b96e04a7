/*
 * Auth token response; until it is filled, access_token defaults to the MD5 hash of a fixed
 * string.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

import com.google.gson.annotations.Expose;

public class CIAuthResp {
    @Expose
    public String access_token = Encryption.getInstance().MD5("temp");
    @Expose
    public String token_type = "";
    @Expose
    public String expires_in = "";

}
