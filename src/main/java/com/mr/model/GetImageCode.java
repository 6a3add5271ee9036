/*
 * Request declares no fields of its own; the reply's imData value is kept as one string, empty
 * when the key is absent.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class GetImageCode extends BaseModel<GetImageCode.Request, GetImageCode.Response> {
    public class Request {

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String imData;

        public void parseResponseParams(JSONObject jo) {
            imData = jo.optString("imData");
        }
    }

    public GetImageCode() {
        request = new Request();
        response = new Response();
    }
}
