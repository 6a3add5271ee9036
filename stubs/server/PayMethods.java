/*
 * Part of the backend stand-in: the methods of the receipt and payment codes, scan to pay, web orders and logins, the pay step and the bills.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The scanned codes (a user's receipt code, merchant codes, web orders and web logins), the pay
 * codes a merchant's till charges, the pay step of every State.Order (cash balance, bound bank
 * card with its SMS code, card package, one member or point card) and the bill lists and details
 * computed from the orders and the ledger. The public static methods are what a test does on the
 * backend's side: set up merchants, web orders and logins, and charge a pay code at a till.
 */
public class PayMethods {

	/** Where scanned codes point: the app follows only URLs to this method. */
	static final String QR_URL = "https://portal.samplepay.example/mca/mrpay/QryQrInfo.do";
	/** A web login code may be scanned for this long. */
	static final long WEB_LOGIN_MILLIS = 5 * 60 * 1000;
	/** A pay code may be charged for this long after it was shown. */
	static final long PAY_CODE_MILLIS = 2 * 60 * 1000;

	/** A code behind a QR: psnAcCode (a user's receipt code), mercAcCode, webPay or webLogin. */
	static class Qr {
		String token;
		String scanTyp;
		String userNo = "";
		String mercId = "";
		State.Order order;
		/** webLogin: "S" waiting, "C" confirmed, "A" cancelled. */
		String status = "S";
		long expires = Long.MAX_VALUE;
	}

	/** A merchant and the means it accepts ("1" on, "0" off). */
	static class Merchant {
		String mercId;
		String mercNm;
		String dqpPayFlg = "1";
		String cqpPayFlg = "1";
		String okPayFlg = "1";
		String cashPayFlg = "1";
		long received;
	}

	/** The pay code a user shows, its pay means and the till's charge on it. */
	static class PayCode {
		String code;
		String userNo;
		/** "0" cash balance, "1" bank card agrNo, "2" card package. */
		String payWay;
		String agrNo;
		long expires;
		State.Order charge;
		/** The charge's end (paid or cancelled) was reported once by QryPayResult. */
		boolean reported;
	}

	private static PayMethods area;

	private final BackendServer server;
	private final State state;
	private final Map<String, Qr> qrs = new LinkedHashMap<>();
	private final Map<String, Merchant> merchants = new LinkedHashMap<>();
	private final Map<String, PayCode> payCodes = new LinkedHashMap<>();
	private final Random random = new Random();

	private PayMethods(BackendServer server) {
		this.server = server;
		this.state = server.state;
	}

	static void register(BackendServer server) {
		PayMethods pay = new PayMethods(server);
		area = pay;
		server.register("PayeeCode", pay::payeeCode);
		server.register("QryQrInfo", pay::qryQrInfo);
		server.register("SetPayTypAndGetPayCode", pay::setPayTypAndGetPayCode);
		server.register("QryPayResult", pay::qryPayResult);
		server.register("PayCodeCommit", pay::payCodeCommit);
		server.register("CalcelOrdPay", pay::calcelOrdPay);
		server.register("QryMercMtxa", pay::qryMercMtxa);
		server.register("GenPayOrder", pay::genPayOrder);
		server.register("QryOrderInfoToCash", pay::qryOrderInfoToCash);
		server.register("RegTokenInfo", pay::regTokenInfo);
		server.register("ConfirmLogin", pay::confirmLogin);
		server.register("AccPay", pay::accPay);
		server.register("QuickCrdPay", pay::quickCrdPay);
		server.register("OKCrdPay", pay::okCrdPay);
		server.register("OnlyOKCrdPay", pay::onlyOkCrdPay);
		server.register("QryPayList", pay::qryPayList);
		server.register("QryConsumeList", call -> pay.qryList(call, "1"));
		server.register("QryRechargeList", call -> pay.qryList(call, "2"));
		server.register("QryTransferList", call -> pay.qryList(call, "3"));
		server.register("QryWithdrawList", call -> pay.qryList(call, "4"));
		server.register("QryPayDetails", pay::qryPayDetails);
		server.register("QryConsumeDetails", pay::qryConsumeDetails);
		server.register("QryRechangeDetails", call -> pay.qryEntryDetails(call, "2"));
		server.register("QryTransferDetails", call -> pay.qryEntryDetails(call, "3"));
		server.register("QryWithdrawDetails", call -> pay.qryEntryDetails(call, "4"));
	}

	// ---------------------------------------------------------------- the backend's side (tests)

	/**
	 * Adds a merchant accepting the means whose flags are "1" (debit quick pay, credit quick pay,
	 * card package, cash balance) and gives the text of its QR code.
	 */
	public static String merchantCode(String mercId, String mercNm, String dqp, String cqp, String ok, String cash) {
		PayMethods pay = area();
		synchronized (pay.state) {
			Merchant merchant = new Merchant();
			merchant.mercId = mercId;
			merchant.mercNm = mercNm;
			merchant.dqpPayFlg = dqp;
			merchant.cqpPayFlg = cqp;
			merchant.okPayFlg = ok;
			merchant.cashPayFlg = cash;
			pay.merchants.put(mercId, merchant);
			Qr qr = pay.newQr("mercAcCode");
			qr.mercId = mercId;
			return url(qr);
		}
	}

	/** The text of the user's receipt code (one for each user), which scans as psnAcCode. */
	public static String receiptCode(State.User user) {
		PayMethods pay = area();
		synchronized (pay.state) {
			for (Qr qr : pay.qrs.values()) {
				if ("psnAcCode".equals(qr.scanTyp) && qr.userNo.equals(user.userNo)) {
					return url(qr);
				}
			}
			Qr qr = pay.newQr("psnAcCode");
			qr.userNo = user.userNo;
			return url(qr);
		}
	}

	/** What the merchant has received, in fen. */
	public static long received(String mercId) {
		PayMethods pay = area();
		synchronized (pay.state) {
			Merchant merchant = pay.merchants.get(mercId);
			return merchant == null ? 0 : merchant.received;
		}
	}

	/**
	 * An unpaid order of a web shop (amount in fen), not yet any user's; the text of its QR code
	 * is webPayCode(order). A shop that is not a known merchant accepts every means.
	 */
	public static State.Order webOrder(String mercId, String mercNm, String goodsNm, long amount) {
		PayMethods pay = area();
		synchronized (pay.state) {
			State.Order order = pay.newOrder("web", "", goodsNm, amount);
			order.extra.put("mercId", mercId);
			order.extra.put("mercNm", mercNm);
			order.extra.put("goodsNm", goodsNm);
			order.token = pay.state.newCode(24);
			return order;
		}
	}

	/** The text of the QR code a web shop shows for the order. */
	public static String webPayCode(State.Order order) {
		PayMethods pay = area();
		synchronized (pay.state) {
			Qr qr = new Qr();
			qr.token = order.token;
			qr.scanTyp = "webPay";
			qr.order = order;
			pay.qrs.put(qr.token, qr);
			return url(qr);
		}
	}

	/** The text of the QR code a web page shows to log in by scanning it. */
	public static String webLoginCode() {
		PayMethods pay = area();
		synchronized (pay.state) {
			Qr qr = pay.newQr("webLogin");
			qr.expires = System.currentTimeMillis() + WEB_LOGIN_MILLIS;
			return url(qr);
		}
	}

	/**
	 * What became of a web login code: "S" waiting, "C" confirmed, "A" cancelled; with the
	 * confirming user's userNo after a slash once confirmed ("C/U00000000001").
	 */
	public static String webLoginStatus(String code) {
		PayMethods pay = area();
		synchronized (pay.state) {
			Qr qr = pay.qrs.get(token(code));
			return qr == null ? "" : "C".equals(qr.status) ? "C/" + qr.userNo : qr.status;
		}
	}

	/**
	 * A merchant's till scans a pay code and charges it (amount in fen): an order the code's user
	 * must confirm in the app. Null when the code is unknown, replaced or expired.
	 */
	public static State.Order charge(String payQrCode, String mercNm, String productName, long amount) {
		PayMethods pay = area();
		synchronized (pay.state) {
			for (PayCode payCode : pay.payCodes.values()) {
				if (payCode.code.equals(payQrCode) && payCode.expires > System.currentTimeMillis()
						&& (payCode.charge == null || !"U".equals(payCode.charge.status))) {
					State.Order order = pay.newOrder("payCode", payCode.userNo, productName, amount);
					order.token = pay.state.newCode(24);
					order.extra.put("mercNm", mercNm);
					order.extra.put("goodsNm", productName);
					order.extra.put("payQrCode", payQrCode);
					payCode.charge = order;
					payCode.reported = false;
					return order;
				}
			}
			return null;
		}
	}

	private static PayMethods area() {
		BackendServer.get();
		return area;
	}

	// ---------------------------------------------------------------- codes

	private Qr newQr(String scanTyp) {
		Qr qr = new Qr();
		qr.token = state.newCode(24);
		qr.scanTyp = scanTyp;
		qrs.put(qr.token, qr);
		return qr;
	}

	private static String url(Qr qr) {
		return QR_URL + "?u=" + qr.token + "&e=" + (qr.expires == Long.MAX_VALUE ? "0" : String.valueOf(qr.expires / 1000));
	}

	/** The token of a QR code's text ("" when it has none). */
	private static String token(String code) {
		Map<String, String> fields = new LinkedHashMap<>();
		BackendServer.parseForm(code.indexOf('?') < 0 ? "" : code.substring(code.indexOf('?') + 1), fields);
		return fields.containsKey("u") ? fields.get("u") : "";
	}

	/** PayeeCode: the user's receipt code. */
	private void payeeCode(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user != null) {
			call.put("qrNoInfo", receiptCode(user));
		}
	}

	/** A scanned code (its token in u) as the logged-in user of the scanning device sees it. */
	private void qryQrInfo(BackendServer.Call call) {
		State.User user = deviceUser(call);
		if (user == null) {
			return;
		}
		Qr qr = qrs.get(call.get("u"));
		if (qr == null) {
			call.fail("QRC00001", "无效的二维码");
			return;
		}
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("token", qr.token);
		info.put("scanTyp", qr.scanTyp);
		switch (qr.scanTyp) {
			case "psnAcCode":
				State.User payee = state.users.get(qr.userNo);
				if (payee.userNo.equals(user.userNo)) {
					call.fail("QRC00002", "不能向自己付款");
					return;
				}
				info.put("rcvId", payee.mobileNo);
				info.put("rcvNm", payee.userName);
				info.put("rcvAthLvl", payee.accLevel);
				info.put("vipLevel", payee.vipLevel);
				info.put("walletFlg", payee.paySetFlg());
				break;
			case "mercAcCode":
				info.put("mercId", qr.mercId);
				info.put("mercNm", merchants.get(qr.mercId).mercNm);
				break;
			case "webLogin":
				info.put("scanSts", "S".equals(qr.status) && qr.expires > System.currentTimeMillis() ? "S" : "F");
				break;
			case "webPay":
				State.Order order = qr.order;
				info.put("mercOrdNo", mercOrdNo(order));
				info.put("mercNm", text(order.extra.get("mercNm")));
				info.put("goodsNm", text(order.extra.get("goodsNm")));
				info.put("creDt", order.creDt);
				info.put("txnAmt", String.valueOf(order.amount));
				break;
			default:
				break;
		}
		call.put("scanInfo", info);
	}

	/** Confirms ("C") or cancels ("A") a waiting web login for the device's logged-in user. */
	private void confirmLogin(BackendServer.Call call) {
		State.User user = deviceUser(call);
		if (user == null) {
			return;
		}
		Qr qr = qrs.get(call.get("tokenId"));
		if (qr == null || !"webLogin".equals(qr.scanTyp) || !"S".equals(qr.status)
				|| qr.expires <= System.currentTimeMillis()) {
			call.fail("QRC00003", "二维码已失效，请重新扫描");
			return;
		}
		if (!"C".equals(call.get("updSts")) && !"A".equals(call.get("updSts"))) {
			call.fail("QRC00004", "操作类型错误");
			return;
		}
		qr.status = call.get("updSts");
		qr.userNo = user.userNo;
	}

	// ---------------------------------------------------------------- pay code

	/** A new pay code for the user's chosen means; the one shown before stops working. */
	private void setPayTypAndGetPayCode(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		String payWay = call.get("payWay");
		if (!"0".equals(payWay) && !"1".equals(payWay) && !"2".equals(payWay)) {
			call.fail("PAY00010", "付款方式错误");
			return;
		}
		if ("1".equals(payWay) && ownCard(user, call.get("agrNo")) == null) {
			call.fail("PAY00011", "请选择银行卡");
			return;
		}
		PayCode payCode = new PayCode();
		StringBuilder code = new StringBuilder("28");
		for (int i = 0; i < 16; i++) {
			code.append(random.nextInt(10));
		}
		payCode.code = code.toString();
		payCode.userNo = user.userNo;
		payCode.payWay = payWay;
		payCode.agrNo = call.get("agrNo");
		payCode.expires = System.currentTimeMillis() + PAY_CODE_MILLIS;
		PayCode old = payCodes.get(user.userNo);
		if (old != null && old.charge != null && "U".equals(old.charge.status)) {
			payCode.charge = old.charge;
		}
		payCodes.put(user.userNo, payCode);
		call.put("payQrCode", payCode.code).put("validDate", String.valueOf(PAY_CODE_MILLIS / 1000));
	}

	/**
	 * The state of the till's charge on the user's pay code: "3" none yet, "2" to confirm, "0"
	 * paid, "1" cancelled (each end reported once, then "3" again).
	 */
	private void qryPayResult(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		PayCode payCode = payCodes.get(user.userNo);
		State.Order charge = payCode == null ? null : payCode.charge;
		if (charge == null || (!"U".equals(charge.status) && payCode.reported)) {
			call.put("payStates", "3").put("payMsg", "等待付款");
			return;
		}
		String states = "U".equals(charge.status) ? "2" : "S".equals(charge.status) ? "0" : "1";
		if (!"2".equals(states)) {
			payCode.reported = true;
		}
		call.put("payStates", states).put("payMsg", "0".equals(states) ? "支付成功" : "2".equals(states) ? "请确认付款" : "支付已取消")
				.put("payWay", payCode.payWay).put("token", charge.token).put("productName", charge.title)
				.put("payTm", text(charge.extra.get("payTm")).isEmpty() ? charge.creDt : charge.extra.get("payTm"))
				.put("scanTyp", "payCode").put("mercOrdNo", mercOrdNo(charge)).put("totAmt", String.valueOf(charge.amount))
				.put("mercNm", text(charge.extra.get("mercNm"))).put("ordNo", charge.ordNo);
	}

	/** The user confirms the till's charge with the pay password (and the SMS code for a bank card). */
	private void payCodeCommit(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		PayCode payCode = payCodes.get(user.userNo);
		State.Order charge = payCode == null ? null : payCode.charge;
		if (charge == null || !charge.token.equals(call.get("token"))) {
			call.fail("PAY00001", "订单不存在");
			return;
		}
		if (!"U".equals(charge.status)) {
			call.fail("PAY00002", "订单已处理");
			return;
		}
		if (!payPasswordOk(call, user)) {
			return;
		}
		switch (payCode.payWay) {
			case "0":
				payByCash(call, user, charge);
				break;
			case "1":
				payByBankCard(call, user, charge, payCode.agrNo);
				break;
			default:
				payByCardPackage(call, user, charge);
				break;
		}
	}

	/** Cancels the till's charge waiting for the user's confirmation. */
	private void calcelOrdPay(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		PayCode payCode = payCodes.get(user.userNo);
		State.Order charge = payCode == null ? null : payCode.charge;
		if (charge == null || !charge.token.equals(call.get("token"))) {
			return;
		}
		if ("S".equals(charge.status)) {
			call.fail("PAY00002", "订单已支付");
			return;
		}
		charge.status = "C";
	}

	// ---------------------------------------------------------------- orders

	private void qryMercMtxa(BackendServer.Call call) {
		Merchant merchant = merchants.get(call.get("mercId"));
		if (merchant == null) {
			call.fail("MER00001", "商户不存在");
			return;
		}
		call.put("dqpPayFlg", merchant.dqpPayFlg).put("cqpPayFlg", merchant.cqpPayFlg)
				.put("okPayFlg", merchant.okPayFlg).put("cashPayFlg", merchant.cashPayFlg);
	}

	/** An order of the device's user to a merchant for ordAmt fen; its token is paid next. */
	private void genPayOrder(BackendServer.Call call) {
		State.User user = deviceUser(call);
		if (user == null) {
			return;
		}
		Merchant merchant = merchants.get(call.get("mercId"));
		if (merchant == null) {
			call.fail("MER00001", "商户不存在");
			return;
		}
		long amount = amount(call.get("ordAmt"));
		if (amount <= 0) {
			call.fail("PAY00012", "请输入正确的金额");
			return;
		}
		State.Order order = newOrder("merchant", user.userNo, "向" + merchant.mercNm + "付款", amount);
		order.token = state.newCode(24);
		order.extra.put("mercId", merchant.mercId);
		order.extra.put("mercNm", merchant.mercNm);
		call.put("token", order.token);
	}

	/** A payment token for an unpaid order named by ordNo and creDt. */
	private void regTokenInfo(BackendServer.Call call) {
		State.User user = deviceUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find("", call.get("ordNo"), call.get("creDt"));
		if (!payable(call, user, order)) {
			return;
		}
		if (order.token == null || order.token.isEmpty()) {
			order.token = state.newCode(24);
		}
		call.put("token", order.token);
	}

	/** The cashier's view of the order behind a token: amount, merchant, means and the user's cards. */
	private void qryOrderInfoToCash(BackendServer.Call call) {
		State.User user = deviceUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find(call.get("token"), "", "");
		if (!payable(call, user, order)) {
			return;
		}
		if (text(order.userNo).isEmpty()) {
			order.userNo = user.userNo;
		}
		Merchant merchant = merchants.get(text(order.extra.get("mercId")));
		List<Map<String, String>> cards = new ArrayList<>();
		for (State.BankCard card : state.bankCards.values()) {
			if (!user.userNo.equals(card.userNo)) {
				continue;
			}
			Map<String, String> item = new LinkedHashMap<>();
			item.put("capCrdNo", mask(card.crdNo));
			item.put("capCorg", card.bnkNo);
			item.put("capCorgNm", card.bnkName);
			item.put("rutCorg", card.bnkNo);
			item.put("crdAcTyp", card.crdTyp);
			item.put("agrNo", card.agrNo);
			cards.add(item);
		}
		call.put("txnAmt", String.valueOf(order.amount)).put("ordNo", order.ordNo).put("creDt", order.creDt)
				.put("mercId", text(order.extra.get("mercId"))).put("mercNm", merchantName(order))
				.put("cnyAcBal", String.valueOf(user.drwBal)).put("usrNo", user.userNo).put("usrId", user.mobileNo)
				.put("mercOrdNo", mercOrdNo(order))
				.put("dqpPayFlg", merchant == null ? "1" : merchant.dqpPayFlg)
				.put("cqpPayFlg", merchant == null ? "1" : merchant.cqpPayFlg)
				.put("okPayFlg", merchant == null ? "1" : merchant.okPayFlg)
				.put("cashPayFlg", merchant == null ? "1" : merchant.cashPayFlg)
				.put("data", cards);
	}

	private State.Order newOrder(String kind, String userNo, String title, long amount) {
		State.Order order = new State.Order();
		order.kind = kind;
		order.userNo = userNo;
		order.title = title;
		order.amount = amount;
		order.ordNo = state.newNo("ORD");
		order.creDt = State.now();
		order.extra.put("mercOrdNo", state.newNo("M"));
		state.orders.put(order.ordNo, order);
		return order;
	}

	/** The order with this token, else the one with this ordNo whose creDt matches; or null. */
	private State.Order find(String token, String ordNo, String creDt) {
		for (State.Order order : state.orders.values()) {
			if (!token.isEmpty()) {
				if (token.equals(order.token)) {
					return order;
				}
			} else if (!ordNo.isEmpty() && ordNo.equals(order.ordNo)) {
				// creDt may come as the date alone (as the bills show it) or in full.
				String date = text(order.creDt);
				return creDt.length() >= 8 && (date.startsWith(creDt) || creDt.startsWith(date)) ? order : null;
			}
		}
		return null;
	}

	/** Whether the user may pay the order now; otherwise the call fails. */
	private boolean payable(BackendServer.Call call, State.User user, State.Order order) {
		if (order == null || (!text(order.userNo).isEmpty() && !order.userNo.equals(user.userNo))) {
			call.fail("PAY00001", "订单不存在");
			return false;
		}
		if ("S".equals(order.status)) {
			call.fail("PAY00002", "订单已支付");
			return false;
		}
		if (!"U".equals(order.status)) {
			call.fail("PAY00003", "订单已关闭");
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- the pay step

	/** Pays the order (token, or ordNo with creDt) from the cash balance. */
	private void accPay(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find(call.get("token"), call.get("ordNo"), call.get("creDt"));
		if (payable(call, user, order) && payPasswordOk(call, user) && payByCash(call, user, order)) {
			call.put("mercOrdNo", mercOrdNo(order)).put("ordNo", order.ordNo).put("mercId", text(order.extra.get("mercId")));
		}
	}

	/** Pays the order with a bound bank card and the SMS code of QuickPaySendMsgCode. */
	private void quickCrdPay(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find(call.get("token"), call.get("ordNo"), call.get("creDt"));
		if (!payable(call, user, order) || !payPasswordOk(call, user)) {
			return;
		}
		if (!call.get("totAmt").isEmpty() && amount(call.get("totAmt")) != order.amount) {
			call.fail("PAY00013", "支付金额与订单金额不符");
			return;
		}
		if (payByBankCard(call, user, order, call.get("agrNo"))) {
			call.put("mercOrdNo", mercOrdNo(order)).put("ordNo", order.ordNo).put("mercId", text(order.extra.get("mercId")));
		}
	}

	/** Pays the order from the cards of the user's card package. */
	private void okCrdPay(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find(call.get("token"), call.get("ordNo"), call.get("creDt"));
		if (!payable(call, user, order) || !payPasswordOk(call, user)) {
			return;
		}
		if (!call.get("okcardPayAmt").isEmpty()
				&& amount(call.get("okcardPayAmt")) + amount(call.get("okcardPayFee")) != order.amount) {
			call.fail("PAY00013", "支付金额与订单金额不符");
			return;
		}
		if (payByCardPackage(call, user, order)) {
			call.put("mercOrdNo", mercOrdNo(order)).put("ordNo", order.ordNo).put("mercId", text(order.extra.get("mercId")));
		}
	}

	/** Pays the order (ordNo with creDt) with one member ("00") or point ("01") card and its password. */
	private void onlyOkCrdPay(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		State.Order order = find("", call.get("ordNo"), call.get("creDt"));
		if (!payable(call, user, order)) {
			return;
		}
		State.Card card = state.cards.get(call.get("chkNo"));
		String kind = "01".equals(call.get("okCrdTyp")) ? "point" : "member";
		if (card == null || !kind.equals(card.kind)) {
			call.fail("CRD00101", "point".equals(kind) ? "积点卡不存在" : "会员卡不存在");
			return;
		}
		// A member card's password has 6 digits; a point card is paid with the 4-digit password of its barcode.
		if (!("point".equals(kind) ? card.pin : card.password).equals(call.get("chkPswd"))) {
			call.fail("CRD00102", "卡密码错误");
			return;
		}
		if (!card.active) {
			call.fail("CRD00103", "卡片不可用");
			return;
		}
		if (!call.get("okCardPayAmt").isEmpty() && amount(call.get("okCardPayAmt")) != order.amount) {
			call.fail("PAY00013", "支付金额与订单金额不符");
			return;
		}
		if (card.balance < order.amount) {
			call.fail("CRD00104", "卡余额不足");
			return;
		}
		state.recordCard(card, "1", order.ordNo, order.title, -order.amount);
		paid(user, order, "O");
		call.put("ordNo", order.ordNo).put("mercId", text(order.extra.get("mercId"))).put("mercOrdNo", mercOrdNo(order));
	}

	/** The pay password as the app sends it; a wrong one fails with URM20051 (the app asks again). */
	private static boolean payPasswordOk(BackendServer.Call call, State.User user) {
		if (user.payPwd.isEmpty()) {
			call.fail("URM20050", "请先设置支付密码");
			return false;
		}
		if (!user.payPwd.equals(call.get("payPwd"))) {
			call.fail("URM20051", "支付密码错误");
			return false;
		}
		return true;
	}

	private boolean payByCash(BackendServer.Call call, State.User user, State.Order order) {
		if (user.drwBal < order.amount) {
			call.fail("ACC00001", "现金余额不足");
			return false;
		}
		user.drwBal -= order.amount;
		paid(user, order, "1");
		return true;
	}

	private boolean payByBankCard(BackendServer.Call call, State.User user, State.Order order, String agrNo) {
		State.BankCard card = ownCard(user, agrNo);
		if (card == null) {
			call.fail("PAY00011", "请选择银行卡");
			return false;
		}
		if (!MoneyMethods.quickPayConfirmed(state, card, order.amount, call.get("ppdOutOrd"), call.get("upopTxnTm"),
				call.get("smsCode"))) {
			call.fail("URM21031", "短信验证码错误");
			return false;
		}
		if (card.balance < order.amount) {
			call.fail("BNK00001", "银行卡余额不足");
			return false;
		}
		card.balance -= order.amount;
		order.extra.put("agrNo", card.agrNo);
		paid(user, order, "1".equals(card.crdTyp) ? "9" : "A");
		return true;
	}

	private boolean payByCardPackage(BackendServer.Call call, State.User user, State.Order order) {
		List<State.Card> cards = new ArrayList<>();
		long total = 0;
		for (State.Card card : state.cards.values()) {
			if (user.userNo.equals(card.userNo) && card.active && card.balance > 0) {
				cards.add(card);
				total += card.balance;
			}
		}
		if (total < order.amount) {
			call.fail("CRD00104", "卡包余额不足");
			return false;
		}
		// The cards are drawn on in the user's deduction order.
		Collections.sort(cards, Comparator.comparingInt(card -> card.order));
		long left = order.amount;
		for (State.Card card : cards) {
			long part = Math.min(left, card.balance);
			if (part > 0) {
				state.recordCard(card, "1", order.ordNo, order.title, -part);
				left -= part;
			}
		}
		paid(user, order, "O");
		return true;
	}

	/** The order is paid: its state, the merchant's takings, the user's bill line, then onPaid. */
	private void paid(State.User user, State.Order order, String payCapMod) {
		order.status = "S";
		order.userNo = user.userNo;
		order.payWay = payCapMod;
		order.extra.put("payTm", State.now());
		Merchant merchant = merchants.get(text(order.extra.get("mercId")));
		if (merchant != null) {
			merchant.received += order.amount;
		}
		State.Entry entry = state.record(user.userNo, isBill(order) ? "0" : "1", order.ordNo, order.title,
				-order.amount, user.drwBal);
		entry.extra.put("payCapMod", payCapMod);
		if (order.onPaid != null) {
			order.onPaid.run();
		}
	}

	private State.BankCard ownCard(State.User user, String agrNo) {
		State.BankCard card = state.bankCards.get(agrNo);
		return card != null && user.userNo.equals(card.userNo) ? card : null;
	}

	// ---------------------------------------------------------------- bills

	/** A life bill or top-up (shown under 缴费) rather than a purchase (shown under 消费). */
	private static boolean isBill(State.Order order) {
		return !pesBusTyp(order).isEmpty();
	}

	/**
	 * The bill type QryPayList shows: a life order's pay kind (01 water ... 06 telecom), 07 a
	 * mobile and 11 a fixed-line top-up; "" for a purchase.
	 */
	private static String pesBusTyp(State.Order order) {
		if ("life".equals(order.kind)) {
			return text(order.extra.get("payKind"));
		}
		if ("mobile".equals(order.kind)) {
			return text(order.extra.get("mobileNo")).startsWith("021") ? "11" : "07";
		}
		return text(order.extra.get("pesBusTyp"));
	}

	/** 缴费: the user's life bills and top-ups, newest first, as QryPayList pages them. */
	private void qryPayList(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (State.Order order : userOrders(user, true)) {
			rows.add(payRow(order));
		}
		int size = (int) amount(call.get("pageNum"), 10);
		int page = (int) amount(call.get("pageNo"), 1);
		List<Map<String, String>> shown = page(rows, page, size);
		call.put("pageNo", String.valueOf(page)).put("recNum", String.valueOf(shown.size()))
				.put("pagCnt", String.valueOf(pages(rows.size(), size))).put("totRecNum", String.valueOf(rows.size()))
				.put("data", shown);
	}

	/** One life bill or top-up as QryPayList and QryPayDetails give it. */
	private static Map<String, String> payRow(State.Order order) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("mercOrdNo", mercOrdNo(order));
		row.put("ordDt", date(order.creDt));
		row.put("ordTm", time(order.creDt));
		String ordSts = text(order.extra.get("ordSts"));
		row.put("ordSts", !ordSts.isEmpty() ? ordSts : "S".equals(order.status) ? "S1" : "U".equals(order.status) ? "U" : "BF");
		row.put("txAmt", String.valueOf(order.amount));
		row.put("ordNo", order.ordNo);
		row.put("pesBusTyp", pesBusTyp(order));
		return row;
	}

	private void qryPayDetails(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		for (State.Order order : userOrders(user, true)) {
			if (mercOrdNo(order).equals(call.get("mercOrdNo"))) {
				call.answer.putAll(payRow(order));
				return;
			}
		}
		call.fail("PAY00001", "订单不存在");
	}

	/** 消费 (1), 充值 (2), 转账 (3) or 提现 (4): the user's rows, newest first, a page of them. */
	private void qryList(BackendServer.Call call, String type) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		List<Map<String, String>> rows = new ArrayList<>();
		if ("1".equals(type)) {
			for (State.Order order : userOrders(user, false)) {
				rows.add(consumeRow(order));
			}
		}
		List<State.Entry> entries = new ArrayList<>(state.ledger);
		Collections.reverse(entries);
		for (State.Entry entry : entries) {
			if (user.userNo.equals(entry.userNo) && type.equals(entry.type)
					&& !("1".equals(type) && state.orders.containsKey(entry.orderNo))) {
				rows.add(entryRow(user, entry));
			}
		}
		int size = (int) amount(call.get("pagNum"), 10);
		int page = (int) amount(call.get("pageNo"), 1);
		List<Map<String, String>> shown = page(rows, page, size);
		call.put("pageNo", String.valueOf(page)).put("currentNum", String.valueOf(shown.size()))
				.put("totalNum", String.valueOf(rows.size())).put("totalPage", String.valueOf(pages(rows.size(), size)))
				.put("data", shown);
	}

	/** A purchase as the consumption list and QryConsumeDetails show it. */
	private static Map<String, String> consumeRow(State.Order order) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("orderDate", date(order.creDt));
		row.put("orderTime", time(order.creDt));
		row.put("orderNo", order.ordNo);
		row.put("merOrderNo", mercOrdNo(order));
		row.put("mercOrderNo", mercOrdNo(order));
		row.put("payAmt", String.valueOf(order.amount));
		row.put("refundAmt", "0");
		String stateNo = "S".equals(order.status) ? "BD" : "U".equals(order.status) ? "BB" : "BE";
		row.put("orderStateNo", stateNo);
		row.put("orderStateInfo", "BD".equals(stateNo) ? "交易成功" : "BB".equals(stateNo) ? "等待付款" : "交易关闭");
		row.put("merName", merchantName(order));
		row.put("prdcName", order.title);
		row.put("mercId", text(order.extra.get("mercId")));
		row.put("payCapMod", "S".equals(order.status) ? text(order.payWay) : "");
		row.put("splCapCorg", "");
		return row;
	}

	/** A line of the ledger (a recharge, transfer, withdrawal or other) as the lists and details show it. */
	private Map<String, String> entryRow(State.User user, State.Entry entry) {
		Map<String, String> row = new LinkedHashMap<>();
		for (Map.Entry<String, String> field : entry.extra.entrySet()) {
			row.put(field.getKey(), field.getValue());
		}
		row.put("orderDate", entry.time.substring(0, 8));
		row.put("orderTime", entry.time.substring(8, 14));
		row.put("orderNo", entry.orderNo);
		row.put("merOrderNo", entry.orderNo);
		row.put("payAmt", String.valueOf(Math.abs(entry.amount)));
		row.put("payFee", text(entry.extra.get("payFee")).isEmpty() ? "0" : entry.extra.get("payFee"));
		boolean done = "S".equals(entry.status);
		row.put("orderStateNo", done ? "S1" : entry.status);
		String kind = MoneyMethods.RECHARGE.equals(entry.type) ? "充值" : MoneyMethods.TRANSFER.equals(entry.type) ? "转账" : MoneyMethods.WITHDRAWAL.equals(entry.type) ? "提现" : "交易";
		row.put("orderStateInfo", done ? kind + "成功" : kind + "处理中");
		row.put("prdcName", entry.title);
		row.put("orderDesc", text(entry.extra.get("mark")).isEmpty() ? entry.title : entry.extra.get("mark"));
		row.put("merName", entry.counterparty);
		row.put("curBal", String.valueOf(entry.balanceAfter));
		row.put("usrId", user.mobileNo);
		row.put("orderDec", entry.amount < 0 ? "0" : "1");
		row.put("sendDate", entry.time.substring(0, 8));
		row.put("sendTime", entry.time.substring(8, 14));
		row.put("postDate", done ? entry.time.substring(0, 8) : "");
		row.put("postTime", done ? entry.time.substring(8, 14) : "");
		State.BankCard card = state.bankCards.get(text(entry.extra.get("agrNo")));
		putIfAbsent(row, "bnkNo", card == null ? "" : card.bnkNo);
		putIfAbsent(row, "bnkName", card == null ? "" : card.bnkName);
		putIfAbsent(row, "crdNoLast", card == null ? "" : last4(card.crdNo));
		putIfAbsent(row, "transTyp", card == null ? "0" : "1");
		putIfAbsent(row, "rechargeTyp", card == null ? "0" : "1");
		if (MoneyMethods.TRANSFER.equals(entry.type)) {
			State.User other = state.users.get(entry.counterparty);
			if (other == null) {
				other = state.findUser(entry.counterparty);
			}
			putIfAbsent(row, "oppositeId", other == null ? entry.counterparty : other.mobileNo);
			putIfAbsent(row, "oppositeName", other == null ? "" : other.userName);
		}
		return row;
	}

	private void qryConsumeDetails(BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		State.Order order = state.orders.get(call.get("orderNo"));
		if (order != null && user.userNo.equals(order.userNo) && !isBill(order)) {
			call.answer.putAll(consumeRow(order));
			return;
		}
		qryEntryDetails(call, "1");
	}

	/** The details of one of the user's ledger lines of this type (by orderNo). */
	private void qryEntryDetails(BackendServer.Call call, String type) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		for (State.Entry entry : state.ledger) {
			if (user.userNo.equals(entry.userNo) && type.equals(entry.type) && entry.orderNo.equals(call.get("orderNo"))) {
				call.answer.putAll(entryRow(user, entry));
				return;
			}
		}
		call.fail("PAY00001", "订单不存在");
	}

	/** The user's orders, newest first: bills (life, top-up) or purchases; cancelled pay-code charges left out. */
	private List<State.Order> userOrders(State.User user, boolean bills) {
		List<State.Order> orders = new ArrayList<>();
		for (State.Order order : state.orders.values()) {
			if (user.userNo.equals(order.userNo) && isBill(order) == bills
					&& !("payCode".equals(order.kind) && "C".equals(order.status))) {
				orders.add(0, order);
			}
		}
		return orders;
	}

	// ---------------------------------------------------------------- helpers

	/** The logged-in user of the calling device; otherwise the call fails with MCA60015. */
	private State.User deviceUser(BackendServer.Call call) {
		State.User user = state.users.get(text(state.client(call.get("deviceID")).userNo));
		if (user == null) {
			call.fail("MCA60015", "登录已失效，请重新登录");
		}
		return user;
	}

	private static String mercOrdNo(State.Order order) {
		String no = text(order.extra.get("mercOrdNo"));
		return no.isEmpty() ? order.ordNo : no;
	}

	private static String merchantName(State.Order order) {
		String name = text(order.extra.get("mercNm"));
		return name.isEmpty() ? order.title : name;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static int pages(int count, int size) {
		return size <= 0 ? 0 : (count + size - 1) / size;
	}

	private static long amount(String text) {
		return amount(text, 0);
	}

	private static long amount(String text, long otherwise) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The date (yyyyMMdd) of a creDt, which may hold the time too. */
	private static String date(String creDt) {
		return text(creDt).length() >= 8 ? creDt.substring(0, 8) : State.now().substring(0, 8);
	}

	/** The time (HHmmss) of a creDt; midnight when it holds the date alone. */
	private static String time(String creDt) {
		return text(creDt).length() >= 14 ? creDt.substring(8, 14) : "000000";
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static void putIfAbsent(Map<String, String> row, String key, String value) {
		if (text(row.get(key)).isEmpty()) {
			row.put(key, value);
		}
	}

	private static String last4(String crdNo) {
		return crdNo == null || crdNo.length() < 4 ? text(crdNo) : crdNo.substring(crdNo.length() - 4);
	}

	private static String mask(String crdNo) {
		return crdNo == null || crdNo.length() < 10 ? text(crdNo)
				: crdNo.substring(0, 6) + "******" + crdNo.substring(crdNo.length() - 4);
	}
}
