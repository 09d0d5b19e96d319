/*
 * Envelope for every API answer: xUtils hands the body to GsonResponseParser, which fills code,
 * msg and the typed data payload.
 */
package com.k9h5.gamesdk.bean;

import com.k9h5.gamesdk.net.GsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The API server's JSON answer: {"code":1,"msg":"..","data":{..}}.
 */
@HttpResponse(parser = GsonResponseParser.class)
public class ApiResponse<T> {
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
