/*
 * Lets xUtils pass raw response text to Gson, and it does no work before or after a request.
 */
package com.k9h5.gamesdk.net;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Turns the response text into the callback's full generic type.
 */
public class GsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        // resultType is used instead of resultClass because it keeps the type argument, so data is
        // built as its real class and not left as a generic map.
        return new Gson().fromJson(result, resultType);
    }
}
