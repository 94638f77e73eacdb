/*
 * Base for models that reach their presenter through a weak reference and collect RxJava
 * subscriptions for cancelling. They also build JSON request bodies for the app-wide Retrofit
 * instance, taken from the application object at construction.
 */
package com.braviza.publiclock.ui.base.model;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class BaseModel<T extends IBasePresenter> {

    /**
     * Weak, so getPresenter can return null once the presenter is collected; isPresenterExisted
     * checks for that.
     */
    protected WeakReference<T> mPresenter;
    protected List<Disposable> listDisposable;

    protected Retrofit retrofit;

    public BaseModel(T presenter) {
        mPresenter = new WeakReference<>(presenter);
        listDisposable = new ArrayList<>();

        retrofit = PublicLockApplication.getAppInstance().getRetrofit();
    }

    public T getPresenter() {
        return mPresenter.get();
    }

    protected boolean isPresenterExisted() {
        return mPresenter.get() != null;
    }

    public void cancelRequest() {
        // Disposes every tracked subscription, then empties the list, so a second call does
        // nothing.
        for (Disposable disposable : listDisposable) {
            disposable.dispose();
        }

        listDisposable.clear();
    }

    protected RequestBody getBody(String data) {
        return RequestBody.create(MediaType.parse("application/json"), data);
    }

}
