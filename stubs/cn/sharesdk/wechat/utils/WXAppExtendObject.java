/*
 * Stand-in for ShareSDK's WXAppExtendObject (not served by any registry): message content that
 * carries app-defined text.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
