/*
 * Declares the view, presenter and model roles for adding and deleting a member's unlock keys and
 * for loading a lock's emergency contacts.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

public interface MemberUnlockModeContract {
    interface IMemberUnlockModeView extends BaseView {
        void setEmergencyContactList(List<UrgentInfo> urgentInfoList);
    }

    /**
     * The successful results of the three model calls come back through these methods, one each.
     */
    interface IMemberUnlockModePresenter extends IBasePresenter {
        void addUnlockSuccess();

        void deleteUnlockSuccess();

        void getEmergencyContactSuccess(List<UrgentInfo> urgentInfoList);
    }

    interface IMemberUnlockModeModel {
        /**
         * pwdType is optional. When it is null or empty, no "pwd_type" is sent.
         */
        void addUnlockMode(String lockId, String userId, String skeyValue, String skeyLabel, String skeyType, String pwdType);

        /**
         * skeyType and skeyId are sent together so the server can tell which key of the member to
         * remove.
         */
        void deleteUnlockMode(String lockId, String userId, String skeyType, String skeyId);

        void getEmergencyContact(String lockId);
    }
}
