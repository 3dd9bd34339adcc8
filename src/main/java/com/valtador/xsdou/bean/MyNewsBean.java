/*
 * One message as a read-only record: msgid, title and content have getters but no setters or
 * constructor.
 */
package com.valtador.xsdou.bean;

public class MyNewsBean {

    private long msgid;
    private String title;
    private String content;

    public long getMsgid() {
        return msgid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
