package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request and Response are inner classes, so they can only be created through an enclosing
 * instance, as this constructor does.
 */
public class QryTransferContNm extends BaseModel<QryTransferContNm.Request, QryTransferContNm.Response> {
	public QryTransferContNm() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String rcvId; //收款方会员号

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
//		code	M	C..3	000 成功 其他失败
//		message	M	C..512	响应消息
		public String rcvNm; //	M	C..32	收款方姓名
		public String rcvAthLvl; //	M	C..1	收款实名认证认证级别	0:未认证;1:微信认证; 2:身份认证; 4:已标准认证
		public String vipLevel; //	M	C..2	Vip等级	99:金牌用户,9:钻石用户,0:普通用户
		public String walletFlg; //	M	C..1	是否有钱包	0:未开通;1:已开通;
		/**
		 * Missing keys become "", so the rcvAthLvl and vipLevel codes must be compared as strings.
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.rcvNm = jsonObj.optString("rcvNm");
			this.rcvAthLvl = jsonObj.optString("rcvAthLvl");
			this.vipLevel = jsonObj.optString("vipLevel");
			this.walletFlg = jsonObj.optString("walletFlg");
		}
	}
}
