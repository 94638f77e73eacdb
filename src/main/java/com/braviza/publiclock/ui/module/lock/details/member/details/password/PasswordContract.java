/*
 * Groups the model, presenter and view interfaces for one lock member's password. The presenter
 * and view extend the member unlock-mode contracts, so they also carry those shared methods. Model
 * calls take a lock id and a user id, and the results are reported back through the success
 * methods.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.password;

import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeContract;

/**
 * Description : 密码契约类
 */

public interface PasswordContract {

    interface IPasswordModel {

        void addPassword(String lockId, String userId, String pwdId, int pwdType, String password, String passwordAlias);

        void getPasswordDetails(String lockId, String userId, String passwordId);

        /**
         * The label is identified by its old text rather than by a password id; the fragment reads
         * that old text from the label field's hint.
         */
        void updatePasswordLabel(String lockId, String userId, String oldLabel, String newLabel);

        void deletePassword(String lockId, String userId, String passwordId);
    }

    /**
     * The four success methods here match the four model requests one for one.
     */
    interface IPasswordPresenter extends MemberUnlockModeContract.IMemberUnlockModePresenter {

        void addPasswordSuccess();

        void getPasswordSuccess(PasswordInfo passwordInfo);

        void updatePasswordLabelSuccess();

        void deletePasswordSuccess();
    }

    interface IPasswordView extends MemberUnlockModeContract.IMemberUnlockModeView {

        void addPasswordSuccess();

        void showPasswordInfo(PasswordInfo passwordInfo);

        void updatePasswordLabelSuccess();

        void deletePasswordSuccess();
    }
}
