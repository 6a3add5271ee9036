/*
 * Sends one payKind string and parses the reply into a count string plus a list of EntityArea
 * rows, each built from one data element's cityName, instCity and instProv.
 */
package com.mr.model;

import com.mr.model.entity.EntityArea;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共事业缴费地区列表查询
 */
public class QryPayAreaList extends BaseModel<QryPayAreaList.Request, QryPayAreaList.Response> {

    public QryPayAreaList() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String payKind;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        // 总的条数
        public String rspListNum;
        // 具体数据列表
        public ArrayList<EntityArea> data = new ArrayList<EntityArea>();

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {
            rspListNum = response.optString("rspListNum");
            JSONArray jsonArray = response.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                        EntityArea area = new EntityArea();
                        // Unlike the optString calls used elsewhere, getString throws
                        // JSONException when a key is missing, so an element that lacks any of
                        // these three keys is dropped instead of being added with blanks.
                        area.cityName = jsonobj.getString("cityName");
                        area.instCity = jsonobj.getString("instCity");
                        area.instProv = jsonobj.getString("instProv");
                        data.add(area);
                    } catch (JSONException e) {
                        // The exception is only logged; rows added earlier stay in data, and
                        // parsing continues with the next element.
                        e.printStackTrace();
                    }

                }
            }

        }

    }

}
