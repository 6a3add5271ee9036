/*
 * Explanation step for changing the bound phone. initView loads the layout, finds the confirm
 * button, the old number text and the payment password field, and sets the field up through
 * DalreLiaHelper. The confirm button is handled by ExplainSureClickListener built with this
 * activity. The hooks here are initView, initData and initListener, unlike the
 * initViews/initExtras set used by the card payment screens.
 */
package com.mr.ui.activity.changephone;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.pwdControls.DalreLiaHelper;

/**
 * 修改手机说明页
 */
public class ChangePhoneExplainActivity extends CommonBaseActivity
{
	private Button btnSure;
	private DalreLiaEdit payPwdEdit;
	private TextView tvOldTelNum;

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_security_update_phone_old);
		btnSure = (Button) findView(R.id.btn_sure);
		tvOldTelNum = (TextView) findView(R.id.tv_oldTelNum);
		payPwdEdit = (DalreLiaEdit) findView(R.id.pgedt_payPwd);
		// The payment password field is set up with 8 and false through DalreLiaHelper; the
		// meaning of those values is defined there.
		DalreLiaHelper.init(payPwdEdit, 8, Boolean.valueOf(false));
	}

	@Override
	protected void initTitle()
	{
		setActionBarTitle(R.string.security_change_phone_explain);
		initBackButton();
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void initListener()
	{
		btnSure.setOnClickListener(new ExplainSureClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg)
	{
	}
}
