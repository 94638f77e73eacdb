/*
 * Shows one lock member's details (name, validity period and, per tab, the fingerprints,
 * passwords, cards or authorizations attached to that member) and lets the user rename or delete
 * the member and add or open an unlock method. The member arrives as the "lock_member" argument in
 * onAttach; initUI prepares the views, and initData builds the validity text and creates the
 * MemberDetailsPresenter, which hands list data back through setUnLockList. The selected tab, kept
 * in currentUnlockMode, decides which list the adapter shows, what the add button opens and which
 * fragment an item tap opens. Delete and rename follow the host LockDetailsActivity's operate
 * mode: remote delete goes through the presenter, while Bluetooth delete and rename go through the
 * shared LockDetailsBlePresenter, connecting first when needed.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.entity.device.UnLockMode;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.ui.module.lock.details.member.details.accredit.AccreditFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.card.CardFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint.FingerprintFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.password.PasswordFragment;
import com.braviza.publiclock.utils.DateUtils;
import com.braviza.publiclock.view.NameEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Description：成员详情
 */
public class MemberDetailsFragment extends BaseImmersiveFragment implements MemberDetailsContract.IMemberDetailsView,
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Tab identifiers stored in currentUnlockMode; they are private and only compared with each
     * other here, so they only need to be distinct.
     */
    private static final int UNLOCK_MODE_FINGERPRINT = 1;
    private static final int UNLOCK_MODE_PASSWORD = 2;
    private static final int UNLOCK_MODE_CARD = 3;
    private static final int UNLOCK_MODE_ACCREDIT = 4;
    /**
     * Pull-to-refresh container; its spinner is stopped in setUnLockList when fresh data arrives.
     */
    @BindView(R.id.srl_member_details)
    SwipeRefreshLayout srl_member_details;
    @BindView(R.id.view_member_details)
    View view_member_details;
    /**
     * Underline under the selected tab; onClickMember moves it by changing its ALIGN_START rule to
     * the chosen tab's view.
     */
    @BindView(R.id.view_member_details_tab_underline)
    View view_underline;
    @BindView(R.id.tv_member_details_fingerprint_unlock)
    TextView tv_fingerprint_unlock;
    @BindView(R.id.tv_member_details_password_unlock)
    TextView tv_password_unlock;
    @BindView(R.id.tv_member_details_card_unlock)
    TextView tv_card_unlock;
    @BindView(R.id.tv_member_details_app_unlock)
    TextView tv_app_unlock;
    @BindView(R.id.rv_member_details_unlock_list)
    RecyclerView rv_unlock_list;
    @BindView(R.id.bt_member_details_add_unlock)
    Button bt_add_unlock;
    @BindView(R.id.iv_member_details_edit)
    ImageView iv_member_edit;
    @BindView(R.id.iv_member_details_edit_delete)
    ImageView iv_delete;
    @BindView(R.id.tv_member_details_name)
    TextView tv_member_name;
    /**
     * Rename panel; while it is visible, the toolbar back button and the back key close it instead
     * of leaving the fragment.
     */
    @BindView(R.id.fl_member_details_edit_name)
    FrameLayout fl_member_details_edit_name;
    @BindView(R.id.tv_member_details_validity_period)
    TextView tv_validity_period;
    /**
     * Name input whose getContent is read when saving and again in memberNameUpdateSuccess.
     */
    @BindView(R.id.et_member_details_name)
    NameEditText et_name;
    /**
     * Save button, enabled or disabled by the text listener set in initUI.
     */
    @BindView(R.id.bt_member_details_keep)
    Button bt_keep;
    private MemberUnlockListAdapter memberUnlockListAdapter;
    /**
     * Starts on the fingerprint tab, so the first data delivery fills the list with fingerprints.
     */
    private int currentUnlockMode = UNLOCK_MODE_FINGERPRINT;
    /**
     * Latest data from the presenter; null until the first setUnLockList, which is why each show
     * method returns early on null.
     */
    private UnLockMode unLockMode;
    /**
     * Member read from the arguments and passed on to every child fragment and the presenter.
     */
    private LockMember lockMember;
    private MemberDetailsPresenter memberDetailsPresenter;
    private LockDetailsActivity lockDetailsActivity;
    /**
     * Shared Bluetooth presenter owned by the host activity, taken in initData.
     */
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    /**
     * Labels of every fingerprint, password and card of this member, rebuilt on each setUnLockList
     * and passed to child fragments as "list_name".
     */
    ArrayList<String> listName = new ArrayList<>();

    @Override
    @NonNull
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_member_details, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before view creation in the fragment lifecycle, so lockMember is already
        // set when the view setup reads it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lockMember = bundle.getParcelable("lock_member");
        }
    }

    @Override
    protected void initUI() {
        // The cast requires this fragment to be hosted by LockDetailsActivity; any other host
        // throws ClassCastException.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (lockMember != null) {
                lockDetailsActivity.setToolbarTitle(lockMember.getUserLabel());
                // A member whose user id is "1" gets 0 instead of the delete icon; the same
                // toolbar setup is repeated in onHiddenChanged when the fragment is shown again.
                if (!lockMember.getUserId().equals("1")) {
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_delete);
                } else {
                    lockDetailsActivity.setToolbarRightIcon(0);
                }
            }
        }
        // For user id "1" the edit icon and the authorization tab are removed, and the validity
        // text is made INVISIBLE rather than GONE, so it still takes its space in the layout.
        if (lockMember != null && lockMember.getUserId().equals("1")) {
            iv_member_edit.setVisibility(View.GONE);
            tv_app_unlock.setVisibility(View.GONE);
            tv_validity_period.setVisibility(View.INVISIBLE);
        }

        // User types 2 and 3 also lose the authorization tab, so it is shown only for other types
        // and never for user id "1".
        if (lockMember != null && (lockMember.getUserType() == 2 || lockMember.getUserType() == 3)) {
            tv_app_unlock.setVisibility(View.GONE);
        }

        //解锁方式列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_unlock_list.setLayoutManager(layoutManager);
        memberUnlockListAdapter = new MemberUnlockListAdapter(R.layout.item_member_unlock_list);
        rv_unlock_list.setAdapter(memberUnlockListAdapter);
        // The list must be pulled 200 pixels before a refresh starts.
        srl_member_details.setDistanceToTriggerSync(200);
        srl_member_details.setOnRefreshListener(this);
        memberUnlockListAdapter.setOnItemClickListener(this);
        //修改昵称
        et_name.setOnTextChangedListener(text -> {
            if (TextUtils.isEmpty(text.getContent())) {
                iv_delete.setVisibility(View.GONE);
                bt_keep.setClickable(false);
                bt_keep.setBackgroundResource(R.drawable.bg_button_nor);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                bt_keep.setClickable(true);
                bt_keep.setBackgroundResource(R.drawable.bg_button_hl);
            }
        });
    }

    @Override
    protected void initData() {
        // Reads lockDetailsActivity, which initUI sets, so initData must run after initUI.
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        LockInfo lockInfo = lockDetailsActivity.lockInfo;
        tv_member_name.setText(lockMember.getUserLabel());
        et_name.setText(lockMember.getUserLabel());
        String validityPeriod;
        // Type 1 shows the permanent text; other types show start and stop joined by a dash, with
        // their own dashes turned into dots, so "yyyy-MM-dd" values become "yyyy.MM.dd-yyyy.MM.dd"
        // and the only remaining dash separates the two.
        if (lockMember.getUserType() == 1) {
            validityPeriod = getString(R.string.permanent);
        } else {
            validityPeriod = lockMember.getStartTime().replace("-", ".") + "-" + lockMember.getStopTime().replace("-", ".");
        }
        if (lockMember.getUserType() == 3) {
            //周期授权
            StringBuilder builder = new StringBuilder();
            // The cycle is a comma-separated list of day numbers, 1 to 7 mapping Monday to Sunday;
            // a number outside 1..7 adds only a separator, and a non-numeric or empty entry makes
            // parseInt throw NumberFormatException.
            String[] cycleStr = lockMember.getCycle().split(",");
            for (String cycle : cycleStr) {
                int cycleInt = Integer.parseInt(cycle);
                builder.append("、");
                if (cycleInt == 7) {
                    builder.append(getString(R.string.sunday));
                } else if (cycleInt == 1) {
                    builder.append(getString(R.string.monday));
                } else if (cycleInt == 2) {
                    builder.append(getString(R.string.tuesday));
                } else if (cycleInt == 3) {
                    builder.append(getString(R.string.wednesday));
                } else if (cycleInt == 4) {
                    builder.append(getString(R.string.thursday));
                } else if (cycleInt == 5) {
                    builder.append(getString(R.string.friday));
                } else if (cycleInt == 6) {
                    builder.append(getString(R.string.saturday));
                }
            }
            // Each day is preceded by a separator, so substring(1) drops the first one: cycle
            // "1,3,7" builds "、Monday、Wednesday、Sunday" and becomes "Monday、Wednesday、Sunday",
            // appended in parentheses after the date range.
            String cycle = builder.toString().substring(1);
            validityPeriod += "(" + cycle + ")";
        }
        // The resource string is a format with one placeholder for the period text, and the result
        // is rendered as HTML.
        tv_validity_period.setText(Html.fromHtml(String.format(getString(R.string.member_validity_period), validityPeriod)));

        // For non-permanent members the stop day counts through 23:59:59, so the member stays
        // valid for the whole stop day; once the current time passes it, adding unlock methods and
        // renaming are disabled.
        if (lockMember.getUserType() != 1) {
            long authorizeStopTime = DateUtils.getStringTimeToTimeStamp(lockMember.getStopTime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            if (DateUtils.getCurrentTimeStamp() > authorizeStopTime) {
                bt_add_unlock.setBackgroundResource(R.drawable.bg_button_nor);
                bt_add_unlock.setClickable(false);
                iv_member_edit.setVisibility(View.GONE);
            }
        }
        // Created last; every later use of memberDetailsPresenter (refresh, delete, rename,
        // onStop) needs initData to have run first.
        memberDetailsPresenter = new MemberDetailsPresenter(this, lockInfo, lockMember);
    }

    /**
     * When the fragment is shown again after being hidden, it puts back its own toolbar and asks
     * the presenter to reload the unlock list, so changes made while it was hidden appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (lockMember != null) {
                lockDetailsActivity.setToolbarTitle(lockMember.getUserLabel());
                if (!lockMember.getUserId().equals("1")) {
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_delete);
                } else {
                    lockDetailsActivity.setToolbarRightIcon(0);
                }
            }
            memberDetailsPresenter.refreshUnlockList();
        }
    }

    /**
     * While the rename panel is open, this restores the toolbar and the details view. Only members
     * that are not id "1" get the delete icon back, and those are the only members that have an
     * edit icon to reach this panel. Otherwise the fragment navigates back.
     */
    @Override
    public void onClickToolbarLeft() {
        if (fl_member_details_edit_name.getVisibility() == View.VISIBLE) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (lockMember != null) {
                lockDetailsActivity.setToolbarTitle(lockMember.getUserLabel());
                if (!lockMember.getUserId().equals("1")) {
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_delete);
                }
            }
            view_member_details.setVisibility(View.VISIBLE);
            fl_member_details_edit_name.setVisibility(View.GONE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClickToolbarRight(View rightView) {
        // With no operate mode chosen yet, the activity is asked to pick one, and the delete waits
        // for the next tap.
        if (lockDetailsActivity.operateMode == null) {
            lockDetailsActivity.selectOperatingMode();
        } else {
            // Remote mode asks for confirmation and then deletes through this fragment's
            // presenter; the dialog is kept in the inherited dialog field.
            if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                //远程
                dialog = ConfirmDialog.showDeleteUserDialog(Objects.requireNonNull(getContext()), () ->
                    memberDetailsPresenter.remoteDeleteMember());
            }
            // Bluetooth mode deletes by user id over the shared connection when connected;
            // otherwise it only starts a connection, and the user has to tap delete again.
            if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                if (lockDetailsBlePresenter.isConnected()) {
                    //蓝牙
                    dialog = ConfirmDialog.showDeleteUserDialog(Objects.requireNonNull(getContext()), () ->
                        lockDetailsBlePresenter.deleteMember(lockMember.getUserId()));
                } else {
                    lockDetailsActivity.connectLock();
                }
            }
        }
    }

    /**
     * The back key is handled on key up and sent through onClickToolbarLeft, so it closes the
     * rename panel first; returning true consumes it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            //监听返回键
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onClickToolbarLeft();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @OnClick({R.id.iv_member_details_edit, R.id.iv_member_details_edit_delete, R.id.bt_member_details_add_unlock,
        R.id.bt_member_details_keep})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the rename panel prefilled with the current label, limits input to 8
            // characters and hides the toolbar's right icon while editing.
            case R.id.iv_member_details_edit:
                //将昵称赋值
                et_name.setText(lockMember.getUserLabel());
                lockDetailsActivity.setToolbarTitle(R.string.update_label);
                lockDetailsActivity.setToolbarRightIcon(0);
                et_name.setMaxLength(8);
                view_member_details.setVisibility(View.GONE);
                fl_member_details_edit_name.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_member_details_edit_delete:
                //清空输入框
                et_name.setText("");
                break;
            case R.id.bt_member_details_add_unlock:
                addMemberUnlockMode();
                break;
            // Saving an unchanged name only shows a toast. Remote mode is refused with a
            // Bluetooth-required toast, and an empty or unset mode falls through to the Bluetooth
            // path.
            case R.id.bt_member_details_keep:
                String name = et_name.getContent();
                if (lockMember.getUserLabel().equals(name)) {
                    showShortToast(R.string.toast_update_label_keep);
                    return;
                }
                if (!TextUtils.isEmpty(lockDetailsActivity.operateMode)) {
                    if (lockDetailsActivity.operateMode.equals(LockDetailsActivity.OperateMode.REMOTE)) {
                        showShortToast(R.string.toast_operational_needs_bluetooth);
                        return;
                    }
                }
                // The Bluetooth update sends the typed name. memberNameUpdateSuccess later rereads
                // the input box, so its text is what gets shown and stored on success. When not
                // connected, the save only starts a connection.
                if (lockDetailsBlePresenter.isConnected()) {
                    //蓝牙
                    lockDetailsBlePresenter.updateMember(lockMember.getUserId(), name);
                } else {
                    //连接门锁
                    lockDetailsActivity.connectLock();
                }
                break;
        }
    }

    /**
     * 添加成员解锁方式
     */
    private void addMemberUnlockMode() {
        // The adapter holds items of the current tab's type, so the casts below rely on
        // currentUnlockMode matching what was last loaded.
        List<Object> list = memberUnlockListAdapter.getData();
        boolean defaultName;
        Bundle bundle;
        switch (currentUnlockMode) {
            // Fingerprint and card adding are refused in remote mode; password and authorization
            // adding have no such check.
            case UNLOCK_MODE_FINGERPRINT:
                //添加指纹
                if (!TextUtils.isEmpty(lockDetailsActivity.operateMode)) {
                    if (lockDetailsActivity.operateMode.equals(LockDetailsActivity.OperateMode.REMOTE)) {
                        showShortToast(R.string.toast_operational_needs_bluetooth);
                        return;
                    }
                }
                // defaultName becomes true if any existing fingerprint carries the
                // prevention_fingerprint label, and is passed on as "is_add_ordinary_fingerprint".
                defaultName = false;
                for (FingerprintInfo fingerprintInfo : (List<FingerprintInfo>) (List) list) {
                    if (fingerprintInfo.getFingerprintLabels().equals(getString(R.string.prevention_fingerprint))) {
                        defaultName = true;
                    }
                }
                FingerprintFragment fingerprintFragment = new FingerprintFragment();
                bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                bundle.putStringArrayList("list_name", listName);
                bundle.putBoolean("is_add_fingerprint", true);
                bundle.putBoolean("is_add_ordinary_fingerprint", defaultName);
                fingerprintFragment.setArguments(bundle);
                // The new child fragment is handed to readyGoAdd together with the activity's
                // fragment container id and this fragment.
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, fingerprintFragment);
                break;
            case UNLOCK_MODE_PASSWORD:
                //密码
                defaultName = false;
                for (PasswordInfo passwordInfo : (List<PasswordInfo>) (List) list) {
                    if (passwordInfo.getPasswordLabel().equals(getString(R.string.prevention_password))) {
                        defaultName = true;
                    }
                }
                PasswordFragment passwordFragment = new PasswordFragment();
                bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                bundle.putStringArrayList("list_name", listName);
                bundle.putBoolean("is_add_password", true);
                bundle.putBoolean("is_add_ordinary_password", defaultName);
                passwordFragment.setArguments(bundle);
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, passwordFragment);
                break;
            case UNLOCK_MODE_CARD:
                //添加门卡
                if (!TextUtils.isEmpty(lockDetailsActivity.operateMode)) {
                    if (lockDetailsActivity.operateMode.equals(LockDetailsActivity.OperateMode.REMOTE)) {
                        showShortToast(R.string.toast_operational_needs_bluetooth);
                        return;
                    }
                }
                CardFragment cardFragment = new CardFragment();
                bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                bundle.putStringArrayList("list_name", listName);
                bundle.putBoolean("is_add_card", true);
                cardFragment.setArguments(bundle);
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, cardFragment);
                break;
            // The authorization fragment gets only the member and the add flag, without the label
            // list.
            case UNLOCK_MODE_ACCREDIT:
                //添加授权
                AccreditFragment accreditFragment = new AccreditFragment();
                bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                bundle.putBoolean("is_add_accredit", true);
                accreditFragment.setArguments(bundle);
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, accreditFragment);
                break;
        }
    }

    @OnClick({R.id.tv_member_details_fingerprint_unlock, R.id.tv_member_details_password_unlock,
        R.id.tv_member_details_card_unlock, R.id.tv_member_details_app_unlock})
    public void onClickMember(View view) {
        // The underline's params are changed in each case and applied once at the end. Tapping the
        // already selected tab returns early, so nothing is reloaded or moved.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_underline.getLayoutParams();
        switch (view.getId()) {
            case R.id.tv_member_details_fingerprint_unlock:
                if (currentUnlockMode == UNLOCK_MODE_FINGERPRINT) {
                    return;
                }
                currentUnlockMode = UNLOCK_MODE_FINGERPRINT;
                tv_fingerprint_unlock.setTextColor(getResources().getColor(R.color.color_text));
                tv_password_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_card_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_app_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                // addRule replaces any earlier ALIGN_START anchor, so the underline follows only
                // the newest tab.
                params.addRule(RelativeLayout.ALIGN_START, R.id.tv_member_details_fingerprint_unlock);
                bt_add_unlock.setText(R.string.add_fingerprint);
                // Fills the list from the cached unLockMode without asking the presenter for new
                // data.
                showFingerprintList();
                break;
            case R.id.tv_member_details_password_unlock:
                if (currentUnlockMode == UNLOCK_MODE_PASSWORD) {
                    return;
                }
                currentUnlockMode = UNLOCK_MODE_PASSWORD;
                tv_fingerprint_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_password_unlock.setTextColor(getResources().getColor(R.color.color_text));
                tv_card_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_app_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                params.addRule(RelativeLayout.ALIGN_START, R.id.tv_member_details_password_unlock);
                bt_add_unlock.setText(R.string.add_password);
                showPasswordList();
                break;
            case R.id.tv_member_details_card_unlock:
                if (currentUnlockMode == UNLOCK_MODE_CARD) {
                    return;
                }
                currentUnlockMode = UNLOCK_MODE_CARD;
                tv_fingerprint_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_password_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_card_unlock.setTextColor(getResources().getColor(R.color.color_text));
                tv_app_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                params.addRule(RelativeLayout.ALIGN_START, R.id.tv_member_details_card_unlock);
                bt_add_unlock.setText(R.string.add_card);
                showCardList();
                break;
            case R.id.tv_member_details_app_unlock:
                if (currentUnlockMode == UNLOCK_MODE_ACCREDIT) {
                    return;
                }
                currentUnlockMode = UNLOCK_MODE_ACCREDIT;
                tv_fingerprint_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_password_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_card_unlock.setTextColor(getResources().getColor(R.color.color_999999));
                tv_app_unlock.setTextColor(getResources().getColor(R.color.color_text));
                params.addRule(RelativeLayout.ALIGN_START, R.id.tv_member_details_app_unlock);
                bt_add_unlock.setText(R.string.add_authorize);
                showAuthorizeList();
                break;
        }
        view_underline.setLayoutParams(params);
    }

    /**
     * 子列表item点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item's type follows the selected tab, so each case casts to that tab's info class.
        Object unlockInfo = memberUnlockListAdapter.getItem(position);
        Bundle bundle;
        switch (currentUnlockMode) {
            case UNLOCK_MODE_FINGERPRINT:
                //指纹
                FingerprintInfo fingerprintInfo = (FingerprintInfo) unlockInfo;
                // Only fingerprints whose state is 1 open their detail fragment; taps on other
                // states do nothing. The password and card cases use the same rule.
                if (fingerprintInfo != null && fingerprintInfo.getFingerprintState() == 1) {
                    FingerprintFragment fingerprintFragment = new FingerprintFragment();
                    bundle = new Bundle();
                    bundle.putParcelable("lock_member", lockMember);
                    bundle.putParcelable("fingerprint_info", fingerprintInfo);
                    bundle.putStringArrayList("list_name", listName);
                    fingerprintFragment.setArguments(bundle);
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, fingerprintFragment);
                }
                break;
            case UNLOCK_MODE_PASSWORD:
                //密码
                PasswordInfo passwordInfo = (PasswordInfo) unlockInfo;
                if (passwordInfo != null && passwordInfo.getPasswordState() == 1) {
                    PasswordFragment passwordFragment = new PasswordFragment();
                    bundle = new Bundle();
                    bundle.putParcelable("lock_member", lockMember);
                    bundle.putParcelable("password_info", passwordInfo);
                    bundle.putStringArrayList("list_name", listName);
                    passwordFragment.setArguments(bundle);
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, passwordFragment);
                }
                break;
            case UNLOCK_MODE_CARD:
                //门卡
                CardInfo cardInfo = (CardInfo) unlockInfo;
                if (cardInfo != null && cardInfo.getCardState() == 1) {
                    CardFragment cardFragment = new CardFragment();
                    bundle = new Bundle();
                    bundle.putParcelable("lock_member", lockMember);
                    bundle.putParcelable("card_info", cardInfo);
                    bundle.putStringArrayList("list_name", listName);
                    cardFragment.setArguments(bundle);
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, cardFragment);
                }
                break;
            // Any tap on the authorization tab opens AccreditFragment for the member. Unlike the
            // add path, it passes no item and no add flag.
            case UNLOCK_MODE_ACCREDIT:
                //授权
                AccreditFragment accreditFragment = new AccreditFragment();
                bundle = new Bundle();
                bundle.putParcelable("lock_member", lockMember);
                accreditFragment.setArguments(bundle);
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, accreditFragment);
                break;
        }
    }

    /**
     * 显示指纹列表
     */
    private void showFingerprintList() {
        // The add button is shown again here because the authorization tab may have hidden it.
        bt_add_unlock.setVisibility(View.VISIBLE);
        if (unLockMode == null) {
            return;
        }
        List<FingerprintInfo> list = unLockMode.getListFingerprint();
        // A null list leaves the adapter with whatever it showed before.
        if (list != null) {
            // Copying into an ArrayList of Object lets one adapter hold fingerprints, passwords,
            // cards or authorizations.
            memberUnlockListAdapter.setNewData(new ArrayList<Object>(list));
        }
    }

    /**
     * 显示密码列表
     */
    private void showPasswordList() {
        bt_add_unlock.setVisibility(View.VISIBLE);
        if (unLockMode == null) {
            return;
        }
        List<PasswordInfo> list = unLockMode.getListPassword();
        if (list != null) {
            memberUnlockListAdapter.setNewData(new ArrayList<Object>(list));
        }
    }

    /**
     * 显示门卡列表
     */
    private void showCardList() {
        bt_add_unlock.setVisibility(View.VISIBLE);
        if (unLockMode == null) {
            return;
        }
        List<CardInfo> list = unLockMode.getListCard();
        if (list != null) {
            memberUnlockListAdapter.setNewData(new ArrayList<Object>(list));
        }
    }

    /**
     * 显示授权列表
     */
    private void showAuthorizeList() {
        // On the authorization tab the add button appears only when the list is empty, so at most
        // one authorization is added from here; with null data the button keeps its previous
        // visibility.
        if (unLockMode == null) {
            return;
        }
        List<?> list = unLockMode.getListAccredit();
        if (list != null) {
            memberUnlockListAdapter.setNewData(new ArrayList<Object>(list));
            if (list.isEmpty()) {
                bt_add_unlock.setVisibility(View.VISIBLE);
            } else {
                bt_add_unlock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUnLockList(UnLockMode unlockModeData) {
        // Stops the pull-to-refresh spinner once data arrives, whether or not the load was started
        // by a pull.
        if (isRefreshing()) {
            closeRefresh();
        }
        unLockMode = unlockModeData;
        // The label list is cleared and rebuilt from all three lists; these loops have no null
        // checks, so the fingerprint, password and card lists must be non-null here.
        listName.clear();
        for (FingerprintInfo fingerprintInfo : unlockModeData.getListFingerprint()) {
            listName.add(fingerprintInfo.getFingerprintLabel());
        }
        for (PasswordInfo passwordInfo : unlockModeData.getListPassword()) {
            listName.add(passwordInfo.getPasswordLabel());
        }
        for (CardInfo cardInfo : unlockModeData.getListCard()) {
            listName.add(cardInfo.getCardLabel());
        }
        // Redisplays the tab the user is on, so a reload never switches tabs.
        switch (currentUnlockMode) {
            case UNLOCK_MODE_FINGERPRINT:
                showFingerprintList();
                break;
            case UNLOCK_MODE_PASSWORD:
                showPasswordList();
                break;
            case UNLOCK_MODE_CARD:
                showCardList();
                break;
            case UNLOCK_MODE_ACCREDIT:
                showAuthorizeList();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull asks the presenter to reload; the spinner closes when setUnLockList is called.
        memberDetailsPresenter.refreshUnlockList();
    }

    private boolean isRefreshing() {
        return srl_member_details.isRefreshing();
    }

    private void closeRefresh() {
        srl_member_details.setRefreshing(false);
    }

    /**
     * Public entry point that forwards member deletion to this fragment's presenter rather than
     * the Bluetooth one.
     */
    public void deleteMember() {
        memberDetailsPresenter.deleteMember();
    }

    /**
     * Sends the name currently in the input box to the presenter.
     */
    public void updateMemberLabel() {
        String name = et_name.getContent();
        memberDetailsPresenter.updateMemberName(name);
    }

    @Override
    public void memberNameUpdateSuccess() {
        // The new name is taken from the input box and written into lockMember, so the
        // unchanged-name check on the next save compares against it; the toolbar and details view
        // are then restored.
        String name = et_name.getContent();
        //修改成员名称成功
        tv_member_name.setText(name);
        lockMember.setUserLabel(name);
        lockDetailsActivity.setToolbarTitle(name);
        lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_delete);
        view_member_details.setVisibility(View.VISIBLE);
        fl_member_details_edit_name.setVisibility(View.GONE);
    }

    @Override
    public void remoteUpdateMemberSuccess() {
        // Restores the toolbar from lockMember's current label, which this method does not change,
        // and closes the rename panel.
        lockDetailsActivity.setToolbarTitle(lockMember.getUserLabel());
        lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_delete);
        view_member_details.setVisibility(View.VISIBLE);
        fl_member_details_edit_name.setVisibility(View.GONE);
    }

    @Override
    public void quitMember() {
        // Leaves the member details by navigating back.
        onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is closed every time the fragment stops.
        memberDetailsPresenter.close();
    }
}
