/*
 * Sends userNo and reads newVersion, updAddress and updFlg, building updAddress from a configured
 * base plus the reply's value.
 */
package com.mr.model;

import com.mr.app.config.Config;
import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CheckVersion extends BaseModel<CheckVersion.Request, CheckVersion.Response> {
    public class Request {
        public String userNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String newVersion;
        public String updAddress;
        public String updFlg;
        public void parseResponseParams(JSONObject jo) {
            newVersion = jo.optString("newVersion");
            // The reply value is appended to Config.getConfigVersionUpdateWebUrl(); for example,
            // base B and updAddress "app.apk" give "Bapp.apk", and a missing key leaves just B.
            updAddress = Config.getConfigVersionUpdateWebUrl()+jo.optString("updAddress");
            updFlg = jo.optString("updFlg");
        }
    }

    public CheckVersion() {
        request = new Request();
        response = new Response();
    }
}
