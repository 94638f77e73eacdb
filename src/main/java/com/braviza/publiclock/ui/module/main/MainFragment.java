/*
 * Switches between four tab screens hosted as child fragments in one container, driven by four
 * check boxes that act like radio buttons. onClick keeps the clicked box checked and hides the
 * shown child while showing or adding the chosen one. Only the unlock list is created up front;
 * the others are created on first use and reused after that. onCheckedChanged recolours the boxes
 * and unchecks the other three. Update checks run through UpdateAppPresenter when data loads and
 * each time the fragment becomes visible again, until the user acts; updateSoftwareSuccess then
 * compares version codes and shows a dialog. The toolbar add button opens AddLockActivity, and an
 * OK result opens the lock details screen.
 */
package com.braviza.publiclock.ui.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseFragment;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.download.DownloadPresenter;
import com.braviza.publiclock.ui.module.lock.add.AddLockActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.main.list.LockListFragment;
import com.braviza.publiclock.ui.module.main.record.RecordFragment;
import com.braviza.publiclock.ui.module.main.unlock.UnlockListFragment;
import com.braviza.publiclock.ui.module.main.user.UserFragment;
import com.braviza.publiclock.ui.module.main.user.about.UpdateAppContract;
import com.braviza.publiclock.ui.module.main.user.about.UpdateAppPresenter;
import com.braviza.publiclock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseImmersiveFragment implements UpdateAppContract.IUpdateAppView {

    @BindView(R.id.cb_main_tab_unlock)
    CheckBox cb_unlock;
    @BindView(R.id.cb_main_tab_lock_list)
    CheckBox cb_lock_list;
    @BindView(R.id.cb_main_tab_unlock_record)
    CheckBox cb_unlock_record;
    @BindView(R.id.cb_main_tab_my)
    CheckBox cb_my;
    /**
     * Created in initUI and added first, so getCurrentShowFragment assumes it is never null.
     */
    private UnlockListFragment unlockListFragment;
    /**
     * This tab and the next two are created on their first click, then only hidden and shown.
     */
    private LockListFragment lockListFragment;
    private RecordFragment recordFragment;
    private UserFragment userFragment;
    private MainActivity mainActivity;
    private UpdateAppPresenter updateAppPresenter;
    /**
     * Once true, onHiddenChanged stops re-checking for updates. It is set when a download starts
     * or when the ConfirmDialog's second action runs.
     */
    private boolean isClickUpdate = false;

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initUI(){
        // The host is cast to MainActivity, so this fragment only works inside that activity.
        mainActivity = (MainActivity)getActivity();
        if(mainActivity != null && !mainActivity.isFinishing()){
            mainActivity.setToolbarRightIcon(R.drawable.ic_add_black);
            unlockListFragment = new UnlockListFragment();
            // The child fragment manager keeps the tab fragments inside this fragment's own
            // container.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.fragment_main_tab, unlockListFragment, null);
            ft.commit();
        }
    }

    @Override
    protected void initData() {
        updateAppPresenter = new UpdateAppPresenter(this);
        updateAppPresenter.updateApp();
        // On first launch the presenter is also asked to report the first boot.
        if(UserManager.getInstance().getIsFirst()){
            updateAppPresenter.appFirstBoot();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state on to the visible tab so it can react when the main screen is
        // shown or hidden.
        BaseFragment showFragment = getCurrentShowFragment();
        if(showFragment != null){
            showFragment.onHiddenChanged(hidden);
        }
        // Each time the fragment becomes visible again, update availability is re-checked until
        // the user has acted on an update dialog.
        if(!isClickUpdate && !hidden){
            updateAppPresenter.updateApp();
        }
    }

    @Override
    public void onClickToolbarRight(View view) {
        // The name list comes from whichever lock tab is visible. On the record or user tab it
        // stays null, and null is put into the bundle.
        List<String> list = null;
        if (unlockListFragment != null && !unlockListFragment.isHidden()){
            list = unlockListFragment.getLockNameList();
        }
        if (lockListFragment != null && !lockListFragment.isHidden()){
            list = lockListFragment.getLockNameList();
        }

        // Capped at 20 devices: with 20 names already listed, a toast is shown and the add screen
        // is not opened.
        if(list != null && list.size() >= 20){
            showShortToast(R.string.toast_device_number_superior_limit);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_name",(ArrayList<String>)list);
        intent.putExtras(bundle);
        intent.setClass(mainActivity, AddLockActivity.class);
        // Started from the activity with request code 0, so the result reaches
        // MainActivity.onActivityResult, which forwards it here.
        mainActivity.startActivityForResult(intent,0);
    }

    @OnClick({R.id.cb_main_tab_unlock, R.id.cb_main_tab_lock_list, R.id.cb_main_tab_unlock_record, R.id.cb_main_tab_my})
    public void onClick(View view) {
        // The tab shown before this click; it is the one readyGoAdd hides.
        BaseFragment fragment = getCurrentShowFragment();
        switch (view.getId()) {
            case R.id.cb_main_tab_unlock:
                // Clicking an already checked box toggles it off before this listener runs, so it
                // is re-checked here and a tab can never be deselected by a click.
                if(!cb_unlock.isChecked()){
                    cb_unlock.setChecked(true);
                }
                // Switches only when a different tab is showing. If no tab is visible, nothing is
                // switched.
                if(fragment != null && !(fragment instanceof UnlockListFragment)){
                    readyGoAdd(R.id.fragment_main_tab, fragment, unlockListFragment, null);
                }
                break;
            case R.id.cb_main_tab_lock_list:
                if(!cb_lock_list.isChecked()){
                    cb_lock_list.setChecked(true);
                }
                if(fragment != null && !(fragment instanceof LockListFragment)){
                    if(lockListFragment == null){
                        lockListFragment = new LockListFragment();
                    }
                    readyGoAdd(R.id.fragment_main_tab, fragment, lockListFragment, null);
                }
                break;
            case R.id.cb_main_tab_unlock_record:
                if(!cb_unlock_record.isChecked()){
                    cb_unlock_record.setChecked(true);
                }
                if(fragment != null && !(fragment instanceof RecordFragment)){
                    if(recordFragment == null){
                        recordFragment = new RecordFragment();
                    }
                    readyGoAdd(R.id.fragment_main_tab, fragment, recordFragment, null);
                }
                break;
            case R.id.cb_main_tab_my:
                if(!cb_my.isChecked()){
                    cb_my.setChecked(true);
                }
                if(fragment != null && !(fragment instanceof UserFragment)){
                    if (userFragment == null) {
                        userFragment = new UserFragment();
                    }
                    readyGoAdd(R.id.fragment_main_tab, fragment, userFragment, null);
                }
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged({R.id.cb_main_tab_unlock, R.id.cb_main_tab_lock_list, R.id.cb_main_tab_unlock_record, R.id.cb_main_tab_my})
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking one box unchecks the other three. Each of those setChecked(false) calls
        // re-enters this method for that box, which only applies the unselected colour.
        switch (compoundButton.getId()) {
            case R.id.cb_main_tab_unlock:
                if (isChecked){
                    cb_unlock.setTextColor(getResources().getColor(R.color.color_text));
                    cb_lock_list.setChecked(false);
                    cb_unlock_record.setChecked(false);
                    cb_my.setChecked(false);
                }else {
                    cb_unlock.setTextColor(getResources().getColor(R.color.color_888888));
                }
                break;
            case R.id.cb_main_tab_lock_list:
                if (isChecked){
                    cb_lock_list.setTextColor(getResources().getColor(R.color.color_text));
                    cb_unlock.setChecked(false);
                    cb_unlock_record.setChecked(false);
                    cb_my.setChecked(false);
                }else {
                    cb_lock_list.setTextColor(getResources().getColor(R.color.color_888888));
                }
                break;
            case R.id.cb_main_tab_unlock_record:
                if (isChecked){
                    cb_unlock_record.setTextColor(getResources().getColor(R.color.color_text));
                    cb_unlock.setChecked(false);
                    cb_lock_list.setChecked(false);
                    cb_my.setChecked(false);
                }else {
                    cb_unlock_record.setTextColor(getResources().getColor(R.color.color_888888));
                }
                break;
            case R.id.cb_main_tab_my:
                if (isChecked){
                    cb_my.setTextColor(getResources().getColor(R.color.color_text));
                    cb_unlock.setChecked(false);
                    cb_lock_list.setChecked(false);
                    cb_unlock_record.setChecked(false);
                }else {
                    cb_my.setTextColor(getResources().getColor(R.color.color_888888));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first non-hidden tab in fixed order (unlock, lock list, record, user), or null
     * if all are hidden.
     */
    private BaseFragment getCurrentShowFragment(){
        if(!unlockListFragment.isHidden()){
            return unlockListFragment;
        }
        if(lockListFragment != null && !lockListFragment.isHidden()){
            return lockListFragment;
        }
        if(recordFragment != null && !recordFragment.isHidden()){
            return recordFragment;
        }
        if(userFragment != null && !userFragment.isHidden()){
            return userFragment;
        }
        return null;
    }

    /**
     * 切换碎片
     */
    private void readyGoAdd(@IdRes int containerId, BaseFragment oldFragment, @NonNull BaseFragment newFragment, String tag){
        // Hides the old tab, then shows the new one if it is already added or adds it tagged with
        // its simple class name. The back stack is used only for a non-empty tag, and every caller
        // here passes null.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(oldFragment != null){
            ft.hide(oldFragment);
        }
        if (newFragment.isAdded()){
            ft.show(newFragment);
        }else {
            ft.add(containerId, newFragment, newFragment.getClass().getSimpleName());
        }
        if(!TextUtils.isEmpty(tag)){
            ft.addToBackStack(tag);
        }
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the launch in onClickToolbarRight.
        if(requestCode == 0){
            if(resultCode == Activity.RESULT_OK){
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    // The extras returned by the add-lock screen are handed unchanged to the
                    // details screen.
                    mainActivity.readyGo(LockDetailsActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void updateSoftwareSuccess(AppVersion versionInfo) {
        // Called with the server's version info; a null value means there is nothing to compare.
        if(versionInfo == null){
            return;
        }
        //获取当前应用程序版本
        int versionCode = Utils.getVersionCode(mainActivity);
        // Example: with installed code 5, a server code of "6" shows a dialog, "5" does nothing,
        // and an empty string returns here.
        String newVersionCode = versionInfo.getVersionCode();
        if(TextUtils.isEmpty(newVersionCode)){
            return;
        }
        if(versionCode < Integer.parseInt(newVersionCode)){
            // Turns the server's <br/> separators into newlines for the dialog text.
            String updateContent = versionInfo.getUpdateContent().replaceAll("<br/>", "\n");
            // The value "2" selects the ConfirmDialog, whose second action sets isClickUpdate. Any
            // other value selects the HintDialog, which has only the download action.
            if("2".equals(versionInfo.getIsForced())){
                dialog = ConfirmDialog.showUpdateAppDialog(mainActivity, versionInfo.getVersionName(), updateContent, () -> downLoadApp(versionInfo), () -> isClickUpdate = true);
            }else {
                HintDialog.showUpdateAppDialog(mainActivity, versionInfo.getVersionName(), updateContent, () -> downLoadApp(versionInfo));
            }
        }
    }

    private void downLoadApp(AppVersion version){
        // Starts a download only when the presenter is not already downloading, so repeated taps
        // do not start a second one. isClickUpdate is set only when a download actually starts.
        if(!DownloadPresenter.getInstance().isDownload()){
            DownloadPresenter.getInstance().startDownLoad(mainActivity, version.getUrl(), Integer.parseInt(version.getVersionCode()));
            isClickUpdate = true;
        }
    }
}
