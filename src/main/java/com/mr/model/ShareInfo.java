/*
 * Plain holder for shop-sharing data. Six strings are set once by the constructor and printed by
 * toString. Unlike the other models, it has no request, no response and no JSON parsing.
 */
package com.mr.model;

public class ShareInfo {
	public String shareUrl;// String 分享连接（无需处理）
	public String title;//	String 店铺名称
	public String picUrl;//	String LOGO
	public String avgcost;//	String 人均消费
	public String address;//	String 地址
	public String mobile;//	String 联系方式

	public ShareInfo(String shareUrl, String title, String picUrl, String avgcost, String address, String mobile) {
		this.shareUrl = shareUrl;
		this.title = title;
		this.picUrl = picUrl;
		this.avgcost = avgcost;
		this.address = address;
		this.mobile = mobile;
	}
	/**
	 * Lists all six fields in declaration order, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "ShareInfo [shareUrl=" + shareUrl + ", title=" + title + ", picUrl=" + picUrl + ", avgcost=" + avgcost
				+ ", address=" + address + ", mobile=" + mobile + "]";
	}

}
