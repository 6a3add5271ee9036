/*
 * Blocks or unblocks one card, identified by cardNo, with usrNo optional. The reply parser ignores
 * its input, so only the request side carries data.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class SetCrdBlock extends BaseModel<SetCrdBlock.Request, SetCrdBlock.Response> {
    public SetCrdBlock() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String usrNo; // 	 会员编号	C..16	 可空
        public String cardNo;    //  卡号	C..16	 必填
        /**
         * This class checks no values, so anything other than the two listed letters is passed on
         * unchanged.
         */
        public String isBlock;    //  Y:禁用;N:启用	C..1	 必填

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jsonObj) {

        }
    }

}
