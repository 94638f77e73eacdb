/*
 * Declares the model, view and presenter interfaces of the add-member screen. The model offers two
 * operations taking a lock id, a phone and the member; the view and presenter interfaces add
 * nothing to their base interfaces.
 */
package com.braviza.publiclock.ui.module.lock.details.member.add;

import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface AddMemberContract {

    interface IAddMemberModel {
        void uploadMemberInfo(String lockId, String phone, LockMember lockMember);

        void addMember(String lockId, String phone, LockMember lockMember);
    }

    interface IAddMemberView extends BaseView {

    }

    interface IAddMemberPresenter extends IBasePresenter {

    }
}
