/*
 * Maps a status code to its label through a plain string switch.
 */
package com.mr.app.constants;

/**
 * The label shown for a card purchase order's status code; an unknown code has none.
 */
public class OrderStatusHelper {

	/**
	 * Null is checked first because switching on a null String throws NullPointerException. As a
	 * result null, an unlisted code such as "03" and any other value all give "".
	 */
	public static String getStatusDesc(String orderSts) {
		if (orderSts == null) {
			return "";
		}
		switch (orderSts) {
		case "01": return "审核中";
		case "02": return "已配送";
		case "04": return "已完成";
		case "94": return "已取消";
		case "97": return "退款中";
		case "98": return "退款失败";
		case "99": return "退款成功";
		default: return "";
		}
	}
}
