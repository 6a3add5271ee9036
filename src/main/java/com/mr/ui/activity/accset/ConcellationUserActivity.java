/*
 * Shows the outcome of an account cancellation, chosen by the "concellation" extra as "success" or
 * "wait_success". initListeners stores that status and sets the texts, and the title's right
 * button and the back key both act on it. On "success" they clear the stored login flag, open
 * LoginActivity with loginFrom set to "logoff" and clear the session; on "wait_success" they just
 * close this screen. The back bar is hidden, so the title button and the back key are the ways
 * out.
 */
package com.mr.ui.activity.accset;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.SessionManager;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;

/**
 * Account cancellation result activity logic processing interface
 */
public class ConcellationUserActivity extends CommonBaseActivity {
	private TextView resultText;
	private TextView tipText;
	private TextView rightButton;
	private LinearLayout backBar;
	/**
	 * Set in initListeners and read later by the button listener and onKeyDown.
	 */
	private String status;

	@Override
	protected void initExtras() {


		// Status is read at click time, so the listener needs rightButton already found by
		// initData and acts on the value initListeners stored.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
					case "success":
						SharedPrefs.put(ConcellationUserActivity.this, "isLogined", false);
						// Cleared first so the login screen receives only the loginFrom marker.
						extras.clear();
						extras.putString("loginFrom", "logoff");
						ActivityNavigator.start(context, LoginActivity.class, null,extras);
						SessionManager.getInstance().clear();
						break;
					case "wait_success":
						finish();
						break;
				}


			}
		});
	}

	@Override
	protected void handleMessage2(Message msgObj) {

	}

	@Override
	protected void initData(Bundle arg0) {
		setContentView(R.layout.activity_cancellation_result);
		resultText = (TextView) findView(R.id.text_pay_result);
		tipText = (TextView) findView(R.id.tv_concellation);
		rightButton = (TextView) findView(R.id.title_right);
		backBar = (LinearLayout) findView(R.id.action_bar_back);
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.cancle_account));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.finish));
		// With the back bar gone, leaving goes through the finish button or the back key, both of
		// which follow the status.
		backBar.setVisibility(View.GONE);
	}


	@Override
	protected void initListeners() {
		status = extras.getString("concellation");
		switch (status) {
			case "success":
				// On success the back bar stays hidden and only the result text shows; the pending
				// case also shows a tip.
				findViewById(R.id.action_bar_back).setVisibility(View.INVISIBLE);
				tipText.setVisibility(View.GONE);
				resultText.setText(getResources().getString(R.string.cancellation_user_success));
				break;
			case "wait_success":
				resultText.setText(getResources().getString(R.string.cancellation_put_success));
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(R.string.wait_third_cancellation);
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed for any status, even one matching neither case; other keys go
		// to the base class.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (status) {
				case "success":
					SharedPrefs.put(this,"isLogined",false);
					extras.clear();
					extras.putString("loginFrom", "logoff");
					ActivityNavigator.start(context, LoginActivity.class, null,extras);
					SessionManager.getInstance().clear();
					break;
				case "wait_success":
					finish();
					break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

}
