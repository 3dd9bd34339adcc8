package com.valtador.xsdou.bean;

import java.util.ArrayList;

/**
 * The user centre's answer to MessageList.
 */
public class NewsR {

    private ArrayList<MyNewsBean> content;

    public ArrayList<MyNewsBean> getContent() {
        return content;
    }
}
