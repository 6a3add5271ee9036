/*
 * Carries the request for replacing a bound email, with the old and new address plus the pay
 * password, which toMap turns into a string map; the Response type has no members.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UpdateBindEmailTrans extends BaseModel<UpdateBindEmailTrans.Request, UpdateBindEmailTrans.Response> {

    public UpdateBindEmailTrans() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;
        public String oldEmail;
        public String newEmail;
        public String payPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {

    }

}
