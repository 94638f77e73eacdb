/*
 * Gives each screen a common setup and shared helpers. onCreate checks the subclass layout id,
 * sets it as the content view, binds annotated views with ButterKnife, runs initUI and then
 * fetches the app-wide toast helper. Each lifecycle callback logs its stage under getActivityName.
 * The rest are helpers: fragment transactions (add, hide/show, replace, each with an optional back
 * stack entry), starting another activity with or without finishing this one, one loading dialog
 * that is replaced on each show, and hiding the keyboard when the user touches the screen.
 * BaseFragment casts its host to this class to reach the loading dialog and fragment navigation.
 */
package com.braviza.publiclock.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.ui.base.view.BaseView;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.Utils;

/**
 * BaseActivity
 *
 * 初始化了toastHelper和loadingDialog
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView{

    /**
     * Assigned as the last step of onCreate, after initUI returns, so the toast methods below work
     * only from that point on.
     */
    protected ToastHelper toastHelper;
    /**
     * Holds the loading dialog currently on screen, or null once dismissLoading has closed it.
     */
    private ProgressDialog progressDialog;

    /**
     * The steps run in a fixed order: validate the layout id, set the content view, bind views,
     * then initUI, so initUI can use views that are already bound.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(getActivityName() + "---onCreate");
        // A layout id of 0 is never a valid resource, so it is rejected before setContentView is
        // called with it.
        if(getLayoutId() == 0){
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initUI();
        toastHelper = PublicLockApplication.getAppInstance().getToastHelper();
    }

    /**
     * This callback and the other lifecycle overrides below only call super and log the stage
     * under getActivityName.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.v(getActivityName() + "---onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.v(getActivityName() + "---onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.v(getActivityName() + "---onResume");
    }

    public void setStatusBarColor(boolean isWhite){
        Utils.StatusBarLightMode(this, isWhite);
    }

    /**
     * 加载默认页面
     * @param containerId 加载的位置
     * @param fragment 要加载的页面
     */
    public void loadDefaultFragment(@IdRes int containerId, BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its simple class name and gets no back stack entry, so a
        // back press does not remove it.
        ft.add(containerId, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * 跳转到其他Fragment
     * @param containerId 显示的位置
     * @param oldFragment 隐藏的Fragment
     * @param newFragment 显示的Fragment
     * @param name Fragment name
     */
    public void readyGoAdd(@IdRes int containerId, BaseFragment oldFragment, @NonNull BaseFragment newFragment, String name){
        // The old fragment is hidden rather than removed, so its view and state stay in place. For
        // example, readyGoAdd(id, A, B, "B") the first time hides A, adds B and pushes "B"; back
        // then pops the entry, which removes B and shows A again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(oldFragment != null){
            ft.hide(oldFragment);
        }

        // A fragment that is already added is only shown. Adding it a second time would fail.
        if(newFragment.isAdded()){
            ft.show(newFragment);
        }else{
            ft.add(containerId, newFragment, newFragment.getClass().getSimpleName());
        }
        // With a null or empty name nothing is pushed, so back will not undo this hide/show.
        if(!TextUtils.isEmpty(name)){
            ft.addToBackStack(name);
        }
        ft.commit();
    }

    public void readyGoReplace(@IdRes int containerId, @NonNull BaseFragment newFragment, String tagName){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's current tag, so a fragment that was never added gets no tag
        // here. tagName only names the back stack entry.
        ft.replace(containerId, newFragment, newFragment.getTag());
        if(!TextUtils.isEmpty(tagName)){
            ft.addToBackStack(tagName);
        }
        ft.commit();
    }

    /**
     * activity跳转
     * @param clazz 要去的Activity Class
     */
    public void readyGo(Class clazz) {
        // An explicit intent aimed at clazz inside this app. No flags are set, so the new activity
        // is stacked on top of this one.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * activity跳转,并摧毁自己
     * @param clazz 要去的Activity Class
     */
    public void readyGoThenKill(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        // finish runs after startActivity so this screen leaves the task, and back from the new
        // screen skips it.
        finish();
    }

    /**
     * activity跳转同时带有参数
     * @param clazz 要去的Activity Class
     * @param bundle 带有的参数
     */
    public void readyGo(Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        // The bundle's extras are copied into the intent before the target class is set. The order
        // does not matter to startActivity.
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * activity跳转同时带有参数,并摧毁自己
     * @param clazz 要去的Activity Class
     * @param bundle 带有的参数
     */
    public void readyGoThenKill(Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
    }

    /**
     * 显示加载提示框
     * @param msg 提示信息
     */
    @Override
    public void showLoading(String msg) {
        // A dialog that is still showing is dismissed before its reference is overwritten, so it
        // is not left on screen with no way to close it.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = BaseDialog.showLoadingDialog(this, msg);
    }

    /**
     * 显示加载提示框
     * @param msgId 提示信息
     */
    @Override
    public void showLoading(@StringRes int msgId) {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Resolves the string resource first, then follows the same replace-and-show path as the
        // String overload.
        progressDialog = BaseDialog.showLoadingDialog(this, getString(msgId));
    }

    /**
     * 关闭加载提示框
     */
    @Override
    public void dismissLoading() {
        // The reference is cleared only when the dialog was showing. A dialog that was closed
        // another way stays referenced until the next showLoading.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示短时间吐司
     * @param msg 提示信息
     */
    @Override
    public void showShortToast(String msg) {
        toastHelper.showShortToast(msg);
    }

    /**
     * 显示短时间吐司
     * @param msgId 提示信息
     */
    @Override
    public void showShortToast(int msgId) {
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
    public void showLongToast(int msgId) {
        toastHelper.showLongToast(msgId);
    }

    /**
     * 描述：触摸非输入框任意处,关闭键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so Utils.hideKeyboard runs once per gesture with the
        // focused view and the touch event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideKeyboard(this, getCurrentFocus(), ev);
        }
        // The event always continues to super, so touches still reach the views whatever the
        // keyboard check did.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.v(getActivityName() + "---onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.v(getActivityName() + "---onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(getActivityName() + "---onDestroy");
    }

    /**
     * 得到该页面layout的id,返回0则抛出异常
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 得到页面名字,用于打印生命周期log
     * @return 页面名字
     */
    @NonNull
    protected abstract String getActivityName();

    /**
     * 初始化控件
     */
    protected abstract void initUI();
}
