/*
 * Turns a button into a countdown. initButton disables clicks, shows the full number of seconds
 * and a disabled background, and starts a CountDownTimer that ticks once a second. Each tick
 * writes the whole seconds remaining. When the timer finishes it restores clickability, the given
 * label and the given background.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TimeCountButton extends AppCompatButton {
    /**
     * Saved by initButton so that onFinish can restore the background and label later.
     */
    private int clickResId;
    private int clickButtonText;

    public TimeCountButton(Context context) {
        super(context);
    }

    public TimeCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCountButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initButton(int seconds, @DrawableRes int disEnableResId, @DrawableRes int clickResId, @StringRes int clickButtonText) {
        this.clickResId = clickResId;
        this.clickButtonText = clickButtonText;
        // Converts seconds to milliseconds in int arithmetic, so 60 gives 60000 ms with a tick
        // every 1000 ms. The timer is not stored, so calling initButton again starts a second
        // timer alongside any that is still running.
        TimeCount timeCount = new TimeCount(seconds * 1000, 1000);
        timeCount.start();
        setClickable(false);
        // The label shows the full count before the first tick; 60 gives "60s".
        setText(seconds + "s");
        setBackgroundResource(disEnableResId);
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59,400 ms left shows "59s".
            setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Clicks are allowed again only after the countdown ends; nothing in this class
            // re-enables them earlier.
            setClickable(true);
            setText(clickButtonText);
            setBackgroundResource(clickResId);
        }
    }
}
