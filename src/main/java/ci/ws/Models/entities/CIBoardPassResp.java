/*
 * Gson model for a boarding-pass response: AppId and APIKey strings plus a list of per-PNR
 * entries, read and replaced only through plain getters and setters.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CIBoardPassResp implements Serializable {
    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    /**
     * The JSON key is "AppId" while the field is AppID, so the annotation, not the field name,
     * fixes the wire name.
     */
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

    public List<CIBoardPassResp_PnrInfo> getPnr_Info() {
        return Pnr_Info;
    }

    public void setPnr_Info(List<CIBoardPassResp_PnrInfo> pnr_Info) {
        Pnr_Info = pnr_Info;
    }

    /**
     * Starts as an empty ArrayList, so when the key is absent, callers get a list rather than
     * null.
     */
    @Expose
    @SerializedName("Pnr_Info")
    public List<CIBoardPassResp_PnrInfo> Pnr_Info = new ArrayList();
}
