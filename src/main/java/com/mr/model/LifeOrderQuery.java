/*
 * Sends the nine query fields, cityId through billKey, and parses the reply into four header
 * strings plus a list of EntityWaterOrder rows taken from its data array. EntityWaterOrder is an
 * inner class of the outer model, so parseResponseParams creates rows through that enclosing
 * instance. Parsing appends to the list created with the Response, so a second call on the same
 * instance adds rows after the first set.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrderQuery extends BaseModel<LifeOrderQuery.Request, LifeOrderQuery.Response> {
    public class Request {
        //        cityId：城市ID provId：省份ID instCd：地区代码 instNm：地区名称 pesTyp：缴费类型 qryMon：查询月份 payKind：缴费类型 qryPwd：查询密码 billKey：账单识别码
        public String cityId;
        public String provId;
        public String instCd;
        public String instNm;
        public String pesTyp;
        public String qryMon;
        public String payKind;
        public String qryPwd;
        public String billKey;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String instCd;
        public String instNm;
        public String pesTyp;
        public String recNum;
        //水电气缴费订单
        public ArrayList<EntityWaterOrder> data = new ArrayList<>();

        public void parseResponseParams(JSONObject jo) {
            // Header fields are read first, so they stay set even if the row loop below stops on
            // an exception.
            instCd = jo.optString("instCd");
            instNm = jo.optString("instNm");
            pesTyp = jo.optString("pesTyp");
            recNum = jo.optString("recNum");
            // A missing data key or a non-array value makes optJSONArray return null, and the list
            // is left unchanged.
            JSONArray jArry = jo.optJSONArray("data");
            if (jArry != null) {
                for (int i = 0; i < jArry.length(); i++) {
                    JSONObject job;
                    // The try is inside the loop, so a JSONException on one element skips only
                    // that element and the loop goes on.
                    try {
                        // A non-object element fails this cast with ClassCastException, which the
                        // catch below does not handle, so it leaves the method.
                        job = (JSONObject) jArry.get(i);
                        // A water/power/gas bill row.
                        EntityWaterOrder order = new EntityWaterOrder();

                        // Every row field comes through optString, so absent keys give empty
                        // strings; payAmt and afbPayAmt are kept as separate strings and are not
                        // combined here.
                        order.billKey = job.optString("billKey");
                        order.contractNo = job.optString("contractNo");
                        order.instNm = job.optString("instNm");
                        order.penalty = job.optString("penalty");
                        order.billDate = job.optString("billDate");
                        order.balance = job.optString("balance");
                        order.payAmt = job.optString("payAmt");
                        order.customerNm = job.optString("customerNm");
                        order.jrnNo = job.optString("jrnNo");
                        order.afbPayAmt = job.optString("afbPayAmt");
                        data.add(order);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public LifeOrderQuery() {
        request = new Request();
        response = new Response();
    }

    /**
     * Plain holder for one bill row; all ten fields are strings, filled by parseResponseParams
     * above.
     */
    public class EntityWaterOrder {
        public String billKey;
        public String contractNo;
        public String instNm;
        public String penalty;
        public String billDate;
        public String balance;
        public String payAmt;
        public String customerNm;
        public String jrnNo;
        public String afbPayAmt;

        public EntityWaterOrder() {

        }

    }
}
