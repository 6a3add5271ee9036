/*
 * Sends four request strings and parses the reply into rspGroupNum plus a list of EntityQryPayUnit
 * rows. The row type is an inner class declared here, so rows are built inside Response using the
 * shared enclosing instance. Each row takes five inst-prefixed strings from one array element,
 * with empty strings for missing keys.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共事业缴费单位列表查询
 */
public class QryPayUnitList extends BaseModel<QryPayUnitList.Request, QryPayUnitList.Response> {

    public QryPayUnitList() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String cityId;
        public String provId;
        public String pesTyp;
        public String payKind;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    /**
     * A plain holder for one element of the reply's data array.
     */
    public class EntityQryPayUnit {
        public String instCd;
        public String instCity;
        public String instNm;
        public String instProv;
        public String instRmk1;

    }

    public class Response {
        public String rspGroupNum;// 单位总数目
        public ArrayList<EntityQryPayUnit> data = new ArrayList<EntityQryPayUnit>();

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {
            rspGroupNum = response.optString("rspGroupNum");
            JSONArray jsonArray = response.optJSONArray("data");
            // No rows are added when data is absent, because optJSONArray then returns null.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                        EntityQryPayUnit row = new EntityQryPayUnit();
                        row.instCd = jsonobj.optString("instCd");
                        row.instCity = jsonobj.optString("instCity");
                        row.instNm = jsonobj.optString("instNm");
                        row.instProv = jsonobj.optString("instProv");
                        row.instRmk1 = jsonobj.optString("instRmk1");
                        data.add(row);
                    } catch (JSONException e) {
                        // A JSONException from one element is logged and that element is skipped,
                        // while the loop continues.
                        e.printStackTrace();
                    }
                }
            }

        }

    }

}
