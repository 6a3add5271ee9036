/*
 * Model for adding a delivery address: the caller fills the Request fields, and after the call the
 * Response takes the new address id from the returned data and logs it.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;
import com.mr.utils.LogUtils;

import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class AddContactAddr extends BaseModel<AddContactAddr.Request, AddContactAddr.Response> {

	public static final String ADDCONTACTADDR = "AddContactAddr";

	public AddContactAddr() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/** 用户编号 */
		public String usrNo;
		/** 省区 联动中文 */
		public String provcNm;
		/** 市区 联动中文 */
		public String cityNm;
		/** 具体地址 */
		public String detailAddr;
		/** 邮编 */
		public String postCode;
		/** 邮箱(Email) */
		public String email;
		/** 备注 */
		public String remark;
		/** 收件人姓名 */
		public String name;
		/** 收件人手机 */
		public String phoneNo;
		/** 默认地址 */
		public String deultAddr;
	}

	public class Response extends BaseResponse {

		public String addrId;

		@Override
		public void parseResponseParams(JSONObject data) {
			// optString gives an empty string rather than null when "addrId" is absent, so addrId
			// is non-null after parsing.
			addrId = data.optString("addrId");
			LogUtils.log("addrId=" + addrId);
		}
	}

}
