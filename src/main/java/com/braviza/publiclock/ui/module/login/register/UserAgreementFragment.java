/*
 * Shows the user agreement in a WebView. An optional "url" argument is read when the fragment
 * attaches. The toolbar gets a title, a smaller title size and a back icon, and the page loads
 * either that url or a built-in default when none is given.
 */
package com.braviza.publiclock.ui.module.login.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;

public class UserAgreementFragment extends BaseImmersiveFragment {

    /**
     * Read from the arguments in onAttach; it stays null when there are no arguments, which
     * selects the default page.
     */
    private String url;

    @BindView(R.id.wv_user_agreement)
    WebView wv_user_agreement;

    @NonNull
    @Override
    public String getFragmentName() {
        return UserAgreementFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_agreement, container, false);
    }

    @Override
    protected void initUI() {
        BaseImmersiveActivity activity = (BaseImmersiveActivity) getActivity();
        // The toolbar is left alone when there is no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.setToolbarTitle(getString(R.string.user_agreement));
            activity.setToolbarTitleSize(R.dimen.dp_15);
            activity.setToolbarLeftIcon(R.drawable.ic_back);
        }
    }

    @Override
    protected void initData() {
        // Without a given url, show the default agreement page
        if (TextUtils.isEmpty(url)) {
            wv_user_agreement.loadUrl("http://pub.lockvendor.example/file/agreement/SmartLock-Service-Agreement.html");
        } else {
            // Any non-empty value is loaded exactly as given.
            wv_user_agreement.loadUrl(url);
        }
    }

}
