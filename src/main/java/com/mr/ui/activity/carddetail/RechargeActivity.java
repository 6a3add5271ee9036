/*
 * Collects a product card password for recharging the member card named by the memNum extra. Every
 * edit runs checkInputValid through RechargePwdTextWatcher, and the next button is enabled only
 * while the password holds a non-space character. Pressing next stores the password, without
 * spaces, in extras as ScorePwd and opens RechargeGradeAndMemberActivity, which sends it as
 * proCardId.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.text.StringUtils;

/**
 * 产品卡充值页
 *
 */
public class RechargeActivity extends CommonBaseActivity {

	/**
	 * 密码输入框
	 */
	EditText cardPwdEdit;
	/**
	 * 清理密码按钮
	 */
	Button clearPwdButton;
	/**
	 * 扫描按钮
	 */
	Button scanButton;
	/**
	 * 下一步按钮
	 */
	private Button nextButton;
	
	/**
	 * 会员卡号
	 */
	private TextView cardNumberText;
	
	/**
	 * 会员卡号（从上个页面的获得）
	 */
	String memberCardNum;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.member_card_charge_layout_new);
		cardPwdEdit = (EditText) findView(R.id.product_card_inputpass);
		clearPwdButton = (Button) findView(R.id.btn_product_card_password_clear);
		nextButton = (Button) findView(R.id.btn_membercardcharge_next);
		scanButton = (Button) findView(R.id.btn_membercardcharge_scan);
		cardNumberText = (TextView) findView(R.id.tv_cardnumber);
	}

	protected void initTitle() {
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		memberCardNum = extras.getString("memNum");
		addPwdTextWatcher();
		// The card number from memNum is placed inside a fixed sentence.
		cardNumberText.setText("为会员卡" + memberCardNum + "充值");
	}

	/**
	 * 设置密码输入框监听
	 */
	private void addPwdTextWatcher() 
	{
		RechargePwdTextWatcher	pwdWatcher = new RechargePwdTextWatcher(this);
		cardPwdEdit.addTextChangedListener(pwdWatcher);
	}
	
	/**
	 * 检查输入合法性
	 */
	protected void checkInputValid() 
	{
		// Spaces are removed before the empty test, so "   " disables the button and "12 34"
		// enables it.
		if (!StringUtils.isEmpty(removeSpaces(cardPwdEdit.getText().toString()))) 
		{
			enableNextButton();
		}
		else
		{
			disableNextButton();
		}
	}
	/**
	 * 禁用下一步按钮
	 */
	public void disableNextButton() 
	{
		// The background and the enabled flag change together, so the look matches whether taps
		// work.
		nextButton.setBackgroundResource(R.drawable.normal_button_bg_disable);
		nextButton.setEnabled(false);
	}

	/**
	 *  启用下一步按钮
	 */
	public void enableNextButton() 
	{
		nextButton.setBackgroundResource(R.drawable.button_bg_selector_ok);
		nextButton.setEnabled(true);
	}

	@Override
	protected void initListeners() {
		// 清理密码
		clearPwdButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the text watcher, which then disables the next button.
				cardPwdEdit.setText("");
			}
		});	  
		// 下一步
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved without spaces, e.g. "1234 5678" becomes "12345678", and passed on with
				// the rest of the extras.
				extras.putString("ScorePwd", removeSpaces(cardPwdEdit.getText().toString()));
				ActivityNavigator.start(context,RechargeGradeAndMemberActivity.class,"",extras);
			}
		});
		
	}
	

	@Override
	protected void handleMessage2(Message msg) {
		
	}
	/**
	 * 移除字符串中的空格
	 * 
	 * @param numberWithSpace
	 *            带空格的字符串
	 * @return 移除空格后的字符串
	 */
	public String removeSpaces(String numberWithSpace) {
		// replace takes " " literally and removes every space, but not tabs or other whitespace.
		return numberWithSpace.replace(" ", "");
	}

	/** Re-checks the next button on each change of the password. */
	static class RechargePwdTextWatcher implements TextWatcher {
		/**
		 * Holds the activity so that afterTextChanged can call checkInputValid on it.
		 */
		private final RechargeActivity activity;

		RechargePwdTextWatcher(RechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every change and checks the whole field, not the changed part.
			activity.checkInputValid();
		}
	}
}
