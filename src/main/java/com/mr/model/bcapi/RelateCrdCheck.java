/*
 * Queries bound-card information: the request sends chkNo and chkPswd, and the response keeps the
 * reply's bindFlg and bindSelf as strings.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 绑定卡信息查询
 */
public class RelateCrdCheck extends BaseModel<RelateCrdCheck.Request, RelateCrdCheck.Response> {

	public static final String RELATECRDCHECK = "RelateCrdCheck";
	
	public RelateCrdCheck() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/**
		 * 定向密码控件id
		 */
		public String chkNo;

		public String chkPswd;

	}

	public class Response extends BaseResponse {
		public String bindFlg;
		public String bindSelf;


		@Override
		public void parseResponseParams(JSONObject jsonObject) {
			// optString leaves each flag as an empty string when its key is absent; no value is
			// checked here.
			bindFlg=jsonObject.optString("bindFlg");
			bindSelf=jsonObject.optString("bindSelf");
		}
	}

}
