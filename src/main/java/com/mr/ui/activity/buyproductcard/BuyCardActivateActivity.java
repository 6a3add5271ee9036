/*
 * Lets the user activate a purchased card against an order. The order number arrives in a
 * serialized BuyCardActivateKEYS extra and is shown read-only. The Next button gathers the typed
 * serial and code, and activate() sends an "ActiveScoCrd" request with this activity as listener.
 * The dialog shown before sending is closed in both onResponse and onErrorResponse. Success is
 * judged from the shared common return code, not from the JSON argument.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.ActiveScoCrd;
import com.mr.model.keys.BuyCardActivateKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 购买商品卡——激活
 *
 */
public class BuyCardActivateActivity extends CommonBaseActivity implements IRequestListener {

	/**
	 * Simple class name, used as the bundle key for the keys extra both by start() and by
	 * initExtras().
	 */
	public static final String TAG = BuyCardActivateActivity.class.getSimpleName();

	// 页面KEYS
	private BuyCardActivateKEYS keys;

	private TextView orderNoText;

	EditText codeInput;

	EditText snInput;

	private Button nextButton;

	private ActiveScoCrd activeCard;



	/**
	 * Wraps the keys in a Bundle under TAG so initExtras can read them back; they must be
	 * non-null, because initExtras logs them and reads orderNo without a check.
	 */
	public static final void start(Context context, BuyCardActivateKEYS keys) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, keys);
		ActivityNavigator.start(context, BuyCardActivateActivity.class, "", bundle);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_buy_card_activate);

		orderNoText = (TextView) findView(R.id.tvBCAOrderNO);
		codeInput = (EditText) findView(R.id.etBCACode);
		snInput = (EditText) findView(R.id.etBCASN);
		nextButton = (Button) findView(R.id.btnNext);

		nextButton.setOnClickListener(new ActivateClickListener(this));
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("激活");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		keys = (BuyCardActivateKEYS) extras.getSerializable(TAG);
		LogUtils.log(keys.toString());

		ViewUtils.setText(orderNoText, keys.orderNo);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	final void activate() {
		// A fresh request object is built on each tap, so activeCard holds the latest request when
		// its response is parsed in onResponse.
		activeCard = new ActiveScoCrd();
		// cardNo takes the serial input and yard takes the code input; orderNo comes from the
		// keys, not from the screen.
		activeCard.request.cardNo = ViewUtils.getText(snInput);
		activeCard.request.yard = ViewUtils.getText(codeInput);
		activeCard.request.orderNo = keys.orderNo;

		dialog.show();
		sendRequest("ActiveScoCrd", activeCard.request.toMap(), this);

	}

	@Override
	public void onErrorResponse(String aId, MR_VolleyError error, String msg) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String aId, JSONObject json, String raw) {
		switch (aId) {
		case "ActiveScoCrd":
			// The return code is read from the application-wide responseCommon, not from json;
			// "MCA00000" counts as success, and any other code shows the server message instead.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				activeCard.response.parseResponseParams(json);
				ToastUtils.show(context, "卡激活成功！");
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}

		// Runs after the switch, so the dialog closes for any request id, including ids not
		// handled above.
		dialog.dismiss();
	}

	/** Next activates the card with the code and serial typed. */
	static class ActivateClickListener implements View.OnClickListener {
		/**
		 * Kept so the listener can call the package-private activate().
		 */
		private final BuyCardActivateActivity activity;

		ActivateClickListener(BuyCardActivateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.activate();
		}
	}
}
