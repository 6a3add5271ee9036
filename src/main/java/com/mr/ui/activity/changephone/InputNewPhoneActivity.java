/*
 * Screen where the new phone number is entered. initView finds the Next button and the number
 * field. initListener hands Next clicks to NewPhoneNextClickListener and edits of the field to
 * NewPhoneTextWatcher, both built with this activity, while initData does no work.
 */
package com.mr.ui.activity.changephone;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;

import org.json.JSONObject;

/**
 * 输入新手机号页
 */
public class InputNewPhoneActivity extends CommonBaseActivity implements IRequestListener
{
	Button btnNext;
	EditText etNewPhone;
	/**
	 * btnNext, etNewPhone and newPhone are package-private, so the listener classes in this
	 * package can use them.
	 */
	String newPhone;

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_input_new_phone);
		btnNext = (Button) findView(R.id.btn_next);
		etNewPhone = (EditText) findView(R.id.et_new_phone);
	}

	@Override
	protected void initTitle()
	{
		setActionBarTitle(R.string.title_change_bind_info);
		initBackButton();
	}

	@Override
	protected void initData()
	{
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url)
	{
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url)
	{
	}

	@Override
	protected void initListener()
	{
		btnNext.setOnClickListener(new NewPhoneNextClickListener(this));
		etNewPhone.addTextChangedListener(new NewPhoneTextWatcher(this));
	}

	@Override
	protected void handleMessage(Message msg)
	{
	}

	final void resetInput()
	{
	}
}
