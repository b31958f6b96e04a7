/*
 * Reply holding a code and a weight as a double. A missing Weight key reads as 0.0, exactly like a
 * real zero reading.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class GetBeltBaggageWeightResp {
    @SerializedName("Code")
    private int code;
    @SerializedName("Weight")
    private double weight;

    public int getCode() {
        return code;
    }

    public double getWeight() {
        return weight;
    }

}
