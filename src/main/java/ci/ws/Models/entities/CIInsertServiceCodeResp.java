/*
 * Insert reply holding a return code and its description, read from RtnCode and RtnDesc.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIInsertServiceCodeResp implements Serializable {
    @Expose
    @SerializedName("RtnCode")
    public String RtnCode;

    @Expose
    @SerializedName("RtnDesc")
    public String RtnDesc;
}
