/*
 * Request/response pair for a transfer between two card numbers. The request holds the source and
 * target numbers, the password, the amount and autCode, while the response reads nothing back.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责模型
 *
 */
@SuppressWarnings("unchecked")
public class OKCrdTransfer extends BaseModel<OKCrdTransfer.Request, OKCrdTransfer.Response> {
	
	public OKCrdTransfer() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//转出卡号
		public String outChkNo;
		//转入卡号
		public String inChkNo;
		//卡密码
		public String chkPswd;
		//交易金额
		public String txAmt;
		//签名验签
		public String autCode;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		

		/**
		 * Left empty, so no result fields are read from the JSON after a call.
		 */
		public void parseResponseParams(JSONObject params) throws JSONException {
		
		}

	}

}
