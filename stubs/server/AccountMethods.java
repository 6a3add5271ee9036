/*
 * Part of the backend stand-in: the methods of the log-in, registration, passwords, security centre and account management.
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Registration and password resets (image and SMS codes), the migration of old-wallet card
 * packages, the pay password and security questions, the security centre (mobile number, e-mail,
 * anti-phishing message), real-name verification, the profile, VIP upgrade and account
 * cancellation. Also holds what only this area knows: the old wallets and the VIP codes.
 */
public class AccountMethods {

	/** An account of the old wallet: its log-ins, pay password and card package. */
	public static class OldWallet {
		/** The user number of the old wallet (crdUsrNo). */
		public String crdUsrNo;
		/** The card package id (walletId); its cards are the State cards with extra "oldWallet". */
		public String walletId;
		/** Account of the e-commerce site (log-in type 01). */
		public String ecAccount = "";
		/** Account of the OK wallet (log-in type 02). */
		public String okAccount = "";
		/** Mobile number (log-in type 03 with an SMS code). */
		public String mobileNo = "";
		/** Passwords of the old wallet, in plain text as the old screens send them. */
		public String logPwd = "";
		public String payPwd = "";
		/** The user number the package moved to, "" while it stays in the old wallet. */
		public String movedTo = "";
		/** The last SMS code that logged in with the mobile number; valid for this migration. */
		String smsCode = "";
	}

	/** The old wallets, by crdUsrNo. */
	public static final Map<String, OldWallet> oldWallets = new HashMap<>();
	/** The VIP codes not used yet, with the VIP level each gives. */
	public static final Map<String, String> vipCodes = new HashMap<>();

	/** Fails after five wrong passwords in a row. */
	private static final int MAX_TRIES = 5;
	private static final Random RANDOM = new Random();

	/** Adds an old wallet whose package holds the given cards (State cards, unbound until moved). */
	public static synchronized OldWallet addOldWallet(State state, String okAccount, String mobileNo, String logPwd,
			String payPwd, State.Card... cards) {
		OldWallet wallet = new OldWallet();
		wallet.crdUsrNo = state.newNo("V3");
		wallet.walletId = state.newNo("PKG");
		wallet.okAccount = okAccount;
		wallet.mobileNo = mobileNo;
		wallet.logPwd = logPwd;
		wallet.payPwd = payPwd;
		for (State.Card card : cards) {
			card.userNo = "";
			card.extra.put("oldWallet", wallet.walletId);
			state.cards.put(card.chkNo, card);
		}
		oldWallets.put(wallet.crdUsrNo, wallet);
		return wallet;
	}

	/** The old wallet not yet moved that logs in with this account or mobile number, or null. */
	public static synchronized OldWallet oldWalletOf(String account) {
		for (OldWallet wallet : oldWallets.values()) {
			if (wallet.movedTo.isEmpty() && !account.isEmpty() && (account.equals(wallet.okAccount)
					|| account.equals(wallet.ecAccount) || account.equals(wallet.mobileNo))) {
				return wallet;
			}
		}
		return null;
	}

	static void register(BackendServer server) {
		State state = server.state;
		server.addUserInfo((user, call) -> call.put("psnInfo", text(user, "psnInfo"))
				.put("prof", text(user, "userProf")).put("prov", place(user)).put("thdUsrId", ""));

		// ---- before the log-in ----
		server.register("GetImageCode", call -> {
			String code = state.newCode(4);
			state.client(call.get("deviceID")).imageCode = code;
			System.out.println("backend stand-in: image code " + code);
			call.put("imData", image(code));
		});
		server.register("SendSmsCode", call -> sendSmsCode(server, call));
		server.register("Remove", call -> state.client(call.get("deviceID")).challengedUserNo = null);
		server.register("NewRegister", call -> {
			String mobileNo = call.get("userId");
			if (!mobileNo.matches("1\\d{10}") || call.get("logPwd").isEmpty()) {
				call.fail("URM21001", "请输入正确的手机号码和登录密码");
			} else if (state.findUser(mobileNo) != null) {
				call.fail("URM21002", "该手机号已注册");
			} else if (!state.checkSms(mobileNo, "1", call.get("smsCode"))) {
				call.fail("URM21031", "短信验证码错误");
			} else {
				State.User user = state.addUser(mobileNo, call.get("logPwd"));
				// The number was just proved by SMS on this device, which may log in without another code.
				state.client(call.get("deviceID")).trustedUsers.add(user.userNo);
			}
		});
		server.register("ResetLogPwd", call -> {
			State.User user = state.findUser(call.get("userId"));
			if (user == null) {
				call.fail("URM20001", "用户不存在");
			} else if (call.get("newLogPwd").isEmpty()) {
				call.fail("URM21003", "请输入新登录密码");
			} else if (!state.checkSms(user.mobileNo, "2", call.get("smsCode"))) {
				call.fail("URM21031", "短信验证码错误");
			} else {
				user.logPwd = call.get("newLogPwd");
				user.failedLogins = 0;
			}
		});

		// ---- the old wallet ----
		server.register("OKQuickSendSmsCode", call -> {
			OldWallet wallet = oldWalletByMobile(call.get("mobNo"));
			if (wallet == null) {
				call.fail("V3U00001", "该手机号未开通旧版钱包");
			} else {
				state.sendSms(wallet.mobileNo, "v3");
			}
		});
		server.register("QryV3UsrId", call -> {
			OldWallet wallet = oldLogin(state, call.get("accountTyp"), call.get("accountNo"), call.get("logPswd"));
			if (wallet == null) {
				call.fail("V3U00002", "账号或密码错误");
			} else {
				call.put("crdUsrNo", wallet.crdUsrNo);
			}
		});
		server.register("JdgOpenPkgV3", call -> {
			OldWallet wallet = oldWallets.get(call.get("crdUsrNo"));
			if (wallet == null) {
				call.fail("V3U00003", "旧版账户不存在");
			} else if (wallet.movedTo.isEmpty() && !cardsOf(state, wallet).isEmpty()) {
				call.put("procCode", "0").put("message", "您的旧版卡包可以转移");
			} else {
				call.put("procCode", "32152").put("message", "您的旧版账户没有可转移的卡包");
			}
		});
		server.register("GetCrdPkgId", call -> {
			OldWallet wallet = oldLogin(state, call.get("accountType"), call.get("account"), call.get("logPwd"));
			if (wallet == null) {
				call.fail("V3U00002", "账号或密码错误");
			} else if (!wallet.payPwd.equals(call.get("payPwd"))) {
				call.fail("V3U00004", "旧版支付密码错误");
			} else {
				call.put("walletId", wallet.walletId);
			}
		});
		server.register("OKCrdPkg", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			OldWallet wallet = null;
			for (OldWallet each : oldWallets.values()) {
				if (each.walletId.equals(call.get("oldCrdPkgId"))) {
					wallet = each;
				}
			}
			if (wallet == null) {
				call.fail("V3U00005", "旧版卡包不存在");
			} else if (!wallet.movedTo.isEmpty()) {
				call.fail("V3U00006", "旧版卡包已转移");
			} else {
				int last = 0;
				for (State.Card own : state.cards.values()) {
					if (user.userNo.equals(own.userNo)) {
						last = Math.max(last, own.order);
					}
				}
				// The cards join the end of the user's package; their old trades become its migrated history.
				for (State.Card card : cardsOf(state, wallet)) {
					card.userNo = user.userNo;
					card.boundAt = State.now();
					card.order = ++last;
					for (State.Entry trade : card.records) {
						State.Entry line = new State.Entry();
						line.userNo = user.userNo;
						line.type = trade.type;
						line.orderNo = trade.orderNo;
						line.title = trade.title;
						line.amount = trade.amount;
						line.balanceAfter = trade.balanceAfter;
						line.time = trade.time;
						line.status = trade.status;
						line.counterparty = trade.counterparty;
						line.extra.putAll(trade.extra);
						state.migratedHistory.add(line);
					}
				}
				wallet.movedTo = user.userNo;
			}
		});

		// ---- pay password and security questions ----
		server.register("SetPayPwd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (!user.payPwd.isEmpty()) {
				call.fail("URM22001", "支付密码已设置");
			} else if (call.get("payPwd").isEmpty()) {
				call.fail("URM22002", "请输入支付密码");
			} else if (setQuestions(user, call)) {
				user.payPwd = call.get("payPwd");
			}
		});
		server.register("QryQes", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (!user.extra.containsKey("qes1")) {
				call.fail("URM22003", "您还未设置密保问题");
				return;
			}
			call.put("ques1", user.extra.get("qes1")).put("ques2", user.extra.get("qes2"))
					.put("ques3", user.extra.get("qes3"));
		});
		server.register("ResetQes", call -> {
			State.User user = server.sessionUser(call);
			if (user != null && payPwdRight(user, call, "payPwd")) {
				setQuestions(user, call);
			}
		});
		server.register("CheckQes", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			for (int i = 1; i <= 3; i++) {
				if (!call.get("ans" + i).trim().equals(user.extra.get("ans" + i))) {
					call.fail("URM22004", "密保答案错误");
					return;
				}
			}
			if (!state.checkSms(user.mobileNo, "6", call.get("smsCode"))) {
				call.fail("URM21031", "短信验证码错误");
				return;
			}
			user.extra.put("payPwdReset", "Y");
		});
		server.register("ResetPayPwd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (user.extra.remove("payPwdReset") == null) {
				call.fail("URM22005", "请先验证密保问题");
			} else if (call.get("newPayPwd").isEmpty()) {
				call.fail("URM22002", "请输入支付密码");
			} else {
				user.payPwd = call.get("newPayPwd");
			}
		});
		server.register("UpdatePayPswdChkSmsCode", call -> {
			// userId is the mobile number of the user logged in on this device.
			State.User user = state.users.get(state.client(call.get("deviceID")).userNo);
			if (user == null || !user.mobileNo.equals(call.get("userId"))) {
				call.fail("MCA60015", "登录已失效，请重新登录");
			} else if (!state.checkSms(user.mobileNo, "8", call.get("smsCode"))) {
				call.fail("URM21031", "短信验证码错误");
			} else {
				user.extra.put("payPwdUpdate", "Y");
			}
		});
		server.register("UpdatePayPwd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (!"Y".equals(user.extra.get("payPwdUpdate"))) {
				call.fail("URM22006", "请先验证短信验证码");
			} else if (payPwdRight(user, call, "oldPayPwd")) {
				if (call.get("newPayPwd").isEmpty()) {
					call.fail("URM22002", "请输入支付密码");
					return;
				}
				user.payPwd = call.get("newPayPwd");
				user.extra.remove("payPwdUpdate");
			}
		});

		// ---- security centre ----
		server.register("UpdateLogPwd", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (user.failedLogins >= MAX_TRIES) {
				call.fail("URM20049", "密码错误次数过多，账户已锁定24小时");
			} else if (!user.logPwd.equals(call.get("oldLogPwd"))) {
				user.failedLogins++;
				call.fail("URM20048", "登录密码错误");
				call.put("leftTryTime", String.valueOf(MAX_TRIES - user.failedLogins));
			} else if (call.get("newLogPwd").isEmpty()) {
				call.fail("URM21003", "请输入新登录密码");
			} else {
				user.logPwd = call.get("newLogPwd");
				user.failedLogins = 0;
			}
		});
		server.register("UpdateMblChk", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			if (!user.mobileNo.equals(call.get("oldMblNo"))) {
				call.fail("URM23001", "原手机号码不正确");
			} else if (payPwdRight(user, call, "payPwd")) {
				user.extra.put("mblChecked", "Y");
			}
		});
		server.register("UpdateMblSendMsg", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String newMblNo = call.get("newMblNo");
			if (!"Y".equals(user.extra.get("mblChecked"))) {
				call.fail("URM23002", "请先验证支付密码");
			} else if (!newMblNo.matches("1\\d{10}")) {
				call.fail("URM23003", "请输入正确的手机号");
			} else if (state.findUser(newMblNo) != null) {
				call.fail("URM21002", "该手机号已被注册");
			} else {
				state.sendSms(newMblNo, "mbl" + user.userNo);
			}
		});
		server.register("UpdateMbl", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String newMblNo = call.get("newMblNo");
			if (!"Y".equals(user.extra.get("mblChecked"))) {
				call.fail("URM23002", "请先验证支付密码");
			} else if (state.findUser(newMblNo) != null) {
				call.fail("URM21002", "该手机号已被注册");
			} else if (!state.checkSms(newMblNo, "mbl" + user.userNo, call.get("smsCode").trim())) {
				call.fail("URM21031", "短信验证码错误");
			} else {
				user.mobileNo = newMblNo;
				user.extra.remove("mblChecked");
				// The one success code of this method.
				call.put("returnCode", "MCA00881").put("returnMsg", "提交成功");
			}
		});
		server.register("BindEmailTrans", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !payPwdRight(user, call, "payPwd")) {
				return;
			}
			if (!user.email.isEmpty()) {
				call.fail("URM24001", "您已绑定邮箱");
			} else {
				mailActivation(state, user, call, call.get("email").trim());
			}
		});
		server.register("UpdateBindEmailTrans", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !payPwdRight(user, call, "payPwd")) {
				return;
			}
			if (user.email.isEmpty() || !user.email.equals(call.get("oldEmail"))) {
				call.fail("URM24002", "原邮箱不正确");
			} else if (user.email.equals(call.get("newEmail").trim())) {
				call.fail("URM24003", "新邮箱不能与原邮箱相同");
			} else {
				mailActivation(state, user, call, call.get("newEmail").trim());
			}
		});
		server.register("UnBindEmailTrans", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !payPwdRight(user, call, "payPwd")) {
				return;
			}
			if (user.email.isEmpty() || !user.email.equals(call.get("oldEmail"))) {
				call.fail("URM24002", "原邮箱不正确");
			} else {
				user.email = "";
			}
		});
		// The link of the activation mail, opened in a browser: binds the e-mail it was sent to.
		server.register("ActivateEmail", call -> {
			for (State.User user : state.users.values()) {
				String token = user.extra.get("emailToken");
				if (token != null && token.equals(call.get("token"))) {
					String email = user.extra.remove("emailPending");
					user.extra.remove("emailToken");
					if (state.findUser(email) != null) {
						call.fail("URM24004", "该邮箱已被绑定");
					} else {
						user.email = email;
					}
					return;
				}
			}
			call.fail("URM24005", "激活链接无效或已使用");
		});
		server.register("SetAntiFishInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String info = call.get("fishInfo").trim();
			if (info.isEmpty() || info.length() > 20) {
				call.fail("URM25001", "预留信息须为1到20个字");
			} else if (payPwdRight(user, call, "payPwd")) {
				user.extra.put("psnInfo", info);
			}
		});

		// ---- account ----
		server.register("OpenWallet", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String name = call.get("cusRealName").trim();
			String idNo = call.get("idNo").trim().toUpperCase();
			if (!"0".equals(user.accLevel)) {
				call.fail("URM26001", "您已完成实名认证");
			} else if (name.length() < 2 || !validIdNo(idNo)) {
				call.fail("URM26002", "姓名或身份证号不正确");
			} else if (idNoTaken(state, idNo)) {
				call.fail("URM26003", "该身份证号已被认证");
			} else {
				user.userName = name;
				user.idNo = idNo;
				user.accLevel = "1";
				user.authenFlg = "02";
			}
		});
		server.register("QryUserBaseInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String sex = "N";
			if (user.idNo.length() == 18) {
				sex = (user.idNo.charAt(16) - '0') % 2 == 0 ? "F" : "M";
			}
			call.put("cusNm", user.userName).put("regMbl", user.mobileNo).put("idNo", user.idNo)
					.put("realNmFlg", "0".equals(user.accLevel) ? "N" : "Y").put("ciSex", sex)
					.put("nation", text(user, "nation")).put("idcardBeg", text(user, "idcardBeg"))
					.put("idcardEnd", text(user, "idcardEnd")).put("usrProv", text(user, "userProv"))
					.put("userCity", text(user, "userCity")).put("userCityNm", text(user, "userCityNm"))
					.put("usrProf", text(user, "userProf"));
		});
		server.register("UpdateUserBaseInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String begin = call.get("idcardBeg");
			String end = call.get("idcardEnd");
			if ("0".equals(user.accLevel)) {
				call.fail("URM26004", "请先完成实名认证");
			} else if (!begin.matches("(\\d{8})?") || !end.matches("(\\d{8})?")
					|| (!begin.isEmpty() && !end.isEmpty() && end.compareTo(begin) <= 0)) {
				call.fail("URM26005", "证件有效期不正确");
			} else {
				for (String field : new String[] {"userProf", "nation", "idcardBeg", "idcardEnd", "userProv",
						"userCity", "userCityNm"}) {
					user.extra.put(field, call.get(field));
				}
			}
		});
		server.register("VipAccountUpgrade", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			String level = vipCodes.remove(call.get("vipCode").trim());
			if (level == null) {
				call.fail("URM27001", "会员升级码无效");
			} else {
				user.vipLevel = level;
			}
		});
		server.register("CancleAccount", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			// Money in process (entries not yet settled) is held; it and unpaid orders are open business.
			long held = 0;
			int open = 0;
			for (State.Entry entry : state.ledger) {
				if (entry.userNo.equals(user.userNo) && "P".equals(entry.status)) {
					held += Math.abs(entry.amount);
					open++;
				}
			}
			for (State.Order order : state.orders.values()) {
				if (user.userNo.equals(order.userNo) && "U".equals(order.status)) {
					open++;
				}
			}
			if (user.drwBal != 0 || held != 0 || open != 0) {
				call.fail("URM28001", user.drwBal != 0 || held != 0 ? "账户尚有余额，请先提现" : "您有未完成的交易，暂不能注销");
				call.put("drwBal", String.valueOf(user.drwBal)).put("sumHldBal", String.valueOf(held))
						.put("cnt", String.valueOf(open));
				return;
			}
			for (State.Card card : state.cards.values()) {
				if (card.userNo.equals(user.userNo)) {
					card.userNo = "";
				}
			}
			state.bankCards.values().removeIf(card -> user.userNo.equals(card.userNo));
			for (State.Client client : state.clients.values()) {
				client.trustedUsers.remove(user.userNo);
				if (user.userNo.equals(client.userNo)) {
					client.userNo = null;
				}
			}
			state.users.remove(user.userNo);
		});
	}

	/**
	 * Codes 1 (registration) and 2 (log-in password reset) need the image code shown on this
	 * device; 7 goes to the user challenged at log-in; 6 and 8 go to the user logged in here.
	 */
	private static void sendSmsCode(BackendServer server, BackendServer.Call call) {
		State state = server.state;
		State.Client client = state.client(call.get("deviceID"));
		String codeType = call.get("codeType");
		String mobileNo = call.get("mobilelNo");
		switch (codeType) {
		case "1":
		case "2":
			if (client.imageCode == null || !client.imageCode.equalsIgnoreCase(call.get("imgCode"))) {
				call.fail("URM21032", "图形验证码错误");
			} else if (!mobileNo.matches("1\\d{10}")) {
				call.fail("URM23003", "请输入正确的手机号");
			} else if ("1".equals(codeType) && state.findUser(mobileNo) != null) {
				call.fail("URM21002", "该手机号已注册");
			} else if ("2".equals(codeType) && state.findUser(mobileNo) == null) {
				call.fail("URM20001", "该手机号未注册");
			} else {
				state.sendSms(mobileNo, codeType);
			}
			break;
		case "7":
			State.User challenged = state.users.get(call.get("userNo"));
			if (challenged == null || !challenged.userNo.equals(client.challengedUserNo)) {
				call.fail("URM21033", "请重新登录");
			} else {
				state.sendSms(challenged.mobileNo, codeType);
			}
			break;
		case "6":
		case "8":
			State.User user = state.users.get(client.userNo);
			if (user == null || !user.mobileNo.equals(mobileNo)) {
				call.fail("MCA60015", "登录已失效，请重新登录");
			} else {
				state.sendSms(mobileNo, codeType);
			}
			break;
		default:
			call.fail("URM21034", "不支持的验证码类型");
		}
	}

	/** Stores three questions with their answers (pwdQes1..3, pwdAns1..3); false after a failure. */
	private static boolean setQuestions(State.User user, BackendServer.Call call) {
		List<String> questions = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			String question = call.get("pwdQes" + i).trim();
			String answer = call.get("pwdAns" + i).trim();
			if (question.isEmpty() || answer.length() < 2 || answer.length() > 20 || questions.contains(question)) {
				call.fail("URM22007", "请设置三个不同的密保问题及2到20位答案");
				return false;
			}
			questions.add(question);
		}
		for (int i = 1; i <= 3; i++) {
			user.extra.put("qes" + i, call.get("pwdQes" + i).trim());
			user.extra.put("ans" + i, call.get("pwdAns" + i).trim());
		}
		return true;
	}

	/** Whether the field holds the user's pay password; otherwise the call fails. */
	private static boolean payPwdRight(State.User user, BackendServer.Call call, String field) {
		if (user.payPwd.isEmpty()) {
			call.fail("URM22008", "请先设置支付密码");
			return false;
		}
		if (!user.payPwd.equals(call.get(field))) {
			call.fail("URM22009", "支付密码错误");
			return false;
		}
		return true;
	}

	/** Keeps the e-mail until the link of the mail sent to it is opened. */
	private static void mailActivation(State state, State.User user, BackendServer.Call call, String email) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			call.fail("URM24006", "请输入有效邮箱");
		} else if (state.findUser(email) != null) {
			call.fail("URM24004", "该邮箱已被绑定");
		} else {
			String token = state.newCode(16);
			user.extra.put("emailPending", email);
			user.extra.put("emailToken", token);
			String link = "http://portal.samplepay.example/mca/mrpay/ActivateEmail.do?token=" + token;
			user.extra.put("emailLink", link);
			System.out.println("backend stand-in: mail to " + email + ": " + link);
		}
	}

	/** The old wallet that the credentials of that log-in type open, or null. */
	private static OldWallet oldLogin(State state, String type, String account, String secret) {
		for (OldWallet wallet : oldWallets.values()) {
			switch (type) {
			case "01":
			case "02":
				String name = "01".equals(type) ? wallet.ecAccount : wallet.okAccount;
				if (!name.isEmpty() && name.equals(account) && wallet.logPwd.equals(secret)) {
					return wallet;
				}
				break;
			case "03":
				if (wallet.mobileNo.equals(account) && !secret.isEmpty()) {
					// The code logs in once by SMS and then stays good for the rest of this migration.
					if (state.checkSms(wallet.mobileNo, "v3", secret)) {
						wallet.smsCode = secret;
					}
					if (secret.equals(wallet.smsCode)) {
						return wallet;
					}
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	private static OldWallet oldWalletByMobile(String mobileNo) {
		for (OldWallet wallet : oldWallets.values()) {
			if (!mobileNo.isEmpty() && wallet.mobileNo.equals(mobileNo)) {
				return wallet;
			}
		}
		return null;
	}

	/** The cards still in the old wallet's package. */
	private static List<State.Card> cardsOf(State state, OldWallet wallet) {
		List<State.Card> cards = new ArrayList<>();
		for (State.Card card : state.cards.values()) {
			if (wallet.walletId.equals(card.extra.get("oldWallet")) && card.userNo.isEmpty()) {
				cards.add(card);
			}
		}
		return cards;
	}

	/** A 15-digit number, or 17 digits and the check character of GB 11643. */
	static boolean validIdNo(String idNo) {
		if (idNo.matches("\\d{15}")) {
			return true;
		}
		if (!idNo.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == idNo.charAt(17);
	}

	private static boolean idNoTaken(State state, String idNo) {
		for (State.User other : state.users.values()) {
			if (idNo.equals(other.idNo)) {
				return true;
			}
		}
		return false;
	}

	private static String text(State.User user, String key) {
		String value = user.extra.get(key);
		return value == null ? "" : value;
	}

	/** Where the user lives: the city by name when it is known, else the province code. */
	private static String place(State.User user) {
		String city = text(user, "userCityNm");
		return city.isEmpty() ? text(user, "userProv") : city;
	}

	/** A PNG of the code with some noise, as Base64. */
	private static String image(String code) {
		BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 36);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
			g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(36), RANDOM.nextInt(100), RANDOM.nextInt(36));
		}
		try {
			g.setColor(new Color(20, 60, 160));
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
			g.drawString(code, 14, 27);
		} catch (RuntimeException | Error e) {
			// A JVM without fonts fails here with an Error: the picture keeps only its noise and
			// the code is in the log.
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
