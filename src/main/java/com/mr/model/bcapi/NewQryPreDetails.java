/*
 * Model for querying one payment order's details by order number. parseResponseParams copies each
 * scalar in the returned JSON into a string field and turns the "data1" and "data2" arrays into
 * record lists. The other methods then translate the stored codes into Chinese labels or enums.
 * The switch-based methods must run after parsing, when optString has made every field non-null;
 * on a fresh Response, switching on a null string throws NullPointerException.
 */
package com.mr.model.bcapi;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.OrderStatus;
import com.mr.app.enums.ProofUploadState;
import com.mr.app.enums.UploadMethod;
import com.mr.model.BaseModel;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 查询支付订单详情
 */
public class NewQryPreDetails extends BaseModel<NewQryPreDetails.Request, NewQryPreDetails.Response> implements Serializable {

	private static final long serialVersionUID = -8280032533364292656L;
	public static final String NEWQRYPREDETAILS = "NewQryPreDetails";

	public NewQryPreDetails() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		/** 订单编号 */
		public String orderNo;
	}

	public class Response extends BaseResponse implements Serializable {

		private static final long serialVersionUID = -3279909320412159648L;

		public String afbId;
		
		/** 订单号 */
		public String odrerNo;
		/** 合作商订单号 */
		public String mercOrdNo;
		/** 下单日期 */
		public String cDate;
		/** 用户会员卡卡号 */
		public String cusAcc;
		/** 订单总额 */
		public String orderSum;
		/** 订单状态 */
		public String orderSts;
		/** 实付金额 */
		public String paySum;
		/** 支付流水号 */
		public String payNo;
		/** 支付类型 */
		public String payTyp;
		/** 支付状态 */
		public String paySts;
		/** 支付时间 */
		public String payTime;
		/** 优惠金额 */
		public String priSum;
		/** 发票抬头 */
		public String invTit;
		/** 购货方名称 */
		public String cusNm;
		/** 手机号码 */
		public String phNum;
		/** 收货地址 */
		public String getAddr;
		/** 运费 */
		public String freight;
		/** 手续费 */
		public String poundage;
		/** 终端ip */
		public String ip;
		/** 卡别 */
		public String storeId;
		public String yard;
		/** 订单驳回原因 */
		public String reReason;
		/** 联系号码 */
		public String conNum;
		/** 物流方式 */
		public String pathWay;
		/** 订单操作 */
		public String op;
		/** 内部订单号 */
		public String runNo;
		/** 发票寄出方式 */
		public String invFlg;
		/** 发票收件人信息 */
		public String invSum;
		/** 发票备注 */
		public String invCont;
		/** 代收组织机构代码证 */
		public String dsfzUpload;
		/** 代收组织机构代码证上传方式 */
		public String dsfzType;
		/** 客户类型 */
		public String type;

		/**
		 * Filled from "data1" and "data2" in parseResponseParams; each list starts empty and is
		 * replaced only when its array is present.
		 */
		public ArrayList<NewShopCardRecord2RespInfo> data1 = new ArrayList<NewShopCardRecord2RespInfo>();
		public ArrayList<NewShopCardRecord3RespInfo> data2 = new ArrayList<NewShopCardRecord3RespInfo>();

		/**
		 * <p>
		 * 是否是新版发票：true为新版发票
		 */
		public boolean isNewInvoice() {
			// invFlg goes through UserUtils.normalize before it is compared with "1".
			return UserUtils.normalize(invFlg).equals("1");
		}

		public String getDsfzUpload() {
			String result = "";
			// Any value other than "1", including the empty string that optString gives for a
			// missing key, reads as not uploaded.
			switch (dsfzUpload) {
			case "0":
				result = "未上传";
				break;
			case "1":
				result = "已上传";
				break;

			default:
				result = "未上传";
				break;
			}
			return result;
		}

		public ProofUploadState getDsfzUploadE() {
			ProofUploadState result = ProofUploadState.NOT_UPLOAD;
			// Mirrors getDsfzUpload so that the label and the enum agree: "1" is UPLOADED, and
			// everything else is NOT_UPLOAD.
			switch (dsfzUpload) {
			case "0":
				result = ProofUploadState.NOT_UPLOAD;
				break;
			case "1":
				result = ProofUploadState.UPLOADED;
				break;

			default:
				result = ProofUploadState.NOT_UPLOAD;
				break;
			}
			return result;
		}

		public String getDsfzTypeUI() {
			String result = "";
			// Codes other than "01" to "03" yield an empty label, and getDsfzTypeE returns UNKOWN
			// for those same codes.
			switch (dsfzType) {
			case "01":
				result = "在线上传";
				break;
			case "02":
				result = "邮箱上传";
				break;
			case "03":
				result = "传真上传";
				break;

			default:
				break;
			}
			return result;
		}

		public UploadMethod getDsfzTypeE() {
			UploadMethod result = UploadMethod.UNKOWN;
			switch (dsfzType) {
			case "01":
				result = UploadMethod.ONLINE;
				break;
			case "02":
				result = UploadMethod.EMAIL;
				break;
			case "03":
				// Code "03" maps to the constant FOX, matching the fax label in getDsfzTypeUI.
				result = UploadMethod.FOX;
				break;

			default:
				break;
			}
			return result;
		}

		public String getPayStsUI() {
			String result = "";
			// Only "00" and "01" have labels; any other paySts, including empty, shows an empty
			// string.
			switch (paySts) {
			case "00":
				result = "未支付";
				break;
			case "01":
				result = "已支付";
				break;
			default:
				break;
			}
			return result;
		}

		public boolean isPay() {
			boolean result = false;
			// Only "01" returns true; an unknown or empty paySts counts as unpaid, the same as
			// "00".
			switch (paySts) {
			case "00":
				result = false;
				break;
			case "01":
				result = true;
				break;
			default:
				break;
			}
			return result;
		}

		public String getPayTypUI() {
			String result = "";
			// Codes "00" to "05" map to labels; "05" is the personal online payment that getType
			// also checks.
			switch (payTyp) {
			case "00":
				result = "支付方式未定";
				break;
			case "01":
				result = "企业网银";
				break;
			case "02":
				result = "汇款划账";
				break;
			case "03":
				result = "支票";
				break;
			case "04":
				result = "POS刷卡";
				break;
			case "05":
				result = "在线支付（个人）";
				break;
			default:
				break;
			}
			return result;
		}

		public String getOrderStsUI() {
			String result = "";
			// The codes here and in getOrderStsE are the same seven, so a new status must be added
			// to both; a code such as "03" has no label.
			switch (orderSts) {
			case "01":
				result = "审核中";
				break;
			case "02":
				result = "已配送";
				break;
			case "04":
				result = "已完成";
				break;
			case "94":
				result = "已取消";
				break;
			case "97":
				result = "退款中";
				break;
			case "98":
				result = "退款失败";
				break;
			case "99":
				result = "退款成功";
				break;
			default:
				break;
			}
			return result;
		}

		public OrderStatus getOrderStsE() {
			OrderStatus result = OrderStatus.UNKOWN;
			// Unlisted codes stay UNKOWN, matching the empty label that getOrderStsUI returns.
			switch (orderSts) {
			case "01":
				result = OrderStatus.CHECKING;
				break;
			case "02":
				result = OrderStatus.DOING;
				break;
			case "04":
				result = OrderStatus.DONE;
				break;
			case "94":
				result = OrderStatus.CANCELED;
				break;
			case "97":
				result = OrderStatus.BACKING;
				break;
			case "98":
				result = OrderStatus.BACK_FAIL;
				break;
			case "99":
				result = OrderStatus.BACK_DONE;
				break;
			default:
				break;
			}
			return result;
		}

		public CustomerType getType() {
			// 01-个人 02-企业
			CustomerType result = CustomerType.UNKOWN;
			// For type "01", payTyp decides the split: payTyp "05" gives PERSON_ONLINE, and "01"
			// gives PERSON_OFFLINE. Type "02" is ENTERPRICE whatever the payment type, and payTyp
			// must be non-null, which parsing ensures.
			switch (type) {
			case "01":
				if (payTyp.equals("05")) {
					result = CustomerType.PERSON_ONLINE;
				} else {
					result = CustomerType.PERSON_OFFLINE;
				}
				break;
			case "02":
				result = CustomerType.ENTERPRICE;
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		public void parseResponseParams(JSONObject data) throws JSONException {
			// Logs the whole raw data object before any field is read.
			LogUtils.log("" + data.toString());
			// A missing key gives an empty string, so every field set below is non-null after this
			// method; the JSON key keeps the field's spelling, odrerNo.
			odrerNo = data.optString("odrerNo");
			mercOrdNo = data.optString("mercOrdNo");
			cDate = data.optString("cDate");
			cusAcc = data.optString("cusAcc");
			orderSum = data.optString("orderSum");
			orderSts = data.optString("orderSts");
			paySum = data.optString("paySum");
			payTyp = data.optString("payTyp");
			paySts = data.optString("paySts");
			payTime = data.optString("payTime");
			invTit = data.optString("invTit");
			cusNm = data.optString("cusNm");
			phNum = data.optString("phNum");
			getAddr = data.optString("getAddr");
			storeId = data.optString("storeId");
			freight = data.optString("freight");
			poundage = data.optString("poundage");
			priSum = data.optString("priSum");
			payNo = data.optString("payNo");
			ip = data.optString("ip");
			yard = data.optString("yard");
			reReason = data.optString("reReason");
			conNum = data.optString("conNum");
			pathWay = data.optString("pathWay");
			op = data.optString("op");
			runNo = data.optString("runNo");
			invSum = data.optString("invSum");
			dsfzUpload = data.optString("dsfzUpload");
			dsfzType = data.optString("dsfzType");
			type = data.optString("type");
			afbId = data.optString("afbId");
			invCont = data.optString("invCont");
			invFlg = data.optString("invFlg");
			// Rows are turned back into text and parsed again by the record constructors; a
			// missing array keeps the current list.
			JSONArray data1Rows = data.optJSONArray("data1");
			ArrayList<NewShopCardRecord2RespInfo> data1List = new ArrayList<>();
			if (data1Rows != null) {
				for (int i = 0; i < data1Rows.length(); i++) {
					NewShopCardRecord2RespInfo info = new NewShopCardRecord2RespInfo(data1Rows.get(i).toString());
					data1List.add(info);
				}
				this.data1 = data1List;
			}
			JSONArray data2Rows = data.optJSONArray("data2");
			ArrayList<NewShopCardRecord3RespInfo> data2List = new ArrayList<>();
			if (data2Rows != null) {
				for (int i = 0; i < data2Rows.length(); i++) {
					NewShopCardRecord3RespInfo info = new NewShopCardRecord3RespInfo(data2Rows.get(i).toString());
					data2List.add(info);
				}
				this.data2 = data2List;
			}
		}

		/**
		 * orderSum is in fen: 1000000 fen is 10000.00 yuan, so an orderSum of "1000000" or more
		 * returns true.
		 */
		public boolean isBigThan10000() {
			return MoneyUtils.toInt(orderSum) >= 1000000;
		}

	}

}
