/*
 * One method, onMessage, is the whole contract a receiver implements to get messages delivered.
 */
package com.mr.app.callback;

import android.os.Message;

/**
 * Receives the messages of the shared UIHandler on its Looper thread.
 */
public interface MessageCallback {

	void onMessage(Message msg);
}
