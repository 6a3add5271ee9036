package com.mr.ui.activity.buycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.DeviceInfo;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import server.BackendServer;
import server.ShopMethods;
import server.State;

/**
 * The buy-card jobs (J44-J48) through the program's own screens against the backend stand-in:
 * the catalogue and the cart kept on the device, buying cards up to the payment and the
 * activation code, delivery addresses, purchase records and sale outlets; then the rules the
 * purchase rests on (linking a member card, orders of 10,000 yuan and more, company orders with
 * their invoice and ID pictures).
 */
@RunWith(AppTestRunner.class)
public class BuyCardTest {

	private State.User user;

	@Test
	public void catalogueAndCartKeptOnTheDevice() throws Exception {
		MainActivity main = login("13900130001");
		main.findViewById(R.id.bottom_icon_list).performClick();
		idle();
		ViewGroup hots = main.findViewById(R.id.fgvBCHotsCards);
		// The six goods on sale, in the catalogue's order: G001 (100 yuan) leads.
		TestSession.waitFor(() -> hots.getChildCount() == 6);
		assertTrue(texts(hots.getChildAt(0)).contains("OK会员卡 100元"));
		hots.getChildAt(0).findViewById(R.id.flBCHotsShoppingCar).performClick();
		assertEquals("1", ((TextView) main.findViewById(R.id.tvBCTitleRightMark)).getText().toString());

		main.findViewById(R.id.flBCBannerType).performClick();
		BCCardTypeActivity types = next(BCCardTypeActivity.class);
		ViewGroup grid = types.findViewById(R.id.gridViewBC);
		// The first category (OK会员卡) has three goods on sale; the 50 yuan card is off sale.
		TestSession.waitFor(() -> grid.getChildCount() == 3);
		assertTrue(texts(grid.getChildAt(1)).contains("¥500.00"));
		grid.getChildAt(1).findViewById(R.id.flBCHotsShoppingCar).performClick();
		types.findViewById(R.id.tvBCTitleRight).performClick();

		BCShoppingCarActivity cart = next(BCShoppingCarActivity.class);
		cart.findViewById(R.id.cbBCSCBSelectAll).performClick();
		assertEquals("合计：¥600.00元", text(cart, R.id.tvBCSCBSum));
		assertEquals("去结算(2)", text(cart, R.id.btnBCSCB));
		// The cart is kept on the device, for this user.
		assertEquals(2, UserUtils.getShopcart().size());
	}

	@Test
	public void buyCardsOnlineAndGetTheActivationCode() throws Exception {
		MainActivity main = login("13900130002");
		ShopMethods.Address address = address("张三", true);
		putInCart("G002", 2);

		BCShoppingCarActivity.start(main);
		BCShoppingCarActivity cart = next(BCShoppingCarActivity.class);
		cart.findViewById(R.id.cbBCSCBSelectAll).performClick();
		cart.findViewById(R.id.btnBCSCB).performClick();

		BCOrderActivity order = next(BCOrderActivity.class);
		assertEquals("¥1000.00", text(order, R.id.tvBCOPaySum));
		TestSession.waitFor(() -> !order.dialog.isShowing());
		order.findViewById(R.id.cbBCONoMemberCard).performClick();
		order.findViewById(R.id.btnBCNext).performClick();

		BCOrderConfirmActivity confirm = next(BCOrderConfirmActivity.class);
		TestSession.waitFor(() -> texts(root(confirm)).contains(address.detailAddr));
		assertTrue(texts(root(confirm)).contains("订单金额：¥1000.00元"));
		confirm.findViewById(R.id.btnBCNext).performClick();

		BCOrderPersonProofActivity proof = next(BCOrderPersonProofActivity.class);
		proof.findViewById(R.id.cbBCOPPProof).performClick();
		proof.findViewById(R.id.btnBCNext).performClick();

		BCOrderPaymentModeActivity mode = next(BCOrderPaymentModeActivity.class);
		mode.findViewById(R.id.cbBCOPMOnline).performClick();
		mode.findViewById(R.id.btnBCNext).performClick();

		BCOrderCommitActivity commit = next(BCOrderCommitActivity.class);
		assertTrue(text(commit, R.id.tvBCOCSummary2).contains("1000.00"));
		ShopMethods.Order placed = lastOrder();
		assertEquals("01", placed.orderSts);
		assertEquals(100000, placed.amount);
		TestSession.waitFor(() -> !commit.dialog.isShowing());
		commit.findViewById(R.id.btnBCNext).performClick();

		// Not yet registered for payment (PWM70002): ToPayForOrder, then the cashier sheet.
		TestSession.waitFor(() -> BackendServer.get().state.last("ToPayForOrder") != null
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog() != commit.dialog);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(texts(sheet.getWindow().getDecorView()).contains("¥1000.00"));
		button(sheet.getWindow().getDecorView(), "确认付款").performClick();
		PayPasswordDialog password = (PayPasswordDialog) ShadowDialog.getLatestDialog();
		password.passwordView.getDalreLiaEdit().setText("123456");

		BCOrderFinishActivity finish = next(BCOrderFinishActivity.class);
		String yard = placed.yard;
		TestSession.waitFor(() -> text(finish, R.id.tvBCOFActiveCode).contains(yard.substring(0, 2) + "******"));
		assertEquals("01", placed.paySts);
		assertEquals(500000 - 100000, user.drwBal);
		assertTrue(lastMessage().contains(yard));
		assertEquals(user.mobileNo, ShopMethods.shop().messages.get(ShopMethods.shop().messages.size() - 1)[0]);
	}

	@Test
	public void addChangeAndDeleteADeliveryAddress() throws Exception {
		MainActivity main = login("13900130003");
		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity list = next(BCOrderAddressActivity.class);
		list.findViewById(R.id.tvBCOAAddNewAddress).performClick();

		BCOrderAddressAddActivity add = next(BCOrderAddressAddActivity.class);
		type(add, R.id.etBCOAAPersonName, "李四");
		type(add, R.id.etBCOAATele, "13912345678");
		type(add, R.id.etBCOAAAddress, "工业园区星湖街1号");
		assertEquals("如何使用激活码", text(add, R.id.tvBCOAAActiveCode));
		// No region chosen yet: the address cannot be saved.
		assertEquals("请选择地区", text(add, R.id.tvBCOAAChooseCity));
		assertFalse(add.findViewById(R.id.btnBCNext).isEnabled());
		add.findViewById(R.id.tvBCOAAChooseCity).performClick();
		BCOrderAddressProvinceActivity provinces = next(BCOrderAddressProvinceActivity.class);
		pick(provinces, "江苏省");
		BCOrderAddressCityActivity cities = next(BCOrderAddressCityActivity.class);
		pick(cities, "苏州市");
		returnTo(cities, provinces);
		returnTo(provinces, add);
		assertEquals("江苏省 苏州市", text(add, R.id.tvBCOAAChooseCity));
		add.findViewById(R.id.cbBCOAADefaultAddr).performClick();
		add.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(add::isFinishing);
		returnTo(add, list);

		ShopMethods.Address saved = addresses().get(0);
		assertEquals("江苏省", saved.provcNm);
		assertEquals("苏州市", saved.cityNm);
		assertEquals("工业园区星湖街1号", saved.detailAddr);
		assertTrue(saved.isDefault);

		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity again = next(BCOrderAddressActivity.class);
		ListView rows = again.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows.getChildCount() == 1);
		assertTrue(texts(rows.getChildAt(0)).contains("工业园区星湖街1号"));
		rows.getChildAt(0).findViewById(R.id.flBCOAIEdit).performClick();
		BCOrderAddressAddActivity edit = next(BCOrderAddressAddActivity.class);
		assertEquals("李四", text(edit, R.id.etBCOAAPersonName));
		type(edit, R.id.etBCOAAAddress, "工业园区星湖街2号");
		edit.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(edit::isFinishing);
		assertEquals("工业园区星湖街2号", saved.detailAddr);

		BCOrderAddressActivity.start(main, null);
		BCOrderAddressActivity third = next(BCOrderAddressActivity.class);
		ListView rows3 = third.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows3.getChildCount() == 1);
		rows3.getChildAt(0).findViewById(R.id.tvBCOAIDelete).performClick();
		TestSession.waitFor(() -> addresses().isEmpty() && rows3.getChildCount() == 0);
		assertEquals(View.VISIBLE, third.findViewById(R.id.llBCOAEmptyView).getVisibility());
	}

	@Test
	public void purchaseRecordAndItsProductsInvoiceAndOfflinePayment() throws Exception {
		MainActivity main = login("13900130004");
		ShopMethods.Order order = placedOrder("G002", 2, "02");
		order.invTit = "个人";
		order.invSum = "600";
		ShopMethods.InvoiceLine line = new ShopMethods.InvoiceLine();
		line.name = "预付卡";
		line.money = 300;
		line.num = 2;
		order.invoice.add(line);

		main.findViewById(R.id.bottom_icon_list).performClick();
		idle();
		main.findViewById(R.id.tvBCTitleLeft).performClick();
		BCRecordsActivity records = next(BCRecordsActivity.class);
		ListView rows = records.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows.getChildCount() == 1);
		assertTrue(texts(rows.getChildAt(0)).contains("共2件商品"));
		assertTrue(texts(rows.getChildAt(0)).contains("合计：¥1000.00"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);

		BCRecordActivity record = next(BCRecordActivity.class);
		TestSession.waitFor(() -> texts(root(record)).contains("订单号：" + order.orderNo));
		String shown = texts(root(record));
		assertTrue(shown.contains("订单金额：¥1000.00元"));
		assertTrue(shown.contains("付款方式：汇款划账"));
		assertTrue(shown.contains("支付状态：未支付"));

		click(record, "商品详情");
		BCRecordProductsActivity products = next(BCRecordProductsActivity.class);
		TestSession.waitFor(() -> texts(root(products)).contains("OK会员卡 500元"));
		assertTrue(texts(root(products)).contains("合计：¥1000.00"));

		click(record, "凭证信息");
		BCRecordInvoiceActivity invoice = next(BCRecordInvoiceActivity.class);
		assertTrue(texts(root(invoice)).contains("发票总金额：¥600.00"));

		click(record, "汇款划账");
		BCRecordPayOfflineActivity offline = next(BCRecordPayOfflineActivity.class);
		offline.findViewById(R.id.tvBCRPOSendMsg).performClick();
		TestSession.waitFor(() -> "已发送至账户手机，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user.mobileNo, ShopMethods.shop().messages.get(ShopMethods.shop().messages.size() - 1)[0]);
	}

	@Test
	public void saleOutletsFilteredByAreaWithDetailAndRouteFromTheUser() throws Exception {
		MainActivity main = login("13900130005");
		main.findViewById(R.id.bottom_icon_list).performClick();
		idle();
		main.findViewById(R.id.flBCBannerSell).performClick();
		BCSaleOutletsActivity outlets = next(BCSaleOutletsActivity.class);
		ListView rows = outlets.findViewById(android.R.id.list);
		TestSession.waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() > 0);
		assertTrue(texts(rows.getChildAt(0)).contains("OK卡黄浦服务中心"));

		outlets.findViewById(R.id.llBCSOArea).performClick();
		FrameLayout popups = outlets.findViewById(R.id.flBCSOSaleOutletsContainer);
		ListView areas = (ListView) ((ViewGroup) popups.getChildAt(popups.getChildCount() - 1)).getChildAt(0);
		areas.performItemClick(null, 2, 2);
		idle();
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);

		BCSaleOutletsDetailActivity detail = next(BCSaleOutletsDetailActivity.class);
		assertEquals("OK卡徐汇代售点", text(detail, R.id.tvOSDName));
		assertEquals("代理", text(detail, R.id.tvOSDOffcial));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS);
		detail.findViewById(R.id.tvOSDAddress).performClick();

		BCSaleOutletsDetailMapActivity map = next(BCSaleOutletsDetailMapActivity.class);
		assertEquals("上海市徐汇区漕溪北路200号", text(map, R.id.tvBCSODMAddr));
		BDLocation fix = new BDLocation();
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		map.locationClient.reportLocation(fix);
		// A transit route is asked from the user's fix to the outlet; the map stand-in finds none.
		TestSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("抱歉，未找到结果"));
		assertEquals(31.2304, ((LatLng) field(map, "currentLatLng")).latitude, 1e-9);
		assertEquals(31.1946, ((LatLng) field(map, "targetLatLng")).latitude, 1e-9);
		assertEquals(2, map.searchMode);
	}

	@Test
	public void aMemberCardIsLinkedWithItsPasswordAndTheImageCodeAndNotWhenFrozen() throws Exception {
		MainActivity main = login("13900130006");
		address("王五", true);
		State.Card card = new State.Card();
		card.chkNo = "123456789";
		card.password = "888888";
		BackendServer.get().state.cards.put(card.chkNo, card);
		putInCart("G001", 1);

		BCShoppingCarActivity.start(main);
		BCShoppingCarActivity cart = next(BCShoppingCarActivity.class);
		cart.findViewById(R.id.cbBCSCBSelectAll).performClick();
		cart.findViewById(R.id.btnBCSCB).performClick();
		BCOrderActivity order = next(BCOrderActivity.class);
		TestSession.waitFor(() -> !order.dialog.isShowing());
		order.findViewById(R.id.cbBCOWithMemberCard).performClick();
		assertEquals("去关联OK会员卡", text(order, R.id.tvBCOWithMemberCard));
		assertFalse(order.findViewById(R.id.btnBCNext).isEnabled());
		order.findViewById(R.id.tvBCOWithMemberCard).performClick();

		BCOrderRelationActivity relation = next(BCOrderRelationActivity.class);
		TestSession.waitFor(() -> !relation.dialog.isShowing());
		type(relation, R.id.etBCORCardNo, card.chkNo);
		type(relation, R.id.etBCORCardPwd, card.password);
		type(relation, R.id.etBCORCheckCode, "0000");
		relation.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(() -> "图形验证码错误，请点击图片刷新".equals(ShadowToast.getTextOfLatestToast()));

		type(relation, R.id.etBCORCheckCode, newImageCode(relation));
		type(relation, R.id.etBCORCardPwd, "000000");
		relation.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(() -> "OK会员卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(relation, R.id.etBCORCheckCode, newImageCode(relation));
		type(relation, R.id.etBCORCardPwd, card.password);
		relation.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(relation::isFinishing);
		returnTo(relation, order);
		assertEquals("已关联 12****89", text(order, R.id.tvBCOWithMemberCard));

		card.forbidden = true;
		int orders = ShopMethods.shop().orders.size();
		order.findViewById(R.id.btnBCNext).performClick();
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("OK会员卡状态异常！"));
		assertEquals(orders, ShopMethods.shop().orders.size());

		card.forbidden = false;
		order.findViewById(R.id.btnBCNext).performClick();
		BCOrderConfirmActivity confirm = next(BCOrderConfirmActivity.class);
		assertTrue(texts(root(confirm)).contains("OK会员卡：123456789"));
		assertEquals("123456789", lastOrder().chkNo);
	}

	@Test
	public void ordersOfTenThousandYuanArePaidByRemittanceWithTheBuyersId() throws Exception {
		MainActivity main = login("13900130007");
		address("赵六", true);
		putInCart("G003", 10);

		BCShoppingCarActivity.start(main);
		BCShoppingCarActivity cart = next(BCShoppingCarActivity.class);
		cart.findViewById(R.id.cbBCSCBSelectAll).performClick();
		cart.findViewById(R.id.btnBCSCB).performClick();
		BCOrderActivity order = next(BCOrderActivity.class);
		TestSession.waitFor(() -> !order.dialog.isShowing());
		order.findViewById(R.id.cbBCONoMemberCard).performClick();
		order.findViewById(R.id.btnBCNext).performClick();
		BCOrderConfirmActivity confirm = next(BCOrderConfirmActivity.class);
		TestSession.waitFor(() -> confirm.findViewById(R.id.btnBCNext).isEnabled());
		confirm.findViewById(R.id.btnBCNext).performClick();
		BCOrderPersonProofActivity proof = next(BCOrderPersonProofActivity.class);
		proof.findViewById(R.id.cbBCOPPProof).performClick();
		proof.findViewById(R.id.btnBCNext).performClick();

		BCOrderPaymentModeActivity mode = next(BCOrderPaymentModeActivity.class);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金额大于等于1万元使用汇款划账"));
		mode.findViewById(R.id.cbBCOPMOnline).performClick();
		assertFalse(((android.widget.CheckBox) mode.findViewById(R.id.cbBCOPMOnline)).isChecked());
		mode.findViewById(R.id.btnBCNext).performClick();

		BCOrderCommitActivity commit = next(BCOrderCommitActivity.class);
		ShopMethods.Order placed = lastOrder();
		assertEquals("02", placed.payTyp);
		assertEquals(1000000, placed.amount);
		assertEquals("上传身份证信息", text(commit, R.id.btnBCNext));
		commit.findViewById(R.id.btnBCNext).performClick();

		// The ID goes by e-mail, the way the upload screen offers first.
		BCOrderIdentityUploadActivity upload = next(BCOrderIdentityUploadActivity.class);
		upload.findViewById(R.id.btnBCNext).performClick();
		next(BCOrderFinishActivity.class);
		assertEquals("02", placed.dsfzType);
		assertEquals("0", placed.dsfzUpload);
	}

	@Test
	public void companyOrdersTakeATitleAnInvoiceWithinTheAmountAndTheIdPictures() throws Exception {
		MainActivity main = login("13900130008");
		address("孙七", true);
		State.Card card = new State.Card();
		card.chkNo = "987654321";
		card.userNo = user.userNo;
		BackendServer.get().state.cards.put(card.chkNo, card);
		ShopMethods.shop().heads.put(card.chkNo, new ArrayList<>(java.util.Arrays.asList("上海星海贸易有限公司")));
		putInCart("G002", 1);

		BCShoppingCarActivity.start(main);
		BCShoppingCarActivity cart = next(BCShoppingCarActivity.class);
		cart.findViewById(R.id.cbBCSCBSelectAll).performClick();
		cart.findViewById(R.id.btnBCSCB).performClick();
		BCOrderActivity order = next(BCOrderActivity.class);
		TestSession.waitFor(() -> !order.dialog.isShowing());
		order.findViewById(R.id.cbBCOWithMemberCard).performClick();
		assertEquals("已关联 98****21", text(order, R.id.tvBCOWithMemberCard));
		order.findViewById(R.id.btnBCNext).performClick();
		BCOrderConfirmActivity confirm = next(BCOrderConfirmActivity.class);
		TestSession.waitFor(() -> confirm.findViewById(R.id.btnBCNext).isEnabled());
		click(confirm, "企业购卡");
		confirm.findViewById(R.id.btnBCNext).performClick();

		BCOrderCorporateProofActivity proof = next(BCOrderCorporateProofActivity.class);
		TestSession.waitFor(() -> !proof.dialog.isShowing());
		proof.findViewById(R.id.tvBCOCPChooseCorporateHead).performClick();
		BCOrderCorporateHeadActivity heads = next(BCOrderCorporateHeadActivity.class);
		TestSession.waitFor(() -> texts(root(heads)).contains("上海星海贸易有限公司"));
		click(heads, "上海星海贸易有限公司");
		heads.findViewById(R.id.btnBCNext).performClick();
		returnTo(heads, proof);
		assertEquals("上海星海贸易有限公司", text(proof, R.id.tvBCOCPChooseCorporateHead));

		ListView lines = proof.findViewById(android.R.id.list);
		lines.getChildAt(0).findViewById(R.id.tvBCOPIIInvoiceName).performClick();
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		kinds.performItemClick(null, 0, 0);
		idle();
		invoiceLine(lines, "250", "2");
		invoiceLine(lines, "600", "1");
		assertEquals("发票金额不得大于订单金额！", text(proof, R.id.tvBCOPIError));
		assertEquals(View.VISIBLE, proof.findViewById(R.id.tvBCOPIError).getVisibility());
		invoiceLine(lines, "250", "2");
		assertEquals(View.GONE, proof.findViewById(R.id.tvBCOPIError).getVisibility());
		proof.findViewById(R.id.btnBCNext).performClick();

		BCOrderPaymentModeActivity mode = next(BCOrderPaymentModeActivity.class);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("企业购卡，使用汇款划账进行支付。"));
		mode.findViewById(R.id.btnBCNext).performClick();
		BCOrderCommitActivity commit = next(BCOrderCommitActivity.class);
		commit.findViewById(R.id.btnBCNext).performClick();

		BCOrderIdentityUploadActivity upload = next(BCOrderIdentityUploadActivity.class);
		upload.findViewById(R.id.cbBCOIUOnline).performClick();
		choosePicture(upload, R.id.ivBCOIU01, "front.png");
		choosePicture(upload, R.id.ivBCOIU02, "back.png");
		choosePicture(upload, R.id.ivBCOIU03, "licence.png");
		upload.findViewById(R.id.btnBCNext).performClick();
		next(BCOrderFinishActivity.class);

		ShopMethods.Order placed = lastOrder();
		assertEquals("02", placed.type);
		assertEquals("02", placed.payTyp);
		assertEquals("上海星海贸易有限公司", placed.invTit);
		assertEquals("预付卡", placed.invoice.get(0).name);
		assertEquals(250, placed.invoice.get(0).money);
		assertEquals(2, placed.invoice.get(0).num);
		assertEquals("1", placed.dsfzUpload);
		assertEquals("01", placed.dsfzType);
		assertEquals(3, placed.proofs.size());
		assertTrue(placed.proofs.get(0).startsWith("front.png "));
	}

	/**
	 * Volley finishes a request only when its answer has been delivered on the main looper; one
	 * still in flight when a test ends would hold back every later request to the same method.
	 */
	@After
	public void letTheLastAnswersArrive() throws Exception {
		java.lang.reflect.Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		Set<?> current = (Set<?>) field.get(MR_ApplicationController.getRequestQueue());
		TestSession.waitFor(() -> {
			synchronized (current) {
				return current.isEmpty();
			}
		});
	}

	// ---- helpers ----

	/** The app started, a user this device logged in (real-name, pay password 123456, 5000 yuan), the main screen. */
	private MainActivity login(String mobile) throws Exception {
		Activity splash = TestSession.start();
		user = TestSession.loggedIn(mobile, "");
		user.accLevel = "1";
		user.userName = "测试用户";
		user.payPwd = md5("123456");
		user.drwBal = 500000;
		TestSession.waitFor(splash::isFinishing);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screen the start opened is built here as the main screen
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSession.waitFor(() -> user.userNo.equals(UserUtils.getUserNo()));
		return main;
	}

	/** One of the catalogue's goods put in the device's cart, as the add-to-cart button does. */
	private static void putInCart(String goodId, int count) throws Exception {
		for (ShopMethods.Good good : ShopMethods.shop().goods) {
			if (good.goodId.equals(goodId)) {
				JSONObject json = new JSONObject().put("goodId", good.goodId).put("menuId", good.menuId).put("dhId", good.dhId)
						.put("goodNm", good.goodNm).put("menuNm", good.menuNm).put("price", good.price).put("effFlg", good.effFlg);
				QryGoodsAdminRespInfo item = new QryGoodsAdminRespInfo(json.toString());
				item.buyCount = count;
				UserUtils.addToShoppingCar(item);
			}
		}
	}

	private ShopMethods.Address address(String name, boolean isDefault) {
		ShopMethods.Address address = new ShopMethods.Address();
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
		ShopMethods.shop().orders.put(order.orderNo, order);
		return order;
	}

	private ShopMethods.Order lastOrder() {
		ShopMethods.Order last = null;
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
		return messages.get(messages.size() - 1)[1];
	}

	/** Taps the image to get a new image code and reads the one the backend made. */
	private static String newImageCode(BCOrderRelationActivity relation) throws Exception {
		State.Client client = BackendServer.get().state.client(deviceId());
		client.imageCode = null;
		relation.findViewById(R.id.ivBCORCheckCode).performClick();
		TestSession.waitFor(() -> client.imageCode != null && !relation.dialog.isShowing());
		return client.imageCode;
	}

	/** Taps an ID picture slot and picks a picture in the gallery the picker opens. */
	private static void choosePicture(BCOrderIdentityUploadActivity upload, int slot, String name) throws Exception {
		upload.findViewById(slot).performClick();
		BCPChoosePictureActivity picker = next(BCPChoosePictureActivity.class);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(picture.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		picker.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		returnTo(picker, upload);
	}

	/** Hands the result of a finished screen to the screen that opened it, as Android does. */
	private static void returnTo(Activity child, Activity parent) throws Exception {
		assertTrue(child.isFinishing());
		Intent data = shadowOf(child).getResultIntent();
		java.lang.reflect.Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		method.setAccessible(true);
		method.invoke(parent, 0, shadowOf(child).getResultCode(), data);
		idle();
	}

	/** Waits for the next screen the app starts, checks its type and builds it as the host does. */
	private static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent[] started = new Intent[1];
		TestSession.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Types the amount (yuan) and the count of the first invoice line. */
	private static void invoiceLine(ListView lines, String money, String count) {
		((EditText) lines.getChildAt(0).findViewById(R.id.etBCOPIIInvoiceMoney)).setText(money);
		((EditText) lines.getChildAt(0).findViewById(R.id.etBCOPIIInvoiceNum)).setText(count);
		idle();
	}

	/** Taps the row with the given text in a list screen. */
	private static void pick(Activity screen, String label) throws Exception {
		ListView list = screen.findViewById(android.R.id.list);
		TestSession.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(label)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Taps the shown text on a screen. */
	private static void click(Activity screen, String label) {
		TextView view = find(root(screen), label);
		assertNotNull(label, view);
		view.performClick();
	}

	private static TextView find(View view, String label) {
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Button button(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/** Every text shown in the view and its children, one per line. */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String deviceId() {
		String id = DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
		return id == null ? "" : id;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
