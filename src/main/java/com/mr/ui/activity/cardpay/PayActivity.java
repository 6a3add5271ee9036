/*
 * Checkout screen for a payment. initData copies the member number, balance, total amount and
 * token out of the launch extras, then builds the card choice, progress and tip dialogs and calls
 * loadCards. The card choice dialog is built over bindCardList and shows the formatted balance.
 * Each dialog gets its own cancel listener class, and each of these extends
 * PayDialogCancelListener and is built with this activity. A result from a started activity either
 * reloads the cards (code 5) or passes code 22 straight back to this screen's caller and closes
 * it.
 */
package com.mr.ui.activity.cardpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.ui.adapter.SDKChoiceAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ChoiceDialog;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.dialog.ToastDialog;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 支付页面
 */
public class PayActivity extends CommonBaseActivity implements IRequestListener
{
	private ChoiceDialog choiceDialog;
	private ToastDialog processDialog;
	private TipDialog tipDialog;
	/** 收银台绑定列表 */
	private ArrayList<EntityBindCrdInfo> bindCardList;
	/** 会员号 */
	private String userNo;
	/** 余额 */
	private String accountBalance;
	/** 支付总金额 */
	private String totalAmount;
	/** 交易密钥 */
	private String token;

	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_pay);
	}

	protected void initTitle()
	{
	}

	@Override
	protected void initExtras()
	{
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// Extras keys are "userNo", "payAccBal" (kept as accountBalance), "totalAmount" and
		// "token"; initDialogs reads accountBalance and totalAmount, so these must be set before
		// it runs.
		userNo = extras.getString("userNo");//用户账号
		accountBalance = extras.getString("payAccBal");
		totalAmount = extras.getString("totalAmount");
		token = extras.getString("token");
		initDialogs();
	}

	/**
	 * 初始化对话框
	 */
	private void initDialogs()
	{
		bindCardList = new ArrayList<EntityBindCrdInfo>();
		// The list starts empty and is the one given to ChoiceDialog, so the dialog exists before
		// any card data does.
		choiceDialog = new ChoiceDialog(context, bindCardList, R.style.toast_dialog);
		processDialog = new ToastDialog(context, R.style.toast_dialog);
		tipDialog = new TipDialog(context, R.style.toast_dialog);
		// The balance label is the balance string, a full-width colon, accountBalance passed to
		// AmountFormatter.format with 2, then the unit string.
		choiceDialog.tvBalance.setText(getString(R.string.balance)+"："+AmountFormatter.format(accountBalance, 2)+getString(R.string.yuan));
		// Both extras go through Double.parseDouble, so a missing value throws
		// NullPointerException and a non-numeric one throws NumberFormatException; for example
		// "100" against "58.5" takes the first branch. allChecked is static, so the value set here
		// is seen by every SDKChoiceAdapter.
		if(Double.parseDouble(accountBalance) >= Double.parseDouble(totalAmount))
		{
			SDKChoiceAdapter.allChecked = false;
		}else{
			SDKChoiceAdapter.allChecked = false;
		}
		loadCards();
	}

	@Override
	protected void initListeners()
	{
		// initListeners relies on initData having already built the three dialogs, otherwise these
		// calls hit null fields.
		choiceDialog.setOnCancelListener(new ChoiceDialogCancelListener(this));
		tipDialog.setOnCancelListener(new TipDialogCancelListener(this));
		processDialog.setOnCancelListener(new ProcessDialogCancelListener(this));
	}

	private void loadCards()
	{
	}

	@Override
	protected void handleMessage2(Message msg)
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 calls loadCards again. Code 22 goes to this activity's own caller with the same
		// data before finishing, so a 22 from PayResultActivity's back key unwinds through here.
		// Other codes do nothing beyond the super call.
		if( resultCode == 5 )
		{
			loadCards();
		}else if( resultCode == 22)
		{
			setResult(22, data);
			finish();
		}
	}

	/** Cancelling the card choice dialog. */
	static class ChoiceDialogCancelListener extends PayDialogCancelListener
	{
		ChoiceDialogCancelListener(PayActivity activity)
		{
			super(activity);
		}
	}

	/** Cancelling the tip dialog. */
	static class TipDialogCancelListener extends PayDialogCancelListener
	{
		TipDialogCancelListener(PayActivity activity)
		{
			super(activity);
		}
	}

	/** Cancelling the progress dialog. */
	static class ProcessDialogCancelListener extends PayDialogCancelListener
	{
		ProcessDialogCancelListener(PayActivity activity)
		{
			super(activity);
		}
	}
}
