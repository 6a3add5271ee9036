/*
 * Pairs a request holding usrNo with a response keeping one currentValue string. The constructor
 * sets the inherited request and response to new inner instances, which need this enclosing
 * object.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QueryCardInfo extends BaseModel<QueryCardInfo.Request, QueryCardInfo.Response> {
    public QueryCardInfo() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String usrNo;// C..16 会员编号

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String currentValue;// 返回消息

        /**
         * optString gives an empty string, not null, when "currentValue" is absent from the reply.
         */
        public void parseResponseParams(JSONObject jsonObj) {
            this.currentValue = jsonObj.optString("currentValue");
        }

    }
}
