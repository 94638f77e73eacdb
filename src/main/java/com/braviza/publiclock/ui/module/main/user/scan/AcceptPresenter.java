/*
 * Links the scan page to AcceptModel. accept shows a loading message, then starts the request.
 * onAcceptSuccess, called back by the model, forwards the result to the view and then dismisses
 * the loading message.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class AcceptPresenter extends BasePresenter<AcceptContract.IAcceptView, AcceptModel> implements AcceptContract.IAcceptPresenter {

    AcceptPresenter(AcceptContract.IAcceptView view) {
        super(view);
    }

    @Override
    protected AcceptModel initModel() {
        return new AcceptModel(this);
    }

    /**
     * 接受授权
     *
     * @param accreditId 授权id
     * @param userId 授权用户id
     */
    public void accept(String accreditId, String userId) {
        getView().showLoading(R.string.loading_accept_authorization);
        getModel().accept(accreditId, userId);
    }

    /**
     * 接受授权成功
     *
     * @param accreditInfo 授权信息
     */
    @Override
    public void onAcceptSuccess(AccreditInfo accreditInfo) {
        // If the view is gone by the time the response arrives, nothing is forwarded and the
        // loading message is not dismissed here.
        if (isViewExisted()) {
            getView().onAcceptSuccess(accreditInfo);
            getView().dismissLoading();
        }
    }
}
