/*
 * Form for moving an amount from one member card to another. The source card comes from the
 * "cardId" extra. The destination is typed twice, prefilled from "cardId_transferto", or picked
 * from the card list with result 100. Next checks the two entries, then asks the server which
 * issuer body the destination belongs to. One body code gets a blocking tip whose confirm clears
 * the destination. Two others go on through an identification popup and a six-digit password
 * dialog to the transfer request. authCode and payPassword carry data between these steps, and a
 * successful transfer opens TransferResultActivity.
 */
package com.mr.ui.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdTransfer;
import com.mr.model.OkCrdQryMainBody;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.view.popup.InputIdentificationAndMemberCodePop;
import com.mr.ui.view.pwd.PasswordSixView;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferToVipCardActivity extends CommonBaseActivity implements IRequestListener, TipDialog.ConfirmListener {
    private EditText vipCardNumEdit, amountEdit, vipCardNumAgainEdit;
    private Button deleteNumButton, nextButton;
    private TextView vipCardNumText;
    private ImageView cardPackageIcon;
    private String fromCardId, transferToCardId;
    private OkCrdQryMainBody qryMainBody;
    private InputIdentificationAndMemberCodePop identifyPop;
    private PasswordDialog2 passwordDialog;
    private String inputCardNum, authCode, payPassword;
    private OKCrdTransfer transferBody;
    private Map<Integer, EditText> editMap;


    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_to_vipcrd);
        vipCardNumEdit = (EditText) findView(R.id.et_vipcrd_num);
        vipCardNumAgainEdit = (EditText) findView(R.id.et_vipcrd_num_again);
        amountEdit = (EditText) findView(R.id.et_transfer_amount);
        deleteNumButton = (Button) findView(R.id.btn_delete_num);
        nextButton = (Button) findView(R.id.btn_next);
        vipCardNumText = (TextView) findView(R.id.tv_vipcard_num);
        cardPackageIcon = (ImageView) findView(R.id.iv_card_package);

        // clear(View) finds the field to empty by the clicked view's id; only the delete button is
        // mapped, to the amount field.
        editMap = new HashMap<>(1);
        editMap.put(R.id.btn_delete_num, amountEdit);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.card_tranfers);

        initBackButton();
    }

    @Override
    protected void initListeners() {
        fromCardId = extras.getString("cardId", "");
        if (!TextUtils.isEmpty(fromCardId)) {
            // With no "cardId" extra the source text keeps the layout's text, and submitTransfer
            // sends that text as the source card.
            vipCardNumText.setText(fromCardId);
        }
        transferToCardId = extras.getString("cardId_transferto", "");
        if (!TextUtils.isEmpty(transferToCardId)) {
            vipCardNumEdit.setText(transferToCardId);
            vipCardNumAgainEdit.setText(transferToCardId);

        }
    }

    @Override
    protected void initExtras() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputCardNum = vipCardNumEdit.getText().toString().trim();
                String confirmAccount = vipCardNumAgainEdit.getText().toString().trim();
                // Both entries must match after trimming.
                if (!(TextUtils.equals(inputCardNum, confirmAccount))) {
                    ToastUtils.show(context, "会员卡号和确认会员卡号不同");
                    return;
                }
                // Two empty entries with no source card id count as equal here and are stopped
                // with the "same card" toast.
                if (TextUtils.equals(inputCardNum, fromCardId)) {
                    ToastUtils.show(context, "转出卡卡号和转入卡卡号相同");
                    return;
                }

                queryCardMainBody();


            }
        });

        cardPackageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment password flag other than "Y" shows PasswordDialog mode 2 instead of
                // the card list.
                if (!(TextUtils.equals(UserUtils.getPayPwdFlag(), "Y"))) {
                    PasswordDialog setPayPasswordDialog = new PasswordDialog(context, R.style.toast_dialog, 2);
                    extras.putString("fromFlg", "setpaypwd");
                    setPayPasswordDialog.show();
                    return;
                }
                // These keys stay on the shared extras, so the card list returns the tapped card
                // id with result 100 instead of opening another transfer form.
                extras.putInt("where", 1);
                extras.putString("transferflag", "iv_card");
                ActivityNavigator.start(context, TransferCardpackListActivity.class, "", extras);
            }
        });

        // The amount field's watcher also gets the delete button; the two card-number watchers get
        // only the next button and the three fields.
        amountEdit.addTextChangedListener(new ButtonStateWatcher(
                deleteNumButton, nextButton, amountEdit, vipCardNumEdit, vipCardNumAgainEdit));

        amountEdit.setOnFocusChangeListener(new ButtonFocusListener(deleteNumButton));

        vipCardNumEdit.addTextChangedListener(new ButtonStateWatcher(
                nextButton, amountEdit, vipCardNumEdit, vipCardNumAgainEdit));
        vipCardNumAgainEdit.addTextChangedListener(new ButtonStateWatcher(
                nextButton, amountEdit, vipCardNumEdit, vipCardNumAgainEdit));
    }

    private void queryCardMainBody() {
        qryMainBody = new OkCrdQryMainBody();
        // Queries by the trimmed destination number as it is at the moment of the tap.
        qryMainBody.request.chkNo = vipCardNumEdit.getText().toString().trim();
        dialog.show();
        sendRequest(ApiPaths.QRY_MAIN_BODY, qryMainBody.request.toMap(), this);

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        dialog.dismiss();
        // When ResponseChecker reports that it handled the shared return code, neither branch
        // below runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        if (TextUtils.equals(serviceType, ApiPaths.QRY_MAIN_BODY)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                qryMainBody.response.parseResponseParams(response);

                handleBodyCode();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }

        } else if (TextUtils.equals(serviceType, ApiPaths.TRANSFER)) {
            if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                // The result screen reads "transfer_time" from the extras passed on here.
                ActivityNavigator.start(context, TransferResultActivity.class, "", extras);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }


        }

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                // Result 100 always comes with an intent from TransferCardpackListActivity
                // carrying "cardId".
                String cardId = data.getStringExtra("cardId");
                vipCardNumEdit.setText(cardId);
                vipCardNumAgainEdit.setText(cardId);
                break;
            case 86:
                //转账成功关闭 返回到我的会员卡
                setResult(86);
                finish();
                break;
        }
    }

    private void handleBodyCode() {
        // "80119" gets only the tip dialog; its confirm callback, onConfirm, clears both
        // destination fields.
        if (TextUtils.equals(qryMainBody.response.bodyCode, "80119")) {
            showTipDialog();

        } else if (TextUtils.equals(qryMainBody.response.bodyCode, "80115") ||
                TextUtils.equals(qryMainBody.response.bodyCode, "80035")) {
            showIdentifyPop();

        } else {
            ToastUtils.show(context, "未知卡");
        }
    }

    private void showTipDialog() {
        TipDialog tip = new TipDialog(this, this);
        tip.setMessage(this.getResources().getString(R.string.cant_transfer_bl_card));
        tip.show();
    }

    public void clear(View view) {
        if (editMap.get(view.getId()) instanceof DalreLiaEdit) {
            ((DalreLiaEdit) editMap.get(view.getId())).clear();
        } else {
            editMap.get(view.getId()).setText("");
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onConfirm() {
        vipCardNumEdit.setText("");
        vipCardNumAgainEdit.setText("");
    }

    private void showIdentifyPop() {
        identifyPop = new InputIdentificationAndMemberCodePop(this, false);
        // The identification code is read after the password dialog is shown; dialogs do not
        // block, so authCode is set before the password callback can run submitTransfer.
        identifyPop.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identifyPop.dismiss();
                showPasswordDialog();
                authCode = identifyPop.getIdentificationCode();
            }
        });
        identifyPop.toggle(true);
    }

    private void showPasswordDialog() {
        passwordDialog = new PasswordDialog2(context);
        // When the password view reports a value, the dialog closes and the transfer is sent with
        // that value and the stored authCode.
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordSixView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String psw) {
                payPassword = psw;
                passwordDialog.dismiss();
                submitTransfer();
            }
        });
        passwordDialog.show();
    }

    private void submitTransfer() {
        transferBody = new OKCrdTransfer();
        transferBody.request.autCode = authCode;
        transferBody.request.chkPswd = payPassword;
        // The source comes from the text view, not fromCardId. The amount is the trimmed raw text,
        // and the destination is re-read from the first entry field.
        transferBody.request.outChkNo = vipCardNumText.getText().toString().trim();
        transferBody.request.txAmt = amountEdit.getText().toString().trim();
        transferBody.request.inChkNo = vipCardNumEdit.getText().toString().trim();

        dialog.show();
        sendRequest(ApiPaths.TRANSFER, transferBody.request.toMap(), this);
    }


}
