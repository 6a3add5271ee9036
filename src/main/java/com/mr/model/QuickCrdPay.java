package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QuickCrdPay extends BaseModel<QuickCrdPay.Request, QuickCrdPay.Response> {
	public QuickCrdPay() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userNo;// C..16 会员编号
		public String payPwd;// C..6 6位支付密码
		public String token;// C..50 token
		public String creDt;// C..14 创建时间
		public String ordNo;// C..20 订单号
		public String totAmt;// C 总金额
		/**
		 * ppdOutOrd and upopTxnTm must come from the QuickPaySendMsgCode response before this
		 * request is built.
		 */
		public String ppdOutOrd;//	M	C..32	交易流水	调用预交易接口返回
		public String upopTxnTm;//	M	C..14	银联订单时间	调用预交易接口返回
		public String agrNo;//	C	C..32	协议号	可重复使用，10分钟过期，首次传空，支持多张卡
		public String smsCode;//		C..6	短信验证码	免短信重复使用，无需填写，后期取消免短信时，需填写

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

		/**
		 * This string masks payPwd and smsCode, so their values are not recorded when it is
		 * logged.
		 */
		@Override
		public String toString() {
			// Fields that were never set appear as the text "null".
			return "Request [userNo=" + userNo + ", payPwd=" + (payPwd == null ? null : "******") + ", token=" + token + ", creDt=" + creDt
					+ ", ordNo=" + ordNo + ", totAmt=" + totAmt + ", ppdOutOrd=" + ppdOutOrd + ", upopTxnTm="
					+ upopTxnTm + ", agrNo=" + agrNo + ", smsCode=" + (smsCode == null ? null : "******") + "]";
		}
	}

	public class Response {
		public String mercId; //	M	C..100	商户号	
		public String mercOrdNo; //	M	C..50	商户订单号		订单号
		public String ordNo; //	M	C..256	交易序号
		public void parseResponseParams(JSONObject jsonObj) {
			this.mercOrdNo = jsonObj.optString("mercOrdNo");
			this.ordNo = jsonObj.optString("ordNo");
			this.mercId = jsonObj.optString("mercId");
		}
	}
}
