package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryTransferDetails extends BaseModel<QryTransferDetails.Request, QryTransferDetails.Response> {
	public QryTransferDetails() {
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
	 * Fields marked 可空 or C may be absent, and optString turns those into "" rather than null.
	 * Both orderDesc and orderDec are read, under separate keys.
	 */
	public class Response {

	//	C	C..8	交易日期	
     public String orderDate;

	//	C	C..6	交易时间	
     public String orderTime;

	//	可空	C..20	交易状态	
     public String orderStateNo;

	//	C	C..256	状态描述	
     public String orderStateInfo;

	//	C	C..20	交易金额	
     public String payAmt;

	//	可空	C..20	手续费	
     public String payFee;

	//	C	C..20	交易对象会员号	
     public String oppositeId;

	//	可空	C..50	交易对象姓名	
     public String oppositeName;

	//	C	C..400	交易备注	
     public String mark;

	//	C	C..24	交易后会员余额	
     public String curBal;

	//	O	C..80	备注	
     public String orderDesc;

	//	可空	C..100	描述	
     public String orderDec;

	//	可空	C..20	提交时间	日期
     public String sendDate;

	//	可空	C..20	提交时间	时间
     public String sendTime;

	//	可空	C..8	银行处理完成日期	yyyyMMdd
     public String postDate;

	//	可空	C..8	银行处理完成时间	hhmmss
     public String postTime;

	//	可空	C..2	转账类型	可空，为01就是普通用户
  public String transTyp;

		/**
		 * Reading order does not matter; each assignment depends only on its own key.
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.orderStateNo = jsonObj.optString("orderStateNo");
			this.orderStateInfo = jsonObj.optString("orderStateInfo");
			this.payAmt = jsonObj.optString("payAmt");
			this.orderDate = jsonObj.optString("orderDate");
			this.orderTime = jsonObj.optString("orderTime");
			this.oppositeId = jsonObj.optString("oppositeId");

			this.payFee = jsonObj.optString("payFee");
			this.oppositeName = jsonObj.optString("oppositeName");
			this.mark = jsonObj.optString("mark");
			this.curBal = jsonObj.optString("curBal");
			this.orderDesc = jsonObj.optString("orderDesc");
			this.orderDec= jsonObj.optString("orderDec");

			this.sendDate = jsonObj.optString("sendDate");
			this.sendTime = jsonObj.optString("sendTime");
			this.postDate = jsonObj.optString("postDate");
			this.postTime = jsonObj.optString("postTime");
			// An empty transTyp is kept as "", not as a default of 01.
			this.transTyp =  jsonObj.optString("transTyp");
		}
	}
}
