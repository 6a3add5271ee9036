/*
 * Holds a request of four string fields and a response that copies nine scalar fields and the raw
 * data array out of a JSON reply. Here data keeps the JSONArray itself rather than a built list,
 * so callers read its entries directly.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史缴费户号查询
 */
public class QryHistoryCode extends BaseModel<QryHistoryCode.Request, QryHistoryCode.Response> {

    public QryHistoryCode() {
        // Inner Request and Response need this enclosing instance to exist, which is why both are
        // built here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String qryTyp;
        public String corgNo;
        public String usrNo;
        public String payKind;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String corgNo;
        public String ordDt;
        public String instCd;
        public String instNm;
        public String instProv;
        public String provNam;
        public String instCity;
        public String cityNam;
        public String recNum;
        public JSONArray data;


        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) throws JSONException {
            // optString turns each absent scalar key into an empty string, so none of these fields
            // is null after parsing.
            corgNo = responseJsonData.optString("corgNo");
            ordDt = responseJsonData.optString("ordDt");
            instCd = responseJsonData.optString("instCd");
            instNm = responseJsonData.optString("instNm");
            instProv = responseJsonData.optString("instProv");
            provNam = responseJsonData.optString("provNam");
            instCity = responseJsonData.optString("instCity");
            cityNam = responseJsonData.optString("cityNam");
            recNum = responseJsonData.optString("recNum");
            // optJSONArray returns null when data is missing or is not an array, so data can be
            // null after this call.
            data = responseJsonData.optJSONArray("data");
        }

    }

}
