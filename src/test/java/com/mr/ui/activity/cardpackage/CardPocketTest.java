/*
 * Drives the card pocket screens end to end through their views while checking the backend `State`
 * the app talks to. Each test creates a user, opens the home screen, binds member or point cards
 * with a pay order, and opens the pocket through home item 0. It then waits for the list to load
 * before clicking further, because rows arrive asynchronously. Amounts are set in cents and shown
 * in yuan: a balance of 12345 shows as 123.45. After each action the tests check both the
 * on-screen text and the card fields the server changed, such as `active`, `userNo`, `validity`
 * and `order`.
 */
package com.mr.ui.activity.cardpackage;

import static com.mr.testing.TestSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.carddetail.ActivateCardActivity;
import com.mr.ui.activity.carddetail.DelayPointCardActivity;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.carddetail.ManagePointCardActivity;
import com.mr.ui.activity.carddetail.ModifyMemberCardDetailActivity;
import com.mr.ui.activity.carddetail.PayOrderActivity;
import com.mr.ui.activity.carddetail.TradeDetailActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.adapter.DragListAdapter;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.LoadingDialog2;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.dialog.PointsDialog;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.view.DragListView;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;
import server.State;

/** The OK card pocket and what starts from it. */
@RunWith(AppTestRunner.class)
public class CardPocketTest {

	/**
	 * Runs before every test, because each flow may play a sound.
	 */
	@Before
	public void beep() {
		// Robolectric's `MediaPlayer` shadow needs media info for every data source it is given.
		// Returning an empty `MediaInfo` for any source lets playback start instead of failing.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void pocketListsTheUsersMemberAndPointCards() throws Exception {
		State.User user = user("13900120001", PAY_PASSWORD);
		MainActivity main = home(user);
		// The last argument is the card's place in the pay order.
		bound(memberCard("120000001", "111111", "AUTH0001", 12345), user, 1);
		bound(pointCard("120000000000001", "PT12000000000001", "1234", 5000), user, 2);
		// This card is created but never bound to the user, so the list below must hold exactly
		// two rows.
		memberCard("120000002", "222222", "AUTH0002", 100);

		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		// Rows are filled after an asynchronous query, so the test waits for the count before
		// reading any row.
		TestSession.waitFor(() -> count(list) == 2);
		// Card numbers keep their first three and last three digits and mask the rest. The 9-digit
		// "120000001" becomes "120***001", and the 15-digit point card gets nine stars. The
		// balances 12345 and 5000 show as 123.45 and 50.00.
		assertEquals("[安付宝会员卡 | 120***001 | 123.45 | , 安付宝积点卡 | 120*********001 | 50.00 | ]", rows(list).toString());

		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_card_helper));
		// The dialog shows 50.00, which matches the point card's 5000 cents.
		assertEquals("50.00", TestSession.shown(PointsDialog.class).valueText.getText().toString());
	}

	@Test
	public void activateAnInactiveCardOfThePocket() throws Exception {
		State.User user = user("13900120002", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("120000003", "246810", "ZX98CV76", 500), user, 1);
		// An inactive card makes a row click ask for confirmation instead of opening its manage
		// screen.
		card.active = false;
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 1);

		clickRow(list, 0);
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
		ActivateCardActivity activate = open(ActivateCardActivity.class);
		// 激活 waits for the 6-digit password and the 8-character code.
		assertFalse(activate.findViewById(R.id.btn_sure).isEnabled());
		// The typed password and code must equal the values given to `memberCard`, or activation
		// would not succeed.
		TestSession.type(activate.findViewById(R.id.et_memberpwd), "246810");
		TestSession.type(activate.findViewById(R.id.et_auth_code), "ZX98CV76");
		TestSession.click(activate.findViewById(R.id.btn_sure));
		MessageDialog done = TestSession.shown(MessageDialog.class);
		assertEquals("激活成功！", done.messageView.getText().toString());
		assertTrue(card.active);
		TestSession.click(done.confirmButton);
		// The old row item is kept so the wait below can tell when the list has reloaded.
		Object inactive = list.getAdapter().getItem(0);
		// Handing the activate screen's result back to the pocket makes it reload its cards.
		returnResult(pocket, activate);
		TestSession.waitFor(() -> count(list) == 1 && list.getAdapter().getItem(0) != inactive);
		clickRow(list, 0);
		// Once the card is active, the same row click goes straight to the manage screen.
		open(ManageMemberCardActivity.class);
	}

	@Test
	public void manageAMemberCardBalanceInfoUnbindAndBindAgain() throws Exception {
		State.User user = user("13900120003", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("120000004", "112233", "GH12JK34", 45600), user, 1);
		card.mobileNo = "13700120004";
		card.extra.put("name", "张三");
		card.extra.put("idNo", "310101199001011234");
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 1);

		clickRow(list, 0);
		ManageMemberCardActivity manage = open(ManageMemberCardActivity.class);
		// 45600 cents shows as 456.00.
		assertEquals("456.00", ((TextView) manage.findViewById(R.id.tv_balance)).getText().toString());
		TestSession.click(manage.findViewById(R.id.ll_card_info));
		ModifyMemberCardDetailActivity info = open(ModifyMemberCardDetailActivity.class);
		EditText name = info.findViewById(R.id.et_name);
		// The name loads masked, with all but the last character hidden.
		TestSession.waitFor(() -> "*三".equals(name.getText().toString()));
		// 编辑 shows the name and ID unmasked; the name is kept as it is.
		TestSession.click(info.findViewById(R.id.title_right));
		TestSession.type(info.findViewById(R.id.et_idno), "310101199202022345");
		TestSession.type(info.findViewById(R.id.et_address), "北京");
		// The second click on the title button saves the edited fields.
		TestSession.click(info.findViewById(R.id.title_right));
		TestSession.shown(TipDialog.class);
		// The name was not retyped, so the stored value stays as set before.
		assertEquals("张三", card.extra.get("name"));
		assertEquals("310101199202022345", card.extra.get("idNo"));

		TestSession.click(manage.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.rly_unbind));
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
		assertEquals("解绑成功", TestSession.shown(MessageDialog.class).messageView.getText().toString());
		// Unbinding clears the card's owner to an empty user number.
		assertEquals("", card.userNo);

		// Found again by the scanner, the card's detail offers to put it back into the pocket.
		TestSession.click(main.findViewById(R.id.lly_scan));
		CaptureActivity capture = open(CaptureActivity.class);
		// Decoding the card number opens the card's password prompt instead of a payment.
		TestSession.decode(capture, "120000004");
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "112233");
		manage = open(ManageMemberCardActivity.class);
		TestSession.click(manage.findViewById(R.id.ll_bind_into_card));
		// Binding a member card asks for its authorization code, which must match the one the card
		// was created with.
		confirmAuthCode("GH12JK34");
		TestSession.shown(CardDetailDialog.class);
		// The card belongs to the user again.
		assertEquals(user.userNo, card.userNo);
	}

	@Test
	public void manageAPointCardExtendUnbindAndBindAgain() throws Exception {
		State.User user = user("13900120004", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(pointCard("120000000000005", "PT12000000000005", "1357", 3000), user, 1);
		// Validity is a yyyyMMdd string.
		card.validity = "20300101";
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 1);

		clickRow(list, 0);
		ManagePointCardActivity manage = open(ManagePointCardActivity.class);
		// 3000 cents shows as 30.00.
		assertEquals("30.00", ((TextView) manage.findViewById(R.id.tv_money)).getText().toString());
		TestSession.click(manage.findViewById(R.id.ll_delay));
		DelayPointCardActivity delay = open(DelayPointCardActivity.class);
		TestSession.click(delay.findViewById(R.id.btn_delay));
		assertEquals("成功延期至20310101", TestSession.shown(MessageDialog.class).messageView.getText().toString());
		// Extending moves validity one year on, from 20300101 to 20310101.
		assertEquals("20310101", card.validity);

		TestSession.click(manage.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.rly_unbind));
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
		assertEquals("解绑成功", TestSession.shown(MessageDialog.class).messageView.getText().toString());
		assertEquals("", card.userNo);

		TestSession.click(main.findViewById(R.id.lly_scan));
		CaptureActivity capture = open(CaptureActivity.class);
		TestSession.decode(capture, "120000000000005");
		// A point card's password is typed into a different dialog than a member card's.
		typeOnPad(TestSession.shown(LoadingDialog2.class).passwordView, "1357");
		manage = open(ManagePointCardActivity.class);
		// Unlike the member card, binding back needs no authorization code.
		TestSession.click(manage.findViewById(R.id.ll_bind_into_card));
		TestSession.shown(CardDetailDialog.class);
		assertEquals(user.userNo, card.userNo);
	}

	@Test
	public void cardTradesTheirDetailAndTheMigratedHistory() throws Exception {
		State.User user = user("13900120005", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card member = bound(memberCard("120000006", "102030", "QW12ER34", 0), user, 1);
		State.Card point = bound(pointCard("120000000000006", "PT12000000000006", "8642", 0), user, 2);
		// The recharge gets a fixed earlier time so that the later payment sorts as the newest
		// trade.
		state().recordCard(member, "2", "J120000006A", "充值", 10000).time = "20240301100000";
		// Both cards carry the same order number "J120000006B", so together they form one payment
		// split over the two cards.
		state().recordCard(member, "1", "J120000006B", "星巴克", -2500);
		state().recordCard(point, "1", "J120000006B", "星巴克", -1000);
		State.Entry old = new State.Entry();
		old.userNo = user.userNo;
		old.orderNo = "OLD120000006";
		old.title = "老钱包消费";
		old.amount = -1800;
		old.time = State.now();
		// The entry goes into the old wallet history rather than onto a card, so only the history
		// list shows it.
		state().migratedHistory.add(old);
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 2);

		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_bill));
		CardTradeListActivity trades = open(CardTradeListActivity.class);
		ListView tradeRows = innerList(trades.findViewById(R.id.list));
		TestSession.waitFor(() -> rows(tradeRows).toString().contains("星巴克"));
		String shown = rows(tradeRows).toString();
		// The member card's -2500 and the 10000 recharge show as 25.00 and 100.00.
		assertTrue(shown, shown.contains("25.00") && shown.contains("100.00"));
		// The newest trade, a payment split over both cards.
		clickRow(tradeRows, 1);
		CardTradeDetailsActivity detail = open(CardTradeDetailsActivity.class);
		TextView amount = detail.findViewById(R.id.tv_trade_money);
		// The split payment totals 2500 + 1000 = 3500 cents, shown as 35.00.
		TestSession.waitFor(() -> "35.00".equals(amount.getText().toString()));

		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_my_old_history));
		CardTradeListActivity history = open(CardTradeListActivity.class);
		ListView historyRows = innerList(history.findViewById(R.id.list));
		TestSession.waitFor(() -> rows(historyRows).toString().contains("老钱包消费"));
		// The old entry's -1800 shows as 18.00.
		assertTrue(rows(historyRows).toString().contains("18.00"));

		clickRow(list, 0);
		ManageMemberCardActivity manage = open(ManageMemberCardActivity.class);
		TestSession.click(manage.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.rly_bill));
		TradeDetailActivity memberTrades = open(TradeDetailActivity.class);
		ListView memberRows = memberTrades.findViewById(R.id.lv_tradeDetail);
		TestSession.waitFor(() -> count(memberRows) == 2);
		// The member card's own list holds only its two records, the payment and the recharge. The
		// payment comes first, with the amount last.
		assertTrue(rows(memberRows).toString(), rows(memberRows).get(0).startsWith("消费-星巴克 | ") && rows(memberRows).get(0).endsWith("25.00 | "));

		clickRow(list, 1);
		ManagePointCardActivity pointManage = open(ManagePointCardActivity.class);
		TestSession.click(pointManage.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.rly_bill));
		TradeDetailActivity pointTrades = open(TradeDetailActivity.class);
		ListView pointRows = pointTrades.findViewById(R.id.lv_tradeDetail);
		TestSession.waitFor(() -> count(pointRows) == 1);
		// Only the point card's 1000-cent share shows here, as -10.00.
		assertTrue(rows(pointRows).toString(), rows(pointRows).get(0).contains("-10.00"));
	}

	/** A pull-down refresh answered by an empty page, or refused, hides its header again; an empty page leaves the listed trades without the no-data view. */
	@Test
	public void pullingTheTradesEndsTheRefreshWhenTheServerHasNoneLeftOrRefuses() throws Exception {
		State.User user = user("13900120007", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("120000009", "304050", "ZX34CV56", 0), user, 1);
		// One trade is needed so the list has a row that must survive the empty refresh.
		state().recordCard(card, "1", "J120000009A", "星巴克", -2500);
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 1);
		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_bill));
		CardTradeListActivity trades = open(CardTradeListActivity.class);
		ListView tradeRows = innerList(trades.findViewById(R.id.list));
		TestSession.waitFor(() -> rows(tradeRows).toString().contains("星巴克"));
		// The records are cleared while holding the state's lock, because the server reads the
		// same state from its own thread while answering.
		synchronized (state()) {
			card.records.clear();
		}

		View refresh = trades.findViewById(R.id.refresh_layout);
		// The refresh header is the layout's first child, and its height tells whether it is still
		// open.
		TextView header = (TextView) ((ViewGroup) refresh).getChildAt(0);
		pullDown(trades, refresh, header);
		// A height of 0 means the refresh has ended and the header is hidden again.
		assertEquals(0, header.getHeight());
		// An empty page does not replace rows that are already listed with the no-data view.
		assertFalse(trades.findViewById(R.id.no_data_linear).isShown());
		assertTrue(rows(tradeRows).toString().contains("星巴克"));

		// The server refuses the next page: the refresh ends and its message shows.
		BackendServer.Method details = BackendServer.get().register("QryBleCrdInfoDetails",
				call -> call.fail("MCA99999", "系统繁忙，请稍后再试"));
		// `register` returned the previous handler, and the `finally` puts it back even when the
		// pull fails.
		try {
			pullDown(trades, refresh, header);
		} finally {
			BackendServer.get().register("QryBleCrdInfoDetails", details);
		}
		TestSession.toast("系统繁忙，请稍后再试");
		assertEquals(0, header.getHeight());
	}

	/** A finger pulls the refresh view down from its top and lets go; the answer is delivered. */
	private static void pullDown(CardTradeListActivity trades, View refresh, TextView header) throws Exception {
		// Touches are given in window coordinates, so the layout's window position is the origin.
		int[] at = new int[2];
		refresh.getLocationInWindow(at);
		// These are offsets below the layout's top. The finger goes down at 1, moves to 300, and
		// lifts at the last point.
		int[] path = {1, 20, 100, 200, 300, 300};
		TestSession.step();
		for (int i = 0; i < path.length; i++) {
			// The first event is `ACTION_DOWN`, the last is `ACTION_UP`, and the rest are
			// `ACTION_MOVE`.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart and land on the layout's horizontal centre.
			trades.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, at[0] + refresh.getWidth() / 2f, at[1] + path[i], 0));
		}
		// Once released far enough, the header must show its refreshing text before the query is
		// answered.
		assertEquals("正在刷新...", header.getText().toString());
		TestSession.answered("QryBleCrdInfoDetails");
		TestSession.delivered();
		// The test waits for layout to settle so the header height read afterwards is final.
		TestSession.waitFor(() -> !refresh.isLayoutRequested());
	}

	@Test
	public void setTheOrderInWhichCardsPay() throws Exception {
		State.User user = user("13900120006", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card first = bound(memberCard("120000007", "101010", "AS12DF34", 100), user, 1);
		State.Card second = bound(memberCard("120000008", "202020", "AS12DF35", 200), user, 2);
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 2);

		TestSession.click(pocket.findViewById(R.id.rl_right));
		// This popup item reads "扣款顺序" and leads to the pay order screen.
		assertEquals("扣款顺序", ((TextView) shownPopup().findViewById(R.id.tv_card_pay)).getText().toString());
		TestSession.click(shownPopup().findViewById(R.id.tv_card_pay));
		PayOrderActivity payOrder = open(PayOrderActivity.class);
		DragListView cards = payOrder.findViewById(R.id.dlv_card);
		DragListAdapter adapter = (DragListAdapter) cards.getAdapter();
		TestSession.waitFor(() -> adapter.getCount() == 2);
		// What a drag of the second card above the first leaves in the list.
		adapter.backupCards();
		adapter.moveItem(1, 0);
		adapter.restoreCards();
		// Saving sends the new order and closes the screen.
		TestSession.click(payOrder.findViewById(R.id.title_right));
		TestSession.waitFor(payOrder::isFinishing);
		// After the move, the second card pays first and the first card moves to 2.
		assertEquals(1, second.order);
		assertEquals(2, first.order);
	}
}
