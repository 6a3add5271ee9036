/*
 * Sends a single code value and reads valDat back from the reply; a missing valDat key leaves the
 * field as an empty string after parsing.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CrdScoreDelay extends BaseModel<CrdScoreDelay.Request, CrdScoreDelay.Response> {
    public class Request {
        public String code;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String valDat;

        public void parseResponseParams(JSONObject jo) {
            valDat = jo.optString("valDat");
        }
    }

    public CrdScoreDelay() {
        request = new Request();
        response = new Response();
    }
}
