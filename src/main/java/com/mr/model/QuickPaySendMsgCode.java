package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QuickPaySendMsgCode extends BaseModel<QuickPaySendMsgCode.Request, QuickPaySendMsgCode.Response> {
	public QuickPaySendMsgCode() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		/**
		 * Amount is in yuan at actual precision, for example "12.50".
		 */
		public String totAmt; //M	C..24	总金额（实际精度，元为单位）
		public String userNo; //M	C..16	会员编号
		public String agrNo; //C	C..32	协议号	保存卡对应的协议号
		public String bnkPhone; //C	C..32	银行预留手机号	未保存银行卡，必填
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
		@Override
		public String toString() {
			return "Request [totAmt=" + totAmt + ", userNo=" + userNo + ", agrNo=" + agrNo + ", bnkPhone=" + bnkPhone
					+ "]";
		}
	}
	/**
	 * ppdOutOrd and upopTxnTm are passed on to QuickCrdPay/QuickRecharge requests as they are.
	 */
	public class Response {
		public String ppdOutOrd; //	M	C..32	产生的交易流水
		public String upopTxnTm; //	M	C..14	银联订单时间
		public void parseResponseParams(JSONObject jsonObj) {
			this.ppdOutOrd = jsonObj.optString("ppdOutOrd");
			this.upopTxnTm = jsonObj.optString("upopTxnTm");
		}
	}
}
