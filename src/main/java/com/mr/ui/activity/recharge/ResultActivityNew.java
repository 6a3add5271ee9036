/*
 * Result screen shared by recharge, withdrawal and transfer, with the case chosen by the trade
 * extra: "1", "2" or "3". The setup steps depend on each other. initViews reads the trade type,
 * initListeners finds the header views and sets texts by type, and initExtras then attaches the
 * click listeners, including one on backLayout, which exists only after initListeners has run.
 * Every button handler is a ResultClickListener that finishes the screen with a code picked by
 * trade type and returns the starting intent as result data.
 */
package com.mr.ui.activity.recharge;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ViewUtils;

/**
 * 充值成功页面
 */
public class ResultActivityNew extends CommonBaseActivity {

	private LinearLayout backLayout;

	private Button nextButton;
	private Button completeButton;
	private TextView resultText;
	private TextView resultTipText;
	private TextView titleText;
	private View.OnClickListener backClickListener;
	String tradeType;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_result_new);

		this.nextButton = (Button)this.findView(R.id.btn_payNext);
		this.completeButton = (Button)this.findView(R.id.btn_complete);
		this.resultText = (TextView)this.findView(R.id.text_pay_result);
		this.resultTipText = (TextView)this.findView(R.id.text_pay_result_tip);
		// Read in initViews because initListeners uses it; a missing value makes the String switch
		// throw NullPointerException.
		this.tradeType = this.extras.getString("trade");

	}

	@Override
	protected void initListeners() {
		this.backLayout = (LinearLayout)this.findView(R.id.lly_head_back);
		this.titleText = (TextView)this.findView(R.id.tv_main_head_name);

		// Any other trade type changes no text, but the title is still made visible.
		switch(this.tradeType) {
			case "1":
				this.titleText.setText("账户充值");
				this.resultText.setText("充值成功！");
				this.nextButton.setText("继续充值");
				break;
			case "2":
				this.titleText.setText("提现");
				this.resultText.setText("提现申请已经提交，请等待银行处理");
				// Only the withdrawal case shows the extra tip line.
				ViewUtils.showViews(new View[]{this.resultTipText});
				this.resultTipText.setText("预计2个工作日内到账");
				this.nextButton.setText("继续提现");
				break;
			case "3":
				this.titleText.setText("转账");
				this.resultText.setText("转账成功！");
				this.nextButton.setText("继续转账");
		}
		this.titleText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		// backLayout is assigned in initListeners, so that step must run before this one, or the
		// next line throws NullPointerException.
		this.backClickListener = new ResultBackClickListener(this);
		this.backLayout.setOnClickListener(new HeadBackClickListener(this));
		this.nextButton.setOnClickListener(new NextButtonClickListener(this));
		this.completeButton.setOnClickListener(new CompleteClickListener(this));
	}

	@Override
	protected void handleMessage2(Message m) {
	}

	/**
	 * Ends the result screen with the result code the screen before it reacts to: "继续…" (next)
	 * 52/53/47 for recharge/withdrawal/transfer, which clear that screen's form for another one;
	 * "完成" 12/11/10, which close that screen too. Back only closes this screen.
	 */
	static class ResultClickListener implements View.OnClickListener {
		private final ResultActivityNew activity;
		private final int rechargeCode, withdrawCode, transferCode;

		ResultClickListener(ResultActivityNew activity, int rechargeCode, int withdrawCode, int transferCode) {
			this.activity = activity;
			this.rechargeCode = rechargeCode;
			this.withdrawCode = withdrawCode;
			this.transferCode = transferCode;
		}

		@Override
		public void onClick(View v) {
			// String.valueOf turns a null tradeType into "null", which falls through to default:
			// no result is set and the screen just finishes.
			switch (String.valueOf(activity.tradeType)) {
				case "1":
					// The intent that started this screen is returned as the result data, so its
					// extras, including trade, travel back.
					activity.setResult(rechargeCode, activity.getIntent());
					break;
				case "2":
					activity.setResult(withdrawCode, activity.getIntent());
					break;
				case "3":
					activity.setResult(transferCode, activity.getIntent());
					break;
				default:
					break;
			}
			activity.finish();
		}
	}

	/** Back of the result page. */
	static class ResultBackClickListener extends ResultClickListener {
		ResultBackClickListener(ResultActivityNew activity) {
			// Uses RESULT_CANCELED for every trade type, which is also the code a screen reports
			// when it finishes without setting one.
			super(activity, RESULT_CANCELED, RESULT_CANCELED, RESULT_CANCELED);
		}
	}

	/** Back in the head bar. */
	static class HeadBackClickListener extends ResultClickListener {
		HeadBackClickListener(ResultActivityNew activity) {
			super(activity, RESULT_CANCELED, RESULT_CANCELED, RESULT_CANCELED);
		}
	}

	/** "继续充值" / "继续提现" / "继续转账". */
	static class NextButtonClickListener extends ResultClickListener {
		NextButtonClickListener(ResultActivityNew activity) {
			super(activity, 52, 53, 47);
		}
	}

	/** "完成". */
	static class CompleteClickListener extends ResultClickListener {
		CompleteClickListener(ResultActivityNew activity) {
			super(activity, 12, 11, 10);
		}
	}
}
