/*
 * A serializable list item for the authorizer maintenance query, parsed from one element's JSON
 * text into five string fields plus two boolean flags.
 */
package com.mr.model.bcapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SecGuidManageRespInfo implements Serializable {

    private static final long serialVersionUID = -3183627995371100463L;

    public String guidId;
    public String menuId;
    public String menuNm;
    public String priority;
    public String effFlg;

    /**
     * isSelected and unuseful are never read from JSON; they start false and this class never
     * changes them.
     */
    public boolean isSelected;
    public boolean unuseful;

    public SecGuidManageRespInfo(String json) {
        JSONObject jsonObject;
        try {
            // Malformed JSON is caught and printed, so the object is still built, with all five
            // string fields null.
            jsonObject = new JSONObject(json);
            guidId = jsonObject.optString("guidId");
            menuNm = jsonObject.optString("menuNm");
            menuId = jsonObject.optString("menuId");
            priority = jsonObject.optString("priority");
            effFlg = jsonObject.optString("effFlg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "SecGuidManageRespInfo [guidId=" + guidId + ", menuId="
                + menuId + ", menuNm=" + menuNm + ", priority=" + priority
                + ", effFlg=" + effFlg + "]";
    }

}
