/*
 * Holds one purchase-record entry parsed from a JSON string: the constructor copies each top-level
 * key into a public string field with optString, so a missing key becomes an empty string, and
 * turns the optional "data2" array into NewShopCardRecord2RespInfo children. The remaining methods
 * turn the raw codes in dsfzUpload, dsfzType, paySts, payTyp, orderSts and type into display text
 * or into the enum types from com.mr.app.enums. Codes outside the listed cases fall to a default.
 * These methods only read fields that the constructor filled.
 */
package com.mr.model.bcapi;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.UploadMethod;
import com.mr.app.enums.OrderStatus;
import com.mr.app.enums.ProofUploadState;
import com.mr.utils.MoneyUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录列表详情
 */
public class NewShopCardRecord1RespInfo implements Serializable {

	private static final long serialVersionUID = -3143893757269139010L;
	
	
	public String chkNo;//凭证号
	public String orderNo;//订单号
	public String cDate;//提交日期
	public String orderSum;//订单总金额
	public String orderSts;//订单状态
	
	public String paySum;  //支付总金额
	public String payTyp;  //支付方式
	public String paySts;  //支付状态
	public String payTime; //支付时间
	
	public String invTit;  //发票抬头
	public String cusNm;   //客户昵称
	public String phNum;   //联系电话
	public String getAddr; //送货地址
	
	
	public String storeId; //门店编号
	
	public String freight;   //运费总金额
	public String poundage;  //手续费
	public String priSum;    //应收金额
	
	public String payNo;    //支付流水号
	public String ip;       //IP地址
	public String yard;     //开票通知
	public String conNum;   //凭证号数量
	
	public String pathWay;   //物流方式
	public String op;       //物流跟踪单号
	
	
	public String dsfzUpload;  //点数发证上传
	public String dsfzType;    //点数发证方式
	
	public String type; //客户类型
	
	/**
	 * Starts as an empty list, so it is not null when the JSON has no "data2" array or fails to
	 * parse; it is replaced only when that array is present.
	 */
	public ArrayList<NewShopCardRecord2RespInfo> data2 = new ArrayList<NewShopCardRecord2RespInfo>();
	

	/**
	 * If jso is not valid JSON, the JSONException is printed and swallowed, leaving every string
	 * field null and data2 as its empty starting list.
	 */
	public NewShopCardRecord1RespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);

			chkNo=jo.optString("chkNo");
			orderNo=jo.optString("orderNo");
			cDate=jo.optString("cDate");
			orderSum=jo.optString("orderSum");
			orderSts=jo.optString("orderSts");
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
			dsfzUpload = jo.optString("dsfzUpload");
			dsfzType = jo.optString("dsfzType");
			type = jo.optString("type");
			

			// optJSONArray gives null when the key is absent or is not an array, and in that case
			// data2 keeps its initial empty list.
			JSONArray ja = jo.optJSONArray("data2");

			ArrayList<NewShopCardRecord2RespInfo> childrenList = new ArrayList<NewShopCardRecord2RespInfo>();
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// Each element is turned back into text and parsed again by the child
					// constructor, so an element that is not an object goes through that
					// constructor's own catch.
					childrenList
							.add(new NewShopCardRecord2RespInfo(ja.get(i)
									.toString()));
				}
				data2 = childrenList;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 发票上传标识
	 */
	public String getDsfzUpload() {
		
		String str;
		// Only "1" reads as uploaded; "0", an empty string from a missing key, or any other code
		// reads as not uploaded.
		switch (dsfzUpload) {
		case "0":str = "未上传";break;
		case "1":str = "已上传";break;
		default:str = "未上传"; break;
		}
		return str;
		
		
	}
	
	public ProofUploadState getDsfzUploadE() {
		
		ProofUploadState str;
		// Same mapping as getDsfzUpload, returned as ProofUploadState: "1" gives UPLOADED and
		// every other value gives NOT_UPLOAD.
		switch (dsfzUpload) {
		case "0":str = ProofUploadState.NOT_UPLOAD;break;
		case "1":str = ProofUploadState.UPLOADED;break;
		default:str = ProofUploadState.NOT_UPLOAD; break;
		}
		return str;
		
		
	}

	/**
	 * 点数发证方式  
	 * 01,在线上传
	 * 02,邮箱上传
	 * 03,传真上传
	 */
	
	public String getDsfzTypeUI() {
		String str ;
		
		// Codes need the leading zero: "01" matches, but "1" falls to the empty-string default.
		switch (dsfzType) {
		case "01":str="在线上传";break;
		case "02":str="邮箱上传";break;
		case "03":str="传真上传";break;
		default:str="";break;
		}
		return str;
		
	}
	/**
	 * 点数发证方式  
	 */
	public UploadMethod getDsfzTypeE(){
		UploadMethod str ;
		
		// Mirrors getDsfzTypeUI, but unlisted codes give UploadMethod.UNKOWN instead of an empty
		// label.
		switch (dsfzType) {
		case "01":str= UploadMethod.ONLINE;break;
		case "02":str= UploadMethod.EMAIL;break;
		case "03":str= UploadMethod.FOX;break;
		default:str= UploadMethod.UNKOWN;break;
		}
		return str;
		
		
	}
	
	/**
	 * 支付状态 00:未支付;01:已支付
	 */
	public String getPayStsUI() {
		String str ;
		// Unlisted codes, including an empty paySts, give an empty label rather than the unpaid
		// text.
		switch (paySts) {
		case "00":str="未支付";break;
		case "01":str="已支付";break;
		default:str="";break;
		}
		return str;
		
	}
	
	/**
	 * get order if payed
	 * @return true if payed,false if unpayed;
	 */
	public boolean isPay(){
		boolean is;
		// Only "01" counts as paid; "00" and every other value return false, so an unknown status
		// is treated as unpaid.
		switch (paySts) {
		case "00":is = false;break;
		case "01":is = true;break;
		default:is = false;break;
		}
		return is;
	}
	
	
	/**
	 * 支付方式
	 */
	public String getPayTypUI() {
		String str ;
		// Six codes from "00" to "05" have labels; "05" is also the value getType checks to split
		// personal customers into online and offline.
		switch (payTyp) {
		case "00":str="支付方式未定";break;
		case "01":str="企业网银";break;
		case "02":str="汇款划账";break;
		case "03":str="支票";break;
		case "04":str="POS刷卡";break;
		case "05":str="在线支付（个人）";break;
		default:str="";break;
		}
		return str;
		
	}


	/**
	 * 订单状态
	 */
	public String getOrderStsUI() {

		String str;
		// The codes are not contiguous: "03", and everything between "04" and "94", has no label
		// and returns an empty string.
		switch (orderSts) {
		case "01":str="审核中";break;
		case "02":str="已配送";break;
		case "04":str="已完成";break;
		case "94":str="已取消";break;
		case "97":str="退款中";break;
		case "98":str="退款失败";break;
		case "99":str="退款成功";break;
		default:str="";break;
		}
		
		return str;

	}
	
	public OrderStatus getOrderStsE() {

		OrderStatus str;
		// Uses the same codes as getOrderStsUI, so a new status must be added to both switches to
		// keep label and enum in step.
		switch (orderSts) {
		case "01":str=OrderStatus.CHECKING;break;
		case "02":str=OrderStatus.DOING;break;
		case "04":str=OrderStatus.DONE;break;
		case "94":str=OrderStatus.CANCELED;break;
		case "97":str=OrderStatus.BACKING;break;
		case "98":str=OrderStatus.BACK_FAIL;break;
		case "99":str=OrderStatus.BACK_DONE;break;
		default:str=OrderStatus.UNKOWN;break;
		}
		
		return str;

	}
	
	/**
	 * 客户标识 01 : 个人 02 : 企业
	 */
	public CustomerType getType() {
		CustomerType str ;
		// The result depends on two fields: type "02" gives ENTERPRICE whatever payTyp is. Type
		// "01" with payTyp "05" gives PERSON_ONLINE, and with payTyp "04" gives PERSON_OFFLINE.
		// Any other type gives UNKOWN.
		switch (type) {
		case "02":str = CustomerType.ENTERPRICE;break;			
		case "01":
			if(payTyp.equals("05")){//线上 
				str = CustomerType.PERSON_ONLINE;
			}else{//线下
				str = CustomerType.PERSON_OFFLINE;
			};break;
		default:str = CustomerType.UNKOWN;break;
		}
		return str;
	}
	
	/**
	 * whether the order sum is at least ¥10000 (1000000 cents).
	 */
	public boolean isBigThan10000(){
		// orderSum is in fen: "1000000" is ¥10000.00, so the result is true; "999999" gives false.
		return MoneyUtils.toInt(orderSum) >= 1000000;
	}
	

	@Override
	public String toString() {
		// The label reads NewShopCardRecordRespInfo, and data2 is left out of the output.
		return "NewShopCardRecordRespInfo [chkNo=" + chkNo + ", orderNo="
				+ orderNo + ", cDate=" + cDate + ", orderSum=" + orderSum
				+ ", orderSts=" + orderSts + ", paySum=" + paySum
				+ ", payTyp=" + payTyp + ", paySts=" + paySts + ", payTime="
				+ payTime + ", invTit=" + invTit + ", cusNm=" + cusNm
				+ ", phNum=" + phNum + ", getAddr=" + getAddr + ", storeId="
				+ storeId + ", freight=" + freight + ", poundage=" + poundage
				+ ", priSum=" + priSum + ", payNo=" + payNo + ", ip=" + ip
				+ ", yard=" + yard + ", conNum=" + conNum + ", pathWay="
				+ pathWay + ", op=" + op + ", dsfzUpload=" + dsfzUpload
				+ ", dsfzType=" + dsfzType + ", type=" + type + "]";
	}
	
}
