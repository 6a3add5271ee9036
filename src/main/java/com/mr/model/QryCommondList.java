/*
 * Paged list query whose four public static strings name consume, recharge, withdraw and transfer
 * list types. The response keeps the paging counters and builds one EntityQryCommondInfo per data
 * element from its string form.
 */
package com.mr.model;

import com.mr.model.entity.EntityQryCommondInfo;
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
public class QryCommondList extends BaseModel<QryCommondList.Request, QryCommondList.Response> {
	
	public static String MR_TYPE_QRYCONSUMELIST_BILL="QryConsumeList";
	public static String MR_TYPE_QRECHARGELIST_BILL="QryRechargeList";
	public static String MR_TYPE_QRYWITHDRAWLIST_BILL="QryWithdrawList";
	public static String MR_TYPE_QRYTRANSFERLIST_BILL="QryTransferList";

	public QryCommondList() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 用户号
		public String userNo;
		// 分页显示起始页码
		public String pageNo;
		// 上限显示条数
		public String pagNum;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		
		//起始序号
		public String pageNo;
		
		//当前笔数
		public String currentNum;
		
		//总数量
		public String totalNum;
		
		//总页数
		public String totalPage;

		// 列表对象
		public ArrayList<EntityQryCommondInfo> data;

		public void parseResponseParams(JSONObject params) {
			pageNo = params.optString("pageNo");
			currentNum = params.optString("currentNum");
			totalNum = params.optString("totalNum");
			totalPage = params.optString("totalPage");
			JSONArray trans = params.optJSONArray("data");
			// Recreated on each parse, so data reflects only the latest reply and is empty when
			// the array is missing.
			data = new ArrayList<EntityQryCommondInfo>();
			if (trans != null) {
				for (int i = 0; i < trans.length(); i++) {
					EntityQryCommondInfo comm = null;
					try {
						comm = new EntityQryCommondInfo(trans.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The add sits outside the try, so an element that fails to read still adds a
					// null entry. Code that iterates data must allow for nulls.
					data.add(comm);
				}
			}
		}

	}

}
