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

	/** A bank card bound to a user for quick pay, with the balance the stand-in bank keeps. */
	public static class BankCard {
		public String agrNo;
		public String userNo;
		public String crdNo;
		public String bnkNo;
		public String bnkName;
		/** "0" debit, "1" credit. */
		public String crdTyp = "0";
		public String bankPhone;
		public long balance = 10000000;
		public final Map<String, String> extra = new HashMap<>();
	}

	/** A member (prepaid) or point card of the card package; userNo is "" while it is unbound. */
	public static class Card {
		public String chkNo;
		/** "member" or "point". */
		public String kind = "member";
		public String userNo = "";
		public String password = "";
		public String mobileNo = "";
		public long balance;
		public boolean active = true;
		/** Blocked by its holder (SetCrdBlock's isForbidden): card status 12, not to be used. */
		public boolean forbidden;
		/** Issuer code: 80115 the pay app's own cards, 80119 the mall's. */
		public String mainBody = "80115";
		/** Member card: its 8-character authentication code. */
		public String autCode = "";
		/** Point card: the 4-digit password of its barcode. */
		public String pin = "";
		/** Valid until, yyyyMMdd. */
		public String validity = "";
		/** Member card points. */
		public long points;
		/** When it was bound to its user (yyyyMMddHHmmss), and its place in the user's deduction order. */
		public String boundAt = "";
		public int order;
		/** Its trades (recharge, consumption, transfer), amount signed, userNo = its user at the time. */
		public final List<Entry> records = new ArrayList<>();
		public final Map<String, String> extra = new HashMap<>();
	}

	/**
	 * Something to pay: a life bill, a top-up, a card purchase, a merchant or web order. The pay
	 * methods pay it by its token or by ordNo with creDt; onPaid runs when it is paid.
	 */
	public static class Order {
		public String ordNo;
		public String creDt;
		public String token;
		public String userNo;
		public String kind;
		public String title = "";
		public long amount;
		/** "U" unpaid, "S" paid, "C" cancelled. */
		public String status = "U";
		public String payWay = "";
		public Runnable onPaid;
		public final Map<String, String> extra = new HashMap<>();
	}

	/**
	 * A line of a user's bills: every payment, recharge, transfer and withdrawal, with its amount
	 * in fen (positive in, negative out) and the balance after it.
	 */
	public static class Entry {
		public String orderNo;
		public String userNo;
		/** 0 payment, 1 consumption, 2 recharge, 3 transfer, 4 withdrawal. */
		public String type;
		public String title;
		public long amount;
		public long balanceAfter;
		public String time;
		public String status = "S";
		public String counterparty = "";
		public final Map<String, String> extra = new HashMap<>();
	}

	public final Map<String, BankCard> bankCards = new LinkedHashMap<>();
	public final Map<String, Card> cards = new LinkedHashMap<>();
	/** Card-package history migrated from the old wallet (by OKCrdPkg), one line per old trade. */
	public final List<Entry> migratedHistory = new ArrayList<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final List<Entry> ledger = new ArrayList<>();

	/** Every call answered, in order. */
	public final List<BackendServer.Call> log = new ArrayList<>();

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Client> clients = new HashMap<>();
	/** SMS codes sent, by mobile number and purpose. */
	public final Map<String, String> smsCodes = new HashMap<>();

	/**
	 * The newest app version, the oldest one that may still be used without updating, and the
	 * oldest one the backend still answers at all.
	 */
	public String latestVersion = "1.0";
	public String minVersion = "1.0";
	public String supportedVersion = "0";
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

	private int nextNo = 1;

	/** A new order or agreement number with the given prefix, unique in this run. */
	public synchronized String newNo(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextNo++);
	}

	/** The time now as yyyyMMddHHmmss. */
	public static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Adds a line to a user's bills. */
	public synchronized Entry record(String userNo, String type, String orderNo, String title, long amount, long balanceAfter) {
		Entry entry = new Entry();
		entry.userNo = userNo;
		entry.type = type;
		entry.orderNo = orderNo;
		entry.title = title;
		entry.amount = amount;
		entry.balanceAfter = balanceAfter;
		entry.time = now();
		ledger.add(entry);
		return entry;
	}

	/**
	 * Adds an unbound card to the catalogue: a member card (kind "member", password = its 6-digit
	 * card password) or a point card (kind "point", password = its 16-character secret).
	 */
	public synchronized Card addCard(String kind, String chkNo, String password) {
		Card card = new Card();
		card.kind = kind;
		card.chkNo = chkNo;
		card.password = password;
		card.validity = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		cards.put(chkNo, card);
		return card;
	}

	/**
	 * Adds a trade to a card's records and moves its balance by the signed amount (fen): a
	 * recharge or incoming transfer is positive, a consumption or outgoing transfer negative.
	 * type as in Entry (1 consumption, 2 recharge, 3 transfer).
	 */
	public synchronized Entry recordCard(Card card, String type, String orderNo, String title, long amount) {
		card.balance += amount;
		Entry entry = new Entry();
		entry.userNo = card.userNo;
		entry.type = type;
		entry.orderNo = orderNo;
		entry.title = title;
		entry.amount = amount;
		entry.balanceAfter = card.balance;
		entry.time = now();
		entry.counterparty = card.chkNo;
		card.records.add(entry);
		return entry;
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
