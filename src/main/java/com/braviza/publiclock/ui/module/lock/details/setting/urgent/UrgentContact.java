/*
 * Declares the view, presenter and model roles of the emergency contact list screen, which carry a
 * lock's contacts from the model's fetch to the view.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface UrgentContact {
    interface IUrgentView extends BaseView {

        /**
         * 获取紧急联系人成功
         *
         * @param urgentList List<UrgentInfo>
         */
        void setEmergencyContactList(List<UrgentInfo> urgentList);

    }

    /**
     * The model calls getEmergencyContactSuccess with the parsed list, and the presenter forwards
     * it to the view's setEmergencyContactList.
     */
    interface IUrgentPresenter extends IBasePresenter {

        /**
         * 获取紧急联系人成功
         *
         * @param urgentList List<UrgentInfo>
         */
        void getEmergencyContactSuccess(List<UrgentInfo> urgentList);

    }

    interface IUrgentModel {


        /**
         * 获取紧急联系人
         *
         * @param lockId 锁ID
         */
        void getEmergencyContact(String lockId);

    }
}
