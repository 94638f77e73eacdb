/*
 * Declares the three roles of the temporary-password screen. The model issues add, delete and list
 * requests for a lock, the presenter receives their success callbacks, and the view displays the
 * resulting list.
 */
package com.braviza.publiclock.ui.module.lock.password;

import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface TemporaryPasswordContract {

    interface ITemporaryPasswordModel {

        /**
         * Model calls return nothing; results come back only through the presenter callbacks
         * declared below.
         */
        void addTemporaryPassword(String lockId, String userId, TemporaryPasswordInfo info);

        void deleteTemporaryPassword(String lockId, String userId);

        void getTemporaryPasswordList(String lockId);
    }

    interface ITemporaryPasswordPresenter extends IBasePresenter {

        void addTemporaryPasswordSuccess();

        void deleteTemporaryPasswordSuccess();

        void getTemporaryPasswordSuccess(List<TemporaryPasswordInfo> listTemporaryPassword);
    }

    interface ITemporaryPasswordView extends BaseView {

        void showTemporaryPasswordList(List<TemporaryPasswordInfo> listTemporaryPassword);
    }
}
