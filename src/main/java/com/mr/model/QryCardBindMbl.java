/*
 * Request/response pair that sends a card number and reads back whether it is bound and to which
 * mobile number. Both values are empty strings when the reply omits them.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 负责模型
 * 
 */
@SuppressWarnings("unchecked")
public class QryCardBindMbl extends BaseModel<QryCardBindMbl.Request, QryCardBindMbl.Response> {
	public QryCardBindMbl() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 卡号
		public String cardNo;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {

		// 绑定标志
		public String bindFlg;
		// 绑定手机号
		public String bindMbl;

		public void parseResponseParams(JSONObject params) {
			bindFlg = params.optString("bindFlg");
			bindMbl = params.optString("bindMbl");
		}

	}
}
