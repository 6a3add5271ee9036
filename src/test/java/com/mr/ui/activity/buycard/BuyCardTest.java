/*
 * Drives the buy-card flows through the app's screens with TestSession, seeding and inspecting
 * backend data in BackendServer and ShopMethods.shop directly. Each test logs in a fresh user with
 * its own mobile number, kept in the user field, and the data helpers read that field to seed and
 * filter, so login or TestSession.verifiedUser must run first. An order is walked screen by
 * screen: cart, order, confirm, proof, payment mode, commit, finish. checkout and toPaymentMode do
 * the common first steps, and results of child screens are handed back with
 * TestSession.returnResult. Backend amounts are in hundredths of a yuan, so 1000 yuan is 100000.
 */
package com.mr.ui.activity.buycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.BackendServer;
import server.ShopMethods;
import server.State;

/**
 * The buy-card jobs through the program's own screens against the backend stand-in:
 * the catalogue and the cart kept on the device, buying cards up to the payment and the
 * activation code, delivery addresses, purchase records and sale outlets; then the rules the
 * purchase rests on (linking a member card, real-name verification for paying online, orders of
 * 10,000 yuan and more, company orders with their invoice and ID pictures).
 */
@RunWith(AppTestRunner.class)
public class BuyCardTest {

	/**
	 * The user the current test logged in; set by login or directly, and used to tie seeded
	 * addresses and orders to this user and to filter them back out.
	 */
	private State.User user;

	@Test
	public void catalogueAndCartKeptOnTheDevice() throws Exception {
		// Each test uses its own mobile number, so lastOrder and addresses only see this test's
		// user.
		MainActivity main = login("13900130001");
		TestSession.click(main.findViewById(R.id.bottom_icon_list));
		ViewGroup hots = main.findViewById(R.id.fgvBCHotsCards);
		// The six goods on sale, in the catalogue's order: G001 (100 yuan) leads.
		TestSession.waitFor(() -> hots.getChildCount() == 6);
		assertTrue(TestSession.texts(hots.getChildAt(0)).contains("OK会员卡 100元"));
		TestSession.click(hots.getChildAt(0).findViewById(R.id.flBCHotsShoppingCar));
		// One tap on the first hot card's cart button sets the cart badge to 1.
		assertEquals("1", ((TextView) main.findViewById(R.id.tvBCTitleRightMark)).getText().toString());

		TestSession.click(main.findViewById(R.id.flBCBannerType));
		BCCardTypeActivity types = TestSession.open(BCCardTypeActivity.class);
		ViewGroup grid = types.findViewById(R.id.gridViewBC);
		// The first category (OK会员卡) has three goods on sale; the 50 yuan card is off sale.
		TestSession.waitFor(() -> grid.getChildCount() == 3);
		// Grid child 1 is the 500 yuan card, its price shown with two decimals.
		assertTrue(TestSession.texts(grid.getChildAt(1)).contains("¥500.00"));
		TestSession.click(grid.getChildAt(1).findViewById(R.id.flBCHotsShoppingCar));
		TestSession.click(types.findViewById(R.id.tvBCTitleRight));

		BCShoppingCarActivity cart = TestSession.open(BCShoppingCarActivity.class);
		TestSession.click(cart.findViewById(R.id.cbBCSCBSelectAll));
		// Select-all sums both cart lines: 100 + 500 = 600, shown as ¥600.00, with 2 items on the
		// checkout button.
		assertEquals("合计：¥600.00元", TestSession.text(cart, R.id.tvBCSCBSum));
		assertEquals("去结算(2)", TestSession.text(cart, R.id.btnBCSCB));
		// The cart is kept on the device, for this user.
		assertEquals(2, UserUtils.getShopcart().size());
	}

	@Test
	public void buyCardsOnlineAndGetTheActivationCode() throws Exception {
		MainActivity main = login("13900130002");
		// A default address is seeded in the backend; the confirm screen is later expected to show
		// its detailAddr.
		ShopMethods.Address address = address("张三", true);
		// Two of G002 at 500 yuan make the 1000 yuan total asserted next.
		putInCart("G002", 2);

		BCOrderActivity order = checkout(main);
		assertEquals("¥1000.00", TestSession.text(order, R.id.tvBCOPaySum));
		// Ordering without a member card, so the relation screen is not opened.
		TestSession.click(order.findViewById(R.id.cbBCONoMemberCard));
		TestSession.click(order.findViewById(R.id.btnBCNext));

		BCOrderConfirmActivity confirm = TestSession.open(BCOrderConfirmActivity.class);
		TestSession.waitFor(() -> TestSession.text(confirm, R.id.tvBCOCFAddress).contains(address.detailAddr));
		assertEquals("订单金额：¥1000.00元", TestSession.text(confirm, R.id.tvBCOCFOrderMoney));
		TestSession.click(confirm.findViewById(R.id.btnBCNext));

		BCOrderPersonProofActivity proof = TestSession.open(BCOrderPersonProofActivity.class);
		TestSession.click(proof.findViewById(R.id.cbBCOPPProof));
		TestSession.click(proof.findViewById(R.id.btnBCNext));

		BCOrderPaymentModeActivity mode = TestSession.open(BCOrderPaymentModeActivity.class);
		TestSession.click(mode.findViewById(R.id.cbBCOPMOnline));
		TestSession.click(mode.findViewById(R.id.btnBCNext));

		BCOrderCommitActivity commit = TestSession.open(BCOrderCommitActivity.class);
		assertTrue(TestSession.text(commit, R.id.tvBCOCSummary2).contains("1000.00"));
		// The backend order is checked right after commit: amount 100000 is 1000 yuan in
		// hundredths.
		ShopMethods.Order placed = lastOrder();
		assertEquals("01", placed.orderSts);
		assertEquals(100000, placed.amount);
		// The commit screen's progress dialog must close before its next button is tapped.
		TestSession.waitFor(() -> !commit.dialog.isShowing());
		TestSession.click(commit.findViewById(R.id.btnBCNext));

		// Not yet registered for payment (PWM70002): ToPayForOrder, then the cashier sheet.
		assertTrue(TestSession.texts(TestSession.dialogWith("确认付款")).contains("¥1000.00"));
		TestSession.answered("ToPayForOrder");
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);

		BCOrderFinishActivity finish = TestSession.open(BCOrderFinishActivity.class);
		// yard is the activation code; the finish screen shows only its first two characters
		// followed by six stars.
		String yard = placed.yard;
		TestSession.waitFor(() -> TestSession.text(finish, R.id.tvBCOFActiveCode).contains(yard.substring(0, 2) + "******"));
		assertEquals("01", placed.paySts);
		// Paying took the order amount from the seeded 500000 balance, leaving 400000.
		assertEquals(500000 - 100000, user.drwBal);
		// The last backend message carries the activation code and is addressed to the user's
		// mobile.
		assertTrue(lastMessage().contains(yard));
		assertEquals(user.mobileNo, ShopMethods.shop().messages.get(ShopMethods.shop().messages.size() - 1)[0]);
	}

	@Test
	public void aUserWithoutRealNameVerifiesItFromThePaymentModeAndThenPaysOnline() throws Exception {
		// Built by hand instead of through login so accLevel can be changed before the launch; the
		// user name is left empty.
		user = TestSession.verifiedUser("13900130009", "", 500000);
		user.accLevel = "0";
		MainActivity main = TestSession.launch(user);
		address("周八", true);
		putInCart("G001", 1);
		BCOrderPaymentModeActivity mode = toPaymentMode(main);
		android.widget.CheckBox online = mode.findViewById(R.id.cbBCOPMOnline);
		TestSession.click(online);
		// The first tap is refused: the box stays unchecked and a dialog offers real-name
		// verification.
		assertFalse(online.isChecked());
		TestSession.click(TestSession.dialogWith("开通在线支付功能完成实名认证"), "去实名");
		AuthenRealNameActivity verification = TestSession.open(AuthenRealNameActivity.class);
		TestSession.type(verification, R.id.edt_realName, "周八");
		TestSession.type(verification, R.id.edt_idNo, "11010519491231002X");
		TestSession.click(verification, R.id.btn_sure);
		TestSession.waitFor(verification::isFinishing);
		// Verification finished itself; its result is handed to the payment mode screen, after
		// which the same checkbox accepts the tap.
		TestSession.returnResult(mode, verification);

		TestSession.click(online);
		assertTrue(online.isChecked());
		TestSession.click(mode.findViewById(R.id.btnBCNext));
		TestSession.open(BCOrderCommitActivity.class);
		// The online choice is recorded on the order as payTyp 05.
		assertEquals("05", lastOrder().payTyp);
	}

	@Test
	public void addChangeAndDeleteADeliveryAddress() throws Exception {
		MainActivity main = login("13900130003");
		// The address list is opened through its own start method with a null argument.
		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity list = TestSession.open(BCOrderAddressActivity.class);
		TestSession.click(list.findViewById(R.id.tvBCOAAddNewAddress));

		BCOrderAddressAddActivity add = TestSession.open(BCOrderAddressAddActivity.class);
		TestSession.type(add, R.id.etBCOAAPersonName, "李四");
		TestSession.type(add, R.id.etBCOAATele, "13912345678");
		TestSession.type(add, R.id.etBCOAAAddress, "工业园区星湖街1号");
		assertEquals("如何使用激活码", TestSession.text(add, R.id.tvBCOAAActiveCode));
		// No region chosen yet: the address cannot be saved.
		assertEquals("请选择地区", TestSession.text(add, R.id.tvBCOAAChooseCity));
		// Name, phone and street alone leave next disabled while no region is chosen.
		assertFalse(add.findViewById(R.id.btnBCNext).isEnabled());
		TestSession.click(add.findViewById(R.id.tvBCOAAChooseCity));
		BCOrderAddressProvinceActivity provinces = TestSession.open(BCOrderAddressProvinceActivity.class);
		// pick waits for rows and taps the matching one; choosing the province opens the city
		// list.
		pick(provinces, "江苏省");
		BCOrderAddressCityActivity cities = TestSession.open(BCOrderAddressCityActivity.class);
		pick(cities, "苏州市");
		assertTrue(cities.isFinishing());
		// Results travel back by hand, city to province and then province to the add screen, which
		// then shows 江苏省 苏州市.
		TestSession.returnResult(provinces, cities);
		assertTrue(provinces.isFinishing());
		TestSession.returnResult(add, provinces);
		assertEquals("江苏省 苏州市", TestSession.text(add, R.id.tvBCOAAChooseCity));
		TestSession.click(add.findViewById(R.id.cbBCOAADefaultAddr));
		TestSession.click(add.findViewById(R.id.btnBCNext));
		TestSession.waitFor(add::isFinishing);
		assertTrue(add.isFinishing());
		TestSession.returnResult(list, add);

		// The first of this user's backend addresses is the one just saved.
		ShopMethods.Address saved = addresses().get(0);
		assertEquals("江苏省", saved.provcNm);
		assertEquals("苏州市", saved.cityNm);
		assertEquals("工业园区星湖街1号", saved.detailAddr);
		assertTrue(saved.isDefault);

		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity again = TestSession.open(BCOrderAddressActivity.class);
		ListView rows = again.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows.getChildCount() == 1);
		assertTrue(TestSession.texts(rows.getChildAt(0)).contains("工业园区星湖街1号"));
		TestSession.click(rows.getChildAt(0).findViewById(R.id.flBCOAIEdit));
		BCOrderAddressAddActivity edit = TestSession.open(BCOrderAddressAddActivity.class);
		assertEquals("李四", TestSession.text(edit, R.id.etBCOAAPersonName));
		TestSession.type(edit, R.id.etBCOAAAddress, "工业园区星湖街2号");
		TestSession.click(edit.findViewById(R.id.btnBCNext));
		TestSession.waitFor(edit::isFinishing);
		// The edit changed the same backend Address object read above, so saved shows the new
		// street without a new lookup.
		assertEquals("工业园区星湖街2号", saved.detailAddr);

		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity third = TestSession.open(BCOrderAddressActivity.class);
		ListView rows3 = third.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows3.getChildCount() == 1);
		TestSession.click(rows3.getChildAt(0).findViewById(R.id.tvBCOAIDelete));
		// Deleting waits for both the backend list and the screen's rows to be empty; the empty
		// view must then be visible.
		TestSession.waitFor(() -> addresses().isEmpty() && rows3.getChildCount() == 0);
		assertEquals(View.VISIBLE, third.findViewById(R.id.llBCOAEmptyView).getVisibility());
	}

	@Test
	public void purchaseRecordAndItsProductsInvoiceAndOfflinePayment() throws Exception {
		MainActivity main = login("13900130004");
		// An earlier order is seeded directly: 2 × G002 at 500 yuan gives amount 100000, with pay
		// type 02, shown as 汇款划账 on the record.
		ShopMethods.Order order = placedOrder("G002", 2, "02");
		order.invTit = "个人";
		// invSum 600 matches the single invoice line below, 300 × 2.
		order.invSum = "600";
		ShopMethods.InvoiceLine line = new ShopMethods.InvoiceLine();
		line.name = "预付卡";
		line.money = 300;
		line.num = 2;
		order.invoice.add(line);

		TestSession.click(main.findViewById(R.id.bottom_icon_list));
		TestSession.click(main.findViewById(R.id.tvBCTitleLeft));
		BCRecordsActivity records = TestSession.open(BCRecordsActivity.class);
		ListView rows = records.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows.getChildCount() == 1);
		// The record row shows the item count (共2件商品) and the total from the amount, 1000.00.
		assertTrue(TestSession.texts(rows.getChildAt(0)).contains("共2件商品"));
		assertTrue(TestSession.texts(rows.getChildAt(0)).contains("合计：¥1000.00"));
		TestSession.clickRow(rows, 0);

		BCRecordActivity record = TestSession.open(BCRecordActivity.class);
		// The detail screen loads its data later; the wait ends when the order number is shown.
		TestSession.waitFor(() -> ("订单号：" + order.orderNo).equals(TestSession.text(record, R.id.tvBCRECOrderNo)));
		assertEquals("订单金额：¥1000.00元", TestSession.text(record, R.id.tvBCRECOrderSum));
		assertEquals("付款方式：汇款划账", TestSession.text(record, R.id.tvBCRECPayType));
		assertEquals("支付状态：未支付", TestSession.text(record, R.id.tvBCRECPayStatus));

		// Products, invoice and offline payment are each opened from the record screen in turn.
		TestSession.click(record, R.id.tvBCRECProducts);
		BCRecordProductsActivity products = TestSession.open(BCRecordProductsActivity.class);
		TestSession.waitFor(() -> TestSession.texts(products).contains("OK会员卡 500元"));
		assertTrue(TestSession.texts(products).contains("合计：¥1000.00"));

		TestSession.click(record, R.id.tvBCRECInvoice);
		BCRecordInvoiceActivity invoice = TestSession.open(BCRecordInvoiceActivity.class);
		assertTrue(TestSession.texts(invoice).contains("发票总金额：¥600.00"));

		TestSession.click(record, R.id.tvBCRECPayOffline);
		BCRecordPayOfflineActivity offline = TestSession.open(BCRecordPayOfflineActivity.class);
		TestSession.click(offline.findViewById(R.id.tvBCRPOSendMsg));
		// Sending the offline payment details shows a toast and adds a backend message for the
		// user's mobile.
		TestSession.toast("已发送至账户手机，请注意查收！");
		assertEquals(user.mobileNo, ShopMethods.shop().messages.get(ShopMethods.shop().messages.size() - 1)[0]);
	}

	@Test
	public void saleOutletsFilteredByAreaWithDetailAndRouteFromTheUser() throws Exception {
		MainActivity main = login("13900130005");
		TestSession.click(main.findViewById(R.id.bottom_icon_list));
		TestSession.click(main.findViewById(R.id.flBCBannerSell));
		BCSaleOutletsActivity outlets = TestSession.open(BCSaleOutletsActivity.class);
		ListView rows = outlets.findViewById(android.R.id.list);
		// Waits for three outlets and at least one laid-out row before reading row 0.
		TestSession.waitFor(() -> TestSession.count(rows) == 3 && rows.getChildCount() > 0);
		assertTrue(TestSession.texts(rows.getChildAt(0)).contains("OK卡黄浦服务中心"));

		TestSession.click(outlets.findViewById(R.id.llBCSOArea));
		FrameLayout popups = outlets.findViewById(R.id.flBCSOSaleOutletsContainer);
		// The area popup is the last child added to the container; its first child is the list of
		// areas.
		ListView areas = (ListView) ((ViewGroup) popups.getChildAt(popups.getChildCount() - 1)).getChildAt(0);
		// Area row 2 narrows the outlet adapter to one entry.
		TestSession.clickRow(areas, 2);
		assertEquals(1, rows.getAdapter().getCount());
		TestSession.clickRow(rows, 0);

		BCSaleOutletsDetailActivity detail = TestSession.open(BCSaleOutletsDetailActivity.class);
		assertEquals("OK卡徐汇代售点", TestSession.text(detail, R.id.tvOSDName));
		assertEquals("代理", TestSession.text(detail, R.id.tvOSDOffcial));
		// Location and phone permissions are granted before the address tap opens the map screen,
		// which locates the user.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS);
		TestSession.click(detail.findViewById(R.id.tvOSDAddress));

		BCSaleOutletsDetailMapActivity map = TestSession.open(BCSaleOutletsDetailMapActivity.class);
		assertEquals("上海市徐汇区漕溪北路200号", TestSession.text(map, R.id.tvBCSODMAddr));
		// A fixed location is reported straight to the map's own location client.
		BDLocation fix = new BDLocation();
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		TestSession.step();
		map.locationClient.reportLocation(fix);
		// A transit route is asked from the user's fix to the outlet; the map stand-in finds none.
		assertTrue(TestSession.nextToast().startsWith("抱歉，未找到结果"));
		// Both route ends are read from private fields by reflection: the user's reported latitude
		// and the outlet's.
		assertEquals(31.2304, ((LatLng) field(map, "currentLatLng")).latitude, 1e-9);
		assertEquals(31.1946, ((LatLng) field(map, "targetLatLng")).latitude, 1e-9);
		assertEquals(2, map.searchMode);
	}

	@Test
	public void aMemberCardIsLinkedWithItsPasswordAndTheImageCodeAndNotWhenFrozen() throws Exception {
		MainActivity main = login("13900130006");
		address("王五", true);
		// A card not owned by the user is seeded with a password, so it has to be linked on the
		// relation screen.
		State.Card card = new State.Card();
		card.chkNo = "123456789";
		card.password = "888888";
		BackendServer.get().state.cards.put(card.chkNo, card);
		putInCart("G001", 1);

		BCOrderActivity order = checkout(main);
		TestSession.click(order.findViewById(R.id.cbBCOWithMemberCard));
		assertEquals("去关联OK会员卡", TestSession.text(order, R.id.tvBCOWithMemberCard));
		// With the member-card option chosen but no card linked, next is disabled.
		assertFalse(order.findViewById(R.id.btnBCNext).isEnabled());
		TestSession.click(order.findViewById(R.id.tvBCOWithMemberCard));

		BCOrderRelationActivity relation = TestSession.open(BCOrderRelationActivity.class);
		TestSession.waitFor(() -> !relation.dialog.isShowing());
		TestSession.type(relation, R.id.etBCORCardNo, card.chkNo);
		TestSession.type(relation, R.id.etBCORCardPwd, card.password);
		// 0000 is taken as a wrong image code here; each retry below fetches a fresh code with
		// newImageCode.
		TestSession.type(relation, R.id.etBCORCheckCode, "0000");
		TestSession.click(relation.findViewById(R.id.btnBCNext));
		TestSession.toast("图形验证码错误，请点击图片刷新");

		// A right image code with a wrong password gives the card-or-password error.
		TestSession.type(relation, R.id.etBCORCheckCode, newImageCode(relation));
		TestSession.type(relation, R.id.etBCORCardPwd, "000000");
		TestSession.click(relation.findViewById(R.id.btnBCNext));
		TestSession.toast("OK会员卡号或密码错误");

		TestSession.type(relation, R.id.etBCORCheckCode, newImageCode(relation));
		TestSession.type(relation, R.id.etBCORCardPwd, card.password);
		TestSession.click(relation.findViewById(R.id.btnBCNext));
		TestSession.waitFor(relation::isFinishing);
		assertTrue(relation.isFinishing());
		TestSession.returnResult(order, relation);
		// Linked card numbers show only the first two and last two digits: 123456789 becomes
		// 12****89.
		assertEquals("已关联 12****89", TestSession.text(order, R.id.tvBCOWithMemberCard));

		card.forbidden = true;
		// The count of all backend orders before the tap; the same count afterwards shows a frozen
		// card places no order.
		int orders = ShopMethods.shop().orders.size();
		TestSession.click(order.findViewById(R.id.btnBCNext));
		TestSession.dialogWith("OK会员卡状态异常！");
		assertEquals(orders, ShopMethods.shop().orders.size());

		card.forbidden = false;
		TestSession.click(order.findViewById(R.id.btnBCNext));
		BCOrderConfirmActivity confirm = TestSession.open(BCOrderConfirmActivity.class);
		assertEquals("OK会员卡：123456789", TestSession.text(confirm, R.id.tvBCOCFMemberCard));
		assertEquals("123456789", lastOrder().chkNo);
	}

	@Test
	public void ordersOfTenThousandYuanArePaidByRemittanceWithTheBuyersId() throws Exception {
		MainActivity main = login("13900130007");
		address("赵六", true);
		// Ten of G003 make 1000000 hundredths, 10,000 yuan, which brings up the remittance dialog
		// on the payment mode screen.
		putInCart("G003", 10);

		BCOrderPaymentModeActivity mode = toPaymentMode(main);
		TestSession.dialogWith("金额大于等于1万元使用汇款划账");
		TestSession.click(mode.findViewById(R.id.cbBCOPMOnline));
		// The online box refuses the tap for an amount this large.
		assertFalse(((android.widget.CheckBox) mode.findViewById(R.id.cbBCOPMOnline)).isChecked());
		TestSession.click(mode.findViewById(R.id.btnBCNext));

		BCOrderCommitActivity commit = TestSession.open(BCOrderCommitActivity.class);
		ShopMethods.Order placed = lastOrder();
		assertEquals("02", placed.payTyp);
		assertEquals(1000000, placed.amount);
		// For this order the commit button reads 上传身份证信息 and leads to the ID upload screen.
		assertEquals("上传身份证信息", TestSession.text(commit, R.id.btnBCNext));
		TestSession.click(commit.findViewById(R.id.btnBCNext));

		// The ID goes by e-mail, the way the upload screen offers first.
		BCOrderIdentityUploadActivity upload = TestSession.open(BCOrderIdentityUploadActivity.class);
		TestSession.click(upload.findViewById(R.id.btnBCNext));
		TestSession.open(BCOrderFinishActivity.class);
		assertEquals("02", placed.dsfzType);
		assertEquals("0", placed.dsfzUpload);
	}

	@Test
	public void orderDetailsTappedAfterTheActivationCodeResendFailedKeepTheFinishScreen() throws Exception {
		MainActivity main = login("13900130010");
		address("吴九", true);
		putInCart("G003", 10);
		TestSession.click(toPaymentMode(main).findViewById(R.id.btnBCNext));
		TestSession.click(TestSession.open(BCOrderCommitActivity.class).findViewById(R.id.btnBCNext));
		TestSession.click(TestSession.open(BCOrderIdentityUploadActivity.class).findViewById(R.id.btnBCNext));
		// The order is cancelled meanwhile, so the finish screen's resend of the code fails.
		lastOrder().orderSts = "94";
		BCOrderFinishActivity finish = TestSession.open(BCOrderFinishActivity.class);
		TestSession.toast("订单已取消");
		TestSession.click(finish.findViewById(R.id.tvBCOFOrderDetail));
		// The detail tap after the failed resend neither finishes the finish screen nor starts
		// another.
		assertFalse(finish.isFinishing());
		assertNull(TestSession.nextScreen());
	}

	@Test
	public void companyOrdersTakeATitleAnInvoiceWithinTheAmountAndTheIdPictures() throws Exception {
		MainActivity main = login("13900130008");
		address("孙七", true);
		State.Card card = new State.Card();
		card.chkNo = "987654321";
		// The card belongs to this user, so the order screen links it at once, without the
		// relation screen.
		card.userNo = user.userNo;
		BackendServer.get().state.cards.put(card.chkNo, card);
		// One corporate title is registered under the card number for the heads screen to list.
		ShopMethods.shop().heads.put(card.chkNo, new ArrayList<>(java.util.Arrays.asList("上海星海贸易有限公司")));
		putInCart("G002", 1);

		BCOrderActivity order = checkout(main);
		TestSession.click(order.findViewById(R.id.cbBCOWithMemberCard));
		assertEquals("已关联 98****21", TestSession.text(order, R.id.tvBCOWithMemberCard));
		TestSession.click(order.findViewById(R.id.btnBCNext));
		BCOrderConfirmActivity confirm = TestSession.open(BCOrderConfirmActivity.class);
		TestSession.waitFor(() -> confirm.findViewById(R.id.btnBCNext).isEnabled());
		// Choosing corporate on the confirm screen leads to the corporate proof screen instead of
		// the personal one.
		TestSession.click(confirm, R.id.cbBCOCFCorporate);
		TestSession.click(confirm.findViewById(R.id.btnBCNext));

		BCOrderCorporateProofActivity proof = TestSession.open(BCOrderCorporateProofActivity.class);
		TestSession.waitFor(() -> !proof.dialog.isShowing());
		TestSession.click(proof.findViewById(R.id.tvBCOCPChooseCorporateHead));
		BCOrderCorporateHeadActivity heads = TestSession.open(BCOrderCorporateHeadActivity.class);
		TestSession.waitFor(() -> TestSession.texts(heads.findViewById(R.id.llBCOCHHeads)).contains("上海星海贸易有限公司"));
		TestSession.click(heads.getWindow().getDecorView(), "上海星海贸易有限公司");
		TestSession.click(heads.findViewById(R.id.btnBCNext));
		assertTrue(heads.isFinishing());
		TestSession.returnResult(proof, heads);
		assertEquals("上海星海贸易有限公司", TestSession.text(proof, R.id.tvBCOCPChooseCorporateHead));

		ListView lines = proof.findViewById(android.R.id.list);
		TestSession.click(lines.getChildAt(0).findViewById(R.id.tvBCOPIIInvoiceName));
		// The first row of the invoice-name popup is chosen.
		TestSession.clickRow((ListView) TestSession.shownPopup(), 0);
		// The order total is 500 yuan (one G002): 250 × 2 = 500 fits, 600 × 1 = 600 exceeds it and
		// shows the error, and 250 × 2 again hides it.
		invoiceLine(lines, "250", "2");
		invoiceLine(lines, "600", "1");
		assertEquals("发票金额不得大于订单金额！", TestSession.text(proof, R.id.tvBCOPIError));
		assertEquals(View.VISIBLE, proof.findViewById(R.id.tvBCOPIError).getVisibility());
		invoiceLine(lines, "250", "2");
		assertEquals(View.GONE, proof.findViewById(R.id.tvBCOPIError).getVisibility());
		TestSession.click(proof.findViewById(R.id.btnBCNext));

		BCOrderPaymentModeActivity mode = TestSession.open(BCOrderPaymentModeActivity.class);
		// Corporate orders get a remittance dialog and go on without choosing a mode.
		TestSession.dialogWith("企业购卡，使用汇款划账进行支付。");
		TestSession.click(mode.findViewById(R.id.btnBCNext));
		BCOrderCommitActivity commit = TestSession.open(BCOrderCommitActivity.class);
		TestSession.click(commit.findViewById(R.id.btnBCNext));

		BCOrderIdentityUploadActivity upload = TestSession.open(BCOrderIdentityUploadActivity.class);
		// The online upload takes three pictures, each chosen through choosePicture.
		TestSession.click(upload.findViewById(R.id.cbBCOIUOnline));
		choosePicture(upload, R.id.ivBCOIU01, "front.png");
		choosePicture(upload, R.id.ivBCOIU02, "back.png");
		choosePicture(upload, R.id.ivBCOIU03, "licence.png");
		TestSession.click(upload.findViewById(R.id.btnBCNext));
		TestSession.open(BCOrderFinishActivity.class);

		ShopMethods.Order placed = lastOrder();
		assertEquals("02", placed.type);
		assertEquals("02", placed.payTyp);
		assertEquals("上海星海贸易有限公司", placed.invTit);
		assertEquals("预付卡", placed.invoice.get(0).name);
		assertEquals(250, placed.invoice.get(0).money);
		assertEquals(2, placed.invoice.get(0).num);
		assertEquals("1", placed.dsfzUpload);
		assertEquals("01", placed.dsfzType);
		// Three proofs were stored, the first beginning with its file name and a space.
		assertEquals(3, placed.proofs.size());
		assertTrue(placed.proofs.get(0).startsWith("front.png "));
	}

	/** Checking the personal invoice again after no invoice keeps it: the order is placed with the invoice title 个人. */
	@Test
	public void thePersonalInvoiceCheckedAgainAfterNoInvoiceGoesWithTheOrder() throws Exception {
		MainActivity main = login("13900130011");
		address("郑十", true);
		putInCart("G001", 1);
		BCOrderActivity order = checkout(main);
		TestSession.click(order.findViewById(R.id.cbBCONoMemberCard));
		TestSession.click(order.findViewById(R.id.btnBCNext));
		TestSession.click(TestSession.open(BCOrderConfirmActivity.class).findViewById(R.id.btnBCNext));

		BCOrderPersonProofActivity proof = TestSession.open(BCOrderPersonProofActivity.class);
		TestSession.waitFor(() -> !proof.dialog.isShowing());
		// The person proof is checked first, then the invoice checkbox is tapped.
		TestSession.click(proof.findViewById(R.id.cbBCOPPProof));
		TestSession.click(proof.findViewById(R.id.cbBCOPPInvoce));
		ListView lines = proof.findViewById(android.R.id.list);
		TestSession.click(lines.getChildAt(0).findViewById(R.id.tvBCOPIIInvoiceName));
		TestSession.clickRow((ListView) TestSession.shownPopup(), 0);
		// 50 × 2 = 100, equal to the one G001 at 100 yuan.
		invoiceLine(lines, "50", "2");
		TestSession.click(proof.findViewById(R.id.btnBCNext));

		BCOrderPaymentModeActivity mode = TestSession.open(BCOrderPaymentModeActivity.class);
		TestSession.click(mode.findViewById(R.id.cbBCOPMOnline));
		TestSession.click(mode.findViewById(R.id.btnBCNext));
		TestSession.open(BCOrderCommitActivity.class);
		assertEquals("个人", lastOrder().invTit);
	}

	/**
	 * Volley finishes a request only when its answer has been delivered on the main looper; one
	 * still in flight when a test ends would hold back every later request to the same method.
	 */
	@After
	public void letTheLastAnswersArrive() throws Exception {
		TestSession.delivered();
	}

	// ---- helpers ----

	/** The app started, a user this device logged in (real-name, pay password, 5000 yuan), the main screen. */
	private MainActivity login(String mobile) throws Exception {
		// The user is stored in the field before the launch, so every helper that filters by user
		// works afterwards.
		user = TestSession.verifiedUser(mobile, "测试用户", 500000);
		return TestSession.launch(user);
	}

	/** One of the catalogue's goods put in the device's cart, as the add-to-cart button does. */
	private static void putInCart(String goodId, int count) throws Exception {
		// Scans the whole catalogue: an unknown id adds nothing, and each good with the id is
		// added once.
		for (ShopMethods.Good good : ShopMethods.shop().goods) {
			if (good.goodId.equals(goodId)) {
				// The item is built from JSON with the good's catalogue fields; buyCount is set
				// afterwards on the built item.
				JSONObject json = new JSONObject().put("goodId", good.goodId).put("menuId", good.menuId).put("dhId", good.dhId)
						.put("goodNm", good.goodNm).put("menuNm", good.menuNm).put("price", good.price).put("effFlg", good.effFlg);
				QryGoodsAdminRespInfo item = new QryGoodsAdminRespInfo(json.toString());
				item.buyCount = count;
				UserUtils.addToShoppingCar(item);
			}
		}
	}

	/** The whole cart taken to the order screen, once the order screen has its member cards. */
	private static BCOrderActivity checkout(MainActivity main) throws Exception {
		BCShoppingCarActivity.start(main);
		BCShoppingCarActivity cart = TestSession.open(BCShoppingCarActivity.class);
		// Select-all takes every cart line to checkout, so each test fills its fresh user's cart
		// with only the goods it wants.
		TestSession.click(cart.findViewById(R.id.cbBCSCBSelectAll));
		TestSession.click(cart.findViewById(R.id.btnBCSCB));
		BCOrderActivity order = TestSession.open(BCOrderActivity.class);
		// The order screen shows a progress dialog while it loads; callers get it only after that
		// closes.
		TestSession.waitFor(() -> !order.dialog.isShowing());
		return order;
	}

	/** The whole cart ordered without a member card, as a person, up to the payment mode screen. */
	private static BCOrderPaymentModeActivity toPaymentMode(MainActivity main) throws Exception {
		BCOrderActivity order = checkout(main);
		TestSession.click(order.findViewById(R.id.cbBCONoMemberCard));
		TestSession.click(order.findViewById(R.id.btnBCNext));
		BCOrderConfirmActivity confirm = TestSession.open(BCOrderConfirmActivity.class);
		TestSession.click(confirm.findViewById(R.id.btnBCNext));
		BCOrderPersonProofActivity proof = TestSession.open(BCOrderPersonProofActivity.class);
		TestSession.click(proof.findViewById(R.id.cbBCOPPProof));
		TestSession.click(proof.findViewById(R.id.btnBCNext));
		return TestSession.open(BCOrderPaymentModeActivity.class);
	}

	private ShopMethods.Address address(String name, boolean isDefault) {
		ShopMethods.Address address = new ShopMethods.Address();
		// newNo gives a fresh backend id with prefix A; province and city are both 上海市 and the
		// street number is the name length, e.g. 张三 gives 黄浦区南京东路2号.
		address.addrId = BackendServer.get().state.newNo("A");
		address.userNo = user.userNo;
		address.provcNm = "上海市";
		address.cityNm = "上海市";
		address.detailAddr = "黄浦区南京东路" + name.length() + "号";
		address.name = name;
		address.phoneNo = user.mobileNo;
		address.isDefault = isDefault;
		ShopMethods.shop().addresses.add(address);
		return address;
	}

	/** An order the user placed earlier: count cards of the good, pay type 05 or 02, unpaid. */
	private ShopMethods.Order placedOrder(String goodId, int count, String payTyp) {
		ShopMethods.Order order = new ShopMethods.Order();
		for (ShopMethods.Good good : ShopMethods.shop().goods) {
			if (good.goodId.equals(goodId)) {
				ShopMethods.Line line = new ShopMethods.Line();
				line.menuId = good.menuId;
				line.menuNm = good.menuNm;
				line.face = good.price;
				line.num = count;
				order.lines.add(line);
				// Amount in hundredths is price × 100 × count, e.g. 500 × 100 × 2 = 100000; a good
				// not in the catalogue leaves no lines and amount 0.
				order.amount = Long.parseLong(good.price) * 100 * count;
			}
		}
		order.orderNo = BackendServer.get().state.newNo("BC");
		order.userNo = user.userNo;
		order.cDate = "2024-05-01 10:00:00";
		order.orderSts = "01";
		order.payTyp = payTyp;
		order.type = "01";
		order.cusNm = user.userName;
		order.phNum = user.mobileNo;
		order.getAddr = "黄浦区南京东路1号";
		order.yard = "AB12CD34";
		// Stored under its order number, where lastOrder and the record screens can find it.
		ShopMethods.shop().orders.put(order.orderNo, order);
		return order;
	}

	private ShopMethods.Order lastOrder() {
		ShopMethods.Order last = null;
		// Keeps the last of this user's orders in the map's iteration order and fails the test if
		// there is none.
		for (ShopMethods.Order order : ShopMethods.shop().orders.values()) {
			if (order.userNo.equals(user.userNo)) {
				last = order;
			}
		}
		assertNotNull(last);
		return last;
	}

	private List<ShopMethods.Address> addresses() {
		List<ShopMethods.Address> mine = new ArrayList<>();
		for (ShopMethods.Address address : ShopMethods.shop().addresses) {
			if (address.userNo.equals(user.userNo)) {
				mine.add(address);
			}
		}
		return mine;
	}

	private static String lastMessage() {
		List<String[]> messages = ShopMethods.shop().messages;
		// Index 1 of the last message is its text; index 0, checked in the tests, is the recipient
		// mobile.
		return messages.get(messages.size() - 1)[1];
	}

	/** Taps the image to get a new image code and reads the one the backend made. */
	private static String newImageCode(BCOrderRelationActivity relation) throws Exception {
		State.Client client = TestSession.device();
		// Cleared first so the wait below ends only on a code produced by this tap, not an older
		// one.
		client.imageCode = null;
		TestSession.click(relation.findViewById(R.id.ivBCORCheckCode));
		// Also waits for the loading dialog to close before the code is typed.
		TestSession.waitFor(() -> client.imageCode != null && !relation.dialog.isShowing());
		return client.imageCode;
	}

	/** Taps an ID picture slot and picks a picture in the gallery the picker opens. */
	private static void choosePicture(BCOrderIdentityUploadActivity upload, int slot, String name) throws Exception {
		TestSession.click(upload.findViewById(slot));
		BCPChoosePictureActivity picker = TestSession.open(BCPChoosePictureActivity.class);
		// A file in the app's cache dir is filled with fixed bytes decoded from Base64, and its
		// URI is handed to the picker as the gallery's result.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(picture.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		// The picker handles the result with its own request code and finishes with its own
		// result.
		picker.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(picker.isFinishing());
		// The upload screen starts the picker through a plain startActivity, so its result is handed over directly.
		java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		TestSession.step();
		result.invoke(upload, 0, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestSession.idle();
	}

	/** Types the amount (yuan) and the count of the first invoice line. */
	private static void invoiceLine(ListView lines, String money, String count) {
		// Only the first invoice row is filled; any later rows are left as they are.
		TestSession.type(lines.getChildAt(0).findViewById(R.id.etBCOPIIInvoiceMoney), money);
		TestSession.type(lines.getChildAt(0).findViewById(R.id.etBCOPIIInvoiceNum), count);
	}

	/** Taps the row with the given text in a list screen. */
	private static void pick(Activity screen, String label) throws Exception {
		ListView list = screen.findViewById(android.R.id.list);
		// Only laid-out rows are searched; a label outside the visible children ends in the
		// AssertionError below.
		TestSession.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSession.texts(list.getChildAt(i)).contains(label)) {
				TestSession.clickRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
