/*
 * Request for boarding-pass theme data. SerializedName maps each field to its JSON key; for
 * example, addTimeFlag is sent as AddTimeFlag.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryBPThemeReq  {
    @Expose
    @SerializedName("AddTimeFlag")
    public String  addTimeFlag;
    @Expose
    @SerializedName("DeleteTimeFlag")
    public String  deleteTimeFlag;
    @Expose
    @SerializedName("PlatformType")
    public String  platformType;
    @Expose
    @SerializedName("version")
    public String version;
    @Expose
    @SerializedName("language")
    public String language;
}
