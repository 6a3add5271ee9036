/*
 * Part of the backend stand-in: the methods of the app's start, log-in and the user summary.
 */
package server;

class AppMethods {

	static void register(BackendServer server) {
		State state = server.state;
		server.register("ChkVersion", call -> {
			String version = call.get("version");
			if (compare(version, state.supportedVersion) < 0) {
				call.fail("MCA81017", "当前版本已停止使用，请更新");
				call.put("updateFlg", "2");
			} else if (compare(version, state.minVersion) < 0) {
				call.put("updateFlg", "2");
			} else if (compare(version, state.latestVersion) < 0) {
				call.put("updateFlg", "1");
			} else {
				call.put("updateFlg", "0");
			}
			call.put("downloadUrl", "https://portal.samplepay.example/mca/app/okpay-" + state.latestVersion + ".apk");
			call.put("updateInfo", state.updateInfo);
		});
		server.register("getAdvert", call -> {
			java.util.List<java.util.Map<String, String>> data = new java.util.ArrayList<>();
			for (String[] advert : state.adverts) {
				java.util.Map<String, String> item = new java.util.LinkedHashMap<>();
				item.put("picurl", advert[0]);
				item.put("pageurl", advert[1]);
				data.add(item);
			}
			call.put("code", "200").put("data", data);
		});
		server.register("UserLogin", call -> login(server, call));
		server.register("QryUserInfo", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			call.put("idNo", user.idNo).put("accLevel", user.accLevel).put("cusRealName", user.userName)
					.put("drwBal", String.valueOf(user.drwBal)).put("imgUrl", user.imgUrl)
					.put("mobileNo", user.mobileNo).put("email", user.email).put("regDt", user.regDt)
					.put("vipLevel", user.vipLevel).put("paySetFlg", user.paySetFlg())
					.put("orderNum", "0").put("undoNum", "0").put("quickCrdNum", "0").put("countCrdNo", "0");
			server.fillUserInfo(user, call);
		});
	}

	/**
	 * gestureFlg 0: silent log-in of a user this device was verified for. Otherwise the password is
	 * checked (five wrong ones lock the account); a device not yet verified for the user gets
	 * MCA60016 and must repeat the log-in with the SMS code sent for purpose 7. gestureFlg 3 logs
	 * in with the mobile number and that SMS code alone.
	 */
	private static void login(BackendServer server, BackendServer.Call call) {
		State state = server.state;
		State.Client client = state.client(call.get("deviceID"));
		State.User user = state.findUser(call.get("userId"));
		String gesture = call.get("gestureFlg");
		if (user == null && !"0".equals(gesture) && AccountMethods.oldWalletOf(call.get("userId")) != null) {
			call.fail("URM20230", "您是旧版钱包用户，请先登录旧版账户转移卡包");
			return;
		}
		if (user == null) {
			call.fail("0".equals(gesture) ? "MCA60018" : "URM20001", "用户不存在");
			return;
		}
		if ("0".equals(gesture)) {
			if (!client.trustedUsers.contains(user.userNo)) {
				call.fail("MCA60018", "登录已失效，请重新登录");
				return;
			}
		} else if ("3".equals(gesture)) {
			if (!verifiedBySms(state, client, user, call)) {
				return;
			}
		} else {
			if (user.failedLogins >= 5) {
				call.fail("URM20049", "密码错误次数过多，账户已锁定24小时");
				return;
			}
			if (!user.logPwd.equals(call.get("logPwd"))) {
				user.failedLogins++;
				call.fail("URM20048", "登录密码错误");
				call.put("leftTryTime", String.valueOf(5 - user.failedLogins));
				return;
			}
			if (!client.trustedUsers.contains(user.userNo) && !verifiedBySms(state, client, user, call)) {
				return;
			}
			user.failedLogins = 0;
		}
		client.trustedUsers.add(user.userNo);
		client.userNo = user.userNo;
		client.challengedUserNo = null;
		call.put("userNo", user.userNo).put("mobileNo", user.mobileNo).put("userName", user.userName)
				.put("authenFlg", user.authenFlg).put("accLevel", user.accLevel)
				.put("payAccBal", String.valueOf(user.drwBal)).put("idNo", user.idNo)
				.put("paySetFlg", user.paySetFlg()).put("connectMobileNo", user.mobileNo).put("imgUrl", user.imgUrl)
				.put("crdNum", "0").put("email", user.email).put("regDt", user.regDt).put("countCrdNo", "0")
				.put("vipLevel", user.vipLevel);
		server.fillUserInfo(user, call);
		call.put("returnCode", "MCA00000");
	}

	/** MCA60016 (with the userNo) until the SMS code of purpose 7 comes with the log-in. */
	private static boolean verifiedBySms(State state, State.Client client, State.User user, BackendServer.Call call) {
		if (call.get("smsCode").isEmpty()) {
			client.challengedUserNo = user.userNo;
			call.fail("MCA60016", "新设备登录，请输入短信验证码");
			call.put("userNo", user.userNo).put("returnCode", "MCA60016");
			return false;
		}
		if (!user.userNo.equals(client.challengedUserNo) || !state.checkSms(user.mobileNo, "7", call.get("smsCode"))) {
			call.fail("URM21031", "短信验证码错误");
			return false;
		}
		return true;
	}

	/** Compares two versions such as 1.2.10 part by part, as numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
