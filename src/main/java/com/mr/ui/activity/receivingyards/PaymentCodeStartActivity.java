/*
 * Start screen for the payment code: a start button, a blue action bar with a title and back
 * button, and a password dialog. The dialog is built once in initData, and showPasswordDialog
 * reapplies its texts and listeners each time it runs. Result codes 1 and 20 arriving in
 * onActivityResult are set again on this activity before it finishes, so they travel one screen
 * further up.
 */
package com.mr.ui.activity.receivingyards;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 收款码 启用界面
 */
public class PaymentCodeStartActivity extends CommonBaseActivity implements IRequestListener {

    private Button startButton;

	PasswordDialog payDialog;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_payment_code_start);

        this.startButton = (Button) findView(R.id.btn_start_use);

	}

	protected void loadData() {
	}

	@Override
	protected void initExtras() {
        findView(R.id.action_bar).setBackgroundColor(getResources().getColor(R.color.main_blue_color));
		setTitleRes(R.string.title_payment_code);
		initBackButton();
    }

    @Override

    protected void initData(Bundle savedInstanceState) {
		// A single dialog instance serves every showPasswordDialog call, which is why that method
		// resets its texts, password and listeners on each call.
		payDialog = new PasswordDialog(context,R.style.toast_dialog);
    }

    @Override
    protected void initListeners() {
        startButton.setOnClickListener(new StartClickListener(this));
    }

    @Override
    protected void handleMessage2(Message m) {

    }
	// 点击输入支付密码
	final void showPasswordDialog(){
		payDialog.titleView.setText(R.string.tip);
		payDialog.messageView.setText(R.string.password_please_input_paypwd);
		payDialog.cancelButton.setText(R.string.cancel);
		payDialog.confirmButton.setText(R.string.sure);

		// The previous entry is cleared before showing, so a reopened dialog starts empty.
		payDialog.passwordView.clearPassword();
		payDialog.show(); // 支付密码对话框显示

		// 自动跳到支付密码输入界面显示
		Timer timer = new Timer();
		timer.schedule(new PasswordTimerTask(this), 400);

		// 取消
		payDialog.cancelButton.setOnClickListener(new PasswordCancelListener(this));

		// 确定
		payDialog.confirmButton.setOnClickListener(new PasswordSureListener(this));
	}
	// 获取完支付密码后将执行
	final void onPasswordFinished(){
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored and this screen stays open.
		if(resultCode == 1){
			setResult(1);
			finish();
		}else if(resultCode==20){
			setResult(20);
			finish();
		}
	}


	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

	}

}
