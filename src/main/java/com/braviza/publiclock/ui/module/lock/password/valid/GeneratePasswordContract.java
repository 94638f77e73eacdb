/*
 * Sets out the pieces of temporary password generation. The model fetches password info for a lock
 * id. The presenter takes either the returned TemporaryPasswordInfo or a failure. The view gets
 * the resulting password string or a failure signal, along with the loading and toast calls from
 * BaseView.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface GeneratePasswordContract {

    interface IGeneratePasswordModel {

        /**
         * The lock id is the only input.
         */
        void getTemporaryPasswordInfo(String lockId);

    }

    interface IGeneratePasswordView extends BaseView{

        /**
         * 生成临时密码
         *
         * @param password 密码
         */
        void onTemporaryPassword(String password);

        /**
         * 生成密码失败
         */
        void generatePasswordFail();
    }

    interface IGeneratePasswordPresenter extends IBasePresenter {

        /**
         * 处理返回的临时密码
         *
         * @param temporaryPasswordInfo 临时密码信息
         */
        void onTemporaryPasswordInfo(TemporaryPasswordInfo temporaryPasswordInfo);

        /**
         * 生成密码失败
         */
        void generatePasswordFail();
    }
}
