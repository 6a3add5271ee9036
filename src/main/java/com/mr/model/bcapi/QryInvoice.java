/*
 * Models the QryInvoice call, which returns the invoice kinds that can be issued.
 * Response.parseResponseParams turns each element of the reply's "data" array into a
 * QryInvoiceRespInfo with an id and a name.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可开发票种类
 */
public class QryInvoice extends
        BaseModel<QryInvoice.Request, QryInvoice.Response> {

	public static final String QRYINVOICE = "QryInvoice";

    public QryInvoice() {
        this.request = new Request();
        this.response = new Response();
    }

    /**
     * Has no fields of its own, so the request carries only what BaseRequest holds.
     */
    public class Request extends BaseRequest {

    }

    public class Response extends BaseResponse {
    	/** 返回发票种类列表 */
		public ArrayList<QryInvoiceRespInfo> data = new ArrayList<QryInvoiceRespInfo>();

		/**
		 * The list is replaced only when "data" is a JSON array; otherwise it stays as it was,
		 * empty on a new Response.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {

			JSONArray ja = jo.optJSONArray("data");

			ArrayList<QryInvoiceRespInfo> childrenList = new ArrayList<QryInvoiceRespInfo>();
			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					childrenList.add(new QryInvoiceRespInfo(ja.get(i).toString()));
				}
				data = childrenList;
			}
		}

    }

}
