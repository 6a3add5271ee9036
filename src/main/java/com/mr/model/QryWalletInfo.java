package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryWalletInfo extends BaseModel<QryWalletInfo.Request, QryWalletInfo.Response> {
	public QryWalletInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userNo;// 商户号

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	/**
	 * All counts and the balance stay as strings; a missing key becomes "", so parse them with
	 * care.
	 */
	public class Response {
//		code	M	C..3	000 成功 其他失败	
//		message	M	C..512	响应消息	
		public String curPoints; //	M	C..24	会员积分	
		public String redCrdNum; //	M	C..6	红卡会员数量	
		public String blueCrdNum; //	M	C..6	蓝卡会员数量	
		public String unKnCrdNum; //	M	C..6	未知卡会员数量	
		public String drwBal; //	M	C..6	余额	
		public String quickCrdNum; //	C	C..6	银行卡笔数	
		public String mebCrdNum; //	M	C..6	会员卡数量	
		public String pointCrdNum; //	M	C..6	积分卡数量
		public void parseResponseParams(JSONObject jsonObj) {
			this.curPoints = jsonObj.optString("curPoints");
			this.redCrdNum = jsonObj.optString("redCrdNum");
			this.blueCrdNum = jsonObj.optString("blueCrdNum");
			this.unKnCrdNum = jsonObj.optString("unKnCrdNum");
			this.drwBal = jsonObj.optString("drwBal");
			this.quickCrdNum = jsonObj.optString("quickCrdNum");
			this.mebCrdNum = jsonObj.optString("mebCrdNum");
			this.pointCrdNum = jsonObj.optString("pointCrdNum");
		}
	}
}
