package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ResetQes extends BaseModel<ResetQes.Request, ResetQes.Response> {
    public ResetQes() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//M	C..16	会员编号
        /**
         * Unlike the 6-digit passwords elsewhere, this field allows up to 60 characters.
         */
        public String payPwd;//M	C..60	支付密码
        public String pwdQes1;//M	C..60	问题1
        public String pwdAns1;//M	C..60	答案1
        public String pwdQes2;//M	C..60	问题2
        public String pwdAns2;//M	C..60	答案2
        public String pwdQes3;//M	C..60	问题3
        public String pwdAns3;//M	C..60	答案3

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
