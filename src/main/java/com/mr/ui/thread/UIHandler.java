/*
 * Handler bound to the given Looper that passes each message it handles to the MessageCallback set
 * through setListener; with no listener, messages get only the base Handler handling.
 */
package com.mr.ui.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mr.app.callback.MessageCallback;

public class UIHandler extends Handler {
    private MessageCallback listener;
    public UIHandler(Looper looper) {
        super( looper );
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage( msg );
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
