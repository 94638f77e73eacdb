/*
 * Hosts the launch screen: it records the fragment container, shows the toolbar and loads
 * StartPageFragment into that container. The toolbar's left button is passed to whichever
 * BaseFragment is visible. The fragment can recolour the background of linear_start once it has
 * chosen where to go next.
 */
package com.braviza.publiclock.ui.module.start;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseFragment;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.utils.FragmentUtil;

/**
 * 启动页
 */

public class StartPageActivity extends BaseImmersiveActivity {

    @BindView(R.id.linear_start)
    LinearLayout linear_start;


    @Override
    protected int getLayoutId() {
        // Records the container id here; initUI and StartPageFragment read it back through
        // getFragmentId() when they place fragments.
        setFragmentId(R.id.fragment_start);
        return R.layout.activity_start;
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return StartPageActivity.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        initToolbar();

        loadDefaultFragment(getFragmentId(), new StartPageFragment());
    }

    @Override
    protected void onClickToolbarLeft(View view) {
        // A toolbar back press is handed to the visible fragment; if no fragment is found, nothing
        // happens.
        BaseFragment curFragment = (BaseFragment) FragmentUtil.getVisibleFragment(this);
        if (null != curFragment) {
            curFragment.onBackPressed();
        }
    }

    @Override
    protected void onClickToolbarRight(View view) {

    }

    public void setStartPageBackground(@ColorInt int color) {
        linear_start.setBackgroundColor(color);
    }

}
