/*
 * Models adding cards to a cart: the request carries chkNo and five card-type slots, and the
 * response keeps the orderId and chkNo the reply returns. The constructor builds both inner
 * objects, which need this enclosing instance to exist.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

/**
 * 添加到购物车
 * 
 */
public class AddCrdToShopCart extends BaseModel<AddCrdToShopCart.Request, AddCrdToShopCart.Response> {

	public AddCrdToShopCart() {
		super();

		request = new Request();
		response = new Response();
	}

	public class Response extends BaseResponse {

		public String chkNo;
		public String orderId;

		/**
		 * A missing key leaves its field as an empty string rather than null, because optString
		 * falls back to an empty string.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) {
			orderId = jo.optString("orderId");
			chkNo = jo.optString("chkNo");
		}
		
	}

	public class Request extends BaseRequest {

		public String chkNo;
		public String cardType1;
		public String cardType2;
		public String cardType3;
		public String cardType4;
		public String cardType5;
		
		@Override
		public String toString() {
			return "Request [chkNo=" + chkNo + ", cardType1=" + cardType1
					+ ", cardType2=" + cardType2 + ", cardType3=" + cardType3
					+ ", cardType4=" + cardType4 + ", cardType5=" + cardType5
					+ "]";
		}
	}
}
