/*
 * Parses one message string as JSON into useType, userNo and data when the object is constructed.
 */
package com.mr.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessage {
    public String useType;//消息类型
    public String userNo;//用户编号
    public String data;//消息内容

    public JPushMessage(String message) {
        initMessage(message);
    }

    private void initMessage(String message) {
        // Malformed JSON is caught here: the stack trace is printed and all three fields stay
        // null.
        try {
            JSONObject jsonObject = new JSONObject(message);
            useType = jsonObject.optString("useType");
            userNo = jsonObject.optString("userNo");
            data = jsonObject.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
