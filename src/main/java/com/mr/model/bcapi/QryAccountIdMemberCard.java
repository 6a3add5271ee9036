/*
 * Describes the QryAccountIdMemberCard call as a request/response pair on BaseModel: the caller
 * fills Request.usrNo, and Response.parseResponseParams copies usrNo, chkNo and cDate from the
 * reply object. The constructor creates both halves on every new instance.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 获取是否有第三方会员卡的详情
 */
public class QryAccountIdMemberCard extends
        BaseModel<QryAccountIdMemberCard.Request, QryAccountIdMemberCard.Response> {

    public QryAccountIdMemberCard() {
        this.request = new Request();
        this.response = new Response();
    }

    public static final String QRYACCOUNTIDMEMBERCARD = "QryAccountIdMemberCard";

    public class Request extends BaseRequest {

        public String usrNo;

    }

    public class Response extends BaseResponse {

        public String usrNo;
        public String chkNo;
        public String cDate;

        @Override
        public void parseResponseParams(JSONObject jo) {
            usrNo = jo.optString("usrNo");
            chkNo = jo.optString("chkNo");
            cDate = jo.optString("cDate");
        }
    }

}
