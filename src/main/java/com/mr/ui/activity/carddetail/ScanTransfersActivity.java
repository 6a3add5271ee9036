/*
 * Runs the member-card transfer entry screen: the user enters a card number, a password and an
 * amount, or fills the card fields by scanning, then moves on to a detail screen. setupViews needs
 * the views found in initViews, and it also reads the source card number from the extras under
 * chkNo. When the OkCrdQryMainBody response reports return code MCA00000, onResponse parses it
 * into qryBody and adds the body code, the target number and the amount to the activity's own
 * extras bundle. It then starts TransferToAnotherDetailActivity with that bundle. A result code of
 * 64 from a later screen is passed back and closes this screen too.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OkCrdQryMainBody;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描页面, 会员卡转账
 */
public class ScanTransfersActivity extends CommonBaseActivity implements IRequestListener {

	EditText cardNumberEdit;
	EditText passwordEdit;
	EditText amountEdit;

	private Button nextButton;
	private Button scanButton;

	private Button clearCardNumberButton;
	private Button sureCardNumberButton;
	private Button amountClearButton;

	String transferMoney;
	/**
	 * Keys are the ids of the three small buttons beside the fields, and clear(View) uses the
	 * clicked view's id to find which field to empty. The password field sits under the
	 * btn_sure_card_number key.
	 */
	private Map<Integer,EditText> editTextByButtonId;
	private EditText[] editTexts;

	String transferInNumber;

	String cardNo;

	OkCrdQryMainBody qryBody;
	
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scan_transfer);
		cardNumberEdit = (EditText) findView(R.id.edt_product_card_number);
		passwordEdit = (EditText) findView(R.id.edt_jidianka_pass);
		amountEdit = (EditText) findView(R.id.edt_amount_money);
		
		nextButton =(Button) findView(R.id.btn_next);
		scanButton = (Button) findView(R.id.btn_scan);
		clearCardNumberButton = (Button)findView(R.id.btn_clear_card_number);
		sureCardNumberButton = (Button)findView(R.id.btn_sure_card_number);
		amountClearButton = (Button)findView(R.id.btn_amount_clear);
		
		editTextByButtonId = new HashMap<Integer, EditText>();
		editTextByButtonId.put(R.id.btn_clear_card_number, cardNumberEdit);
		editTextByButtonId.put(R.id.btn_sure_card_number, passwordEdit);
		editTextByButtonId.put(R.id.btn_amount_clear, amountEdit);
		
	}

	@Override
	protected void initData() {
		initBackButton();
	}

	@Override
	protected void setupViews() {
		setActionBarTitle("会员卡转账");
		// The array is built before the watchers are made because every watcher is handed this
		// same array of all three fields.
		editTexts = new EditText[]{cardNumberEdit,passwordEdit,amountEdit};
		// Each field's watcher gets that field's own small button, the shared next button and the
		// full field array.
		cardNumberEdit.addTextChangedListener(new ButtonStateWatcher(clearCardNumberButton, nextButton,editTexts));
		passwordEdit.addTextChangedListener(new ButtonStateWatcher(sureCardNumberButton, nextButton,editTexts));
		amountEdit.addTextChangedListener(new ButtonStateWatcher(amountClearButton, nextButton,editTexts));
		// The focus listeners decide when each small button shows, based on the focus and text of
		// its own field.
		cardNumberEdit.setOnFocusChangeListener(new ClearButtonFocusListener(clearCardNumberButton));
		passwordEdit.setOnFocusChangeListener(new ClearButtonFocusListener(sureCardNumberButton));
		amountEdit.setOnFocusChangeListener(new ClearButtonFocusListener(amountClearButton));
		
		// cardNo is only read here. The chkNo entry stays in extras, which is the bundle handed to
		// the next screen.
		cardNo = this.extras.getString("chkNo");
		
	}

	@Override
	protected void bindClickListeners() {
		scanButton.setOnClickListener(new ScanButtonListener(this));
		nextButton.setOnClickListener(new NextButtonListener(this));
		amountEdit.setOnClickListener(new AmountClickListener(this));
	} 
	
	/**
	 * Only the three button ids put into editTextByButtonId map to a field. Any other view id gets
	 * null here, and setText then throws a NullPointerException.
	 */
	public void clear(View view){
		EditText targetEditText = editTextByButtonId.get(view.getId());
		targetEditText.setText("");
	}
	
	/**
	 * Keeps a field's small button in step with that field's focus. It is attached with
	 * setOnFocusChangeListener, so v is always an EditText.
	 */
	class ClearButtonFocusListener implements View.OnFocusChangeListener {
		private Button targetButton;

		public ClearButtonFocusListener(Button targetButton) {
			this.targetButton = targetButton;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v;
			String etString = editText.getText().toString();
			// The button shows only when the field is focused and holds text. For example, a
			// focused field with "6222" shows it, an empty focused field hides it, and a field
			// losing focus hides it whatever its text.
			targetButton.setVisibility(StringUtils.isEmpty(etString) || !hasFocus ? View.GONE:View.VISIBLE);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	@Override
	public void onErrorResponse(String requestName, MR_VolleyError error, String requestUrl) {
		
	}

	@Override
	public void onResponse(String requestName, JSONObject response, String url) {
		switch (requestName) {
		// Only this request name is handled. Responses under any other name are ignored and leave
		// the loading dialog open.
		case "OkCrdQryMainBody":
			// The return code is read from the shared responseCommon rather than from the response
			// argument. Any code other than MCA00000 shows its message as a toast.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				try {
					qryBody.response.parseResponseParams(response);
					// These entries are added to the same extras that already hold chkNo, so the
					// next screen gets the source card, the target number and the amount together.
					extras.putString("bodyCode", ((OkCrdQryMainBody.Response)qryBody.response).bodyCode);
					extras.putString("Transfer", "转账");
					extras.putString("transfer_in_number", transferInNumber);
					extras.putString("transfer_money", transferMoney);
					ActivityNavigator.start(context,TransferToAnotherDetailActivity.class, "",extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
			}
			// The dialog is dismissed on both branches, and also after a JSONException, because
			// the catch block only prints the trace.
			loadingDialog.dismiss();
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// With result code 31 the memNum extra is written into both the card number field and the
		// password field.
		if (resultCode==31) {
			String memNum = data.getStringExtra("memNum");
			cardNumberEdit.setText(memNum);
			passwordEdit.setText(memNum);
		}
		// Result code 64 is set as this screen's own result before finishing, so the code travels
		// back through every screen that repeats this check.
		if (64 == resultCode) {
			setResult(resultCode);
			this.finish();
		}
	}
}
