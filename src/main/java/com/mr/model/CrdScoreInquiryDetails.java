/*
 * Sends proCardId and turns the reply's data array into a list of EntityCrdScoreInquiryDetails,
 * one per array element, copying six string fields into each. Parsing appends to the list created
 * along with the Response, so calling it twice on the same instance doubles the entries.
 */
package com.mr.model;

import com.mr.model.entity.EntityCrdScoreInquiryDetails;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrdScoreInquiryDetails extends BaseModel<CrdScoreInquiryDetails.Request, CrdScoreInquiryDetails.Response> {
    public class Request {
        public String proCardId;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public ArrayList<EntityCrdScoreInquiryDetails> data = new ArrayList<>();

        public void parseResponseParams(JSONObject jo) throws JSONException {
            // optJSONArray returns null when data is missing or is not an array; the list then
            // stays as it was.
            JSONArray jArry = jo.optJSONArray("data");
            if (jArry != null) {
                for (int i = 0; i < jArry.length(); i++) {
                    EntityCrdScoreInquiryDetails entityCrdScoreInquiryDetails = new EntityCrdScoreInquiryDetails();
                    // Each element must be a JSON object; any other value makes this cast throw
                    // ClassCastException, which ends the loop.
                    JSONObject job = (JSONObject) jArry.get(i);
                    entityCrdScoreInquiryDetails.txTme = job.optString("txTme");
                    entityCrdScoreInquiryDetails.txAmt = job.optString("txAmt");
                    entityCrdScoreInquiryDetails.txDesc = job.optString("txDesc");
                    entityCrdScoreInquiryDetails.txJrn = job.optString("txJrn");
                    entityCrdScoreInquiryDetails.txTyp = job.optString("txTyp");
                    entityCrdScoreInquiryDetails.cardNo = job.optString("cardNo");
                    // Rows keep reply order: when the list starts empty, element i becomes list
                    // entry i.
                    data.add(entityCrdScoreInquiryDetails);
                }
            }
        }
    }

    public CrdScoreInquiryDetails() {
        request = new Request();
        response = new Response();
    }
}
