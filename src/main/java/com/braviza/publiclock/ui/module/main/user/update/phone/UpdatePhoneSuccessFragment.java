/*
 * Confirms a completed phone change by showing the new number, taken from the "phone" argument,
 * inside a formatted message. Its single button calls UserActivity.readyGoLogin. The toolbar shows
 * the update-phone title, and 0 is passed as the left icon, which is no drawable id. The toolbar
 * is set again whenever the fragment is shown.
 */
package com.braviza.publiclock.ui.module.main.user.update.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;

public class UpdatePhoneSuccessFragment extends BaseImmersiveFragment {

    @BindView(R.id.tv_update_phone_content)
    TextView tv_update_phone_content;

    private String phone;
    private UserActivity userActivity;

    @NonNull
    @Override
    public String getFragmentName() {
        return UpdatePhoneSuccessFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read at attach, so phone is set before initData formats it; without
        // arguments phone stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_update_phone_success, container, false);
    }

    @Override
    protected void initUI() {
        // The cast requires the host to be UserActivity; any other host throws ClassCastException
        // here.
        userActivity = (UserActivity) getActivity();
        setToolbar();
    }

    @Override
    protected void initData() {
        String content = String.format(getString(R.string.update_phone_success_content), phone);
        tv_update_phone_content.setText(content);
    }

    @OnClick(R.id.btn_update_phone_success)
    public void onUpdateSuccessClick(View view) {
        // Only this one id is bound to the handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btn_update_phone_success:
                userActivity.readyGoLogin();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolbar();
        }
    }

    private void setToolbar() {
        if (userActivity != null && !userActivity.isFinishing()) {
            userActivity.setToolbarTitle(R.string.update_phone);
            userActivity.setToolbarLeftIcon(0);
        }
    }
}
