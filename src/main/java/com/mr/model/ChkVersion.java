/*
 * Sends appTyp and version and reads updateFlg, downloadUrl and updateInfo from the reply exactly
 * as given, with no prefix added.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ChkVersion extends BaseModel<ChkVersion.Request, ChkVersion.Response> {
    public class Request {
        public String appTyp;
        public String version;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String updateFlg;
        public String downloadUrl;
        public String updateInfo;
        public void parseResponseParams(JSONObject jo) {
            // Each optString call yields an empty string for a missing key, so all three fields
            // are non-null after parsing.
            updateFlg = jo.optString("updateFlg");
            downloadUrl = jo.optString("downloadUrl");
            updateInfo = jo.optString("updateInfo");
        }
    }

    public ChkVersion() {
        request = new Request();
        response = new Response();
    }
}
