/*
 * Sits between the update views and UpdateAppModel. updateApp shows a loading message and starts
 * the version request. The model's result comes back through updateSoftwareSuccess, which hides
 * the loading message and hands the version to the view. appFirstBoot only delegates to the model.
 */
package com.braviza.publiclock.ui.module.main.user.about;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class UpdateAppPresenter extends BasePresenter<UpdateAppContract.IUpdateAppView, UpdateAppModel> implements UpdateAppContract.IUpdateAppPresenter {

    public UpdateAppPresenter(UpdateAppContract.IUpdateAppView iUpdateAppView) {
        super(iUpdateAppView);
    }

    @Override
    protected UpdateAppModel initModel() {
        return new UpdateAppModel(this);
    }

    public void updateApp() {
        // getView is used here without a check, so updateApp must be called while the view is
        // attached, as both fragments do in initData.
        getView().showLoading(R.string.loading_update_app);
        getModel().updateSoftware();
    }

    public void appFirstBoot() {
        getModel().appFirstBoot();
    }

    @Override
    public void updateSoftwareSuccess(AppVersion appVersion) {
        // A view that detaches before the reply gets neither dismissLoading nor the result.
        if (isViewExisted()) {
            getView().dismissLoading();
            getView().updateSoftwareSuccess(appVersion);
        }
    }

}
