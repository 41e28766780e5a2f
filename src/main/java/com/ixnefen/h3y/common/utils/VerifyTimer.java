/*
 * Runs a verification-code button through a countdown, with timing supplied by CountDownTimer.
 * Each tick disables the TextView and shows the seconds left; finishing re-enables it, restores
 * its label and notifies an optional listener. Callers construct the timer with a total and an
 * interval in milliseconds, call setCodeButton, then start it.
 */
package com.ixnefen.h3y.common.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixnefen.android.h3y.R;

/**
 * Description:验证码倒计时
 */
public class VerifyTimer extends CountDownTimer {
    private static final String TAG = VerifyTimer.class.getSimpleName();
    private TextView codeButton;
    private OnTimerListener mListener;

    /**
     * Both arguments are milliseconds, e.g. (60000, 1000) ticks about once a second for a minute.
     */
    public VerifyTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TextView getCodeButton() {
        return codeButton;
    }

    public void setCodeButton(TextView codeButton) {
        this.codeButton = codeButton;
    }

    @Override
    public void onFinish() {
        // setCodeButton must be called before the timer starts, because both callbacks use codeButton
        // directly.
        codeButton.setBackgroundResource(R.drawable.sl_bg_verify);
        codeButton.setText("获取验证码");
        codeButton.setEnabled(true);
        if (mListener != null) mListener.onTimerFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setBackgroundResource(R.mipmap.bg_verify_enable);
        codeButton.setEnabled(false);
        // Integer division truncates, so 59400 ms left shows "59S".
        codeButton.setText(millisUntilFinished / 1000 + "S");
    }

    public void setOnTimerListener(OnTimerListener listener) {
        mListener = listener;
    }

    public interface OnTimerListener {
        void onTimerFinish();
    }
}
