package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryUserInfo extends BaseModel<QryUserInfo.Request, QryUserInfo.Response> {
	public QryUserInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userNo; // 商户号

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		public String idNo; // C..10 身份号
		public String accLevel; // M C..1 认证等级 0：未认证，1：已认证；2:实名认证中，审核不通过
		public String cusRealName; // C..50 客户姓名
		public String orderNum; // M C..10 订单数
		public String undoNum; // M C..10 待付款数
		public String drwBal; // M C..24 会员余额
		public String quickCrdNum; // M C 快速业务交易总笔数
		public String imgUrl; // M C..256 头像URL
		public String idUploadFlg; // M C..2 是否提交认证
		public String cumulativePayLimit; // C..14 累计支付上限
		public String mobileNo; // C..50 手机号码
		public String email; // C..50 邮箱
		public String regDt; // M C..8 注册时间 格式为”YYYY MMDD”
		public String countCrdNo; // C..5 保存的银行卡数量
		public String prof; // C..3 所属行业
		public String address; // C..20 详细地址
		public String prov; // C..3 省份
		public String psnInfo; // C.. 一句话介绍 一句话介绍
		public String vipLevel; // C.. 等级 0:普通用户,99:金牌用户,9:钻石用户，20:服务商,23：口碑导购服务商
		public String paySetFlg; // C.. 支付密码设置标志 Y:设置过支付密码,N：尚未设置支付密码
		public String thdUsrId; //	C	C..50	微信用户ID
		
		// "0" 表示未认证
		public boolean isAuth(){
			// This throws NullPointerException if it is called before parseResponseParams has
			// assigned accLevel.
			return ! accLevel.equals("0") && ! accLevel.isEmpty();
		}

		/**
		 * Amounts and counts such as drwBal and orderNum stay as strings; callers must parse them
		 * and handle "" when a key is absent.
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.idNo = jsonObj.optString("idNo");
			this.accLevel = jsonObj.optString("accLevel");
			this.cusRealName = jsonObj.optString("cusRealName");
			this.orderNum = jsonObj.optString("orderNum");
			this.undoNum = jsonObj.optString("undoNum");
			this.drwBal = jsonObj.optString("drwBal");
			this.quickCrdNum = jsonObj.optString("quickCrdNum");
			this.imgUrl = jsonObj.optString("imgUrl");
			this.idUploadFlg = jsonObj.optString("idUploadFlg");
			this.cumulativePayLimit = jsonObj.optString("cumulativePayLimit");
			this.mobileNo = jsonObj.optString("mobileNo");
			this.email = jsonObj.optString("email");
			this.regDt = jsonObj.optString("regDt");
			this.countCrdNo = jsonObj.optString("countCrdNo");
			this.prof = jsonObj.optString("prof");
			this.address = jsonObj.optString("address");
			this.prov = jsonObj.optString("prov");
			this.psnInfo = jsonObj.optString("psnInfo");
			this.vipLevel = jsonObj.optString("vipLevel");
			this.paySetFlg = jsonObj.optString("paySetFlg");
			this.thdUsrId = jsonObj.optString("thdUsrId");
		}
	}
}
