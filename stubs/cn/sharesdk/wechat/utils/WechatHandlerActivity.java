/*
 * Stand-in for ShareSDK's WechatHandlerActivity (not served by any registry). Like the real one it
 * receives the request the WeChat client starts it with and hands its message to one of the two
 * methods below, then closes: command type 3 (EXTRA_COMMAND) asks the app for a message, 4 asks it
 * to show one, whose app-defined text comes in EXTRA_EXT_INFO.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int command = getIntent().getIntExtra(EXTRA_COMMAND, 0);
		WXMediaMessage message = new WXMediaMessage();
		if (command == 3) {
			onGetMessageFromWXReq(message);
		} else if (command == 4) {
			WXAppExtendObject content = new WXAppExtendObject();
			content.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
			message.mediaObject = content;
			onShowMessageFromWXReq(message);
		}
		finish();
	}

	public static final String EXTRA_COMMAND = "_wxapi_command_type";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	/** WeChat asks the app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat asks the app to show a message. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
