/*
 * Models the authorizer maintenance query: the request sends the effFlg and dhId fields, and the
 * response turns each element of the reply's "data" array into a SecGuidManageRespInfo.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权人维护
 */
public class SecGuidManage extends BaseModel<SecGuidManage.Request, SecGuidManage.Response> {

    public static final String SECGUIDMANAGE = "SecGuidManage";

    public SecGuidManage() {
        request = new Request();
        response = new Response();
    }

    public class Request extends BaseRequest {

        /**
         * 反馈类型 	是 Y-查询授权人反馈，X-查询被授权反馈
         */
        public String effFlg;

        /**
         * 渠道标识<br>
         * 限长(40)
         */
        public String dhId;

    }

    public class Response extends BaseResponse {

        /**
         * 返回数据体
         */
        public ArrayList<SecGuidManageRespInfo> data = new ArrayList<>();

        @Override
        public void parseResponseParams(JSONObject jsonObject) throws JSONException {
            // If "data" is missing or is not an array, the previous list is kept; otherwise the
            // list is fully replaced, even by an empty list when the array has no elements.
            JSONArray array = jsonObject.optJSONArray("data");
            ArrayList<SecGuidManageRespInfo> datas = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element is passed on as its JSON text, which the item constructor
                    // parses again.
                    Object item = array.get(i);
                    datas.add(new SecGuidManageRespInfo(item.toString()));
                }
                data = datas;
            }
        }

    }

}
