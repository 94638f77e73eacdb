/*
 * Declares the three roles of the authorization screen. The model sends network requests keyed by
 * lock and user and reports results to the presenter callbacks. The presenter passes them on to
 * view methods that show a share code, show authorization details or leave the screen.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.accredit;

import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface AccreditContract {

    interface IAccreditModel {

        void shareDevice(String lockId);

        /**
         * userType is passed through unchanged, and the presenter always sends it as "0".
         */
        void deleteAccredit(String lockId, String userType, String userId);

        void getAccreditDetails(String lockId, String userId);
    }

    interface IAccreditView extends BaseView {

        void shareDeviceSuccess(String shareCode);

        void showAccreditInfo(AccreditInfo accreditInfo);

        void quitAccredit();
    }

    interface IAccreditPresenter extends IBasePresenter {

        void shareDeviceSuccess(String shareCode);

        void deleteAccreditSuccess();

        void onAccreditDetails(AccreditInfo accreditInfo);
    }
}
