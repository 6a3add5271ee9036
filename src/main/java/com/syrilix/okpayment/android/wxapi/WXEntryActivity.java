/*
 * Handles messages the WeChat client delivers through the ShareSDK handler activity: a request
 * message brings up this app's launch activity, and a shown message carrying app-extension content
 * displays its extra info in a short toast.
 */
package com.syrilix.okpayment.android.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {

		if (msg != null) {
			// getLaunchIntentForPackage returns the intent for the app's launcher entry, or null
			// if the package has none.
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The instanceof check guarantees the cast below succeeds.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo,Toast.LENGTH_SHORT).show();
		}
	}
}
