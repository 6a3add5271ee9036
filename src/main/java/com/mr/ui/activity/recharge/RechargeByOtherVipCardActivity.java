/*
 * Lets the user enter another person's member card number in two fields, or fill both by scanning,
 * then queries the card with queryCard. Body code "80119" forwards to RechargeToVipCardActivity
 * with the number as "cardId", while "80115" requests the user's bound bank cards and opens a
 * full-screen popup to choose a payment source: cash balance, grade card or bank card. The
 * bound-card branch of onResponse uses the list view, adapter and account views that showPopup
 * creates, so it relies on showPopup having run. Result codes 79 and 85 from child screens are
 * passed up before this screen finishes.
 */
package com.mr.ui.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OkCrdQryMainBody;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * <b>使用他人会员卡充值</b>
 * </p>
 * <p>
 * 用到的接口：1、先用输入的会员卡号查询会员卡信息
 * </p>
 */

public class RechargeByOtherVipCardActivity extends CommonBaseActivity implements IRequestListener {
    // 卡号
    EditText cardNumInput;
    /**
     * Second entry of the card number; a scan result fills this field and the first with the same
     * value.
     */
    EditText cardNumAgainInput;
    // 下一步
    Button nextButton;
    String cardNoCache;
    private ImageView scannerIcon;
    String cardPwd;
    /**
     * Decides which "last used" marker showPopup shows; it starts as "gradecard", which marks the
     * grade-card row.
     */
    String payType = "gradecard";

    String lastCardNo;
    /*
    卡号
     */
    String cardNo;

    /*会员卡查询*/
    private OkCrdQryMainBody cardQueryBody;
    /**
     * Never assigned in this class.
     */
    String cardType;
    // 主界面
    private LinearLayout mainLayout;
    // 编码
    private String bodyCode;
    /**
     * Reassigned on every showPopup call, so they always refer to the views of the newest popup.
     */
    private View popupView, cashierProductPayView, addBankView;
    private LinearLayout accountLayout;
    // 显示可以选择的银行卡
    private ListView bankCardListView;
    // 显示账户余额
    private TextView balanceText;
    PopupWindow popupWindow;
    private ImageView lastUseCashIcon, lastUseGradeIcon;
    // 控制显示不显示的余额不足View
    private View insufficientBalanceView;
    // 银行卡Adapter
    private CommonBaseAdapter<EntityBankCardInfo> bankCardAdapter;
    // 上一次选中的银行卡
    int selectedIndex = -1;
    /**
     * Starts empty and is replaced by the server list in the bound-card response, so the adapter
     * must be handed the new list afterwards.
     */
    ArrayList<EntityBankCardInfo> bankCards = new ArrayList<>();
    // 银行卡管理查询
    private QryBindCrdInfo bindCardQuery;
    /**
     * Scratch field holding the type of the card being checked in the filter loop of onResponse.
     */
    private String crdType;
    /**
     * The handler is built with this activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new RechargeHandler(this);
    /*账户等级*/
    private String accLevel;
    /*账户余额*/
    private String payAccBal;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_recharge_by_other_vip_card);
        cardNumInput = findView(R.id.et_input_vip_card_num);
        cardNumAgainInput = findView(R.id.et_input_vip_card_num_again);
        nextButton = findView(R.id.btn_next);
        scannerIcon = findView(R.id.iv_scanner);
        mainLayout = findView(R.id.lly_main);
    }

    protected void initTitle() {
        setTitleRes(R.string.recharge_member_card);
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        accLevel = extras.getString("accLevel");
        payAccBal = extras.getString("payAccBal");
        // 初始禁用下一步按钮
        nextButton.setBackgroundResource(R.drawable.bg_btn_disable);
        nextButton.setEnabled(false);

    }

    @Override
    protected void initListeners() {
        // 输入框输入内容的监听器
        cardNumInput.addTextChangedListener(new CardNumTextWatcher(this));
        cardNumAgainInput.addTextChangedListener(new CardNumAgainTextWatcher(this));

        // 下一步
        nextButton.setOnClickListener(new NextClickListener(this));
        // 读卡/扫描
        scannerIcon.setOnClickListener(new ScannerClickListener(this));
    }

    /*
    查询会员卡信息
    */
    final void queryCard() {
        dialog.show();
        cardQueryBody = new OkCrdQryMainBody();
        cardQueryBody.request.chkNo = cardNo;
        sendRequest(ApiPaths.OK_CRD_QRY_MAIN_BODY, cardQueryBody.request.toMap(), RechargeByOtherVipCardActivity.this);
    }


    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
    	// The dialog is dismissed before the return-code check, so it closes for both request
    	// types and for codes the checker handles.
    	dialog.dismiss();
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        // serviceType is compared with the ApiPaths constants, so its value must match the path
        // the request was sent with.
        if (TextUtils.equals(ApiPaths.OK_CRD_QRY_MAIN_BODY, serviceType)) {
            cardQueryBody.response.parseResponseParams(response);
            bodyCode = cardQueryBody.response.bodyCode;
            if (TextUtils.equals(bodyCode, "80119")) {
                // The number is put into the shared extras bundle, which is then passed to the
                // next activity together with everything it already holds.
                extras.putString("cardId", cardNo);
                ActivityNavigator.start(context, RechargeToVipCardActivity.class, "", extras);
            } else if (TextUtils.equals(bodyCode, "80115")) {
            	// Sends the bound-card request and then builds the popup in the same step; the
            	// bound-card result later fills the adapter and views that showPopup creates here.
            	queryBindCards();
            	showPopup();
            	// 展示PopupWindow在默认容器视图中的位置
            	popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            } else {
                ToastUtils.show(context, "未知卡！！！");
            }
        } else if (TextUtils.equals(ApiPaths.QRY_BIND_CRD_INFO, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                bindCardQuery.response.parseResponseParams(response);
                bankCards = bindCardQuery.response.data;
                // Drops every card whose type ends in "1". For the types ["01","11","02"]: i=0
                // keeps "01"; i=1 removes "11" and steps back to 0; the loop then moves to 1 and
                // keeps "02", which has shifted into that slot.
                for (int i = 0; i < bankCards.size(); i++) {
                    crdType = bankCards.get(i).crdTyp;
                    if (crdType.endsWith("1")) {
                        bankCards.remove(i);
                        // 删除后下一项移到当前位置，需重新检查
                        i--;
                    }
                }
                // The adapter was built in showPopup around the old list object, so it has to be
                // given the replacement list here.
                bankCardAdapter.setItems(bankCards);
                if (TextUtils.equals(accLevel, "0")) {
                	dialog.dismiss();
                    accountLayout.setVisibility(View.GONE);
                    bankCardListView.setVisibility(View.GONE);
                    addBankView.setVisibility(View.GONE);
                    insufficientBalanceView.setVisibility(View.GONE);
                }
                // The balance is only written when the account section is still visible; if
                // formatting throws, the balance text is cleared instead of showing a wrong value.
                if (accountLayout.getVisibility() != View.GONE) {
                    try {
                        balanceText.setText("¥" + AmountFormatter.format(payAccBal));
                    } catch (Exception e) {
                        balanceText.setText("");
                    }
                }
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
    }

    private void queryBindCards() {
        dialog.show();
        bindCardQuery = new QryBindCrdInfo();
        // The user number comes from the extras this screen was started with.
        bindCardQuery.request.userNo = extras.getString("userNo");
        dialog.show();
        sendRequest(ApiPaths.QRY_BIND_CRD_INFO, bindCardQuery.request.toMap(), RechargeByOtherVipCardActivity.this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: 33 carries a scanned "cardNum" that fills
        // both fields so they match, while 79 and 85 pass the same code to the caller and close
        // this screen.
        switch (resultCode) {
            case 33:// 扫描返回卡号
                String cardNum = data.getStringExtra("cardNum");
                cardNumInput.setText(cardNum);
                cardNumAgainInput.setText(cardNum);
                break;

            case 79: // 退出当前页
                setResult(79);
                finish();
                break;

            case 85:
                setResult(85);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    /**
     * 展示PopupWindow
     */
    protected void showPopup() {
        // A new popup and a new set of views are built on each call, which replaces the references
        // stored in the popup fields.
        popupView = getLayoutInflater().inflate(R.layout.popupwindow_recharge_use_integralcard, null, false);
        // The popup fills the whole screen in both directions and takes focus, so touches do not
        // reach the activity behind it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A non-null background drawable is what lets a PopupWindow react to the back key on older
        // platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
        // Dims the activity while the popup is open; DismissListener sets the value back to 1 when
        // it closes.
        setWindowAlpha(0.4f); // 设置背景透明度
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popWindow_animation);
        cashierProductPayView = popupView.findViewById(R.id.llCashierDeskProductCardPay);
        insufficientBalanceView = popupView.findViewById(R.id.rly_insufficient_balance);
        addBankView = popupView.findViewById(R.id.lly_add_bank);

        bankCardListView = (ListView) popupView.findViewById(R.id.lv_bankCard);
        balanceText = (TextView) popupView.findViewById(R.id.tv_balance);
        accountLayout = (LinearLayout) popupView.findViewById(R.id.lly_account);
        lastUseCashIcon = (ImageView) popupView.findViewById(R.id.iv_last_use_cash);
        lastUseGradeIcon = (ImageView) popupView.findViewById(R.id.iv_last_use_grade);
        //对lastUseCashIcon,lastUseGradeIcon,bankCard设置初始值
        switch (payType) {
            case "cashbalance": // 上一次选用现金
                lastUseCashIcon.setVisibility(View.VISIBLE);
                lastUseGradeIcon.setVisibility(View.GONE);
                selectedIndex = -1;
                break;
            case "gradecard": // 上一次选用卡余额
                lastUseCashIcon.setVisibility(View.GONE);
                lastUseGradeIcon.setVisibility(View.VISIBLE);
                selectedIndex = -1;
                break;
            default:
                lastUseCashIcon.setVisibility(View.GONE);
                lastUseGradeIcon.setVisibility(View.GONE);
                break;
        }
        // The adapter starts with the current bankCards list, which is still the old one until the
        // bound-card response replaces it.
        bankCardAdapter = new BankCardAdapter(this, bankCards, R.layout.item_choose_pay_type_bankcard);
        bankCardListView.setAdapter(bankCardAdapter);

        bindPopupListeners();
    }

    /**
     * 给PopupWindow子控件设置监听器
     */
    private void bindPopupListeners() {
        // 收起
        popupView.findViewById(R.id.rly_dismiss).setOnClickListener(new DismissClickListener(this));
        // 现金余额
        popupView.findViewById(R.id.lly_balance).setOnClickListener(new BalanceClickListener(this));
        // 银行卡
        bankCardListView.setOnItemClickListener(new BankCardItemClickListener(this));
        // 补货卡
        popupView.findViewById(R.id.lly_grade).setOnClickListener(new GradeClickListener(this));
        // 显示添加银行卡Button，监听器
        addBankView.setOnClickListener(new AddBankClickListener(this));
        // PopupWindows监听器--退出
        popupWindow.setOnDismissListener(new DismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha, from 0.0 for transparent to 1.0 for opaque,
        // and adds FLAG_DIM_BEHIND on every call, including the call that restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 监听PopupWindow对话框退出，恢复背景
     */
    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f); // 0.0-1.0
        }
    }

}
