/*
 * Backs the "more" screen, whose account area follows the login state. refreshAccountView runs on
 * every onResume, so a login finished in another activity shows up when the user returns here.
 * Logout starts a LogoutThread, clears the local login data right away and refreshes the view. The
 * remaining rows each open their own activity or dial the service hotline.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleText;
	private Button loginButton;
	private Button logoutButton;
	private LinearLayout accountLayout;
	private TextView accountText;
	private ImageView hotlineImage;
	private RelativeLayout complaintsLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout aboutLayout;
	private AppContext appContext;
	/**
	 * Passed to each LogoutThread so the thread can post back to this activity.
	 */
	private Handler logoutHandler = new LogoutHandler(this);

	/**
	 * When logged in, shows the masked login account and hides the login button. When logged out,
	 * it does the reverse.
	 */
	private void refreshAccountView() {

		if (appContext.isLogin()) {
			accountLayout.setVisibility(View.VISIBLE);
			String account = PaymentUtils.maskNumber(appContext.getLoginAccount());
			accountText.setText(account);

			loginButton.setVisibility(View.GONE);
		} else {
			accountLayout.setVisibility(View.GONE);

			loginButton.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back_bt:
			finish();
			break;

		case R.id.login_bt:
			// The login screen is started without a request code, so the view catches up through
			// onResume rather than onActivityResult.
			if (appContext.isPhoneLoginMode()) {
				intent = new Intent(this, MobilePhoneLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
			} else {
				intent = new Intent(this, AccountLoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
			}
			break;
		case R.id.logout_bt:
			// The logout request runs on its own thread, while local login data is cleared and the
			// view is refreshed at once, without waiting for a reply on logoutHandler.
			new LogoutThread(appContext, logoutHandler).start();
			appContext.cleanLoginInfo();
			Toast.makeText(this, "已安全登出", Toast.LENGTH_SHORT).show();

			refreshAccountView();
			break;

		case R.id.hotline:
			// Dials the fixed service hotline through PaymentUtils.
			PaymentUtils.callPhone(this, "021-55501234");
			break;

		case R.id.complaints_bar:
			intent = new Intent(this, ComplaintsActivity.class);
			startActivity(intent);
			break;
		case R.id.share_bar:
			intent = new Intent(this, AppShareActivity.class);
			startActivity(intent);
			break;
		case R.id.help_bar:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.about_bar:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		appContext = (AppContext) getApplication();

		backButton = (Button) findViewById(R.id.back_bt);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(R.string.more_title);
		backButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.logout_bt);
		logoutButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_bt);
		loginButton.setOnClickListener(this);

		accountLayout = (LinearLayout) findViewById(R.id.account_layout);
		accountText = (TextView) findViewById(R.id.account);

		complaintsLayout = (RelativeLayout) findViewById(R.id.complaints_bar);
		shareLayout = (RelativeLayout) findViewById(R.id.share_bar);
		helpLayout = (RelativeLayout) findViewById(R.id.help_bar);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_bar);

		hotlineImage = (ImageView) findViewById(R.id.hotline);
		hotlineImage.setOnClickListener(this);
		complaintsLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so changes made by the login activities are
		// reflected.
		refreshAccountView();
	}

}
