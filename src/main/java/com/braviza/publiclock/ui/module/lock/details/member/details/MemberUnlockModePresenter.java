/*
 * Shared base for presenters of screens that manage a member's unlock keys. Subclasses supply how
 * keys are added and deleted, as well as the addUnlockSuccess and deleteUnlockSuccess callbacks
 * the interface requires.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public abstract class MemberUnlockModePresenter<T extends MemberUnlockModeContract.IMemberUnlockModeView, M extends MemberUnlockModeModel> extends BasePresenter<T, M> implements MemberUnlockModeContract.IMemberUnlockModePresenter {
    public MemberUnlockModePresenter(T view) {
        super(view);
    }

    protected abstract void addUnlockMode(String skeyValue, String skeyLabel, String pwdType);

    public abstract void deleteUnlockMode(String skeyId);

    /**
     * show only controls the loading message: the request is sent either way, and its result
     * reaches setEmergencyContactList unchanged.
     */
    public void getEmergencyContact(String lockId, boolean show) {
        if (show)
            getView().showLoading(R.string.loading_get_emergency_contact);
        getModel().getEmergencyContact(lockId);
    }

    @Override
    public void getEmergencyContactSuccess(List<UrgentInfo> urgentInfoList) {
        getView().setEmergencyContactList(urgentInfoList);
    }
}
