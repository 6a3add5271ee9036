package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class Register extends BaseModel<Register.Request, Register.Response> {
	public Register() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userId; // 会员ID//M C..16
		public String pwdQes1; // 用户问题1//C C..60
		public String pwdAns1; // 用户答案1//C C..60
		public String pwdQes2; // 用户问题2//C C..60
		public String pwdAns2; // 用户答案2//C C..60
		public String pwdQes3; // 用户问题3//C C..60
		public String pwdAns3; // 用户答案3//C C..60
		public String logPwd; // 登录密码//C C..6 6位数字密码
		public String payPwd; // 支付密码//C C..6 6位数字密码
		public String regEmail; // 注册邮箱//C C..30
		/**
		 * Accepted codes are 40 for a personal customer and 50 for a merchant.
		 */
		public String regTyp; // M C..2 用户类别 40:个人客户，50:商户

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	/**
	 * Only the key "a" is read; any other key in the reply is dropped.
	 */
	public class Response {
		public String a;

		public void parseResponseParams(JSONObject jsonObj) {
			this.a = jsonObj.optString("a");
		}
	}
}
