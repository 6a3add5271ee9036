/*
 * Sends old, new and confirmation passwords keyed by usrNo and chkNo as a string map built by
 * toMap; the Response type has no fields, so nothing from the reply is stored.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UpdateOkCrdPswd extends BaseModel<UpdateOkCrdPswd.Request, UpdateOkCrdPswd.Response> {

    public UpdateOkCrdPswd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String usrNo;
        public String chkNo;
        public String chkOldPswd;
        public String chkNewPswd;
        public String chkConPswd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

    }
}
