/*
 * Tests bind and look up member cards and point cards through the scanner screen and its typing
 * screens, against the backend `State`. `beepAndCamera` runs before each test and gives
 * Robolectric one back camera and media info for the scan beep. `showToCamera` feeds one real
 * camera frame: it creates the preview surface, reaches the opened `Camera` and hands it a
 * synthetic NV21 frame carrying a QR code. Later scans in a test skip the camera through
 * `TestSession.decode`. Each test checks the toasts, the dialogs, the cards' `userNo` and the
 * balances the pocket or detail screens show.
 */
package com.mr.ui.activity.scan;

import static com.mr.testing.TestSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.carddetail.ManagePointCardActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.dialog.LoadingDialog2;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.zbar.camera.CameraManager;
import com.syrilix.okpayment.android.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.State;

/** Cards found by the scanner (once from a camera frame, else a decoded code handed in as its decoder hands it) or typed in. */
@RunWith(AppTestRunner.class)
public class CardScanTest {

	@Before
	public void beepAndCamera() {
		// ShadowMediaPlayer needs media info for every data source it is given. Returning empty
		// info for any source lets the scan beep prepare.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera index 0 is registered as back-facing, so the scanner finds a camera to open.
		ShadowCamera.addCameraInfo(0, back);
	}

	/**
	 * The host's and the camera's part of a scan: once the scanner is laid out its preview surface
	 * is made, and the camera hands a preview frame (NV21, sensor orientation) that shows this
	 * code as a QR code in its middle.
	 */
	private static void showToCamera(CaptureActivity capture, String code) throws Exception {
		SurfaceView preview = capture.findViewById(R.id.capture_preview);
		// The surface callbacks are fired only after layout has given the preview a height.
		TestSession.waitFor(() -> preview.getHeight() > 0);
		// Robolectric does not create surfaces on its own, so every registered callback is told by
		// hand that the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The opened camera is held in a private field of the CameraManager singleton. It is read
		// by reflection so that its shadow can deliver a frame.
		Field opened = CameraManager.class.getDeclaredField("camera");
		opened.setAccessible(true);
		Camera camera = (Camera) opened.get(CameraManager.getInstance());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame is width×height luma bytes plus half as many chroma bytes. A 640×480
		// preview, for example, gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at 0xC0, a mid-light grey, so the black modules stand out.
		Arrays.fill(frame, (byte) 0xC0);
		// QRCodeWriter returns a matrix of at least 160×160 that includes the quiet zone. Its real
		// width and height are read below rather than assumed.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160);
		// Centres the code: with a 640-wide preview and a 160-wide matrix, left = (640 − 160) / 2
		// = 240.
		int left = (size.width - qr.getWidth()) / 2;
		int top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Only the luma plane is written, row by row at (top + y) × width + left + x. Dark
				// modules become 0 and light ones 0xFF.
				frame[(top + y) * size.width + left + x] = qr.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		// Runs one step of the session's pending work before the frame is passed to whatever
		// preview callback the camera holds.
		TestSession.step();
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void bindAMemberCardByScanAndAPointCardByTypingThenThePocketShowsThem() throws Exception {
		State.User user = user("13900130001", PAY_PASSWORD);
		MainActivity main = home(user);
		// The last argument is the balance in cents. It is asserted later as "88.00" for 8800 and
		// "20.00" for 2000.
		State.Card member = memberCard("130000001", "654321", "AB12CD34", 8800);
		State.Card point = pointCard("130000000000001", "PT13000000000001", "4321", 2000);
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);

		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_add_card));
		CaptureActivity capture = open(CaptureActivity.class);
		assertEquals("绑定会员卡/积点卡", ((TextView) capture.findViewById(R.id.title_content)).getText().toString());
		// After the scanned number comes the card password on the pay-password pad, then the
		// authentication code.
		showToCamera(capture, "130000001");
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "654321");
		confirmAuthCode("AB12CD34");
		CardDetailDialog bound = TestSession.shown(CardDetailDialog.class);
		assertTrue(TestSession.texts(bound.getWindow().getDecorView()).contains("绑定成功"));
		assertEquals(user.userNo, member.userNo);
		TestSession.click(bound.confirmButton);
		// Passes the scanner's result back to the pocket so that it reloads its list. The wait
		// below relies on that reload.
		returnResult(pocket, capture);
		TestSession.waitFor(() -> count(list) == 1);

		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_add_card));
		capture = open(CaptureActivity.class);
		TestSession.click(capture.findViewById(R.id.btn_input));
		BindGradeOrMemberCardActivity typing = open(BindGradeOrMemberCardActivity.class);
		TestSession.type(typing.findViewById(R.id.et_grade_pwd), "PT13000000000001");
		TestSession.click(typing.findViewById(R.id.btn_sure));
		TestSession.click(TestSession.shown(CardDetailDialog.class).confirmButton);
		// Results are returned innermost first: the typing screen to the scanner, then the scanner
		// to the pocket.
		returnResult(capture, typing);
		returnResult(pocket, capture);
		TestSession.waitFor(() -> count(list) == 2);
		assertEquals(user.userNo, point.userNo);
		String shown = rows(list).toString();
		assertTrue(shown, shown.contains("88.00") && shown.contains("20.00"));
	}

	@Test
	public void lookUpAPointCardByScanAndAMemberCardByTypingAndOpenTheirDetail() throws Exception {
		State.User user = user("13900130002", PAY_PASSWORD);
		MainActivity main = home(user);
		pointCard("130000000000002", "PT13000000000002", "2468", 1550);
		memberCard("130000002", "135790", "EF56GH78", 30000).mainBody = "80119";

		TestSession.click(main.findViewById(R.id.lly_scan));
		CaptureActivity capture = open(CaptureActivity.class);
		// Hands the number to the scanner as a decoded code, without a camera frame.
		TestSession.decode(capture, "130000000000002");
		// The card is not in the user's pocket: the backend asks for its 4-digit password (CRD00119).
		typeOnPad(TestSession.shown(LoadingDialog2.class).passwordView, "2468");
		ManagePointCardActivity pointDetail = open(ManagePointCardActivity.class);
		// A balance of 1550 cents shows as "15.50". The 15-digit number is grouped 3-4-8, and the
		// member card's 9 digits are grouped 3-3-3 below.
		assertEquals("15.50", ((TextView) pointDetail.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("130 0000 00000002", ((TextView) pointDetail.findViewById(R.id.tv_card_no)).getText().toString());

		// The scanner is still open behind the point card detail, so its 手动输入 button is used
		// directly.
		TestSession.click(capture.findViewById(R.id.btn_input));
		ScanGradeOrMemberCardActivity typing = open(ScanGradeOrMemberCardActivity.class);
		TestSession.click(typing.findViewById(R.id.rb_member));
		TestSession.type(typing.findViewById(R.id.et_memberNum), "130000002");
		TestSession.type(typing.findViewById(R.id.et_memberpwd), "135790");
		TestSession.click(typing.findViewById(R.id.btn_sure));
		ManageMemberCardActivity memberDetail = open(ManageMemberCardActivity.class);
		assertEquals("300.00", ((TextView) memberDetail.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals("130 000 002", ((TextView) memberDetail.findViewById(R.id.tv_card_no)).getText().toString());
	}

	@Test
	public void aShopBarcodeIsShownAndTheScannerThenReadsACard() throws Exception {
		MainActivity main = home(user("13900130010", PAY_PASSWORD));
		memberCard("130000010", "246802", "EE55FF66", 0);
		TestSession.click(main.findViewById(R.id.lly_scan));
		CaptureActivity capture = open(CaptureActivity.class);

		// A 13-digit code that is not a card number is only shown as a toast. The scanner keeps
		// running, so the next frame is read as a card.
		showToCamera(capture, "6901234567892");
		TestSession.toast("扫码结果：6901234567892");
		showToCamera(capture, "130000010");
		TestSession.shown(PasswordDialog2.class);
	}

	@Test
	public void bindingIsRefusedForAWrongCodeOrPasswordAndForACardOfSomeoneElse() throws Exception {
		State.User user = user("13900130003", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card member = memberCard("130000003", "112211", "AA11BB22", 0);
		State.Card taken = memberCard("130000004", "334433", "CC33DD44", 0);
		// A second user is added directly in the state, and the card is bound to that user before
		// the test user tries it.
		taken.userNo = state().addUser("13900130004", "").userNo;
		State.Card point = pointCard("130000000000005", "PT13000000000005", "9753", 0);
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		TestSession.click(pocket.findViewById(R.id.rl_right));
		TestSession.click(shownPopup().findViewById(R.id.tv_add_card));
		CaptureActivity capture = open(CaptureActivity.class);

		TestSession.decode(capture, "130000003");
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "112211");
		// The authentication code differs from the card's only in its last character.
		confirmAuthCode("AA11BB2X");
		TestSession.toast("认证码错误");

		TestSession.decode(capture, "130000004");
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "334433");
		confirmAuthCode("CC33DD44");
		TestSession.toast("该卡已被其他用户绑定");

		TestSession.decode(capture, "130000000000005");
		// The point card password is off by one in its last digit.
		typeOnPad(TestSession.shown(LoadingDialog2.class).passwordView, "9754");
		TestSession.toast("积点卡密码错误");

		TestSession.click(capture.findViewById(R.id.btn_input));
		BindGradeOrMemberCardActivity typing = open(BindGradeOrMemberCardActivity.class);
		// Fifteen characters, one fewer than the point card's code, leaves 确定 disabled.
		TestSession.type(typing.findViewById(R.id.et_grade_pwd), "PT1300000000000");
		assertFalse(typing.findViewById(R.id.btn_sure).isEnabled());
		// An empty `userNo` means the refused cards stayed unbound.
		assertEquals("", member.userNo);
		assertEquals("", point.userNo);
		assertTrue(!user.userNo.equals(taken.userNo));
	}
}
