/*
 * Sends six paging, date and status strings and parses the reply into four count strings plus a
 * list of EntityQryPayInfo objects, each made from the string form of one data element.
 */
package com.mr.model;

import com.mr.model.entity.EntityQryPayInfo;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息列表查询
 */
public class QryPayList extends BaseModel<QryPayList.Request, QryPayList.Response> {

    public QryPayList() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String pageNo;
        public String pageNum;
        public String qryBegDt;
        public String qryEndDt;
        public String usrNo;
        public String txnSts;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String pageNo;
        public String recNum;
        public String pagCnt;
        public String totRecNum;
        public ArrayList<EntityQryPayInfo> data;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {
            pageNo = response.optString("pageNo");
            recNum = response.optString("recNum");
            pagCnt = response.optString("pagCnt");
            totRecNum = response.optString("totRecNum");
            JSONArray jsonArray = response.optJSONArray("data");
            // The list is replaced on every call, so data is never null after parsing, even when
            // the reply has no data array.
            data = new ArrayList<EntityQryPayInfo>();
            EntityQryPayInfo qi;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // qi is reset on each pass so that a failed construction does not reuse the
                    // previous element's object.
                    qi = null;
                    try {
                        qi = new EntityQryPayInfo(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The add runs outside the try, so data keeps one slot per array index; a slot
                    // is null when reading or building that element threw.
                    data.add(qi);
                }
            }
        }

    }

}
