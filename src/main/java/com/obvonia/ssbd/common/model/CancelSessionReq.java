/*
 * Request body for cancelling a session, filled through setters and written by Gson under the
 * capitalised key in each @SerializedName. Its cancel type, cancel code and remarks are the same
 * three values an AlertModel carries.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class CancelSessionReq {
    /**
     * Gson leaves out a String field that is still null by default, so an unset field is simply
     * absent from the JSON.
     */
    @SerializedName("Function")
    private String function;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("Counter")
    private String counter;
    @SerializedName("CancelType")
    private String cancelType;
    /**
     * cancelCode is a primitive int, so a request built without setCancelCode sends 0 rather than
     * leaving the key out.
     */
    @SerializedName("CancelCode")
    private int cancelCode;
    @SerializedName("Remarks")
    private String remarks;
    @SerializedName("UniqueId")
    private String uniqueId;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public void setCancelCode(int cancelCode) {
        this.cancelCode = cancelCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
