/*
 * Request body asking for a session's status. It has the same four keys as ExtendSessionReq and
 * ReconnectSessionReq, each set through a setter and written by Gson.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class GetSessionStatusReq {
    @SerializedName("Function")
    private String function;
    @SerializedName("SessionId")
    private String sessionId;
    /**
     * Counter is text, so "0" and an unset null go out differently: the first as a value, the
     * second left out by default.
     */
    @SerializedName("Counter")
    private String counter;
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

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
