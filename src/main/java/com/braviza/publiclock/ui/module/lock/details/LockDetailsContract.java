/*
 * Declares the MVP contract for the lock details page: model requests keyed by lock id, view
 * updates for the member list, removeEmpower and a renamed lock, and presenter callbacks that
 * carry those same results.
 */
package com.braviza.publiclock.ui.module.lock.details;

import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

import java.util.List;

/**
 * 锁信息页MVP协议
 */
public interface LockDetailsContract {

    /**
     * Requests for one lock, identified by its lock id.
     */
    interface ILockDetailsModel {

        void addAdmin(String lockId, LockMember admin);

        void getMemberList(String lockId);

        void updateLockName(String lockId, String nickName, String isAdmin);

        void removeEmpower(String lockId, String flag, String userId);
    }

    interface ILockDetailsView extends BaseView {

        void setMemberList(List<LockMember> memberList);

        void removeEmpowerSuccess();

        void updateLockNameSuccess(String name);
    }

    /**
     * Each callback has a view counterpart taking the same data, with getMemberListSuccess
     * matching setMemberList.
     */
    interface ILockDetailsPresenter extends IBasePresenter {

        void getMemberListSuccess(List<LockMember> memberList);

        void removeEmpowerSuccess();

        void updateLockNameSuccess(String name);
    }
}
