/*
 * Sends five paging and date strings through toMap and turns the reply into a pageNumber string
 * plus a list of EntityQryMigHistory objects. Each list entry is built by passing the string form
 * of one JSON array element to the EntityQryMigHistory constructor.
 */
package com.mr.model;

import com.mr.model.entity.EntityQryMigHistory;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯代付历史记录查询
 */
public class QryMigHistory extends BaseModel<QryMigHistory.Request, QryMigHistory.Response> {

    public QryMigHistory() {
        // The inner classes need this outer instance, so both are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String userNo;
        public String begDat;
        public String endDat;
        public String pagNum;
        public String currentPage;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public ArrayList<EntityQryMigHistory> data;
        public String pageNumber;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            pageNumber = responseJsonData.optString("pageNumber");
            JSONArray jsonArray = responseJsonData.optJSONArray("data");
            // A new list replaces any earlier one on every call, so data is non-null after parsing
            // even when the reply has no data array.
            data = new ArrayList<EntityQryMigHistory>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        EntityQryMigHistory ml = new EntityQryMigHistory(jsonArray.getString(i));
                        data.add(ml);
                    } catch (JSONException e) {
                        // An element whose read or construction throws JSONException is logged and
                        // skipped, so the list can be shorter than the array.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
