/*
 * A bottom popup that requests an SMS verification code for a bank-card payment and collects the
 * six-character code. Callers first call bindPayInfo with the amount, card and pay type, then call
 * toggle. toggle dims the window, sends the SMS request that matches the pay type through the
 * hosting CommonBaseActivity, and shows the popup. A successful response fills the request
 * object's response, starts a 60-second retry countdown and sets smsSent. The confirm button then
 * passes the code and the response's order fields to the QuickPayCallback. Dismissal resets the
 * countdown, the input and smsSent.
 */
package com.mr.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QpSendSmsCode;
import com.mr.model.QuickPaySendMsgCode;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.popup.callback.QuickPayCallback;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.UserUtils;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetQuickPaySmsPopwind extends PopupWindow implements IRequestListener {

    private Activity activity;
    private View contentView;
    /**
     * Public so the caller can set it; while it is true, the SmsDismissListener is not called on
     * dismiss. This class never sets it.
     */
    public boolean dismissedByUser = false;
    private ImageView closeButton;
    private Button sureButton;
    private TextView msgToText, infoText, retryText;
    private EditText codeInput;
    private QuickPayCallback submitCallback;
    private SmsCountDownTimer countDownTimer;
    /**
     * True only after a success response during the current showing; it gates the confirm button
     * together with the code length.
     */
    private boolean smsSent = false;
    /**
     * 4097 selects the quick-pay request and 4098 the recharge request. Any other value sends
     * nothing, and the confirm button then only hides the keyboard.
     */
    private int payType;
    private EntityBankCardInfo bankCard;
    private String amount;
    /**
     * Replaced on every send, so the confirm button reads the order fields from the latest
     * request's parsed response.
     */
    private QuickPaySendMsgCode sendMsgRequest;
    private QpSendSmsCode qpSendSmsRequest;
    private SmsDismissListener dismissListener;
    private LinearLayout passLayout;

    public GetQuickPaySmsPopwind(Activity activity, QuickPayCallback callback) {
        super(activity);
        this.activity = activity;
        submitCallback = callback;
        initViews();
    }

    private void initViews() {
        findViews();
        resetViews();
        bindListeners();
    }

    private void findViews() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pop_input_verify_msg,null);
        closeButton = (ImageView) contentView.findViewById(R.id.img_cancel);
        codeInput = (EditText) contentView.findViewById(R.id.et_input_msg);
        retryText = (TextView) contentView.findViewById(R.id.tv_retry_msg);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        infoText = (TextView) contentView.findViewById(R.id.tv_info);
        msgToText = (TextView) contentView.findViewById(R.id.tv_msg_to);
        passLayout = (LinearLayout) contentView.findViewById(R.id.linear_pass);
        // Runs 60000 ms in total with a 1000 ms tick and drives retryText; it is started only
        // after a successful send.
        countDownTimer = new SmsCountDownTimer(retryText, 60000, 1000);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(R.style.popWindow_animation);
    }

    private void resetViews() {
        infoText.setVisibility(View.GONE);
        // Stays disabled until a send has succeeded and exactly six characters are entered.
        sureButton.setEnabled(false);
    }

    private void bindListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4 dimming from toggle, stops the countdown and clears the state so
                // the next showing starts fresh. Clearing the text also fires the watcher, which
                // disables the button.
                UserUtils.setWindowAlpha(activity, 1f);
                countDownTimer.cancel();
                codeInput.setText("");
                smsSent = false;
                if (!dismissedByUser && dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending uses the same pay-type switch as toggle, and each call builds a fresh
                // request object.
                switch (payType) {
                    case 4097://快捷支付
                        requestSendMsgCode();
                        break;
                    case 4098://充值
                        requestSendQpSms();
                        break;
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (payType) {
                    case 4097://快捷支付
                        // The button can only be enabled once smsSent is true, and smsSent is set
                        // only after a response has been parsed into the current request object.
                        // So these fields come from the last successful send.
                        submitCallback.onVerifyCodeConfirmed(codeInput.getText().toString().trim(), sendMsgRequest.response.ppdOutOrd, sendMsgRequest.response.upopTxnTm);
                        break;
                    case 4098://充值
                        submitCallback.onVerifyCodeConfirmed(codeInput.getText().toString().trim(), qpSendSmsRequest.response.ppdOutOrd, qpSendSmsRequest.response.upopTxnTm);
                        break;
                }
                KeyboardUtils.hideSoftInput(activity, codeInput);
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is counted after trimming, so surrounding spaces don't count. Exactly six
                // characters enables the button only if the send succeeded; any other length
                // disables it.
                if (codeInput.getText().toString().trim().length() == 6) {
                    if (smsSent) {
                        sureButton.setEnabled(true);
                    }
                } else {
                    sureButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first. dismissedByUser is left as it is, so the dismiss
                // listener still fires unless the caller set that flag.
                KeyboardUtils.hideSoftInput(activity, codeInput);
                dismiss();
            }
        });
    }

    private void requestSendMsgCode() {
        sendMsgRequest = new QuickPaySendMsgCode();
        // Requires bindPayInfo to have run, because bankCard and amount come from there.
        sendMsgRequest.request.agrNo = bankCard.agrNo;
        sendMsgRequest.request.bnkPhone = bankCard.bankPhone;
        sendMsgRequest.request.totAmt = amount;
        sendMsgRequest.request.userNo = UserUtils.getUserNo();
        ((CommonBaseActivity) activity).sendRequest(ApiPaths.QUICK_PAY_SEND_MSG_CODE, sendMsgRequest.request.toMap(), this);
    }

    private void requestSendQpSms() {
        qpSendSmsRequest = new QpSendSmsCode();
        qpSendSmsRequest.request.rechargeAmt = amount;
        qpSendSmsRequest.request.corpOrg = bankCard.bnkNo;
        qpSendSmsRequest.request.qpAgrNo = bankCard.agrNo;
        qpSendSmsRequest.request.bnkPhone = bankCard.bankPhone;
        qpSendSmsRequest.request.userNo = UserUtils.getUserNo();
        ((CommonBaseActivity) activity).sendRequest(ApiPaths.QP_SEND_SMS_CODE, qpSendSmsRequest.request.toMap(), this);
    }

    private String maskPhone(String phone) {
        if (phone.length() >= 11) {
            // Numbers of 11 or more characters keep the first three characters and everything from
            // index 7 on, so 12345678901 becomes 123****8901; shorter strings are shown unchanged.
            return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        } else {
            return phone;
        }
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError volleyError, String message) {

    }

    @Override
    public void onResponse(String tag, JSONObject jsonObject, String message) {
        // The return code is read from the shared responseCommon rather than from jsonObject, and
        // the tag is checked only when handleReturnCode does not take over. The cast means the
        // host activity must be a CommonBaseActivity.
        if (!ResponseChecker.handleReturnCode(activity, MR_ApplicationController.responseCommon.getReturnCode(), ((CommonBaseActivity) activity).extras)) {
            if (TextUtils.equals(tag, ApiPaths.QUICK_PAY_SEND_MSG_CODE)) {
                // MCA00000 is treated as success; any other code shows the server message and
                // leaves smsSent unchanged.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(activity, "短信下发成功");
                    // Parsing fills the response fields that the confirm button later reads.
                    sendMsgRequest.response.parseResponseParams(jsonObject);
                    countDownTimer.start();
                    smsSent = true;
                } else {
                    ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(tag, ApiPaths.QP_SEND_SMS_CODE)) {//发送短信
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    qpSendSmsRequest.response.parseResponseParams(jsonObject);
                    ToastUtils.show(activity, "短信下发成功");
                    countDownTimer.start();
                    smsSent = true;
                } else {
                    ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
                }
            }
        }
    }

    public void bindPayInfo(String amount, EntityBankCardInfo bankCard, int payType) {
        this.amount = amount;
        this.bankCard = bankCard;
        this.payType = payType;
        // maskPhone reads the length of bankPhone, so the card must carry a non-null phone.
        msgToText.setText("已向" + maskPhone(bankCard.bankPhone) + "发送验证码");
    }

    public void toggle() {
        if (!isShowing()) {
            // Dims the window before showing; the dismiss listener restores it to 1f.
            UserUtils.setWindowAlpha(activity, 0.4f);
            switch (payType) {
                case 4097://快捷支付
                    requestSendMsgCode();
                    break;
                case 4098://充值
                    requestSendQpSms();
                    break;
            }
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            // After 200 ms, on the Timer's own thread, the keyboard is requested for the code
            // field, which gives the popup time to appear. Each showing creates a new Timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(codeInput, 0);

                }
            }, 200);
        } else {
            dismiss();
        }
    }

    public void setDismissListener(SmsDismissListener listener) {
        dismissListener = listener;
    }


    /**
     * Notified whenever the popup closes while dismissedByUser is false.
     */
    public interface SmsDismissListener {
        void onDismissed();
    }
}
