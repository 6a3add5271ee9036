/*
 * Models the order detail query: the request sends one order number, and the response copies 32
 * reply fields as raw strings and offers getters that map the coded fields to display labels or
 * enums. parseResponseParams must run before any getter, because each getter switches on a field
 * that stays null until then, and a switch on a null String throws NullPointerException. Codes not
 * listed in a switch fall back to the getter's initial value instead of failing.
 */
package com.mr.model.bcapi;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.UploadMethod;
import com.mr.app.enums.OrderStatus;
import com.mr.app.enums.ProofUploadState;
import com.mr.model.BaseModel;
import com.mr.utils.MoneyUtils;

import org.json.JSONObject;

/**
 * 查询订单详情
 */
public class QryPreDetails extends BaseModel<QryPreDetails.Request, QryPreDetails.Response> {

	public static final String QRYPREDETAILS = "QryPreDetails";

	public QryPreDetails() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		/**
		 * 订单号<br>
		 */
		public String orderNo;

	}

	public class Response extends BaseResponse {

		/**
		 * 	订单号	odrerNo
		 */
		public String odrerNo;

		/**
		 * 	商户订单号	mercOrdNo
		 */
		public String mercOrdNo;

		/**
		 * 	订单日期
		 */
		public String cDate;

		/**
		 * 	客户账号	cusAcc
		 */
		public String cusAcc;

		/**
		 * 	订单金额	orderSum
		 */
		public String orderSum;

		/**
		 * 	订单状态	orderSts
		 */
		public String orderSts;

		/**
		 * 	支付金额	paySum
		 */
		public String paySum;

		/**
		 * 	付款方式	payTyp
		 */
		public String payTyp;

		/**
		 *  支付状态	paySts
		 */
		public String paySts;

		/**
		 *  支付时间	payTime
		 */
		public String payTime;

		/**
		 * 发票抬头	invTit
		 */
		public String invTit;

		/**
		 * 	客户名称	cusNm
		 */
		public String cusNm;

		/**
		 * 	手机号	phNum
		 */
		public String phNum;

		/**
		 * 	提货地址	getAddr
		 */
		public String getAddr;

		public String storeId;

		public String freight;

		public String poundage;

		public String priSum;

		/**
		 * 	支付流水	payNo
		 */
		public String payNo;

		/**
		 * IP	ip
		 */
		public String ip;

		public String yard;

		public String conNum;

		public String pathWay;

		public String op;

		public String cardTyp;

		public String crdType;

		public String ordNum;

		public String runNo;

		public String invSum;

		/**
		 * 	上传状态	dsfzUpload
		 */
		public String dsfzUpload;

		/**
		 * 上传方式	dsfzType
		 */
		public String dsfzType;

		/**
		 * 客户类型 type 01个人 02 企业
		 */
		public String type;

		@Override
		public void parseResponseParams(JSONObject jsonObject) {
			// Each value is read with optString, which yields an empty string for a missing key,
			// so after this method no field is null and the getters below can switch on them.
			odrerNo = jsonObject.optString("odrerNo");
			mercOrdNo = jsonObject.optString("mercOrdNo");
			cDate = jsonObject.optString("cDate");
			cusAcc = jsonObject.optString("cusAcc");
			orderSum = jsonObject.optString("orderSum");
			orderSts = jsonObject.optString("orderSts");
			paySum = jsonObject.optString("paySum");
			payTyp = jsonObject.optString("payTyp");
			paySts = jsonObject.optString("paySts");
			payTime = jsonObject.optString("payTime");
			invTit = jsonObject.optString("invTit");
			cusNm = jsonObject.optString("cusNm");
			phNum = jsonObject.optString("phNum");
			getAddr = jsonObject.optString("getAddr");
			storeId = jsonObject.optString("storeId");
			freight = jsonObject.optString("freight");
			poundage = jsonObject.optString("poundage");
			priSum = jsonObject.optString("priSum");
			payNo = jsonObject.optString("payNo");
			ip = jsonObject.optString("ip");
			yard = jsonObject.optString("yard");
			conNum = jsonObject.optString("conNum");
			pathWay = jsonObject.optString("pathWay");
			op = jsonObject.optString("op");
			cardTyp = jsonObject.optString("cardTyp");
			crdType = jsonObject.optString("crdType");
			ordNum = jsonObject.optString("ordNum");
			runNo = jsonObject.optString("runNo");
			invSum = jsonObject.optString("invSum");
			dsfzUpload = jsonObject.optString("dsfzUpload");
			dsfzType = jsonObject.optString("dsfzType");
			type = jsonObject.optString("type");
		}

		public String getDsfzUpload() {
			// Any code other than "1", including an empty string, gives the same not-uploaded
			// label as "0".
			String s = "未上传";
			switch (dsfzUpload) {
				case "0":
					s = "未上传";
					break;
				case "1":
					s = "已上传";
					break;
			}
			return s;
		}

		public ProofUploadState getDsfzUploadE() {
			// The enum form of getDsfzUpload: only "1" maps to UPLOADED, and every other value
			// maps to NOT_UPLOAD.
			ProofUploadState s = ProofUploadState.NOT_UPLOAD;
			switch (dsfzUpload) {
				case "0":
					s = ProofUploadState.NOT_UPLOAD;
					break;
				case "1":
					s = ProofUploadState.UPLOADED;
					break;
			}
			return s;
		}

		public String getDsfzTypeUI() {
			// Any upload-method code outside 01 to 03 gives an empty label.
			String s = "";
			switch (dsfzType) {
				case "01":
					s = "在线上传";
					break;
				case "02":
					s = "邮箱上传";
					break;
				case "03":
					s = "传真上传";
					break;
			}
			return s;
		}

		public UploadMethod getDsfzTypeE() {
			// Uses the same three codes as getDsfzTypeUI; unknown or empty codes give
			// UploadMethod.UNKOWN.
			UploadMethod s = UploadMethod.UNKOWN;
			switch (dsfzType) {
				case "01":
					s = UploadMethod.ONLINE;
					break;
				case "02":
					s = UploadMethod.EMAIL;
					break;
				case "03":
					s = UploadMethod.FOX;
					break;
			}
			return s;
		}

		public String getPayStsUI() {
			// Only 00 and 01 have labels; any other payment-status code yields an empty string.
			String s = "";
			switch (paySts) {
				case "00":
					s = "未支付";
					break;
				case "01":
					s = "已支付";
					break;
			}
			return s;
		}

		public boolean isPay() {
			// True only for paySts "01"; "00", an empty string and any other code all give false.
			boolean isPay = false;
			switch (paySts) {
				case "00":
					isPay = false;
					break;
				case "01":
					isPay = true;
					break;
			}
			return isPay;
		}

		public String getPayTypUI() {
			// Maps codes 00 to 05 to payment-method labels. Code 05 is the one getType checks to
			// tell online from offline personal customers. Other codes give an empty string.
			String s = "";
			switch (payTyp) {
				case "00":
					s = "支付方式未定";
					break;
				case "01":
					s = "企业网银";
					break;
				case "02":
					s = "汇款划账";
					break;
				case "03":
					s = "支票";
					break;
				case "04":
					s = "POS刷卡";
					break;
				case "05":
					s = "在线支付（个人）";
					break;
			}
			return s;
		}

		public String getOrderStsUI() {
			// Status codes are not contiguous: 01, 02, 04, then 94, 97, 98 and 99. A code such as
			// 03 therefore gives an empty label.
			String s = "";
			switch (orderSts) {
				case "01":
					s = "审核中";
					break;
				case "02":
					s = "已配送";
					break;
				case "04":
					s = "已完成";
					break;
				case "94":
					s = "已取消";
					break;
				case "97":
					s = "退款中";
					break;
				case "98":
					s = "退款失败";
					break;
				case "99":
					s = "退款成功";
					break;
			}
			return s;
		}

		public OrderStatus getOrderStsE() {
			// Uses the same seven codes as getOrderStsUI, so the two switches must be changed
			// together. Unknown codes give OrderStatus.UNKOWN.
			OrderStatus s = OrderStatus.UNKOWN;
			switch (orderSts) {
				case "01":
					s = OrderStatus.CHECKING;
					break;
				case "02":
					s = OrderStatus.DOING;
					break;
				case "04":
					s = OrderStatus.DONE;
					break;
				case "94":
					s = OrderStatus.CANCELED;
					break;
				case "97":
					s = OrderStatus.BACKING;
					break;
				case "98":
					s = OrderStatus.BACK_FAIL;
					break;
				case "99":
					s = OrderStatus.BACK_DONE;
					break;
			}
			return s;
		}

		public CustomerType getType() {
			// Type 01 splits on payTyp: for example, type 01 with payTyp 05 gives PERSON_ONLINE,
			// and type 01 with payTyp 01 gives PERSON_OFFLINE. Type 02 gives ENTERPRICE whatever
			// payTyp is, and any other type gives UNKOWN.
			CustomerType customerType = CustomerType.UNKOWN;
			switch (type) {
				case "01":
					// equals is called on payTyp itself, so payTyp must be non-null here, which
					// holds once parseResponseParams has run.
					if(payTyp.equals("05"))
						customerType = CustomerType.PERSON_ONLINE;
					else
						customerType = CustomerType.PERSON_OFFLINE;

					break;
				case "02":
					customerType = CustomerType.ENTERPRICE;
					break;
			}
			return customerType;
		}

		/**
		 * The threshold is in the unit returned by MoneyUtils.parseCents; 1000000 against a name
		 * of 10000 suggests minor units, e.g. 10000.00 yuan parsed as 1000000 cents.
		 */
		public boolean isBigThan10000(){
			// The comparison is inclusive, so an amount that parses to exactly 1000000 already
			// returns true.
			return MoneyUtils.parseCents(orderSum) >= 1000000;
		}
	}
}
