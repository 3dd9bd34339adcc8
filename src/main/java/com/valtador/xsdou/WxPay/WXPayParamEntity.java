/*
 * Holds six string values for a pay call. Each has a plain getter and setter, and nothing is
 * checked or derived, so an unset value stays null.
 */
package com.valtador.xsdou.WxPay;

/**
 * The pay parameters that the page hands over.
 */
public class WXPayParamEntity {

    private String appid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is kept as a String, so no number conversion or range check happens here.
     */
    private String timestamp;
    /**
     * The sign is stored as given; this class neither computes nor checks it.
     */
    private String sign;
    private String backUrl;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
