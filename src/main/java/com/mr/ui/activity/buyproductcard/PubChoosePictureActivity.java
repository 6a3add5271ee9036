/*
 * Shows a panel with capture, choose and cancel buttons and forwards the picked or captured image
 * back to the caller. Capture launches the camera, and choose opens a content picker for image
 * types, each with its PictureSource request code. When either returns RESULT_OK, onActivityResult
 * copies any extras and data URI onto the launching intent, returns it with result code 61 and
 * finishes. Cancel, or any touch the views do not consume, closes the screen without setting a
 * result.
 */
package com.mr.ui.activity.buyproductcard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.constant.PictureSource;
import com.mr.utils.LogUtils;
import com.mr.utils.misc.ActivityNavigator;

public class PubChoosePictureActivity extends Activity implements
		View.OnClickListener
{
	private Intent resultIntent;

	private Button captureButton;
	private Button chooseButton;
	private Button cancelButton;
	private LinearLayout popupLayout;

	public static final void start(Context context)
	{
		ActivityNavigator.start(context,
						PubChoosePictureActivity.class, "", null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pub_choose_picture);

		// The launching intent is reused as the result, so any extras the caller sent come back
		// alongside the image.
		resultIntent = getIntent();

		captureButton = (Button) findViewById(R.id.btnTakePictureCapture);
		chooseButton = (Button) findViewById(R.id.btnTakePictureChoose);
		cancelButton = (Button) findViewById(R.id.btnTakePictureCancel);

		popupLayout = (LinearLayout) findViewById(R.id.llTakePicturePopup);

		popupLayout.setOnClickListener(new PicturePopupClickListener(this));

		// 取消按钮事件
		cancelButton.setOnClickListener(this);

		// 选择按钮 事件
		chooseButton.setOnClickListener(this);

		// 拍摄按钮 事件
		captureButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch not consumed by a child view reaches here and closes the screen.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		// The request code is not checked, so camera and album results are handled the same way. A
		// cancelled pick leaves this panel open.
		if (resultCode == RESULT_OK)
		{
			// Either part may be absent depending on the source, so each is copied only when
			// present.
			if (data.getExtras() != null)
			{
				LogUtils.log("data.getExtras() != null " + data.getExtras().toString());
				resultIntent.putExtras(data.getExtras());
			}
			if (data.getData() != null)
			{
				LogUtils.log("data.getData() != null " + data.getData().toString());
				resultIntent.setData(data.getData());
			}
			setResult(61,resultIntent);
			finish();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnTakePictureCapture:
			try
			{
				// Any exception while launching the camera, such as no app handling the action, is
				// caught below and the panel stays open.
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent
						.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent,
						PictureSource.CAPTURE.getRequestCode());
				LogUtils.log("btnTakePictureCapture");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.btnTakePictureChoose:
			try
			{
				// Only a missing picker activity is caught here; the panel then stays open with no
				// feedback.
				Intent openAlbumIntent = new Intent();
				openAlbumIntent.setType("image/*");
				openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(openAlbumIntent,
						PictureSource.CHOOSE.getRequestCode());
				LogUtils.log("btnTakePictureChoose");
			}
			catch (ActivityNotFoundException e)
			{
			}
			break;
		case R.id.btnTakePictureCancel:
			finish();
			break;
		}
	}

	/**
	 * Taps on the panel itself are taken here, so only touches outside it reach onTouchEvent and
	 * close the popup.
	 */
	static class PicturePopupClickListener implements View.OnClickListener {
		/**
		 * Takes the activity but keeps no reference to it.
		 */
		PicturePopupClickListener(PubChoosePictureActivity activity) {
		}

		@Override
		public void onClick(View v)
		{
		}
	}
}
