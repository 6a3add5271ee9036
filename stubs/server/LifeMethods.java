/*
 * Part of the backend stand-in: the methods of the life bills and mobile top-up.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Life bills and phone top-up: the pay areas and units (billing institutions) of each pay kind,
 * the bills due per account number at a unit, the face values each carrier sells, and the orders
 * that PayLifeOrder and LifePayCreatePreOrder make for the pay methods to pay. A paid life order
 * marks its bill paid; a paid top-up credits the number. Pay kinds: 01 water, 02 electricity,
 * 03 gas, 04 cable TV, 05 rail, 06 telecom. Amounts are in fen.
 */
public class LifeMethods {

	/** A billing institution of one pay kind in one city. */
	static class Unit {
		final String instCd;
		final String instNm;
		final String payKind;
		final String cityName;
		final String cityId;
		final String provId;

		Unit(String instCd, String instNm, String payKind, String cityName, String cityId, String provId) {
			this.instCd = instCd;
			this.instNm = instNm;
			this.payKind = payKind;
			this.cityName = cityName;
			this.cityId = cityId;
			this.provId = provId;
		}
	}

	/** A bill of an account number (billKey) at a unit; due until an order for it is paid. */
	public static class Bill {
		public String instCd;
		public String billKey;
		public String customerNm;
		/** yyyyMM or yyyyMMdd. */
		public String billDate;
		public String jrnNo;
		public String contractNo = "";
		public long payAmt;
		/** Late fee, part of payAmt. */
		public long penalty;
		/** Service fee added when the bill is paid with the prepaid card (ordPayTyp O). */
		public long fee;
		/** The query password telecom bills ask for; "" for other units. */
		public String qryPwd = "";
		public volatile boolean paid;
		public volatile String paidBy = "";
		public volatile String ordNo = "";
	}

	/** The units; the areas are their cities. */
	static final List<Unit> UNITS = new ArrayList<>();
	/** The bills, due and paid. */
	public static final List<Bill> BILLS = new CopyOnWriteArrayList<>();
	/** The amount topped up to each mobile or fixed-line number. */
	public static final Map<String, Long> CREDITED = new ConcurrentHashMap<>();

	/** Face values in yuan of mobile top-ups and of fixed-line (Shanghai Telecom) top-ups. */
	private static final int[] MOBILE_FACES = {30, 50, 100, 200, 300, 500};
	private static final int[] FIXED_FACES = {50, 100, 200};

	static {
		UNITS.add(new Unit("SHWATER01", "上海城投水务", "01", "上海", "021", "021"));
		UNITS.add(new Unit("SHELEC01", "国网上海市电力公司", "02", "上海", "021", "021"));
		UNITS.add(new Unit("SHGAS01", "上海燃气", "03", "上海", "021", "021"));
		UNITS.add(new Unit("SHOCN01", "东方有线", "04", "上海", "021", "021"));
		UNITS.add(new Unit("SHRAIL01", "上海铁通", "05", "上海", "021", "021"));
		UNITS.add(new Unit("SHTEL01", "上海电信", "06", "上海", "021", "021"));
		UNITS.add(new Unit("BJWATER01", "北京自来水集团", "01", "北京", "010", "010"));
		UNITS.add(new Unit("BJELEC01", "国网北京市电力公司", "02", "北京", "010", "010"));
		UNITS.add(new Unit("BJGAS01", "北京燃气", "03", "北京", "010", "010"));
	}

	/**
	 * Adds a bill due at the unit instCd for the account number billKey, with its service fee at
	 * one percent of the amount.
	 */
	public static Bill addBill(String instCd, String billKey, String customerNm, String billDate, long payAmt) {
		if (unit(instCd) == null) {
			throw new IllegalArgumentException("no pay unit " + instCd);
		}
		Bill bill = new Bill();
		bill.instCd = instCd;
		bill.billKey = billKey;
		bill.customerNm = customerNm;
		bill.billDate = billDate;
		bill.payAmt = payAmt;
		bill.fee = payAmt / 100;
		State state = BackendServer.get().state;
		synchronized (state) {
			bill.jrnNo = state.newNo("J");
			BILLS.add(bill);
		}
		return bill;
	}

	static void register(BackendServer server) {
		State state = server.state;
		server.register("QryPayAreaList", call -> {
			Map<String, Map<String, String>> areas = new LinkedHashMap<>();
			for (Unit unit : UNITS) {
				if (unit.payKind.equals(call.get("payKind")) && !areas.containsKey(unit.cityId)) {
					Map<String, String> area = new LinkedHashMap<>();
					area.put("cityName", unit.cityName);
					area.put("instCity", unit.cityId);
					area.put("instProv", unit.provId);
					areas.put(unit.cityId, area);
				}
			}
			call.put("rspListNum", String.valueOf(areas.size())).put("data", new ArrayList<>(areas.values()));
		});
		server.register("QryPayUnitList", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Unit unit : UNITS) {
				if (unit.payKind.equals(call.get("payKind")) && unit.cityId.equals(call.get("cityId"))) {
					Map<String, String> item = new LinkedHashMap<>();
					item.put("instCd", unit.instCd);
					item.put("instCity", unit.cityId);
					item.put("instNm", unit.instNm);
					item.put("instProv", unit.provId);
					item.put("instRmk1", "");
					data.add(item);
				}
			}
			call.put("rspGroupNum", String.valueOf(data.size())).put("data", data);
		});
		server.register("LifeOrderQuery", LifeMethods::billsDue);
		server.register("PayLifeOrder", call -> payLifeOrder(server, call));
		server.register("QryHistoryCode", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (int i = BILLS.size() - 1; i >= 0; i--) {
				Bill bill = BILLS.get(i);
				Unit unit = unit(bill.instCd);
				if (!bill.paid || !user.userNo.equals(bill.paidBy) || !unit.payKind.equals(call.get("payKind"))
						|| seen.contains(bill.billKey)
						|| (!call.get("corgNo").isEmpty() && !call.get("corgNo").equals(bill.billKey))) {
					continue;
				}
				if (seen.isEmpty()) {
					State.Order order = state.orders.get(bill.ordNo);
					call.put("corgNo", bill.billKey).put("ordDt", order == null ? "" : order.creDt.substring(0, 8))
							.put("instCd", unit.instCd).put("instNm", unit.instNm).put("instProv", unit.provId)
							.put("provNam", unit.cityName).put("instCity", unit.cityId).put("cityNam", unit.cityName);
				}
				seen.add(bill.billKey);
				Map<String, String> item = new LinkedHashMap<>();
				item.put("corgNo", bill.billKey);
				data.add(item);
			}
			call.put("recNum", String.valueOf(data.size())).put("data", data);
		});
		server.register("QryDenominationMoney", call -> {
			String number = call.get("mobileNo");
			String carrier = "dx".equals(number) ? "gh" : carrier(number);
			if (carrier == null) {
				call.fail("LFE00010", "请输入正确的手机号码");
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (int face : "gh".equals(carrier) ? FIXED_FACES : MOBILE_FACES) {
				long price2 = face * 100L;
				long fee = price2 / 100;
				Map<String, String> item = new LinkedHashMap<>();
				item.put("peamt", String.valueOf(face));
				item.put("price", String.valueOf(price2 + fee));
				item.put("price2", String.valueOf(price2));
				item.put("fee", String.format("%d.%02d", fee / 100, fee % 100));
				item.put("pvid", carrier + "-" + face);
				data.add(item);
			}
			call.put("rspCityBusTyp", carrierName(carrier)).put("resultCode", "200")
					.put("rspTotNum", String.valueOf(data.size())).put("rspType", carrier).put("data", data);
		});
		server.register("LifePayCreatePreOrder", call -> topUpOrder(server, call));
	}

	/**
	 * The bills due for an account number at a unit; telecom bills are asked by month and need
	 * the account's query password.
	 */
	private static void billsDue(BackendServer.Call call) {
		Unit unit = unit(call.get("instCd"));
		if (unit == null || !unit.payKind.equals(call.get("payKind"))) {
			call.fail("LFE00001", "缴费单位不存在");
			return;
		}
		String billKey = call.get("billKey").replace(" ", "");
		List<Bill> bills = new ArrayList<>();
		for (Bill bill : BILLS) {
			if (bill.instCd.equals(unit.instCd) && bill.billKey.equals(billKey)) {
				bills.add(bill);
			}
		}
		if (bills.isEmpty()) {
			call.fail("LFE00002", "户号不存在，请核对后重新输入");
			return;
		}
		boolean telecom = "06".equals(unit.payKind);
		if (telecom && !bills.get(0).qryPwd.equals(call.get("qryPwd"))) {
			call.fail("LFE00003", "查询密码错误");
			return;
		}
		List<Map<String, String>> data = new ArrayList<>();
		for (Bill bill : bills) {
			if (bill.paid || (telecom && !bill.billDate.startsWith(call.get("qryMon")))) {
				continue;
			}
			Map<String, String> item = new LinkedHashMap<>();
			item.put("billKey", bill.billKey);
			item.put("contractNo", bill.contractNo);
			item.put("instNm", unit.instNm);
			item.put("penalty", String.valueOf(bill.penalty));
			item.put("billDate", bill.billDate);
			item.put("balance", "0");
			item.put("payAmt", String.valueOf(bill.payAmt));
			item.put("customerNm", bill.customerNm);
			item.put("jrnNo", bill.jrnNo);
			item.put("afbPayAmt", String.valueOf(bill.payAmt + bill.fee));
			data.add(item);
		}
		call.put("instCd", unit.instCd).put("instNm", unit.instNm).put("pesTyp", call.get("pesTyp"))
				.put("recNum", String.valueOf(data.size())).put("data", data);
	}

	/**
	 * An order for a due bill: its amount, with the service fee when the prepaid card pays (O),
	 * must be the one sent. An earlier unpaid order for the same bill is closed.
	 */
	private static void payLifeOrder(BackendServer server, BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		Bill bill = null;
		for (Bill each : BILLS) {
			if (each.jrnNo.equals(call.get("jrnNo")) && each.instCd.equals(call.get("instCd"))
					&& each.billKey.equals(call.get("billKey").replace(" ", ""))) {
				bill = each;
			}
		}
		if (bill == null || !unit(bill.instCd).payKind.equals(call.get("payKind"))) {
			call.fail("LFE00004", "账单不存在");
			return;
		}
		if (bill.paid) {
			call.fail("LFE00005", "该账单已缴清");
			return;
		}
		long amount = "O".equals(call.get("ordPayTyp")) ? bill.payAmt + bill.fee : bill.payAmt;
		if (!String.valueOf(amount).equals(call.get("payAmt"))) {
			call.fail("LFE00006", "缴费金额与账单不符");
			return;
		}
		State state = server.state;
		for (State.Order order : state.orders.values()) {
			if ("life".equals(order.kind) && "U".equals(order.status) && bill.jrnNo.equals(order.extra.get("jrnNo"))) {
				order.status = "C";
			}
		}
		Unit unit = unit(bill.instCd);
		State.Order order = newOrder(state, user, "life", unit.instNm + "缴费 户号" + bill.billKey, amount);
		order.extra.put("jrnNo", bill.jrnNo);
		order.extra.put("payKind", unit.payKind);
		final Bill paid = bill;
		order.onPaid = () -> {
			paid.paidBy = user.userNo;
			paid.ordNo = order.ordNo;
			paid.paid = true;
		};
		call.put("ordNo", order.ordNo).put("creDt", order.creDt);
	}

	/**
	 * An order to top up a mobile number (or, with typeInfo gh, a Shanghai fixed line "021" and
	 * eight digits) by a face value its carrier sells; the prepaid card (O) pays the price with
	 * the fee, the wallet the plain price.
	 */
	private static void topUpOrder(BackendServer server, BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		String number = call.get("mobileNo");
		boolean fixed = "gh".equals(call.get("typeInfo"));
		String carrier = fixed ? (number.matches("021\\d{8}") ? "gh" : null) : carrier(number);
		if (carrier == null) {
			call.fail("LFE00010", fixed ? "请输入正确的固话号码" : "请输入正确的手机号码");
			return;
		}
		int face = -1;
		for (int each : fixed ? FIXED_FACES : MOBILE_FACES) {
			if (call.get("item").equals(carrier + "-" + each) && call.get("sku").equals(String.valueOf(each))) {
				face = each;
			}
		}
		if (face < 0) {
			call.fail("LFE00011", "充值面额不存在");
			return;
		}
		long price2 = face * 100L;
		long amount = "O".equals(call.get("ordPayTyp")) ? price2 + price2 / 100 : price2;
		State.Order order = newOrder(server.state, user, "mobile", number + (fixed ? "固话充值" : "手机充值") + face + "元", amount);
		order.extra.put("mobileNo", number);
		order.extra.put("sku", String.valueOf(face));
		final long credit = price2;
		order.onPaid = () -> CREDITED.merge(number, credit, Long::sum);
		call.put("ordNo", order.ordNo).put("creDt", order.creDt);
	}

	private static State.Order newOrder(State state, State.User user, String kind, String title, long amount) {
		State.Order order = new State.Order();
		order.ordNo = state.newNo("L");
		order.creDt = State.now();
		order.userNo = user.userNo;
		order.kind = kind;
		order.title = title;
		order.amount = amount;
		state.orders.put(order.ordNo, order);
		return order;
	}

	private static Unit unit(String instCd) {
		for (Unit unit : UNITS) {
			if (unit.instCd.equals(instCd)) {
				return unit;
			}
		}
		return null;
	}

	/** yd, lt or dx for a mobile number of China Mobile, Unicom or Telecom; null otherwise. */
	static String carrier(String number) {
		if (!number.matches("1[3-9]\\d{9}")) {
			return null;
		}
		String prefix = number.substring(0, 3);
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(prefix)) {
			return "yd";
		}
		if ("130 131 132 145 155 156 166 171 175 176 185 186 196".contains(prefix)) {
			return "lt";
		}
		if ("133 149 153 173 174 177 180 181 189 190 191 193 199".contains(prefix)) {
			return "dx";
		}
		return null;
	}

	private static String carrierName(String carrier) {
		switch (carrier) {
			case "yd":
				return "中国移动";
			case "lt":
				return "中国联通";
			case "dx":
				return "中国电信";
			default:
				return "上海电信固话";
		}
	}
}
