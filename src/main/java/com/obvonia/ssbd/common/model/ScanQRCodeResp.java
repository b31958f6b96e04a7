/*
 * Gson reads a ScanQRCode reply into this class, mapping each capitalised JSON key onto its field.
 * Only getters exist, so a maintainer reads values here and never sets them. LoadingActivity uses
 * ResultData only when Code is 0 and ResultData is not null. It then copies the counter, session,
 * expiry, mode, weight, MRZ and the two flags into the core.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to ScanQRCode: on code 0 the session the bag-drop unit opened for the boarding pass.
 */
public class ScanQRCodeResp {
    /**
     * 0 means paired. LoadingActivity gives -3 and -1103 their own alerts, and shows any other
     * value as a generic pairing failure.
     */
    @SerializedName("Code")
    private int code;
    @SerializedName("UniqueId")
    private String uniqueId;
    @SerializedName("ResultData")
    private ResultData resultData;

    public int getCode() {
        return code;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public ResultData getResultData() {
        return resultData;
    }

    /**
     * This class has an implicit no-argument constructor, so Gson runs the field initialisers
     * before it fills in the keys that are present.
     */
    public static class ResultData {
        @SerializedName("Counter")
        private String counter;
        @SerializedName("SessionId")
        private String sessionId;
        @SerializedName("ExpireTime")
        private int expireTime;
        @SerializedName("LocalMode")
        private boolean localMode;
        @SerializedName("BaggageWeight")
        private double baggageWeight;
        /**
         * When the MRZ key is absent this stays "". LoadingActivity's isEmpty() check then takes
         * the core's mrzDebug instead.
         */
        @SerializedName("MRZ")
        private String MRZ = "";
        @SerializedName("BagTagPrinted")
        private boolean bagTagPrinted;
        @SerializedName("NeedPresentTD")
        private boolean needPresentTD;

        public String getCounter() {
            return counter;
        }

        public String getSessionId() {
            return sessionId;
        }

        public int getExpireTime() {
            return expireTime;
        }

        public boolean isLocalMode() {
            return localMode;
        }

        public double getBaggageWeight() {
            return baggageWeight;
        }

        public String getMRZ() {
            return MRZ;
        }

        public boolean isBagTagPrinted() {
            return bagTagPrinted;
        }

        public boolean isNeedPresentTD() {
            return needPresentTD;
        }
    }
}
