/*
 * Runs a one-second countdown on a Button through messages posted to this Handler. Message 209715
 * shows the remaining seconds and disables the button, decrements the count and re-posts itself
 * one second later, and once the count is below zero restores the button and resets the count.
 * Message 209716 stops any pending tick and restores the button at once.
 */
package com.mr.ui.view.viewhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 短信验证码定时
 */
@SuppressLint("HandlerLeak")
public class PaySmsHandlerHelper extends Handler {
	/**最开始倒数时长*/
    private static final int COUNTLIMIT = 60;
    private Button button;
    /**倒数剩余时长*/
    private int countdownSeconds = COUNTLIMIT;

    public PaySmsHandlerHelper(Button button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 209715:
                // Starting from 60, the ticks show 60 down to 0, which is 61 shown values, and the
                // next tick finds -1 and takes the reset branch.
                if (this.countdownSeconds >= 0) {
                    this.button.setClickable(false);
                    this.button.setText(this.countdownSeconds + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
                    this.countdownSeconds--;
                    sendEmptyMessageDelayed(209715, 1000);
                    this.button.setEnabled(false);
                } else if (this.countdownSeconds < 0) {
                    this.button.setClickable(true);
                    this.button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    this.countdownSeconds=COUNTLIMIT;
                    this.button.setEnabled(true);
                }
                break;
            case 209716:
                // Pending ticks are dropped first so that a queued 209715 cannot disable the
                // button again after this reset.
                removeMessages(209715);
                this.button.setClickable(true);
                this.button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                this.countdownSeconds=COUNTLIMIT;
                this.button.setEnabled(true);
                break;
        }
    }

}
