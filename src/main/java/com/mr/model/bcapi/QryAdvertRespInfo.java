/*
 * Holds one advertisement image entry from QryAdvert's reply, with each field read by key through
 * optString.
 */
package com.mr.model.bcapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告图片
 */
public class QryAdvertRespInfo {

	public String picAdr; // 图片链接
	public String url; // H5链接
	public String priority; // 优先级
	public String effFlg; // 是否有效，0有效，1无效

	/**
	 * Bad JSON is printed and ignored, leaving all four fields null; missing keys become empty
	 * strings.
	 */
	public QryAdvertRespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);
			picAdr = jo.optString("picAdr");
			url = jo.optString("url");
			priority = jo.optString("priority");
			effFlg = jo.optString("effFlg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "QryAdvertRespInfo [picAdr=" + picAdr + ", url=" + url
				+ ", priority=" + priority + ", effFlg=" + effFlg + "]";
	}

}
