/*
 * Packs the user number, the new mobile number and the field r into a Request whose toMap gives a
 * string map; Response keeps nothing from the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UpdateMblSendMsg extends BaseModel<UpdateMblSendMsg.Request, UpdateMblSendMsg.Response> {

    public UpdateMblSendMsg() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;
        public String newMblNo;
        // field names are used as request parameter keys
        public String r;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {

    }

}
