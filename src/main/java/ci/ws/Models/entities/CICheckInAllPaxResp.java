/*
 * Gson model for a check-in response: AppId and APIKey strings plus every passenger's check-in
 * entry, carried in the list subclass, with plain getters and setters.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CICheckInAllPaxResp {
    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    @Expose
    @SerializedName("AppId")
    private String AppID;

    public String getAPIKey() {
        return APIKey;
    }

    public void setAPIKey(String APIKey) {
        this.APIKey = APIKey;
    }

    @Expose
    @SerializedName("APIKey")
    private String APIKey;

    public CICheckInAllPaxList getCiCheckInAllPaxList() {
        return ciCheckInAllPaxList;
    }

    public void setCiCheckInAllPaxList(CICheckInAllPaxList ciCheckInAllPaxList) {
        this.ciCheckInAllPaxList = ciCheckInAllPaxList;
    }

    /**
     * The wire key is lower-case "pax_info". The field starts empty, so the getter returns a list
     * when the key is absent.
     */
    @Expose
    @SerializedName("pax_info")
    private CICheckInAllPaxList ciCheckInAllPaxList = new CICheckInAllPaxList();

}
