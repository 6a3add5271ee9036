/*
 * Sends one chkNo value and copies four strings, chkNo among them, from the JSON reply into the
 * response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * OK绑定信息查询
 */
public class QryOkCardBindInfo extends BaseModel<QryOkCardBindInfo.Request, QryOkCardBindInfo.Response> {

    public QryOkCardBindInfo() {
        this.request = new Request();
        // The inner classes need this outer instance, so both are created here.
        this.response = new Response();
    }

    public class Request {
        public String chkNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String chkNo;
        public String mblNo;
        public String bindFlg;
        public String bindDat;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // chkNo is read back from the reply, not copied from the request, so it holds what the
            // server sent; missing keys give empty strings.
            chkNo = responseJsonData.optString("chkNo");
            mblNo = responseJsonData.optString("mblNo");
            bindFlg = responseJsonData.optString("bindFlg");
            bindDat = responseJsonData.optString("bindDat");
        }

    }

}
