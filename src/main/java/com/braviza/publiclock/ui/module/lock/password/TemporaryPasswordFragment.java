/*
 * Shows a two-tab pager that splits a lock's temporary passwords into valid and expired pages, and
 * drives the screen's presenter. initUI sets up the toolbar and the pager with one page of each
 * kind; initData then creates the presenter, which starts the first load. Each loaded list is
 * split by state and pushed to both pages. The latest expired list and the selected page decide
 * whether the toolbar shows a delete icon, which opens a confirmation dialog. New passwords come
 * back through onActivityResult and go to the presenter.
 */
package com.braviza.publiclock.ui.module.lock.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.BaseFragment;
import com.braviza.publiclock.ui.base.BaseFragmentPagerAdapter;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.password.invalid.InvalidPasswordFragment;
import com.braviza.publiclock.ui.module.lock.password.valid.ValidPasswordFragment;
import com.braviza.publiclock.utils.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class TemporaryPasswordFragment extends BaseImmersiveFragment implements ViewPager.OnPageChangeListener, TemporaryPasswordContract.ITemporaryPasswordView {

    @BindView(R.id.tv_temporary_password_valid) TextView tv_valid_password;
    @BindView(R.id.tv_temporary_password_invalid) TextView tv_invalid_password;
    @BindView(R.id.view_temporary_password_tab_underline) View view_underline;
    @BindView(R.id.vp_temporary_password) ViewPager vp_temporary_password;
    private ValidPasswordFragment validPasswordFragment;
    private InvalidPasswordFragment invalidPasswordFragment;
    private TemporaryPasswordPresenter temporaryPasswordPresenter;
    private TemporaryPasswordActivity temporaryPasswordActivity;
    /**
     * Null until the first list arrives; kept so the delete icon can be decided when pages change
     * or the fragment is shown again.
     */
    private List<TemporaryPasswordInfo> listInvalid;
    /**
     * Index of the selected page: 0 is valid, 1 is expired. The default 0 matches the pager's
     * first page until onPageSelected reports a change.
     */
    private int position;

    @NonNull
    @Override
    public String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_temporary_password, container, false);
    }

    @Override
    protected void initUI() {
        temporaryPasswordActivity = (TemporaryPasswordActivity) getActivity();
        if (null == temporaryPasswordActivity || temporaryPasswordActivity.isFinishing()) {
            return;
        }
        temporaryPasswordActivity.setToolbarTitle(R.string.temporary_password);
        temporaryPasswordActivity.setToolbarLeftIcon(R.drawable.ic_back);
        // Passing 0 clears the right icon; the delete icon only appears later, on the expired page
        // when it has entries.
        temporaryPasswordActivity.setToolbarRightIcon(0);

        BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        // Keeps both pages alive, so data pushed to either page lands whichever one is on screen.
        vp_temporary_password.setOffscreenPageLimit(2);
        vp_temporary_password.setAdapter(fragmentPagerAdapter);
        vp_temporary_password.addOnPageChangeListener(this);

        validPasswordFragment = new ValidPasswordFragment();
        invalidPasswordFragment = new InvalidPasswordFragment();
        List<BaseFragment> listFragment = new ArrayList<>();
        listFragment.add(validPasswordFragment);
        listFragment.add(invalidPasswordFragment);
        // The order of this list fixes the pager indexes (0 valid, 1 expired) that onClick and
        // onPageSelected rely on.
        fragmentPagerAdapter.setFragment(listFragment);
    }

    @Override
    protected void initData() {
        String lockId = temporaryPasswordActivity.lockId;
        // The presenter's constructor shows loading and requests the list, so creating it here is
        // what starts the first load.
        temporaryPasswordPresenter = new TemporaryPasswordPresenter(this, lockId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view restores the toolbar title and back icon. The delete icon is
        // restored only on the expired page when it still has entries.
        if (!hidden) {
            temporaryPasswordActivity.setToolbarTitle(R.string.temporary_password);
            temporaryPasswordActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if(position == 1 && listInvalid != null && !listInvalid.isEmpty()) {
                temporaryPasswordActivity.setToolbarRightIcon(R.drawable.ic_delete);
            }
        }
        if (hidden) {
            // The child pages are hidden and shown together with this fragment so they follow its
            // visibility.
            FragmentUtil.hideFragment(temporaryPasswordActivity, validPasswordFragment);
            FragmentUtil.hideFragment(temporaryPasswordActivity, invalidPasswordFragment);
        } else {
            FragmentUtil.showFragment(temporaryPasswordActivity, validPasswordFragment);
            FragmentUtil.showFragment(temporaryPasswordActivity, invalidPasswordFragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickToolbarRight(View view) {
        Context context = getContext();
        if (context != null) {
            // Confirming calls the presenter's delete, which sends only the lock and user ids, not
            // a single password.
            dialog = ConfirmDialog.showTemporaryPasswordDeleteDialog(context,
                    () -> temporaryPasswordPresenter.deleteTemporaryPassword());
        }
    }

    @OnClick({R.id.tv_temporary_password_valid, R.id.tv_temporary_password_invalid})
    public void onClick(View view) {
        // Tab clicks only move the pager; colours, underline and toolbar follow in onPageSelected.
        switch (view.getId()) {
            case R.id.tv_temporary_password_valid:
                vp_temporary_password.setCurrentItem(0);
                break;
            case R.id.tv_temporary_password_invalid:
                vp_temporary_password.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // The underline moves by changing its ALIGN_START anchor. addRule replaces the earlier
        // anchor for the same rule, so switching tabs never leaves both set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_underline.getLayoutParams();
        if (position == 0) {
            tv_valid_password.setTextColor(getResources().getColor(R.color.color_text));
            tv_invalid_password.setTextColor(getResources().getColor(R.color.color_999999));
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tv_temporary_password_valid);
            temporaryPasswordActivity.setToolbarRightIcon(0);
        }
        if (position == 1) {
            tv_valid_password.setTextColor(getResources().getColor(R.color.color_999999));
            tv_invalid_password.setTextColor(getResources().getColor(R.color.color_text));
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.tv_temporary_password_invalid);
            // On the expired page the delete icon appears only if the last loaded expired list has
            // at least one entry.
            if (listInvalid == null || listInvalid.isEmpty()) {
                temporaryPasswordActivity.setToolbarRightIcon(0);
            } else {
                temporaryPasswordActivity.setToolbarRightIcon(R.drawable.ic_delete);
            }
        }
        view_underline.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void refreshTemporaryPasswordList() {
        // Needs initData to have run first, since the presenter is created there.
        temporaryPasswordPresenter.refreshTemporaryPasswordList();
    }

    @Override
    public void showTemporaryPasswordList(List<TemporaryPasswordInfo> listTemporaryPassword) {
        // Both pages' pull-to-refresh indicators are closed, whichever page started the refresh.
        if (validPasswordFragment.isRefreshing()) {
            validPasswordFragment.closeRefresh();
        }
        if (invalidPasswordFragment.isRefreshing()) {
            invalidPasswordFragment.closeRefresh();
        }
        List<TemporaryPasswordInfo> listValid = new ArrayList<>();
        // A fresh expired list replaces the old one on every load. Items with a state other than 0
        // or 1 end up in neither list.
        listInvalid = new ArrayList<>();
        for (TemporaryPasswordInfo temporaryPasswordInfo : listTemporaryPassword) {
            // 0 expired, 1 not expired
            if (temporaryPasswordInfo.getState() == 0) {
                listInvalid.add(temporaryPasswordInfo);
            }
            if (temporaryPasswordInfo.getState() == 1) {
                listValid.add(temporaryPasswordInfo);
            }
        }
        // The icon is only updated when the expired page is current; on the valid page it is left
        // as it is.
        if(position == 1) {
            if (listInvalid.isEmpty()) {
                temporaryPasswordActivity.setToolbarRightIcon(0);
            } else {
                temporaryPasswordActivity.setToolbarRightIcon(R.drawable.ic_delete);
            }
        }
        validPasswordFragment.showTemporaryPasswordList(listValid);
        invalidPasswordFragment.showTemporaryPasswordList(listInvalid);
    }

    @Override
    public void onApiRequestFail(int errorCode, boolean toast) {
        super.onApiRequestFail(errorCode, toast);
        // Failures also stop both refresh indicators so they do not keep spinning.
        if (validPasswordFragment.isRefreshing()) {
            validPasswordFragment.closeRefresh();
        }
        if (invalidPasswordFragment.isRefreshing()) {
            invalidPasswordFragment.closeRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The valid page always receives the result first. Only request code 0 with RESULT_OK and
        // non-null data adds a password. For example, a cancelled result or a different code adds
        // nothing.
        validPasswordFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            TemporaryPasswordInfo temporaryPasswordInfo = data.getParcelableExtra("temporary_password");
            temporaryPasswordPresenter.addTemporaryPassword(temporaryPasswordInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
