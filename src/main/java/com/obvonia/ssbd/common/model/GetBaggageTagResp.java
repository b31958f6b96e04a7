/*
 * Reply read by Gson into a code, the echoed UniqueId, the LPN and the bag's sequence number, all
 * exposed only through getters.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class GetBaggageTagResp {
    @SerializedName("Code")
    private int code;
    @SerializedName("UniqueId")
    private String uniqueId;
    @SerializedName("LPN")
    private String LPN;
    /**
     * If BagSequence or Code is missing from the JSON, the int stays 0, so a real 0 cannot be told
     * apart from an absent key.
     */
    @SerializedName("BagSequence")
    private int bagSequence;

    public int getCode() {
        return code;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getLPN() {
        return LPN;
    }

    public int getBagSequence() {
        return bagSequence;
    }

}
