package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * The config arrives as a JSON string nested in the message.
 */
public class GetConfigResp {
    @SerializedName("Code")
    private int code;
    @SerializedName("Config")
    private String config;

    public int getCode() {
        return code;
    }

    public String getConfig() {
        return config;
    }

}
