/*
 * Lets the user pay a merchant whose id and name arrive in the screen's extras. Setup queries the
 * merchant's payment flags. resolvePayMethods then builds a BankCardPicker that matches the
 * card-package, cash, credit and debit flags, and sets a default payType. The next button converts
 * the typed amount with MoneyUtils.toFen and requests a pay order; the returned token, amount,
 * payType and any chosen bank card go into a PaymentDialog. Picker choices arrive through
 * onBankCardSelected, and a successful payment passes the amount and order number to
 * MobileResultActivity and closes this screen.
 */
package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GenPayOrder;
import com.mr.model.QryMercMtxa;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.cashaccount.MyEditText;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.payment.PaymentDialog;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.ImageLoader;

import org.json.JSONObject;

/**
 * @className: MercAcCodeActivity
 * @description:商户二维码页面
 */
public class MercAcCodeActivity extends CommonBaseActivity implements View.OnClickListener,
        IRequestListener,BankCardSelectListener, PopupListener{

    private Button clearButton; // 清除按钮
    private Button nextButton; // 下一步按钮

    private ImageView merchantIcon; // 商户logo
    private TextView merchantName; // 商户名称
    private ImageView payIcon; // 支付类型logo
    private TextView payContentText;
    private MyEditText amountEdit; // 付款金额文本框
    private TextView payChangeText; // 改变付款方式
    /**
     * Holds the last bank card chosen in the picker. It stays null until one is chosen, and it
     * decides the final argument of setOrderInfo.
     */
    private EntityBankCardInfo bankCardInfo;
    /**
     * Stays null until the merchant query succeeds with at least one payment method, so tapping
     * the change-method text does nothing before then.
     */
    private BankCardPicker payMethodDialog; // 支付方式选择弹窗

    private String mercId; // 商户号
    private String payToken; // 支付令牌
    /**
     * Set when next is tapped, then reused unchanged for the order request, the payment dialog and
     * the result screen.
     */
    private String payAmount; // 支付金额
    /**
     * -1 means no payment method has been resolved yet; after the query it becomes TYPE_CARD_PACKAGE for card
     * package or TYPE_CASH for cash.
     */
    private int payType = -1;

    /**
     * Kept after sending because the query reply is parsed into its response object, which the
     * is...Enabled checks then read.
     */
    private QryMercMtxa mercQueryRequest; // 查询商户信息请求
    private GenPayOrder payOrderRequest; // 下单请求

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_merc_ac_code);

        merchantIcon = (ImageView) findView(R.id.iv_merc_icon);
        merchantName = (TextView) findView(R.id.tv_merc_name);
        amountEdit = (MyEditText) findView(R.id.edt_money);
        nextButton = (Button) findView(R.id.btn_next);
        payIcon = (ImageView) findView(R.id.iv_pay_icon);
        payContentText = (TextView) findView(R.id.tv_pay_content);
        payChangeText = (TextView) findView(R.id.tv_pay_change);
        clearButton = (Button) findView(R.id.btn_clear);
    }

    @Override
    protected void initViews() {
        setTitleText("\u5411\u5546\u6237\u4ed8\u6b3e");
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // 获取收款方名称
        merchantName.setText(extras.getString("mercNm"));
        // mercId must be read before processScanCode, which puts it into the query request.
        mercId = extras.getString("mercId");
        processScanCode();
    }

    @Override
    protected void initExtras() {
        // The amount field is registered in the shared textFieldValues map before that map is
        // handed to AmountTextWatcher along with the clear and next buttons.
        initTextFieldMap();
        textFieldValues.put(amountEdit, "1");
        amountEdit.addTextChangedListener(new AmountTextWatcher(clearButton, nextButton, textFieldValues));

        nextButton.setOnClickListener(this);
        payChangeText.setOnClickListener(this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: // 下一步按钮点击事件
                // 请求生成支付订单
                payAmount = MoneyUtils.toFen(amountEdit.getText().toString().trim());
                generatePayOrder();
                break;
            case R.id.tv_pay_change:
                // 显示支付方式选择弹窗
                showPayMethodPicker();
                break;

        }
    }

    private void showPayMethodPicker(){
    	if (null != payMethodDialog)
    		payMethodDialog.show();
    }

    /**
     * 功能：查询商户信息及支持的支付方式
     *
     */
    private void processScanCode() {
        dialog.show();
        // The reply is handled in onResponse under QRY_MERC_MTXA, where it is parsed into this
        // object's response.
        mercQueryRequest = new QryMercMtxa();
        mercQueryRequest.request.mercId = mercId;
        sendRequest(ApiPaths.QRY_MERC_MTXA, mercQueryRequest.request.toMap(), this);
    }

    /**
     * 功能：客户端调用生成订单接口，生成支付订单号
     */
    private void generatePayOrder() {
        // Uses the merchant id from extras and the payAmount that the click handler set just
        // before.
        dialog.show();
        payOrderRequest = new GenPayOrder();
        payOrderRequest.request.mercId = mercId;
        payOrderRequest.request.ordAmt = payAmount;
        sendRequest(ApiPaths.GEN_PAY_ORDER, payOrderRequest.request.toMap(), this);
    }

    @Override
    public void onBankCardSelected(int payFlag, EntityBankCardInfo bankInfo) {
    	// A null bankInfo keeps the previously chosen card. Case TYPE_BANK_CARD still dereferences bankInfo,
    	// so that flag must come with card info.
    	if (null != bankInfo)
    		bankCardInfo = bankInfo;
    	// payType is stored even when the flag matches none of the three cases below; the text and
    	// icon then keep their previous state.
    	payType = payFlag;
		switch (payType) {
		case BankCardPicker.TYPE_CARD_PACKAGE: // 卡包
			payContentText.setText("\u5361\u5305");
			payIcon.setImageResource(R.mipmap.icon_card_package);
			break;
		case BankCardPicker.TYPE_CASH: // 现金余额
			payContentText.setText("\u73b0\u91d1\u4f59\u989d");
            payIcon.setImageResource(R.mipmap.icon_charge);
			break;
		case BankCardPicker.TYPE_BANK_CARD: // 银行卡
			payContentText.setText(bankInfo.bnkName+"\uff08"+bankInfo.crdNoLast+"\uff09");
			// The URL is the configured bank icon base plus the lowercased bank number and ".png",
			// e.g. bnkNo "ABC" gives base + "abc.png".
			ImageLoader.loadImage(context, Config.getBankIconUrl()+bankInfo.bnkNo.toLowerCase()+".png", payIcon,
                    R.mipmap.back_icon, R.mipmap.back_icon);
			break;
		}
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Return codes handled by ResponseChecker stop here. Otherwise "MCA00000" means success
        // for either request, and any other code toasts the server message.
        dialog.dismiss();
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
                .getReturnCode(), extras)) {
            if (TextUtils.equals(serviceType, ApiPaths.QRY_MERC_MTXA)) { // 收款方信息查询请求
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon
                        .getReturnCode())) { // 返回成功
                    // Parsing must happen before resolvePayMethods, whose flag checks read this
                    // response.
                    mercQueryRequest.response.parseResponseParams(response);
                    resolvePayMethods();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.GEN_PAY_ORDER)) { // 生成支付订单请求
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) { // 下单成功
                    payOrderRequest.response.parseResponseParams(response);
                    // The order token is what the payment dialog is opened with.
                    payToken = payOrderRequest.response.token;
                    showPaymentDialog();
                } else { // 下单失败
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } 
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Only the progress dialog closes; the form stays as it was, so next can be tapped again.
        dialog.dismiss();
    }

	/**
	 * Picks the picker configuration and the default payType from four flags. Card package plus
	 * cash: the picker depends on credit and debit, and the default is card package. Card package
	 * only: a fixed picker with card package. Cash only: the picker depends on credit and debit,
	 * and the default is cash. Neither: a toast and a label, with no picker and payType unchanged.
	 */
	private void resolvePayMethods() {
		// 支持卡包和现金支付
		if (isOkPayEnabled() && isCashPayEnabled()) {
			// 借贷都支持
			if (isCqpPayEnabled() && isDqpPayEnabled()) {
				payMethodDialog = new BankCardPicker(this,2339,this);
				// 仅借记开通
			} else if (isDqpPayEnabled() && !isCqpPayEnabled()) {
				payMethodDialog = new BankCardPicker(this,2340,this);
			} else {
				payMethodDialog = new BankCardPicker(this,2342,this);
			}
			// 卡包
			payType = BankCardPicker.TYPE_CARD_PACKAGE;
			// 仅支持卡包支付
		} else if (isOkPayEnabled() && !isCashPayEnabled()) {
			// For example, okPayFlg "1" with cashPayFlg "0" lands here, and the credit and debit
			// flags are not consulted.
			payType = BankCardPicker.TYPE_CARD_PACKAGE;
			payMethodDialog = new BankCardPicker(this,2341,this);
			// 仅支持现金支付
		} else if (!isOkPayEnabled() && isCashPayEnabled()) {
			// 借贷都支持
			if (isCqpPayEnabled() && isDqpPayEnabled()) {
				payMethodDialog = new BankCardPicker(this,2323,this);
				// 仅借记开通
			} else if (isDqpPayEnabled() && !isCqpPayEnabled()) {
				payMethodDialog = new BankCardPicker(this,2324,this);
			} else {
				payMethodDialog = new BankCardPicker(this,2336,this);
			}
			// 现金余额
			payType = BankCardPicker.TYPE_CASH;
			// 均不可用
		} else {
			ToastUtils.show(context,"\u65e0\u53ef\u7528\u652f\u4ed8\u65b9\u5f0f");
			payContentText.setText("\u65e0\u53ef\u7528\u652f\u4ed8\u65b9\u5f0f");
		}
		// Runs for every branch. When payType is neither card package nor cash it changes nothing,
		// leaving the label set above.
		updatePayView();
	}

	private void updatePayView() {
		if (payType == BankCardPicker.TYPE_CARD_PACKAGE) {
			payContentText.setText("\u5361\u5305");
			payIcon.setImageResource(R.mipmap.icon_card_package);
		} else if (payType == BankCardPicker.TYPE_CASH) {
			payContentText.setText("\u73b0\u91d1\u4f59\u989d");
			payIcon.setImageResource(R.mipmap.icon_charge);
		}
	}

	/**
	 * 功能：判断信用卡支付功能是否开通
	 *
	 * @return 标志不为"0"时返回true
	 */
	private Boolean isCqpPayEnabled() {
		// Any value other than "0", such as "1", counts as enabled. The same holds for all four
		// checks, and each flag must be non-null because equals is called on it.
		return !mercQueryRequest.response.cqpPayFlg.equals("0");
	}

	/**
	 * 功能：判断卡包支付功能是否开通
	 *
	 * @return 标志不为"0"时返回true
	 */
	private Boolean isOkPayEnabled() {
		return !mercQueryRequest.response.okPayFlg.equals("0");
	}

	/**
	 * 功能：判断现金支付功能是否开通
	 *
	 * @return 标志不为"0"时返回true
	 */
	private Boolean isCashPayEnabled() {
		return !mercQueryRequest.response.cashPayFlg.equals("0");
	}
	/**
	 * 功能：判断借记卡支付功能是否开通
	 *
	 * @return 标志不为"0"时返回true
	 */
	private Boolean isDqpPayEnabled() {
		return !mercQueryRequest.response.dqpPayFlg.equals("0");
	}
	
	private void showPaymentDialog(){
		// payType is passed as currently set, including any change made in the picker.
		PaymentDialog payDialog = new PaymentDialog(this,this);
		// The final argument is -1 when no bank card has been chosen and CARD_GIVEN when one has.
		if (bankCardInfo == null){
			payDialog.setOrderInfo(payAmount, payToken, "",
					"", payType, bankCardInfo, -1);
		}
		else{
			payDialog.setOrderInfo(payAmount, payToken, "",
					"", payType, bankCardInfo,
					PaymentDialog.CARD_GIVEN);
		}
		payDialog.show();

	}

	@Override
	public void onPaySuccess(String code, String message, String orderNo) {
        // extras is reused, so whatever it already holds, such as mercId and mercNm, also goes to
        // the result screen. The type label is the same text as this screen's title.
        extras.putString("paymentMoney", payAmount);
        extras.putString("type", "\u5411\u5546\u6237\u4ed8\u6b3e");
        extras.putString("ordNo", orderNo);
        ActivityNavigator.start(context, MobileResultActivity.class, "", extras);
        // finish runs right after the result screen starts, so going back from there does not
        // return to this payment form.
        finish();
		
	}

	@Override
	public void onPopupDismiss() {
		
	}
}
