/*
 * Drives mobile and fixed-line top-ups paid from the cash balance and checks what the test backend
 * credits and debits. Balances and credits are in fen, so a 50 yuan top-up is 5000. payFiftyYuan
 * holds the steps both successful tests share: it waits for the carrier lookup, picks the balance
 * and the 50 yuan tile, pays with the pay password and waits for the next screen. The Contacts
 * provider stands in for the address book, so that a picked contact's fixed-line number can be
 * refused.
 */
package com.mr.ui.activity.moblierecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.lifepayment.LifePaymentTest;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.LifeMethods;
import server.State;

/** Mobile and fixed-line top-up, paid from the cash balance. */
@RunWith(AppTestRunner.class)
public class MobileRechargeTest {

	@Test
	public void theUsersMobileIsToppedUpFromTheBalance() throws Exception {
		// The payer starts with 20000 fen. Home item 5 opens mobile top-up, prefilled with the
		// user's own number grouped 3-4-4.
		State.User user = LifePaymentTest.payer("13800000035", 20000);
		Activity screen = LifePaymentTest.openFromHome(user, 5);
		assertEquals("138 0000 0035", ((EditText) screen.findViewById(R.id.et_mobile_no)).getText().toString());
		payFiftyYuan(screen, "中国移动");

		assertEquals("手机充值", TestSession.text(TestSession.nextScreen(), R.id.title_content));
		// 50 yuan is credited to the number as 5000 fen, and the balance drops from 20000 to
		// 15000.
		assertEquals(Long.valueOf(5000), LifeMethods.CREDITED.get("13800000035"));
		assertEquals(20000 - 5000, user.drwBal);
	}

	@Test
	public void aFixedLineIsToppedUpFromTheLifePaymentMenu() throws Exception {
		State.User user = LifePaymentTest.payer("13800000038", 20000);
		// Home item 6 opens the life payment menu, from which the fixed-line entry is chosen.
		Activity life = LifePaymentTest.openFromHome(user, 6);
		TestSession.click(life.findViewById(R.id.tv_tel));
		Activity screen = TestSession.nextScreen();
		TestSession.type(screen.findViewById(R.id.et_mobile_no), "55501234");
		payFiftyYuan(screen, "上海电信固话");

		assertEquals("固话充值", TestSession.text(TestSession.nextScreen(), R.id.title_content));
		// The backend credits the typed eight digits with 021 in front; the balance again goes
		// from 20000 to 15000.
		assertEquals(Long.valueOf(5000), LifeMethods.CREDITED.get("02155501234"));
		assertEquals(20000 - 5000, user.drwBal);
	}

	@Test
	public void aContactNumberThatIsNotAMobileNumberIsRefused() throws Exception {
		// Registers the Contacts provider below under the contacts authority, so the screen's
		// contact lookups are answered by it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		State.User user = LifePaymentTest.payer("13800000039", 0);
		Activity screen = LifePaymentTest.openFromHome(user, 5);
		// The permission is granted before the contact icon is tapped; the next step expects a
		// pick to have been started for a result.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		TestSession.click(screen.findViewById(R.id.iv_linkMan));
		// The started pick is answered by hand with contact 1, the only row the provider offers.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

		// The contact's only number is a fixed line, so the screen refuses it with a toast asking
		// for a correct mobile number, and the field stays empty.
		assertEquals("请输入正确的手机号码", TestSession.nextToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.et_mobile_no)).getText().toString());
		State state = BackendServer.get().state;
		synchronized (state) {
			// The backend's call log is read under the state's lock. No request may carry the
			// contact's number with its separators removed.
			for (BackendServer.Call call : state.log) {
				assertFalse(call.fields.containsValue("02155551234"));
			}
		}
	}

	/** Waits for the number's face values, picks the balance and the 50 yuan tile, and pays. */
	private static void payFiftyYuan(Activity screen, String carrier) throws Exception {
		// The carrier text appears once the number's lookup is answered; only then are the face
		// value tiles there to pick from.
		TestSession.waitFor(() -> carrier.equals(((TextView) screen.findViewById(R.id.tv_affiliation)).getText().toString()));
		TestSession.click(screen.findViewById(R.id.lly_balanceCard));
		GridView grid = screen.findViewById(R.id.gv_cost);
		// Every tile is checked and any labelled 50元 is clicked; the wait below confirms the
		// amount became ¥50.00.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("50元".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_type)).getText().toString())) {
				TestSession.clickRow(grid, i);
			}
		}
		TestSession.waitFor(() -> "¥50.00".equals(((TextView) screen.findViewById(R.id.tv_rechargeMoney)).getText().toString()));
		TestSession.click(screen.findViewById(R.id.btn_recharge));
		LifePaymentTest.payWithBalance(TestSession.PAY_PASSWORD);
		// The top-up counts as done once a new activity has been started, which the callers then
		// read as the result screen.
		TestSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** The phone's address book: one contact whose only number is a fixed line. */
	public static class Contacts extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// URIs under /contacts get the contact list, one row with id 1. Any other URI, such as
			// the phone data lookup, gets a single data1 column holding the fixed-line number.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts._ID});
				cursor.addRow(new Object[] {"公司总机", "1"});
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] {"data1"});
			cursor.addRow(new Object[] {"021-5555 1234"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
