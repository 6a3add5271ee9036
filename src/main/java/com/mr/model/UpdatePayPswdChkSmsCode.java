/*
 * Sends a user id and an SMS code as a string map built by toMap; Response has no fields, so
 * nothing from the reply is stored here.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UpdatePayPswdChkSmsCode extends BaseModel<UpdatePayPswdChkSmsCode.Request, UpdatePayPswdChkSmsCode.Response> {

    public UpdatePayPswdChkSmsCode() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userId;
        public String smsCode;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {

    }

}
