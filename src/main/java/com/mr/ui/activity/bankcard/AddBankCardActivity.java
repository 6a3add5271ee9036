package com.mr.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryCrdInfo;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 添加银行卡: first step of binding a quick-pay bank card. The user types the card number, the
 * server tells its bank and card type (QryCrdInfo), and AddBankCardPswActivity then takes the
 * bank's reserved phone and the SMS code. A result that screen ends with is passed on to the
 * caller and closes this screen too.
 */
public class AddBankCardActivity extends CommonBaseActivity implements IRequestListener {

	/** Request code of the reserved-information step. */
	private static final int REQUEST_CARD_PSW = 1;

	private Button nextButton;
	private EditText cardNoInput;
	private EditText nameInput;
	private CheckBox agreeCheckBox;
	private TextView protocolText;

	/** 卡号 **/
	private String cardNo;
	/** 卡信息查询 **/
	private QryCrdInfo cardInfoQuery;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_card);
		nextButton = findView(R.id.btn_next);
		cardNoInput = findView(R.id.et_card_no);
		nameInput = findView(R.id.et_name);
		agreeCheckBox = findView(R.id.cb_agree);
		protocolText = findView(R.id.tv_protocol);
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.title_add_card));
		initBackButton();
	}

	@Override
	protected void initListeners() {
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFormValid()) {
					queryCardInfo();
				}
			}
		});
		protocolText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extras.putString("protocol", "bankcard");
				ActivityNavigator.start(context, ProtocolActivity.class, "", extras);
			}
		});
	}

	@Override
	protected void initExtras() {
		// A verified user's card must be in the verified name, so the holder is fixed to it.
		String userName = extras.getString("userName");
		if (UserUtils.isRealNameVerified() && !TextUtils.isEmpty(userName)) {
			nameInput.setText(userName);
			nameInput.setEnabled(false);
		}
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * 方法: 检查持卡人、卡号和协议 <br>
	 */
	private boolean isFormValid() {
		cardNo = cardNoInput.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			ToastUtils.show(context, getString(R.string.toast_card_holder_can_not_empty));
			return false;
		}
		if (cardNo.length() < 16 || !TextUtils.isDigitsOnly(cardNo)) {
			ToastUtils.show(context, getString(R.string.toast_cardno_must_sixteen));
			return false;
		}
		if (!agreeCheckBox.isChecked()) {
			ToastUtils.show(context, getString(R.string.toast_you_disagree_pay_protocol));
			return false;
		}
		return true;
	}

	/**
	 * 方法: 查询卡号所属银行 <br>
	 */
	private void queryCardInfo() {
		cardInfoQuery = new QryCrdInfo();
		cardInfoQuery.request.crdNo = cardNo;
		dialog.show();
		sendRequest("QryCrdInfo", cardInfoQuery.request.toMap(), this);
	}

	@Override
	public void onResponse(String requestName, JSONObject response, String message) {
		dialog.dismiss();
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			return;
		}
		if (TextUtils.equals("QryCrdInfo", requestName)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				cardInfoQuery.response.parseResponseParams(response);
				openCardPswStep(cardInfoQuery.response);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(String requestName, MR_VolleyError error, String message) {
		dialog.dismiss();
	}

	/**
	 * 方法: 带上卡信息进入预留信息界面 <br>
	 */
	private void openCardPswStep(QryCrdInfo.Response card) {
		String cardLast = card.crdLast;
		if (TextUtils.isEmpty(cardLast)) {
			cardLast = cardNo.substring(cardNo.length() - 4);
		}
		extras.putString("crdNo", cardNo);
		extras.putString("bnkNo", card.bnkNo);
		extras.putString("bnkName", card.bnkName);
		extras.putString("crdTyp", card.crdTyp);
		extras.putString("rutCorg", card.rutCorg);
		extras.putString("cnlTyp", card.cnlTyp);
		extras.putString("crdLast", cardLast);
		extras.putString("crdNoLast", cardLast);
		if (TextUtils.isEmpty(extras.getString("userNo"))) {
			extras.putString("userNo", UserUtils.getUserNo());
		}
		Intent pswIntent = new Intent(context, AddBankCardPswActivity.class);
		pswIntent.putExtras(extras);
		startActivityForResult(pswIntent, REQUEST_CARD_PSW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of the next step (bound, or a deeper screen's result) ends this step too; a
		// plain back keeps the typed card number for another try.
		if (requestCode == REQUEST_CARD_PSW && resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
