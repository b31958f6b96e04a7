package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * An alert raised by the core or a screen: the text shown to the user, the text logged and sent
 * as remarks, and the cancel type and code sent when the session is cancelled from it.
 */
public class AlertModel {
    @SerializedName("AlertMsg")
    private String alertMsg;
    @SerializedName("CancelType")
    private String cancelType;
    @SerializedName("CancelCode")
    private int cancelCode;
    @SerializedName("ErrMsg")
    private String errMsg;

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public int getCancelCode() {
        return cancelCode;
    }

    public void setCancelCode(int cancelCode) {
        this.cancelCode = cancelCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

}
