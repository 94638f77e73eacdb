/*
 * Starts the contact fetch behind a loading indicator; when the model reports success, it
 * dismisses the indicator and hands the list to the view.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

import java.util.List;

public class UrgentPresenter extends BasePresenter<UrgentContact.IUrgentView, UrgentModel> implements UrgentContact.IUrgentPresenter {
    UrgentPresenter(UrgentContact.IUrgentView view) {
        super(view);
    }

    @Override
    protected UrgentModel initModel() {
        return new UrgentModel(this);
    }

    void getEmergencyContact(String lockId) {
        getView().showLoading(R.string.loading_get_emergency_contact);
        getModel().getEmergencyContact(lockId);
    }

    @Override
    public void getEmergencyContactSuccess(List<UrgentInfo> urgentList) {
        // Skipped when isViewExisted is false, since the fetch finishes asynchronously and can
        // return after the fragment is gone.
        if (isViewExisted()) {
            getView().dismissLoading();
            getView().setEmergencyContactList(urgentList);
        }
    }
}
