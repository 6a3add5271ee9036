/*
 * The same bound-card query as RelateCrdCheck, with an extra imgCode field in the request. The
 * response parses bindFlg and bindSelf the same way, as strings that are empty when their keys are
 * missing.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 绑定卡信息查询
 */
public class RelateCrdCheck2 extends BaseModel<RelateCrdCheck2.Request, RelateCrdCheck2.Response> {

	public static final String RELATECRDCHECK2 = "RelateCrdCheck2";
	
	public RelateCrdCheck2() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/**
		 * 定向密码控件id
		 */
		public String chkNo;

		public String chkPswd;

		public String imgCode;

	}

	public class Response extends BaseResponse {
		public String bindFlg;
		public String bindSelf;


		@Override
		public void parseResponseParams(JSONObject jsonObject) {
			bindFlg=jsonObject.optString("bindFlg");
			bindSelf=jsonObject.optString("bindSelf");
		}
	}

}
