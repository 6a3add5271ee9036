/*
 * Request/response pair for binding a mobile number to a card, sending mblNo, smsCode, chkNo,
 * chkPswd and autCode. Response declares no fields and no parse method, so nothing from the reply
 * is stored on this object.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

/**
 * 负责模型
 *
 */
@SuppressWarnings("unchecked")
public class OkCrdBindMblNo extends BaseModel<OkCrdBindMblNo.Request, OkCrdBindMblNo.Response> {
	
	public OkCrdBindMblNo() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//手机号
		public String mblNo;
		public String smsCode;
		public String chkNo;
		public String chkPswd;
		//签名验签
		public String autCode;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {

	}

}
