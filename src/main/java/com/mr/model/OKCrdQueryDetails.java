/*
 * Sends chkNo, chkPswd, startDat and endDat and parses the reply's data array into
 * EntityOKCrdQueryDetails rows. Each row gets a tradeMoney value chosen by its txTyp label and
 * also keeps the raw rechAmt and consAmt. Rows are appended to the list created with the Response,
 * so parsing twice on one instance duplicates them.
 */
package com.mr.model;

import com.mr.model.entity.EntityOKCrdQueryDetails;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OKCrdQueryDetails extends BaseModel<OKCrdQueryDetails.Request, OKCrdQueryDetails.Response> {
    public class Request {
        public String chkNo;
        public String chkPswd;
        public String startDat;
        public String endDat;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        public ArrayList<EntityOKCrdQueryDetails> data = new ArrayList<>();

        public void parseResponseParams(JSONObject jo) throws JSONException {
            // A missing or non-array data value gives null here, and no rows are added.
            JSONArray jArry = jo.optJSONArray("data");
            if (jArry != null) {
                for (int i = 0; i < jArry.length(); i++) {
                    // A non-object element makes this cast throw ClassCastException; get itself
                    // can throw the declared JSONException.
                    JSONObject job = (JSONObject) jArry.get(i);
                    EntityOKCrdQueryDetails entityCrdScoreInquiryDetails = new EntityOKCrdQueryDetails();
                    // txTyp must be read before the switch, which branches on it; optString gives
                    // an empty string rather than null for a missing key, so the switch does not
                    // throw.
                    entityCrdScoreInquiryDetails.txTyp = job.optString("txTyp");
                    // The first two labels take tradeMoney from rechAmt and the third takes it
                    // from consAmt; any other label leaves tradeMoney untouched. For example,
                    // txTyp "消费" with consAmt "12.50" gives tradeMoney "12.50".
                    switch (entityCrdScoreInquiryDetails.txTyp){
                        case "充值":
                            entityCrdScoreInquiryDetails.tradeMoney = job.optString("rechAmt");
                            break;
                        case "转账":
                            entityCrdScoreInquiryDetails.tradeMoney = job.optString("rechAmt");
                            break;
                        case "消费":
                            entityCrdScoreInquiryDetails.tradeMoney = job.optString("consAmt");
                            break;
                    }
                    entityCrdScoreInquiryDetails.txTme = job.optString("txTme");
                    // rechAmt and consAmt are also stored raw, so each row keeps both amounts
                    // whichever one tradeMoney picked.
                    entityCrdScoreInquiryDetails.rechAmt = job.optString("rechAmt");
                    entityCrdScoreInquiryDetails.consAmt = job.optString("consAmt");
                    entityCrdScoreInquiryDetails.txDesc = job.optString("txDesc");
                    entityCrdScoreInquiryDetails.txJrn = job.optString("txJrn");
                    data.add(entityCrdScoreInquiryDetails);
                }
            }
        }
    }

    public OKCrdQueryDetails() {
        request = new Request();
        response = new Response();
    }
}
