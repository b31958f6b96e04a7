/*
 * Request body that sends one log text under Content, tagged with a Function name and a UniqueId.
 * Gson writes each field that has been set.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class LogReq {
    @SerializedName("Function")
    private String function;
    @SerializedName("Content")
    private String content;
    @SerializedName("UniqueId")
    private String uniqueId;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

}
