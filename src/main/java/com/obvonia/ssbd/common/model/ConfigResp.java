/*
 * Maps the gateway's config keys onto twenty-two text fields, so Gson can fill every setting from
 * one JSON object. Each setter stores its text as given, with no trimming and no number check. A
 * bad value therefore only fails when a caller parses it.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Session settings of the bag-drop unit. Every value is kept as the text the gateway sends; the
 * screens parse counts and minutes with Integer.parseInt and intervals with Long.parseLong.
 */
public class ConfigResp {
    /**
     * Ten of the twenty-two settings have getters: the flight-info, scan bag tag and scan passport
     * retry counts, the security consent count, the weight difference tolerance, the two drop-bag
     * gate minutes and the three server-connection failure values. The rest can only be set here.
     */
    @SerializedName("FaceIdentRetryCount")
    private String faceIdentRetryCount;
    @SerializedName("GetFlightInfoRetryCount")
    private String getFlightInfoRetryCount;
    @SerializedName("SecurityConsentCount")
    private String securityConsentCount;
    @SerializedName("PrintBagTagRetryCount")
    private String printBagTagRetryCount;
    @SerializedName("PrintHeavyTagRetryCount")
    private String printHeavyTagRetryCount;
    @SerializedName("HeavyBagWeight")
    private String heavyBagWeight;
    @SerializedName("ScanBagTagRetryCount")
    private String scanBagTagRetryCount;
    @SerializedName("AllowedWeight")
    private String allowedWeight;
    @SerializedName("BagOverLengthTolerance")
    private String bagOverLengthTolerance;
    @SerializedName("WeightDropTolerance")
    private String weightDropTolerance;
    /**
     * The class comment names no parser for tolerances. Integer.parseInt would reject a decimal
     * such as "0.5", which Double.parseDouble would accept, so the reader must pick a parser that
     * fits the text sent.
     */
    @SerializedName("WeightDiffTolerance")
    private String weightDiffTolerance;
    @SerializedName("BagMoveCounter")
    private String bagMoveCounter;
    @SerializedName("ClaimTagControl")
    private String claimTagControl;
    @SerializedName("HeavyTagControl")
    private String heavyTagControl;
    @SerializedName("BagTransferCheckRetryCount")
    private String bagTransferCheckRetryCount;
    @SerializedName("BagTransferCheckInterval")
    private String bagTransferCheckInterval;
    @SerializedName("ScanPassportRetryCount")
    private String scanPassportRetryCount;
    /**
     * A key missing from the JSON leaves its field null. Integer.parseInt on null, on "" or on "
     * 120" throws NumberFormatException, because no trimming is done here; "120" parses to 120.
     */
    @SerializedName("AllowDropBagGateOpenMin")
    private String allowDropBagGateOpenMin;
    @SerializedName("AllowDropBagGateCloseMin")
    private String allowDropBagGateCloseMin;
    /**
     * A retry count such as "3" parses to 3. "-1" also parses, so this type does nothing to reject
     * a negative count.
     */
    @SerializedName("ServerConnFailureRetryCount")
    private String serverConnFailureRetryCount;
    /**
     * Long.parseLong("5000") gives 5000L. Text beyond the long range throws NumberFormatException
     * rather than wrapping around.
     */
    @SerializedName("ServerConnFailureWaitInterval")
    private String serverConnFailureWaitInterval;
    @SerializedName("ServerConnFailureResendWaitInterval")
    private String serverConnFailureResendWaitInterval;

    /**
     * These setters copy the reference only. Nothing checks the value, so null or empty text is
     * accepted and kept.
     */
    public void setFaceIdentRetryCount(String faceIdentRetryCount) {
        this.faceIdentRetryCount = faceIdentRetryCount;
    }

    public String getGetFlightInfoRetryCount() {
        return getFlightInfoRetryCount;
    }

    public void setGetFlightInfoRetryCount(String getFlightInfoRetryCount) {
        this.getFlightInfoRetryCount = getFlightInfoRetryCount;
    }

    public String getSecurityConsentCount() {
        return securityConsentCount;
    }

    public void setSecurityConsentCount(String securityConsentCount) {
        this.securityConsentCount = securityConsentCount;
    }

    public void setPrintBagTagRetryCount(String printBagTagRetryCount) {
        this.printBagTagRetryCount = printBagTagRetryCount;
    }

    public void setPrintHeavyTagRetryCount(String printHeavyTagRetryCount) {
        this.printHeavyTagRetryCount = printHeavyTagRetryCount;
    }

    public void setHeavyBagWeight(String heavyBagWeight) {
        this.heavyBagWeight = heavyBagWeight;
    }

    public String getScanBagTagRetryCount() {
        return scanBagTagRetryCount;
    }

    public void setScanBagTagRetryCount(String scanBagTagRetryCount) {
        this.scanBagTagRetryCount = scanBagTagRetryCount;
    }

    public void setAllowedWeight(String allowedWeight) {
        this.allowedWeight = allowedWeight;
    }

    public void setBagOverLengthTolerance(String bagOverLengthTolerance) {
        this.bagOverLengthTolerance = bagOverLengthTolerance;
    }

    public void setWeightDropTolerance(String weightDropTolerance) {
        this.weightDropTolerance = weightDropTolerance;
    }

    public String getWeightDiffTolerance() {
        return weightDiffTolerance;
    }

    public void setWeightDiffTolerance(String weightDiffTolerance) {
        this.weightDiffTolerance = weightDiffTolerance;
    }

    public void setBagMoveCounter(String bagMoveCounter) {
        this.bagMoveCounter = bagMoveCounter;
    }

    public void setClaimTagControl(String claimTagControl) {
        this.claimTagControl = claimTagControl;
    }

    public void setHeavyTagControl(String heavyTagControl) {
        this.heavyTagControl = heavyTagControl;
    }

    public void setBagTransferCheckRetryCount(String bagTransferCheckRetryCount) {
        this.bagTransferCheckRetryCount = bagTransferCheckRetryCount;
    }

    public void setBagTransferCheckInterval(String bagTransferCheckInterval) {
        this.bagTransferCheckInterval = bagTransferCheckInterval;
    }

    public String getScanPassportRetryCount() {
        return scanPassportRetryCount;
    }

    public void setScanPassportRetryCount(String scanPassportRetryCount) {
        this.scanPassportRetryCount = scanPassportRetryCount;
    }

    public String getAllowDropBagGateOpenMin() {
        return allowDropBagGateOpenMin;
    }

    public void setAllowDropBagGateOpenMin(String allowDropBagGateOpenMin) {
        this.allowDropBagGateOpenMin = allowDropBagGateOpenMin;
    }

    public String getAllowDropBagGateCloseMin() {
        return allowDropBagGateCloseMin;
    }

    public void setAllowDropBagGateCloseMin(String allowDropBagGateCloseMin) {
        this.allowDropBagGateCloseMin = allowDropBagGateCloseMin;
    }

    public String getServerConnFailureRetryCount() {
        return serverConnFailureRetryCount;
    }

    public void setServerConnFailureRetryCount(String serverConnFailureRetryCount) {
        this.serverConnFailureRetryCount = serverConnFailureRetryCount;
    }

    public String getServerConnFailureWaitInterval() {
        return serverConnFailureWaitInterval;
    }

    public void setServerConnFailureWaitInterval(String serverConnFailureWaitInterval) {
        this.serverConnFailureWaitInterval = serverConnFailureWaitInterval;
    }

    public String getServerConnFailureResendWaitInterval() {
        return serverConnFailureResendWaitInterval;
    }

    public void setServerConnFailureResendWaitInterval(String serverConnFailureResendWaitInterval) {
        this.serverConnFailureResendWaitInterval = serverConnFailureResendWaitInterval;
    }
}
