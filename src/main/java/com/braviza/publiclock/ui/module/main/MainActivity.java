/*
 * Hosts the main screen by loading a MainFragment into the fragment container and giving the
 * toolbar its right icon. It then routes toolbar clicks, back presses and activity results. A back
 * press while MainFragment is visible needs a second press within 2 seconds to finish the
 * activity. Right toolbar clicks go to the visible fragment when it is a BaseImmersiveFragment.
 * Every activity result is passed to the main fragment.
 */
package com.braviza.publiclock.ui.module.main;

import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.FragmentUtil;

public class MainActivity extends BaseImmersiveActivity{

    @BindView(R.id.linear_main)
    LinearLayout linear_main;
    /**
     * Time in milliseconds of the last back press that showed the quit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long firstPressedTime;
    /**
     * Kept so onActivityResult can forward results to it; it is null until initUI runs.
     */
    private MainFragment mainFragment;

    @NonNull
    @Override
    protected String getActivityName() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setToolbarRightIcon(R.drawable.ic_add_black);
        // The id must be set before getFragmentId is read on the next line.
        setFragmentId(R.id.fragment_main);
        mainFragment = new MainFragment();
        loadDefaultFragment(getFragmentId(), mainFragment);
    }

    /**
     * 双击返回键退出
     */
    @Override
    public void onBackPressed() {
        if(FragmentUtil.getVisibleFragment(this) instanceof MainFragment){
            long secondPressedTime = System.currentTimeMillis();
            // Example: toast shown at t=10000 ms; a press at 11500 gives 1500 < 2000 and finishes,
            // but a press at 12500 shows the toast again and restarts the window.
            if (secondPressedTime - firstPressedTime < 2000){
                finish();
            }else {
                PublicLockApplication.getAppInstance().getToastHelper().showShortToast(R.string.app_quit);
                firstPressedTime = secondPressedTime;
            }
        }else {
            // Any other visible fragment gets the default back handling.
            super.onBackPressed();
        }
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        // The left toolbar button behaves exactly like the back key, including the double-press
        // rule.
        onBackPressed();
    }

    @Override
    protected void onClickToolbarRight(View view) {
        Fragment fragment = FragmentUtil.getVisibleFragment(this);
        if(fragment instanceof BaseImmersiveFragment){
            BaseImmersiveFragment immersiveFragment = (BaseImmersiveFragment)fragment;
            immersiveFragment.onClickToolbarRight(view);
        }
    }

    public void setBackground(@ColorInt int color){
        linear_main.setBackgroundColor(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainFragment launches the add-lock screen through this activity's
        // startActivityForResult, so the result arrives here and must be passed on explicitly.
        mainFragment.onActivityResult(requestCode, resultCode, data);
    }
}
