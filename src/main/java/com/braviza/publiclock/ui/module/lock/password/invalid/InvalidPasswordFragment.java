/*
 * Shows the list of invalid temporary passwords in a pull-to-refresh RecyclerView. Pulling to
 * refresh does not load anything here; it finds the TemporaryPasswordFragment in the host
 * activity's fragment manager and asks it to refresh. Data only arrives from outside through
 * showTemporaryPasswordList, and closeRefresh and isRefreshing let the caller end or check the
 * spinner. initUI must run before onRefresh, because it stores the host activity that onRefresh
 * uses.
 */
package com.braviza.publiclock.ui.module.lock.password.invalid;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordActivity;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordAdapter;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordFragment;

import java.util.List;

/**
 * 失效密码列表
 */

public class InvalidPasswordFragment extends BaseImmersiveFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by InvalidPasswordFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.srl_invalid_password)
    SwipeRefreshLayout srl_invalid_password;

    @BindView(R.id.rv_invalid_password)
    RecyclerView rv_invalid_password;

    private TemporaryPasswordAdapter temporaryPasswordAdapter;

    /**
     * Set in initUI by casting getActivity(), so the host must be a TemporaryPasswordActivity or
     * that cast throws ClassCastException.
     */
    private TemporaryPasswordActivity temporaryPasswordActivity;

    @NonNull
    @Override
    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_invalid_password, container, false);
    }

    @Override
    protected void initUI() {
        temporaryPasswordActivity = (TemporaryPasswordActivity) getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_invalid_password.setLayoutManager(linearLayoutManager);
        temporaryPasswordAdapter = new TemporaryPasswordAdapter(R.layout.item_temporary_password);
        rv_invalid_password.setAdapter(temporaryPasswordAdapter);

        // The user has to pull 200 units before onRefresh fires.
        srl_invalid_password.setDistanceToTriggerSync(200);
        srl_invalid_password.setOnRefreshListener(this);
    }

    /**
     * Left empty: the list stays blank until showTemporaryPasswordList is called.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        // The lookup tag is the simple class name, so it only matches if TemporaryPasswordFragment
        // was added under that tag; otherwise the call is skipped and the spinner keeps turning
        // until closeRefresh runs.
        TemporaryPasswordFragment temporaryPasswordFragment = (TemporaryPasswordFragment) temporaryPasswordActivity.
                getSupportFragmentManager().findFragmentByTag(TemporaryPasswordFragment.class.getSimpleName());
        if (temporaryPasswordFragment != null) {
            temporaryPasswordFragment.refreshTemporaryPasswordList();
        }
    }

    public boolean isRefreshing() {
        return srl_invalid_password.isRefreshing();
    }

    public void closeRefresh() {
        srl_invalid_password.setRefreshing(false);
    }

    /**
     * Passes the whole list to the adapter's setNewData instead of appending to it.
     */
    public void showTemporaryPasswordList(List<TemporaryPasswordInfo> temporaryPasswordInfoList) {
        temporaryPasswordAdapter.setNewData(temporaryPasswordInfoList);
    }
}
