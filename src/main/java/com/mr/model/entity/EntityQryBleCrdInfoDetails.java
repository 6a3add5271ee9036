/*
 * Parses one card transaction JSON string into public fields with optString. It then slices
 * transactedAt into separate month, date and time strings.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryBleCrdInfoDetails {

	// {
	// "cardNo":"xxx",
	// "actual":"1",
	// "merchantNm":"充值",
	// "actualAmount":"1455.00",
	// "transactedAt":"2021-02-04 08:55:07",
	// "status":"5",
	// "jrnNo":"U210204165507927",
	// "txnAmt":"1440"
	// }

	public String cardNo;
	public String actual;
	public String merchantNm;
	public String actualAmount;
	public String transactedAt;
	public String status;
	public String jrnNo;
	public String txnAmt;

	public String orderMonth;//账单
	public String orderDate;//账单
	public String orderTime;//账单

	public EntityQryBleCrdInfoDetails(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			cardNo = jsonObject.optString("cardNo");
			actual = jsonObject.optString("actual");
			merchantNm = jsonObject.optString("merchantNm");
			actualAmount = jsonObject.optString("actualAmount");
			transactedAt = jsonObject.optString("transactedAt");
			// The slices assume the "yyyy-MM-dd HH:mm:ss" layout from the sample above:
			// "2021-02-04 08:55:07" gives month "02", date "2021-02-04" and time "08:55". A
			// missing key yields an empty string, and substring on it throws
			// StringIndexOutOfBoundsException. The JSONException handler does not catch that.
			orderMonth = transactedAt.substring(5, 7);
			orderDate = transactedAt.substring(0, 10);
			orderTime = transactedAt.substring(11, 16);
			status = jsonObject.optString("status");
			jrnNo = jsonObject.optString("jrnNo");
			txnAmt = jsonObject.optString("txnAmt");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
