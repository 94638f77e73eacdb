/*
 * Drives registration, gesture change and gesture verification. Each public entry shows a loading
 * message, encrypts the drawn gesture and passes it to GestureModel, and the callbacks turn the
 * results into view actions. When an update or a verification fails with 501, the presenter signs
 * in again through the model. On success it repeats the original request with the same encrypted
 * gesture.
 */
package com.braviza.publiclock.ui.module.gesture;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.RequestType;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;
import com.braviza.publiclock.utils.AESUtils;

public class GesturePresenter extends BasePresenter<GestureContract.IGestureView, GestureModel> implements GestureContract.IGesturePresenter {

    GesturePresenter(GestureContract.IGestureView view) {
        super(view);
    }

    @Override
    protected GestureModel initModel() {
        return new GestureModel(this);
    }

    public void register(String phone, String password, String gesture) {
        getView().showLoading(R.string.loading_register);
        // The gesture is encrypted once here, and every retry reuses this encrypted string.
        gesture = AESUtils.encryptStringWithoutVectors(gesture);
        getModel().register(phone, password, gesture);
    }

    @Override
    public void registerSuccess() {
        super.onRequestSuccess();
        getView().readyGoHomePage();
    }

    public void updateGesturePassword(String gesture) {
        getView().showLoading(R.string.loading_update_gesture);
        gesture = AESUtils.encryptStringWithoutVectors(gesture);
        getModel().updateGesture(gesture);
    }

    @Override
    public void updateGestureSuccess() {
        // After a successful change the user is sent to the login screen rather than back to the
        // previous screen.
        super.onRequestSuccess();
        getView().showShortToast(R.string.toast_update_gesture_success);
        getView().readyGoLogin();
    }

    @Override
    public void updateGestureFail(String gesture, int errorCode) {
        if (errorCode == 501) {
            getModel().login(RequestType.UPDATE_GESTURE, gesture);
        } else {
            onRequestFail(errorCode, true);
        }
    }

    public void verifyGesturePassword(String gesture) {
        getView().showLoading(R.string.loading_verify_gesture);
        gesture = AESUtils.encryptStringWithoutVectors(gesture);
        getModel().verifyGesture(gesture);
    }

    @Override
    public void verifyGestureSuccess() {
        super.onRequestSuccess();
        // The language sync is fire-and-forget; its result never reaches the view, so
        // closeVerifyGesture runs straight away.
        getModel().setSystemLanguage();
        getView().closeVerifyGesture();
    }

    @Override
    public void verifyGestureFail(String gesture, int errorCode) {
        if (errorCode == 501) {
            getModel().login(RequestType.VERIFY_GESTURE, gesture);
        } else if (errorCode == 203) {
            getView().dismissLoading();
            getView().gestureError();
        } else {
            onRequestFail(errorCode, true);
        }
    }

    @Override
    public void loginSuccess(RequestType requestType, String gesture) {
        // The loading message from the original request stays up, because no success or failure
        // handler has run yet. Any request type other than UPDATE_GESTURE repeats verification.
        if (requestType == RequestType.UPDATE_GESTURE) {
            getModel().updateGesture(gesture);
        } else {
            getModel().verifyGesture(gesture);
        }
    }

    @Override
    public void loginFail(int errorCode) {
        // These four codes dismiss loading and leave for the login screen with the code attached.
        // Any other code is reported through onRequestFail as 0, so the original code is not
        // passed on.
        if (errorCode == 205 || errorCode == 207 || errorCode == 305 || errorCode == 502) {
            getView().dismissLoading();
            getView().readyGoLogin(errorCode);
        } else {
            onRequestFail(0, true);
        }
    }

    @Override
    public void onRequestFail(int errorCode, boolean showMessage) {
        // Every failure routed here also clears the drawn gesture so the user can draw again.
        super.onRequestFail(errorCode, showMessage);
        getView().resetGesture();
    }

}
