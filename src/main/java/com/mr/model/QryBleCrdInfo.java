package com.mr.model;

import com.mr.model.entity.EntityQryBleCrdInfo;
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
public class QryBleCrdInfo extends BaseModel<QryBleCrdInfo.Request, QryBleCrdInfo.Response> {

	public QryBleCrdInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		// 用户号
		public String usrNo;
		// 分页查询第几页
		public String pagNo;
		// 分页查询每页多少条
		public String pagNum;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		// 总条数
		public String pagSum;
		// 查询笔数
		public String num;
		// 平台总页数
		public String pagCnt;
		// 平台交易总笔数
		public String recNum;
		
		// 是否支持转赠
		public String transferFlag;
		

		// 列表对象
		public ArrayList<EntityQryBleCrdInfo> data;

		/**
		 * Counters are overwritten on every call and become empty strings when absent. data is
		 * rebuilt each time, so earlier cards are dropped.
		 */
		public void parseResponseParams(JSONObject params) {
			pagSum=params.optString("pagSum");
			num=params.optString("num");
			pagCnt=params.optString("pagCnt");
			recNum=params.optString("recNum");
			transferFlag = params.optString("transferFlag");
			data = new ArrayList<EntityQryBleCrdInfo>();
			JSONArray cards = params.optJSONArray("data");
			// Without a data array, data is left as an empty list.
			if (cards != null) {
				for (int i = 0; i < cards.length(); i++) {
					EntityQryBleCrdInfo carinfo = new EntityQryBleCrdInfo();
					JSONObject card;
					try {
						card = (JSONObject) cards.get(i);
						//国民卡ID
						carinfo.cardId = card.optString("cardId");
						//面值
						carinfo.faceValue = card.optString("faceValue");
						//冻结值
						carinfo.frozenValue = card.optString("frozenValue");
						//绑定主题卡号
						carinfo.bindingno = card.optString("bindingno");
						//绑定时间
						carinfo.bindCardAt = card.optString("bindCardAt");
						//是否解除绑定
						carinfo.isUnbind = card.optString("isUnbind");
						//卡状态
						carinfo.status = card.optString("status");
						//当前余额
						carinfo.balanceValue = card.optString("balanceValue");
						//绑定钱包ID
						carinfo.walletId = card.optString("walletId");
						//国名卡类型
						carinfo.type = card.optString("type");
						//冻结时间
						carinfo.frozenAt = card.optString("frozenAt");
						//主题卡有效期...时间戳
						carinfo.vllidatetill = card.optString("vllidatetill");
						//主题卡卡主体标识
						carinfo.mainBody = card.optString("mainBody");
						//国名卡生成时间
						carinfo.ceatedAt = card.optString("ceatedAt");
						//是否禁用
						carinfo.isForbidden = card.optString("isForbidden");
						//国名卡卡序列号
						carinfo.cardSn = card.optString("cardSn");
						//国名卡密码
						carinfo.cradPwd = card.optString("cradPwd");
						//国名卡卡缴型 二维码/蓝牙
						carinfo.panTyp = card.optString("panTyp");

						carinfo.crdSts = card.optString("crdSts");

						carinfo.crdOrder = card.optString("crdOrder");


						// type is read a second time as a number to set crdScale: 0→0, 1→2, 2→1,
						// 3→4, 4→3. For example, type "3" gives crdScale 4.
						String cardType=card.optString("type");
							switch(card.optInt("type", -1))
							{
								case 1:
									carinfo.crdScale=2;
									break;
								case 2:
									carinfo.crdScale=1;
									break;
								case 0:
									carinfo.crdScale=0;
									break;
								case 3:
									carinfo.crdScale=4;
									break;
								case 4:
									carinfo.crdScale=3;
									break;
								// Any other number leaves crdScale as the entity already holds it.
								default:
									break;
							}
						data.add(carinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
