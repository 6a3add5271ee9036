/*
 * Pairs a Request that carries only the user number, flattened by toMap, with a Response that
 * keeps the imgUrl returned in the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class UploadIdCrdPic extends BaseModel<UploadIdCrdPic.Request, UploadIdCrdPic.Response> {

    public UploadIdCrdPic() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;//唯一标识客户的ID

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {
        public String imgUrl;

        /**
         * A reply without imgUrl gives an empty string rather than null.
         */
        public void parseResponseParams(JSONObject json) {
            imgUrl = json.optString("imgUrl");
        }
    }

}
