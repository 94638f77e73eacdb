/*
 * Declares the three roles of the update check: the model fetches the version and reports first
 * boot, the presenter receives the result, and the view displays it.
 */
package com.braviza.publiclock.ui.module.main.user.about;

import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface UpdateAppContract {

    interface IUpdateAppPresenter extends IBasePresenter {

        void updateSoftwareSuccess(AppVersion appVersion);

    }

    interface IUpdateAppView extends BaseView {

        void updateSoftwareSuccess(AppVersion appVersion);
    }

    interface IUpdateAppModel {

        void updateSoftware();

        void appFirstBoot();
    }

}
