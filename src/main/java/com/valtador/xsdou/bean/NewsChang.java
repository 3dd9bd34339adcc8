package com.valtador.xsdou.bean;

/**
 * Carries an access token, a web user id, and a message id, each null until set; the setters store
 * values unchanged and without checks.
 */
public class NewsChang {

    private String accesstoken;
    private String msgid;
    private String webuserid;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getWebuserid() {
        return webuserid;
    }

    public void setWebuserid(String webuserid) {
        this.webuserid = webuserid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
