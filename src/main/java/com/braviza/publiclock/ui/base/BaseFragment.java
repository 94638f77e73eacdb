/*
 * Gives each fragment a common setup. onCreateView inflates the layout through initLayout when
 * there is a container, binds it, then runs initUI. onActivityCreated fetches the toast helper and
 * then runs initData, so data setup always follows view setup. Loading dialogs and fragment
 * navigation are handed to the host BaseActivity, after checking that it exists and is not
 * finishing. Toasts go straight to the shared helper. Every lifecycle callback logs its stage
 * under getFragmentName.
 */
package com.braviza.publiclock.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.ui.base.view.BaseView;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

/**
 * BaseFragment
 *
 * 初始化了toastHelper和loadingDialog
 */
public abstract class BaseFragment extends Fragment implements BaseView{

    /**
     * Set in onActivityCreated. The toast methods below use it without a null check, so they
     * depend on that callback having run.
     */
    private ToastHelper toastHelper;

    /**
     * This callback and the other lifecycle overrides in this class call super and log the stage
     * under getFragmentName.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.v(getFragmentName() + "---onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(getFragmentName() + "---onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.v(getFragmentName() + "---onCreateView");
        // With a null container no layout is inflated and null is returned. initUI still runs, so
        // it must cope with views that were never bound.
        View rootView = null;
        if(container != null) {
            rootView = initLayout(inflater, container);
            ButterKnife.bind(this, rootView);
        }
        //初始化控件
        initUI();
        return rootView;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.v(getFragmentName() + "---onActivityCreated");
        // Fetched here, not in onAttach or onCreate, so toasts are usable from initData onward.
        toastHelper = PublicLockApplication.getAppInstance().getToastHelper();
        //初始化数据
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.v(getFragmentName() + "----onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(getFragmentName() + "---onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.v(getFragmentName() + "---onHiddenChanged");
    }

    /**
     * 将返回键交给Activity处理
     */
    public void onBackPressed() {
        // Back is forwarded to the host activity's own handling. Nothing happens when the fragment
        // is detached or the host is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * 跳转到其他Fragment
     * @param containerId 显示的位置
     * @param oldFragment 隐藏的Fragment
     * @param newFragment 显示的Fragment
     */
    public void readyGoAdd(@IdRes int containerId, @NonNull BaseFragment oldFragment, @NonNull BaseFragment newFragment){
        // The host must be a BaseActivity, or the cast throws ClassCastException. The new
        // fragment's simple class name becomes the back stack entry, so every navigation made this
        // way can be undone with back.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            baseActivity.readyGoAdd(containerId, oldFragment, newFragment, newFragment.getClass().getSimpleName());
        }
    }

    public void readyGoReplace(@IdRes int containerId, @NonNull BaseFragment newFragment){
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            // The simple class name names the back stack entry. The fragment's tag comes from
            // BaseActivity.readyGoReplace.
            baseActivity.readyGoReplace(containerId, newFragment, newFragment.getClass().getSimpleName());
        }
    }

    /**
     * 显示加载提示框
     * @param msg 提示信息
     */
    @Override
    public void showLoading(String msg) {
        // The dialog belongs to the activity, so the fragment and its host share one dialog, and a
        // call here replaces any dialog the activity is showing.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            baseActivity.showLoading(msg);
        }
    }

    /**
     * 显示加载提示框
     * @param msgId 提示信息
     */
    @Override
    public void showLoading(@StringRes int msgId) {
        BaseActivity baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            // The string is resolved with the fragment's own getString and passed to the
            // activity's String overload.
            baseActivity.showLoading(getString(msgId));
        }
    }

    /**
     * 关闭加载提示框
     */
    @Override
    public void dismissLoading() {
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // Skipped when the host is gone or finishing. In that case no dialog reference is
        // reachable from here.
        if(baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissLoading();
    }

    /**
     * 显示短时间吐司
     * @param msg 提示信息
     */
    @Override
    public void showShortToast(String msg) {
        // Unlike the loading methods, the toast methods do not check the host activity, because
        // the helper comes from the application.
        toastHelper.showShortToast(msg);
    }

    /**
     * 显示短时间吐司
     * @param msgId 提示信息
     */
    @Override
    public void showShortToast(@StringRes int msgId) {
        toastHelper.showShortToast(msgId);
    }

    /**
     * 显示长时间吐司
     * @param msg 提示信息
     */
    @Override
    public void showLongToast(String msg) {
        toastHelper.showLongToast(msg);
    }

    /**
     * 显示长时间吐司
     * @param msgId 提示信息
     */
    @Override
    public void showLongToast(@StringRes int msgId) {
        toastHelper.showLongToast(msgId);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.v(getFragmentName() + "---onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.v(getFragmentName() + "---onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(getFragmentName() + "---onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(getFragmentName() + "---onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.v(getFragmentName() + "---onDetach");
    }

    /**
     *  Fragment按键监听,默认不处理
     * @param keyCode 按键码
     * @param event 按键事件
     * @return true:自己处理 false:未处理
     */
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // By default the key is not consumed. A subclass overrides this and returns true to mark
        // the key as handled.
        return false;
    }

    /**
     * 得到该页面layout,需返回非null的view
     * @return 页面view
     */
    @NonNull
    protected abstract View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container);

    /**
     * 得到页面名字,用于打印生命周期log
     * @return 页面名字
     */
    @NonNull
    public abstract String getFragmentName();

    /**
     * 初始设置控件
     */
    protected abstract void initUI();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
