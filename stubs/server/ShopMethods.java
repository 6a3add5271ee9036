/*
 * Part of the backend stand-in: the methods of the prepaid-card purchase: catalogue, orders, invoices, addresses and sale outlets.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The prepaid-card shop: the catalogue (adverts, categories, goods), the card orders with their
 * invoice lines, delivery details, activation code, pay state and uploaded ID pictures, the users'
 * delivery addresses, the company invoice titles used with each member card, the provinces and
 * cities, the invoice kinds, the sale outlets and the messages the shop sent. An order is a draft
 * from NewAddShopcart until CreatePreOrder makes it a pre-order; an online one is paid through the
 * pay methods once ToPayForOrder has registered it. Amounts are in fen; catalogue prices, invoice
 * sums and the lines of an order are in whole yuan, as the app shows them.
 */
public class ShopMethods {

	/** Orders of at least this many fen need the buyer's ID and are paid by remittance. */
	public static final long ID_NEEDED_FEN = 1000000;

	/** Something for sale: a card of one category and face value. */
	public static class Good {
		public String goodId, menuId, dhId, goodNm, menuNm, price, hot, priority;
		/** "0" on sale, "1" not. */
		public String effFlg = "0";
	}

	/** A category of goods under one of the three groupings (dhId 1 kind, 2 theme, 3 festival). */
	public static class Menu {
		public String guidId, menuId, menuNm, dhId, priority;
		public String effFlg = "0";
	}

	public static class Advert {
		public String picAdr, url, priority;
		public String effFlg = "0";
	}

	/** A line of an order: count cards of a category at a face value (yuan). */
	public static class Line {
		public String menuId, menuNm, face;
		public int num;
	}

	/** A line of an invoice: its kind, amount in yuan and count. */
	public static class InvoiceLine {
		public String name;
		public int money, num;
	}

	/** A card order. */
	public static class Order {
		public String orderNo, userNo, chkNo = "", cDate;
		public final List<Line> lines = new ArrayList<>();
		public long amount;
		/** "" draft, then 01 under review, 02 delivered, 04 done, 94 cancelled. */
		public String orderSts = "";
		/** 00 unpaid, 01 paid. */
		public String paySts = "00";
		/** 05 online, 02 remittance. */
		public String payTyp = "00";
		/** 01 personal, 02 company. */
		public String type = "";
		public String invTit = "", invSum = "0", invCont = "", cusNm = "", phNum = "", getAddr = "", leMess = "", ip = "";
		public final List<InvoiceLine> invoice = new ArrayList<>();
		public String yard = "", payTime = "", payNo = "";
		public long paySum;
		/** "1" once the ID pictures are uploaded; dsfzType 01 online, 02 e-mail, 03 fax. */
		public String dsfzUpload = "0", dsfzType = "";
		/** The uploaded ID pictures: file name and size. */
		public final List<String> proofs = new ArrayList<>();

		public boolean isDraft() {
			return orderSts.isEmpty();
		}
	}

	public static class Address {
		public String addrId, userNo, provcNm, cityNm, detailAddr, postCode = "", email = "", remark = "", name, phoneNo;
		public boolean isDefault;
	}

	public static class Province {
		public String provCd, provNm;
		public final Map<String, String> cities = new LinkedHashMap<>();
	}

	/** All the shop keeps. */
	public static class Shop {
		public final List<Advert> adverts = new ArrayList<>();
		public final List<Menu> menus = new ArrayList<>();
		public final List<Good> goods = new ArrayList<>();
		public final Map<String, Order> orders = new LinkedHashMap<>();
		public final List<Address> addresses = new ArrayList<>();
		/** Company invoice titles used with each member card. */
		public final Map<String, List<String>> heads = new LinkedHashMap<>();
		public final List<String[]> invoiceKinds = new ArrayList<>();
		public final List<Province> provinces = new ArrayList<>();
		public final List<Map<String, String>> outlets = new ArrayList<>();
		/** Every text message the shop sent: mobile number and text. */
		public final List<String[]> messages = new ArrayList<>();
	}

	private static Shop shop;

	/** The shop of the running backend. */
	public static Shop shop() {
		BackendServer.get();
		return shop;
	}

	static void register(BackendServer server) {
		shop = new Shop();
		fill(shop);
		State state = server.state;

		server.register("QryAdvert", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Advert advert : shop.adverts) {
				if (matches(call.get("effFlg"), advert.effFlg)) {
					data.add(map("picAdr", advert.picAdr, "url", advert.url, "priority", advert.priority, "effFlg", advert.effFlg));
				}
			}
			call.put("data", data);
		});
		server.register("SecGuidManage", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Menu menu : shop.menus) {
				if ((call.get("dhId").isEmpty() || call.get("dhId").equals(menu.dhId)) && matches(call.get("effFlg"), menu.effFlg)) {
					data.add(map("guidId", menu.guidId, "menuId", menu.menuId, "menuNm", menu.menuNm, "priority", menu.priority,
							"effFlg", menu.effFlg));
				}
			}
			call.put("data", data);
		});
		server.register("QryGoodsAdmin", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Good good : shop.goods) {
				if ((call.get("menuId").isEmpty() || call.get("menuId").equals(good.menuId))
						&& (call.get("dhId").isEmpty() || call.get("dhId").equals(good.dhId))
						&& matches(call.get("effFlg"), good.effFlg)) {
					data.add(goodMap(good));
				}
			}
			call.put("data", data);
		});

		server.register("QryAccountIdMemberCard", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			State.Card linked = null;
			for (State.Card card : state.cards.values()) {
				if ("member".equals(card.kind) && user.userNo.equals(card.userNo)) {
					linked = card;
					break;
				}
			}
			call.put("usrNo", user.userNo).put("chkNo", linked == null ? "" : linked.chkNo)
					.put("cDate", linked == null ? "" : linked.boundAt);
		});
		server.register("QryCrdSts", call -> {
			State.Card card = memberCard(state, call.get("chkNo"));
			if (card == null) {
				call.fail("CRD00001", "OK会员卡不存在");
				return;
			}
			call.put("chkNo", card.chkNo).put("crdSts", card.forbidden ? "12" : "00");
		});
		server.register("RelateCrdCheck2", call -> {
			State.Client client = state.client(call.get("deviceID"));
			String imageCode = client.imageCode;
			// An image code is good for one try.
			client.imageCode = null;
			if (imageCode == null || !imageCode.equalsIgnoreCase(call.get("imgCode"))) {
				call.fail("CRD00002", "图形验证码错误，请点击图片刷新");
				return;
			}
			State.Card card = memberCard(state, call.get("chkNo"));
			if (card == null || !card.password.equals(call.get("chkPswd"))) {
				call.fail("CRD00003", "OK会员卡号或密码错误");
				return;
			}
			call.put("bindFlg", card.userNo.isEmpty() ? "0" : "1")
					.put("bindSelf", card.userNo.isEmpty() || !card.userNo.equals(client.userNo) ? "0" : "1");
		});

		server.register("NewAddShopcart", call -> addToCart(server, call));
		server.register("QryInvoice", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (String[] kind : shop.invoiceKinds) {
				data.add(map("invoiceId", kind[0], "invoiceNm", kind[1]));
			}
			call.put("data", data);
		});
		server.register("AddInvoiceInfo", call -> addInvoice(server, call));
		server.register("QryInvoiceHistory", call -> {
			if (clientUser(server, call) == null) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			List<String> heads = shop.heads.get(call.get("chkNo"));
			if (heads != null) {
				for (int i = 0; i < heads.size(); i++) {
					data.add(map("mercNo", String.valueOf(i + 1), "comNm", heads.get(i), "comAddr", "", "comTel", ""));
				}
			}
			call.put("data", data);
		});
		server.register("CreatePreOrder", call -> createPreOrder(server, call));
		server.register("SendMessageToMbl", call -> {
			State.User user = clientUser(server, call);
			if (user == null) {
				return;
			}
			if (!user.mobileNo.equals(call.get("mNo"))) {
				call.fail("BCP00010", "手机号码与账户不符");
				return;
			}
			send(user.mobileNo, "汇款划账：户名 OK卡销售中心，账号 31001234567890，开户行 上海银行营业部；汇款时请备注订单号。");
		});
		server.register("NewQryPreDetails", call -> {
			Order order = userOrder(server, call, call.get("orderNo"));
			if (order != null) {
				details(order, call);
			}
		});
		server.register("QryOrdReg", call -> {
			Order order = onlineOrder(server, call);
			if (order == null) {
				return;
			}
			State.Order payable = state.orders.get(order.orderNo);
			if (payable == null || !"U".equals(payable.status)) {
				call.fail("PWM70002", "订单尚未签约");
			}
		});
		server.register("ToPayForOrder", call -> {
			Order order = onlineOrder(server, call);
			if (order == null) {
				return;
			}
			if (!String.valueOf(order.amount).equals(call.get("allMony"))) {
				call.fail("BCP00004", "订单金额不符");
				return;
			}
			State.Order payable = new State.Order();
			payable.ordNo = order.orderNo;
			payable.creDt = order.cDate.replaceAll("[^0-9]", "");
			payable.token = state.newNo("T");
			payable.userNo = order.userNo;
			payable.kind = "buycard";
			payable.title = "购卡";
			payable.amount = order.amount;
			payable.onPaid = () -> {
				order.paySts = "01";
				order.paySum = order.amount;
				order.payTime = date(new Date());
				order.payNo = payable.token;
			};
			state.orders.put(payable.ordNo, payable);
		});
		server.register("ResendActCode", call -> {
			Order order = userOrder(server, call, call.get("orderNo"));
			if (order == null) {
				return;
			}
			if ("94".equals(order.orderSts)) {
				call.fail("BCP00011", "订单已取消");
			} else if ("05".equals(order.payTyp) && !"01".equals(order.paySts)) {
				call.fail("BCP00012", "订单尚未支付");
			} else {
				send(state.users.get(order.userNo).mobileNo, "您订单" + order.orderNo + "的OK卡激活码为" + order.yard + "，请妥善保管。");
			}
		});
		server.register("UpLoadIdImage", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			Order order = shop.orders.get(call.get("orderId"));
			if (order == null || !order.userNo.equals(user.userNo) || order.isDraft()) {
				call.fail("BCP00003", "订单不存在");
				return;
			}
			List<Multipart.FilePart> files = Multipart.files();
			int needed = "1".equals(call.get("userFlg")) ? 3 : 2;
			int given = 0;
			for (Multipart.FilePart file : files) {
				if (file.data.length > 0) {
					given++;
				}
			}
			if (given < needed) {
				call.fail("BCP00013", "请上传完整的证件照片");
				return;
			}
			order.proofs.clear();
			for (Multipart.FilePart file : files) {
				order.proofs.add(file.fileName + " " + file.data.length);
			}
			order.dsfzUpload = "1";
		});
		server.register("SendUpLoadIdInfoSuccMsg", call -> {
			Order order = userOrder(server, call, call.get("orderNo"));
			if (order == null) {
				return;
			}
			String idType = call.get("idType");
			if (!idType.matches("0[123]")) {
				call.fail("BCP00014", "请选择身份信息提交方式");
			} else if ("01".equals(idType) && !"1".equals(order.dsfzUpload)) {
				call.fail("BCP00013", "请上传完整的证件照片");
			} else {
				order.dsfzType = idType;
				send(state.users.get(order.userNo).mobileNo, "您订单" + order.orderNo + "的身份信息已提交，我们将尽快审核。");
			}
		});

		server.register("QryContactAddr", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (Address address : shop.addresses) {
				if (address.userNo.equals(user.userNo)) {
					data.add(map("usrNo", call.get("usrNo"), "provcNm", address.provcNm, "cityNm", address.cityNm,
							"detailAddr", address.detailAddr, "postCode", address.postCode, "email", address.email,
							"remark", address.remark, "name", address.name, "phoneNo", address.phoneNo,
							"addrId", address.addrId, "deultAddr", address.isDefault ? "0" : "1"));
				}
			}
			call.put("data", data);
		});
		server.register("AddContactAddr", call -> {
			State.User user = server.sessionUser(call);
			if (user == null || !validAddress(call)) {
				return;
			}
			Address address = new Address();
			address.addrId = state.newNo("A");
			address.userNo = user.userNo;
			fillAddress(address, call);
			shop.addresses.add(address);
			call.put("addrId", address.addrId);
		});
		server.register("ChangeContactAddr", call -> {
			Address address = userAddress(server, call);
			if (address != null && validAddress(call)) {
				fillAddress(address, call);
			}
		});
		server.register("DelContactAddr", call -> {
			Address address = userAddress(server, call);
			if (address != null) {
				shop.addresses.remove(address);
			}
		});
		server.register("QryProvList", call -> {
			List<Map<String, String>> data = new ArrayList<>();
			for (Province province : shop.provinces) {
				data.add(map("provCd", province.provCd, "provNm", province.provNm));
			}
			call.put("data", data);
		});
		server.register("QryCityList", call -> {
			Province province = province(call.get("provCd"));
			if (province == null) {
				call.fail("BCP00015", "省份不存在");
				return;
			}
			List<Map<String, String>> data = new ArrayList<>();
			for (Map.Entry<String, String> city : province.cities.entrySet()) {
				data.add(map("cityCd", city.getKey(), "cityNm", city.getValue()));
			}
			call.put("data", data);
		});

		server.register("NewShopCardRecord", call -> {
			State.User user = server.sessionUser(call);
			if (user == null) {
				return;
			}
			List<Order> mine = new ArrayList<>();
			for (Order order : shop.orders.values()) {
				if (order.userNo.equals(user.userNo) && !order.isDraft()) {
					mine.add(0, order);
				}
			}
			int pageSize = 10;
			int page = Math.max(1, toInt(call.get("page")));
			List<Map<String, Object>> data = new ArrayList<>();
			for (int i = (page - 1) * pageSize; i < Math.min(mine.size(), page * pageSize); i++) {
				Order order = mine.get(i);
				Map<String, Object> record = new LinkedHashMap<>();
				record.put("chkNo", order.chkNo);
				record.put("orderNo", order.orderNo);
				putOrder(order, record);
				record.put("data2", lines(order));
				data.add(record);
			}
			call.put("total", String.valueOf(mine.size())).put("page", String.valueOf(page))
					.put("pgNum", String.valueOf((mine.size() + pageSize - 1) / pageSize)).put("data1", data);
		});
		server.register("QryOfflineMercList", call -> call.put("data", new ArrayList<>(shop.outlets)));
	}

	/** NewAddShopcart: a draft order of the goods sent, for the member card given (or none). */
	private static void addToCart(BackendServer server, BackendServer.Call call) {
		State.User user = clientUser(server, call);
		if (user == null) {
			return;
		}
		String chkNo = call.get("chkNo");
		if (!chkNo.isEmpty()) {
			State.Card card = memberCard(server.state, chkNo);
			if (card == null || card.forbidden) {
				call.fail("CRD00004", "OK会员卡状态异常");
				return;
			}
		}
		Order order = new Order();
		Object goods;
		try {
			goods = ((Map<?, ?>) new JsonReader(call.get("goods")).read()).get("goods");
		} catch (RuntimeException e) {
			goods = null;
		}
		if (!(goods instanceof List) || ((List<?>) goods).isEmpty()) {
			call.fail("BCP00001", "请选择商品");
			return;
		}
		for (Object item : (List<?>) goods) {
			Map<?, ?> wanted = item instanceof Map ? (Map<?, ?>) item : new LinkedHashMap<>();
			Good good = onSale(value(wanted.get("crd_typ")), value(wanted.get("face")));
			int num = toInt(value(wanted.get("num")));
			if (good == null) {
				call.fail("BCP00002", "商品已下架或不存在");
				return;
			}
			if (num < 1 || num > 9999) {
				call.fail("BCP00005", "购买数量有误");
				return;
			}
			Line line = new Line();
			line.menuId = good.menuId;
			line.menuNm = good.menuNm;
			line.face = good.price;
			line.num = num;
			order.lines.add(line);
			order.amount += Long.parseLong(good.price) * 100 * num;
		}
		order.orderNo = server.state.newNo("BC");
		order.userNo = user.userNo;
		order.chkNo = chkNo;
		order.cDate = date(new Date());
		shop.orders.put(order.orderNo, order);
		call.put("orderId", order.orderNo).put("chkNo", chkNo);
	}

	/**
	 * AddInvoiceInfo: the invoice lines ("name-50元-2张,...", or "无") and their sum in yuan for the
	 * user's order being placed, which must cover them.
	 */
	private static void addInvoice(BackendServer server, BackendServer.Call call) {
		State.User user = clientUser(server, call);
		if (user == null) {
			return;
		}
		Order order = null;
		for (Order each : shop.orders.values()) {
			if (each.userNo.equals(user.userNo) && each.isDraft()) {
				order = each;
			}
		}
		if (order == null) {
			call.fail("BCP00003", "订单不存在");
			return;
		}
		List<InvoiceLine> lines = new ArrayList<>();
		int sum = 0;
		String runNo = call.get("runNo");
		if (!"无".equals(runNo)) {
			for (String text : runNo.split(",")) {
				String[] parts = text.split("-");
				if (parts.length < 3 || !parts[parts.length - 2].endsWith("元") || !parts[parts.length - 1].endsWith("张")) {
					call.fail("BCP00006", "发票内容有误");
					return;
				}
				InvoiceLine line = new InvoiceLine();
				line.name = text.substring(0, text.length() - parts[parts.length - 2].length() - parts[parts.length - 1].length() - 2);
				line.money = toInt(parts[parts.length - 2].replace("元", ""));
				line.num = toInt(parts[parts.length - 1].replace("张", ""));
				if (line.name.isEmpty() || line.money <= 0 || line.num <= 0) {
					call.fail("BCP00006", "发票内容有误");
					return;
				}
				sum += line.money * line.num;
				lines.add(line);
			}
		}
		if (sum != toInt(call.get("invSum"))) {
			call.fail("BCP00006", "发票金额与明细不符");
			return;
		}
		if (sum * 100L > order.amount) {
			call.fail("BCP00007", "发票金额不得大于订单金额！");
			return;
		}
		order.invoice.clear();
		order.invoice.addAll(lines);
		order.invSum = String.valueOf(sum);
		order.invCont = "无".equals(runNo) ? "" : runNo;
	}

	/**
	 * CreatePreOrder: the draft becomes an order under review with its delivery details, invoice
	 * title and pay type, and gets its activation code. Orders of 10,000 yuan or more and company
	 * orders are paid by remittance.
	 */
	private static void createPreOrder(BackendServer server, BackendServer.Call call) {
		State.User user = server.sessionUser(call);
		if (user == null) {
			return;
		}
		Order order = shop.orders.get(call.get("orderNo"));
		if (order == null || !order.userNo.equals(user.userNo)) {
			call.fail("BCP00003", "订单不存在");
			return;
		}
		if (!order.isDraft()) {
			call.fail("BCP00008", "订单已提交");
			return;
		}
		if (!String.valueOf(order.amount).equals(call.get("txnAmt"))) {
			call.fail("BCP00004", "订单金额不符");
			return;
		}
		if (call.get("cusNm").isEmpty() || call.get("phNum").isEmpty() || call.get("getAddr").isEmpty()) {
			call.fail("BCP00009", "请填写收货信息");
			return;
		}
		String payTyp = call.get("payTyp");
		String billFlg = call.get("billFlg");
		if (!payTyp.matches("0[25]") || !billFlg.matches("0[12]")) {
			call.fail("BCP00010", "请选择支付方式");
			return;
		}
		if ("05".equals(payTyp) && ("02".equals(billFlg) || order.amount >= ID_NEEDED_FEN)) {
			call.fail("BCP00010", "企业购卡或金额满1万元请使用汇款划账");
			return;
		}
		order.orderSts = "01";
		order.payTyp = payTyp;
		order.type = billFlg;
		order.cusNm = call.get("cusNm");
		order.phNum = call.get("phNum");
		order.getAddr = call.get("getAddr");
		order.invTit = call.get("inTit");
		order.leMess = call.get("leMess");
		order.ip = call.get("ip");
		order.yard = server.state.newCode(8);
		String chkNo = call.get("carNo");
		if ("02".equals(billFlg) && !chkNo.isEmpty() && !order.invTit.isEmpty() && !"空".equals(order.invTit)) {
			List<String> heads = shop.heads.computeIfAbsent(chkNo, key -> new ArrayList<>());
			if (!heads.contains(order.invTit)) {
				heads.add(order.invTit);
			}
		}
	}

	/** NewQryPreDetails' answer. */
	private static void details(Order order, BackendServer.Call call) {
		call.put("odrerNo", order.orderNo).put("mercOrdNo", order.orderNo).put("cusAcc", order.chkNo);
		putOrder(order, call.answer);
		call.put("reReason", "").put("runNo", "").put("invSum", order.invSum).put("invCont", order.invCont)
				.put("invFlg", "0").put("afbId", "").put("data1", lines(order));
		List<Map<String, String>> invoice = new ArrayList<>();
		for (InvoiceLine line : order.invoice) {
			invoice.add(map("invType", line.name, "invNum", String.valueOf(line.num), "invMony", String.valueOf(line.money)));
		}
		call.put("data2", invoice);
	}

	/** The fields an order shows in the records and in its details. */
	private static void putOrder(Order order, Map<String, Object> out) {
		out.put("cDate", order.cDate);
		out.put("orderSum", String.valueOf(order.amount));
		out.put("orderSts", order.orderSts);
		out.put("paySum", String.valueOf(order.paySum));
		out.put("payTyp", order.payTyp);
		out.put("paySts", order.paySts);
		out.put("payTime", order.payTime);
		out.put("invTit", order.invTit);
		out.put("cusNm", order.cusNm);
		out.put("phNum", order.phNum);
		out.put("getAddr", order.getAddr);
		out.put("storeId", "");
		out.put("freight", "0");
		out.put("poundage", "0");
		out.put("priSum", "0");
		out.put("payNo", order.payNo);
		out.put("ip", order.ip);
		out.put("yard", order.yard);
		out.put("conNum", order.phNum);
		out.put("pathWay", "");
		out.put("op", "");
		out.put("dsfzUpload", order.dsfzUpload);
		out.put("dsfzType", order.dsfzType);
		out.put("type", order.type);
	}

	private static List<Map<String, String>> lines(Order order) {
		List<Map<String, String>> lines = new ArrayList<>();
		for (Line line : order.lines) {
			lines.add(map("orderNo", order.orderNo, "cardTyp", line.face, "crdType", line.menuId, "crdTypeCn", line.menuNm,
					"ordNum", String.valueOf(line.num), "ddj", line.face));
		}
		return lines;
	}

	/** The logged-in user's order (not a draft), or null after failing the call. */
	private static Order userOrder(BackendServer server, BackendServer.Call call, String orderNo) {
		State.User user = clientUser(server, call);
		if (user == null) {
			return null;
		}
		Order order = shop.orders.get(orderNo);
		if (order == null || !order.userNo.equals(user.userNo) || order.isDraft()) {
			call.fail("BCP00003", "订单不存在");
			return null;
		}
		return order;
	}

	/** The user's unpaid order to be paid online, or null after failing the call. */
	private static Order onlineOrder(BackendServer server, BackendServer.Call call) {
		Order order = userOrder(server, call, call.get("orderNo"));
		if (order == null) {
			return null;
		}
		if (!"05".equals(order.payTyp) || "94".equals(order.orderSts)) {
			call.fail("BCP00010", "该订单不能在线支付");
			return null;
		}
		if ("01".equals(order.paySts)) {
			call.fail("BCP00011", "订单已支付");
			return null;
		}
		return order;
	}

	/** The address named by addrId when it is the logged-in user's, or null after failing the call. */
	private static Address userAddress(BackendServer server, BackendServer.Call call) {
		State.User user = clientUser(server, call);
		if (user == null) {
			return null;
		}
		for (Address address : shop.addresses) {
			if (address.addrId.equals(call.get("addrId")) && address.userNo.equals(user.userNo)) {
				return address;
			}
		}
		call.fail("BCP00016", "收货地址不存在");
		return null;
	}

	private static boolean validAddress(BackendServer.Call call) {
		if (call.get("name").trim().isEmpty() || call.get("detailAddr").trim().isEmpty()) {
			call.fail("BCP00017", "请填写收货人和详细地址");
			return false;
		}
		if (!call.get("phoneNo").matches("1\\d{10}")) {
			call.fail("BCP00018", "手机号码格式有误");
			return false;
		}
		for (Province province : shop.provinces) {
			if (province.provNm.equals(call.get("provcNm")) && province.cities.containsValue(call.get("cityNm"))) {
				return true;
			}
		}
		call.fail("BCP00019", "请选择正确的省市");
		return false;
	}

	/** Sets the sent fields; a default address ("0") takes the default from the user's others. */
	private static void fillAddress(Address address, BackendServer.Call call) {
		address.provcNm = call.get("provcNm");
		address.cityNm = call.get("cityNm");
		address.detailAddr = call.get("detailAddr").trim();
		address.postCode = call.get("postCode");
		address.email = call.get("email");
		address.remark = call.get("remark");
		address.name = call.get("name").trim();
		address.phoneNo = call.get("phoneNo");
		address.isDefault = "0".equals(call.get("deultAddr"));
		if (address.isDefault) {
			for (Address other : shop.addresses) {
				if (other != address && other.userNo.equals(address.userNo)) {
					other.isDefault = false;
				}
			}
		}
	}

	/** The user this device is logged in as (for methods that send no userNo), or null after MCA60015. */
	private static State.User clientUser(BackendServer server, BackendServer.Call call) {
		State.Client client = server.state.client(call.get("deviceID"));
		State.User user = client.userNo == null ? null : server.state.users.get(client.userNo);
		if (user == null) {
			call.fail("MCA60015", "登录已失效，请重新登录");
		}
		return user;
	}

	private static State.Card memberCard(State state, String chkNo) {
		State.Card card = state.cards.get(chkNo);
		return card != null && "member".equals(card.kind) ? card : null;
	}

	private static Good onSale(String menuId, String face) {
		for (Good good : shop.goods) {
			if (good.menuId.equals(menuId) && "0".equals(good.effFlg) && toInt(face) == toInt(good.price)
					&& !face.isEmpty()) {
				return good;
			}
		}
		return null;
	}

	private static Province province(String provCd) {
		for (Province province : shop.provinces) {
			if (province.provCd.equals(provCd)) {
				return province;
			}
		}
		return null;
	}

	/** Keeps and prints a text message sent to a mobile number. */
	private static void send(String mobileNo, String text) {
		shop.messages.add(new String[] {mobileNo, text});
		System.out.println("backend stand-in: SMS to " + mobileNo + ": " + text);
	}

	/** The request's effFlg: "" all, "1" the items in effect (effFlg "0"), "2" those not ("1"). */
	private static boolean matches(String wanted, String effFlg) {
		return wanted.isEmpty() || ("1".equals(wanted) && "0".equals(effFlg)) || ("2".equals(wanted) && "1".equals(effFlg));
	}

	private static Map<String, String> goodMap(Good good) {
		String pic = "img/goods/" + good.goodId;
		return map("goodId", good.goodId, "menuId", good.menuId, "dhId", good.dhId, "goodNm", good.goodNm, "menuNm", good.menuNm,
				"price", good.price, "picDt", pic + "_dt.png", "picZt", pic + "_zt.png", "picXt", pic + "_xt.png",
				"priority", good.priority, "hot", good.hot, "effFlg", good.effFlg);
	}

	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return map;
	}

	private static String value(Object value) {
		return value == null ? "" : String.valueOf(value).trim();
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String date(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** The catalogue, invoice kinds, provinces and cities, and sale outlets the shop starts with. */
	private static void fill(Shop shop) {
		String[][] adverts = {{"img/ad/bc1.png", "http://life.samplepay.example/ad/bc1.html", "1", "0"},
				{"img/ad/bc2.png", "http://life.samplepay.example/ad/bc2.html", "2", "0"},
				{"img/ad/bc3.png", "http://life.samplepay.example/ad/bc3.html", "3", "0"},
				{"img/ad/bc4.png", "http://life.samplepay.example/ad/bc4.html", "4", "1"}};
		for (String[] row : adverts) {
			Advert advert = new Advert();
			advert.picAdr = row[0];
			advert.url = row[1];
			advert.priority = row[2];
			advert.effFlg = row[3];
			shop.adverts.add(advert);
		}
		// guidId, menuId, name, dhId
		String[][] menus = {{"1", "M101", "OK会员卡", "1"}, {"2", "M102", "OK积点卡", "1"}, {"3", "M201", "生日主题卡", "2"},
				{"4", "M301", "春节贺岁卡", "3"}};
		for (String[] row : menus) {
			Menu menu = new Menu();
			menu.guidId = row[0];
			menu.menuId = row[1];
			menu.menuNm = row[2];
			menu.dhId = row[3];
			menu.priority = row[0];
			shop.menus.add(menu);
		}
		// goodId, menuId, face (yuan), hot (0 yes, 1 no), effFlg
		String[][] goods = {{"G001", "M101", "100", "0", "0"}, {"G002", "M101", "500", "0", "0"}, {"G003", "M101", "1000", "0", "0"},
				{"G004", "M102", "200", "0", "0"}, {"G005", "M201", "300", "0", "0"}, {"G006", "M301", "500", "0", "0"},
				{"G007", "M101", "50", "0", "1"}};
		for (int i = 0; i < goods.length; i++) {
			Good good = new Good();
			good.goodId = goods[i][0];
			good.menuId = goods[i][1];
			for (Menu menu : shop.menus) {
				if (menu.menuId.equals(good.menuId)) {
					good.menuNm = menu.menuNm;
					good.dhId = menu.dhId;
				}
			}
			good.price = goods[i][2];
			good.goodNm = good.menuNm + " " + good.price + "元";
			good.hot = goods[i][3];
			good.effFlg = goods[i][4];
			good.priority = String.valueOf(i + 1);
			shop.goods.add(good);
		}
		shop.invoiceKinds.add(new String[] {"01", "预付卡"});
		shop.invoiceKinds.add(new String[] {"02", "办公用品"});
		shop.invoiceKinds.add(new String[] {"03", "礼品"});
		shop.invoiceKinds.add(new String[] {"04", "福利费"});
		String[][] provinces = {{"310000", "上海市", "310100", "上海市"},
				{"320000", "江苏省", "320100", "南京市", "320500", "苏州市"},
				{"330000", "浙江省", "330100", "杭州市", "330200", "宁波市"}};
		for (String[] row : provinces) {
			Province province = new Province();
			province.provCd = row[0];
			province.provNm = row[1];
			for (int i = 2; i < row.length; i += 2) {
				province.cities.put(row[i], row[i + 1]);
			}
			shop.provinces.add(province);
		}
		// outletId, fullName, areaId, address, phone, type, openingDate, openingTime, lng, lat
		String[][] outlets = {
				{"O001", "OK卡黄浦服务中心", "CNSHHGP", "上海市黄浦区南京东路100号", "021-63210001", "01", "02", "09:00-18:00", "121.4825", "31.2381"},
				{"O002", "OK卡徐汇代售点", "CNSHXHI", "上海市徐汇区漕溪北路200号", "021-64380002 021-64380003", "02", "01", "09:30-17:30", "121.4371", "31.1946"},
				{"O003", "OK卡浦东服务中心", "CNSHPDX", "上海市浦东新区世纪大道300号", "021-58880004", "01", "02", "10:00-20:00", "121.5313", "31.2291"}};
		for (String[] row : outlets) {
			Map<String, String> outlet = map("outletId", row[0], "fullName", row[1], "shortName", row[1].replace("OK卡", ""),
					"areaId", row[2], "cityId", "CNSH", "address", row[3], "addressRemark", "", "phNum", row[4], "conNum", row[4],
					"faxNo", "", "email", "", "content", "", "traffic", "", "driveRoute", "", "outletType", row[5],
					"openingDate", row[6], "openingTime", row[7], "lngNo", row[8], "latNo", row[9], "makeCt", "OK卡销售中心",
					"makeNo", "31001234567890", "opeBank", "上海银行营业部", "cnArea", "", "codeNo", row[0]);
			shop.outlets.add(outlet);
		}
	}

	/** Reads the JSON the app puts in a field (NewAddShopcart's goods): objects, arrays, strings, numbers. */
	static final class JsonReader {
		private final String text;
		private int at;

		JsonReader(String text) {
			this.text = text;
		}

		Object read() {
			skip();
			if (at >= text.length()) {
				throw new IllegalArgumentException("unexpected end of JSON");
			}
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> object = new LinkedHashMap<>();
				at++;
				skip();
				if (peek('}')) {
					return object;
				}
				do {
					skip();
					String key = (String) read();
					skip();
					expect(':');
					object.put(key, read());
					skip();
				} while (peek(','));
				expect('}');
				return object;
			}
			if (c == '[') {
				List<Object> array = new ArrayList<>();
				at++;
				skip();
				if (peek(']')) {
					return array;
				}
				do {
					array.add(read());
					skip();
				} while (peek(','));
				expect(']');
				return array;
			}
			if (c == '"') {
				StringBuilder out = new StringBuilder();
				for (at++; text.charAt(at) != '"'; at++) {
					char ch = text.charAt(at);
					if (ch == '\\') {
						ch = text.charAt(++at);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
							at += 4;
						} else if (ch == 'n') {
							ch = '\n';
						} else if (ch == 't') {
							ch = '\t';
						}
					}
					out.append(ch);
				}
				at++;
				return out.toString();
			}
			// Anything else is read up to the next comma, closing bracket or white space and given
			// back as its text, so numbers, true and false come back as strings rather than the
			// number and boolean values JSON defines; only the word null gives null.
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
				at++;
			}
			String word = text.substring(start, at);
			return "null".equals(word) ? null : word;
		}

		private void skip() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}

		private boolean peek(char c) {
			if (at < text.length() && text.charAt(at) == c) {
				at++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw new IllegalArgumentException("expected " + c + " at " + at);
			}
		}
	}
}
