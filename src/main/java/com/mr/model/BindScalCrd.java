/*
 * Carries usrNo, panType, barCode and pswWd for one call, with an empty response; the constructor
 * creates both inner objects, so a new instance needs only its request fields set.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class BindScalCrd extends BaseModel<BindScalCrd.Request, BindScalCrd.Response> {
    public class Request {
        public String usrNo;
        public String panType;
        public String barCode;    //刷码传密文
        public String pswWd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

    }

    public BindScalCrd() {
        request = new Request();
        response = new Response();
    }
}
