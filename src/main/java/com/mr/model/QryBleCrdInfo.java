/*
 * Paged query of a user's cards. The response copies the counters and transferFlag, then builds
 * one EntityQryBleCrdInfo per element of data. Each item gets the element's string fields plus a
 * numeric crdScale derived from its type.
 */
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

		public void parseResponseParams(JSONObject params) {
			pagSum=params.optString("pagSum");
			num=params.optString("num");
			pagCnt=params.optString("pagCnt");
			recNum=params.optString("recNum");
			transferFlag = params.optString("transferFlag");
			// Rebuilt on each call, so data holds only the latest reply and is empty, not null,
			// when there is no data array.
			data = new ArrayList<EntityQryBleCrdInfo>();
			JSONArray cards = params.optJSONArray("data");
			if (cards != null) {
				for (int i = 0; i < cards.length(); i++) {
					EntityQryBleCrdInfo cardInfo = new EntityQryBleCrdInfo();
					JSONObject card;
					try {
						// A JSONException while reading an element is printed and that card is
						// dropped; the other cards are still added.
						card = (JSONObject) cards.get(i);
						//国民卡ID
						cardInfo.cardId = card.optString("cardId");
						//面值
						cardInfo.faceValue = card.optString("faceValue");
						//冻结值
						cardInfo.frozenValue = card.optString("frozenValue");
						//绑定主题卡号
						cardInfo.bindingno = card.optString("bindingno");
						//绑定时间
						cardInfo.bindCardAt = card.optString("bindCardAt");
						//是否解除绑定
						cardInfo.isUnbind = card.optString("isUnbind");
						//卡状态
						cardInfo.status = card.optString("status");
						//当前余额
						cardInfo.balanceValue = card.optString("balanceValue");
						//绑定钱包ID
						cardInfo.walletId = card.optString("walletId");
						//国名卡类型
						cardInfo.type = card.optString("type");
						//冻结时间
						cardInfo.frozenAt = card.optString("frozenAt");
						//主题卡有效期...时间戳
						cardInfo.vllidatetill = card.optString("vllidatetill");
						//主题卡卡主体标识
						cardInfo.mainBody = card.optString("mainBody");
						//国名卡生成时间
						cardInfo.ceatedAt = card.optString("ceatedAt");
						//是否禁用
						cardInfo.isForbidden = card.optString("isForbidden");
						//国名卡卡序列号
						cardInfo.cardSn = card.optString("cardSn");
						//国名卡密码
						cardInfo.cradPwd = card.optString("cradPwd");
						//国名卡卡缴型 二维码/蓝牙
						cardInfo.panTyp = card.optString("panTyp");

						// crdSts and crdOrder are copied as raw strings like the fields above, and
						// are empty when missing.
						cardInfo.crdSts = card.optString("crdSts");

						cardInfo.crdOrder = card.optString("crdOrder");


						String cardType=card.optString("type");
							// optInt reads type as an int and gives -1 when it is absent or not
							// numeric, which falls to the default branch.
							switch(card.optInt("type", -1))
							{
								// type maps to crdScale by swapping 1 and 2 and swapping 3 and 4,
								// leaving 0 as 0. For example, type "3" gives crdScale 4.
								case 1:
									cardInfo.crdScale=2;
									break;
								case 2:
									cardInfo.crdScale=1;
									break;
								case 0:
									cardInfo.crdScale=0;
									break;
								case 3:
									cardInfo.crdScale=4;
									break;
								case 4:
									cardInfo.crdScale=3;
									break;
								// Any other type, including -1, leaves crdScale at whatever value
								// the new EntityQryBleCrdInfo already holds.
								default:
									break;
							}
						data.add(cardInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
