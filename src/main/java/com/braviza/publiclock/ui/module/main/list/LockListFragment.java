/*
 * Shows the user's locks in a pull-to-refresh list inside MainActivity. It sets the toolbar and
 * reloads through LockListPresenter whenever it becomes visible. The presenter delivers the full
 * list first, then battery values that are merged into matching rows. An empty list shows a
 * placeholder with an add button, which opens AddLockActivity. Tapping a row opens
 * LockDetailsActivity only for the role and state combinations allowed in onItemClick.
 */
package com.braviza.publiclock.ui.module.main.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.add.AddLockActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LockListFragment extends BaseImmersiveFragment implements LockListContract.ILockListView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.srl_lock_list) SwipeRefreshLayout srl_lock_list;
    @BindView(R.id.rv_lock_list) RecyclerView rv_lock_list;

    private MainActivity mainActivity;
    private LockListPresenter lockListPresenter;
    private LockListAdapter lockListAdapter;

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        return inflater.inflate(R.layout.fragment_lock_list, group, false);
    }

    @Override
    protected void initUI() {
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        // onHiddenChanged, onResume and the click handlers all rely on this field.
        mainActivity = (MainActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_lock_list.setLayoutManager(layoutManager);
        lockListAdapter = new LockListAdapter(R.layout.item_lock_list);
        rv_lock_list.setAdapter(lockListAdapter);
        // Passing the parent with attach set to false gives the view its layout params without
        // adding it to the parent; the adapter places it.
        View nullDeviceView = getLayoutInflater().inflate(R.layout.layout_null_device, (ViewGroup) rv_lock_list.getParent(), false);
        Button mainAddDevice = nullDeviceView.findViewById(R.id.bt_main_add_device);
        // The adapter shows this view in place of rows whenever its data list is empty.
        lockListAdapter.setEmptyView(nullDeviceView);

        //bind click listener
        mainAddDevice.setOnClickListener(this);
        //bind swipe refresh layout
        srl_lock_list.setDistanceToTriggerSync(200);
        srl_lock_list.setOnRefreshListener(this);
        //bind recycler view adapter listener
        lockListAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // onHiddenChanged and onResume both call lockListPresenter, so it must be set before they
        // run. Its constructor also shows the loading indicator.
        lockListPresenter=new LockListPresenter(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, only the right toolbar icon is cleared. When shown again, the toolbar is
        // rebuilt for this screen and the list is reloaded.
        if (hidden){
            mainActivity.setToolbarRightIcon(0);
        }else {
            mainActivity.setToolbarTitle(R.string.lock_list);
            mainActivity.setToolbarLeftIcon(0);
            mainActivity.setToolbarRightIcon(R.drawable.ic_add_black);
            mainActivity.initToolbar();
            mainActivity.setStatusBarColor(true);
            mainActivity.setBackground(Color.WHITE);
            //获取锁列表
            lockListPresenter.refreshLockList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mainActivity.setToolbarTitle(R.string.lock_list);
            mainActivity.setToolbarRightIcon(R.drawable.ic_add_black);
            mainActivity.initToolbar();
            mainActivity.setStatusBarColor(true);
            mainActivity.setBackground(Color.WHITE);
            //获取锁列表
            lockListPresenter.refreshLockList();
        }else {
            // If the fragment resumes while hidden, it closes the presenter instead of reloading.
            lockListPresenter.close();
        }
    }

    @Override
    public void onRefresh() {
        //获取锁列表
        lockListPresenter.refreshLockList();
    }

    /**
     * 返回是否在刷新
     *
     * @return ture 正在刷新
     */
    private boolean isRefreshing() {
        return srl_lock_list.isRefreshing();
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        srl_lock_list.setRefreshing(false);
    }

    /**
     * 设置锁列表
     *
     * @param data list
     */
    @Override
    public void setLockList(List<LockInfo> data) {
        // This ends the pull-to-refresh spinner once data arrives. It does nothing when the load
        // did not come from a pull.
        if (isRefreshing()){
            closeRefresh();
        }
        lockListAdapter.setNewData(data);
    }

    @Override
    public void setLockBatteryList(List<LockInfo> data) {
        // Each battery entry is matched to a row with LockInfo.equals, and entries with no match
        // are skipped. For example, an entry equal to the item at index 3 copies its battery into
        // that item, and setData(3, item) redraws row 3 so the bar shows.
        for (LockInfo lockInfo : data) {
            int index = lockListAdapter.getData().indexOf(lockInfo);
            if (index!=-1){
                LockInfo lockInfoItem = lockListAdapter.getItem(index);
                if (lockInfoItem!=null){
                    lockInfoItem.setBattery(lockInfo.getBattery());
                    lockListAdapter.setData(index,lockInfoItem);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // getLockNameList builds an ArrayList, so this cast holds. The names go to AddLockActivity
        // under "list_name".
        bundle.putStringArrayList("list_name",(ArrayList<String>)getLockNameList());
        intent.putExtras(bundle);
        intent.setClass(mainActivity, AddLockActivity.class);
        // The activity is started through mainActivity with request code 0, so the result comes
        // back to MainActivity, not to this fragment.
        mainActivity.startActivityForResult(intent,0);
    }

    /**
     * 锁列表项的点击事件
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null when the position is outside the data, which the check below
        // handles.
        LockInfo lockInfo = lockListAdapter.getItem(position);
        Bundle bundle=new Bundle();
        bundle.putParcelable("lock_info",lockInfo);
        if (lockInfo!=null){
            // Admins open details only when the lock state is 0 or 2 and the subscribe state is 1.
            // Users always open details, and any other role opens nothing.
            if (lockInfo.getRole().equals("admin")&&(lockInfo.getLockState()==0||lockInfo.getLockState()==2)&&lockInfo.getSubscribeState()==1){
                mainActivity.readyGo(LockDetailsActivity.class,bundle);
            }
            if (lockInfo.getRole().equals("user")){
                mainActivity.readyGo(LockDetailsActivity.class,bundle);
            }
        }
    }

    /**
     * Names are returned in row order, and duplicates are kept.
     */
    public List<String> getLockNameList(){
        List<String> list=new ArrayList<>();
        for (LockInfo lockInfo : lockListAdapter.getData() ) {
            list.add(lockInfo.getLockName());
        }
        return list;
    }

}
