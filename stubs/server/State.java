/*
 * Part of the backend stand-in: everything the backend knows, kept in memory.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class State {

	/** A wallet user. Passwords are kept in the form the app sends them and compared as they are. */
	public static class User {
		public String userNo;
		public String mobileNo;
		public String email = "";
		public String logPwd;
		public String payPwd = "";
		public String userName = "";
		public String idNo = "";
		public String accLevel = "0";
		public String authenFlg = "00";
		public String vipLevel = "0";
		public String regDt;
		public String imgUrl = "";
		public long drwBal;
		public int failedLogins;
		public final Map<String, String> extra = new HashMap<>();

		public String paySetFlg() {
			return payPwd.isEmpty() ? "N" : "Y";
		}
	}

	/** One device the app runs on, known by its deviceID common parameter. */
	public static class Client {
		public String imageCode;
		public String userNo;
		public String challengedUserNo;
		public final Set<String> trustedUsers = new HashSet<>();
	}

	/** Every call answered, in order. */
	public final List<BackendServer.Call> log = new ArrayList<>();

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Client> clients = new HashMap<>();
	/** SMS codes sent, by mobile number and purpose. */
	public final Map<String, String> smsCodes = new HashMap<>();

	/** The newest app version, and the oldest one that may still be used without updating. */
	public String latestVersion = "1.0";
	public String minVersion = "1.0";
	public String updateInfo = "";
	/** The adverts of the life host: picture and page of each. */
	public final List<String[]> adverts = new ArrayList<>();

	private final Random random = new Random();
	private int nextUserNo = 1;

	public State() {
		adverts.add(new String[] {"http://life.samplepay.example/img/ad1.png", "http://life.samplepay.example/ad/1.html"});
		adverts.add(new String[] {"http://life.samplepay.example/img/ad2.png", "http://life.samplepay.example/ad/2.html"});
	}

	/** Adds a user with a login password in the form the app sends it. */
	public synchronized User addUser(String mobileNo, String logPwd) {
		User user = new User();
		user.userNo = String.format("U%011d", nextUserNo++);
		user.mobileNo = mobileNo;
		user.logPwd = logPwd;
		user.regDt = new SimpleDateFormat("yyyyMMdd").format(new Date());
		users.put(user.userNo, user);
		return user;
	}

	/** The user with this mobile number or e-mail, or null. */
	public synchronized User findUser(String userId) {
		for (User user : users.values()) {
			if (user.mobileNo.equals(userId) || (!user.email.isEmpty() && user.email.equals(userId))) {
				return user;
			}
		}
		return null;
	}

	public synchronized Client client(String deviceId) {
		return clients.computeIfAbsent(deviceId, id -> new Client());
	}

	/** Makes, keeps and prints an SMS code for this mobile number and purpose. */
	public synchronized String sendSms(String mobileNo, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobileNo + "/" + purpose, code);
		System.out.println("backend stand-in: SMS to " + mobileNo + " (" + purpose + "): " + code);
		return code;
	}

	/** Whether the code is the one sent for this number and purpose; a matching code is used up. */
	public synchronized boolean checkSms(String mobileNo, String purpose, String code) {
		String key = mobileNo + "/" + purpose;
		if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
			return false;
		}
		smsCodes.remove(key);
		return true;
	}

	/** A new random code of the given length, from digits and capital letters. */
	public synchronized String newCode(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		return code.toString();
	}

	/** The last call of a method, or null. */
	public synchronized BackendServer.Call last(String method) {
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).method.equals(method)) {
				return log.get(i);
			}
		}
		return null;
	}
}
