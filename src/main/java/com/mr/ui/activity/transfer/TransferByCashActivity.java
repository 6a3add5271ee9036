/*
 * Takes a payee account number, checks it locally and with a payee lookup, and hands the payee to
 * TransferAmountActivity. The next button is enabled only while the trimmed input is 13 characters
 * long. On click, spaces are removed, empty input and the user's own stored id are rejected, and
 * any other input sends the lookup request. A successful reply opens the amount screen only if
 * walletFlg is not "N" and rcvAthLvl is not "0".
 */
package com.mr.ui.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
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
import com.mr.model.QryTransferContNm;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;
import com.mr.utils.EditTextUtils;

/**
 * 转账界面，查询收款账户成功后进入转账金额界面
 */
public class TransferByCashActivity extends CommonBaseActivity implements IRequestListener {
    private EditText accountInput;                       //账户号码输入框
    private Button nextButton;                               //下一步，按钮禁用或启用
    /**
     * Space-free account number from the last click; it is sent as rcvId and passed on in extras.
     */
    private String payeeAccount;
    /**
     * Kept as a field so onResponse can parse the reply into the same request object.
     */
    private QryTransferContNm queryRequest;    //账户查询

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer);
        accountInput = (EditText) findView(R.id.et_input_account);
        nextButton = (Button) findView(R.id.btn_next);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.home_account_transfer);
        initBackButton();
    }

    @Override
    protected void initListeners() {
    }

    //判断输入正误，提示信息
    @Override
    protected void initExtras() {
        EditTextUtils.formatPhoneInput(accountInput);
        //判断账户信息输入
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Spaces are removed before any check, so a 13-character entry containing two
                // spaces becomes 11 characters.
                payeeAccount = accountInput.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(payeeAccount)) {
                    ToastUtils.show(context, "请输入安付宝账户");
                    //判断是否输入自己的账户
                } else if (TextUtils.equals(payeeAccount, (String) SharedPrefs.get(context, "userId", "--"))) {
                    // Reached when the entry matches the stored "userId" preference (default "--"
                    // if none is stored). Clearing the field also disables the next button through
                    // the watcher below.
                    ToastUtils.show(context, "不能转入自己的账户，请重新输入");
                    accountInput.setText("");
                } else {
                    queryPayee();
                }
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 13 characters after trimming enables the button. Inner spaces count
                // toward the 13, so 12 or 14 characters disable it.
                if (accountInput.getText().toString().trim().length() == 13) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // When handleReturnCode handles the return code, processing ends here with the dialog
        // closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }

        if (TextUtils.equals(serviceType, ApiPaths.QRY_TRANSFER_CONT_NM)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                // walletFlg "N" is checked before rcvAthLvl "0", so a payee failing both checks
                // gets only the first message.
                queryRequest.response.parseResponseParams(response);
                //无法转账的两种常见返回
                if (TextUtils.equals(queryRequest.response.walletFlg, "N")) {
                    ToastUtils.show(context, "收款账户未开通钱包，无法转账");
                } else if (TextUtils.equals(queryRequest.response.rcvAthLvl, "0")) {
                    ToastUtils.show(context, "收款账户未实名认证，无法转账");
                } else {
                    //转账
                    extras.putString("rcvId", payeeAccount);
                    // These are the keys TransferAmountActivity reads in initListeners. extras is
                    // reused, so any values it already holds are passed on too.
                    extras.putString("rcvNm", queryRequest.response.rcvNm);
                    extras.putString("transferVipLevel", queryRequest.response.vipLevel);
                    ActivityNavigator.start(context, TransferAmountActivity.class, "", extras);

                }
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        // Closes the dialog on every path that did not return early, including other service
        // types.
        dialog.dismiss();
    }


    //查询收款账户信息
    private void queryPayee() {
        // The dialog opened here is closed in onResponse or onErrorResponse.
        dialog.show();
        queryRequest = new QryTransferContNm();
        queryRequest.request.rcvId = payeeAccount;
        this.sendRequest(ApiPaths.QRY_TRANSFER_CONT_NM, queryRequest.request.toMap(),  this);

    }

    @Override
    protected void handleMessage2(Message msg) {

    }


    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,String url) {
        dialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 86 is handled: it is passed further up and this screen closes.
        // TransferAmountActivity sets the same code before finishing.
        switch (resultCode) {
            case 86:
                setResult(resultCode);
                this.finish();
                break;
            default:
                break;
        }
    }

}
