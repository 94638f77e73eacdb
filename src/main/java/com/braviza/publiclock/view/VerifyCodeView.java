/*
 * Combines a verification-code input with a "get code" text button. A tap on the button only calls
 * the listener; the caller has to call startCountDownTimer itself. That call disables the button
 * for 120 seconds and shows the seconds left, and when the timer finishes the button is re-enabled
 * with the resend label. stopCountDownTimer ends the countdown early and shows the get-code label
 * instead.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braviza.publiclock.R;

public class VerifyCodeView extends FrameLayout implements View.OnClickListener {

    private MyEditText et_verify_code;
    private TextView tv_get_verify_code;
    /**
     * May stay null, in which case taps on the button do nothing.
     */
    private OnVerifyCodeListener onVerifyCodeListener;
    /**
     * Holds the most recently started timer so stopCountDownTimer can cancel it. It is null until
     * startCountDownTimer first runs.
     */
    private TimeCount timeCount;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_verify_code, this, true);

        et_verify_code = findViewById(R.id.et_verify_code);
        tv_get_verify_code = findViewById(R.id.tv_get_verify_code);
        tv_get_verify_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The countdown is not started here; the listener decides, for example after a code
        // request succeeds.
        if (onVerifyCodeListener != null) {
            onVerifyCodeListener.onGetVerifyCode();
        }
    }

    public interface OnVerifyCodeListener {
        /**
         * 获取验证码
         */
        void onGetVerifyCode();
    }

    /**
     * 获取验证码监听
     *
     * @param onVerifyCodeListener OnVerifyCodeListener
     */
    public void setOnVerifyCodeListener(OnVerifyCodeListener onVerifyCodeListener) {
        this.onVerifyCodeListener = onVerifyCodeListener;
    }

    /**
     * 设置按键完成操作后的 下一个聚焦View
     *
     * @param view 下一个聚焦View
     */
    public void setNextView(EditText view) {
        et_verify_code.setNextView(view);
    }

    /**
     * 获取验证码输入框的字符串
     *
     * @return 验证码
     */
    public String getVerifyCode() {
        return et_verify_code.getContent();
    }

    /**
     * 获取验证码输入框
     *
     * @return MyEditText对象
     */
    public MyEditText getEditText() {
        return et_verify_code;
    }

    /**
     * 启动倒计时
     */
    public void startCountDownTimer() {
        // Runs 120 × 1000 = 120000 ms, ticking every 1000 ms. Starting again replaces the stored
        // reference, so stopCountDownTimer can only cancel the newest timer.
        timeCount = new TimeCount(120 * 1000, 1000);//构造CountDownTimer对象
        timeCount.start();//开始计时
        tv_get_verify_code.setClickable(false);
        // The lighter colour marks the disabled state; onFinish sets color_text back.
        tv_get_verify_code.setTextColor(getResources().getColor(R.color.color_AAC4F7));
    }

    public void stopCountDownTimer() {
        // Does nothing if no countdown has been started.
        if (timeCount!=null){
            timeCount.cancel();
            // onFinish is called directly to restore clickability and colour. The label is set
            // after it, so a stopped countdown shows get_verify_code rather than the
            // resend_verify_code that onFinish writes.
            timeCount.onFinish();
            tv_get_verify_code.setText(R.string.get_verify_code);
        }
    }

    /**
     * 验证码倒计时
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 83,500 ms left shows "83s".
            tv_get_verify_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tv_get_verify_code.setText(R.string.resend_verify_code);
            tv_get_verify_code.setClickable(true);
            tv_get_verify_code.setTextColor(getResources().getColor(R.color.color_text));
        }
    }
}
