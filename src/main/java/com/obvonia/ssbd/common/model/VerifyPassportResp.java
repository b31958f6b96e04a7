/*
 * Gson-read reply holding a result Code and the UniqueId that a caller can compare with its
 * request's id.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class VerifyPassportResp {
    @SerializedName("Code")
    private int code;
    @SerializedName("UniqueId")
    private String uniqueId;

    public int getCode() {
        return code;
    }

    public String getUniqueId() {
        return uniqueId;
    }

}
