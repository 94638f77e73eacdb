/*
 * Shows a lock's emergency contacts in a vertical list. It opens AddUrgentFragment either empty,
 * to add a contact, or with a tapped contact, to view and delete it. Data flows from
 * UrgentPresenter's request through UrgentModel back to setEmergencyContactList, which replaces
 * the adapter's rows. The lock comes from the hosting LockDetailsActivity, so the fragment works
 * only inside that activity. The list is fetched on setup and again each time the fragment is
 * shown after being hidden.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.add.AddUrgentFragment;

import java.util.List;

public class UrgentContactFragment extends BaseImmersiveFragment implements UrgentContact.IUrgentView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.rv_urgent)
    RecyclerView rv_urgent;
    private UrgentPresenter urgentPresenter;
    private UrgentListAdapter urgentListAdapter;
    private LockDetailsActivity lockDetailsActivity;
    private LockInfo lockInfo;

    @NonNull
    @Override
    public String getFragmentName() {
        return UrgentContactFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_urgent_contract, container, false);
    }

    @Override
    protected void initUI() {
        // The cast ties this screen to LockDetailsActivity; initData later reads its lockInfo, and
        // all toolbar and navigation calls go through it.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        setToolBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(lockDetailsActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_urgent.setLayoutManager(linearLayoutManager);
        urgentListAdapter = new UrgentListAdapter(R.layout.item_urgent_list);
        rv_urgent.setAdapter(urgentListAdapter);

    }

    @Override
    protected void initData() {
        // Relies on initUI having run first, since it uses lockDetailsActivity and
        // urgentListAdapter set there; with no lockInfo no request is sent and the list stays
        // empty.
        lockInfo = lockDetailsActivity.lockInfo;
        urgentPresenter = new UrgentPresenter(this);
        if (lockInfo != null) {
            urgentPresenter.getEmergencyContact(lockInfo.getLockId());
        }
        urgentListAdapter.setOnItemClickListener(this);
        // The empty view carries its own add button, so an empty list still offers the same way
        // into AddUrgentFragment as the toolbar icon.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_urgent_null, null);
        urgentListAdapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.btn_add_urgent).setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading on reshow picks up contacts added or deleted while this fragment was hidden;
        // hiding clears the right icon so the add icon does not linger for other screens.
        if (!hidden) {
            setToolBar();
            if (lockInfo != null) {
                urgentPresenter.getEmergencyContact(lockInfo.getLockId());
            }
        } else {
            lockDetailsActivity.setToolbarRightIcon(0);
        }
    }

    @Override
    public void onClickToolbarRight(View v) {
        readyGoAdd(lockDetailsActivity.getFragmentId(), this, new AddUrgentFragment());
    }

    /**
     * 设置ToolBar标题、返回键和右按钮
     */
    private void setToolBar() {
        if (null != lockDetailsActivity && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
        }
    }

    @Override
    public void setEmergencyContactList(List<UrgentInfo> urgentList) {
        // An empty result goes through setNewData(null), which clears the rows and leaves the
        // adapter's empty view with its add button showing.
        if (!urgentList.isEmpty()) {
            urgentListAdapter.setNewData(urgentList);
        } else {
            urgentListAdapter.setNewData(null);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AddUrgentFragment addUrgentFragment = new AddUrgentFragment();
        Bundle bundle = new Bundle();
        // AddUrgentFragment reads both keys in onAttach; with three contacts urgentNum is 3, which
        // makes it pick the delete dialog meant for one of several contacts.
        bundle.putParcelable("urgentInfo", urgentListAdapter.getItem(position));
        bundle.putInt("urgentNum", urgentListAdapter.getData().size());
        addUrgentFragment.setArguments(bundle);
        readyGoAdd(lockDetailsActivity.getFragmentId(), this, addUrgentFragment);
    }

    @Override
    public void onClick(View view) {
        readyGoAdd(lockDetailsActivity.getFragmentId(), this, new AddUrgentFragment());
    }
}
