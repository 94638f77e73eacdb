/*
 * BasePresenter implements both methods by forwarding them to the view while the view still
 * exists.
 */
package com.braviza.publiclock.ui.base.presenter;

/**
 * What a model reports back to its presenter for any request.
 */
public interface IBasePresenter {

    void onRequestSuccess();

    /**
     * @param code      server or transport code
     * @param showToast show the code's message as a toast
     */
    void onRequestFail(int code, boolean showToast);

}
