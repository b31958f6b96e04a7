/*
 * Lounge card record exchanged as JSON and passable between components through Serializable. Each
 * private field is bound to a capitalized JSON key through @SerializedName, so renaming a Java
 * field does not change the wire format, but changing the annotation does. Values are reached only
 * through the plain getters and setters below, which neither check nor convert what they store. A
 * field whose key is missing from the parsed JSON stays null, since the class has only the
 * implicit no-argument constructor.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *商務貴賓室的資料型別
 */
public class CICmpInfoEntity implements Serializable {
    /**
     * PNR編號
     */
    @Expose
    @SerializedName("PNR")
    private String pnr;
    /**
     * 卡號
     */
    @Expose
    @SerializedName("CmpNo")
    private String cmpNo;
    /**
     * 持卡人
     */
    @Expose
    @SerializedName("CmpSn")
    private String cmpSn;
    /**
     * 公司編號
     */
    @Expose
    @SerializedName("Corpnm")
    private String corpnm;
    /**
     * 服務型別
     */
    @Expose
    @SerializedName("ServCode")
    private String servCode;
    /**
     * 航班日期
     */
    @Expose
    @SerializedName("Fltdt")
    private String fltdt;
    /**
     * 航班號碼
     */
    @Expose
    @SerializedName("Fltno")
    private String fltno;
    /**
     * 起站
     */
    @Expose
    @SerializedName("Dep")
    private String dep;
    /**
     * 到站
     */
    @Expose
    @SerializedName("Arv")
    private String arv;
    /**
     * 條形碼
     */
    @Expose
    @SerializedName("QrCode")
    private String qrCode;
    /**
     * 電子錢包編號
     */
    @Expose
    @SerializedName("WalletUniKey")
    private String walletUniKey;

    /**
     * Reads the value bound to the "PNR" key; null if the JSON lacked it.
     */
    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getCmpNo() {
        return cmpNo;
    }

    public void setCmpNo(String cmpNo) {
        this.cmpNo = cmpNo;
    }

    public String getCmpSn() {
        return cmpSn;
    }

    public void setCmpSn(String cmpSn) {
        this.cmpSn = cmpSn;
    }

    public String getCorpnm() {
        return corpnm;
    }

    public void setCorpnm(String corpnm) {
        this.corpnm = corpnm;
    }

    public String getServCode() {
        return servCode;
    }

    public void setServCode(String servCode) {
        this.servCode = servCode;
    }

    public String getFltdt() {
        return fltdt;
    }

    public void setFltdt(String fltdt) {
        this.fltdt = fltdt;
    }

    public String getFltno() {
        return fltno;
    }

    public void setFltno(String fltno) {
        this.fltno = fltno;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getArv() {
        return arv;
    }

    public void setArv(String arv) {
        this.arv = arv;
    }

    /**
     * Reads the value bound to the "QrCode" key, kept as a string exactly as received.
     */
    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Reads the value bound to the "WalletUniKey" key; null if the JSON lacked it.
     */
    public String getWalletUniKey() {
        return walletUniKey;
    }

    public void setWalletUniKey(String walletUniKey) {
        this.walletUniKey = walletUniKey;
    }
}
