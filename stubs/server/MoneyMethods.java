/*
 * Part of the backend stand-in: the methods of the cash account, bank cards, recharge, transfer and withdrawal.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MoneyMethods {

	/** Bill line types of State.Entry (0 payment and 1 consumption are the pay methods'). */
	static final String RECHARGE = "2", TRANSFER = "3", WITHDRAWAL = "4";

	/**
	 * Card number prefixes the stand-in bank knows: prefix, bank number, bank name, card type
	 * ("0" debit, "1" credit).
	 */
	private static final String[][] BINS = {
			{"622202", "ICBC", "中国工商银行", "0"},
			{"622848", "ABC", "中国农业银行", "0"},
			{"621700", "CCB", "中国建设银行", "0"},
			{"622588", "CMB", "招商银行", "0"},
			{"621661", "BOC", "中国银行", "0"},
			{"622262", "BCM", "交通银行", "0"},
			{"625965", "ICBC", "中国工商银行", "1"},
			{"622575", "CMB", "招商银行", "1"},
			{"436742", "CCB", "中国建设银行", "1"},
	};

	static void register(BackendServer server) {
		State state = server.state;
		// the bound bank cards: quickCrdNum in QryUserInfo, crdNum in UserLogin
		server.addUserInfo((user, call) -> {
			String count = String.valueOf(bankCardsOf(state, user).size());
			call.put("quickCrdNum", count).put("crdNum", count);
		});

		server.register("QryCrdInfo", call -> {
			if (loggedInClient(server, call) == null) {
				return;
			}
			String crdNo = call.get("crdNo");
			String[] bin = bin(crdNo);
			if (bin == null) {
				call.fail("MCA30001", crdNo.matches("\\d{16,19}") ? "暂不支持该银行的卡" : "银行卡号有误");
				return;
			}
			call.put("bnkNo", bin[1]).put("bnkName", bin[2]).put("crdTyp", bin[3]).put("rutCorg", bin[1])
					.put("cnlTyp", "1").put("crdFlg", "0").put("crdLast", crdNo.substring(crdNo.length() - 4));
		});
		server.register("BindSendSmsCode", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !bindable(state, user, call)) {
				return;
			}
			state.sendSms(call.get("bnkPhone"), "bind/" + call.get("crdNo"));
			call.put("sendMsgTyp", "1");
		});
		server.register("BindQuickCrd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !bindable(state, user, call)) {
				return;
			}
			if (!state.checkSms(call.get("bnkPhone"), "bind/" + call.get("crdNo"), call.get("smsCode"))) {
				call.fail("URM21031", "短信验证码错误");
				return;
			}
			String[] bin = bin(call.get("crdNo"));
			State.BankCard card = new State.BankCard();
			card.agrNo = state.newNo("AGR");
			card.userNo = user.userNo;
			card.crdNo = call.get("crdNo");
			card.bnkNo = bin[1];
			card.bnkName = bin[2];
			card.crdTyp = bin[3];
			card.bankPhone = call.get("bnkPhone");
			state.bankCards.put(card.agrNo, card);
		});
		server.register("QryBindCrdInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.BankCard card : bankCardsOf(state, user)) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("agrNo", card.agrNo);
				item.put("bnkNo", card.bnkNo);
				item.put("bnkName", card.bnkName);
				item.put("crdTyp", card.crdTyp);
				item.put("crdNoLast", last4(card.crdNo));
				item.put("bindTyp", "1");
				item.put("validFlag", "1");
				item.put("bankPhone", card.bankPhone);
				data.add(item);
			}
			call.put("bindCrdrdNum", String.valueOf(data.size())).put("data", data);
		});
		server.register("DeleteBindCrd", call -> {
			State.User user = server.sessionUser(call);
			State.BankCard card = user == null ? null : cardOf(state, user, call.get("agrNo"), call);
			if (card == null || !payPwdOk(user, call)) {
				return;
			}
			state.bankCards.remove(card.agrNo);
		});

		server.register("QpSendSmsCode", call -> openPreTransaction(server, call, call.get("qpAgrNo"), call.get("rechargeAmt")));
		server.register("QuickPaySendMsgCode", call -> openPreTransaction(server, call, call.get("agrNo"), call.get("totAmt")));
		server.register("QuickRecharge", call -> {
			State.User user = server.sessionUser(call);
			long amount = user == null ? -1 : amount(call, call.get("rechargeAmt"));
			if (amount < 0 || !payPwdOk(user, call)) {
				return;
			}
			State.BankCard card = payByCard(server, call, user, call.get("agrNo"), amount);
			if (card == null) {
				return;
			}
			user.drwBal += amount;
			State.Entry entry = state.record(user.userNo, RECHARGE, state.newNo("RC"), "快捷充值", amount, user.drwBal);
			describeCard(entry, card);
			entry.extra.put("rechargeTyp", "04");
		});

		server.register("QryTransferContNm", call -> {
			if (loggedInClient(server, call) == null) {
				return;
			}
			State.User payee = state.findUser(call.get("rcvId"));
			if (payee == null) {
				call.fail("URM20001", "收款账户不存在");
				return;
			}
			call.put("rcvNm", payee.userName).put("rcvAthLvl", payee.accLevel).put("vipLevel", payee.vipLevel)
					.put("walletFlg", payee.paySetFlg());
		});
		server.register("TransferToAcc", call -> {
			State.User user = server.sessionUser(call);
			State.User payee = user == null ? null : payee(state, user, call);
			long amount = payee == null ? -1 : amount(call, call.get("payAmt"));
			if (amount < 0 || !payPwdOk(user, call)) {
				return;
			}
			if (amount > user.drwBal) {
				call.fail("MCA20003", "账户余额不足");
				return;
			}
			user.drwBal -= amount;
			transfer(state, user, payee, amount, call, "0");
			call.put("drawBal", String.valueOf(user.drwBal)).put("withdrawBal", String.valueOf(user.drwBal));
		});
		server.register("BnkCrdTransferToAcc", call -> {
			State.User user = server.sessionUser(call);
			State.User payee = user == null ? null : payee(state, user, call);
			long amount = payee == null ? -1 : amount(call, call.get("payAmt"));
			if (amount < 0 || !payPwdOk(user, call) || payByCard(server, call, user, call.get("qpAgrNo"), amount) == null) {
				return;
			}
			transfer(state, user, payee, amount, call, "1");
		});

		server.register("Withdraw", call -> {
			State.User user = server.sessionUser(call);
			State.BankCard card = user == null ? null : cardOf(state, user, call.get("agrNo"), call);
			long amount = card == null ? -1 : amount(call, call.get("payAmt"));
			if (amount < 0 || !payPwdOk(user, call)) {
				return;
			}
			if (!"0".equals(card.crdTyp)) {
				call.fail("MCA30003", "只能提现到储蓄卡");
				return;
			}
			if (amount > user.drwBal) {
				call.fail("MCA20004", "可提现余额不足");
				return;
			}
			user.drwBal -= amount;
			card.balance += amount;
			describeCard(state.record(user.userNo, WITHDRAWAL, state.newNo("WD"), "提现", -amount, user.drwBal), card);
			call.put("drawBal", String.valueOf(user.drwBal));
		});

		server.register("EleCrdCharge", call -> {
			State.User user = server.sessionUser(call);
			State.Card card = user == null ? null : state.cards.get(call.get("cardNo"));
			// cardType: "00" a member card, "01" a point card
			String kind = "00".equals(call.get("cardType")) ? "member" : "point";
			if (user != null && (card == null || !card.active || !card.kind.equals(kind))) {
				call.fail("CRD00107", "卡号或卡类型有误");
				return;
			}
			long amount = user == null ? -1 : amount(call, call.get("transAmt"));
			if (amount < 0) {
				return;
			}
			State.Order order = new State.Order();
			order.ordNo = state.newNo("EC");
			order.creDt = State.now().substring(0, 8);
			order.userNo = user.userNo;
			order.kind = "cardRecharge";
			order.title = "会员卡充值";
			order.amount = amount;
			order.extra.put("cardNo", card.chkNo);
			order.onPaid = () -> state.recordCard(card, RECHARGE, order.ordNo, order.title, amount);
			state.orders.put(order.ordNo, order);
			call.put("orderNo", order.ordNo).put("orderDate", order.creDt).put("requestId", state.newNo("RQ"));
		});
		server.register("OKCrdRecharge", call -> {
			State.Card card = loggedInClient(server, call) == null ? null : memberCard(state, call.get("chkNo"), call);
			State.Card point = card == null ? null : pointCard(state, call.get("proCardId"), call);
			if (point == null) {
				return;
			}
			long amount = point.balance;
			if (amount <= 0) {
				call.fail("CRD00106", "当前积点为0无法充值");
				return;
			}
			String orderNo = state.newNo("CR");
			state.recordCard(point, TRANSFER, orderNo, "充值到会员卡" + card.chkNo, -amount);
			state.recordCard(card, RECHARGE, orderNo, "积点卡充值", amount);
			call.put("chkNo", card.chkNo).put("cardNo", point.chkNo).put("txAmt", String.valueOf(amount));
		});
		server.register("OKCrdTransfer", call -> {
			State.Card out = loggedInClient(server, call) == null ? null : memberCard(state, call.get("outChkNo"), call);
			State.Card in = out == null ? null : memberCard(state, call.get("inChkNo"), call);
			if (in == null) {
				return;
			}
			if (!out.password.equals(call.get("chkPswd"))) {
				call.fail("CRD00102", "会员卡密码错误");
				return;
			}
			if (!out.autCode.equals(call.get("autCode"))) {
				call.fail("CRD00103", "认证码错误");
				return;
			}
			if (out == in || !out.mainBody.equals(in.mainBody)) {
				call.fail("CRD00105", "只能转账到同一发卡机构的其他会员卡");
				return;
			}
			long amount; // txAmt is the amount in yuan as typed
			try {
				amount = new java.math.BigDecimal(call.get("txAmt").trim()).movePointRight(2).longValueExact();
			} catch (ArithmeticException | NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				call.fail("MCA10001", "金额有误");
				return;
			}
			if (amount > out.balance) {
				call.fail("CRD00104", "卡内余额不足");
				return;
			}
			String orderNo = state.newNo("CT");
			state.recordCard(out, TRANSFER, orderNo, "转账到" + in.chkNo, -amount);
			state.recordCard(in, TRANSFER, orderNo, "来自" + out.chkNo + "的转账", amount);
		});

		server.register("QryWalletInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			int members = 0;
			int points = 0;
			long pointBalance = 0;
			for (State.Card card : state.cards.values()) {
				if (!user.userNo.equals(card.userNo)) {
					continue;
				}
				if ("point".equals(card.kind)) {
					points++;
					pointBalance += card.balance;
				} else {
					members++;
				}
			}
			call.put("drwBal", String.valueOf(user.drwBal)).put("quickCrdNum", String.valueOf(bankCardsOf(state, user).size()))
					.put("mebCrdNum", String.valueOf(members)).put("pointCrdNum", String.valueOf(points))
					.put("curPoints", String.valueOf(pointBalance));
		});
		server.register("QryAllTransInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<State.Entry> entries = entriesOf(state, user);
			int size = Math.max(1, intField(call, "pagNum", 10));
			int page = Math.max(1, intField(call, "pageNo", 1));
			List<Map<String, String>> data = new ArrayList<>();
			for (int i = (page - 1) * size; i < Math.min(entries.size(), page * size); i++) {
				State.Entry entry = entries.get(i);
				Map<String, String> item = new LinkedHashMap<>();
				item.put("ordNo", entry.orderNo);
				item.put("sysDt", entry.time.substring(0, 8));
				item.put("sysTm", entry.time.substring(8));
				item.put("txTyp", txTyp(entry));
				item.put("crAmt", entry.amount > 0 ? String.valueOf(entry.amount) : "0");
				item.put("drAmt", entry.amount < 0 ? String.valueOf(-entry.amount) : "0");
				item.put("dcFlg", entry.amount < 0 ? "D" : "C");
				item.put("txDesc", entry.title);
				item.put("curBal", String.valueOf(entry.balanceAfter));
				data.add(item);
			}
			call.put("currentPage", String.valueOf(page)).put("pagCnt", String.valueOf(Math.max(1, (entries.size() + size - 1) / size)))
					.put("limit", String.valueOf(entries.size())).put("pagNum", String.valueOf(size)).put("data", data);
		});
	}

	/**
	 * Opens a quick-pay pre-transaction on a bound bank card of the session user (QpSendSmsCode,
	 * QuickPaySendMsgCode): answers ppdOutOrd and upopTxnTm and sends an SMS code to the card's
	 * reserved phone. An empty amount leaves the amount open (a pay code charge sets it later).
	 */
	private static void openPreTransaction(BackendServer server, BackendServer.Call call, String agrNo, String amountText) {
		State state = server.state;
		State.User user = server.sessionUser(call);
		State.BankCard card = user == null ? null : cardOf(state, user, agrNo, call);
		if (card == null) {
			return;
		}
		long amount = -1;
		if (!amountText.isEmpty()) {
			amount = amount(call, amountText);
			if (amount < 0) {
				return;
			}
		}
		String ppdOutOrd = state.newNo("PP");
		String upopTxnTm = State.now();
		card.extra.put("ppdOutOrd", ppdOutOrd);
		card.extra.put("upopTxnTm", upopTxnTm);
		card.extra.put("preAmount", String.valueOf(amount));
		state.sendSms(card.bankPhone, "qp/" + ppdOutOrd);
		call.put("ppdOutOrd", ppdOutOrd).put("upopTxnTm", upopTxnTm);
	}

	/**
	 * Whether ppdOutOrd, upopTxnTm and smsCode are those of the pre-transaction that
	 * QpSendSmsCode / QuickPaySendMsgCode opened on the card and its amount, when one was given,
	 * is this amount (fen). A matching pre-transaction is used up. For the pay methods too.
	 */
	static boolean quickPayConfirmed(State state, State.BankCard card, long amount, String ppdOutOrd, String upopTxnTm,
			String smsCode) {
		if (ppdOutOrd.isEmpty() || !ppdOutOrd.equals(card.extra.get("ppdOutOrd")) || !upopTxnTm.equals(card.extra.get("upopTxnTm"))) {
			return false;
		}
		long preAmount = Long.parseLong(card.extra.getOrDefault("preAmount", "-1"));
		if ((preAmount >= 0 && preAmount != amount) || !state.checkSms(card.bankPhone, "qp/" + ppdOutOrd, smsCode)) {
			return false;
		}
		card.extra.remove("ppdOutOrd");
		card.extra.remove("upopTxnTm");
		card.extra.remove("preAmount");
		return true;
	}

	/**
	 * Pays an amount in fen from the user's bound bank card (agrNo) with the call's confirmed
	 * pre-transaction; the stand-in bank must hold the amount. Returns the card, or null when the
	 * call failed.
	 */
	private static State.BankCard payByCard(BackendServer server, BackendServer.Call call, State.User user, String agrNo, long amount) {
		State.BankCard card = cardOf(server.state, user, agrNo, call);
		if (card == null) {
			return null;
		}
		if (!quickPayConfirmed(server.state, card, amount, call.get("ppdOutOrd"), call.get("upopTxnTm"), call.get("smsCode"))) {
			call.fail("URM21031", "短信验证码错误");
			return null;
		}
		if (card.balance < amount) {
			call.fail("BNK00001", "银行卡余额不足");
			return null;
		}
		card.balance -= amount;
		return card;
	}

	/**
	 * Whether the stored pay password is set and the call's payPwd is it (both in the form the
	 * app sends); otherwise the call fails.
	 */
	static boolean payPwdOk(State.User user, BackendServer.Call call) {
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

	/** The bank cards bound to the user, in the order they were bound. */
	static List<State.BankCard> bankCardsOf(State state, State.User user) {
		List<State.BankCard> cards = new ArrayList<>();
		for (State.BankCard card : state.bankCards.values()) {
			if (user.userNo.equals(card.userNo)) {
				cards.add(card);
			}
		}
		return cards;
	}

	/** The user's bound card with this agreement number, or null after failing the call. */
	private static State.BankCard cardOf(State state, State.User user, String agrNo, BackendServer.Call call) {
		State.BankCard card = state.bankCards.get(agrNo);
		if (card == null || !user.userNo.equals(card.userNo)) {
			call.fail("MCA30002", "银行卡未绑定");
			return null;
		}
		return card;
	}

	/** The active member card with this number, or null after failing the call. */
	private static State.Card memberCard(State state, String chkNo, BackendServer.Call call) {
		State.Card card = state.cards.get(chkNo);
		if (card == null || !"member".equals(card.kind) || !card.active) {
			call.fail("CRD00101", "会员卡号不存在或未激活");
			return null;
		}
		return card;
	}

	/**
	 * The point card the id the app builds names: its 16-character secret, or its number followed
	 * by its secret or by the 4-digit password of its barcode; null after failing the call.
	 */
	private static State.Card pointCard(State state, String secret, BackendServer.Call call) {
		for (State.Card card : state.cards.values()) {
			if ("point".equals(card.kind) && !secret.isEmpty()
					&& (secret.equals(card.password) || secret.equals(card.chkNo + card.password)
							|| (!card.pin.isEmpty() && secret.equals(card.chkNo + card.pin)))) {
				return card;
			}
		}
		call.fail("CRD00102", "积点卡密码错误");
		return null;
	}

	/** The known bank of a card number of 16 to 19 digits, or null. */
	private static String[] bin(String crdNo) {
		if (!crdNo.matches("\\d{16,19}")) {
			return null;
		}
		for (String[] bin : BINS) {
			if (crdNo.startsWith(bin[0])) {
				return bin;
			}
		}
		return null;
	}

	/**
	 * Checks a card to bind (BindSendSmsCode, BindQuickCrd): a known bank's card, not bound yet,
	 * an 11-digit reserved phone, and for a credit card its 3-digit CVN2 and 4-digit expiry.
	 */
	private static boolean bindable(State state, State.User user, BackendServer.Call call) {
		String crdNo = call.get("crdNo");
		String[] bin = bin(crdNo);
		if (bin == null) {
			call.fail("MCA30001", "银行卡号有误");
			return false;
		}
		for (State.BankCard card : bankCardsOf(state, user)) {
			if (card.crdNo.equals(crdNo)) {
				call.fail("MCA30007", "该银行卡已绑定");
				return false;
			}
		}
		if (!call.get("bnkPhone").matches("1\\d{10}")) {
			call.fail("MCA30008", "银行预留手机号有误");
			return false;
		}
		if ("1".equals(bin[3]) && (!call.get("cvn2").matches("\\d{3}") || !call.get("crdExpDt").matches("\\d{4}"))) {
			call.fail("MCA30009", "请输入信用卡CVN2码和有效期");
			return false;
		}
		return true;
	}

	/** An amount in fen as sent: a positive integer, or -1 after failing the call. */
	private static long amount(BackendServer.Call call, String text) {
		try {
			long amount = Long.parseLong(text.trim());
			if (amount > 0) {
				return amount;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		call.fail("MCA10001", "金额有误");
		return -1;
	}

	private static int intField(BackendServer.Call call, String field, int otherwise) {
		try {
			return Integer.parseInt(call.get(field).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The logged-in user of the calling device (for methods that send no userNo), or null after failing the call. */
	private static State.User loggedInClient(BackendServer server, BackendServer.Call call) {
		State.Client client = server.state.client(call.get("deviceID"));
		State.User user = client.userNo == null ? null : server.state.users.get(client.userNo);
		if (user == null) {
			call.fail("MCA60015", "登录已失效，请重新登录");
		}
		return user;
	}

	/** The payee of a transfer (rcvId): an existing other user with a wallet and a verified name. */
	private static State.User payee(State state, State.User user, BackendServer.Call call) {
		State.User payee = state.findUser(call.get("rcvId"));
		if (payee == null) {
			call.fail("URM20001", "收款账户不存在");
		} else if (payee == user) {
			call.fail("MCA20001", "不能转入自己的账户");
		} else if ("N".equals(payee.paySetFlg()) || "0".equals(payee.accLevel)) {
			call.fail("MCA20002", "收款账户未开通钱包或未实名认证，无法转账");
		} else {
			return payee;
		}
		return null;
	}

	/** Credits the payee and writes the transfer's bill line for both sides (transTyp "0" cash, "1" bank card). */
	private static void transfer(State state, State.User user, State.User payee, long amount, BackendServer.Call call, String transTyp) {
		payee.drwBal += amount;
		String orderNo = state.newNo("TR");
		State.Entry out = state.record(user.userNo, TRANSFER, orderNo, "转账给" + nameOf(payee), -amount, user.drwBal);
		out.counterparty = payee.mobileNo;
		out.extra.put("oppositeName", nameOf(payee));
		State.Entry in = state.record(payee.userNo, TRANSFER, orderNo, "来自" + nameOf(user) + "的转账", amount, payee.drwBal);
		in.counterparty = user.mobileNo;
		in.extra.put("oppositeName", nameOf(user));
		for (State.Entry entry : new State.Entry[] {out, in}) {
			entry.extra.put("transTyp", transTyp);
			entry.extra.put("mark", call.get("mark"));
			entry.extra.put("trRcvMod", call.get("trRcvMod"));
		}
	}

	private static String nameOf(State.User user) {
		return user.userName.isEmpty() ? user.mobileNo : user.userName;
	}

	private static void describeCard(State.Entry entry, State.BankCard card) {
		entry.counterparty = card.bnkName;
		entry.extra.put("agrNo", card.agrNo);
		entry.extra.put("bnkNo", card.bnkNo);
		entry.extra.put("bnkName", card.bnkName);
		entry.extra.put("crdNoLast", last4(card.crdNo));
	}

	private static String last4(String crdNo) {
		return crdNo.length() > 4 ? crdNo.substring(crdNo.length() - 4) : crdNo;
	}

	/** The user's bill lines, newest first. */
	private static List<State.Entry> entriesOf(State state, State.User user) {
		List<State.Entry> entries = new ArrayList<>();
		for (State.Entry entry : state.ledger) {
			if (user.userNo.equals(entry.userNo)) {
				entries.add(0, entry);
			}
		}
		return entries;
	}

	/** The balance ledger's transaction type of a bill line. */
	private static String txTyp(State.Entry entry) {
		switch (entry.type) {
			case RECHARGE:
				return "01";
			case WITHDRAWAL:
				return "04";
			case TRANSFER:
				return "05";
			default:
				return entry.amount > 0 ? "03" : "02";
		}
	}
}
