/*
 * Runs the card-balance transfer input screen: the user enters the target card number, a second
 * number and the member password, and the screen shows the own card number passed in the memNum
 * extra. Each field gets its own watcher object built with this activity. updateNextButton reads
 * all three fields fresh each time it runs and turns the transfer button on or off. The clear
 * buttons and the transfer button are wired in bindClickListeners to listener objects that receive
 * this activity.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.text.StringUtils;

/**
 * 输入页面，会员卡余额转账
 * 
 */
public class TransferCountActivity extends CommonBaseActivity {

	//加载布局变量
	EditText transferNumberEdit;
	/**
	 * The second field the transfer needs. Its text must also be non-empty, ignoring spaces, for
	 * the transfer button to turn on.
	 */
	EditText reclNumberEdit;
	EditText memberPassEdit;

	//清除输入内容的Button
	Button clearCardButton;
	Button clearReclButton;
	Button clearPassButton;

	private Button transferButton;  //转账Button
	private TextView cardNumberText;

	String memNum;
	
	
	@Override
	protected void initViews(Bundle saveInstanceState) {
		setContentView(R.layout.activity_transfers);
		transferNumberEdit = (EditText) findView(R.id.edt_transfer_number);

		reclNumberEdit = (EditText) findView(R.id.edt_recl_number);

		memberPassEdit = (EditText) findView(R.id.edt_member_pass);

		clearCardButton = (Button) findView(R.id.btn_card_number_clear);
		clearReclButton = (Button) findView(R.id.btn_clear_recl_number);
		clearPassButton = (Button) findView(R.id.btn_memder_pass_clear);

		transferButton = (Button) findView(R.id.btn_transfer_money);
		
		cardNumberText = (TextView)findView(R.id.tv_cardnumber);
	}
	
	@Override
	protected void initData() {
		initBackButton();
	}
	
	@Override
	protected void setupViews() {
		// The memNum text is shown as is, with no formatting applied.
		memNum =  extras.getString("memNum");
		cardNumberText.setText(memNum);
		setActionBarTitle(R.string.card_tranfers);
		
		// Each watcher is built with this activity, so it can reach the public updateNextButton
		// and the field references.
		watchTransferNumber();
		watchReclNumber();
		watchMemberPass();
	}


	private void watchMemberPass() {
		MemberPassWatcher memberPassWatcher = new MemberPassWatcher(this);
		memberPassEdit.addTextChangedListener(memberPassWatcher);
	}

	private void watchReclNumber() {
		ReclNumberWatcher reclNumberWatcher = new ReclNumberWatcher(this);
		reclNumberEdit.addTextChangedListener(reclNumberWatcher);
	}

	private void watchTransferNumber() {
		TransferNumberWatcher transferNumberWatcher = new TransferNumberWatcher(this);
		transferNumberEdit.addTextChangedListener(transferNumberWatcher);
	}

	/**
	 * The button state depends only on the current text of the three fields, so calling this again
	 * gives the same result until a field changes.
	 */
	public void updateNextButton(){
		String transferNumber = removeSpaces(transferNumberEdit.getText().toString());
		String reclNumber = removeSpaces(reclNumberEdit.getText().toString());
		String memberPass = removeSpaces(memberPassEdit.getText().toString());

		// Only the two numbers are logged. The password text is not written to the log.
		Log.i("下一步" , transferNumber + "--" + reclNumber);

		// All three fields must be non-empty after removing spaces. For example, a password of "
		// " becomes "" and keeps the button disabled with the disabled background.
		if (!StringUtils.isEmpty(transferNumber) && !StringUtils.isEmpty(reclNumber) && !StringUtils.isEmpty(memberPass)){
			transferButton.setBackgroundResource(R.drawable.button_bg_selector_ok);
			transferButton.setEnabled(true);
		}else{
			transferButton.setBackgroundResource(R.drawable.normal_button_bg_disable);
			transferButton.setEnabled(false);
		}
	}
	
	@Override
	protected void bindClickListeners() {
		clearCardButton.setOnClickListener(new ClearCardListener(this));
		clearReclButton.setOnClickListener(new ClearReclListener(this));
		transferButton.setOnClickListener(new TransferMoneyListener(this));
		clearPassButton.setOnClickListener(new ClearPassListener(this));
	}

	
	@Override
	protected void handleMessage(Message msg) {

	}
	
	/**
	 * Only the plain space character is removed. Tabs and other whitespace stay, so "6222 0000"
	 * becomes "62220000", but a tab inside the text is kept.
	 */
	public String removeSpaces(String withSpace){
		return  withSpace.replace(" ", "");
	}
	
}
