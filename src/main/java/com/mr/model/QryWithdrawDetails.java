package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryWithdrawDetails extends BaseModel<QryWithdrawDetails.Request, QryWithdrawDetails.Response> {
	public QryWithdrawDetails() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String orderNo;// 交易流水
		public String userNo;// 商户号

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	/**
	 * An empty postDate/postTime means the bank has not finished; check this before reading the
	 * completion time.
	 */
	public class Response {
//		code	M	C..3	000 成功 其他失败	
//		message	M	C..512	响应消息	
		public String orderDate; //	M	C..8	交易日期	
		public String orderTime; //	M	C..6	交易时间	
		public String payAmt; //	M	C..20	交易金额	
		public String payFee; //	M	C..20	手续费	
		public String orderStateNo; //	M	C..3	交易状态	
		public String orderStateInfo; //	M	C..256	状态描述	
		public String crdNoLast; //	C	C..20	银行卡号后四位	
		public String bnkNo; //	C	C..6	银行行号	
		public String bnkName; //	C	C..50	银行名称	
		public String sendDate; //	M	C..20	提交时间	日期
		public String sendTime; //	M	C..20	提交时间	时间
		public String postDate; //	M	C..8	银行处理完成日期	为空则处理中，yyyyMMdd
		public String postTime; //	M	C..8	银行处理完成时间	为空则处理中，hhmmss
		public String orderDesc; //	O	C..80	备注	
		public String curBal; //	M	C..24	会员余额
		/**
		 * optString never returns null here, so every field holds either the server value or ""
		 * after parsing.
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.orderDate = jsonObj.optString("orderDate");
			this.orderTime = jsonObj.optString("orderTime");
			this.payAmt = jsonObj.optString("payAmt");
			this.payFee = jsonObj.optString("payFee");
			this.orderStateNo = jsonObj.optString("orderStateNo");
			this.orderStateInfo = jsonObj.optString("orderStateInfo");
			this.crdNoLast = jsonObj.optString("crdNoLast");
			this.bnkNo = jsonObj.optString("bnkNo");
			this.bnkName = jsonObj.optString("bnkName");
			this.sendDate = jsonObj.optString("sendDate");
			this.sendTime = jsonObj.optString("sendTime");
			this.postDate = jsonObj.optString("postDate");
			this.postTime = jsonObj.optString("postTime");
			this.orderDesc = jsonObj.optString("orderDesc");
			this.curBal = jsonObj.optString("curBal");
		}
	}
}
