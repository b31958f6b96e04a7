/*
 * Single-field wrapper that gives the nested JSON level between programLogo and sourceUri its own
 * bean. Callers reach the address through getSourceUri().getUri(), and each step may be null.
 */
package ci.ws.Models.entities.InquiryCRPMemberGoogleWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramLogo {

    @SerializedName("sourceUri")
    @Expose
    private SourceUri sourceUri;

    /**
     * 
     * @return
     *     The sourceUri
     */
    public SourceUri getSourceUri() {
        return sourceUri;
    }

    /**
     * 
     * @param sourceUri
     *     The sourceUri
     */
    public void setSourceUri(SourceUri sourceUri) {
        this.sourceUri = sourceUri;
    }

}
