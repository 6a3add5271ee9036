/*
 * Stand-in for ShareSDK's WXMediaMessage (not served by any registry): a WeChat message and its
 * content object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public IMediaObject mediaObject;

	/** Content of a message. */
	public interface IMediaObject {
	}
}
