/*
 * Collects the details needed to bind a bank card: the reserved phone and SMS code, plus CVN2 and
 * expiry for credit cards. The card details arrive in the inherited extras bundle and are shown at
 * the top of the screen. Text watchers set one filled flag per field, and those flags turn the
 * next button on or off. The SMS button and the next button each check the fields, store them in
 * fields of this class and send a request, and both requests are answered in onResponse. When
 * binding succeeds a dialog appears, and closing it sets a result code that depends on where the
 * screen was opened from, then finishes.
 */
package com.mr.ui.activity.bankcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindQuickCrd;
import com.mr.model.BindSendSmsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.wheelview.DatePickerPopWindow;
import com.mr.utils.text.StringUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.ImageLoader;
import com.mr.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 预留信息界面
 */
public class AddBankCardPswActivity extends CommonBaseActivity implements IRequestListener {
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * cvn2编辑框
     */
    private EditText cvn2Input;
    /**
     * 有效期编辑框
     */
    private TextView validityText;
    /**
     * 银行预留手机输入框
     */
    private EditText bankPhoneInput;
    /**
     * 短信验证码输入框
     */
    private EditText smsCodeInput;
    /**
     * 协议
     */
    private TextView protocolText;
    /** 倒记时动态显示 **/
    private TextView retryMsgText;
    /** 卡号尾号 **/
    private TextView cardLastText;
    /** 卡类型 **/
    private TextView cardTypeText;
    /** 卡名称 **/
    private TextView cardNameText;
    /** 身份证号码 **/
    private TextView idNoText;
    /** 信用卡的布局 **/
    private LinearLayout creditLayout;
    /** 跳转的类型 **/
    private String action;
    /** 卡尾号 **/
    private String cardLast;
    /** 银行预留手机 **/
    private String bankPhone;
    /** 信用卡验证码 **/
    private String cvn2;
    /**
     * 卡号
     **/
    private String cardNo;
    /**
     * cvn2
     **/
    private boolean cvn2Filled;
    /**
     * 卡有效期
     **/
    private boolean validityFilled;
    /**
     * 银行预留号
     **/
    private boolean phoneFilled;
    /**
     * 短信验证码
     **/
    private boolean smsFilled;
    /**
     * 有效期
     **/
    private String expiryDate;
    /**
     * 短信验证码
     **/
    private String smsCode;
    /**
     * 倒记数布局
     **/
    private LinearLayout smsLayout;
    /**
     * 卡Icon
     **/
    private ImageView cardImage;
    /**
     * 卡银行
     **/
    private String bankNo;
    /**
     * 卡类型
     **/
    private String cardType;
    /**
     * 发送短信验证码请求
     **/
    private BindSendSmsCode sendSmsRequest;
    /**
     * 绑卡请求
     **/
    private BindQuickCrd quickBindRequest;
    /**
     * 短信倒计时
     **/
    private SmsCountDownTimer countdownTimer;
    /**
     * 消息对话框
     **/
    private MessageDialog loadingDialog;
    /**
     * 成功对话框
     **/
    private TipDialog successDialog;

    /**
     * Inflates the layout and stores every view in a field; the other methods use these fields
     * without null checks, so they must run after this one.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank_card_psw);
        nextButton = findView(R.id.btn_next);
        cvn2Input = findView(R.id.et_bankcard_cv2);
        validityText = findView(R.id.et_bankcard_validity);
        bankPhoneInput = findView(R.id.et_bankPhone);
        smsCodeInput = findView(R.id.et_msgCode);
        protocolText = findView(R.id.tv_protocol);
        retryMsgText = findView(R.id.tv_retry_msg);
        idNoText = findView(R.id.tv_idNo);
        creditLayout = findView(R.id.lly_credit);
        cardNameText = findView(R.id.tv_card_name);
        cardLastText = findView(R.id.tv_card_last);
        cardTypeText = findView(R.id.tv_card_type);
        cardImage = findView(R.id.img_card);
        smsLayout = findView(R.id.lly_sms);
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.title_add_card));
        initBackButton();
    }

    /**
     * The extras bnkNo and crdTyp must be non-null: toLowerCase is called on bnkNo, and a switch
     * on a null String throws a NullPointerException.
     */
    @Override
    protected void initListeners() {
        // 初始化数据
        bankNo = extras.getString("bnkNo");
        // 创建成功对话框
        createSuccessDialog();
        // 加载图片
        ImageLoader.loadImage(context, Config.getBankIconUrl() + bankNo.toLowerCase() + ".png", cardImage, R.mipmap.back_icon, R.mipmap.back_icon);
        cardType = extras.getString("crdTyp");
        cardNameText.setText(extras.getString("bnkName"));
        cardLastText.setText("(" + extras.getString("crdNoLast") + ")");
        cardLast = extras.getString("crdLast");
        cardLastText.setText("(" + cardLast + ")");
        idNoText.setText(extras.getString("idNo"));
        cardNo = extras.getString("crdNo");
        // "0" hides the CVN2/expiry block for a debit card and "1" shows it for a credit card; any
        // other value leaves the block as the layout defines it and leaves the type label unset.
        switch (cardType) {
            case "0":
                // 借记卡
                creditLayout.setVisibility(View.GONE);
                cardTypeText.setText("借记卡");
                break;
            case "1":
                // 信用卡
                creditLayout.setVisibility(View.VISIBLE);
                cardTypeText.setText("信用卡");
                break;
            default:
                break;
        }
        loadingDialog = new MessageDialog(this, R.style.toast_dialog);
        // Sixty thousand milliseconds with one-second ticks gives sixty steps shown on
        // retryMsgText; it is started only in onResponse, after the SMS send succeeds.
        countdownTimer = new SmsCountDownTimer(retryMsgText, 60000, 1000);
    }

    /**
     * 检查手机号码是否有效
     */
    public boolean isPhoneValid() {
        // Stores the phone in bankPhone so that sendSmsCode can read it; only the length of 11 is
        // checked, not whether every character is a digit.
        bankPhone = bankPhoneInput.getText().toString();
        if (bankPhone.length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
            return false;
        }
        return true;
    }

    @Override
    protected void initExtras() {
        // 发送短信
        retryMsgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked first, then card info; both checks store bankPhone, cvn2
                // and expiryDate, which sendSmsCode reads, so the send must come after them.
                if (isPhoneValid()) {
                    if (isCardInfoValid()) {
                        // 发送短信
                        sendSmsCode();
                    }
                }
            }
        });
        // 下一步按钮
        nextButton.setEnabled(false);
        // The button starts disabled and the watchers enable it once the fields are non-empty; the
        // click then runs the stricter length checks in isFormValid.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    submitBindCard();
                }
            }
        });
        // 有效期
        validityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager inputManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so that it does not cover the date picker popup.
                inputManager.hideSoftInputFromWindow(validityText.getWindowToken(), 0);
                // The picker spans thirty years either side of the current year and opens on
                // today. If dateDesc uses the yyyy-MM-dd layout that currentDate passes in,
                // substring(5,7) is MM and substring(2,4) is the last two digits of the year, so
                // the field gets the four characters that isCardInfoValid requires.
                DatePickerPopWindow pickerPopWindow = new DatePickerPopWindow.DatePickerBuilder(context,
                        new DatePickerPopWindow.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(int year, int month, int day, String dateDesc) {
                                // 有效期格式为 MMYY
                                validityText.setText(dateDesc.substring(5, 7) + dateDesc.substring(2, 4));
                            }
                        }).setConfirmText("确定").setCancelText("取消").setButtonTextSize(16).setViewTextSize(25)
                        .setMinYear(minYear()).setMaxYear(maxYear()).setSelectedDate(currentDate()).build();
                pickerPopWindow.show(AddBankCardPswActivity.this);
            }
        });
        // Each change to the CVN2 text sets cvn2Filled from whether the text is empty, then
        // re-evaluates the credit-card rule.
        cvn2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cvn2Filled = false;
                } else {
                    cvn2Filled = true;
                }
                updateButtonForCredit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The expiry field is a TextView filled only by the picker, so this watcher fires when
        // onDateSelected sets the text.
        validityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    validityFilled = false;
                } else {
                    validityFilled = true;
                }
                updateButtonForCredit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The phone and SMS watchers choose the rule by card type; for any type other than "0" or
        // "1" neither rule runs, and the button stays in its current state.
        bankPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    phoneFilled = false;
                } else {
                    phoneFilled = true;
                }
                switch (cardType) {
                    case "0":
                        updateButtonForDebit();
                        break;
                    case "1":
                        updateButtonForCredit();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    smsFilled = false;
                } else {
                    smsFilled = true;
                }
                switch (cardType) {
                    case "0":
                        updateButtonForDebit();
                        break;
                    case "1":
                        updateButtonForCredit();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Writes the protocol key into the shared extras bundle before it is forwarded, so the key
        // stays in extras for every later use of the bundle on this screen.
        protocolText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("protocol", "bankcard");
                ActivityNavigator.start(context, ProtocolActivity.class, "",
                        extras);
            }
        });
    }

    /**
     * 方法: 更新信用卡的完成按钮 <br>
     */
    private void updateButtonForCredit() {
        // A credit card needs all four flags; clearing any one field disables the button again.
        if (cvn2Filled && validityFilled && phoneFilled && smsFilled) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 方法: 更新借记卡的完成按钮 <br>
     */
    private void updateButtonForDebit() {
        // A debit card needs only the phone and SMS flags, because the CVN2 and expiry fields are
        // hidden.
        if (phoneFilled && smsFilled) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 检查卡信息
     */
    private boolean isCardInfoValid() {
        // Only a credit card is checked here; for any other type the method returns true without
        // reading cvn2 or expiryDate, so those fields keep whatever values they already had.
        if (TextUtils.equals(cardType, "1")) {
            cvn2 = cvn2Input.getText().toString();
            if (cvn2.length() != 3) {
                ToastUtils.show(context, "请输入银行卡背面3位CVN2码");
                return false;
            }
            expiryDate = validityText.getText().toString();
            if (expiryDate.length() != 4) {
                ToastUtils.show(context, "请输入银行卡4位有效期");
                return false;
            }
        }
        return true;
    }

    /**
     * 方法: 判断表单是否正常填写<br>
     */
    private boolean isFormValid() {
        // Re-reads every field because the button checks only that each one is non-empty. For
        // example, a 10-character phone enables the button but fails here with a toast; on success
        // the check has stored cvn2, expiryDate, bankPhone and smsCode for submitBindCard.
        if (TextUtils.equals(cardType, "1")) {
            cvn2 = cvn2Input.getText().toString();
            if (cvn2.length() != 3) {
                ToastUtils.show(context, "请输入银行卡背面3位CVN2码");
                return false;
            }
            expiryDate = validityText.getText().toString();
            if (expiryDate.length() != 4) {
                ToastUtils.show(context, "请输入银行卡4位有效期");
                return false;
            }
        }
        bankPhone = bankPhoneInput.getText().toString();
        if (bankPhone.length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
            return false;
        }
        smsCode = smsCodeInput.getText().toString();
        if (smsCode.length() != 6) {
            ToastUtils.show(context, "请输入6位短信验证码");
            return false;
        }
        return true;
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 方法: 发送验证码 <br>
     */
    private void sendSmsCode() {
        // Each tap creates a new request object and replaces the previous one, so submitBindCard
        // later reads the response of the most recent send.
        sendSmsRequest = new BindSendSmsCode();
        sendSmsRequest.request.userNo = UserUtils.getUserNo();
        sendSmsRequest.request.bnkPhone = bankPhone;
        sendSmsRequest.request.bnkName = extras.getString("bnkName");
        sendSmsRequest.request.crdNo = extras.getString("crdNo");
        sendSmsRequest.request.bnkNo = extras.getString("bnkNo");
        sendSmsRequest.request.crdTyp = extras.getString("crdTyp");
        sendSmsRequest.request.cnlTyp = extras.getString("cnlTyp");
        // A debit card sends empty strings for CVN2 and expiry instead of the stored fields.
        if (TextUtils.equals(cardType, "1")) {
            sendSmsRequest.request.cvn2 = cvn2;
            sendSmsRequest.request.crdExpDt = expiryDate;
        } else {
            sendSmsRequest.request.cvn2 = "";
            sendSmsRequest.request.crdExpDt = "";
        }
        sendSmsRequest.request.rutCorg = extras.getString("rutCorg");
        // The inherited progress dialog is closed in onResponse or onErrorResponse, whichever
        // answers.
        dialog.show();
        sendRequest(ApiPaths.BIND_SEND_SMS_CODE, sendSmsRequest.request.toMap(), this);
    }

    /**
     * 方法: 提交绑卡 <br>
     */
    private void submitBindCard() {
        // The user number here comes from the extras key userNo, while sendSmsCode takes it from
        // UserUtils.
        quickBindRequest = new BindQuickCrd();
        quickBindRequest.request.userNo = extras.getString("userNo");
        quickBindRequest.request.bnkPhone = bankPhone;
        quickBindRequest.request.bnkNo = extras.getString("bnkNo");
        quickBindRequest.request.bnkName = extras.getString("bnkName");
        quickBindRequest.request.crdNo = extras.getString("crdNo");
        quickBindRequest.request.crdTyp = cardType;
        quickBindRequest.request.rutCorg = extras.getString("rutCorg");
        if (TextUtils.equals(cardType, "1")) {
            quickBindRequest.request.cvn2 = cvn2;
            quickBindRequest.request.crdExpDt = expiryDate;
        } else {
            quickBindRequest.request.cvn2 = "";
            quickBindRequest.request.crdExpDt = "";
        }
        quickBindRequest.request.smsCode = smsCode;
        quickBindRequest.request.cnlTyp = extras.getString("cnlTyp");
        // If no SMS was ever requested, sendMsgTyp is sent as an empty string; otherwise it comes
        // from the stored response of the last send.
        if (sendSmsRequest == null) {
            quickBindRequest.request.sendMsgTyp = "";
        } else {
            quickBindRequest.request.sendMsgTyp = sendSmsRequest.response.sendMsgTyp;
        }

        // resetFlg is "1" only when updatepwdway is bindbankcard, and empty otherwise.
        if (TextUtils.equals(extras.getString("updatepwdway"), "bindbankcard")) {
            quickBindRequest.request.resetFlg = "1";
        } else {
            quickBindRequest.request.resetFlg = "";
        }
        dialog.show();
        sendRequest(ApiPaths.BIND_QUICK_CARD, quickBindRequest.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String message) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String requestName, JSONObject response, String message) {
        // The return code is read from the shared MR_ApplicationController.responseCommon, not
        // from the JSON passed in. When handleReturnCode returns true, the response is not routed
        // further and only the dialog is closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
        } else {
            switch (requestName) {
                case "BindSendSmsCode":
                    // 短信发送返回
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // The response is parsed before the countdown starts, so submitBindCard
                        // can read sendMsgTyp from it.
                        sendSmsRequest.response.parseResponseParams(response);
                        ToastUtils.show(context, "短信验证码发送成功");
                        countdownTimer.start();
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                case "BindQuickCrd":
                    // 绑卡返回结果
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // A failed bind shows the server message and leaves the form as it was for
                        // another attempt.
                        showSuccessDialog();
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 5, 51 and 84 are passed up to the caller before finishing. Code 63 finishes
        // without setting a result, and any other code keeps this screen open.
        switch (resultCode) {
            case 5:
                setResult(resultCode);
                finish();
                break;
            case 51:
                setResult(resultCode);
                finish();
                break;
            case 84:
                setResult(84);
                finish();
                break;
            case 63:
                finish();
                break;
            default:
                break;
        }
    }

    // 最小的年份
    public int minYear() {
        // Takes the first four characters of the yyyy-MM-dd string as the year; for a current year
        // Y the picker starts at Y minus 30.
        return Integer.parseInt(currentDate().substring(0, 4)) - 30;
    }

    // 最大年份
    public int maxYear() {
        // For a current year Y the picker ends at Y plus 30.
        return Integer.parseInt(currentDate().substring(0, 4)) + 30;
    }

    // 当前日期
    public String currentDate() {
        // The same yyyy-MM-dd string is used for the year bounds and for the date the picker opens
        // on.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 方法: 创建成功对话框 <br>
     */
    private void createSuccessDialog() {
        // Confirm only closes the dialog; the routing is in the dismiss listener, so it runs
        // however the dialog is closed.
        successDialog = new TipDialog(this, new TipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                successDialog.dismiss();
            }
        });
        successDialog.setMessage("添加成功\r\n 为了您的资金安全，24小时内客服人员进行人工审核后方可使用该卡。");
        successDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A non-empty action only finishes the screen. With no action and no from tag, the
                // result is 29, or 90 when Addbackcard is set; in the 90 case MyBankCardActivity
                // is also started with the extras before finishing.
                action = extras.getString("action");
                if (StringUtils.isEmpty(action)) {
                    String tag = extras.getString("from", "");
                    if (TextUtils.isEmpty(tag)) {
                        if (TextUtils.equals(extras.getString("updatepwdway"), "bindbankcard")) {
                            setResult(29);
                        } else if (TextUtils.equals(extras.getString("Addbackcard"), "addbackcard")) {
                            setResult(90);
                            ActivityNavigator.start(context,
                                    MyBankCardActivity.class, "", extras);
                        } else {
                            setResult(29);
                        }
                        finish();
                    } else {
                        // Each known source gets its own result code, for example withdraw gives
                        // 71; an unknown tag finishes without setting a result.
                        switch (tag) {
                            case "recharge":
                                setResult(70);
                                break;
                            case "withdraw":
                                setResult(71);
                                break;
                            case "transfer":
                                setResult(95);
                                break;
                            case "CashierDesk":
                                setResult(96);

                                break;
                            default:
                                break;
                        }
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 方法: 显示成功对话框 <br>
     */
    private void showSuccessDialog() {
        // The check keeps a repeated success response from showing the dialog a second time while
        // it is already open.
        if (successDialog != null && !successDialog.isShowing()) {
            successDialog.show();
        }
    }
}
