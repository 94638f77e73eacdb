package com.braviza.publiclock.ui.module.lock.details.setting.urgent.add;

import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * The view and presenter add nothing to the base contract. Results arrive through the base success
 * and failure callbacks.
 */
public interface AddUrgentContract {
    interface IAddUrgentView extends BaseView {

    }

    interface IAddUrgentPresenter extends IBasePresenter {

    }

    interface IAddUrgentModel {

        /**
         * 添加紧急联系人
         *
         * @param lockId 锁ID
         * @param name   紧急联系人姓名
         * @param phone  紧急联系人电话
         */
        void addLinkman(String lockId, String name, String phone);

        /**
         * 删除紧急联系人
         *
         * @param lockId 锁ID
         * @param name   紧急联系人姓名
         */
        void deleteLinkman(String lockId, String name);

    }

}
