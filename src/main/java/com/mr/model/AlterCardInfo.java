/*
 * Holds mblNo, cardNo, idNo, name, address and gender for one request and an empty response; the
 * constructor fills both inherited slots, so neither is null on a new instance.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class AlterCardInfo extends BaseModel<AlterCardInfo.Request, AlterCardInfo.Response> {

    public class Request {

        public String mblNo;
        public String cardNo;
        public String idNo;
        public String name;
        public String address;
        public String gender;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

    public AlterCardInfo() {
        request = new Request();
        response = new Response();
    }
}
