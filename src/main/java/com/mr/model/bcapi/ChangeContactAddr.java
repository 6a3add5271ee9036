/*
 * Model for editing a saved delivery address; requestChangeContactAddr fills every Request field,
 * and the Response reads nothing back.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 修改收货地址
 * 
 */
public class ChangeContactAddr extends BaseModel<ChangeContactAddr.Request, ChangeContactAddr.Response> {

	public static final String CHANGECONTACTADDR = "ChangeContactAddr";

	public ChangeContactAddr() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/** 收货地址索引 */
		public String addrId;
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
		/** 邮箱 */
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

		@Override
		public void parseResponseParams(JSONObject data) {
		}
	}

}
