/*
 * Connects the lock-type view to SelectLockTypeModel. Construction shows a loading indicator and
 * starts the first fetch at once, and each success passes the list straight to the view.
 * getLockModelList always asks for the fixed type id "100".
 */
package com.braviza.publiclock.ui.module.lock.add;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockModel;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class SelectLockTypePresenter extends BasePresenter<SelectLockTypeContract.ISelectLockTypeView, SelectLockTypeModel> implements SelectLockTypeContract.ISelectLockTypePresenter {

    SelectLockTypePresenter(SelectLockTypeContract.ISelectLockTypeView iView) {
        super(iView);
        getView().showLoading(R.string.loading_get_lock_model);
        // Calling getModel here relies on the base constructor having already built the model
        // through initModel.
        getLockModelList();
    }

    @Override
    protected SelectLockTypeModel initModel() {
        return new SelectLockTypeModel(this);
    }

    void getLockModelList() {
        getModel().getLockModelList("100");
    }

    @Override
    public void getLockModelListSuccess(List<LockModel> list) {
        getView().showLockModelList(list);
    }
}
