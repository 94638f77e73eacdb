/*
 * Shows an action-specific loading message, then hands the add or delete request to
 * AddUrgentModel; completion comes back through the base presenter's onRequestSuccess or
 * onRequestFail.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent.add;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;

public class AddUrgentPresenter extends BasePresenter<AddUrgentContract.IAddUrgentView, AddUrgentModel> implements AddUrgentContract.IAddUrgentPresenter {
    AddUrgentPresenter(AddUrgentContract.IAddUrgentView view) {
        super(view);
    }

    @Override
    protected AddUrgentModel initModel() {
        return new AddUrgentModel(this);
    }

    void addLinkman(String lockId, String name, String phone) {
        getView().showLoading(R.string.loading_add_emergency_contact);
        getModel().addLinkman(lockId, name, phone);
    }

    /**
     * Only the lock ID and label are needed to delete, matching the fields AddUrgentModel sends.
     */
    void deleteLinkman(String lockId, String name) {
        getView().showLoading(R.string.loading_delete_emergency_contact);
        getModel().deleteLinkman(lockId, name);
    }

}
