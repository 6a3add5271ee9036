/*
 * Parses one history record JSON string, shaped like the sample above, into public string fields
 * read with optString. transactedAt is then sliced into month, date and time strings. Malformed
 * JSON is printed and leaves all fields null.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
	"id": "2",
	"source": "1",
	"type": "1",
	"orderId": "164433000000020210202090007127",
	"merchantId": "VKKWfxFzX1b9w9RXxTDBzC"，
	"merchantName": "充值
	"transactionAmount": "15.00",
	"actualAmount": "15.00",
	"status": "5",
	"transactionWaterNo": "164433000000020210202090007",
	"equipNo": "PC00",
	"createdAt": "2021-02-02 09:01:24",
	"transactedAt": "2021-02-02 09:00:09"
	}
 */
public class EntityQryMigHistory {
	public String id;
	public String source;
	public String type;
	public String orderId;
	public String merchantId;
	public String merchantName;
	public String transactionAmount;
	public String actualAmount;
	public String status;
	public String transactionWaterNo;
	public String equipNo;
	public String createdAt;
	public String transactedAt;

	public String orderMonth;//账单
	public String orderDate;//账单
	public String orderTime;//账单


	public EntityQryMigHistory(String jsonStr)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			id = jsonObject.optString("id");
			source = jsonObject.optString("source");
			type = jsonObject.optString("type");
			orderId = jsonObject.optString("orderId");
			transactedAt = jsonObject.optString("transactedAt");
			merchantId = jsonObject.optString("merchantId");
			transactionAmount = jsonObject.optString("transactionAmount");
			actualAmount = jsonObject.optString("actualAmount");
			status = jsonObject.optString("status");
			transactionWaterNo = jsonObject.optString("transactionWaterNo");
			equipNo = jsonObject.optString("equipNo");
			createdAt = jsonObject.optString("createdAt");
			transactedAt = jsonObject.optString("transactedAt");
			merchantName = jsonObject.optString("merchantName");
			// Positional slices of a "yyyy-MM-dd HH:mm:ss" value: "2021-02-02 09:00:09" yields
			// "02", "2021-02-02" and "09:00". transactedAt must hold at least 16 characters. An
			// absent key gives an empty string, and the resulting StringIndexOutOfBoundsException
			// is not caught by the JSONException handler.
			orderMonth = transactedAt.substring(5, 7);
			orderDate = transactedAt.substring(0, 10);
			orderTime = transactedAt.substring(11, 16);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
