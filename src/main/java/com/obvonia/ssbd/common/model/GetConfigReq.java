/*
 * Request body asking for config for one operating carrier. Its three String fields are written by
 * Gson under Function, OperatingCarrier and UniqueId, and any field left null is omitted by
 * default.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class GetConfigReq {
    @SerializedName("Function")
    private String function;
    @SerializedName("OperatingCarrier")
    private String operatingCarrier;
    @SerializedName("UniqueId")
    private String uniqueId;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setOperatingCarrier(String operatingCarrier) {
        this.operatingCarrier = operatingCarrier;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
