/*
 * Shows the end of a transfer and returns a result code when left. The crdTransferFrom extra picks
 * the mode: CrdPkgList switches the title, step image and texts to the package-transfer wording,
 * while any other value, or none, puts the masked userId into the account text. The toolbar back
 * view is hidden, so the login button and the back key are the exits, and both go through
 * finishWithResult.
 */
package com.mr.ui.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.AutoSplitTextView;
import com.mr.utils.text.StringUtils;

import org.json.JSONObject;

public class TransferResultActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

	private AutoSplitTextView	transferDetailView;
	private Button				loginButton;
	private TextView			transferAccountView;
	private TextView			transferSuccessView;
	private ImageView			stepImageView;
	private LinearLayout		backLayout;

	private String				userId;
	private String				transferFrom;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_card_transfer_result);

		loginButton = (Button) findView(R.id.btn_login);
		stepImageView = (ImageView) findView(R.id.iv_transfer_step);
		transferAccountView = (TextView) findView(R.id.tv_transfer_account);
		transferSuccessView = (TextView) findView(R.id.tv_transfer_success);
		transferDetailView = (AutoSplitTextView) findView(R.id.tv_transfer_detail);
		backLayout = (LinearLayout) findView(R.id.action_bar_back);
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.title_old_account_transfer));
	}

	@Override
	protected void initListeners() {
		backLayout.setVisibility(View.GONE);
		transferFrom = extras.getString("crdTransferFrom", "");
		if (StringUtils.isEqual(transferFrom, "CrdPkgList")) {
			setTitleText(getString(R.string.title_old_package_transfer));
			stepImageView.setImageResource(R.mipmap.regi_transfer_finish);
			transferSuccessView.setText(getString(R.string.transfer_card_success));
			transferAccountView.setText(getString(R.string.transfer_finish_time));
			transferDetailView.setText(getString(R.string.check_transfer_route));
			loginButton.setText(getString(R.string.goto_ok_crd_pkg));
		}
		else {
			userId = extras.getString("userId", "");
			String tempString = transferAccountView.getText().toString().replaceAll(" ", "");
			// The layout text, with spaces removed, is split after its sixth character and the
			// masked userId inserted there; a text of length n gives its first 6 characters, the
			// mask, then the remaining n−6.
			transferAccountView.setText(tempString.substring(0, 6) + StringUtils.maskMobile(userId) + tempString.substring(6));
		}
	}

	@Override
	protected void initExtras() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(transferFrom);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(transferFrom);
			// The back event is not passed to super, so on back only finishWithResult ends the
			// screen.
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishWithResult(String from) {
		// 102 for CrdPkgList and 103 for every other origin, including an empty transferFrom;
		// TransferRegisterActivity passes 103 on to its own caller.
		if (StringUtils.isEqual(from, "CrdPkgList")) {
			setResult(102);
		}
		else {
			setResult(103);
		}
		finish();
	}

}
