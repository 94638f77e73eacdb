/*
 * Shows one public lock's details. Admins get a three-tab member list (permanent, limited, loop),
 * an add-member button and a settings icon; other users get a simpler name panel. Both can open an
 * inline rename editor. initUI must run before initData, because initData reads lockInfo from the
 * activity cached in initUI and then creates the presenter. The presenter pushes member lists back
 * through setMemberList, which caches the full list and shows only the entries for the selected
 * tab. Toolbar back and the hardware back key both close the rename editor first and only leave
 * the page when it is not showing.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.member.add.AddMemberFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberDetailsFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.LockSetFragment;
import com.braviza.publiclock.view.NameEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @describe:公共门锁详情页面
 */
public class LockDetailsFragment extends BaseImmersiveFragment implements SwipeRefreshLayout.OnRefreshListener,
        LockDetailsContract.ILockDetailsView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Pulling down calls onRefresh, which asks the presenter for the list again; setMemberList
     * stops the spinner when the result arrives.
     */
    @BindView(R.id.srl_lock_details)
    SwipeRefreshLayout srl_lock_details;         //下拉刷新
    //-------------------------------------------------------
    @BindView(R.id.view_lock_details_admin)
    View view_lock_details_admin;           //门锁详情管理员视图
    @BindView(R.id.tv_lock_details_name)
    TextView tv_lock_name;           //门锁名

    @BindView(R.id.tv_lock_details_permanent_member)
    TextView tv_permanent_member;       //永久成员

    @BindView(R.id.tv_lock_details_limited_member)
    TextView tv_limited_member;         //限时成员

    @BindView(R.id.tv_lock_details_loop_member)
    TextView tv_loop_member;            //循环成员

    @BindView(R.id.rv_lock_details_member_list)
    RecyclerView rv_member_list;              //门锁成员列表

    @BindView(R.id.view_lock_details_tab_underline)
    View view_underline;                      //下划线

    @BindView(R.id.bt_lock_details_add_member)
    Button bt_add_member;                     //添加成员
    //-------------------------------------------------------
    @BindView(R.id.fl_lock_details_user)
    FrameLayout fl_lock_details_user;             //门锁详情用户使用视图
    @BindView(R.id.tv_lock_details_user_lock_name)
    TextView tv_user_lock_name;           //用户视图门锁名
    //-------------------------------------------------------
    @BindView(R.id.fl_lock_details_edit_name)
    FrameLayout fl_lock_details_edit_name;           //门锁详情编辑名称视图
    @BindView(R.id.et_lock_details_name)
    NameEditText et_name;                 //门锁名称编辑框
    @BindView(R.id.iv_lock_details_edit_delete)
    ImageView iv_delete;                //编辑框删除图标
    @BindView(R.id.bt_lock_details_keep)
    Button bt_keep;                     //保存
    //-------------------------------------------------------
    private LockInfo lockInfo;
    /**
     * Holds the full, unfiltered list from the presenter. It is null until the first setMemberList
     * call, and each show method returns early while it is null.
     */
    private List<LockMember> listMember;
    /**
     * Only ever holds the filtered list of the current tab, so a position in onItemClick indexes
     * that filtered list, not listMember.
     */
    private LockMemberListAdapter lockMemberListAdapter;
    /**
     * Cast from getActivity() in initUI; later methods use it without a null check, so they assume
     * the fragment is attached to this activity.
     */
    private LockDetailsActivity lockDetailsActivity;
    /**
     * Created in initData; onHiddenChanged, onRefresh, the click handlers and onStop all call it,
     * so they rely on initData having run.
     */
    private LockDetailsPresenter lockDetailsPresenter;

    /**
     * Serves both as the selected tab and as the "user_type" argument for AddMemberFragment. It
     * starts at 1, so the permanent tab is the default and a first tap on it returns at once.
     */
    private int userType = 1;     //用户类型 1-永久  2-限时  3-循环

    @Override
    @NonNull
    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToRoot is false, so the inflated view is returned without being added to
        // container.
        return inflater.inflate(R.layout.fragment_lock_details, container, false);
    }

    @Override
    protected void initUI() {
        // The cast throws ClassCastException if another activity hosts this fragment; the null
        // check only guards the two toolbar calls below.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null) {
            lockDetailsActivity.setToolbarTitle(R.string.lock_details);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_member_list.setLayoutManager(layoutManager);
        lockMemberListAdapter = new LockMemberListAdapter(R.layout.item_lock_member_list);
        rv_member_list.setAdapter(lockMemberListAdapter);
        lockMemberListAdapter.setOnItemClickListener(this);

        // The user must pull 200 px before a refresh starts.
        srl_lock_details.setDistanceToTriggerSync(200);
        srl_lock_details.setOnRefreshListener(this);

        // Save is clickable and the clear icon visible only while the editor holds text; clearing
        // the text, for example with the delete icon, disables save again.
        et_name.setOnTextChangedListener(newText -> {
            if (TextUtils.isEmpty(newText.getContent())) {
                iv_delete.setVisibility(View.GONE);
                bt_keep.setBackgroundResource(R.drawable.bg_button_nor);
                bt_keep.setClickable(false);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                bt_keep.setBackgroundResource(R.drawable.bg_button_hl);
                bt_keep.setClickable(true);
            }
        });
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        // equals is called on the role, so a null role throws NullPointerException here; any value
        // other than "admin" takes the user layout.
        if (lockInfo.getRole().equals("admin")) {       //判断是否是管理员
            tv_lock_name.setText(lockInfo.getLockName());
            lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_setting);      //设置按钮
        } else {
            view_lock_details_admin.setVisibility(View.GONE);
            fl_lock_details_user.setVisibility(View.VISIBLE);
            tv_user_lock_name.setText(lockInfo.getLockName());
        }
        // The presenter is created only after the layout for the role is set, and it is the source
        // of later setMemberList calls.
        lockDetailsPresenter = new LockDetailsPresenter(this, lockInfo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time a fragment added over this one (settings, add member, member details) is
        // removed and this one becomes visible again; it restores the toolbar and refetches the
        // member list.
        if (!hidden) {
            lockDetailsActivity.setToolbarTitle(R.string.lock_details);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (lockInfo.getRole().equals("admin")) {
                lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_setting);
            }
            lockDetailsPresenter.refreshMemberList();
        }
    }

    @Override
    public void onClickToolbarLeft() {
        // While the editor is open, back acts as cancel: it restores the panel and toolbar for the
        // role without saving. Otherwise it leaves the page.
        if (fl_lock_details_edit_name.getVisibility() == View.VISIBLE) {
            lockDetailsActivity.setToolbarTitle(R.string.lock_details);
            if (lockInfo.getRole().equals("admin")) {
                lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_setting);
                view_lock_details_admin.setVisibility(View.VISIBLE);
            } else {
                fl_lock_details_user.setVisibility(View.VISIBLE);
            }
            fl_lock_details_edit_name.setVisibility(View.GONE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClickToolbarRight(View v) {
        // The right icon is set only for admins and is cleared in edit mode, so this opens
        // settings only from the admin view.
        readyGoAdd(lockDetailsActivity.getFragmentId(), this, new LockSetFragment());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the up event of the back key is consumed, and it runs the same path as the toolbar
        // back icon.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onClickToolbarLeft();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @OnClick({R.id.bt_lock_details_add_member, R.id.bt_lock_details_keep, R.id.bt_lock_details_remove_empower,
            R.id.iv_lock_details_edit, R.id.iv_lock_details_user_edit, R.id.iv_lock_details_edit_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lock_details_add_member:          //添加成员
                AddMemberFragment addMemberFragment = new AddMemberFragment();
                Bundle bd = new Bundle();
                // Passes the selected tab so the new member gets that type; for example, on the
                // limited tab userType is 2.
                bd.putInt("user_type", userType);
                addMemberFragment.setArguments(bd);
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, addMemberFragment);
                break;
            case R.id.bt_lock_details_keep:                //编辑门锁名-保存
                // The editor closes only in updateLockNameSuccess, so if the presenter never
                // reports success the editor stays open with the typed name.
                lockDetailsPresenter.updateLockName(et_name.getContent());
                break;
            case R.id.bt_lock_details_remove_empower:      //删除授权
                // dialog is inherited from the base class. requireNonNull throws if the fragment
                // has no context. removeEmpower runs only on confirm, and its success path
                // removeEmpowerSuccess leaves the page.
                dialog = ConfirmDialog.showDeleteAccreditDialog(Objects.requireNonNull(getContext()), () ->
                        lockDetailsPresenter.removeEmpower());
                break;
            case R.id.iv_lock_details_edit:          //管理员视图-编辑门锁名
            case R.id.iv_lock_details_user_edit:     //用户视图-编辑门锁名
                // Prefills the current name, clears the right icon with 0 and hides both panels
                // whatever the role, so the editor is the only visible view.
                et_name.setText(lockInfo.getLockName());
                lockDetailsActivity.setToolbarTitle(R.string.update_label);
                lockDetailsActivity.setToolbarRightIcon(0);
                view_lock_details_admin.setVisibility(View.GONE);
                fl_lock_details_user.setVisibility(View.GONE);
                fl_lock_details_edit_name.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_lock_details_edit_delete:    //编辑框 删除
                et_name.setText("");
                break;
        }
    }

    @OnClick({R.id.tv_lock_details_permanent_member, R.id.tv_lock_details_limited_member, R.id.tv_lock_details_loop_member})
    public void onClickMember(View v) {
        // The underline is moved by anchoring its ALIGN_START rule to the tapped tab; addRule
        // replaces the previous anchor for the same verb.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_underline.getLayoutParams();
        switch (v.getId()) {
            case R.id.tv_lock_details_permanent_member:   //永久成员
                // Tapping the selected tab returns before anything is redrawn or relaid out.
                if (userType == 1) return;
                userType = 1;
                tv_permanent_member.setTextColor(getResources().getColor(R.color.color_text));
                tv_limited_member.setTextColor(getResources().getColor(R.color.color_999999));
                tv_loop_member.setTextColor(getResources().getColor(R.color.color_999999));
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tv_lock_details_permanent_member);
                bt_add_member.setText(R.string.add_permanent_member);
                showPermanentMemberList();        //展示永久类列表
                break;
            case R.id.tv_lock_details_limited_member:     //限时成员
                if (userType == 2) return;
                userType = 2;
                tv_permanent_member.setTextColor(getResources().getColor(R.color.color_999999));
                tv_limited_member.setTextColor(getResources().getColor(R.color.color_text));
                tv_loop_member.setTextColor(getResources().getColor(R.color.color_999999));
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tv_lock_details_limited_member);
                bt_add_member.setText(R.string.add_limited_member);
                showLimitedMemberList();
                break;
            case R.id.tv_lock_details_loop_member:        //循环成员
                if (userType == 3) return;
                userType = 3;
                tv_permanent_member.setTextColor(getResources().getColor(R.color.color_999999));
                tv_limited_member.setTextColor(getResources().getColor(R.color.color_999999));
                tv_loop_member.setTextColor(getResources().getColor(R.color.color_text));
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tv_lock_details_loop_member);
                bt_add_member.setText(R.string.add_loop_member);
                showLoopMemberList();
                break;
        }
        // The changed rule takes effect only once the params are set back on the view.
        view_underline.setLayoutParams(layoutParams);
    }

    /*展示永久类成员列表*/
    private void showPermanentMemberList() {
        // Before the first list arrives there is nothing to show; setMemberList shows the tab then.
        if (listMember == null) return;
        List<LockMember> permanentList = new ArrayList<>();             //展示的列表类
        // Builds a synthetic admin entry with ADMIN_USER_ID; state 1 makes it clickable in
        // onItemClick, and type 1 places it in the permanent tab.
        LockMember admin = new LockMember();
        admin.setUserId(LockDetailsActivity.ADMIN_USER_ID);
        admin.setUserLabel(getString(R.string.role_admin));
        admin.setUserState(1);
        admin.setUserType(1);
        // contains relies on LockMember.equals. If no equal entry exists, the admin is handed to
        // the presenter and shown first; if one exists, it is shown only when its own type is 1.
        if (!listMember.contains(admin)) {        //加入管理员
            lockDetailsPresenter.addAdmin(admin);
            permanentList.add(admin);
        }
        for (LockMember member : listMember) {
            if (member.getUserType() == 1) {
                permanentList.add(member);
            }
        }
        // Replaces the adapter contents with the new list; each call builds a fresh list.
        lockMemberListAdapter.setNewData(permanentList);
    }

    /*展示限时类成员列表*/
    private void showLimitedMemberList() {
        // Members whose type is not 1, 2 or 3 appear in no tab.
        if (listMember == null) return;
        List<LockMember> limitList = new ArrayList<>();             //展示的列表类
        for (LockMember member : listMember) {
            if (member.getUserType() == 2) {
                limitList.add(member);
            }
        }
        lockMemberListAdapter.setNewData(limitList);
    }

    /*展示循环类成员列表*/
    private void showLoopMemberList() {
        if (listMember == null) return;
        List<LockMember> loopList = new ArrayList<>();             //展示的列表类
        for (LockMember member : listMember) {
            if (member.getUserType() == 3) {
                loopList.add(member);
            }
        }
        lockMemberListAdapter.setNewData(loopList);
    }

    @Override
    public void onRefresh() {
        lockDetailsPresenter.refreshMemberList();
    }

    private boolean isRefreshing() {
        return srl_lock_details.isRefreshing();
    }

    private void closeRefresh() {
        srl_lock_details.setRefreshing(false);
    }

    @Override
    public void setMemberList(List<LockMember> listMember) {
        // A null list becomes empty so the show methods still run and clear stale rows.
        this.listMember = listMember;
        if (this.listMember == null) {
            this.listMember = new ArrayList<>();
        }
        // Stops the spinner whether the fetch came from a swipe or from onHiddenChanged.
        if (isRefreshing()) {
            closeRefresh();
        }
        // Redraws only the selected tab; the other tabs are filtered from the cached list when the
        // user switches to them.
        switch (userType) {
            case 1:      //永久
                showPermanentMemberList();
                break;
            case 2:      //限时
                showLimitedMemberList();
                break;
            case 3:      //循环
                showLoopMemberList();
                break;
        }
    }

    @Override
    public void removeEmpowerSuccess() {
        showShortToast(R.string.toast_delete_accredit_success);     //提示删除成功
        onBackPressed();
    }

    @Override
    public void updateLockNameSuccess(String newName) {
        // lockInfo is the same object as the activity's lockInfo, so the new name is seen there
        // and prefilled the next time the editor opens.
        lockInfo.setLockName(newName);
        lockDetailsActivity.setToolbarTitle(R.string.lock_details);
        if (lockInfo.getRole().equals("admin")) {
            view_lock_details_admin.setVisibility(View.VISIBLE);
            tv_lock_name.setText(newName);
            lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_setting);
        } else {
            fl_lock_details_user.setVisibility(View.VISIBLE);
            tv_user_lock_name.setText(newName);
        }
        fl_lock_details_edit_name.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for an out-of-range position; members whose state is not 1
        // ignore the tap.
        LockMember member = lockMemberListAdapter.getItem(position);
        if (member != null && member.getUserState() == 1) {               //有效成员
            MemberDetailsFragment memberDetailsFragment = new MemberDetailsFragment();
            Bundle bd = new Bundle();
            bd.putParcelable("lock_member", member);
            memberDetailsFragment.setArguments(bd);
            readyGoAdd(lockDetailsActivity.getFragmentId(), this, memberDetailsFragment);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the presenter on every stop.
        lockDetailsPresenter.close();
    }
}
