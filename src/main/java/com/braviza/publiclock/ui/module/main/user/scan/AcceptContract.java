/*
 * Declares the three roles for accepting a scanned authorization: the model sends the request, and
 * the presenter and the view each receive the resulting AccreditInfo on success.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface AcceptContract {

    interface IAcceptModel {

        void accept(String accreditId, String userId);
    }

    interface IAcceptPresenter extends IBasePresenter {

        void onAcceptSuccess(AccreditInfo accreditInfo);
    }

    interface IAcceptView extends BaseView {

        void onAcceptSuccess(AccreditInfo accreditInfo);
    }
}
