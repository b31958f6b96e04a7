package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * The fields every gateway message carries; the core reads them first to route the message.
 */
public class GenericResp {
    @SerializedName("Function")
    private String function;
    @SerializedName("Code")
    private int code;

    public String getFunction() {
        return function;
    }

    public int getCode() {
        return code;
    }

}
