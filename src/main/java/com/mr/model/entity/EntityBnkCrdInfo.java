/*
 * Bank entry with bnkNo and bnkName, left null by the empty constructor or read from JSON text,
 * where missing keys become empty strings and invalid JSON leaves both null.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityBnkCrdInfo {
    public String bnkNo;   //银行代码
    public String bnkName; //银行名称

    public EntityBnkCrdInfo() {
    }

    public EntityBnkCrdInfo(String strJson) {
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            bnkNo = jsonObject.optString("bnkNo");
            bnkName = jsonObject.optString("bnkName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
