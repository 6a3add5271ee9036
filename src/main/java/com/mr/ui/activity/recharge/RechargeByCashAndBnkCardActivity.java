/*
 * Lets the user recharge a member card by entering an amount, paid either from cash balance or
 * from a given bank card. A text watcher normalizes the amount and enables the button. Tapping the
 * button builds an EleCrdCharge request with the amount converted by MoneyUtils.toFen and sends
 * it. On a success code, onResponse keeps the returned order number and date and opens a
 * PaymentDialog set up for cash or for the bank card from the extras. A successful payment opens
 * RechargeResultActivity, and result code 79 coming back closes this screen too.
 */
package com.mr.ui.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.EleCrdCharge;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.payment.PaymentDialog;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 充值输入金额页面
 */
public class RechargeByCashAndBnkCardActivity extends CommonBaseActivity
		implements IRequestListener, PopupListener {

    private Button rechargeButton;
    private EditText etRechargeAmount;
    private ImageView deleteNumView;

    private TextView cardNumText;
    /**
     * True while the amount field holds any text; updateButtonState reads it to enable or disable
     * the recharge button.
     */
    private boolean hasAmount;

    /**
     * Card type code from the extras; requestRecharge maps it to the request's cardType.
     */
    private String cardType;
    /**
     * "cash" selects cash payment in showPayDialog; any other value, including null, selects the
     * bank card path.
     */
    private String rechargeType;


    /**
     * Both taken from the charge response and passed to the payment dialog as the order being
     * paid.
     */
    private String orderNo;
    private String orderDate;
    private PaymentDialog payDialog;
    /**
     * Created fresh on every button tap. onResponse parses the reply into this same instance, so
     * it must still be the one that sent the request.
     */
    private EleCrdCharge eleCrdCharge;

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.activity_recharge_by_cash_and_bankcard);
        rechargeButton = (Button) findView(R.id.btn_recharge);
        deleteNumView = (ImageView) findView(R.id.iv_delelte_num);
        etRechargeAmount = (EditText) findView(R.id.et_recharge_amount);
        cardNumText = (TextView) findView(R.id.tv_gradecard_num);
	}

	@Override
	protected void initViews() {

		setTitleRes(R.string.recharge_member_card);
		initBackButton();
	}

	@Override
	protected void initListeners() {

        // The same "cardId" extra is later sent as the request cardNo.
        cardNumText.setText(extras.getString("cardId"));
        cardType = extras.getString("cardType");
        rechargeType=extras.getString("type");
        // 4 is View.INVISIBLE, so the clear-amount icon starts hidden.
        deleteNumView.setVisibility(4);

    }

	@Override
	protected void initExtras() {
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRecharge();
            }
        });
        addAmountWatcher(etRechargeAmount);
        deleteNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etRechargeAmount.setText("");
            }
        });
    }

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

        // Closes the progress dialog opened in requestRecharge.
        dialog.dismiss();
        // A true result means the return code was already handled for the user, so nothing more is
        // done here.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        if (TextUtils.equals(serviceType, ApiPaths.eleCrdChargePath)) {
            // "MCA00000" is the success code; any other code only shows the server's message.
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                eleCrdCharge.response.parseResponseParams(response);
                orderNo = eleCrdCharge.response.orderNo;
                orderDate = eleCrdCharge.response.orderDate;
                showPayDialog();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
    }

    private void showPayDialog() {
        // Converts the current field text with the same MoneyUtils.toFen call used for transAmt.
        // The dialog amount matches the order only if the field was not edited in between.
        String amount = MoneyUtils.toFen(etRechargeAmount.getText().toString().trim());
        payDialog = new PaymentDialog(this, this);
        // Cash passes no card and -1. The bank path passes the card that
        // RechargeCardpackListActivity put under "entitybankcardinfo", together with
        // PaymentDialog.CARD_GIVEN.
        if (TextUtils.equals(rechargeType, "cash")) {
            payDialog.setOrderInfo(amount, "", orderNo, orderDate, BankCardPicker.TYPE_CASH, null, -1);
        } else {
            EntityBankCardInfo entitybankcardinfo = (EntityBankCardInfo) extras.getSerializable("entitybankcardinfo");
            payDialog.setOrderInfo(amount, "", orderNo, orderDate, BankCardPicker.TYPE_BANK_CARD, entitybankcardinfo, PaymentDialog.CARD_GIVEN);
        }
        payDialog.show();
    }

    private void requestRecharge() {
        // Both onResponse and onErrorResponse close this progress dialog.
        dialog.show();
        eleCrdCharge = new EleCrdCharge();
        eleCrdCharge.request.userNo = extras.getString("userNo");
        // Card types "1" and "3" are sent as "00"; every other value, including null, is sent as
        // "01".
        if (TextUtils.equals(cardType, "1") || TextUtils.equals(cardType, "3")) {
            eleCrdCharge.request.cardType = "00";
        } else {
            eleCrdCharge.request.cardType = "01";
        }
        eleCrdCharge.request.issueBranch = "";
        eleCrdCharge.request.transAmt = MoneyUtils.toFen(etRechargeAmount.getText().toString().trim());
        eleCrdCharge.request.cardNo = extras.getString("cardId");
        sendRequest(ApiPaths.eleCrdChargePath, eleCrdCharge.request.toMap(), this);
    }

    /**
     * 添加金额输入框监听器
     */
    public void addAmountWatcher(final EditText editText) {

        // 限制最多两位小数，并处理开头的小数点和零
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text counts as an amount, even "0".
                if (TextUtils.isEmpty(charSequence)) {
                    hasAmount = false;
                } else {
                    hasAmount = true;
                }
                updateButtonState();

                if (charSequence.toString().contains(".")) {
                    // Keeps at most two digits after the point, so "12.345" becomes "12.34".
                    // setText calls this watcher again, and that second pass finds nothing to
                    // trim.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence
                                .toString().subSequence(
                                        0,
                                        charSequence.toString().indexOf(".") + 3);
                        editText.setText(charSequence);
                        editText.setSelection(charSequence.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after both characters.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    editText.setText(charSequence);
                    editText.setSelection(2);
                }

                // A leading zero not followed by a point collapses to "0", so "05" becomes "0"
                // while "0.5" is kept.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        editText.setText(charSequence.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /** 更新按钮的状态 */
    private void updateButtonState() {
        // The button background and enabled state always change together, so a grey button cannot
        // be tapped.
        if (hasAmount) {
            rechargeButton.setBackgroundResource(R.drawable.btn_blue_selector);
            rechargeButton.setEnabled(true);
        } else {
            rechargeButton.setBackgroundResource(R.drawable.bg_btn_disable);
            rechargeButton.setEnabled(false);
        }
    }

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

        // On a network error the progress dialog is closed and no message is shown.
        dialog.dismiss();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 79 from a child screen is passed up and this screen finishes, so the whole
		// recharge chain closes back to the caller.
		switch (resultCode) {

		case 79:
			setResult(79);
			finish();
			break;

		default:
			break;
		}

	}

    @Override
    public void onPaySuccess(String returnCode, String message, String ordNo) {
        // Passes the same extras on; the result screen's finish button later returns 79 or 85
        // through onActivityResult.
        ActivityNavigator.start(context, RechargeResultActivity.class, "", extras);
    }

    @Override
    public void onPopupDismiss() {
    }

}
