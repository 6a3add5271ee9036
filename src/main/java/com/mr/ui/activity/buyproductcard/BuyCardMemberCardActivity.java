/*
 * Links an existing member card by checking the card number and password the user enters with a
 * CrdPasswordCheck request. initViews wires the next button to checkPassword, and initExtras sets
 * the title and a greeting that uses the user's name. On return code MCA00000 the card number goes
 * back to the caller under TAG with result code 62. Otherwise the server message is shown as a
 * toast and the screen stays open.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.CrdPasswordCheck;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 标题：已有会员卡
 */

public class BuyCardMemberCardActivity extends CommonBaseActivity implements IRequestListener {

    public static final String TAG = BuyCardMemberCardActivity.class.getSimpleName();
    private TextView helloTextView;
    EditText cardNoEditText;
    EditText cardPwdEditText;
    private Button nextButton;
    /**
     * A new one is made by each checkPassword call, and onResponse parses into the latest one.
     */
    private CrdPasswordCheck passwordCheck;

    public static final void start(Context context) {
        ActivityNavigator.start(context, BuyCardMemberCardActivity.class, "", null);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_member_card);
        helloTextView = (TextView) findView(R.id.tvBCMCHello);
        cardNoEditText = (EditText) findView(R.id.etBCMCCardNo);
        cardPwdEditText = (EditText) findView(R.id.etBCMCCardPwd);
        nextButton = (Button) findView(R.id.btnNext);
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPassword(ViewUtils.getText(cardNoEditText), ViewUtils.getText(cardPwdEditText));
            }
        });
    }

    protected void initTitle() {
        initBackButton();
        setTitleText("已有会员卡");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
        // The greeting uses whatever UserUtils.getUserName returns, so a null name is shown as
        // "null".
        ViewUtils.setText(helloTextView, "亲爱的" + UserUtils.getUserName() + "您好，请完成关联会员卡操作。");
		loadData();
    }

    private void loadData() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * Sends both fields as typed, with no check for empty input; the dialog shown here is closed
     * by either callback.
     */
    final void checkPassword(String accountNo, String accountPassword) {
        passwordCheck = new CrdPasswordCheck();
        passwordCheck.request.chkNo = accountNo;
        passwordCheck.request.chkPswd = accountPassword;
        dialog.show();
        sendRequest("CrdPasswordCheck", passwordCheck.request.toMap(), this);
    }
    
    @Override
	public void onErrorResponse(String requestName, MR_VolleyError volleyError, String requestTag) {
		 dialog.dismiss();
	}

	@Override
	public void onResponse(String requestName, JSONObject json, String requestTag) {
		 // Success is judged by the shared responseCommon return code rather than by the json
		 // passed in.
		 switch (requestName) {
			case "CrdPasswordCheck":
				if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(),
						"MCA00000")) {
					passwordCheck.response.parseResponseParams(json);
					Intent intent = new Intent();
					// The card number is read from the field again when the response arrives, not
					// taken from the request that was sent.
					intent.putExtra(TAG, ViewUtils.getText(cardNoEditText));
					setResult(62, intent);
					finish();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:break;
		 }
		 // Runs for every request name, whether the check passed or not.
		 dialog.dismiss();
	}

	@Override
	protected void initListeners() {
	}
}
