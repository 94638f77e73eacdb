/*
 * Checks and requests runtime permissions for a fragment. A request adds a view-less
 * RequestFragment to the caller's child manager and asks the system through it. The grant results
 * then map to one of three listener callbacks, and the helper removes itself when the answer
 * arrives. The returned Disposable only clears the listener, so the prompt stays up but its answer
 * is ignored.
 */
package com.braviza.publiclock.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * 运行时权限
 */
public class PermissionsUtil {

    /**
     * Passed with every request. The result handler does not check it, since each RequestFragment
     * makes only one request.
     */
    private static final int REQUEST_CODE = 0x50;

    public interface OnRequestListener {
        // 全部允许
        void onGranted();

        // 拒绝, 还可以再次申请
        void onRefuse();

        // 拒绝且不再询问
        void onNoLongerAsk();
    }

    /**
     * 是否已有全部权限
     */
    public static boolean isPermissions(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            // One missing permission fails the whole check, and an empty list passes.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限. Already granted: onGranted at once. Otherwise the system prompt is shown by a
     * headless fragment added to the caller's child manager, which reports the answer to the
     * listener. Disposing drops the listener.
     */
    public static Disposable requestPermissions(Fragment fragment, OnRequestListener listener,
                                                String... permissions) {
        if (isPermissions(fragment, permissions)) {
            listener.onGranted();
            // Returned already disposed, so disposing it does nothing.
            return Disposables.disposed();
        }
        RequestFragment requestFragment = new RequestFragment();
        requestFragment.listener = listener;
        fragment.getChildFragmentManager().beginTransaction()
                .add(requestFragment, RequestFragment.class.getSimpleName())
                .commitNowAllowingStateLoss();
        requestFragment.requestPermissions(permissions, REQUEST_CODE);
        return Disposables.fromRunnable(() -> requestFragment.listener = null);
    }

    /**
     * 不带界面的Fragment, receives the result of one request and then removes itself
     */
    public static class RequestFragment extends Fragment {

        OnRequestListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // Removed first, so the helper goes away even when the listener was cleared or the
            // result is empty.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Empty results: the request was interrupted (e.g. another one was showing), no answer.
            if (listener == null || grantResults.length == 0) return;
            boolean noLongerAsk = false;
            boolean refused = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused = true;
                    // After a denial, a false rationale flag means the system will no longer show
                    // the prompt for that permission.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) noLongerAsk = true;
                }
            }
            // Order of precedence: all granted, then any never-ask-again, then refuse. For
            // example, camera granted and location denied with its rationale still allowed gives
            // onRefuse.
            if (!refused) listener.onGranted();
            else if (noLongerAsk) listener.onNoLongerAsk();
            else listener.onRefuse();
        }
    }
}
