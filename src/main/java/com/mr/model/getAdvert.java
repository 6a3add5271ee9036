/*
 * Builds the request and parses the reply of the advert call. The constructor fills the inherited
 * request and response fields. The request turns itself into a parameter map through BeanMapUtils,
 * and parseResponseParams rebuilds the advert list from the reply JSON.
 */
package com.mr.model;

import com.mr.model.entity.EntityGetAdvert;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Life-server method "getAdvert": the home page adverts. The request has no business field; the
 * reply has code ("200" = ok) and data, a list of {picurl, pageurl}.
 */
public class getAdvert extends BaseModel<getAdvert.Request, getAdvert.Response> {

    /**
     * Request and Response are inner, non-static classes, so they can only be created from an
     * instance of this class, as is done here.
     */
    public getAdvert() {
        request = new Request();
        response = new Response();
    }

    public class Request {

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String code;//"200"为成功
        /**
         * Starts as an empty list, and every parse assigns a new non-null list, so it is never
         * null after a parse.
         */
        public ArrayList<EntityGetAdvert> data = new ArrayList<EntityGetAdvert>();

        /**
         * A missing code becomes an empty string. data is replaced on every parse and stays empty
         * when the reply has no array; items that are not objects are skipped.
         */
        public void parseResponseParams(JSONObject json) {
            code = json.optString("code");
            // The adverts are built in a local list and assigned at the end, so a previous result
            // is dropped rather than added to.
            ArrayList<EntityGetAdvert> adverts = new ArrayList<EntityGetAdvert>();
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    EntityGetAdvert advert = new EntityGetAdvert();
                    // optString gives an empty string for a missing key, so each advert gets
                    // non-null URLs.
                    advert.picurl = item.optString("picurl");
                    advert.pageurl = item.optString("pageurl");
                    adverts.add(advert);
                }
            }
            data = adverts;
        }
    }
}
