/*
 * Pairs a request that holds one mobile number with a response that reads a JSON reply into four
 * status strings and a list of EntityDenominationMoney rows. The constructor creates both inner
 * objects, so the inherited request and response fields are set before any caller touches them.
 * Request.toMap hands the request to BeanMapUtils. Response.parseResponseParams reads only the
 * JSON it is given and never looks at the request.
 */
package com.mr.model;

import com.mr.model.entity.EntityDenominationMoney;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活缴费（公共事业）面值查询
 */
public class QryDenominationMoney extends BaseModel<QryDenominationMoney.Request, QryDenominationMoney.Response> {

    public QryDenominationMoney() {
        // Request and Response are inner classes, so they can only be built through an enclosing
        // instance like this one.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String mobileNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * 回复数据
         * {"rspCityBusTyp":"0","data":[{
         * "peamt":"面值金额",
         * "price":"价格",
         * "price2":"价格2",
         * "fee":"手续费",
         * "pvid":"价格索引"
         * }] * n,
         * "resultCode":"0","rspTotNum":"0","rspType":"0"}
         */
        public String rspCityBusTyp;
        //具体数据
        public ArrayList<EntityDenominationMoney> data = new ArrayList<EntityDenominationMoney>();

        public String resultCode;
        //总笔数
        public String rspTotNum;
        //返回标识
        public String rspType;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            rspCityBusTyp = responseJsonData.optString("rspCityBusTyp");
            resultCode = responseJsonData.optString("resultCode");
            rspTotNum = responseJsonData.optString("rspTotNum");
            rspType = responseJsonData.optString("rspType");
            JSONArray jsonArray = responseJsonData.optJSONArray("data");
            // optJSONArray yields null when data is missing or is not an array, and in that case
            // no rows are added.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                        EntityDenominationMoney denominationMoney = new EntityDenominationMoney();
                        // optString gives an empty string for any absent key, so an element with
                        // missing fields is still added as a row.
                        denominationMoney.setPeamt(jsonobj.optString("peamt"));
                        denominationMoney.setPrice(jsonobj.optString("price"));
                        denominationMoney.setPrice2(jsonobj.optString("price2"));
                        denominationMoney.setFee(jsonobj.optString("fee"));
                        denominationMoney.setPvid(jsonobj.optString("pvid"));
                        data.add(denominationMoney);

                    } catch (JSONException e) {
                        // A failing element is only logged, and the loop goes on with the next
                        // index.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

}
