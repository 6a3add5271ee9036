/*
 * Card lookup by number and password, with a device identifier and card type. The response copies
 * fifteen string fields, such as balance, frozen amount, validity and binding flags, straight from
 * the JSON reply.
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
public class QryCardInfo extends BaseModel<QryCardInfo.Request, QryCardInfo.Response> {
	public QryCardInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 卡号
		public String chkNo;
		// 密码
		public String chkPswd;
		
		//设备标识
		public String UDID;
		
		//卡类型
		public String crdType;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {

		// 卡验证方式
		public String cardValidate;
		// 序列号
		public String cardSn;
		// 卡授权代码
		public String cardAprNo;
		// 充值金额
		public String rechargeAmt;
		// 冻结金额
		public String frozAmt;
		// 测试标志
		public String demo;
		// 余额
		public String balance;
		// 有效标志
		public String effFlg;
		// 原交易订单号
		public String ordId;
		// 销售机构号
		public String salerNo;
		// 卡主体
		public String mainBody;
		// 卡激活日期
		public String atvDate;
		// 支付日期
		public String payDate;

		// 绑定标识
		public String bindFlg;
		// 是否本人使用
		public String bindSelf;

		public void parseResponseParams(JSONObject params) {

			// Every field is read with optString, so a missing key becomes an empty string.
			// Amounts such as balance and frozAmt stay text and are not parsed or checked here.
			cardValidate = params.optString("cardValidate");
			cardSn = params.optString("cardSn");
			cardAprNo = params.optString("cardAprNo");
			rechargeAmt = params.optString("rechargeAmt");
			frozAmt = params.optString("frozAmt");
			demo = params.optString("demo");
			balance = params.optString("balance");
			effFlg = params.optString("effFlg");
			ordId = params.optString("ordId");
			salerNo = params.optString("salerNo");
			mainBody = params.optString("mainBody");
			atvDate = params.optString("atvDate");
			payDate = params.optString("payDate");
			bindFlg = params.optString("bindFlg");
			bindSelf = params.optString("bindSelf");
		}

	}
}
