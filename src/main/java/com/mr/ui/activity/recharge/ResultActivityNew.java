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

	/**
	 * Shared success page; the "trade" extra picks recharge ("1"), withdrawal ("2") or transfer
	 * ("3") text.
	 */
	private LinearLayout backLayout;

	private Button nextButton;
	private Button completeButton;
	private TextView resultText;
	private TextView resultTipText;
	private TextView titleText;
	private View.OnClickListener backClickListener;
	String tradeType;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_result_new);

		this.nextButton = (Button)this.findView(R.id.btn_payNext);
		this.completeButton = (Button)this.findView(R.id.btn_complete);
		this.resultText = (TextView)this.findView(R.id.text_pay_result);
		this.resultTipText = (TextView)this.findView(R.id.text_pay_result_tip);
		// Read in initView because initTitle uses it; a missing value makes the String switch
		// throw NullPointerException.
		this.tradeType = this.extras.getString("trade");

	}

	@Override
	protected void initTitle() {
		this.backLayout = (LinearLayout)this.findView(R.id.lly_head_back);
		this.titleText = (TextView)this.findView(R.id.tv_main_head_name);

		switch(this.tradeType) {
			case "1":
				this.titleText.setText("账户充值");
				this.resultText.setText("充值成功！");
				this.nextButton.setText("继续充值");
				break;
			case "2":
				this.titleText.setText("提现");
				this.resultText.setText("提现申请已经提交，请等待银行处理");
				// Only the withdrawal case shows the tip text about arrival time.
				ViewUtils.showViews(new View[]{this.resultTipText});
				this.resultTipText.setText("预计2个工作日内到账");
				this.nextButton.setText("继续提现");
				break;
			case "3":
				this.titleText.setText("转账");
				this.resultText.setText("转账成功！");
				this.nextButton.setText("继续转账");
		}
		// Any other trade value shows the title with layout text only.
		this.titleText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		// This listener is created but not attached to any view here.
		this.backClickListener = new ResultBackClickListener(this);
		this.backLayout.setOnClickListener(new HeadBackClickListener(this));
		this.nextButton.setOnClickListener(new NextButtonClickListener(this));
		this.completeButton.setOnClickListener(new CompleteClickListener(this));
	}

	@Override
	protected void handleMessage(Message m) {
	}
}
