/*
 * Wraps every server reply; Gson builds data as the T the caller requests and leaves it null when
 * the reply has none.
 */
package com.braviza.publiclock.entity;

/**
 * The server's envelope: {"code":1,"msg":"ok","data":...}. ApiObserver reads the code and the data.
 */
public class ResponseContent<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
