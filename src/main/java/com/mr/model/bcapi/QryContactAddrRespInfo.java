/*
 * Holds one saved delivery contact and address from QryContactAddr's reply, parsed by key from a
 * JSON string. Besides the server fields it carries a local isChecked flag for selection, and
 * isDefaultAddr reads the deultAddr code.
 */
package com.mr.model.bcapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货联系人与收货地址具体信息格式
 */
public class QryContactAddrRespInfo implements Serializable{

	private static final long serialVersionUID = 8150793450075223719L;

	public String usrNo; // 注册时填写的手机号码
	public String provcNm; // 省
	public String cityNm; // 市
	public String detailAddr; // 详细地址
	public String postCode; // 邮政编码
	public String email;    // 邮箱
	public String remark;	// 地址备注
	public String name;		// 姓名
	public String phoneNo;  // 手机号码
	public String addrId;   // 地址ID
	public String deultAddr;//0：是默认地址；
							//1：不是默认地址

	/** 本地的isChecked，是否被选中 */
	public boolean isChecked;

	/**
	 * Invalid JSON is printed and swallowed, leaving every string field null. The constructor
	 * never sets isChecked, so it always starts false.
	 */
	public QryContactAddrRespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);
			usrNo = jo.optString("usrNo");
			provcNm = jo.optString("provcNm");
			cityNm = jo.optString("cityNm");
			detailAddr = jo.optString("detailAddr");
			postCode = jo.optString("postCode");
			email = jo.optString("email");
			remark = jo.optString("remark");
			name = jo.optString("name");
			phoneNo = jo.optString("phoneNo");
			addrId = jo.optString("addrId");
			deultAddr = jo.optString("deultAddr");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isDefaultAddr(){
		// The constant comes first, so a null deultAddr returns false. "0" marks the default
		// address, so "1", an empty string from a missing key, or any other code gives false.
		return "0".equals(deultAddr);
	}

	@Override
	public String toString() {
		// isChecked is left out of the text.
		return "QryContactAddrRespInfo [usrNo=" + usrNo + ", provcNm="
				+ provcNm + ", cityNm=" + cityNm + ", detailAddr="
				+ detailAddr + ", postCode=" + postCode + ", email=" + email
				+ ", remark=" + remark + ", name=" + name + ", phoneNo="
				+ phoneNo + ", addrId=" + addrId + ", deultAddr=" + deultAddr
				+ "]";
	}
}
