/*
 * Opens single screens in a Robolectric activity controller with hand-built extras, then checks
 * what each one shows or does after a click or typed text. Every test goes through open, which
 * wraps a Bundle in an explicit Intent and drives the activity through setup; most tests build
 * that Bundle with extras from alternating key and value strings. TestSession reads view text,
 * clicks and types; only the card-trade-record and merchant-order tests call TestSession.start()
 * before opening their screen. Outcomes are read back from Robolectric shadows: the result code,
 * isFinishing, and the next started Intent.
 */
package com.mr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.bankcard.BankListActivity;
import com.mr.ui.activity.bill.QryRechangeDetailsActivity;
import com.mr.ui.activity.cardpackage.CardTradeRecord;
import com.mr.ui.activity.cardpay.PayResultActivity;
import com.mr.ui.activity.merchant.HotMerchantActivity;
import com.mr.ui.activity.merchant.MoreTypeMerchantActivity;
import com.mr.ui.activity.moblierecharge.RechargePhoneDetailActivity;
import com.mr.ui.activity.okcardbagpay.OKCardBagPayActivity;
import com.mr.ui.activity.receivingyards.PaymentCodeStartActivity;
import com.mr.ui.activity.recharge.ResultActivityNew;
import com.mr.ui.activity.sales.DiscountCouponActivity;
import com.mr.ui.activity.scan.BindCardActivity;
import com.mr.ui.activity.scan.BindGradeOrMemberCardActivity;
import com.mr.ui.activity.scan.MerchantOrderDeails;
import com.mr.ui.activity.transfer.TransferInputMoneyActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of other versions brought into the build: the first screen of each flow opens from
 * an explicit Intent and shows its views.
 */
@RunWith(AppTestRunner.class)
public class OldFlowsFirstScreensTest {

	@Test
	public void billDetailShowsTheOrderFromItsExtras() {
		// The order number and user name travel as plain string extras and must come back
		// unchanged in the order and account fields.
		Activity screen = open(QryRechangeDetailsActivity.class, extras("orderNo", "R20240101", "userName", "王小明"));
		assertEquals(screen.getString(R.string.title_bill_details), TestSession.text(screen, R.id.title_content));
		assertEquals("R20240101", TestSession.text(screen, R.id.tv_order_no));
		assertEquals("王小明", TestSession.text(screen, R.id.tv_account));
	}

	@Test
	public void couponTabsUnderlineTheChosenTab() throws Exception {
		// An empty Bundle is enough, because the coupon screen reads no extras before it shows its
		// title.
		Activity screen = open(DiscountCouponActivity.class, new Bundle());
		assertEquals("我的优惠券", TestSession.text(screen, R.id.title_content));
		// Clicking the used tab swaps the empty-list text and moves the underline: the middle line
		// becomes VISIBLE and the left one INVISIBLE, not GONE, so it still takes up its space.
		TestSession.click(screen.findViewById(R.id.rb_has_been_used));
		assertEquals("暂无已使用优惠券", TestSession.text(screen, R.id.tv_text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line_middle).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.line_left).getVisibility());
	}

	@Test
	public void merchantScreensShowTheMerchantAndTheCategories() {
		Activity detail = open(HotMerchantActivity.class, extras("name", "示例餐厅", "location", "示例路1号"));
		assertEquals("商户详情", TestSession.text(detail, R.id.title_content));
		assertEquals("示例餐厅", TestSession.text(detail, R.id.merchant_item_name));
		assertEquals("示例路1号", TestSession.text(detail, R.id.tv_address));

		Activity more = open(MoreTypeMerchantActivity.class, new Bundle());
		// The category list is filled with exactly six entries even though no extras are passed.
		assertEquals(6, ((ListView) more.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void phoneRechargeDetailShowsNumberAndAmount() {
		Activity screen = open(RechargePhoneDetailActivity.class, extras("showMoney", "50", "rechargePhone", "13800138000"));
		assertEquals("13800138000", TestSession.text(screen, R.id.tv_phoneNum));
		// The amount extra "50" is expected back with two decimals and the yuan sign appended, as
		// "50.00元".
		assertEquals("50.00元", TestSession.text(screen, R.id.tv_callCharge));
	}

	@Test
	public void okCardBagPayEnablesPayOnceAnAmountIsTyped() {
		Activity screen = open(OKCardBagPayActivity.class, new Bundle());
		// The pay button starts disabled and turns on as soon as the amount field holds "10", with
		// no other action in between.
		assertFalse(screen.findViewById(R.id.btn_pay).isEnabled());
		TestSession.type(screen.findViewById(R.id.et_payMoney), "10");
		assertTrue(screen.findViewById(R.id.btn_pay).isEnabled());
	}

	@Test
	public void paymentCodeStartAsksForThePayPassword() throws Exception {
		Activity screen = open(PaymentCodeStartActivity.class, new Bundle());
		assertEquals(screen.getString(R.string.title_payment_code), TestSession.text(screen, R.id.title_content));
		TestSession.click(screen.findViewById(R.id.btn_start_use));
		// Dialog.class is handed to TestSession.shown for the password prompt that the start
		// button's click must raise.
		TestSession.shown(Dialog.class);
	}

	@Test
	public void cardPayResultShowsSuccessAndReturnsTheResult() throws Exception {
		Bundle payResult = extras("payState", "0", "payType", "accPay", "returnMsg", "");
		Bundle bundle = extras("totalAmount", "8", "merchantName", "示例商户");
		// The payment outcome is a Bundle nested under "payResult" inside the outer extras;
		// payState "0" is the case that must show the success text.
		bundle.putBundle("payResult", payResult);
		Activity screen = open(PayResultActivity.class, bundle);
		assertEquals(screen.getString(R.string.pay_success), TestSession.text(screen, R.id.tv_result));
		assertEquals("示例商户", TestSession.text(screen, R.id.tv_MercName));
		TestSession.click(screen.findViewById(R.id.btn_sure));
		// btn_sure must call setResult with code 22 and finish; the shadow reports the code that
		// setResult stored.
		assertEquals(22, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void walletTransferNeedsPayeeAndAmountBeforeNext() {
		Activity screen = open(TransferInputMoneyActivity.class,
				extras("mobileNo", "13800138000", "userName", "王小明", "payAccBal", "12345"));
		// The user name comes back with its middle character replaced by "*", and payAccBal is
		// shown divided by 100, so "12345" becomes "123.45".
		assertEquals("王*明", TestSession.text(screen, R.id.tv_user_name));
		assertEquals("123.45", TestSession.text(screen, R.id.tv_user_balance));
		View next = screen.findViewById(R.id.btn_payNext);
		TestSession.type(screen.findViewById(R.id.et_input_user_number), "13900139000");
		// A payee number alone leaves Next disabled; it turns on only once the amount "25" is
		// typed as well.
		assertFalse(next.isEnabled());
		TestSession.type(screen.findViewById(R.id.et_money), "25");
		assertTrue(next.isEnabled());
	}

	@Test
	public void cardTradeRecordShowsItsTitle() {
		TestSession.start();
		// The extra key is the class's own name, "CardTradeRecord", with the value "trade"; only
		// the title is asserted.
		Activity screen = open(CardTradeRecord.class, extras("CardTradeRecord", "trade", "userNo", "U1"));
		assertEquals(screen.getString(R.string.my_card_trade_record), TestSession.text(screen, R.id.title_content));
	}

	@Test
	public void bindCardLeadsToTheOkCardBinding() throws Exception {
		Activity screen = open(BindCardActivity.class, extras("accLevel", "1"));
		assertEquals(screen.getString(R.string.bind_card), TestSession.text(screen, R.id.title_content));
		TestSession.click(screen.findViewById(R.id.iv_okCard));
		// getNextStartedActivity hands back the Intent that startActivity queued, so the click
		// must have started the grade-or-member-card binding screen with accLevel passed through
		// unchanged.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BindGradeOrMemberCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("accLevel"));
	}

	@Test
	public void merchantOrderShowsTheOrderInYuan() {
		TestSession.start();
		Activity screen = open(MerchantOrderDeails.class, extras("mercName", "示例商户", "goodNm", "咖啡", "totAmt", "1234"));
		assertEquals("示例商户", TestSession.text(screen, R.id.tv_merchant_name));
		assertEquals("咖啡", TestSession.text(screen, R.id.tv_goods));
		// totAmt "1234" must appear as "¥12.34": the amount is divided by 100, given two decimals
		// and prefixed with the yuan sign.
		assertEquals("¥12.34", TestSession.text(screen, R.id.tv_pay_money));
	}

	@Test
	public void bankListShowsItsTitle() {
		Activity screen = open(BankListActivity.class, new Bundle());
		assertEquals(screen.getString(R.string.title_choose_bank), TestSession.text(screen, R.id.title_content));
		// With no extras the bank list has an adapter but no rows, so its count is 0.
		assertEquals(0, ((ListView) screen.findViewById(R.id.lv_bank)).getAdapter().getCount());
	}

	@Test
	public void withdrawalResultTellsTheCallerToClose() throws Exception {
		// trade "2" selects the withdrawal wording for both the result text and the next button.
		Activity screen = open(ResultActivityNew.class, extras("trade", "2"));
		assertEquals("提现申请已经提交，请等待银行处理", TestSession.text(screen, R.id.text_pay_result));
		assertEquals("继续提现", TestSession.text(screen, R.id.btn_payNext));
		TestSession.click(screen.findViewById(R.id.btn_complete));
		// btn_complete must set result code 11 and finish the screen.
		assertEquals(11, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	private static <T extends Activity> T open(Class<T> type, Bundle extras) {
		// putExtras copies the Bundle's entries into the Intent; setup() then runs create, start,
		// post-create, resume and visible, so views can be read and clicked straight away.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Bundle extras(String... keysAndValues) {
		Bundle bundle = new Bundle();
		// Entries pair up as key then value. An odd count makes keysAndValues[i + 1] throw
		// ArrayIndexOutOfBoundsException, and a repeated key keeps the last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bundle;
	}
}
