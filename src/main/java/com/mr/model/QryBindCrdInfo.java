/*
 * Query for a user's bound bank cards. The request sends only the user number, and the response
 * reads a bound-card count and converts each data element into an EntityBankCardInfo.
 */
package com.mr.model;

import com.mr.model.entity.EntityBankCardInfo;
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
public class QryBindCrdInfo extends BaseModel<QryBindCrdInfo.Request, QryBindCrdInfo.Response> {

	public QryBindCrdInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 用户号
		public String userNo;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		
		//绑定总笔数
		public String bindCrdrdNum;
		// 列表对象
		public ArrayList<EntityBankCardInfo> data;

		public void parseResponseParams(JSONObject params) {
			// A fresh list on every call means repeated parsing replaces rather than appends. data
			// is also empty, not null, when the array is missing.
			data = new ArrayList<EntityBankCardInfo>();
			bindCrdrdNum=params.optString("bindCrdrdNum");
			JSONArray cards = params.optJSONArray("data");
			if (cards != null) {
				for (int i = 0; i < cards.length(); i++) {
					EntityBankCardInfo card = new EntityBankCardInfo();
					JSONObject cardinfo;
					try {
						// getJSONObject throws JSONException for a non-object element; the catch
						// prints it and that card is left out.
						cardinfo = cards.getJSONObject(i);
						card.agrNo = cardinfo.optString("agrNo");// 协议号]
						card.bnkNo = cardinfo.optString("bnkNo");// 所属银行代号]
						card.bnkName = cardinfo.optString("bnkName");// 所属银行名称
						card.crdTyp = cardinfo.optString("crdTyp");// 卡种类010借记卡]
						card.crdNoLast = cardinfo.optString("crdNoLast");// 绑定卡号（后四位）
						card.bindTyp = cardinfo.optString("bindTyp");// 绑卡类型]
						card.validFlag = cardinfo.optString("validFlag");// 绑卡状态]
						card.bankPhone = cardinfo.optString("bankPhone");// 银行预留手机号]
						// Every parsed card starts with isUsed set to false.
						card.isUsed = false;
						data.add(card);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
