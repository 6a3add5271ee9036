/*
 * Opens the scanner for a member card, but only when the camera permission check passes. It marks
 * the scan type in the shared extras so the scanner knows which kind of code to read.
 */
package com.mr.ui.activity.recharge;

import android.Manifest;
import android.view.View;

import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.utils.PermissionUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * Scanner icon of RechargeByOtherVipCardActivity: with the camera allowed, opens the scanner for
 * a member card, which returns result 33 with the card number.
 */
class ScannerClickListener implements View.OnClickListener {

	private final RechargeByOtherVipCardActivity activity;

	ScannerClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When the check returns false, nothing is opened by this tap.
		if (PermissionUtils.checkPermission(activity, activity, Manifest.permission.CAMERA, 0)) {
			// "cashierMember" is the scan type CaptureActivity receives through the extras.
			activity.extras.putString("scanType", "cashierMember");
			ActivityNavigator.start(activity, CaptureActivity.class, "", activity.extras);
		}
	}
}
