/*
 * Part of the backend stand-in: the methods of the card package: member and point cards and their services.
 *
 * A member card is known by its 9-digit chkNo, checked with its 6-digit password (and, to bind it,
 * its 8-character authentication code). A point card is known by its 15-digit number (the barcode,
 * cardSn), checked with the 4-digit password of the barcode, or found by its 16-character secret
 * alone. A card belongs to the user whose userNo it holds; "" is the catalogue of unbound cards.
 * Calls that send no user number take the user this device is logged in as.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CardMethods {

	static void register(BackendServer server) {
		State state = server.state;
		// Cards whose bound (old) mobile answered its SMS code (CheckMsCode), so that ResetBindCrdMbl may change it.
		Set<String> oldMobileChecked = new HashSet<>();

		server.register("QryBleCrdInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.Card card : cardsOf(state, user.userNo)) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("cardId", card.chkNo);
				item.put("walletId", user.userNo);
				item.put("mainBody", card.mainBody);
				item.put("cardSn", "point".equals(card.kind) ? card.chkNo : "");
				item.put("cradPwd", "point".equals(card.kind) ? card.password : "");
				item.put("bindCardAt", card.boundAt);
				item.put("type", type(card));
				item.put("panTyp", "point".equals(card.kind) ? "01" : "00");
				item.put("status", card.active ? "NORMAL" : "INACTIVE");
				item.put("isForbidden", card.forbidden ? "1" : "0");
				item.put("isUnbind", "0");
				item.put("balanceValue", String.valueOf(card.balance));
				item.put("bindingno", "");
				item.put("faceValue", String.valueOf(card.balance));
				item.put("frozenValue", "0");
				item.put("vllidatetill", card.validity);
				item.put("frozenAt", "");
				item.put("ceatedAt", card.boundAt);
				item.put("crdSts", card.active ? "00" : "12");
				item.put("crdOrder", String.valueOf(card.order));
				data.add(item);
			}
			String count = String.valueOf(data.size());
			call.put("pagSum", count).put("num", count).put("pagCnt", "1").put("recNum", count)
					.put("transferFlag", hasHistory(state, user.userNo) ? "1" : "0").put("data", data);
		});

		server.register("QueryCardInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			long total = 0;
			for (State.Card card : cardsOf(state, user.userNo)) {
				if ("point".equals(card.kind)) {
					total += card.balance;
				}
			}
			// The app shows this value as it comes.
			call.put("currentValue", yuan(total));
		});

		server.register("SetWithholdOrder", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<State.Card> ordered = new ArrayList<>();
			for (String chkNo : call.get("cardOrder").split("\\|")) {
				if (chkNo.trim().isEmpty()) {
					continue;
				}
				State.Card card = state.cards.get(chkNo.trim());
				if (card == null || !user.userNo.equals(card.userNo) || ordered.contains(card)) {
					call.fail("CRD00105", "扣款顺序中有不属于您的卡");
					return;
				}
				ordered.add(card);
			}
			// The order lists every card of the package once.
			if (ordered.size() != cardsOf(state, user.userNo).size() || !String.valueOf(ordered.size()).equals(call.get("cardNum"))) {
				call.fail("CRD00110", "扣款顺序的卡数不符");
				return;
			}
			for (int i = 0; i < ordered.size(); i++) {
				ordered.get(i).order = i + 1;
			}
		});

		server.register("BindOKCrd", call -> {
			State.User user = server.sessionUser(call);
			State.Card card = user == null ? null : member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), null) || !checkAutCode(call, card)) {
				return;
			}
			bind(state, call, card, user);
		});

		server.register("BindScalCrd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			State.Card card;
			if ("02".equals(call.get("panType"))) {
				// Scanned: the barcode and its 4-digit password.
				card = point(state, call.get("barCode"));
				if (card == null) {
					call.fail("CRD00101", "积点卡不存在");
					return;
				}
				if (!card.pin.equals(call.get("pswWd"))) {
					call.fail("CRD00102", "积点卡密码错误");
					return;
				}
			} else {
				card = pointBySecret(state, call.get("pswWd"));
				if (card == null) {
					call.fail("CRD00102", "积点卡密码错误");
					return;
				}
			}
			bind(state, call, card, user);
		});

		server.register("UnBindBleCrd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			State.Card card = state.cards.get(call.get("crdNo"));
			if (card == null || !user.userNo.equals(card.userNo)) {
				call.fail("CRD00105", "该卡不在您的卡包中");
				return;
			}
			card.userNo = "";
			card.boundAt = "";
			card.order = 0;
		});

		server.register("ActMemCrd", call -> {
			State.User user = server.sessionUser(call);
			State.Card card = user == null ? null : member(state, call, call.get("crdNo"));
			if (card == null) {
				return;
			}
			if (!user.userNo.equals(card.userNo)) {
				call.fail("CRD00105", "该卡不在您的卡包中");
				return;
			}
			if (card.active) {
				call.fail("CRD00111", "该卡已激活");
				return;
			}
			if (!card.password.equals(call.get("crdPswd"))) {
				call.fail("CRD00102", "会员卡密码错误");
				return;
			}
			if (!card.autCode.equals(call.get("authNo"))) {
				call.fail("CRD00103", "认证码错误");
				return;
			}
			card.active = true;
		});

		server.register("CrdPasswordCheck", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), null)) {
				return;
			}
			putBinding(call, card, self(state, call));
		});

		server.register("OKCrdQuery", call -> {
			State.User self = self(state, call);
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), self)) {
				return;
			}
			call.put("chkNo", card.chkNo).put("chkBal", String.valueOf(card.balance)).put("fzeBal", "0")
					.put("bindSelf", self != null && self.userNo.equals(card.userNo) ? "B" : "U");
		});

		server.register("OkCrdQryMainBody", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card != null) {
				call.put("bodyCode", card.mainBody);
			}
		});

		server.register("QryOkCardBindInfo", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card != null) {
				call.put("chkNo", card.chkNo).put("mblNo", card.mobileNo)
						.put("bindFlg", card.mobileNo.isEmpty() ? "00" : "01")
						.put("bindDat", card.extra.getOrDefault("bindDat", ""));
			}
		});

		server.register("QryCardBindMbl", call -> {
			State.Card card = member(state, call, call.get("cardNo"));
			if (card != null) {
				call.put("bindFlg", card.mobileNo.isEmpty() ? "00" : "01").put("bindMbl", card.mobileNo);
			}
		});

		// Two requests under one name: the holder of a member card (cardNo alone), or a point card
		// (crdType 02: its barcode and 4-digit password; crdType 01: its secret).
		server.register("QryCardInfo", call -> {
			if (call.get("crdType").isEmpty() && !call.get("cardNo").isEmpty()) {
				State.Card card = member(state, call, call.get("cardNo"));
				if (card != null) {
					call.put("idNo", card.extra.getOrDefault("idNo", "")).put("name", card.extra.getOrDefault("name", ""))
							.put("gender", card.extra.getOrDefault("gender", ""))
							.put("address", card.extra.getOrDefault("address", ""));
				}
				return;
			}
			State.User self = self(state, call);
			State.Card card;
			if ("02".equals(call.get("crdType"))) {
				card = point(state, call.get("chkNo"));
				if (card == null) {
					call.fail("CRD00101", "积点卡不存在");
					return;
				}
				String password = call.get("chkPswd");
				boolean own = self != null && self.userNo.equals(card.userNo);
				// "aaaa" is sent before the user typed a password: a card of this user's package needs none.
				if (!card.pin.equals(password) && !("aaaa".equals(password) && own)) {
					if ("aaaa".equals(password)) {
						call.fail("CRD00119", "请输入积点卡密码");
					} else {
						call.fail("CRD00102", "积点卡密码错误");
					}
					return;
				}
			} else {
				card = pointBySecret(state, call.get("chkPswd"));
				if (card == null) {
					call.fail("CRD00102", "积点卡密码错误");
					return;
				}
			}
			// The balance in yuan: the app passes it on as the card's points (cardBal) and reads it so.
			call.put("cardValidate", card.validity).put("cardSn", card.chkNo).put("cardAprNo", "")
					.put("rechargeAmt", "0").put("frozAmt", "0").put("demo", "")
					.put("balance", yuan(card.balance)).put("effFlg", card.active ? "1" : "0")
					.put("ordId", "").put("salerNo", "").put("mainBody", card.mainBody)
					.put("atvDate", card.extra.getOrDefault("atvDate", "")).put("payDate", "");
			putBinding(call, card, self);
		});

		server.register("ScorecrdpwdCheck", call -> {
			if (pointBySecret(state, call.get("pswWd")) == null) {
				call.fail("CRD00102", "积点卡密码错误");
			}
		});

		server.register("AlterCardInfo", call -> {
			State.Card card = member(state, call, call.get("cardNo"));
			if (card == null) {
				return;
			}
			if (card.mobileNo.isEmpty() || !card.mobileNo.equals(call.get("mblNo"))) {
				call.fail("CRD00107", "请先为该卡绑定手机");
				return;
			}
			if (call.get("idNo").length() < 15 || call.get("name").isEmpty()) {
				call.fail("CRD00108", "请输入正确的姓名和身份证号码");
				return;
			}
			card.extra.put("idNo", call.get("idNo"));
			card.extra.put("name", call.get("name"));
			card.extra.put("gender", call.get("gender"));
			card.extra.put("address", call.get("address"));
		});

		server.register("CrdScoreDelay", call -> {
			State.Card card = point(state, call.get("code"));
			if (card == null) {
				call.fail("CRD00101", "积点卡不存在");
				return;
			}
			// One more year, counted from today when the card has already expired.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Calendar until = Calendar.getInstance();
			try {
				if (!card.validity.isEmpty() && format.parse(card.validity).after(until.getTime())) {
					until.setTime(format.parse(card.validity));
				}
			} catch (ParseException e) {
				// An unreadable date counts as expired.
			}
			until.add(Calendar.YEAR, 1);
			card.validity = format.format(until.getTime());
			call.put("valDat", card.validity);
		});

		server.register("QryMemCrdPoint", call -> {
			State.Card card = state.cards.get(call.get("cardNo"));
			// The app reads errCode from a successful answer: 4001001 wrong card number, 4003013 no points.
			if (card == null || !"member".equals(card.kind)) {
				call.put("errCode", "4001001");
			} else if (card.points <= 0) {
				call.put("errCode", "4003013");
			} else {
				call.put("errCode", "0").put("rewardPoint", String.valueOf(card.points))
						.put("lotteryPoint", card.extra.getOrDefault("lotteryPoint", "0"))
						.put("pointValidity", card.validity);
			}
		});

		server.register("UpdateOkCrdPswd", call -> {
			State.User user = server.sessionUser(call);
			State.Card card = user == null ? null : member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkOldPswd"), null)) {
				return;
			}
			String password = call.get("chkNewPswd");
			if (!password.matches("\\d{6}")) {
				call.fail("CRD00109", "密码必须为6位数字");
			} else if (!password.equals(call.get("chkConPswd"))) {
				call.fail("CRD00109", "两次输入密码不一致");
			} else {
				card.password = password;
			}
		});

		// SMS codes for a card's mobile: sendTyp 1 bind a mobile, 2 reset it with the card
		// password, 3 to the mobile bound now, 4 to the new mobile after 3 was answered.
		server.register("SendMsCode", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null) {
				return;
			}
			String mobile = call.get("mblNo");
			String type = call.get("sendTyp");
			if (!mobile.matches("1\\d{10}")) {
				call.fail("CRD00106", "请输入正确的手机号");
			} else if ("1".equals(type) && !card.mobileNo.isEmpty()) {
				call.fail("CRD00112", "该卡已绑定手机");
			} else if ("3".equals(type) && !mobile.equals(card.mobileNo)) {
				call.fail("CRD00107", "该手机号不是此卡绑定的手机");
			} else if (("2".equals(type) || "4".equals(type)) && mobile.equals(card.mobileNo)) {
				call.fail("CRD00112", "新手机号与原绑定手机相同");
			} else if (!type.matches("[1-4]")) {
				call.fail("CRD00106", "短信类型错误");
			} else {
				state.sendSms(mobile, smsPurpose(card, type));
			}
		});

		server.register("CheckMsCode", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null) {
				return;
			}
			if (!call.get("mblNo").equals(card.mobileNo)
					|| !state.checkSms(call.get("mblNo"), smsPurpose(card, "3"), call.get("smsCode"))) {
				call.fail("CRD00106", "短信验证码错误");
				return;
			}
			oldMobileChecked.add(card.chkNo);
		});

		server.register("OkCrdBindMblNo", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), null) || !checkAutCode(call, card)) {
				return;
			}
			if (!card.mobileNo.isEmpty()) {
				call.fail("CRD00112", "该卡已绑定手机");
			} else if (!state.checkSms(call.get("mblNo"), smsPurpose(card, "1"), call.get("smsCode"))) {
				call.fail("CRD00106", "短信验证码错误");
			} else {
				setMobile(card, call.get("mblNo"));
			}
		});

		server.register("ResetBindCrdMbl", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null) {
				return;
			}
			if (!oldMobileChecked.contains(card.chkNo)) {
				call.fail("CRD00107", "请先验证原绑定手机");
			} else if (!state.checkSms(call.get("newMblNo"), smsPurpose(card, "4"), call.get("smsCode"))) {
				call.fail("CRD00106", "短信验证码错误");
			} else {
				oldMobileChecked.remove(card.chkNo);
				setMobile(card, call.get("newMblNo"));
			}
		});

		server.register("ResetBindCrdMblNo", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), null) || !checkAutCode(call, card)) {
				return;
			}
			if (!state.checkSms(call.get("newMblNo"), smsPurpose(card, "2"), call.get("smsCode"))) {
				call.fail("CRD00106", "短信验证码错误");
			} else {
				setMobile(card, call.get("newMblNo"));
			}
		});

		server.register("OKCrdQueryDetails", call -> {
			State.Card card = member(state, call, call.get("chkNo"));
			if (card == null || !checkPassword(call, card, call.get("chkPswd"), self(state, call))) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.Entry entry : newestFirst(card.records)) {
				Map<String, String> item = new LinkedHashMap<>();
				String type = MoneyMethods.RECHARGE.equals(entry.type) ? "充值" : MoneyMethods.TRANSFER.equals(entry.type) ? "转账" : "消费";
				item.put("txTyp", type);
				// Shown as they come, so in yuan; a consumption under consAmt, the others under rechAmt.
				String amount = (entry.amount < 0 && !"消费".equals(type) ? "-" : "") + yuan(Math.abs(entry.amount));
				item.put("rechAmt", "消费".equals(type) ? "" : amount);
				item.put("consAmt", "消费".equals(type) ? amount : "");
				item.put("txTme", display(entry.time));
				item.put("txDesc", entry.title);
				item.put("txJrn", entry.orderNo);
				data.add(item);
			}
			call.put("data", data);
		});

		server.register("CrdScoreInquiryDetails", call -> {
			State.Card card = pointByCardId(state, call.get("proCardId"));
			if (card == null) {
				call.fail("CRD00102", "积点卡密码错误");
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.Entry entry : newestFirst(card.records)) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("txTme", display(entry.time));
				item.put("txAmt", (entry.amount < 0 ? "-" : "+") + yuan(Math.abs(entry.amount)));
				item.put("txDesc", entry.title);
				item.put("txJrn", entry.orderNo);
				item.put("txTyp", entry.amount < 0 ? "消费" : "充值");
				item.put("cardNo", card.chkNo);
				data.add(item);
			}
			call.put("data", data);
		});

		server.register("QryBleCrdInfoDetails", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<State.Entry> trades = new ArrayList<>();
			for (State.Card card : state.cards.values()) {
				for (State.Entry entry : card.records) {
					if (user.userNo.equals(entry.userNo)) {
						trades.add(entry);
					}
				}
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.Entry entry : page(newestFirst(trades), call.get("pagNo"), call.get("pagNum"))) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("cardNo", entry.counterparty);
				item.put("actual", "1");
				item.put("merchantNm", entry.title);
				item.put("actualAmount", String.valueOf(Math.abs(entry.amount)));
				item.put("transactedAt", display(entry.time));
				item.put("status", "1");
				item.put("jrnNo", entry.orderNo);
				item.put("txnAmt", String.valueOf(Math.abs(entry.amount)));
				data.add(item);
			}
			call.put("totRecNum", String.valueOf(trades.size())).put("pagCnt", pages(trades.size(), call.get("pagNum")))
					.put("recNum", String.valueOf(data.size())).put("data", data);
		});

		server.register("QryOkCrdTransDetails", call -> {
			State.User self = self(state, call);
			List<Map<String, String>> data = new ArrayList<>();
			State.Entry first = null;
			long total = 0;
			for (State.Card card : state.cards.values()) {
				for (State.Entry entry : card.records) {
					if (entry.orderNo.equals(call.get("jrnNo")) && self != null && self.userNo.equals(entry.userNo)) {
						first = first == null ? entry : first;
						total += Math.abs(entry.amount);
						Map<String, String> item = new LinkedHashMap<>();
						item.put("cardNo", card.chkNo);
						item.put("sglAmt", String.valueOf(Math.abs(entry.amount)));
						data.add(item);
					}
				}
			}
			if (first == null) {
				call.fail("CRD00113", "交易记录不存在");
				return;
			}
			call.put("goodsNm", first.title).put("totalAmt", String.valueOf(total)).put("txTme", display(first.time))
					.put("txnSts", "1").put("jrnNo", first.orderNo).put("mercNm", first.title).put("data", data);
		});

		server.register("QryMigHistory", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<State.Entry> history = new ArrayList<>();
			for (State.Entry entry : state.migratedHistory) {
				if (user.userNo.equals(entry.userNo) && within(entry.time, call.get("begDat"), call.get("endDat"))) {
					history.add(entry);
				}
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (State.Entry entry : page(newestFirst(history), call.get("currentPage"), call.get("pagNum"))) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("id", entry.orderNo);
				item.put("source", "1");
				item.put("type", entry.extra.getOrDefault("type", "1"));
				item.put("orderId", entry.orderNo);
				item.put("transactedAt", display(entry.time));
				item.put("merchantId", entry.counterparty);
				item.put("transactionAmount", String.valueOf(Math.abs(entry.amount)));
				item.put("actualAmount", String.valueOf(Math.abs(entry.amount)));
				item.put("status", entry.status);
				item.put("transactionWaterNo", entry.orderNo);
				item.put("equipNo", "");
				item.put("createdAt", display(entry.time));
				item.put("merchantName", entry.title);
				data.add(item);
			}
			call.put("pageNumber", String.valueOf(history.size())).put("data", data);
		});
	}

	/** The user this device is logged in as, or null. */
	private static State.User self(State state, BackendServer.Call call) {
		String userNo = state.client(call.get("deviceID")).userNo;
		return userNo == null ? null : state.users.get(userNo);
	}

	/** The cards of a user's package, in the deduction order set, then in the order they were bound. */
	private static List<State.Card> cardsOf(State state, String userNo) {
		List<State.Card> cards = new ArrayList<>();
		for (State.Card card : state.cards.values()) {
			if (userNo.equals(card.userNo)) {
				cards.add(card);
			}
		}
		cards.sort(Comparator.comparingInt((State.Card card) -> card.order).thenComparing(card -> card.boundAt));
		return cards;
	}

	/** The type code the app shows: 1 mall member, 2 mall point, 3 own member, 4 own point card, 0 unknown. */
	private static String type(State.Card card) {
		boolean member = "member".equals(card.kind);
		switch (card.mainBody) {
			case "80119":
				return member ? "1" : "2";
			case "80115":
			case "80035":
				return member ? "3" : "4";
			default:
				return "0";
		}
	}

	/** The member card with this number; otherwise the call fails and this returns null. */
	private static State.Card member(State state, BackendServer.Call call, String chkNo) {
		State.Card card = state.cards.get(chkNo);
		if (card == null || !"member".equals(card.kind)) {
			call.fail("CRD00101", "会员卡号不存在");
			return null;
		}
		return card;
	}

	private static State.Card point(State state, String cardSn) {
		State.Card card = state.cards.get(cardSn);
		return card != null && "point".equals(card.kind) ? card : null;
	}

	private static State.Card pointBySecret(State state, String secret) {
		for (State.Card card : state.cards.values()) {
			if ("point".equals(card.kind) && !secret.isEmpty() && card.password.equals(secret)) {
				return card;
			}
		}
		return null;
	}

	/** A point card by the id the app builds: its secret, its number and secret, or its number and 4-digit password. */
	private static State.Card pointByCardId(State state, String id) {
		for (State.Card card : state.cards.values()) {
			if ("point".equals(card.kind) && !id.isEmpty() && (id.equals(card.password)
					|| id.equals(card.chkNo + card.password) || id.equals(card.chkNo + card.pin))) {
				return card;
			}
		}
		return null;
	}

	/**
	 * Whether the password is the card's; an empty one passes for a card of the given user's own
	 * package (the package opens its cards without asking). Fails the call otherwise.
	 */
	private static boolean checkPassword(BackendServer.Call call, State.Card card, String password, State.User owner) {
		boolean own = password.isEmpty() && owner != null && owner.userNo.equals(card.userNo);
		if (!own && !card.password.equals(password)) {
			call.fail("CRD00102", "会员卡密码错误");
			return false;
		}
		return true;
	}

	private static boolean checkAutCode(BackendServer.Call call, State.Card card) {
		if (!card.autCode.equals(call.get("autCode"))) {
			call.fail("CRD00103", "认证码错误");
			return false;
		}
		return true;
	}

	/** bindFlg: whether the card is in some package (B) or not (U); bindSelf: whether in this user's. */
	private static void putBinding(BackendServer.Call call, State.Card card, State.User self) {
		call.put("bindFlg", card.userNo.isEmpty() ? "U" : "B")
				.put("bindSelf", self != null && self.userNo.equals(card.userNo) ? "B" : "U");
	}

	/** Puts an unbound card into the user's package, last in the deduction order. */
	private static void bind(State state, BackendServer.Call call, State.Card card, State.User user) {
		if (user.userNo.equals(card.userNo)) {
			call.fail("CRD00104", "该卡已在您的卡包中");
			return;
		}
		if (!card.userNo.isEmpty()) {
			call.fail("CRD00104", "该卡已被其他用户绑定");
			return;
		}
		int last = 0;
		for (State.Card own : cardsOf(state, user.userNo)) {
			last = Math.max(last, own.order);
		}
		card.userNo = user.userNo;
		card.boundAt = State.now();
		card.order = last + 1;
	}

	private static String smsPurpose(State.Card card, String sendTyp) {
		return "card " + card.chkNo + " " + sendTyp;
	}

	private static void setMobile(State.Card card, String mobile) {
		card.mobileNo = mobile;
		card.extra.put("bindDat", State.now().substring(0, 8));
	}

	private static boolean hasHistory(State state, String userNo) {
		for (State.Entry entry : state.migratedHistory) {
			if (userNo.equals(entry.userNo)) {
				return true;
			}
		}
		return false;
	}

	private static List<State.Entry> newestFirst(List<State.Entry> entries) {
		List<State.Entry> sorted = new ArrayList<>(entries);
		sorted.sort(Comparator.comparing((State.Entry entry) -> entry.time).reversed());
		return sorted;
	}

	/** Page pageNo (from 1) of pageSize lines. */
	private static List<State.Entry> page(List<State.Entry> entries, String pageNo, String pageSize) {
		int size = Math.max(1, number(pageSize, 10));
		int from = (Math.max(1, number(pageNo, 1)) - 1) * size;
		return from >= entries.size() ? new ArrayList<>() : entries.subList(from, Math.min(entries.size(), from + size));
	}

	private static String pages(int count, String pageSize) {
		int size = Math.max(1, number(pageSize, 10));
		return String.valueOf((count + size - 1) / size);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Whether a time (yyyyMMddHHmmss) lies in [from, to]; an empty bound is open. */
	private static boolean within(String time, String from, String to) {
		return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.substring(0, 8).compareTo(to.substring(0, Math.min(8, to.length()))) <= 0);
	}

	/** yyyyMMddHHmmss as yyyy-MM-dd HH:mm:ss. */
	private static String display(String time) {
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
				+ time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
	}

	/** Fen as yuan with two decimals. */
	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}
}
