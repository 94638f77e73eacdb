/*
 * Feeds ApiObserver either a parsed ResponseContent or an IOException and records which hook it
 * called. Codes 1 and 301 reach saveResult with the data, which is null when the JSON has none.
 * Codes -1 and 101 become errorCode(0), 203 passes through unchanged, and a transport error
 * becomes errorCode(-1).
 */
package com.braviza.publiclock.api;

import com.braviza.publiclock.entity.ResponseContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class ApiObserverTest {

    /** What the observer handed on: "data:..." or "code:...". */
    private String outcome(String json) {
        // One builder collects every call, so a second, unexpected call would show up in the
        // compared string.
        StringBuilder out = new StringBuilder();
        ApiObserver<String> observer = new ApiObserver<String>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            protected void saveResult(String s) {
                out.append("data:").append(s);
            }

            @Override
            protected void errorCode(int code) {
                out.append("code:").append(code);
            }
        };
        if (json == null) {
            observer.onError(new IOException("no route"));
        } else {
            // The anonymous TypeToken subclass keeps the generic type, so data is parsed as a
            // String.
            observer.onNext(new Gson().<ResponseContent<String>>fromJson(json,
                    new TypeToken<ResponseContent<String>>() {}.getType()));
        }
        return out.toString();
    }

    @Test
    public void successCodesHandTheDataOn() {
        assertEquals("data:a", outcome("{\"code\":1,\"msg\":\"ok\",\"data\":\"a\"}"));
        assertEquals("data:null", outcome("{\"code\":301,\"msg\":\"exists\"}"));
    }

    @Test
    public void failureCodesGoToErrorCode() {
        assertEquals("code:0", outcome("{\"code\":-1}"));
        assertEquals("code:0", outcome("{\"code\":101}"));
        assertEquals("code:203", outcome("{\"code\":203}"));
        assertEquals("code:-1", outcome(null));
    }
}
