/*
 * Walks one logged-in user from the Mine tab through settings, about, version notes, feedback and
 * the deduction order, checking each screen's title and texts. A bank card is put straight into
 * the shared backend state before MainActivity starts, so the deduction order list has one row to
 * show. Each screen is reached with TestSession.nextScreen after a click. Earlier screens stay
 * open, so the test goes back to the about and settings screens through their saved references
 * rather than by pressing back.
 */
package com.mr.ui.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.deductionorder.DeductionOrderActivity;
import com.mr.ui.activity.other.AboutUsActivity;
import com.mr.ui.activity.other.FeedbackActivity;
import com.mr.ui.activity.other.VersionIntro;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.BackendServer;
import server.State;

/** Settings, About us, feedback, version notes and the deduction order of the user's cards. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsAboutFeedbackVersionNotesAndDeductionOrderShowTheirTexts() throws Exception {
		TestSession.start();
		State.User user = TestSession.loggedIn("13800000059", "");
		State.BankCard card = new State.BankCard();
		card.agrNo = "AGR059";
		card.userNo = user.userNo;
		card.crdNo = "6222020200001234";
		card.bnkNo = "ICBC";
		card.bnkName = "工商银行";
		card.bankPhone = user.mobileNo;
		// The card is keyed by its agrNo in the backend's card map. Its bank name and the last
		// four digits of crdNo, 1234, make the row label checked at the end.
		BackendServer.get().state.bankCards.put(card.agrNo, card);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until MainActivity's extras carry the logged-in user's number, so the Mine tab
		// opens with that user's data.
		TestSession.waitFor(() -> user.userNo.equals(main.extras.getString("userNo")));
		TestSession.click(main.findViewById(R.id.bottom_icon_my));
		// Runs the queued main-looper work so the Mine fragment's views, tv_setting among them,
		// exist before the next findViewById.
		shadowOf(Looper.getMainLooper()).idle();
		TestSession.click(main.findViewById(R.id.tv_setting));
		Activity settings = TestSession.nextScreen();
		assertEquals(SettingAcitivity.class, settings.getClass());
		assertEquals("设置", TestSession.text(settings, R.id.title_content));

		TestSession.click(settings.findViewById(R.id.rl_about));
		Activity about = TestSession.nextScreen();
		assertEquals(AboutUsActivity.class, about.getClass());
		assertEquals("关于示例钱包", TestSession.text(about, R.id.title_content));
		assertEquals("版本号 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		TestSession.click(about.findViewById(R.id.rl_ver_instruction));
		Activity notes = TestSession.nextScreen();
		assertEquals(VersionIntro.class, notes.getClass());
		assertEquals("版本说明", TestSession.text(notes, R.id.title_content));
		assertTrue(notes.getWindow().getDecorView().isShown());

		// The about screen is still open behind the notes, so its feedback row is clicked through
		// the saved reference.
		TestSession.click(about.findViewById(R.id.rly_feedback));
		Activity feedback = TestSession.nextScreen();
		assertEquals(FeedbackActivity.class, feedback.getClass());
		TextView submit = feedback.findViewById(R.id.title_right);
		assertEquals("提交", submit.getText().toString());
		TestSession.click(submit);
		assertEquals(feedback.getString(R.string.toast_commit_advice_can_not_empty), TestSession.nextToast());
		TestSession.type(feedback.findViewById(R.id.et_opinion), "转账到账很快");
		// The counter shows typed characters over the limit: the six characters of 转账到账很快 give
		// 6/240.
		assertEquals("6/240", ((TextView) feedback.findViewById(R.id.tv_num)).getText().toString());
		TestSession.click(submit);
		MessageDialog done = TestSession.shown(MessageDialog.class);
		assertEquals("提交成功!", done.messageView.getText().toString());
		TestSession.click(done.confirmButton);
		assertTrue(feedback.isFinishing());

		TestSession.click(settings.findViewById(R.id.rl_deduction_order));
		Activity deduction = TestSession.nextScreen();
		assertEquals(DeductionOrderActivity.class, deduction.getClass());
		ListView cards = deduction.findViewById(R.id.dlv_card_order);
		// The list fills only after the card query returns, so the test waits for exactly one row
		// before building row 0 through the adapter.
		TestSession.waitFor(() -> TestSession.count(cards) == 1);
		TextView name = cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_card_name);
		assertEquals("工商银行(1234)", name.getText().toString());
		assertFalse(deduction.isFinishing());
	}
}
