/*
 * Opens screens that no menu reaches and checks their titles, views and the values carried in
 * through extras. Each screen is opened either from an explicit Intent built by open or from the
 * screen's own static start method, which is then followed by TestSession.nextScreen. Every test
 * begins with TestSession.start in startApp, which also sets the application context that open and
 * the string lookups use. Two tests go further than opening. One empties the started-activity
 * queue before a tap so only the tap's launches are counted. The other draws a gesture with
 * synthetic touch events built by draw.
 */
package com.mr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mr.app.enums.CustomerType;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;
import com.mr.model.keys.BuyCardActivateKEYS;
import com.mr.model.keys.BuyCardUploadIDsKEYS;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.authen.AuthenActivity;
import com.mr.ui.activity.authen.AuthenBankCardList;
import com.mr.ui.activity.authen.AuthenBankCardNoActivity;
import com.mr.ui.activity.authen.AuthenBankCardPwdActivity;
import com.mr.ui.activity.authen.AuthenListActivity;
import com.mr.ui.activity.buyproductcard.BuyCardActivateActivity;
import com.mr.ui.activity.buyproductcard.BuyCardDeliveryInforActivity;
import com.mr.ui.activity.buyproductcard.BuyCardLastPageActivity;
import com.mr.ui.activity.buyproductcard.BuyCardMemberCardActivity;
import com.mr.ui.activity.buyproductcard.BuyCardPaySuccessLess1WActivity;
import com.mr.ui.activity.buyproductcard.BuyCardRecordActivity;
import com.mr.ui.activity.buyproductcard.OfflineStoreDetailActivity;
import com.mr.ui.activity.buyproductcard.PubChoosePictureActivity;
import com.mr.ui.activity.carddetail.InputGradeCardPwdActivity;
import com.mr.ui.activity.carddetail.MemberCardBindPhonePwdActivity;
import com.mr.ui.activity.carddetail.NewMemberPasswordActivity;
import com.mr.ui.activity.carddetail.ReSetMemberCardBindPhoneActivity;
import com.mr.ui.activity.carddetail.RechargeActivity;
import com.mr.ui.activity.carddetail.RechargeToMemberCardActivity;
import com.mr.ui.activity.carddetail.SetMemberCardDetailActivity;
import com.mr.ui.activity.carddetail.TransferToAnotherDetailActivity;
import com.mr.ui.activity.carddetail.UnBindPhoneMemberCardDetailActivity;
import com.mr.ui.activity.carddetail.VipCardElectronicActivity;
import com.mr.ui.activity.gestures.CommonGestureActivity;
import com.mr.ui.activity.gestures.HomeGestureActivity;
import com.mr.ui.activity.gestures.RegisterGestureActivity;
import com.mr.ui.activity.gestures.SetGestureActivity;
import com.mr.ui.activity.html5.FunctionIntroActivity;
import com.mr.ui.activity.html5.MessageActivity;
import com.mr.ui.activity.lifepaycost.ElectricPayFeesActivity;
import com.mr.ui.activity.lifepaycost.GasPayFeesActivity;
import com.mr.ui.activity.lifepaycost.LifePayCostActivity;
import com.mr.ui.activity.lifepaycost.PayFeesErrorActivity;
import com.mr.ui.activity.lifepaycost.WaterPayFeesActivity;
import com.mr.ui.activity.login.ECoOK_LoginActivity;
import com.mr.ui.activity.password.UpdatePwdActivity;
import com.mr.ui.activity.register.AccountSetActivity;
import com.mr.ui.activity.register.RegisterPayPwdActivity;
import com.mr.ui.activity.register.RegisterSetActivity;
import com.mr.ui.activity.securitycenter.SecurityQueCrdNumActivity;
import com.mr.ui.activity.securitycenter.SecurityQuePhoneActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens of other versions in the account, security, card, life-payment and buy-card
 * packages: no menu leads to them, so each flow's first screen is opened from an explicit Intent
 * (or its own start method) and must show its views.
 */
@RunWith(AppTestRunner.class)
public class OtherVersionAccountCardLifeScreensTest {

	/**
	 * Application context set before each test; open builds every Intent against it and the
	 * assertions resolve string resources through it.
	 */
	private Context app;

	@Before
	public void startApp() {
		// The session is started ahead of every open call the tests make.
		TestSession.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void securityHtmlPasswordAndLoginScreensOpen() {
		// shows checks the title bar text first, then that each listed view is on screen.
		shows(open(SecurityQueCrdNumActivity.class), "安全问题", R.id.btn_next);
		shows(open(SecurityQuePhoneActivity.class), "安全问题", R.id.sure, R.id.tv_artificial);

		Activity intro = open(FunctionIntroActivity.class);
		assertEquals("功能介绍", TestSession.text(intro, R.id.tv_main_head_name));
		// A null title skips the title_content check, since this screen's heading sits in
		// tv_main_head_name, asserted just above.
		shows(intro, null, R.id.ibrilliance_webview_content);
		assertEquals("推送信息", TestSession.text(open(MessageActivity.class), R.id.tv_main_head_name));

		// With codeFlag set to resetLoginPwd the screen carries the 忘记登录密码 title and the
		// old-password row must be GONE.
		Activity forgotLogin = open(UpdatePwdActivity.class, "codeFlag", "resetLoginPwd");
		shows(forgotLogin, "忘记登录密码", R.id.lly_phoneNum, R.id.edt_smsCode, R.id.iv_imgcode);
		assertEquals(View.GONE, forgotLogin.findViewById(R.id.lly_oldPwd).getVisibility());

		shows(open(ECoOK_LoginActivity.class), app.getString(R.string.login_title_ok_ec), R.id.btn_login);
	}

	@Test
	public void authenGestureAndRegisterScreensOpen() {
		shows(open(AuthenActivity.class), app.getString(R.string.title_auth), R.id.btn_openAuthen1, R.id.btn_openAuthen3);
		shows(open(AuthenBankCardList.class), null, R.id.lv_my_bankcard);
		// Bank name and last digits arrive as two extras and are joined into one label, e.g. 工商银行
		// and 1234 give 工商银行(1234).
		Activity cardPwd = open(AuthenBankCardPwdActivity.class, "bankName", "工商银行", "cardLastNum", "1234");
		assertEquals("工商银行(1234)", TestSession.text(cardPwd, R.id.tv_cardInfo));

		// SceneNo travels as the string "1", not an int, because open only puts String extras.
		shows(open(CommonGestureActivity.class, "SceneNo", "1"), app.getString(R.string.title_set_gesture_pwd), R.id.gestureLockView);
		Activity home = open(HomeGestureActivity.class);
		// This screen hides the action bar and shows leftCorner instead; isShown is true only if
		// the view and all its ancestors are visible.
		assertEquals(View.GONE, home.findViewById(R.id.action_bar).getVisibility());
		assertTrue(home.findViewById(R.id.leftCorner).isShown());
		Activity registerGesture = open(RegisterGestureActivity.class);
		shows(registerGesture, app.getString(R.string.title_register), R.id.gestureLockView);
		assertEquals(app.getString(R.string.jump), TestSession.text(registerGesture, R.id.rightCorner));

		shows(open(RegisterSetActivity.class), app.getString(R.string.account_settings), R.id.edt_paywd, R.id.tv_queOne, R.id.sure);
		shows(open(AccountSetActivity.class), app.getString(R.string.completions), R.id.edt_paywd, R.id.btn_next);
		shows(open(RegisterPayPwdActivity.class), app.getString(R.string.title_set_pay_pwd), R.id.et_input_one, R.id.btn_next);
	}

	@Test
	public void lifePayCostScreensOpen() {
		// The adapter count is checked rather than child views, so all six entries count even if
		// not all are laid out.
		GridView types = open(LifePayCostActivity.class).findViewById(R.id.home_type_gridview);
		assertEquals(6, types.getAdapter().getCount());

		Activity water = open(WaterPayFeesActivity.class);
		shows(water, app.getString(R.string.title_pay_water_fee), R.id.et_water_bill, R.id.btn_submit);
		assertEquals(app.getString(R.string.beijing), TestSession.text(water, R.id.title_right));
		// Only that the date field is filled at start-up is checked, not its value.
		assertFalse(TestSession.text(water, R.id.tv_water_date).isEmpty());
		shows(open(ElectricPayFeesActivity.class), app.getString(R.string.title_pay_electric), R.id.et_electric_bill, R.id.tv_date);
		shows(open(GasPayFeesActivity.class), app.getString(R.string.title_pay_gas), R.id.et_gas_bill, R.id.tv_date);
		// No view ids are asserted here; a shown decor view only proves the window was attached
		// and visible.
		assertTrue(open(PayFeesErrorActivity.class).getWindow().getDecorView().isShown());
	}

	@Test
	public void cardDetailScreensOpen() {
		// The member number comes in as chkNo; with the password field still empty the next button
		// must be disabled.
		Activity gradePwd = open(InputGradeCardPwdActivity.class, "chkNo", "100000001");
		shows(gradePwd, app.getString(R.string.member_recharge), R.id.et_gradePwd);
		assertEquals("100000001", TestSession.text(gradePwd, R.id.tv_memberNum));
		assertFalse(gradePwd.findViewById(R.id.btn_next).isEnabled());

		// memNum is embedded in a sentence, e.g. 100000001 gives 为会员卡100000001充值.
		assertEquals("为会员卡100000001充值", TestSession.text(open(RechargeActivity.class, "memNum", "100000001"), R.id.tv_cardnumber));
		Activity toMember = open(RechargeToMemberCardActivity.class, "cardBal", "500");
		shows(toMember, app.getString(R.string.recharge_member), R.id.et_memberNum, R.id.et_memberNumAgain);
		assertEquals("500", TestSession.text(toMember, R.id.tv_rechargeMoney));

		assertEquals("100000001", TestSession.text(open(MemberCardBindPhonePwdActivity.class, "chkNo", "100000001"), R.id.tv_member_number));
		assertEquals("13800000001", TestSession.text(open(ReSetMemberCardBindPhoneActivity.class, "mblNo", "13800000001"), R.id.tv_member_number));
		// Only a masked number is shown: the fragment 622***013 is the first three digits of
		// 622588013770, three stars, then its seventh to ninth digits.
		assertTrue(TestSession.text(open(NewMemberPasswordActivity.class, "chkNo", "622588013770"), R.id.tv_member_desc).contains("622***013"));

		// Transfer money comes as the string 12.5 and is shown with two decimals as 12.50; the
		// incoming card number is shown unchanged.
		Activity transfer = open(TransferToAnotherDetailActivity.class, "chkNo", "100000001", "transfer_in_number", "100000002", "transfer_money", "12.5");
		shows(transfer, app.getString(R.string.card_tranfers), R.id.btn_transfer_money);
		assertEquals("12.50", TestSession.text(transfer, R.id.tv_money));
		assertEquals("100000002", TestSession.text(transfer, R.id.tv_in_number));

		shows(open(SetMemberCardDetailActivity.class), "卡信息管理", R.id.et_name, R.id.btn_sure);
		shows(open(UnBindPhoneMemberCardDetailActivity.class), "卡信息管理", R.id.et_phone, R.id.btn_getcode);
		shows(open(VipCardElectronicActivity.class), "预付费卡查询", R.id.rl_right);
	}

	@Test
	public void buyProductCardScreensOpen() throws Exception {
		shows(open(BuyCardRecordActivity.class), "购卡记录", android.R.id.list);
		shows(open(BuyCardMemberCardActivity.class), "已有会员卡", R.id.etBCMCCardNo, R.id.etBCMCCardPwd);

		// Screens with their own start method are launched from the application context, and each
		// start here is followed by one TestSession.nextScreen that yields the screen it asked
		// for.
		BuyCardActivateActivity.start(app, new BuyCardActivateKEYS("PO20260001"));
		Activity activate = TestSession.nextScreen();
		shows(activate, "激活", R.id.etBCACode, R.id.etBCASN);
		assertEquals("PO20260001", TestSession.text(activate, R.id.tvBCAOrderNO));

		// A null argument still opens the delivery screen with its name field and area row.
		BuyCardDeliveryInforActivity.start(app, null);
		shows(TestSession.nextScreen(), "收货信息", R.id.etBCDIName, R.id.llBCDIArea);

		// The entity is built from a JSON string; its fullName and address fields must reach
		// tvOSDName and tvOSDAddress.
		EntityQryOfflineMercList store = new EntityQryOfflineMercList("{\"fullName\":\"南京西路店\",\"address\":\"南京西路1号\"}");
		OfflineStoreDetailActivity.start(app, store);
		Activity storeDetail = TestSession.nextScreen();
		assertEquals("南京西路店", TestSession.text(storeDetail, R.id.tvOSDName));
		assertEquals("南京西路1号", TestSession.text(storeDetail, R.id.tvOSDAddress));

		BuyCardPaySuccessLess1WActivity.start(app, new BuyCardUploadIDsKEYS("PO20260001", "100000", CustomerType.PERSON_ONLINE));
		assertEquals("支付成功！", TestSession.text(TestSession.nextScreen(), R.id.tvBCPSL1WResult));
		BuyCardLastPageActivity.start(app);
		// Only the title is checked; with no view ids the loop in shows does nothing.
		shows(TestSession.nextScreen(), "购卡");
		PubChoosePictureActivity.start(app);
		shows(TestSession.nextScreen(), null, R.id.btnTakePictureCapture, R.id.btnTakePictureChoose);
	}

	/** Confirming the typed card number, phone and SMS code opens the account list once. */
	@Test
	public void bankCardNoConfirmOpensTheAccountListOnce() throws Exception {
		// The card number, phone and SMS code are typed first; the confirm button is the only
		// thing tapped.
		Activity cardNo = open(AuthenBankCardNoActivity.class, "action", "open_first_type");
		TestSession.type(cardNo, R.id.edt_bnkCrdNo, "6222020200112233445");
		TestSession.type(cardNo, R.id.edt_phoneNum, "13800000001");
		TestSession.type(cardNo, R.id.edt_smsCode, "123456");
		// getNextStartedActivity removes and returns the oldest recorded launch, so looping until
		// null empties the queue; launches from opening the screen would otherwise be counted as
		// the tap's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens started before the tap are not the tap's
		}
		TestSession.click(cardNo, R.id.btn_sure);

		List<String> started = new ArrayList<>();
		// Collects every launch the tap caused; the expected list holds AuthenListActivity once,
		// so a second launch or a different screen fails the equality.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(next.getComponent().getClassName());
		}
		assertEquals(Collections.singletonList(AuthenListActivity.class.getName()), started);
	}

	/** Drawing the stored gesture in scene 1 opens the screen where the new gesture is set. */
	@Test
	public void rightGestureInSceneOneOpensSetGesture() throws Exception {
		// The stored gesture 0125 lists the same dots, 0, 1, 2 and 5, that draw touches below.
		Activity check = open(CommonGestureActivity.class, "SceneNo", "1", "GesturePwd", "0125");
		View pad = check.findViewById(R.id.gestureLockView);
		// draw divides the pad width by three, so it waits until layout has given the pad a width;
		// with width 0 every touch would land on the pad's corner.
		TestSession.waitFor(() -> pad.getWidth() > 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens started before the gesture are not the gesture's
		}
		draw(check, pad, 0, 1, 2, 5);

		Activity next = TestSession.nextScreen();
		// The class is compared through a null check so a missing screen fails as an inequality
		// rather than a NullPointerException.
		assertEquals(SetGestureActivity.class, next == null ? null : next.getClass());
		assertEquals(app.getString(R.string.title_set_gesture_pwd), TestSession.text(next, R.id.title_content));
		// The checking screen must finish itself once it hands over to SetGestureActivity.
		assertTrue(check.isFinishing());
	}

	/** A finger pressed on the screen over the first dot of the pad, moved over the others in turn and lifted. */
	private static void draw(Activity screen, View pad, int... dots) {
		TestSession.step();
		// The 3×3 dots each sit in a square cell one third of the pad wide; dot n is in column n %
		// 3 and row n / 3, e.g. dot 5 is column 2, row 1.
		float cell = pad.getWidth() / 3f;
		int[] at = new int[2];
		// Coordinates are taken in window space because the events are dispatched to the whole
		// activity, not to the pad.
		pad.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		// One event more than there are dots: i = 0 is ACTION_DOWN on the first dot, middle steps
		// are ACTION_MOVE, and i = dots.length is ACTION_UP on the last dot, reached by clamping
		// the index with Math.min. For 0, 1, 2, 5 that gives DOWN(0), MOVE(1), MOVE(2), MOVE(5),
		// UP(5).
		for (int i = 0; i <= dots.length; i++) {
			int dot = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times advance 20 ms per step from one down time; each point is the cell
			// centre, e.g. dot 5 at x = at[0] + 2.5 × cell, y = at[1] + 1.5 × cell.
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, at[0] + (dot % 3 + 0.5f) * cell, at[1] + (dot / 3 + 0.5f) * cell, 0);
			screen.dispatchTouchEvent(event);
			// Obtained events come from a pool and are recycled once dispatched.
			event.recycle();
		}
		// idle runs after the last event, before the caller asks for the next screen.
		TestSession.idle();
	}

	/**
	 * extras are read as name/value pairs, all Strings; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name. setup drives the activity through create,
	 * start, resume and visible, so its views are laid out and isShown can hold.
	 */
	private <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(app, type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The title bar shows the title (when given) and each of the views is on screen. */
	private static void shows(Activity screen, String title, int... views) {
		// A null title skips the title check for screens whose heading is elsewhere or absent.
		if (title != null) {
			assertEquals(title, TestSession.text(screen, R.id.title_content));
		}
		for (int id : views) {
			// The screen's simple class name is the failure message, so a failure names the screen
			// that lacked the view; an id not in the layout makes findViewById return null and
			// fails with a NullPointerException instead.
			assertTrue(screen.getClass().getSimpleName(), screen.findViewById(id).isShown());
		}
	}
}
