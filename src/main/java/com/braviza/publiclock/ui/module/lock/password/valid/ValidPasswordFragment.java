/*
 * Shows a lock's temporary passwords in a pull-to-refresh list and lets the user generate a new
 * one or copy an existing one. A pull hands the reload to the TemporaryPasswordFragment registered
 * in the host activity. isRefreshing, closeRefresh and showTemporaryPasswordList let other code
 * finish that reload. The generate button opens GeneratePasswordFragment as a dialog, and a long
 * press copies an entry's password to the clipboard.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordActivity;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordAdapter;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class ValidPasswordFragment extends BaseImmersiveFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemLongClickListener {

    @BindView(R.id.srl_valid_password)
    SwipeRefreshLayout srl_valid_password;
    @BindView(R.id.rv_valid_password)
    RecyclerView rv_valid_password;

    /**
     * Set in initUI; the host must be a TemporaryPasswordActivity or the cast throws.
     */
    private TemporaryPasswordActivity temporaryPasswordActivity;
    private TemporaryPasswordAdapter temporaryPasswordAdapter;
    /**
     * The most recently shown dialog, kept so it can be dismissed when this fragment is hidden.
     */
    private GeneratePasswordFragment generatePasswordFragment;

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_valid_password, container, false);
    }

    @Override
    protected void initUI() {

        temporaryPasswordActivity = (TemporaryPasswordActivity) getActivity();

        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_valid_password.setLayoutManager(layoutManager);
        temporaryPasswordAdapter = new TemporaryPasswordAdapter(R.layout.item_temporary_password);
        rv_valid_password.setAdapter(temporaryPasswordAdapter);
        // 设置SwipeRefreshLayout
        srl_valid_password.setDistanceToTriggerSync(200);
        srl_valid_password.setOnRefreshListener(this);
        // 设置监听事件
        temporaryPasswordAdapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this page also closes an open generate dialog, so it does not stay over another
        // page.
        if (hidden) {
            if (generatePasswordFragment != null && generatePasswordFragment.isAdded()) {
                generatePasswordFragment.dismiss();
            }
        }
    }

    @OnClick(R.id.bt_temporary_password_generation)
    public void onClick() {

        // The valid times of the listed passwords are passed to the dialog as list_date.
        List<String> listDate = new ArrayList<>();
        for (TemporaryPasswordInfo info : temporaryPasswordAdapter.getData()) {
            listDate.add(info.getValidTime());
        }

        FragmentManager fragmentManager = temporaryPasswordActivity.getSupportFragmentManager();
        // The dialog's target is whichever fragment is visible in the activity, not necessarily
        // this one.
        Fragment visibleFragment = FragmentUtil.getVisibleFragment(temporaryPasswordActivity);
        generatePasswordFragment = new GeneratePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lock_id", temporaryPasswordActivity.lockId);
        // The cast holds because listDate was created as an ArrayList.
        bundle.putStringArrayList("list_date", (ArrayList<String>) listDate);
        generatePasswordFragment.setArguments(bundle);
        generatePasswordFragment.setTargetFragment(visibleFragment, 0);
        // The tag is empty, so the dialog cannot be looked up by tag later; the field is the only
        // handle.
        generatePasswordFragment.show(fragmentManager, "");

    }

    @Override
    public void onRefresh() {
        // The lookup uses the class's simple name as the tag. If nothing is registered under it,
        // the pull starts no reload.
        TemporaryPasswordFragment temporaryPasswordFragment = (TemporaryPasswordFragment)
                temporaryPasswordActivity.getSupportFragmentManager()
                .findFragmentByTag(TemporaryPasswordFragment.class.getSimpleName());
        if (temporaryPasswordFragment != null) {
            temporaryPasswordFragment.refreshTemporaryPasswordList();
        }
    }

    public boolean isRefreshing() {
        return srl_valid_password.isRefreshing();
    }

    public void closeRefresh() {
        srl_valid_password.setRefreshing(false);
    }

    public void showTemporaryPasswordList(List<TemporaryPasswordInfo> temporaryPasswordList) {
        // Replaces the whole list rather than appending to it.
        temporaryPasswordAdapter.setNewData(temporaryPasswordList);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        TemporaryPasswordInfo item = temporaryPasswordAdapter.getItem(position);
        // getItem gives null for a position outside the data, and the press is then ignored.
        if (item == null) return false;
        String passwordStr = item.getPassword();
        // The stored value goes through AESUtils.decryptString before it is copied.
        passwordStr = AESUtils.decryptString(passwordStr);
        // 获得粘贴板管理器
        ClipboardManager manager = (ClipboardManager)
                temporaryPasswordActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service there is no copy and no toast.
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, passwordStr));
            showShortToast(R.string.copy_success);
        }

        // Returns false in every case, including after a successful copy.
        return false;
    }
}
