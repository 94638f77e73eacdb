/*
 * Hosts the add-lock flow: initUI points fragment loading at the fragment_add_lock container,
 * shows a new ScanCodeAddLockFragment first, and reads the names passed by the previous screen.
 * Toolbar clicks, key-up events and activity results are then handed to fragments. The toolbar and
 * key-up handlers pick whichever fragment FragmentUtil reports as visible. Activity results always
 * go to the scan fragment held in a field.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseFragment;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.utils.FragmentUtil;

import java.util.List;

public class AddLockActivity extends BaseImmersiveActivity {
    /**
     * Names from the "list_name" extra; it is assigned only when the launching intent carried
     * extras.
     */
    protected List<String> listName;
    private ScanCodeAddLockFragment scanCodeAddLockFragment;

    @Override
    @NonNull
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setFragmentId(R.id.fragment_add_lock);
        // The reference is kept so onActivityResult can forward results to this same instance.
        scanCodeAddLockFragment  = new ScanCodeAddLockFragment();
        loadDefaultFragment(getFragmentId(), scanCodeAddLockFragment);
        // 上个页面传来的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listName = bundle.getStringArrayList("list_name");
        }
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        BaseFragment fragment = (BaseFragment) FragmentUtil.getVisibleFragment(this);
        // The scan and Bluetooth fragments handle the left toolbar button themselves; any other
        // visible fragment falls back to normal back navigation.
        if (fragment instanceof ScanCodeAddLockFragment || fragment instanceof BluetoothAddLockFragment) {
            ((AddLockFragment) fragment).onClickToolbarLeft();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onClickToolbarRight(View view) {
        Fragment fragment = FragmentUtil.getVisibleFragment(this);
        if (fragment instanceof BaseImmersiveFragment) {
            ((BaseImmersiveFragment) fragment).onClickToolbarRight(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_lock;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
        if (fragment != null) {
            // When a fragment is visible, its result replaces the activity's own key handling.
            return fragment.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the scan fragment whichever fragment is showing.
        scanCodeAddLockFragment.onActivityResult(requestCode, resultCode, data);
    }
}
