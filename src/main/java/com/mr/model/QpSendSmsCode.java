/*
 * Request/response pair that sends a card agreement number, user number, bank phone and amount
 * along with fixed default fields. It reads ppdOutOrd and upopTxnTm back from the reply.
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
public class QpSendSmsCode extends BaseModel<QpSendSmsCode.Request, QpSendSmsCode.Response> {
	public QpSendSmsCode() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {

		// 卡标识
		public String qpAgrNo;
		// 用户号
		public String userNo;
		//银行预留手机号
		public String bnkPhone;
		// 冲值金额
		public String rechargeAmt;
		//渠道短信模板编号
		public String smsCd="PWM001";
		//事件码
		public String evtMod="PWM";
		//交易类型
		public String txTyp="03";
		//发卡公司
		public String corpOrg;
		/**
		 * typ, like smsCd, evtMod and txTyp above, starts with a fixed value, so it is sent even
		 * if the caller never sets it.
		 */
		public String typ="Y";
		public String r=""+(int)Math.random();
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}
	
	public class Response {
        public String ppdOutOrd;
        public String upopTxnTm;

		public void parseResponseParams(JSONObject params) {
            ppdOutOrd = params.optString("ppdOutOrd");
            upopTxnTm = params.optString("upopTxnTm");
		}

	}
}
