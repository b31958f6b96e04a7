/*
 * Request body carrying a scanned QR code together with a language and a raw boarding-pass string.
 * Gson writes each set field under the key shown, so the QR field goes out as QrCode, not QRCode.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

public class ScanQRCodeReq {
    @SerializedName("Function")
    private String function;
    @SerializedName("QrCode")
    private String qrCode;
    /**
     * Lang is plain text, and nothing here checks its form.
     */
    @SerializedName("Lang")
    private String lang;
    @SerializedName("UniqueId")
    private String uniqueId;
    @SerializedName("BCBP")
    private String BCBP;

    public void setFunction(String function) {
        this.function = function;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setBCBP(String BCBP) {
        this.BCBP = BCBP;
    }

}
