/*
 * Static helpers that each build one gateway model and fill its Request, some fields from
 * UserUtils and some from arguments. Each then sends it through the activity's sendRequest under
 * the call's name, with the request flattened by toMap, and shows the activity's dialog. The model
 * is returned so the caller keeps its Response object to parse into later. EffFlg names the goods
 * status filter, and requestQryGoodsAdmin turns it into wire codes.
 */
package com.mr.model.bcapi;

import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.UserUtils;

/**
 * 网关接口service
 */
public class BCAPIRequest {

	/**
	 * Filter choices for requestQryGoodsAdmin, sent there as "", "1" or "2".
	 */
	public static enum EffFlg {
		ALL, NORMAL, ERROR
	}

	public static ChangeContactAddr requestChangeContactAddr(CommonBaseActivity context, IRequestListener listener, String addrId, String provcNm,
			String cityNm, String detailAddr, String name, String phoneNo, boolean isDefault) {
		ChangeContactAddr requestBody = new ChangeContactAddr();
		requestBody.request.addrId = addrId;
		requestBody.request.usrNo = UserUtils.getUserNo();
		requestBody.request.provcNm = provcNm;
		requestBody.request.cityNm = cityNm;
		requestBody.request.detailAddr = detailAddr;
		// postCode, email and remark are sent as empty strings instead of being left null.
		requestBody.request.postCode = "";
		requestBody.request.email = "";
		requestBody.request.remark = "";
		requestBody.request.name = name;
		requestBody.request.phoneNo = phoneNo;
		// The default flag is inverted on the wire: isDefault true sends "0", and false sends "1".
		requestBody.request.deultAddr = isDefault ? "0" : "1";

		// The request is sent before the dialog is shown, and every helper here keeps that same
		// order.
		context.sendRequest(ChangeContactAddr.CHANGECONTACTADDR, requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static QryContactAddr requestQryContactAddr(CommonBaseActivity context, IRequestListener listener) {
		QryContactAddr requestBody = new QryContactAddr();
		requestBody.request.usrNo = UserUtils.getUserNo();
		context.sendRequest("QryContactAddr", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static ResendActCode requestResendActCode(CommonBaseActivity context, IRequestListener listener, String orderNo) {
		ResendActCode requestBody = new ResendActCode();
		requestBody.request.orderNo = orderNo;

		context.sendRequest("ResendActCode", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static SendMessageToMbl requestSendMessageToMbl(CommonBaseActivity context, IRequestListener listener) {
		SendMessageToMbl requestBody = new SendMessageToMbl();
		requestBody.request.mNo = UserUtils.getMobileNo();

		context.sendRequest("SendMessageToMbl", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static QryGoodsAdmin requestQryGoodsAdmin(CommonBaseActivity context, IRequestListener listener, String dhId, String menuId, EffFlg effFlg) {
		String flagCode = "";
		QryGoodsAdmin requestBody = new QryGoodsAdmin();
		// ALL, and the default branch, send an empty effFlg; NORMAL sends "1" and ERROR sends "2".
		switch (effFlg) {
		case ALL:
			flagCode = "";
			break;
		case NORMAL:
			flagCode = "1";

			break;
		case ERROR:
			flagCode = "2";

			break;
		default:
			flagCode = "";
			break;
		}
		requestBody.request.effFlg = flagCode;
		requestBody.request.dhId = dhId;
		requestBody.request.menuId = menuId;

		context.sendRequest("QryGoodsAdmin", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static QryInvoice requestQryInvoice(CommonBaseActivity context, IRequestListener listener) {
		QryInvoice requestBody = new QryInvoice();
		// No request fields are set, so only what toMap yields from a fresh QryInvoice request is
		// sent.
		context.sendRequest("QryInvoice", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static QryInvoiceHistory requestQryInvoiceHistory(CommonBaseActivity context, IRequestListener listener, String chkNo) {
		QryInvoiceHistory requestBody = new QryInvoiceHistory();
		requestBody.request.chkNo = chkNo;
		context.sendRequest("QryInvoiceHistory", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

	public static QryCrdSts requestQryCrdSts(CommonBaseActivity context, IRequestListener listener, String chkNo) {
		QryCrdSts requestBody = new QryCrdSts();
		requestBody.request.chkNo = chkNo;
		context.sendRequest("QryCrdSts", requestBody.request.toMap(), listener);
		context.dialog.show();
		return requestBody;
	}

}
