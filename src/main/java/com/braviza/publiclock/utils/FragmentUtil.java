/*
 * Helpers that find the fragment the user currently sees and hide or show a fragment through its
 * own manager. Transactions commit with state loss allowed. They do not throw after the activity
 * has saved its state, but the change can be lost if that state is restored.
 */
package com.braviza.publiclock.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment工具
 */
public class FragmentUtil {

    /**
     * 当前显示的页面: the last added fragment of the activity that is shown and has a view.
     * Dialogs shown in the same manager are skipped. Null when there is none.
     */
    public static Fragment getVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end of the list so the most recently added visible fragment wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // getView() is null before onCreateView and after onDestroyView, so fragments without
            // a live view are skipped.
            if (!(fragment instanceof DialogFragment) && !fragment.isHidden() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 隐藏Fragment. It goes through the manager that holds the fragment (often a child manager,
     * not the activity's); a null fragment, or one added nowhere, is left alone.
     */
    public static void hideFragment(FragmentActivity activity, Fragment fragment) {
        // getFragmentManager is null while the fragment is not added, which is the case this check
        // catches.
        FragmentManager manager = fragment == null ? null : fragment.getFragmentManager();
        if (manager != null) manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    /**
     * 显示Fragment, the same way as hideFragment
     */
    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager manager = fragment == null ? null : fragment.getFragmentManager();
        if (manager != null) manager.beginTransaction().show(fragment).commitAllowingStateLoss();
    }
}
