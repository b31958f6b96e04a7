/*
 * Social connect response holding two email strings for Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIConnSocialResp {
    @Expose
    public String email;
    @Expose
    public String open_id_email;
}
