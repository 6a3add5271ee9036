/*
 * Fetches a pre-order's details by orderNo: parseResponseParams copies each reply key into the
 * string field of the same name, and the getters map those raw codes to display text or enum
 * values. A code outside a switch falls to a default: an empty string, an UNKOWN member or, for
 * the upload state, not uploaded. The getters switch on fields that stay null until parsing, so
 * call them only after parseResponseParams.
 */
package com.mr.model.buyproductcard;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.OrderStatus;
import com.mr.app.enums.UploadMethod;
import com.mr.app.enums.ProofUploadState;
import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;
import com.mr.utils.MoneyUtils;

import org.json.JSONObject;

/**
 * 查询预下单详情
 * 
 */
public class QryPreDetails extends BaseModel<QryPreDetails.Request, QryPreDetails.Response> {

	public QryPreDetails() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {
		
		public String odrerNo;		//订单号
		public String mercOrdNo;	//商户单号
		public String cDate;		//订单生成时间
		public String cusAcc;		//客户账户
		public String orderSum;		//订单总金额
		public String orderSts;		//订单状态(01-审核中02-已配送 04-已完成)
		public String paySum;		//支付总金额
		public String payTyp;		//支付方式
		public String paySts;		//支付状态(00-未支付01-已支付)
		public String payTime;		//支付时间
		public String invTit;		//发票抬头
		public String cusNm;		//客户姓名
		public String phNum;		//手机号码
		public String getAddr;		//收货地址
		public String storeId;
		public String freight;		//运费
		public String poundage;		//手续费
		public String priSum;		//商品金额
		public String payNo;		//支付单号
		public String ip;			//IP地址
		public String yard;
		public String conNum;		//运单号
		public String pathWay;		//途径
		public String op;			//操作员
		public String cardTyp;		//卡种名称
		public String crdType;
		public String ordNum;		//数量
		public String runNo;		//商品流水

		public String invSum;		//发票金额
		public String dsfzUpload; 		//大身份证上传状态（0：未上传，1：已上传）
		public String dsfzType;			//大身份证上传方式
		public String type;			//客户类型

		/**
		 * optString returns an empty string for a missing key, so after this call no field is null
		 * and the getters' switches can run.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) {
			odrerNo = jo.optString("odrerNo");
			mercOrdNo = jo.optString("mercOrdNo");
			cDate = jo.optString("cDate");
			cusAcc = jo.optString("cusAcc");
			orderSum = jo.optString("orderSum");
			orderSts = jo.optString("orderSts");
			paySum = jo.optString("paySum");
			payTyp = jo.optString("payTyp");
			paySts = jo.optString("paySts");
			payTime = jo.optString("payTime");
			invTit = jo.optString("invTit");
			cusNm = jo.optString("cusNm");
			phNum = jo.optString("phNum");
			getAddr = jo.optString("getAddr");
			storeId = jo.optString("storeId");
			freight = jo.optString("freight");
			poundage = jo.optString("poundage");
			priSum = jo.optString("priSum");
			payNo = jo.optString("payNo");
			ip = jo.optString("ip");
			yard = jo.optString("yard");
			conNum = jo.optString("conNum");
			pathWay = jo.optString("pathWay");
			op = jo.optString("op");
			cardTyp = jo.optString("cardTyp");
			crdType = jo.optString("crdType");
			ordNum = jo.optString("ordNum");
			runNo = jo.optString("runNo");

			invSum = jo.optString("invSum");;
			dsfzUpload = jo.optString("dsfzUpload");;	//大身份证上传状态
			dsfzType = jo.optString("dsfzType");;	//大身份证上传方式
			type = jo.optString("type");;	//客户类型			
		}

		/**
		 * Any value other than "1", including an empty one, reads as not uploaded, because the
		 * default label is set before the switch.
		 */
		public String getDsfzUpload() {
			String upload = "未上传";
			switch (dsfzUpload) {
			case "0":
				upload = "未上传";
				break;
			case "1":
				upload = "已上传";
				break;
			}
			return upload;
		}

		/**
		 * Enum form of getDsfzUpload: only "1" gives UPLOADED, and everything else gives
		 * NOT_UPLOAD.
		 */
		public ProofUploadState getDsfzUploadE() {
			switch (dsfzUpload) {
			case "0":
				return ProofUploadState.NOT_UPLOAD;
			case "1":
				return ProofUploadState.UPLOADED;
			}
			return ProofUploadState.NOT_UPLOAD;
		}

		/**
		 *获取身份证上传方式UI
		 */
		public String getDsfzTypeUI() {
			// Codes 01 to 03 map to the three upload labels, and any other code returns an empty
			// string.
			switch (dsfzType) {
			case "01":
				return "在线上传";
			case "02":
				return "邮箱上传";
			case "03":
				return "传真上传";
			}
			return "";
		}

		/**
		 *获取身份证上传方式enum
		 */
		public UploadMethod getDsfzTypeE() {
			// Uses the same codes as getDsfzTypeUI, but an unmatched code returns
			// UploadMethod.UNKOWN instead of a label.
			switch (dsfzType) {
			case "01":
				return UploadMethod.ONLINE;
			case "02":
				return UploadMethod.EMAIL;
			case "03":
				return UploadMethod.FOX;
			}
			return UploadMethod.UNKOWN;
		}

		/**
		 * 获取支付状态UI
		 */
		public String getPayStsUI() {
			// Only 00 and 01 have labels; any other code, such as the empty string from a missing
			// key, yields an empty string.
			switch (paySts) {
			case "00":
				return "未支付";
			case "01":
				return "已支付";
			}
			return "";
		}

		/**
		 * 是否已支付
		 */
		public boolean isPay() {
			// Starts false, so only 01 counts as paid; 00 and any unknown code both return false.
			boolean result = false;
			switch (paySts) {
				case "00": result = false; break;
				case "01": result = true; break;
			}
			return result;
		}		

		/**
		 * 获取支付方式UI
		 */
		public String getPayTypUI() {
			// Codes 00 to 05 map to labels, and an unknown code returns an empty string.
			switch (payTyp) {
			case "00":
				return "支付方式未定";
			case "01":
				return "企业网银";
			case "02":
				return "汇款划账";
			case "03":
				return "支票";
			case "04":
				return "POS刷卡";
			case "05":
				return "在线支付（个人）";
			}
			return "";
		}
		
		/**
		 * 获取订单状态UI
		 */
		public String getOrderStsUI() {
			// Covers the three codes listed on orderSts plus 94, 97, 98 and 99; any other code
			// returns an empty string.
			switch (orderSts) {
			case "01":
				return "审核中";
			case "02":
				return "已配送";
			case "04":
				return "已完成";
			case "94":
				return "已取消";
			case "97":
				return "退款中";
			case "98":
				return "退款失败";
			case "99":
				return "退款成功";
			}
			return "";
		}

		/**
		 * Uses the same codes as getOrderStsUI but returns enum members; for example, 97 gives
		 * BACKING and an unknown code gives UNKOWN.
		 */
		public OrderStatus getOrderStsE(){
			switch (orderSts) {
			case "01":
				return OrderStatus.CHECKING;
			case "02":
				return OrderStatus.DOING;
			case "04":
				return OrderStatus.DONE;
			case "94":
				return OrderStatus.CANCELED;
			case "97":
				return OrderStatus.BACKING;
			case "98":
				return OrderStatus.BACK_FAIL;
			case "99":
				return OrderStatus.BACK_DONE;
			}
			return OrderStatus.UNKOWN;
		}
		
		/**
		 * The local variable type shadows the field, so the switch reads this.type. For example,
		 * type 01 with payTyp 05 gives PERSON_ONLINE, 01 with payTyp 02 gives PERSON_OFFLINE, 02
		 * gives ENTERPRICE, and any other code gives UNKOWN.
		 */
		public CustomerType getType() {
			CustomerType type = CustomerType.UNKOWN;
			switch (this.type) {
			case "01":
				type = this.payTyp.equals("05") ? CustomerType.PERSON_ONLINE : CustomerType.PERSON_OFFLINE;
				break;
			case "02":
				type = CustomerType.ENTERPRICE;
				break;
			}
			return type ;
		}

		/**
		 * 订单金额是否达到10000
		 */
		public boolean isBigThan10000() {
			// Compares MoneyUtils.parseCents(orderSum) with 1000000 inclusively, so a value
			// exactly at the threshold counts as reaching it.
			return MoneyUtils.parseCents(orderSum) >= 1000000;
		}
	}

	public class Request extends BaseRequest {
		public String orderNo;
	}
}
