/*
 * Collects a user's editable profile details into a Request: occupation, nationality, ID validity
 * start and end, province and city. toMap flattens the Request into a string map, and Response has
 * no fields.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UpdateUserBaseInfo extends BaseModel<UpdateUserBaseInfo.Request, UpdateUserBaseInfo.Response> {

    public UpdateUserBaseInfo() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;//唯一标识客户的ID

        public String userProf;//职业
        public String nation;//国籍

        public String idcardBeg;//开始时间
        public String idcardEnd;//结束时间

        public String userProv;//省份
        public String userCity;//城市
        public String userCityNm;//城市名

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {

    }

}
