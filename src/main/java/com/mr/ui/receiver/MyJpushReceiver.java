/*
 * Receives JPush broadcasts and branches on the intent action, and logs every intent's extras
 * first through printBundle. Registration IDs, notification arrivals and rich-push callbacks are
 * only logged. A custom message is parsed as JSON, and its "data" field is handed to
 * LoginOutAcitivity. A tapped notification opens MainActivity with the push extras. When the push
 * connection comes back, the device's current IP is written into the static
 * SplashActivity.requestParams map.
 */
package com.mr.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.mr.ui.activity.SplashActivity;
import com.mr.ui.activity.jpush.LoginOutAcitivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.network.IpAddressProvider;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJpushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action, before the branch below, so each intent is logged
        // with its extras.
        LogUtils.log("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.log("[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.log("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The raw message text is logged above, and processCustomMessage then parses that same
            // text.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.log("[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtils.log("[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.log("[MyReceiver] 用户点击打开了通知");

            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            // Every push extra is copied onto the new intent, so MainActivity gets the same
            // payload the notification carried.
            i.putExtras(bundle);

            // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TOP brings
            // an existing MainActivity forward and drops the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.log("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // If the extra is missing, this defaults to false, and the branch below is skipped.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.log("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

            if (connected) {
                // The IP is written only on reconnect, so a disconnect leaves the last value in
                // place. A null address is stored as "", so the key is always present after the
                // first reconnect.
                SplashActivity.requestParams.put("ipAddress", IpAddressProvider.getIpAddress() == null ? "" : IpAddressProvider.getIpAddress());
            }
        } else {
            LogUtils.log("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the type it carries. The notification ID is read as an int, the
        // connection flag as a boolean, the JSON extra is expanded, and every other key is read as
        // a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra adds no lines. Malformed JSON is caught below and also adds no
                // lines, so the output simply has no EXTRA_EXTRA entry.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogUtils.log("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // One line is added for each JSON field. For example, an extra of
                        // {"a":"1"} adds "key:<extra key>, value: [a - 1]".
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.log("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String json = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        try {

            // If the message is not valid JSON, the catch below only prints the stack trace and no
            // activity is started. optString gives "" when there is no "data" field.
            JSONObject jsonObject = new JSONObject(json);
            String messageData = jsonObject.optString("data");

            // The static isResumed flag decides whether to launch. A new LoginOutAcitivity is
            // started only while that flag is false.
            if (!LoginOutAcitivity.isResumed) {
                Intent intent = new Intent(context, LoginOutAcitivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data", messageData);
                context.startActivity(intent);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
