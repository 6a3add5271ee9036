package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryRechangeDetails extends BaseModel<QryRechangeDetails.Request, QryRechangeDetails.Response> {
	public QryRechangeDetails() {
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

	public class Response {
		/**
		 * Every field is filled by optString, so a key missing from the reply leaves an empty
		 * string, never null. Empty postDate/postTime mean the bank is still processing.
		 */
		public String orderDate;//	M	C..8	交易日期	
		public String orderTime;//	M	C..6	交易时间	
		public String payAmt;//	M	C..20	交易金额	
		public String orderStateNo;//	M	C..3	交易状态	
		public String orderStateInfo;//	M	C..256	状态描述	
		public String rechargeTyp;//	M	C..2	充值方式	01:快捷卡充值
		public String bnkNo;//	C	C..6	发卡行号	
		public String bnkName;//	O	C..50	发卡行名称	可空
		public String sendDate;//	M	C..20	提交时间	日期
		public String sendTime;//	M	C..20	提交时间	时间
		public String postDate;//	M	C..8	银行处理完成日期	为空则处理中，yyyyMMdd
		public String postTime;//	M	C..8	银行处理完成时间	为空则处理中，hhmmss
		public String usrId;//	M	C..8	会员编号	
		public String orderDesc;//	O	C..80	备注	同样会返回在微信公众号
		public String curBal;//	M	C..24	会员余额	
		public String crdNoLast;//	C	C..20	卡号后4位	
		/**
		 * Reads each field by its JSON key name. Keys must match the server spelling exactly, such
		 * as rechargeTyp and crdNoLast; a misspelt key silently yields "".
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.orderDate = jsonObj.optString("orderDate");
			this.orderTime = jsonObj.optString("orderTime");
			this.payAmt = jsonObj.optString("payAmt");
			this.orderStateNo = jsonObj.optString("orderStateNo");
			this.orderStateInfo = jsonObj.optString("orderStateInfo");
			this.rechargeTyp = jsonObj.optString("rechargeTyp");
			this.bnkNo = jsonObj.optString("bnkNo");
			this.bnkName = jsonObj.optString("bnkName");
			this.sendDate = jsonObj.optString("sendDate");
			this.sendTime = jsonObj.optString("sendTime");
			this.postDate = jsonObj.optString("postDate");
			this.postTime = jsonObj.optString("postTime");
			this.usrId = jsonObj.optString("usrId");
			this.orderDesc = jsonObj.optString("orderDesc");
			this.curBal = jsonObj.optString("curBal");
			this.crdNoLast = jsonObj.optString("crdNoLast");
		}
	}
}
