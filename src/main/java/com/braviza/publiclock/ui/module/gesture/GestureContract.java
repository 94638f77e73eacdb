/*
 * Declares the three roles of the gesture screen. The model issues the network requests, the
 * presenter receives each request's outcome through the callbacks listed here, and the view
 * carries out navigation and gesture-pad feedback. The failure callbacks carry the gesture back so
 * that the presenter can retry after signing in again.
 */
package com.braviza.publiclock.ui.module.gesture;

import com.braviza.publiclock.entity.RequestType;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface GestureContract {

    interface IGestureModel {

        void register(String phone, String password, String gesture);

        void updateGesture(String gesture);

        void verifyGesture(String gesture);

        void login(RequestType requestType, String gesture);

        void setSystemLanguage();

    }

    interface IGesturePresenter extends IBasePresenter {

        void registerSuccess();

        void updateGestureSuccess();

        /**
         * gesture is the value the model already sent, so passing it back lets the same string be
         * retried without encrypting it again.
         */
        void updateGestureFail(String gesture, int errorCode);

        void verifyGestureSuccess();

        void verifyGestureFail(String gesture, int errorCode);

        void loginSuccess(RequestType requestType, String gesture);

        void loginFail(int errorCode);

    }

    interface IGestureView extends BaseView {

        void resetGesture();

        void readyGoHomePage();

        void readyGoLogin();

        void readyGoLogin(int errorCode);

        void closeVerifyGesture();

        void gestureError();

    }

}
