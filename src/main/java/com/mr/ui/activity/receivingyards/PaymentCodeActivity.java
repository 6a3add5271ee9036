/*
 * Shows a payment code as grouped digits, a barcode and a QR image, requests a new code every
 * minute, and polls the server for the outcome of a scan. Every request goes through sendRequest
 * with this activity as listener, and onResponse dispatches each reply by service type. A new code
 * starts polling after two seconds. Each poll either schedules the next one, opens the bill detail
 * page, or asks for the six-digit pay password, which leads to a commit either directly or after
 * an SMS-code popup. A popup lets the user pick the card package, the cash balance or a bound
 * card, which sets payWay and agrNo for the next code request. State is shared through the extras
 * bundle and through fields such as token, totAmt and payPending, and payPending decides whether
 * leaving the screen cancels the order on the server.
 */
package com.mr.ui.activity.receivingyards;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.google.zxing.WriterException;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CalcelOrdPay;
import com.mr.model.PayCodeCommit;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.QryPayResult;
import com.mr.model.QryUserInfo;
import com.mr.model.QuickPaySendMsgCode;
import com.mr.model.SetPayTypAndGetPayCode;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.adapter.PayTypeAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.SmsHandlerHelper;
import com.mr.utils.ImageLoader;
import com.mr.utils.QrCodeUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.DisplayUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * IRequestListener routes every reply of this screen to onResponse or onErrorResponse, and
 * PayPasswordCallback makes onPasswordConfirmed the end point of password entry. Views are found
 * in initData, while animations, handlers and the first requests are created in initListeners.
 * initExtras attaches listeners to the animation sets and addBankCardText created there, so
 * initListeners has to run before initExtras.
 */
public class PaymentCodeActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {
    /**
     * Amount of the pending order, taken from the poll result in showPayPassword and sent with
     * both the SMS request and the commit.
     */
    private String totAmt;
    /**
     * crdNoLast and bankName are copied from the entry picked in the pay-type list and passed to
     * the bill detail page; they stay null until an entry is picked.
     */
    private String crdNoLast;
    private String bankName;
    private String payPwd;
    /**
     * 条码图片
     */
    private ImageView barCodeImage;

    /**
     * 二维码图片
     */
    private ImageView qrCodeImage;

    /**
     * 点击缩放的布局
     */
    private LinearLayout mainLayout;

    /**
     * 条形码图片布局
     */
    private LinearLayout barCodeLayout;

    /**
     * 银行图标及名称布局
     */
    private LinearLayout bankLayout;

    /**
     * 数字布局
     */
    private LinearLayout codeLayout;

    /**
     * 二维码布局
     */
    private RelativeLayout qrCodeLayout;

    /**
     * 刷新二维码布局
     */
    private LinearLayout refreshLayout;

    /**
     * 整体布局
     */
    private LinearLayout mainBgLayout;

    /**
     * 支付码数字
     */
    private TextView codeNumText;

    /**
     * 银行图标
     */
    private ImageView bankLogo;

    /**
     * 银行名称
     */
    private TextView bankNameText;

    /**
     * 标题栏
     */
    private RelativeLayout actionBar;

    /**
     * 切换支付方式
     */
    private TextView changeText;

    /**
     * 刷新提示文字
     */
    private TextView updateText;
    /**
     * 刷新图标
     */
    private ImageView refreshIcon;
    /**
     * 中间线
     */
    private View lineView;

    /**
     * 二维码放大
     */
    private boolean qrExpanded = false;

    /**
     * 条形码放大
     */
    private boolean barExpanded = false;
    /**
     * 条形码临时图片
     */
    private ImageView barCodeTempImage;
    /**
     * 二维码显示标识
     */
    private boolean qrVisibleFlag = true;
    /**
     * 条形码显示标识
     */
    private boolean barVisibleFlag = true;
    /**
     * 条形码图片
     */
    private Bitmap barCodeBitmap = null;
    /**
     * 二维码图片
     */
    private Bitmap qrCodeBitmap = null;
    /**
     * 二维码放大
     */
    private AnimationSet qrCodeOutAnim;
    /**
     * 二维码缩小
     */
    private AnimationSet qrCodeInAnim;
    /**
     * 条形码还原
     */
    private AnimationSet barCodeOutAnim;
    /**
     * 条形码放大
     */
    private AnimationSet barCodeInAnim;
    /**
     * 动画执行时间
     */
    private long animDuration = 200;
    /**
     * 设置支付方式并获取支付码
     */
    private SetPayTypAndGetPayCode setPayTypeEntity;
    /**
     * 选择支付方式界面
     */
    private View payTypeView;
    /**
     * 查询支付结果
     */
    private QryPayResult payResultEntity;
    /**
     * 当前支付方式
     */
    private String payWay;
    /**
     * 账户等级
     */
    private String accLevel;
    /**
     * 添加银行卡
     */
    private TextView addBankCardText;
    /**
     * 查询可用银行卡
     */
    private QryBindCrdInfo bindCardEntity;
    /**
     * 提交支付
     */
    private PayCodeCommit payCommitEntity;
    private ArrayList<EntityBindCrdInfo> bindCards = new ArrayList<>();
    /**
     * 支付码
     */
    private String payQrCode = "";
    /**
     * 选择支付方式弹窗
     */
    private PopupWindow payTypePopup;
    /**
     * 支付码定时刷新
     */
    private Handler refreshHandler;
    /**
     * 刷新时间
     */
    private final static int REFRESH_CODE = 60 * 1000;
    /**
     * 轮询支付结果
     */
    private Handler payResultHandler;
    /**
     * 支付方式列表
     */
    private ListView payTypeList;
    /**
     * 支付码支持方式适配器
     */
    private PayTypeAdapter payTypeAdapter;

    /**
     * 银行卡列表
     */
    private ArrayList<EntityBankCardInfo> bankCards;

    /**
     * Pay type from the poll result, read in onPasswordConfirmed: "0" and "2" commit at once, "1"
     * needs an SMS code first.
     */
    private String payType;
    /**
     * Server token of the pending order, sent with the commit and with cancelOrder.
     */
    private String token;
    /**
     * Agreement number of the last entry picked in the list. It starts empty and is not reset when
     * the card package or balance entry is chosen, so requestPayCode and requestSmsCode send
     * whatever was picked last.
     */
    private String agrNo = "";
    private int selectedIndex = 0;
    /**
     * Its parsed reply holds ppdOutOrd and upopTxnTm, which the SMS popup's confirm button puts
     * into the commit.
     */
    private QuickPaySendMsgCode sendMsgEntity;
    private String bankPhone;
    /**
     * Null until the first SMS popup is built, so every result path checks it before dismissing.
     */
    private PopupWindow msgPopup;
    private CalcelOrdPay cancelOrderEntity;
    /**
     * True from showPayPassword until a commit or a cancel succeeds. While it is true, the
     * title-bar back button and the hardware back key cancel the order before the screen closes.
     */
    private boolean payPending;
    private QryUserInfo userInfoEntity;
    /**
     * Set by onActivityResult so that the next successful user-info reply reselects the stored pay
     * position. It is cleared once used, so later replies do not request a code again.
     */
    private boolean needRefreshAfterBind = false;

    /**
     * 初始化
     *
     * @Title: initData
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout has to be set before any findView call, because the lookups below search it.
        setContentView(R.layout.activity_pay_mark);
        barCodeImage = (ImageView) findView(R.id.iv_barCode);
        qrCodeImage = (ImageView) findView(R.id.iv_qrCode);
        mainLayout = (LinearLayout) findView(R.id.lly_main);

        barCodeLayout = (LinearLayout) findView(R.id.lly_barCode);
        updateText = (TextView) findView(R.id.tv_update);
        bankLayout = (LinearLayout) findView(R.id.lly_bank);
        codeNumText = (TextView) findView(R.id.tv_codeNum);
        actionBar = (RelativeLayout) findView(R.id.action_bar);
        codeLayout = (LinearLayout) findView(R.id.lly_code);
        barCodeTempImage = (ImageView) findView(R.id.iv_barCode_temp);
        bankLogo = (ImageView) findView(R.id.iv_bankLogo);
        bankNameText = (TextView) findView(R.id.tv_bankName);
        changeText = (TextView) findView(R.id.tv_change);
        qrCodeLayout = (RelativeLayout) findView(R.id.re_qrCode);
        refreshLayout = (LinearLayout) findView(R.id.lly_refresh);
        mainBgLayout = (LinearLayout) findView(R.id.lly_mainBg);
        lineView = findView(R.id.v_line);
        refreshIcon = (ImageView) findView(R.id.iv_refresh);

        /* 设置状态栏颜色，并将屏幕亮度调到最高 */

        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
        // A screenBrightness of 1 is the maximum, and it applies only to this window while it is
        // shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);


    }

    /**
     * 标题及返回监听
     *
     * @Title: initViews
     */
    @Override
    protected void initViews() {
        setTitleRes(R.string.title_payment);
        // Clears both handlers first, so no queued poll or timed refresh sends a request from a
        // closing screen. It then returns result code 1 and cancels the order if one is pending.
        findView(R.id.action_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payResultHandler.removeCallbacksAndMessages(null);
                refreshHandler.removeCallbacksAndMessages(null);
                setResult(1);
                if (payPending) {
                    cancelOrder();
                }
                finish();
            }
        });
    }

    /**
     * 初始化动画及消息处理
     *
     * @Title: initListeners
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void initListeners() {
        // The pay-type view is inflated once here and reused by every popup built in
        // showPayTypePopup. Its add-card text must exist before initExtras sets its listener.
        payTypeView = getLayoutInflater().inflate(R.layout.pop_choose_pay_type, null, true);
        addBankCardText = (TextView) payTypeView.findViewById(R.id.tv_add_bank_card);
        // Built once here; each showPayPassword call replaces its password and cancel listeners.
        passwordDialog = new PayPasswordDialog(this, R.style.toast_dialog);
        payTypeNames = new ArrayList<>();
        payTypeNames.add(getString(R.string.account_balance));

        // Both scales pivot on the view centre (0.5, 0.5 of its own size). The out scale grows to
        // 140% and the in scale returns to 100%. The same two instances are also added to the
        // barcode sets below, so the QR and barcode animations share them.
        ScaleAnimation qrOutAnim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation qrInAnim = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        qrCodeOutAnim = new AnimationSet(false);
        qrCodeOutAnim.addAnimation(qrOutAnim);
        // The enlarge set runs for 300 ms and the shrink set for animDuration (200 ms).
        // setFillAfter keeps the final size after the animation ends instead of snapping back.
        qrCodeOutAnim.setDuration(300);
        qrCodeOutAnim.setFillAfter(true);
        qrCodeInAnim = new AnimationSet(false);
        qrCodeInAnim.addAnimation(qrInAnim);
        qrCodeInAnim.setDuration(animDuration);
        qrCodeInAnim.setFillAfter(true);

        // Barcode enlarge moves the layout right by 40% of its own width and up by 10% of its
        // height, turns it 90 degrees about its centre and scales it to 140%. AnimationSet(false)
        // lets each child keep its own interpolator.
        TranslateAnimation barTransIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f);
        Animation barRoateInAnim = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        barRoateInAnim.setInterpolator(new LinearInterpolator());
        barCodeInAnim = new AnimationSet(false);
        barCodeInAnim.addAnimation(barTransIn);
        barCodeInAnim.addAnimation(barRoateInAnim);
        barCodeInAnim.addAnimation(qrOutAnim);
        barCodeInAnim.setDuration(animDuration);
        barCodeInAnim.setFillAfter(true);

        // Barcode restore is the reverse: translation from (0.4, -0.1) back to zero, rotation from
        // 90 back to 0 degrees, and the shared shrink scale.
        TranslateAnimation barTransOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        RotateAnimation barRoateOutAnim = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        barRoateInAnim.setInterpolator(new LinearInterpolator());
        barCodeOutAnim = new AnimationSet(false);
        barCodeOutAnim.addAnimation(barTransOut);
        barCodeOutAnim.addAnimation(barRoateOutAnim);
        barCodeOutAnim.addAnimation(qrInAnim);
        barCodeOutAnim.setDuration(animDuration);
        barCodeOutAnim.setFillAfter(true);

        // User info comes first. Its reply stores the balance under payAccBal, which loadPayTypes
        // later formats for the cash-balance entry.
        requestUserInfo();

        // Drives the one-minute refresh. Message 2 requests a new code for the current payWay, and
        // message 1 waits another REFRESH_CODE before sending 2; other codes do nothing. A
        // successful code reply clears this queue and showPayCode posts the next 2, so one refresh
        // is pending at a time. A failed reply posts no new refresh.
        refreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateText.setText(R.string.receivingyards_change_minute);
                        refreshHandler.sendEmptyMessageDelayed(2, REFRESH_CODE);
                        break;
                    case 2:
                        updateText.setText(R.string.receivingyards_change_minute);
                        requestPayCode(payWay);
                        break;
                }
                return false;
            }
        });

        // Any message, whatever its code, triggers one pay-result query. Polling continues only
        // because handlePayResult posts again for state "3". Callers clear the queue before
        // posting so that one query is pending.
        payResultHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                requestPayResult();
                return false;
            }
        });

        // The first code uses payWay "2", the card-package entry at list index 0. payWay itself is
        // read only by refreshes, result handling and commits, all of which run after the next
        // line.
        requestPayCode("2");
        payWay = "2";

    }

    /**
     * 用户信息获取
     */
    public void requestUserInfo() {

        // Every request on this screen reads userNo from the extras bundle, so it has to be there
        // before any request is sent.
        userInfoEntity = new QryUserInfo();
        userInfoEntity.request.userNo = extras.getString("userNo");

        // The progress dialog shown here is hidden by onResponse for any handled reply, or by
        // onErrorResponse on failure.
        dialog.show();
        sendRequest(ApiPaths.QRY_USER_INFO, userInfoEntity.request.toMap(), this);
    }

    /**
     * 获取支付码
     */
    public void requestPayCode(String payWay) {
        // payWay "2", "0" and "1" correspond to the card package, cash balance and bound-card
        // entries picked in selectPayType. A fresh entity is created per call, and onResponse
        // parses the reply into the latest one.
        dialog.show();
        setPayTypeEntity = new SetPayTypAndGetPayCode();
        setPayTypeEntity.request.userNo = extras.getString("userNo");
        setPayTypeEntity.request.payWay = payWay;
        setPayTypeEntity.request.agrNo = agrNo;
        sendRequest(ApiPaths.SET_PAY_TYPE_AND_GET_PAY_CODE, setPayTypeEntity.request.toMap(), this);
    }


    /**
     * 查询绑定的银行卡
     */
    public void requestBindCards() {
        // Runs right after loadPayTypes has reset bankCards. The reply appends the bound cards to
        // that list and then opens the popup.
        bindCardEntity = new QryBindCrdInfo();
        bindCardEntity.request.userNo = extras.getString("userNo");
        dialog.show();
        sendRequest(ApiPaths.QRY_BIND_CRD_INFO, bindCardEntity.request.toMap(), this);
    }

    /**
     * 查询扫码支付结果
     */
    public void requestPayResult() {

        // Shows no progress dialog, unlike the other requests, so background polls every second or
        // two do not block the screen.
        payResultEntity = new QryPayResult();
        payResultEntity.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_PAY_RESULT, payResultEntity.request.toMap(), this);
    }

    /**
     * 事件监听
     *
     * @Title: initExtras
     */
    @Override
    protected void initExtras() {

        // Each tap re-reads accLevel, rebuilds the fixed entries and fetches the bound cards. The
        // popup opens only when that fetch succeeds.
        changeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accLevel = extras.getString("accLevel");
                loadPayTypes(accLevel);
                requestBindCards();
            }
        });

        qrCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The expanded flags change when an animation starts, so playSwitchAnimation sees the new
        // state even mid-animation. Layout changes wait for the end and go through mainHandler
        // with codes 0 to 3, which handleMessage2 maps to the four layout methods.
        qrCodeOutAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                qrExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHandler.sendEmptyMessage(0);
            }
        });
        qrCodeInAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                qrExpanded = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHandler.sendEmptyMessage(1);
            }
        });

        barCodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        barCodeInAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                barExpanded = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHandler.sendEmptyMessage(2);
            }
        });
        barCodeOutAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                barExpanded = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHandler.sendEmptyMessage(3);
            }
        });

        // A tap anywhere on the main layout shrinks whichever code is currently enlarged.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qrVisibleFlag = true;
                barVisibleFlag = true;
                playSwitchAnimation();
            }
        });

        // Manual refresh clears any pending timed refresh first, so the timer that showPayCode
        // posts for the reply is the only one queued.
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHandler.removeCallbacksAndMessages(null);
                requestPayCode(payWay);
            }
        });

        // Opens the add-card screen with the same extras bundle, including userNo.
        addBankCardText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, AddBankCardActivity.class, "", extras);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmaps are recycled and both handlers cleared, so no delayed refresh or poll runs
        // after the screen is gone.
        if (barCodeBitmap != null) {
            barCodeBitmap.recycle();
            barCodeBitmap = null;
        }
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
        payResultHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void handleMessage2(Message msg) {
        // Codes match the animation ends: 0 QR code enlarged, 1 QR code restored, 2 barcode
        // enlarged, 3 barcode restored.
        switch (msg.what) {
            case 0:
                showIdleLayout();
                break;
            case 1:
                showCodeLayout();
                break;
            case 2:
                hideAllLayout();
                break;
            case 3:
                showAllLayout();
                break;
            default:
                break;

        }
    }

    /**
     * onKeyDown consumes the back key while payPending is true, so this runs for back only when no
     * order is pending. Like the title-bar button, it returns result 1.
     */
    @Override
    public void onBackPressed() {
        qrVisibleFlag = true;
        barVisibleFlag = true;
        setResult(1);
        finish();
    }

    /**
     * 二维码放大后的界面
     *
     * @Title: showIdleLayout
     */
    private void showIdleLayout() {
        // Leaves only the enlarged QR code on a white screen. The barcode image and digits are
        // cleared here, and showCodeLayout redraws them from barCodeBitmap and payQrCode.
        mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mainBgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        qrCodeLayout.setBackgroundColor(Color.WHITE);
        barCodeLayout.setVisibility(View.INVISIBLE);
        bankLayout.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.INVISIBLE);
        refreshLayout.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.INVISIBLE);
        barCodeImage.setImageBitmap(null);
        codeNumText.setText("");
        StatusBarUtils.setTranslucent(this, 15);
    }

    /**
     * 显示信息界面
     *
     * @Title: showCodeLayout
     */
    private void showCodeLayout() {
        // Reverse of showIdleLayout: colours and visibility come back, and the barcode image and
        // digit text are rebuilt from the current barCodeBitmap and payQrCode.
        mainLayout.setBackgroundColor(Color.parseColor("#0f94f3"));
        mainBgLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        barCodeLayout.setVisibility(View.VISIBLE);
        bankLayout.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        barCodeImage.setImageBitmap(barCodeBitmap);
        codeNumText.setText(formatCardNumber(payQrCode));
        refreshLayout.setVisibility(View.VISIBLE);

        lineView.setVisibility(View.VISIBLE);
        StatusBarUtils.restoreColor(this);

    }

    /**
     * 条形码放大后的界面
     *
     * @Title: hideAllLayout
     */
    private void hideAllLayout() {
        // Hides every surrounding layout, including codeLayout with the digits, but clears
        // nothing, so showAllLayout only has to make them visible again.
        mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mainBgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        barCodeLayout.setVisibility(View.INVISIBLE);
        bankLayout.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.INVISIBLE);
        codeLayout.setVisibility(View.INVISIBLE);
        refreshLayout.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.INVISIBLE);
        StatusBarUtils.setTranslucent(this, 15);
    }

    /**
     * 显示所有信息
     *
     * @Title: showAllLayout
     */
    private void showAllLayout() {
        mainLayout.setBackgroundColor(Color.parseColor("#0f94f3"));
        mainBgLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        barCodeLayout.setVisibility(View.VISIBLE);
        bankLayout.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);

        StatusBarUtils.restoreColor(this);
    }

    /**
     * 还原缩放动画
     *
     * @Title: playSwitchAnimation
     */
    private void playSwitchAnimation() {
        // Only the code that alone is enlarged is shrunk. When neither flag is set, or both are,
        // nothing plays.
        if (qrExpanded && !barExpanded) {
            qrCodeImage.startAnimation(qrCodeInAnim);
        }
        if (barExpanded && !qrExpanded) {
            barCodeLayout.startAnimation(barCodeOutAnim);
        }
    }

    /**
     * Splits the code into blocks of four, each preceded by a space. The loop writes every full
     * block except the last, and the remaining four to seven characters are appended as one piece.
     * Input shorter than four comes back unchanged, so the empty initial payQrCode stays empty.
     */
    private String formatCardNumber(String cardNumber) {
        int len = cardNumber.length();
        String cardNumberResult = "";
        // 每四位加一个空格
        if (len >= 4) {
            for (int i = 0; i < (len / 4 - 1) * 4; i += 4) {
                cardNumberResult += " " + cardNumber.substring(i, i + 4);
            }
            // Each block added five characters, so length / 5 * 4 is where the tail starts. For 19
            // digits, 1234567890123456789, the loop writes 3 blocks (15 characters) and the tail
            // starts at 12, giving " 1234 5678 9012 3456789". For 4 to 7 digits the loop does
            // nothing and the result is a space followed by the input.
            cardNumberResult += " " + cardNumber.substring(cardNumberResult.length() / 5 * 4, cardNumber.length());
            return cardNumberResult;
        }
        return cardNumber;
    }


    private void showPayTypePopup(View parentView) {
        // Polling pauses while the popup is open; the dismiss listener starts it again.
        payResultHandler.removeCallbacksAndMessages(null);
        // A new PopupWindow is built on each call over the same payTypeView.
        payTypePopup = new PopupWindow(payTypeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        if (TextUtils.isEmpty(extras.getInt("payposition") + "")) {
            bankCards.get(0).isUsed = true;
        } else {
            // payposition is the index stored by selectPayType, and Bundle.getInt returns 0 when
            // it was never set, so the card-package entry is marked the first time. The stored
            // index has to lie within the rebuilt list.
            bankCards.get(extras.getInt("payposition")).isUsed = true;
        }
        // The adapter is rebuilt over the current bankCards each time, and setupPayTypeList
        // attaches it.
        payTypeAdapter = new PayTypeAdapter(context, bankCards);
        payTypePopup.setFocusable(true);
        payTypePopup.setOutsideTouchable(false);
        payTypePopup.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to 40% while the popup is up; every close path sets it back to
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        payTypePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // The list-item and outside-area handlers post a poll before dismissing. Clearing
                // here first keeps a single poll queued instead of two.
                payResultHandler.removeCallbacksAndMessages(null);
                payResultHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        payTypePopup.setAnimationStyle(R.style.popWindow_animation);
        payTypePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        payTypePopup.update();

        setupDismissListener();
        setupPayTypeList();
    }

    private void setupDismissListener() {
        // The dimmed area restores the alpha and posts a poll, then dismissing fires the popup's
        // listener, which replaces that poll with one new one.
        payTypeView.findViewById(R.id.rly_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                payResultHandler.sendEmptyMessageDelayed(0, 1000);
                payTypePopup.dismiss();
            }
        });
    }

    private void setupPayTypeList() {
        payTypeList = (ListView) payTypeView.findViewById(R.id.lv_payType);
        payTypeList.setAdapter(payTypeAdapter);
        // Copies the picked entry's agreement number, phone, bank name and last card digits before
        // selectPayType requests the new code. For the two fixed entries these fields come from
        // the objects built in loadPayTypes.
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                agrNo = bankCards.get(position).agrNo;
                bankPhone = bankCards.get(position).bankPhone;
                bankName = bankCards.get(position).bnkName;
                crdNoLast = bankCards.get(position).crdNoLast;
                payResultHandler.sendEmptyMessageDelayed(0, 1000);
                payTypePopup.dismiss();
                selectPayType(position);
            }
        });
    }

    /**
     * 刷新对应支付方式的二维码
     *
     * @Title: selectPayType
     */
    public void selectPayType(int position) {
        // Saved so the next popup marks this entry, and so the user-info reply can reselect it
        // after onActivityResult.
        extras.putInt("payposition", position);
        // Positions map to payWay values: 0 (card package) sends "2", 1 (cash balance) sends "0",
        // and any bound card sends "1". At account level "0" loadPayTypes adds no balance entry,
        // so index 1 is then a bound card.
        if (position == 0) {
            requestPayCode("2");
            payWay = "2";
            bankLogo.setImageResource(R.mipmap.icon_card_package);
            bankNameText.setText(bankCards.get(position).bnkName);
        } else if (position == 1 && !"0".equals(accLevel)) {
            requestPayCode("0");
            payWay = "0";
            bankLogo.setImageResource(R.mipmap.icon_charge);
            bankNameText.setText("现金余额");
        } else {
            requestPayCode("1");
            payWay = "1";
            // The bank icon URL is built from the configured base, the lower-cased bank number and
            // ".png"; back_icon is passed as both fallback images.
            ImageLoader.loadImage(this.context, Config.getBankIconUrl() + bankCards.get(position).bnkNo.toLowerCase() + ".png", bankLogo, R.mipmap.back_icon, R.mipmap.back_icon);
            bankNameText.setText(bankCards.get(position).bnkName);
        }

    }

    /**
     * Resets bankCards to the fixed entries: the card package first, then the cash balance unless
     * accLevel is "0". accLevel must not be null.
     */
    private void loadPayTypes(String accLevel) {
        bankCards = new ArrayList<>();
        bankCards.add(new EntityBankCardInfo("", "", "卡包", "", "", "", "", ""));
        if (accLevel.equals("0")) {
        } else {
            // Label example: a payAccBal of "12345" becomes "¥123.45" after formatBalance.
            String accountBalance = "¥" + formatBalance(extras.getString("payAccBal"));
            bankCards.add(new EntityBankCardInfo("", "", "现金余额   " + accountBalance, "", "", "", "", ""));
        }
    }

    /**
     * Divides the number by 100 and prints the double the way Java does, so "12345" gives "123.45"
     * and "100" gives "1.0". An empty value gives an empty string. Text that is not a number
     * throws NumberFormatException from Double.valueOf.
     */
    private String formatBalance(String balance) {
        String result = "";
        if (!StringUtils.isEmpty(balance)) {
            double temp = Double.valueOf(balance);
            result = temp / 100 + "";
        }
        return result;
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // This check comes before any dispatch; when ResponseChecker handles the common return
        // code, the reply goes no further. The return code and message are read from
        // MR_ApplicationController.responseCommon, not from the JSON passed in, and "MCA00000"
        // counts as success in each case below.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        // Case strings equal the class names of the request models this screen sends, one case per
        // request type.
        switch (serviceType) {
            case "QryUserInfo":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    userInfoEntity.response.parseResponseParams(response);
                    // Stores the balance for loadPayTypes. After the add-card screen returns,
                    // needRefreshAfterBind also reselects the stored position; the timer is
                    // cleared first because the new code reply posts its own.
                    extras.putString("payAccBal", userInfoEntity.response.drwBal);
                    if (needRefreshAfterBind) {
                        needRefreshAfterBind = false;
                        refreshHandler.removeCallbacksAndMessages(null);
                        selectPayType(extras.getInt("payposition"));
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "SetPayTypAndGetPayCode":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    setPayTypeEntity.response.parseResponseParams(response);
                    // payQrCode is replaced before showPayCode draws it. The old refresh timer is
                    // cleared so showPayCode's new one is the only one, and polling for the new
                    // code restarts after two seconds.
                    payQrCode = setPayTypeEntity.response.payQrCode;
                    refreshHandler.removeCallbacksAndMessages(null);
                    showPayCode();
                    payResultHandler.removeCallbacksAndMessages(null);
                    payResultHandler.sendEmptyMessageDelayed(0, 2 * 1000);
                    dialog.dismiss();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryBindCrdInfo":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    bindCardEntity.response.parseResponseParams(response);
                    // Bound cards go after the fixed entries. Entries whose validFlag is "3" are
                    // removed, and i steps back so the element shifted into slot i is checked as
                    // well.
                    bankCards.addAll(bindCardEntity.response.data);
                    for (int i = 0; i < bankCards.size(); i++) {
                        if (TextUtils.equals(bankCards.get(i).validFlag, "3")) {
                            bankCards.remove(i);
                            i--;
                        }
                    }
                    // The popup opens, and the adapter is notified, only after the list has been
                    // filtered.
                    showPayTypePopup(mainLayout);
                    payTypeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryPayResult":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    payResultEntity.response.parseResponseParams(response);
                    handlePayResult(payResultEntity.response);

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "QuickPaySendMsgCode":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // The parsed reply keeps ppdOutOrd and upopTxnTm for the commit. The retry
                    // countdown starts only when sending succeeded.
                    sendMsgEntity.response.parseResponseParams(response);
                    startSmsCountdown();
                    ToastUtils.show(context, "短信验证码下发成功");
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "PayCodeCommit":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Success fills the bill details from the last pay-result poll, the same
                    // fields handlePayResult sends for state "0". Clearing payPending means
                    // leaving the screen no longer cancels the order.
                    dialog.dismiss();
                    payPending = false;
                    extras.putString("pay_status", "success");
                    extras.putString("productName", payResultEntity.response.productName);
                    extras.putString("totAmt", payResultEntity.response.totAmt);
                    extras.putString("mercOrdNo", payResultEntity.response.mercOrdNo);
                    extras.putString("payTm", payResultEntity.response.payTm);
                    extras.putString("currentQry", payWay);
                    extras.putString("bankName", bankName);
                    extras.putString("crdNoLast", crdNoLast);

                    payResultHandler.removeCallbacksAndMessages(null);
                    refreshHandler.removeCallbacksAndMessages(null);
                    if (msgPopup != null) {
                        msgPopup.dismiss();
                    }

                    ActivityNavigator.start(context, BillDetailActivity.class, "", extras);
                } else {
                    // For "URM20051" the last poll result is handled again, and a state-"2" result
                    // opens the password dialog once more. Any other failure stops polling and
                    // refresh and closes the SMS popup. The server message is shown in both cases.
                    if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "URM20051")) {
                        handlePayResult(payResultEntity.response);
                    } else {
                        payResultHandler.removeCallbacksAndMessages(null);
                        refreshHandler.removeCallbacksAndMessages(null);
                        if (msgPopup != null) {
                            msgPopup.dismiss();
                        }
                    }
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                dialog.dismiss();
                refreshHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                break;
            case "CalcelOrdPay":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // The order is cancelled on the server, so leaving the screen no longer needs
                    // to cancel it.
                    payPending = false;

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Hides the progress dialog for every handled reply, including replies whose own branch
        // does not hide it.
        dialog.dismiss();

    }

    /**
     * 处理扫码支付结果
     *
     * @param entity
     * @Title: handlePayResult
     */
    private void handlePayResult(final QryPayResult.Response entity) {

        // "0" (success) and "1" ("faile") both open the bill detail page with pay_status set,
        // timers stopped and the SMS popup closed. "2" stops polling and asks for the pay
        // password. "3" polls again after one second. Any other value posts no new poll, so
        // polling stops.
        switch (entity.payStates) {
            case "0":
                extras.putString("pay_status", "success");
                extras.putString("productName", entity.productName);
                extras.putString("totAmt", entity.totAmt);
                extras.putString("mercOrdNo", entity.mercOrdNo);
                extras.putString("payTm", entity.payTm);
                extras.putString("currentQry", payWay);
                extras.putString("bankName", bankName);
                extras.putString("crdNoLast", crdNoLast);

                payResultHandler.removeCallbacksAndMessages(null);
                refreshHandler.removeCallbacksAndMessages(null);
                if (msgPopup != null) {
                    msgPopup.dismiss();
                }
                ActivityNavigator.start(context, BillDetailActivity.class, "", extras);
                break;
            case "1":
                extras.putString("pay_status", "faile");
                extras.putString("productName", entity.productName);
                extras.putString("totAmt", entity.totAmt);
                extras.putString("mercOrdNo", entity.mercOrdNo);
                extras.putString("payTm", entity.payTm);
                extras.putString("currentQry", payWay);
                extras.putString("bankName", bankName);
                extras.putString("crdNoLast", crdNoLast);

                payResultHandler.removeCallbacksAndMessages(null);
                refreshHandler.removeCallbacksAndMessages(null);
                if (msgPopup != null) {
                    msgPopup.dismiss();
                }
                ActivityNavigator.start(context, BillDetailActivity.class, "", extras);
                break;
            case "2":
                // State "2" also saves the merchant name and order number but sets no pay_status;
                // a successful commit sets it later.
                extras.putString("productName", entity.productName);
                extras.putString("totAmt", entity.totAmt);
                extras.putString("mercOrdNo", entity.mercOrdNo);
                extras.putString("payTm", entity.payTm);
                extras.putString("mercNm", entity.mercNm);
                extras.putString("ordNo", entity.ordNo);
                extras.putString("currentQry", payWay);
                extras.putString("bankName", bankName);
                extras.putString("crdNoLast", crdNoLast);

                payResultHandler.removeCallbacksAndMessages(null);

                // The poll result's own payWay, token and amount are passed on, not the screen's
                // payWay field.
                showPayPassword(entity.payWay, entity.token, entity.totAmt);
                break;
            case "3":
                payResultHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                break;
            default:
                break;

        }

        dialog.dismiss();
    }

    /**
     * 提交交易
     */
    public void requestPayCommit(String token, String payPwd, String totAmt, String smsCode, String ppdOutOrd, String upopTxnTm) {
        // smsCode, ppdOutOrd and upopTxnTm are empty for pay types "0" and "2"; for type "1" they
        // come from the SMS popup and its reply.
        payCommitEntity = new PayCodeCommit();
        payCommitEntity.request.userNo = extras.getString("userNo");
        payCommitEntity.request.token = token;
        payCommitEntity.request.payPwd = payPwd;
        payCommitEntity.request.smsCode = smsCode;
        payCommitEntity.request.totAmt = totAmt;
        payCommitEntity.request.ppdOutOrd = ppdOutOrd;
        payCommitEntity.request.upopTxnTm = upopTxnTm;
        dialog.show();
        sendRequest(ApiPaths.PAY_CODE_COMMIT, payCommitEntity.request.toMap(), this);
    }

    /**
     * 显示支付码
     */
    private void showPayCode() {
        // The digits, the barcode and the QR code are all drawn from the same payQrCode.
        codeNumText.setText(formatCardNumber(payQrCode));
        try {
            // Sizes are dp scaled by display density: the barcode is 300x90 and the QR code
            // 200x200, so at density 2.0 the barcode is 600x180 pixels. If encoding throws,
            // barCodeBitmap keeps its earlier value and that value is shown again.
            barCodeBitmap = QrCodeUtils.createBarCode(payQrCode, (int) (300 * DisplayUtils.getDensity(context)), (int) (90 * DisplayUtils.getDensity(context)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        barCodeImage.setImageBitmap(barCodeBitmap);
        barCodeTempImage.setImageBitmap(barCodeBitmap);

        try {
            qrCodeBitmap = QrCodeUtils.createQrCode(payQrCode, (int) (DisplayUtils.getDensity(context) * 200), (int) (DisplayUtils.getDensity(context) * 200));
            // The image is set inside the try, so a failed QR encoding leaves the previous image
            // on screen.
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Queues the next automatic refresh REFRESH_CODE (60 seconds) from now.
        refreshHandler.sendEmptyMessageDelayed(2, REFRESH_CODE);
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Any failed request, whatever its type, stops polling. The refresh timer is left as it
        // is, so a queued refresh still runs.
        payResultHandler.removeCallbacksAndMessages(null);
        dialog.dismiss();
    }

    private PayPasswordDialog passwordDialog;
    private ArrayList<String> payTypeNames;

    /**
     * Saves the token, amount and pay type for onPasswordConfirmed and cancelOrder. It also sets
     * payPending, so leaving the screen with back or the title bar cancels the order on the
     * server.
     */
    public void showPayPassword(String payType, String token, String totAmt) {
        passwordDialog.show();
        this.payType = payType;
        this.token = token;
        this.totAmt = totAmt;
        payPending = true;
        // The listener checks every change. At six characters the dialog closes and PwdVerifier
        // receives this activity, whose onPasswordConfirmed picks the commit path, along with the
        // entered text.
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {

            @Override
            public void onPasswordChanged(String password) {
                if (password.length() == 6) {
                    passwordDialog.dismiss();
                    dialog.show();

                    new PwdVerifier(PaymentCodeActivity.this, context, className, dialog).verify(passwordDialog.passwordView.getDalreLiaEdit());
                }
            }

        });
        // Cancelling at the password step cancels the order on the server, and no poll is posted
        // here.
        passwordDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
                passwordDialog.dismiss();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 is passed straight back to this screen's caller. Result 88 matters only when
        // position 1 is stored: the balance is read again and, through needRefreshAfterBind, a new
        // code is requested.
        if (resultCode == 20) {
            setResult(20);
            finish();
        } else if (resultCode == 88 && extras.getInt("payposition") == 1) {
            needRefreshAfterBind = true;
            requestUserInfo();
        }
    }

    /**
     * 密码接口回调
     */
    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        payPwd = password;
        // Types "0" and "2" commit at once with empty SMS fields. Type "1" opens the SMS popup,
        // which requests the code and later supplies ppdOutOrd and upopTxnTm. Any other value does
        // nothing.
        switch (payType) {
            case "0":
                requestPayCommit(token, password, totAmt, "", "", "");
                break;
            case "1":

                showPayPsdMsgPopup(password);
                // showPayPsdMsgPopup runs first, so msgPopup exists by the time it is shown.
                msgPopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
                break;
            case "2":
                requestPayCommit(token, password, totAmt, "", "", "");
                break;
            default:
                break;

        }
    }

    /**
     * 发送短信验证码
     */
    public void requestSmsCode() {
        // Uses the phone and agreement number of the entry picked in the list and the pending
        // order's totAmt. The retry button calls it again.
        dialog.show();
        sendMsgEntity = new QuickPaySendMsgCode();
        sendMsgEntity.request.userNo = extras.getString("userNo");
        sendMsgEntity.request.bnkPhone = bankPhone;
        sendMsgEntity.request.agrNo = agrNo;
        sendMsgEntity.request.totAmt = totAmt;
        sendRequest(ApiPaths.QUICK_PAY_SEND_MSG_CODE, sendMsgEntity.request.toMap(), this);
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Identifies the order by token and the current payQrCode. payPending is cleared only when
        // the reply succeeds.
        dialog.show();
        cancelOrderEntity = new CalcelOrdPay();
        cancelOrderEntity.request.userNo = extras.getString("userNo");
        cancelOrderEntity.request.token = token;
        cancelOrderEntity.request.payQrCode = payQrCode;
        sendRequest(ApiPaths.CALCEL_ORD_PAY, cancelOrderEntity.request.toMap(), this);

    }

    private View popupMsgView;
    private CircleProgressBarView countdownView;
    private SmsHandlerHelper smsHelper;
    private Button retryButton, sureButton;
    private EditText smsCodeInput;
    private TextView msgToText;

    private void showPayPsdMsgPopup(final String payPwd) {
        // A fresh view and popup are built on each call, so the listeners set in
        // setupMsgPopupListeners belong to the current popup.
        popupMsgView = getLayoutInflater().inflate(R.layout.popup_input_pay_psd_msg, null, false);

        msgPopup = new PopupWindow(popupMsgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        msgPopup.setFocusable(true);
        msgPopup.setOutsideTouchable(false);
        msgPopup.setBackgroundDrawable(new ColorDrawable());
        setWindowAlpha(0.4f);
        msgPopup.setAnimationStyle(R.style.popWindow_animation);

        retryButton = (Button) popupMsgView.findViewById(R.id.btn_retry_msg);
        sureButton = (Button) popupMsgView.findViewById(R.id.btn_sure);
        smsCodeInput = (EditText) popupMsgView.findViewById(R.id.et_input_msg);
        msgToText = (TextView) popupMsgView.findViewById(R.id.tv_msg_to);
        countdownView = (CircleProgressBarView) popupMsgView.findViewById(R.id.cpb_progressbar_time);

        // Confirm stays disabled until the text watcher sees input. The SMS code is requested
        // while the popup is built.
        sureButton.setEnabled(false);
        requestSmsCode();

        countdownView.setmBackgroudColor(context.getResources().getColor(R.color.color45a142));//倒计时背景颜色
        countdownView.setmColor(context.getResources().getColor(R.color.colorwhite));
        countdownView.setmTextColor(context.getResources().getColor(R.color.colorblack));
        smsHelper = new SmsHandlerHelper(retryButton, countdownView);
        // maskPhone requires bankPhone to have at least seven characters.
        msgToText.setText("已向" + maskPhone(bankPhone) + "发送验证码");
        setupMsgPopupListeners(payPwd);
    }

    private void setupMsgPopupListeners(final String payPwd) {
        // Closing the popup cancels the order and resumes polling after one second.
        popupMsgView.findViewById(R.id.img_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
                msgPopup.dismiss();
                payResultHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            }
        });
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = smsCodeInput.getText().toString().trim();
                // Only a code of exactly six characters after trimming is committed; anything else
                // shows the empty-code toast.
                if (!StringUtils.isEmpty(smsCode) && smsCode.length() == 6) {
                    msgPopup.dismiss();
                    dialog.show();
                    // Read from the latest SMS reply, so each retry replaces them.
                    String ppdOutOrd = sendMsgEntity.response.ppdOutOrd;
                    String upopTxnTm = sendMsgEntity.response.upopTxnTm;
                    requestPayCommit(token, payPwd, totAmt, smsCode, ppdOutOrd, upopTxnTm);
                } else {
                    ToastUtils.show(context, "短信验证码不能为空");
                }
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text enables confirm; the six-character check happens on tap.
                if (TextUtils.isEmpty(charSequence)) {
                    sureButton.setEnabled(false);
                } else {
                    sureButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        // Restores full window alpha however the popup is closed.
        msgPopup.setOnDismissListener(new AlphaResetListener());
    }


    /**
     * Sets the alpha of the whole activity window: 0.4f dims it behind the SMS popup and 1.0f
     * restores it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    class AlphaResetListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * 倒计时
     */
    private void startSmsCountdown() {
        // Called only from a successful SMS reply, so the retry countdown starts only once a code
        // has been sent.
        AccountPwdValidator.startCountdown(context, retryButton, countdownView, smsHelper);
    }

    /**
     * 屏蔽手机号
     */
    public String maskPhone(String phone) {
        // Keeps the first three characters and everything from index 7, masking indexes 3 to 6, so
        // "12345678901" becomes "123****8901". The phone needs at least seven characters.
        StringBuilder builder = new StringBuilder(phone);
        return builder.substring(0, 3) + "****" + builder.substring(7, builder.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While an order waits for the password or SMS code, back cancels it and finishes, and
        // returning true consumes the key. Without a pending order, the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && payPending) {
            cancelOrder();
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
