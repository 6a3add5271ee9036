/*
 * Reads the head photo choice stored in SharedPrefs under the user number from the "userNo" extra
 * and marks it with a check image. Tapping an avatar stores "1" for the female photo or "2" for
 * the male photo under that key, sets result code 38 and finishes.
 */
package com.mr.ui.activity.accset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.prefs.SharedPrefs;

/**
 * Lets the user choose a female or male head photo, stored per user number.
 */
public class SetHeadPhotoActivity extends CommonBaseActivity {
	private final String maleValue = "Male";
	private final String femaleValue = "Female";
	private String gender;
	private ImageView femaleCheck;
	private ImageView maleCheck;

	private ImageView femaleAvatar;
	private ImageView maleAvatar;
	private String userNo;

	@Override
	protected void initExtras() {
	}

	@Override
	protected void handleMessage2(Message msgObj) {
	}

	@Override
	protected void initData(Bundle arg0) {
		setContentView(R.layout.activity_account_manage_head_photo);

		femaleCheck = (ImageView) findView(R.id.iv_select_female);
		maleCheck = (ImageView) findView(R.id.iv_select_male);

		femaleAvatar = (ImageView) findView(R.id.img_profilepic_female);
		maleAvatar = (ImageView) findView(R.id.img_profilepic_male);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleText("设置头像");
	}

	@Override
	protected void initListeners() {
		if (extras != null) {
			userNo = extras.getString("userNo");
			// The key is the user number itself, so each user keeps a separate choice; the default
			// "" means none has been stored yet.
			gender = (String) SharedPrefs.get(this, userNo, "");
			updateSelection(gender);
		}
	}

	/**
	 * show which head photo is selected
	 */
	private void updateSelection(String status) {
		// No stored value marks the male photo, the same as "2"; any value other than "1" or "2"
		// leaves both checks as the layout set them.
		if (TextUtils.isEmpty(status)) {
			femaleCheck.setVisibility(View.INVISIBLE);
			maleCheck.setVisibility(View.VISIBLE);
		} else {
			switch (status) {
			case "1":
				femaleCheck.setVisibility(View.VISIBLE);
				maleCheck.setVisibility(View.INVISIBLE);
				break;
			case "2":
				femaleCheck.setVisibility(View.INVISIBLE);
				maleCheck.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}

	/*
	 * picture click listener
	 */
	public void onClick(View v) {
		// Only the two avatar ids store a value; any other view skips straight to setting the
		// result.
		switch (v.getId()) {
		case R.id.img_profilepic_female:
			SharedPrefs.put(context, userNo, "1");
			break;
		case R.id.img_profilepic_male:
			SharedPrefs.put(context, userNo, "2");
			break;
		default:
			break;
		}
		// Code 38 is set for every click, whether or not a value was stored.
		setResult(38);
		finish();
	}
}
