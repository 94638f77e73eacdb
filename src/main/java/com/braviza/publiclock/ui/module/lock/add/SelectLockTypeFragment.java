/*
 * Shows the list of lock models and opens the scan-code step for the one the user taps. initUI
 * sets the host activity's toolbar and wires a vertical RecyclerView to the adapter. initData
 * creates the presenter, whose constructor already shows loading and fetches the list. The list
 * arrives in showLockModelList, and each time the fragment is shown again onHiddenChanged restores
 * the toolbar and fetches it anew. A tap packs the chosen LockModel into the arguments of a new
 * ScanCodeAddLockFragment.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockModel;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;

import java.util.List;

public class SelectLockTypeFragment extends BaseImmersiveFragment implements SelectLockTypeContract.ISelectLockTypeView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_add_lock_select_type)
    RecyclerView rv_select_type;

    /**
     * Set in initUI; onHiddenChanged and onItemClick use it without a null check, so they depend
     * on initUI having run with an AddLockActivity host.
     */
    private AddLockActivity addLockActivity;
    private SelectLockTypeAdapter selectLockTypeAdapter;

    private SelectLockTypePresenter selectLockTypePresenter;

    @NonNull
    @Override
    public String getFragmentName() {
        return SelectLockTypeFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        return layoutInflater.inflate(R.layout.fragment_add_lock_select_type, container, false);
    }

    @Override
    protected void initUI() {
        addLockActivity = (AddLockActivity) getActivity();
        if (addLockActivity != null && !addLockActivity.isFinishing()) {
            addLockActivity.setToolbarTitle(R.string.add_lock_select_type);
            addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }

        // 初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(addLockActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_select_type.setLayoutManager(layoutManager);

        selectLockTypeAdapter = new SelectLockTypeAdapter(R.layout.item_add_lock_select_type);
        rv_select_type.setAdapter(selectLockTypeAdapter);

        selectLockTypeAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        selectLockTypePresenter = new SelectLockTypePresenter(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            addLockActivity.setToolbarTitle(R.string.add_lock_select_type);
            addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
            addLockActivity.setToolbarRightText("", 0, false);
            setToolbarVisibility(true);

            // Fetches again on every show, so the rows reflect the server after coming back from a
            // later step.
            selectLockTypePresenter.getLockModelList();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LockModel lockModel = selectLockTypeAdapter.getItem(position);
        ScanCodeAddLockFragment scanCodeAddLockFragment = new ScanCodeAddLockFragment();
        Bundle bundle = new Bundle();
        // The receiving fragment has to read its argument under this "lock_model" key.
        bundle.putParcelable("lock_model", lockModel);
        scanCodeAddLockFragment.setArguments(bundle);
        readyGoAdd(addLockActivity.getFragmentId(), SelectLockTypeFragment.this, scanCodeAddLockFragment);
    }

    @Override
    public void showLockModelList(List<LockModel> list) {
        // setNewData replaces the previous rows rather than appending, so repeated fetches do not
        // duplicate entries.
        selectLockTypeAdapter.setNewData(list);
    }

}
