/*
 * Connects one view and one model. The view is reached only through getView(), which gives null
 * once the view has been collected. Model results come back through onRequestSuccess and
 * onRequestFail, which forward to the view only while it still exists.
 */
package com.braviza.publiclock.ui.base.presenter;

import com.braviza.publiclock.ui.base.model.BaseModel;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.lang.ref.WeakReference;

/**
 * Base presenter. It holds its view weakly and builds its model in the constructor, so subclass
 * constructors can use getModel() right after super(view).
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> implements IBasePresenter {

    private WeakReference<V> mView;
    private M mModel;

    public BasePresenter(V view) {
        mView = new WeakReference<>(view);
        // initModel() runs inside this constructor, before any subclass field initialisers, so an
        // override must not read the subclass's own fields.
        mModel = initModel();
    }

    protected abstract M initModel();

    /**
     * Null once the view is gone; check isViewExisted() or test for null first.
     */
    public V getView() {
        return mView.get();
    }

    public M getModel() {
        return mModel;
    }

    public boolean isViewExisted() {
        return mView.get() != null;
    }

    @Override
    public void onRequestSuccess() {
        if (isViewExisted()) {
            getView().onApiRequestSuccess();
        }
    }

    @Override
    public void onRequestFail(int code, boolean showToast) {
        if (isViewExisted()) {
            getView().onApiRequestFail(code, showToast);
        }
    }

    /**
     * Cancels the model's running requests. View and model stay, so the presenter can be used
     * again after it.
     */
    public void close() {
        mModel.cancelRequest();
    }

}
