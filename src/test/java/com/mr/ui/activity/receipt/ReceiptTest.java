/*
 * Opens the receive-money screen from home item 3, decodes its QR image with the ZXing reader, and
 * checks that the text is the backend's receipt code for this user.
 */
package com.mr.ui.activity.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.PayMethods;
import server.State;

@RunWith(AppTestRunner.class)
public class ReceiptTest {

	/** 当面收款 shows the user's receipt code, which scans as a code to pay this user. */
	@Test
	public void receiveMoneyShowsTheUsersReceiptCode() throws Exception {
		State.User user = TestSession.verifiedUser("13900110001", "王收款", 0);
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 3);
		ReceiptActivity receipt = TestSession.open(ReceiptActivity.class);
		ImageView code = (ImageView) receipt.findViewById(R.id.iv_qrCode);
		// The code is drawn only once the screen has its data, so the image is awaited before it
		// is read.
		TestSession.waitFor(() -> code.getDrawable() != null);

		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Pixels are copied row by row as ARGB ints, the layout RGBLuminanceSource takes. The
		// hybrid binarizer turns them into black and white for the QR reader.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The decoded text is the failure message, so a mismatch shows what the code held.
		assertTrue(text, text.contains("QryQrInfo.do"));
		assertEquals(PayMethods.receiptCode(user), text);
	}
}
