/*
 * Splits each ResponseContent an RxJava stream emits: the data for codes 1 and 301 goes to
 * saveResult, and every other code and any stream error go to errorCode.
 */
package com.braviza.publiclock.api;

import com.braviza.publiclock.entity.ResponseContent;

import io.reactivex.Observer;

public abstract class ApiObserver<T> implements Observer<ResponseContent<T>> {


    @Override
    public void onNext(ResponseContent<T> tResponseContent) {
        int code = tResponseContent.getCode();
        // Server codes -1 and 101 both reach errorCode as 0, so a -1 seen there comes from
        // onError, not from a response.
        code = code == -1 || code == 101 ? 0 : code;
        if (code == 1){
            saveResult(tResponseContent.getData());
        } else if (code == 301){
            saveResult(tResponseContent.getData());
        }else {
            errorCode(code);
        }
    }

    @Override
    public void onError(Throwable e) {
        errorCode(-1);
    }

    @Override
    public void onComplete() {

    }

    protected abstract void saveResult(T t);

    protected abstract void errorCode(int code);
}
