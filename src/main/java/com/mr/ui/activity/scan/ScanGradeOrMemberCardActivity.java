/*
 * Lets the user type in either a points card password or a member card number and password, then
 * runs a chain of requests whose replies all return to onResponse. The radio group sets cardMode,
 * and cardMode picks the chain when confirm is pressed. The points chain checks the password,
 * queries card info and opens ManagePointCardActivity. The member chain checks the password, then
 * queries bind info, balance and card body in turn before opening ManageMemberCardActivity. Each
 * step adds values to the shared extras bundle, which is handed to the screen that opens at the
 * end.
 */
package com.mr.ui.activity.scan;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdPasswordCheck;
import com.mr.model.CrdScoreInquiry;
import com.mr.model.OKCrdQuery;
import com.mr.model.OkCrdQryMainBody;
import com.mr.model.QryCardInfo;
import com.mr.model.QryOkCardBindInfo;
import com.mr.model.ScorecrdpwdCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.carddetail.ManagePointCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.DeviceInfo;
import com.mr.utils.CardTypeParser;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 会员卡 积分卡 二合一输入框界面
 */

public class ScanGradeOrMemberCardActivity extends CommonBaseActivity implements IRequestListener {

    /**
     * Request objects are kept in fields because onResponse parses each reply into the response
     * part of the same object that sent the request.
     */
    private OkCrdQryMainBody cardMainBodyQuery;//卡主体查询请求
    private OKCrdQuery cardBalanceQuery;//余额查询

    private QryCardInfo cardInfoQuery;//积分卡信息查询
    private QryOkCardBindInfo cardBindInfoQuery;//绑卡信息查询
    private ScorecrdpwdCheck scoreCardPwdCheck;//积分卡密码验证
    private CrdScoreInquiry scoreInquiry;//积分查询
    private CrdPasswordCheck memberPwdCheck;//会员卡密码验证

    private CardDetailDialog progressDialog;

    private RadioGroup cardTypeGroup;//选择卡的类型
    private EditText memberNumInput;//会员卡号输入框
    private EditText gradePwdInput;//积分卡密码输入框
    private EditText memberPwdInput;//会员卡密码输入框
    private Button sureButton;//确认按钮
    private LinearLayout gradeLayout, memberLayout;//积分卡布局、//会员卡布局
    private View indicatorView;//切换卡类型布局

    /**
     * Set by the validate methods on confirm and read again by later steps of the request chains,
     * so they hold the values typed when the button was pressed, not the current field contents.
     */
    private String memberPwd, memberCardNo, cardMode, gradePwd;//会员卡密码、会员卡号、卡类型、积分卡密码
    /**
     * Both start true, and the two member watchers enable confirm only when both are false, so one
     * valid field alone never turns the button on.
     */
    private boolean memberNumInvalid = true, memberPwdInvalid = true;//会员卡号、会员卡密码是否无效


    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_ok_card);
        StatusBarUtils.setStatusBarColor(ScanGradeOrMemberCardActivity.this, R.color.main_blue_color);
        cardTypeGroup = (RadioGroup) findView(R.id.rg);
        indicatorView = findView(R.id.v_left);
        memberLayout = (LinearLayout) findView(R.id.lly_member);
        gradeLayout = (LinearLayout) findView(R.id.lly_grade);
        memberNumInput = (EditText) findView(R.id.et_memberNum);
        gradePwdInput = (EditText) findView(R.id.et_grade_pwd);
        memberPwdInput = (EditText) findView(R.id.et_memberpwd);
        sureButton = (Button) findView(R.id.btn_sure);
    }

    @Override
    protected void initViews() {
        setTitleText("手动输入");
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // Until the radio group reports a change, confirm takes the points chain.
        cardMode = "grade";//默认为选择积分卡
        progressDialog = new CardDetailDialog(ScanGradeOrMemberCardActivity.this);
    }

    @Override
    protected void initExtras() {
        // Uses the views assigned in initData, so those must already be found when this runs.
        cardTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_grade://积分卡
                        // Moves the indicator back to its layout position, with no horizontal
                        // offset.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "translationX", 0f);
                        animator.setDuration(300);
                        animator.start();

                        gradeLayout.setVisibility(View.VISIBLE);
                        memberLayout.setVisibility(View.GONE);

                        //清空另一个输入框
                        memberNumInput.setText("");

                        // The cleared field's watcher has already turned confirm off, because an
                        // empty field fails its length test, so the button must be re-earned in
                        // the new mode.
                        cardMode = "grade";
                        break;
                    case R.id.rb_member://会员卡
                        // Shifts the indicator right by half the display width, e.g. 540 pixels on
                        // a screen 1080 pixels wide.
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(indicatorView, "translationX",
                                getWindowManager().getDefaultDisplay().getWidth() / 2);
                        animator2.setDuration(300);
                        animator2.start();

                        memberLayout.setVisibility(View.VISIBLE);
                        gradeLayout.setVisibility(View.GONE);

                        //清空另一个输入框
                        gradePwdInput.setText("");

                        cardMode = "member";
                        break;
                }
            }
        });

        //确定
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared progress dialog is shown before validation, and onResponse or
                // onErrorResponse dismisses it when a request returns.
                dialog.show();
                // Only "member" and "grade" are handled, and these are the only values
                // initListeners and the radio group assign.
                switch (cardMode) {
                    case "member"://会员卡
                        // In this branch validateMemberInput validates input and stores memberCardNo and
                        // memberPwd. The later bind info, balance and card body requests reuse
                        // these fields, so they must not change mid-chain.
                        if (validateMemberInput()) {
                            memberPwdCheck = new CrdPasswordCheck();
                            memberPwdCheck.request.chkNo = memberCardNo;
                            memberPwdCheck.request.chkPswd = memberPwd;
                            //密码验证
                            sendRequest(ApiPaths.CRD_PASSWORD_CHECK, memberPwdCheck.request.toMap(), ScanGradeOrMemberCardActivity.this);
                        }
                        break;
                    case "grade"://积分卡
                        // validateGradeInput validates the points password, copies it into gradePwd and
                        // puts it in extras as "cardPwd".
                        if (validateGradeInput()) {
                            scoreCardPwdCheck = new ScorecrdpwdCheck();
                            scoreCardPwdCheck.request.pswWd = gradePwd;
                            //密码验证
                            sendRequest(ApiPaths.SCORE_CARD_PWD_CHECK, scoreCardPwdCheck.request.toMap(), ScanGradeOrMemberCardActivity.this);
                        }
                        break;
                }
            }
        });

        //积分卡密码输入框
        gradePwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables confirm only at exactly 16 characters, the length validateGradeInput
                // requires; 15 or 17 characters keep it off.
                if (gradePwdInput.length() == 16)
                    sureButton.setEnabled(true);
                else
                    sureButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //会员卡卡号输入框
        memberNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A 9-character number clears the invalid flag. Any other length sets it,
                // including 0 after the text is cleared on a mode switch.
                if (memberNumInput.length() == 9) {
                    memberNumInvalid = false;
                } else {
                    memberNumInvalid = true;
                }
                // The button is enabled only when the card number is exactly 9 characters and the
                // password exactly 6, which matches the minimums checked in validateMemberInput.
                sureButton.setEnabled(memberNumInvalid || memberPwdInvalid ? false : true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //会员卡密码输入框
        memberPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the number watcher with 6 as the valid length. The button is
                // recomputed from both flags, so either field can be edited last.
                if (memberPwdInput.length() == 6) {
                    memberPwdInvalid = false;
                } else {
                    memberPwdInvalid = true;
                }

                sureButton.setEnabled(memberNumInvalid || memberPwdInvalid ? false : true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * 验证参数的合法性
     */
    private boolean validateMemberInput() {
        // Copies both fields into the shared fields first, so even a failed check leaves them
        // holding the typed text. Checks run in order and the first failure shows its toast: empty
        // number, empty password, then the two lengths. The length checks are minimums only:
        // "12345678" fails because 8 < 9, while a 10-character number would pass this method.
        memberPwd = memberPwdInput.getText().toString();
        memberCardNo = memberNumInput.getText().toString();
        if (TextUtils.isEmpty(memberCardNo)) {
            ToastUtils.show(context, "会员卡号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(memberPwd)) {
            ToastUtils.show(context, "密码不能为空");
            return false;
        }
        if (memberCardNo.length() < 9) {
            ToastUtils.show(context, "请输入9位会员卡号");
            return false;
        }
        if (memberPwd.length() < 6) {
            ToastUtils.show(context, "请输入6位密码");
            return false;
        }
        return true;
    }

    /**
     * 验证参数的合法性或积分卡密码的合法性
     */
    private boolean validateGradeInput() {

        // Here the length must be exactly 16, not a minimum as in validateMemberInput; 15 or 17
        // characters show the length toast and return false.
        gradePwd = gradePwdInput.getText().toString();
        if (TextUtils.isEmpty(gradePwd)) {
            ToastUtils.show(context, "密码不能为空");
            return false;
        } else if (gradePwdInput.getText().length() != 16) {
            ToastUtils.show(context, "请输入16位积分卡密码");
            return false;
        }
        // Stored at this point so it is already in extras when the points chain ends and the
        // bundle goes to ManagePointCardActivity.
        extras.putString("cardPwd", gradePwd);
        return true;
    }

    /**
     * 查询绑卡信息
     */
    public void queryBindInfo(String chkNo) {
        // Second member step, called from onResponse after the password check. The
        // QRY_OK_CARD_BIND_INFO branch parses the reply into cardBindInfoQuery.
        dialog.show();
        cardBindInfoQuery = new QryOkCardBindInfo();
        cardBindInfoQuery.request.chkNo = chkNo;
        sendRequest(ApiPaths.QRY_OK_CARD_BIND_INFO, cardBindInfoQuery.request.toMap(), this);
    }

    /**
     * 查询余额
     */
    private void queryCardBalance(String chkNo, String pwd) {
        // Third member step; it sends the number and password that were just checked, and the
        // OK_CRD_QUERY branch then calls queryCardMainBody.
        dialog.show();
        cardBalanceQuery = new OKCrdQuery();
        cardBalanceQuery.request.chkNo = chkNo;
        cardBalanceQuery.request.chkPswd = pwd;
        sendRequest(ApiPaths.OK_CRD_QUERY, cardBalanceQuery.request.toMap(), this);
    }

    /**
     * 卡主体查询
     */
    private void queryCardMainBody() {//卡主体

        // The last member request takes the card number from memberCardNo, not from a parameter,
        // so it relies on validateMemberInput having set that field for this chain.
        dialog.show();
        cardMainBodyQuery = new OkCrdQryMainBody();
        cardMainBodyQuery.request.chkNo = memberCardNo;
        sendRequest(ApiPaths.OK_CRD_QRY_MAIN_BODY, cardMainBodyQuery.request.toMap(), this);
    }

    /**
     * 积分卡卡信息查询的查询
     */
    private void queryCardInfo(String chkNo, String pwd) {
        cardInfoQuery = new QryCardInfo();
        String udid = "";
        String deviceId = DeviceInfo.getDeviceId(context);

        // Ids of up to 15 characters are doubled and then padded with (32 minus their length)
        // zeros, so a 15-character id gives 15 + 15 + 17 = 47 characters. Ids of 16 to 32
        // characters are only doubled, so 20 gives 40. Longer ids are sent unchanged.
        if (deviceId.length() <= 15) {
            String zeroPadding = "";
            int length = 32 - deviceId.length();

            for (int i = 0; i < length; i++) {
                zeroPadding = zeroPadding + "0";
            }

            udid = deviceId + deviceId + zeroPadding;
        } else if (deviceId.length() > 15 && deviceId.length() <= 32) {
            udid = deviceId + deviceId;
        } else {
            udid = deviceId;
        }
        // The request carries the derived UDID, the password, crdType "01" and an empty card
        // number.
        cardInfoQuery.request.UDID = udid;
        cardInfoQuery.request.chkNo = "";
        cardInfoQuery.request.chkPswd = pwd;
        cardInfoQuery.request.crdType = "01";

        dialog.show();
        sendRequest(ApiPaths.QRY_CARD_INFO, cardInfoQuery.request.toMap(), this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code and message come from the shared
        // MR_ApplicationController.responseCommon, not from response. If ResponseChecker handles
        // the code itself, the dialog is closed and no branch runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        // Dispatches on the request this reply answers. Each branch goes on only when the return
        // code is "MCA00000"; otherwise it shows the server message, which ends its chain.
        if (TextUtils.equals(serviceType, ApiPaths.SCORE_CARD_PWD_CHECK)) {// 积分卡密码验证
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                //验证密码成功后直接查询积分
                scoreInquiry = new CrdScoreInquiry();
                scoreInquiry.request.pswWd = gradePwd;
                // Points step two; gradePwd still holds the password that was validated on
                // confirm.
                queryCardInfo("", gradePwd);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(serviceType, ApiPaths.QRY_CARD_INFO)) {//积分卡信息查询
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                // Parses into the same cardInfoQuery object that queryCardInfo sent, then copies
                // its fields into extras for the points screen, with "gradeFrom" set to "input".
                cardInfoQuery.response.parseResponseParams(response);

                extras.putString("cardBal", cardInfoQuery.response.balance);//积分卡余额
                extras.putString("validity", cardInfoQuery.response.cardValidate);//积分卡有效期
                extras.putString("cardNo", cardInfoQuery.response.cardSn);//积分卡卡号
                extras.putString("gradeFrom", "input");
                extras.putString("bindFlg", cardInfoQuery.response.bindFlg);
                extras.putString("bindSelf", cardInfoQuery.response.bindSelf);

                // The body code is parsed twice. OWN_CARD maps to "4", MALL_CARD maps to "2" and any other
                // value to "0". The member flow below uses "3", "1" and "0" for the same codes, so
                // the two sets of values must stay apart.
                if (CardTypeParser.getCardType(cardInfoQuery.response.mainBody) == CardTypeParser.OWN_CARD)
                    extras.putString("cardType", "4");
                else if (CardTypeParser.getCardType(cardInfoQuery.response.mainBody) == CardTypeParser.MALL_CARD)
                    extras.putString("cardType", "2");
                else {
                    extras.putString("cardType", "0");
                }

                // Ends the points chain. The bundle carries "cardPwd" from validateGradeInput plus
                // the values added above.
                ActivityNavigator.start(context, ManagePointCardActivity.class, "", extras, true);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(serviceType, ApiPaths.CRD_PASSWORD_CHECK)) {//会员卡密码验证
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                //密码验证成功后直接查询绑卡信息
                memberPwdCheck.response.parseResponseParams(response);

                // The bind flag from this reply is stored under "isbindcardbagflag", so the
                // "bindFlg" key that the bind info reply sets later does not overwrite it.
                extras.putString("isbindcardbagflag", memberPwdCheck.response.bindFlg);//是否绑卡
                extras.putString("bindSelf", memberPwdCheck.response.bindSelf);//是否自己绑卡

                // Member step two; memberCardNo is the number that was validated when confirm was
                // pressed.
                queryBindInfo(memberCardNo);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(serviceType, ApiPaths.QRY_OK_CARD_BIND_INFO)) {// 绑卡信息查询
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                cardBindInfoQuery.response.parseResponseParams(response);

                extras.putString("bindFlg", cardBindInfoQuery.response.bindFlg);//绑卡标志
                // The number goes under "chkNo", and the password goes under both "chkPswd" and
                // "memberPwd".
                extras.putString("chkNo", memberCardNo);//绑卡时的卡号
                extras.putString("chkPswd", memberPwd);//绑卡时的密码
                extras.putString("memberPwd", memberPwd);//会员卡密码
                extras.putString("mblNo", cardBindInfoQuery.response.mblNo);//手机号
                queryCardBalance(memberCardNo, memberPwd);

            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QUERY)) {//查询余额
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                cardBalanceQuery.response.parseResponseParams(response);
                // The balance is only stored; the chain goes on to the card body query without
                // checking its value.
                String chkBal = cardBalanceQuery.response.chkBal;//会员卡余额
                extras.putString("chkBal", chkBal);
                queryCardMainBody();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }

        } else if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QRY_MAIN_BODY)) {//卡主体查询
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                cardMainBodyQuery.response.parseResponseParams(response);

                if (CardTypeParser.getCardType(cardMainBodyQuery.response.bodyCode) == CardTypeParser.OWN_CARD) {
                    extras.putString("cardType", "3");
                } else if (CardTypeParser.getCardType(cardMainBodyQuery.response.bodyCode) == CardTypeParser.MALL_CARD) {
                    extras.putString("cardType", "1");
                } else {
                    extras.putString("cardType", "0");
                }
                // The raw body code travels as "mainBody" alongside the mapped cardType, and
                // ManageMemberCardActivity receives the bundle built up across all four member
                // replies.
                extras.putString("cardInfoFrom", "input");
                extras.putString("mainBody", cardMainBodyQuery.response.bodyCode);//卡主体
                ActivityNavigator.start(context, ManageMemberCardActivity.class, "", extras, true);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        // Runs after every branch, successful or not, including a branch that has just sent the
        // next request of its chain.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A failed request only closes the dialog. No toast is shown and the chain stops, so
        // confirm has to be pressed again.
        dialog.dismiss();
    }
}
