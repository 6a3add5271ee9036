/*
 * Checks another person's card number and decides whether a transfer to it can go ahead. Each edit
 * of the input stores the text in accountNo and posts message 0 to a Handler, which enables the
 * next button only at exactly 9 characters. Tapping next hides the keyboard and sends the trimmed
 * number as a card main-body query. onResponse parses the reply into queryBody, and handleBodyCode
 * routes on its body code. A result code of 86 from a started screen is passed to this screen's
 * caller, and this screen closes.
 */
package com.mr.ui.activity.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OkCrdQryMainBody;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.TipDialog;
import com.mr.utils.ResponseChecker;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 转账至会员卡-他人的会员卡
 *
 */
public class TransferToVipCardByOtherVipCardActivity extends CommonBaseActivity implements IRequestListener, TipDialog.ConfirmListener{
    private EditText accountInput;
    private Button nextButton;
    /**
     * Untrimmed text from the last edit. The handler checks its length, and handleBodyCode
     * forwards it as cardId, while the query itself sends the trimmed input.
     */
    private String accountNo;
    /**
     * Replaced on each query, so onResponse and handleBodyCode read the response of the most
     * recent one.
     */
    private OkCrdQryMainBody queryBody;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_to_vip_card_by_other_card);
        accountInput = (EditText) findView(R.id.et_input_account);
        nextButton = (Button) findView(R.id.btn_next);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.card_tranfers);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // Starts disabled; only the handler's length check turns it on.
        nextButton.setEnabled(false);
    }

    @Override
    protected void initExtras() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(context,accountInput);
                queryCardMainBody();
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                accountNo=s.toString();
                // The length check runs when the handler processes message 0, and it reads
                // accountNo as stored here.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Counts every character, spaces included: 8 characters keep the button off,
                    // the ninth turns it on, and a tenth turns it off again.
                    if (accountNo.length() == 9) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                    break;
            }
        }
    };
    private void queryCardMainBody() {
        dialog.show();
        queryBody = new OkCrdQryMainBody();
        queryBody.request.chkNo = accountInput.getText().toString().trim();
        dialog.show();
        sendRequest(ApiPaths.OK_CRD_QRY_MAIN_BODY, queryBody.request.toMap(), this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // When ResponseChecker reports the return code as handled, the progress dialog is closed
        // and the body is not read.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QRY_MAIN_BODY)) {
            // Any other return code shows the server message instead of routing.
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                // The body must be parsed before handleBodyCode, because the next step decides using
                // bodyCode.
                queryBody.response.parseResponseParams(response);
                handleBodyCode();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        dialog.dismiss();
    }

    /**
     * 输入卡号后 判断为会员卡，不是会员卡，未知卡，不可转账卡
     *
     */
    private void handleBodyCode() {
        // 80119 shows the cannot-transfer dialog. 80115 or 80035 opens TransferToVipCardActivity
        // with the number. Any other code, a null one included, shows an unknown-card toast.
        if (TextUtils.equals(queryBody.response.bodyCode, "80119")) {
            showCantTransferDialog();
        } else if (TextUtils.equals(queryBody.response.bodyCode, "80115") || TextUtils.equals(queryBody.response.bodyCode, "80035")) {
            extras.putString("cardId", accountNo);
            ActivityNavigator.start(context, TransferToVipCardActivity.class, "", extras);
        } else {
            ToastUtils.show(context, "未知卡");
        }
    }

    private void showCantTransferDialog() {
        // This activity is the confirm listener, so confirming the dialog calls onConfirm.
        TipDialog tipDialog = new TipDialog(this,this);
        tipDialog.setMessage(getResources().getString(R.string.cant_transfer_bl_card));
        tipDialog.show();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,String url) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // Clearing the text fires the watcher, so the handler disables the next button again.
        accountInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 86 is acted on; it is set as this screen's result before finishing.
        switch (resultCode){
            case 86:
                setResult(resultCode);
                finish();
                break;
        }
    }
}
