/*
 * Model for the AddInvoiceInfo call, with a Request carrying invSum, chkNo and runNo plus two
 * logging helpers, and a Response that reads nothing back.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;
import com.mr.utils.LogUtils;

import org.json.JSONObject;

public class AddInvoiceInfo extends BaseModel<AddInvoiceInfo.Request, AddInvoiceInfo.Response> {

	public static final String ADDINVOICEINFO = "AddInvoiceInfo";

	public AddInvoiceInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String invSum;
		public String chkNo;// 校验号
		public String runNo;

		@Override
		public String toString() {
			return "Request [invSum=" + invSum + ", chkNo=" + chkNo + ", runNo=" + runNo + "]";
		}

		public void printRunNoLength() {
			if (runNo == null) {
				LogUtils.log("发票字节数：0");
			} else {
				// Logs the byte count in the platform default charset, not the character count, so
				// under UTF-8 a two-character Chinese runNo logs 6.
				LogUtils.log("发票字节数：" + runNo.getBytes().length);
			}
		}

	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}

	}

}
