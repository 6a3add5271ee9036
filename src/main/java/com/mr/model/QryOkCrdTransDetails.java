/*
 * Sends one journal number and parses the reply into six scalar strings plus a list of CardTre
 * rows, each holding cardNo and sglAmt strings. CardTre is an inner class of the model, so rows
 * are built inside Response, where the enclosing instance is at hand. Elements that throw
 * JSONException are logged and left out.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OK交易详情查询(交易详情查询)
 */
public class QryOkCrdTransDetails extends BaseModel<QryOkCrdTransDetails.Request, QryOkCrdTransDetails.Response> {

    public QryOkCrdTransDetails() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String jrnNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    /**
     * A plain holder for one data element, with no parsing of its own.
     */
    public class CardTre {
        public String cardNo;
        public String sglAmt;

    }

    public class Response {
        public String goodsNm;
        public String totalAmt;
        public String txTme;
        public String txnSts;
        /**
         * This list is created once with the Response and is only appended to by
         * parseResponseParams.
         */
        public ArrayList<CardTre> data = new ArrayList<CardTre>();
        public String jrnNo;
        public String mercNm;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            goodsNm = responseJsonData.optString("goodsNm");
            totalAmt = responseJsonData.optString("totalAmt");
            txTme = responseJsonData.optString("txTme");
            txnSts = responseJsonData.optString("txnSts");
            jrnNo = responseJsonData.optString("jrnNo");
            mercNm = responseJsonData.optString("mercNm");
            JSONArray jsonArray = responseJsonData.optJSONArray("data");
            // When data is absent or is not an array, optJSONArray returns null and no rows are
            // added.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // The cast assumes every array element is a JSON object; absent cardNo or
                        // sglAmt keys become empty strings.
                        JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                        CardTre row = new CardTre();
                        row.cardNo = jsonobj.optString("cardNo");
                        row.sglAmt = jsonobj.optString("sglAmt");
                        data.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }

    }

}
