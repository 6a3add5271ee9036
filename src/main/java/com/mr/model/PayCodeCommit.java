/*
 * Request/response pair that submits user number, pay password, time, total amount, ppdOutOrd, SMS
 * code and token. Response is empty and has no parse method, so only the request side carries
 * data.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

/**
 * 负责模型
 *
 */
@SuppressWarnings("unchecked")
public class PayCodeCommit extends BaseModel<PayCodeCommit.Request, PayCodeCommit.Response> {
	
	public PayCodeCommit() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		public String userNo;
		
		public String payPwd;
		
		public String upopTxnTm;
		
		public String totAmt;
		
		public String ppdOutOrd;
		
		public String smsCode;
		
		public String token;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
	}

}
