/*
 * Shows the payment-method step of a card order, lets the user choose online or offline payment,
 * and submits a pre-order built from the passed-in order model. The choice depends on the order's
 * original mode: corporate orders are forced offline, while personal orders allow online payment
 * only for real-name-verified users and amounts under the 1W limit. The online checkbox's tag
 * holds whether online payment is allowed; it drives both its text colour and its click handling.
 * Every checkbox change goes through syncPaymentMode, which writes the resolved mode back into the
 * shared model. On a successful pre-order, that model is passed to the commit screen.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.CreatePreOrder;
import com.mr.model.bcapi.SendMessageToMbl;
import com.mr.model.bcenum.EBCPaymentMode;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.utils.UserUtils;
import com.mr.utils.network.IpAddressProvider;
import com.mr.utils.LogUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

/***
 * 填写订单 - 支付方式
 */
public class BCOrderPaymentModeActivity extends BCBaseActivity {

    /**
     * Also serves as the Bundle key that start uses for the order model.
     */
    public static final String TAG = BCOrderPaymentModeActivity.class.getSimpleName();

    private CheckBox onlineCheckBox;
    private View onlineLayout;
    private CheckBox offlineCheckBox;
    private TextView offlineSummary;
    private TextView sendMsgText;

    /**
     * 下一步
     */
    private Button nextButton;

    /**
     * 生成预订单api的数据模型
     */
    private CreatePreOrder createPreOrder;

    /**
     * 发送支付短信api的数据模型
     */
    private SendMessageToMbl sendMessage;

    /**
     * Keeps the mode the screen was opened with, because syncPaymentMode overwrites
     * paymentModeData.orderPaymentModeInfo; re-initialisation, sync and the bill flag all test
     * this original PERSON or CORPORATE_OFFLINE value instead.
     */
    private EBCPaymentMode lastPaymentMode;

    /**
     * 保存的数据
     */
    private BCOrderPaymentModeA2B paymentModeData = null;

    /**
     * 启动
     */
    public static final void start(Context context, BCOrderPaymentModeA2B model) {
        Bundle extras = new Bundle();
        extras.putSerializable(TAG, model);
        ActivityNavigator.start(context, BCOrderPaymentModeActivity.class, extras, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every later method dereferences paymentModeData and its nested order, address and proof
        // info, so the screen needs the model from start.
        paymentModeData = (BCOrderPaymentModeA2B) getExtraObject();
        setContentView(R.layout.bc_order_payment_mode);
        onlineCheckBox = (CheckBox) findView(R.id.cbBCOPMOnline);
        onlineLayout = findView(R.id.llBCOPMOnline);
        offlineCheckBox = (CheckBox) findView(R.id.cbBCOPMOffline);
        offlineSummary = (TextView) findView(R.id.tvBCOPMOfflineSummary);
        sendMsgText = (TextView) findView(R.id.tvBCOPMSendMsg);
        nextButton = (Button) findView(R.id.btnBCNext);
        // The activity handles all these clicks itself in onClick, switching on the view id.
        ViewUtils.setOnClickListener(this, onlineCheckBox, nextButton, sendMsgText, onlineLayout, onlineCheckBox, offlineCheckBox);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "支付方式", 0, "");
    }

    @Override
    protected void initListeners() {
        // This must be captured before syncPaymentMode runs below, since sync replaces the field
        // being copied here.
        lastPaymentMode = paymentModeData.orderPaymentModeInfo;
        // Order matters in this branch: the tag must be set before updateOnlineTextColor casts it,
        // and the offline box must be checked before syncPaymentMode, so that sync keeps
        // CORPORATE_OFFLINE.
        if (EBCPaymentMode.CORPORATE_OFFLINE == paymentModeData.orderPaymentModeInfo) {
            showDialog("企业购卡，使用汇款划账进行支付。");
            onlineCheckBox.setTag(false);
            offlineCheckBox.setChecked(true);
            updateOnlineTextColor();
            syncPaymentMode();
            updateOfflineSummary(true);
        } else if (EBCPaymentMode.PERSON == paymentModeData.orderPaymentModeInfo) {
            initPaymentModes();
            updateOfflineSummary(false);
        }
    }

    /**
     * The offline summary is a string resource with HTML markup, so it is parsed with
     * Html.fromHtml before being shown.
     */
    private void updateOfflineSummary(boolean corporate) {
        String summary = corporate ? getString(R.string.bc_offline_pay_summary1_corp) : getString(R.string.bc_offline_pay_summary1_person);
        ViewUtils.setText(offlineSummary, Html.fromHtml(summary));
    }

    /**
     * 初始化支付窗口
     */
    private void initPaymentModes() {
        // Three outcomes: verified and at least 1W forces offline; verified and under 1W enables
        // online but checks nothing; unverified forces offline and greys out online.
        if (UserUtils.isRealNameVerified()) {  // ①实名用户
            if (paymentModeData.orderInfo.isBigThan1W()) {  // 使用汇款划账
                showDialog("个人购卡，金额大于等于1万元使用汇款划账进行支付。");
                onlineCheckBox.setTag(false);
                offlineCheckBox.setChecked(true);
                updateOnlineTextColor();
            } else {  // 小于1万
                // Neither box is checked on this path, so the sync below changes nothing and the
                // user must pick a method before Next will submit.
                onlineCheckBox.setTag(true);  // 可以显示黑色
                updateOnlineTextColor();
            }
        } else {  // ②非实名用户 显示灰色
            onlineCheckBox.setTag(false);
            offlineCheckBox.setChecked(true);
            updateOnlineTextColor();
        }
        // This method runs again from onActivityResult, so it always re-syncs the model after
        // changing the boxes.
        syncPaymentMode();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String requestTag) {
        super.onErrorResponse(requestName, error, requestTag);
    }

    @Override
    public void onResponse(String requestName, JSONObject response, String requestTag) {
        // Only the two requests this screen sends are handled here; other names go straight to the
        // base class.
        switch (requestName) {
            case "CreatePreOrder":
                if (isSuccess()) {
                    handlePreOrderResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "SendMessageToMbl":
                if (isSuccess()) {
                    handleSendMessageResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        // The base handling runs after the screen-specific handling for every response, success or
        // failure.
        super.onResponse(requestName, response, requestTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result codes are handled alike: re-check verification and rebuild the personal
        // options so online can be enabled after verifying.
        switch (resultCode) {
            case 93:  // 实名认证返回
            case 94:
                LogUtils.log(UserUtils.isRealNameVerified() ? "已经实名" : "未实名");
                // Corporate orders stay offline whatever the verification result, so only personal
                // orders are re-initialised.
                if (lastPaymentMode == EBCPaymentMode.PERSON) {
                    initPaymentModes();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBCTitleLeft:
                finish();
                break;
            case R.id.cbBCOPMOnline:
                // A tag of true means online is allowed, so the tap selects it and clears offline;
                // otherwise the tap is undone and offline stays selected.
                if ((Boolean) onlineCheckBox.getTag()) {
                    onlineCheckBox.setChecked(true);
                    offlineCheckBox.setChecked(false);
                    syncPaymentMode();
                } else {
                    onlineCheckBox.setChecked(false);
                    offlineCheckBox.setChecked(true);
                    onlineCheckBox.setTextColor(getColorValue(R.color.bc2_grey));
                    syncPaymentMode();
                }
                // The prompt is shown on every online tap by an unverified user, after the boxes
                // have already been updated.
                if (!UserUtils.isRealNameVerified()) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(this, new ConfirmDialog2.CallDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Returning from this screen is picked up in onActivityResult, which
                            // refreshes the online option.
                            ActivityNavigator.start(context, AuthenRealNameActivity.class, "", extras);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.setMessage("您为非实名用户\n开通在线支付功能完成实名认证");
                    dialog.setCancelText("取消");
                    dialog.setCancelColor(getColorValue(R.color.bc2_blue));
                    dialog.setConfirmText("去实名");
                    dialog.setConfirmColor(getColorValue(R.color.bc2_blue));
                    dialog.show();
                }
                break;
            // Offline is always allowed, so a tap can never leave it unchecked.
            case R.id.cbBCOPMOffline:
                offlineCheckBox.setChecked(true);
                onlineCheckBox.setChecked(false);
                syncPaymentMode();
                break;
            case R.id.tvBCOPMSendMsg:
                // The returned model is kept because its response object is filled in when the
                // SendMessageToMbl reply arrives.
                sendMessage = BCAPIRequest.requestSendMessageToMbl(this, this);
                break;
            case R.id.btnBCNext:
                // Both boxes can be unchecked only in the personal under-1W case before the user
                // picks, which is what the toast guards against.
                if (onlineCheckBox.isChecked() || offlineCheckBox.isChecked()) {
                    submitPreOrder();
                } else {
                    showToast("请选择支付方式！");
                }
                break;
        }
    }

    /**
     * 生成预订单
     */
    private void submitPreOrder() {
        // The request combines order, address and proof data from the model with user data from
        // UserUtils; the order amount is turned into a string by concatenation before yuan2fen
        // converts it.
        createPreOrder = new CreatePreOrder();
        createPreOrder.request.orderNo = paymentModeData.orderInfo.orderID;
        createPreOrder.request.carNo = paymentModeData.orderInfo.memCardNO;
        createPreOrder.request.cusNm = paymentModeData.orderAddrInfo.name;
        createPreOrder.request.phNum = paymentModeData.orderAddrInfo.phoneNo;
        createPreOrder.request.inTit = getInvoiceTitle();
        createPreOrder.request.getAddr = paymentModeData.orderAddrInfo.detailAddr;
        createPreOrder.request.payTyp = getPayType();
        createPreOrder.request.leMess = paymentModeData.orderProofInfo.invoiceComment;
        createPreOrder.request.cusType = "";
        createPreOrder.request.ip = IpAddressProvider.getIpAddress();
        createPreOrder.request.userNo = UserUtils.getUserNo();

        //计算要转成以分为单位
        createPreOrder.request.txnAmt = JFMath.yuan2fen(paymentModeData.orderInfo.orderMoney + "");

        createPreOrder.request.userId = UserUtils.getUserId();
        createPreOrder.request.billFlg = getBillFlag();
        LogUtils.log("mCreatePreOrder.request=" + createPreOrder.request.toString());
        // The shared dialog field is shown before the request is sent.
        dialog.show();
        sendRequest("CreatePreOrder", createPreOrder.request.toMap(), this);
    }

    private void handlePreOrderResponse(JSONObject jsonObject) {
        // The response is parsed into the same CreatePreOrder that built the request, so this
        // relies on submitPreOrder having run first.
        createPreOrder.response.parseResponseParams(jsonObject);
        // The commit screen gets the model with the mode that syncPaymentMode resolved.
        UserUtils.refresh();
        BCOrderCommitActivity.start(context, paymentModeData);
    }

    private void handleSendMessageResponse(JSONObject jsonObject) {
        sendMessage.response.parseResponseParams(jsonObject);
        showToast("已发送至账户手机，请注意查收！");
    }

    private String getInvoiceTitle() {
        // With no invoice requested, the literal "空" is sent as the title.
        return paymentModeData.orderProofInfo.haveInvoice ? paymentModeData.orderProofInfo.invoiceTitle : "空";
    }

    /**
     * 同步支付方式
     */
    private void syncPaymentMode() {
        // Only PERSON and CORPORATE_OFFLINE orders have their mode rewritten; the resolved value
        // depends on the original mode and whether the amount reaches 1W.
        if (onlineCheckBox.isChecked()) {
            if (lastPaymentMode == EBCPaymentMode.PERSON) {
                if (paymentModeData.orderInfo.isBigThan1W()) {
                    paymentModeData.orderPaymentModeInfo = EBCPaymentMode.PERSON_OFFLINE_GREATER_THAN_1W;
                } else {
                    paymentModeData.orderPaymentModeInfo = EBCPaymentMode.PERSON_ONLINE_LESS_THAN_1W;
                }
            }
        } else if (offlineCheckBox.isChecked()) {
            if (lastPaymentMode == EBCPaymentMode.PERSON) {
                if (paymentModeData.orderInfo.isBigThan1W()) {
                    paymentModeData.orderPaymentModeInfo = EBCPaymentMode.PERSON_OFFLINE_GREATER_THAN_1W;
                } else {
                    paymentModeData.orderPaymentModeInfo = EBCPaymentMode.PERSON_OFFLINE_LESS_THAN_1W;
                }
            } else if (lastPaymentMode == EBCPaymentMode.CORPORATE_OFFLINE) {
                paymentModeData.orderPaymentModeInfo = EBCPaymentMode.CORPORATE_OFFLINE;
            }
        }
    }

    /**
     * 根据页面选择的支付方式获取payType
     * <p>
     * 02- 线下汇款
     * 05- 在线支付
     */
    private String getPayType() {
        return onlineCheckBox.isChecked() ? "05" : "02";
    }

    /**
     * 根据支付模式获取billFlag
     * <p>
     * 01-个人单位
     * 02-企业单位
     */
    private String getBillFlag() {
        // This follows the original mode, not the checkboxes, so a corporate order always gets
        // "02".
        return (lastPaymentMode == EBCPaymentMode.CORPORATE_OFFLINE) ? "02" : "01";
    }

    private void updateOnlineTextColor() {
        // This casts the tag, so the tag must be set before this is called.
        if ((Boolean) onlineCheckBox.getTag()) {
            onlineCheckBox.setTextColor(getColorValue(R.color.bc2_black));
        } else {
            onlineCheckBox.setTextColor(getColorValue(R.color.bc2_grey));
        }
    }
}
