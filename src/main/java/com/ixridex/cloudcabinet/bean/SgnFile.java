/*
 * Holds a code and a msg; only msg can be read through a getter.
 */
package com.ixridex.cloudcabinet.bean;

/**
 * 文件签收结果
 */
public class SgnFile {

    private String code;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
