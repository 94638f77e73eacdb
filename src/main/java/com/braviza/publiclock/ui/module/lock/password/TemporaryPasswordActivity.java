/*
 * Hosts the temporary-password screen for one lock. initUI reads the lock id from the launching
 * intent's extras into the public lockId field, then loads TemporaryPasswordFragment, which reads
 * that field back from this activity. Toolbar left clicks go back, and right clicks are passed to
 * whichever fragment FragmentUtil reports as visible.
 */
package com.braviza.publiclock.ui.module.lock.password;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.utils.FragmentUtil;

public class TemporaryPasswordActivity extends BaseImmersiveActivity {

    /**
     * Stays null when the intent carries no extras or no "lock_id" string, and is passed on to the
     * presenter as null.
     */
    public String lockId;

    @NonNull
    @Override
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initUI() {
        super.initUI();

        setFragmentId(R.id.fragment_temporary_password);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The lock id is set before the fragment is loaded so the fragment finds it when it
            // builds its presenter.
            lockId = bundle.getString("lock_id");
        }
        loadDefaultFragment(getFragmentId(), new TemporaryPasswordFragment());
    }

    @Override
    protected void onClickToolbarLeft(View v) {
        onBackPressed();
    }

    @Override
    protected void onClickToolbarRight(View view) {
        // The visible fragment is assumed to be a BaseImmersiveFragment; when none is visible the
        // click is dropped.
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
        if (fragment != null) {
            fragment.onClickToolbarRight(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temporary_password;
    }
}
