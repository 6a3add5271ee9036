/*
 * Models the QryGoodsAdmin call: Request carries the menu number, the exchange number and the
 * effFlg filter, and Response turns the reply's "data" array into QryGoodsAdminRespInfo products.
 * Both halves are created in the constructor.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员获取产品相关入口参数
 */
public class QryGoodsAdmin extends
        BaseModel<QryGoodsAdmin.Request, QryGoodsAdmin.Response> {

	public static final String QryGoodsAdmin = "QryGoodsAdmin";

	public QryGoodsAdmin() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request extends BaseRequest {

    	public String menuId; 	//菜单编号
    	public String dhId; 	//兑换编号
    	public String effFlg; 	//是否有效，0有效，1无效

    }

	public class Response extends BaseResponse {

		/** 返回产品信息列表 */
		public ArrayList<QryGoodsAdminRespInfo> data = new ArrayList<QryGoodsAdminRespInfo>();

		/**
		 * Without a "data" array the list stays as it is; with one, it is replaced by a new list
		 * holding one product per element, in array order.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {

			JSONArray ja = jo.optJSONArray("data");

			ArrayList<QryGoodsAdminRespInfo> childrenList = new ArrayList<QryGoodsAdminRespInfo>();
			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					// Each element is passed as JSON text and parsed again by
					// QryGoodsAdminRespInfo.
					childrenList.add(new QryGoodsAdminRespInfo(ja.get(i).toString()));
				}
				data = childrenList;
			}
		}

	}


}
