/*
 * Gson reads the reply into a code and a nested Light object. Light's nine boolean flags match the
 * nine fields of BeltStatusObj one for one.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to GetBeltStatus: the code and the unit's belt lights.
 */
public class GetBeltStatusResp {
    @SerializedName("Code")
    private int code;
    /**
     * light is null when the message has no Light key. A caller must check it before calling any
     * of its getters, while getCode still works either way.
     */
    @SerializedName("Light")
    private Light light;

    public int getCode() {
        return code;
    }

    public Light getLight() {
        return light;
    }

    /**
     * Each flag defaults to false when its key is absent, so a flag the message leaves out looks
     * the same as a light reported off.
     */
    public static class Light {
        @SerializedName("CollectorStop")
        private boolean collectorStop;
        @SerializedName("DeskAvailable")
        private boolean deskAvailable;
        @SerializedName("DeskOn")
        private boolean deskOn;
        @SerializedName("Despatch")
        private boolean despatch;
        @SerializedName("HeightSensor")
        private boolean heightSensor;
        @SerializedName("Label")
        private boolean label;
        @SerializedName("OverWeight")
        private boolean overWeight;
        @SerializedName("Stop")
        private boolean stop;
        @SerializedName("Transfer")
        private boolean transfer;

        /**
         * Unlike BeltStatusObj, every flag here has a getter, which lets a caller read all nine
         * values.
         */
        public boolean isCollectorStop() {
            return collectorStop;
        }

        public boolean isDeskAvailable() {
            return deskAvailable;
        }

        public boolean isDeskOn() {
            return deskOn;
        }

        public boolean isDespatch() {
            return despatch;
        }

        public boolean isHeightSensor() {
            return heightSensor;
        }

        public boolean isLabel() {
            return label;
        }

        public boolean isOverWeight() {
            return overWeight;
        }

        public boolean isStop() {
            return stop;
        }

        public boolean isTransfer() {
            return transfer;
        }
    }
}
