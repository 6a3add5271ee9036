package com.mr.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报文响应基类
 *
 */
public abstract class BaseResponse {

	/**
	 * 解析相应参数
	 * <p>请在子类覆写该方法，实现对应逻辑</p>
	 */
	public abstract void parseResponseParams(JSONObject jo) throws JSONException;
}
