/*
 * Declares the three roles of the lock-type screen: the model fetches models for a type id and
 * hands them to the presenter's success callback, which passes them to the view's
 * showLockModelList.
 */
package com.braviza.publiclock.ui.module.lock.add;

import com.braviza.publiclock.entity.device.LockModel;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface SelectLockTypeContract {

    interface ISelectLockTypeView extends BaseView {

        void showLockModelList(List<LockModel> list);
    }

    interface ISelectLockTypePresenter extends IBasePresenter {

        void getLockModelListSuccess(List<LockModel> list);
    }

    interface ISelectLockTypeModel {

        void getLockModelList(String typeId);
    }


}
