/*
 * Paged query of card transaction details. The request sends user, date range, page and page size.
 * The response keeps the total counts and turns each data element into an
 * EntityQryBleCrdInfoDetails built from its string form.
 */
package com.mr.model;

import com.mr.model.entity.EntityQryBleCrdInfoDetails;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责模型
 * 
 */
@SuppressWarnings("unchecked")
public class QryBleCrdInfoDetails extends BaseModel<QryBleCrdInfoDetails.Request, QryBleCrdInfoDetails.Response> {

	public QryBleCrdInfoDetails() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 用户号
		public String usrNo;
		// 查询起始日期
		public String begDat;
		// 查询结束日期
		public String endDat;
		// 分页查询第几页
		public String pagNo;
		// 分页查询每页多少条
		public String pagNum;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		// 平台交易总条数
		public String totRecNum;

		// 平台总页数
		public String pagCnt;

		// 当前返回数据笔数
		public String recNum;

		// 列表对象
		public ArrayList<EntityQryBleCrdInfoDetails> data;

		public void parseResponseParams(JSONObject params) {
			totRecNum = params.optString("totRecNum");
			pagCnt = params.optString("pagCnt");
			recNum = params.optString("recNum");
			JSONArray details = params.optJSONArray("data");
			// Recreated on each parse, so data is empty rather than null when the data array is
			// missing.
			data = new ArrayList<EntityQryBleCrdInfoDetails>();
			if (details != null) {
				for (int i = 0; i < details.length(); i++) {
					EntityQryBleCrdInfoDetails detail;
					try {
						// Each element is read with getString and handed to the entity
						// constructor. A JSONException here is printed and only that entry is
						// skipped.
						detail = new EntityQryBleCrdInfoDetails(details.getString(i));
						data.add(detail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
