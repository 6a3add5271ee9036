/*
 * Sends one token through toMap and parses the reply into thirteen scalar strings plus a list of
 * EntityOrderInfoToCash rows. The row type is an inner class declared here, so rows are created
 * inside Response, which shares the same enclosing model instance. The four flag fields carry the
 * same names that QryMercMtxa reads, but they are parsed separately here. An element that throws
 * JSONException is logged and does not become a row.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付token查询（收银台token查询）
 */
public class QryOrderInfoToCash extends BaseModel<QryOrderInfoToCash.Request, QryOrderInfoToCash.Response> {

    public QryOrderInfoToCash() {
        this.request = new Request();
        this.response = new Response();
    }

    /**
     * Holds one element of the reply's data array, and every field is a raw string.
     */
    public class EntityOrderInfoToCash {
        public String capCrdNo;
        public String capCorg;
        public String capCorgNm;
        public String rutCorg;
        public String crdAcTyp;
        public String agrNo;
        public String txnAmt;

    }

    public class Request {
        public String token;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String txnAmt;
        public String ordNo;
        public String mercId;
        public String cnyAcBal;
        public String mercNm;
        public String creDt;
        public String usrNo;
        public String usrId;
        public String mercOrdNo;
        public String dqpPayFlg;
        public String cqpPayFlg;
        public String okPayFlg;
        public String cashPayFlg;
        /**
         * Created together with the Response and filled only by parseResponseParams.
         */
        public ArrayList<EntityOrderInfoToCash> data = new ArrayList<EntityOrderInfoToCash>();

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {
            txnAmt = response.optString("txnAmt");
            ordNo = response.optString("ordNo");
            mercId = response.optString("mercId");
            cnyAcBal = response.optString("cnyAcBal");
            mercNm = response.optString("mercNm");
            creDt = response.optString("creDt");
            usrNo = response.optString("usrNo");
            usrId = response.optString("usrId");
            mercOrdNo = response.optString("mercOrdNo");
            dqpPayFlg = response.optString("dqpPayFlg");
            cqpPayFlg = response.optString("cqpPayFlg");
            okPayFlg = response.optString("okPayFlg");
            cashPayFlg = response.optString("cashPayFlg");
            // optJSONArray returns null for a missing or non-array data key, and then the list is
            // left untouched.
            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each element is cast to JSONObject before its fields are read, and keys
                        // missing from an element yield empty strings.
                        JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                        EntityOrderInfoToCash row = new EntityOrderInfoToCash();
                        row.capCrdNo = jsonobj.optString("capCrdNo");
                        row.capCorg = jsonobj.optString("capCorg");
                        row.capCorgNm = jsonobj.optString("capCorgNm");
                        row.rutCorg = jsonobj.optString("rutCorg");
                        row.crdAcTyp = jsonobj.optString("crdAcTyp");
                        row.agrNo = jsonobj.optString("agrNo");
                        data.add(row);

                    } catch (JSONException e) {
                        // A JSONException for one index is logged and the loop moves to the next,
                        // so that element is left out.
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
