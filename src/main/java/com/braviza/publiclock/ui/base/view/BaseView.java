/*
 * Each feedback call has a text overload and a string-resource-id overload, so presenters can pass
 * either a server message or a fixed resource.
 */
package com.braviza.publiclock.ui.base.view;

import android.support.annotation.StringRes;

/**
 * What every presenter may ask of its view: loading, toasts and the result of a server request.
 */
public interface BaseView {

    void showLoading(String msg);

    void showLoading(@StringRes int msgId);

    void dismissLoading();

    void showShortToast(String msg);

    void showShortToast(@StringRes int msgId);

    void showLongToast(String msg);

    void showLongToast(@StringRes int msgId);

    /**
     * BasePresenter calls these two only while the view is still referenced.
     */
    void onApiRequestSuccess();

    /**
     * @param code      server or transport code (see Utils.getErrorValue)
     * @param showToast show the code's message as a toast
     */
    void onApiRequestFail(int code, boolean showToast);

}
