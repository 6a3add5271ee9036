/*
 * Base for response models; each subclass reads its own values from the call's returned JSON data.
 */
package com.mr.model.bcapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析data。
 */
public abstract class BaseResponse {
	public abstract void parseResponseParams(JSONObject data) throws JSONException;
}
