/*
 * Walks the user through setting a six-digit payment password and three security questions, using
 * three pages that share one layout. The first PayPasswordSixView stores the MD5 of its input in
 * payPwd and enables Next. Next reveals the confirmation view, whose hash must equal payPwd before
 * the question page appears. Questions are picked from an in-memory list through a popup that
 * swaps choices between the list and the labels. Commit validates the questions and answers, then
 * hands the typed password to PwdVerifier with this activity as the PayPasswordCallback;
 * onPasswordConfirmed sends SetPayPwd, and onResponse picks the next screen from the "fromFlg"
 * extra.
 */
package com.mr.ui.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdPkg;
import com.mr.model.SetPayPwd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.activity.register.PayPwdSuccessActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PayPasswordSixView;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComplementInfoActivity extends CommonBaseActivity implements PayPasswordCallback,
        IRequestListener {
    private TextView thirdStepText, firstQuestionText, secondQuestionText,
            thirdQuestionText;
    private ImageView thirdStepDot;
    private ListView questionListView;
    private LinearLayout firstPageLayout,secondPageLayout;
    private ScrollView thirdPageScroll;
    private PayPasswordSixView setPayPwdView,confirmPayPwdView;
    private EditText firstAnswerEdit,secondAnswerEdit,thirdAnswerEdit;
    private Button nextButton,sureButton,commitQuesButton;

    private ArrayList<String> questionList;
    private PopupWindow questionPopup;
    private CommonBaseAdapter<String> questionAdapter;
    /**
     * payPwd first holds the MD5 from the first password view so it can be compared with
     * confirmPayPwd; onPasswordConfirmed later replaces it with the value that is submitted.
     * checkQuestions and checkAnswers reload the question and answer fields from the views on each
     * commit.
     */
    private String fromFlag,payPwd,confirmPayPwd,userNo,firstAnswer,firstQuestion,secondAnswer,secondQuestion, thirdAnswer,thirdQuestion;
    /**
     * Records which question label (1 to 3) opened the popup. It is set only in onClick, and the
     * list click handler fills the matching label. At its default of 0, a list click changes no
     * label but still closes the popup.
     */
    private int questionIndex;
    private SetPayPwd setPayPwdRequest;
    private String oldCrdPkgId;
    private OKCrdPkg okCrdPkg;

    @Override
    protected void initViews() {
        // ADJUST_RESIZE lets the scrolling question page shrink above the soft keyboard, and
        // STATE_HIDDEN keeps the keyboard closed when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_complement_info);

        thirdStepText = (TextView) findView(R.id.tv_third_step);
        thirdStepDot = (ImageView) findView(R.id.iv_third_dot);
        firstPageLayout = (LinearLayout) findView(R.id.ll_first_page);
        secondPageLayout = (LinearLayout) findView(R.id.ll_second_page);
        thirdPageScroll = (ScrollView) findView(R.id.sv_third_page);
        setPayPwdView = (PayPasswordSixView) findView(R.id.ppsv_set_pay_pwd);
        confirmPayPwdView= (PayPasswordSixView) findView(R.id.ppsv_confirm_pay_pwd);
        nextButton = (Button) findView(R.id.btn_next);
        sureButton = (Button) findView(R.id.btn_sure);
        commitQuesButton=(Button)findView(R.id.btn_ques_commit);
        firstQuestionText = (TextView) findView(R.id.tv_pwd_secur_ques_first);
        secondQuestionText=(TextView)findView(R.id.tv_pwd_secur_ques_second);
        thirdQuestionText=(TextView)findView(R.id.tv_pwd_secur_ques_third);
        firstAnswerEdit=(EditText)findView(R.id.et_pwd_secur_ques_first);
        secondAnswerEdit=(EditText)findView(R.id.et_pwd_secur_ques_second);
        thirdAnswerEdit=(EditText)findView(R.id.et_pwd_secur_ques_third);
        // The popup and its adapter are built once here, so later label clicks only show and
        // dismiss the same PopupWindow and list.
        initPopupWindow();

    }

    protected void initTitleBar() {
        setTitleRes(R.string.title_set_pay_pwd);
        findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.tv_boder).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitleBar();
        // A missing "fromFlg" yields an empty string, which matches no case below and leaves the
        // step header as laid out. The same value later chooses the destination in onResponse.
        fromFlag = extras.getString("fromFlg","");
        // The FromRegister, setpaypwd and realname flows hide the update-flow header.
        // FromSetAccount keeps it and highlights the third step's dot and label.
        switch (fromFlag){
            case "FromRegister":
                findView(R.id.title_update_flow).setVisibility(View.GONE);
                break;
            case "setpaypwd":
                findView(R.id.title_update_flow).setVisibility(View.GONE);
                break;
            case "realname":
                findView(R.id.title_update_flow).setVisibility(View.GONE);
                break;
            case "FromSetAccount":
                thirdStepDot.setImageResource(R.drawable.account_transfer_blue_dot);
                thirdStepText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                break;
        }
        setPayPwdView.setFocusable(true);
        // userNo is null here if the extra is absent. The commit handler reads the extra again
        // before submitting.
        userNo=extras.getString("userNo");
    }

    private void initPopupWindow() {
        // 密保问题选择弹窗
        LayoutInflater layoutInflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflator.inflate(R.layout.pop_window_pwd_security_question, null, false);

        // The true flag in the constructor makes the popup focusable, but setFocusable(false)
        // overrides it at once. With outside touches also disabled, this class dismisses it only
        // through a list choice or the close icon handled in onClick.
        questionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        questionPopup.setFocusable(false);
        questionPopup.setOutsideTouchable(false);
        questionPopup.setBackgroundDrawable(new BitmapDrawable());
        questionListView = (ListView) popupView.findViewById(R.id.lv_pwd_secur_question);

        initQuestionList();

    }

    private void initQuestionList() {
        initQuestions();

        // Entries are stored without a trailing question mark. bindView appends "?" for display,
        // and a label gets the same suffix when its question is chosen.
        questionAdapter = new CommonBaseAdapter<String>(questionList, R.layout.item_secur_question) {
            @Override
            public void bindView(ViewHolder holder, final String questionItem) {
                holder.setText(R.id.tv_secur_question, (CharSequence) (questionItem + "?"));

            }
        };
        questionListView.setAdapter(questionAdapter);

        // Picking an entry moves it from the list into the label selected by questionIndex. If the
        // label already held a question, that text, passed through UserUtils.stripQuestionMark, is
        // appended back to the list so it can be chosen again.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中的问题从列表移出，原先选中的问题放回列表
                switch (questionIndex) {
                    case 1:
                        firstQuestion = UserUtils.stripQuestionMark(firstQuestionText.getText().toString());
                        if (!TextUtils.equals(firstQuestion,""))
                        {
                            firstQuestionText.setText(questionList.get(position) + "?");
                            // The old question is appended before remove(position). Appending at
                            // the end leaves the clicked entry's index unchanged. Example: with 7
                            // entries, picking position 0 for a filled label grows the list to 8,
                            // then removes index 0, leaving 7.
                            questionList.add(firstQuestion);
                            questionList.remove(position);}
                        else {
                            firstQuestionText.setText(questionList.get(position) + "?");
                            // An empty label only consumes an entry, so the first pick from the
                            // initial 8 questions leaves 7.
                            questionList.remove(position);}
                        break;
                    case 2:
                        secondQuestion = UserUtils.stripQuestionMark(secondQuestionText.getText().toString());
                        if (!TextUtils.equals(secondQuestion,""))
                        {
                            secondQuestionText.setText(questionList.get(position) + "?");
                            questionList.add(secondQuestion);
                            questionList.remove(position);}
                        else {
                            secondQuestionText.setText(questionList.get(position) + "?");
                            questionList.remove(position);}
                        break;
                    case 3:
                        thirdQuestion = UserUtils.stripQuestionMark(thirdQuestionText.getText().toString());
                        if (!TextUtils.equals(thirdQuestion,""))
                        {
                            thirdQuestionText.setText(questionList.get(position) + "?");
                            questionList.add(thirdQuestion);
                            questionList.remove(position);}
                        else {
                            thirdQuestionText.setText(questionList.get(position) + "?");
                            questionList.remove(position);}
                        break;
                }
                // The window alpha that dimWindow lowered when the popup opened is restored to
                // full here.
                questionPopup.dismiss();
                restoreWindow();
            }
        });

    }

    @Override
    protected void initListeners() {
        setPayPwdView.setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String input) {
                // Only a complete six-character entry is checked. Shorter input disables Next
                // again, so deleting a digit forces the user to finish and recheck the password.
                if(input.length()==6) {
                    // A weak password, as judged by DalreLiaHelper, only shows a toast. Because
                    // the earlier five-character input already disabled Next, the button stays
                    // disabled and payPwd keeps its previous value.
                    if(DalreLiaHelper.isWeakPassword(setPayPwdView.getDalreLiaEdit())){
                        ToastUtils.show(context , "支付密码过于简单，请重新设置");
                    }
                    else {
                        // Only the hash is kept, so the confirmation step compares MD5 strings
                        // rather than raw digits.
                        payPwd = setPayPwdView.passwordEdit.getMD5();

                        setPayPwdView.stopKeyboard();

                        nextButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        nextButton.setEnabled(true);}}
                else {
                    nextButton.setBackgroundResource(R.drawable.bg_btn_disable);
                    nextButton.setEnabled(false);
                }
                }


        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pages are switched by visibility inside one layout, and the confirmation view
                // then takes focus with its keyboard open.
                firstPageLayout.setVisibility(View.GONE);
                secondPageLayout.setVisibility(View.VISIBLE);
                thirdPageScroll.setVisibility(View.GONE);
                confirmPayPwdView.setFocusable(true);
                confirmPayPwdView.startKeyboard();
            }
        });
        confirmPayPwdView.setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String input) {
                // Mirrors the first view: six characters that are not weak store the MD5 in
                // confirmPayPwd and enable Sure, while anything shorter disables Sure.
                if(input.length()==6)
                {
                    if(DalreLiaHelper.isWeakPassword(confirmPayPwdView.getDalreLiaEdit())){
                        ToastUtils.show(context , "支付密码过于简单，请重新设置");
                    }
                    else {
                        confirmPayPwd = confirmPayPwdView.passwordEdit.getMD5();

                        confirmPayPwdView.stopKeyboard();

                        sureButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        sureButton.setEnabled(true);}}
                else {

                    sureButton.setBackgroundResource(R.drawable.bg_btn_disable);
                    sureButton.setEnabled(false);
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching hashes reveal the question page. On a mismatch, both views are cleared,
                // both hashes are reset to empty strings and the first page returns, so the
                // password is entered again from the start.
                if(TextUtils.equals(payPwd,confirmPayPwd)){
                firstPageLayout.setVisibility(View.GONE);
                secondPageLayout.setVisibility(View.GONE);
                thirdPageScroll.setVisibility(View.VISIBLE);
                } else {
                    setPayPwdView.passwordEdit.clear();
                    confirmPayPwdView.passwordEdit.clear();
                    firstPageLayout.setVisibility(View.VISIBLE);
                    secondPageLayout.setVisibility(View.GONE);
                    confirmPayPwd="";
                    payPwd="";
                    ToastUtils.show(context, "您两次输入的密码不一致，请重新输入");
                }
            }
        });
        commitQuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in this order, each failure with its own toast: all three
                // questions are filled, the questions are distinct, every answer is 2 to 20
                // characters, and the answers are distinct. checkQuestions and checkAnswers also
                // load the fields that submitSetPayPwd sends.
                if(checkQuestions()){
                if(!(TextUtils.equals(firstQuestion,secondQuestion)||TextUtils.equals(firstQuestion,thirdQuestion)||TextUtils.equals(thirdQuestion,secondQuestion))){
                if(checkAnswers())
                {
                    // Answers are compared after trimming, so "abc" and " abc " count as the same
                    // answer and are rejected.
                    if(TextUtils.equals(firstAnswer,secondAnswer)||TextUtils.equals(secondAnswer,thirdAnswer)||TextUtils.equals(firstAnswer,thirdAnswer)){
                        ToastUtils.show(context, "密保答案不能相同");
                    } else {
                        // The "userNo" extra is read again, falling back to the value taken in
                        // initExtras if the key is absent.
                        userNo=extras.getString("userNo",userNo);
                        // The password typed on the first page is verified here.
                        // onPasswordConfirmed, the PayPasswordCallback method, then overwrites
                        // payPwd with the ciphertext it receives before submitting.
                        PwdVerifier verifier = new PwdVerifier(ComplementInfoActivity.this,context,className,dialog);
                        verifier.verify(setPayPwdView.getDalreLiaEdit());
                    }
                }
                else {
                    ToastUtils.show(context,"密保问题答案必须是2-20位");
                }
                    } else {
                    ToastUtils.show(context, "密保问题不能相同");
                }}
                else{
                    ToastUtils.show(context, "密保问题不能为空");
                }

            }
        });



    }

    /**
     * Reads all three answers trimmed and accepts lengths from 2 to 20 inclusive: "a" fails the
     * lower bound and a 21-character answer fails the upper one. On false, the fields still hold
     * the rejected text until the next commit.
     */
    protected boolean checkAnswers() {

        thirdAnswer = thirdAnswerEdit.getText().toString().trim();
        secondAnswer = secondAnswerEdit.getText().toString().trim();
        firstAnswer = firstAnswerEdit.getText().toString().trim();

        return firstAnswer.length() > 1 && firstAnswer.length() < 21
                && secondAnswer.length() > 1 && secondAnswer.length() < 21
                && thirdAnswer.length() > 1 && thirdAnswer.length() < 21;
    }

    /**
     * Refreshes the three question fields from the labels, trimming before stripping, and returns
     * false if any ends up empty, for example a label never filled from the popup.
     */
    protected boolean checkQuestions() {
        firstQuestion = UserUtils.stripQuestionMark(firstQuestionText.getText().toString().trim());
        secondQuestion=UserUtils.stripQuestionMark(secondQuestionText.getText().toString().trim());
        thirdQuestion=UserUtils.stripQuestionMark(thirdQuestionText.getText().toString().trim());
        return !StringUtils.isEmpty(firstQuestion) && !StringUtils.isEmpty(secondQuestion) && !StringUtils.isEmpty(thirdQuestion);
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * 密保问题及弹窗关闭点击事件
     * @param v
     */
    public void onClick(View v) {
        // Each question label sets questionIndex, dims the window and opens the same popup below
        // the first answer field. The close icon dismisses the popup and restores the window.
        switch (v.getId()) {
            case R.id.tv_pwd_secur_ques_first:
                questionIndex = 1;
                dimWindow();

                questionPopup.showAsDropDown(findView(R.id.et_pwd_secur_ques_first));

                break;
            case R.id.tv_pwd_secur_ques_second:
                questionIndex = 2;
                dimWindow();

                questionPopup.showAsDropDown(findView(R.id.et_pwd_secur_ques_first));

                break;
            case R.id.tv_pwd_secur_ques_third:
                questionIndex = 3;
                dimWindow();

                questionPopup.showAsDropDown(findView(R.id.et_pwd_secur_ques_first));

                break;
            case R.id.iv_pop_close:
                questionPopup.dismiss();
                restoreWindow();
                break;
        }
    }

    /**
     * 设置窗口透明度
     */
    private void dimWindow() {

        // Alpha applies to the whole activity window, so the content behind the popup fades to 30
        // percent until restoreWindow sets it back to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.0-1.0
        params.alpha = 0.3f;
        getWindow().setAttributes(params);

    }

    /**
     * 恢复窗口透明度
     */
    private void restoreWindow() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.0-1.0
        params.alpha = 1.0f;
        getWindow().setAttributes(params);

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        // The password received through the callback replaces the MD5 stored earlier and is the
        // value SetPayPwd sends.
        payPwd =password;
        submitSetPayPwd();
    }

    private void submitSetPayPwd() {

        // A new request object is made on each submit and kept in a field so onResponse can parse
        // into its response part.
        setPayPwdRequest = new SetPayPwd();

        setPayPwdRequest.request.userNo = userNo;
        setPayPwdRequest.request.payPwd = payPwd;
        setPayPwdRequest.request.pwdQes1 = firstQuestion;
        setPayPwdRequest.request.pwdAns1 = firstAnswer;
        setPayPwdRequest.request.pwdQes2 = secondQuestion;
        setPayPwdRequest.request.pwdAns2 = secondAnswer;
        setPayPwdRequest.request.pwdQes3 = thirdQuestion;
        setPayPwdRequest.request.pwdAns3 = thirdAnswer;

        // The dialog is closed in onResponse or onErrorResponse.
        dialog.show();
        // The response is routed by the serviceType "SetPayPwd" in onResponse.
        sendRequest(ApiPaths.SET_PAY_PWD, setPayPwdRequest.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        // When ResponseChecker handles the return code generically, processing stops before any
        // service-specific parsing and only the dialog is closed. The code is read from the shared
        // responseCommon, not from the response argument.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }

        switch (serviceType) {
            case "SetPayPwd":
                setPayPwdRequest.response.parseResponseParams(response);
                // Only the "MCA00000" return code is treated as success. Any other code shows the
                // server message and keeps this screen open so the commit can be retried.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        ToastUtils.show(context, "设置成功");
                        // FromRegister and FromCashAmount share the success page, and both set
                        // complementInfo_fromFlg to "FromRegister". FromSetAccount stays open and
                        // chains the OKCrdPkg request, whose successful response finishes the
                        // activity.
                        switch (fromFlag) {
                            case "FromRegister":
                            case "FromCashAmount":
                                extras.putString("complementInfo_fromFlg", "FromRegister");
                                ActivityNavigator.start(context, PayPwdSuccessActivity.class, "", extras);
                                finish();
                                break;
                            case "FromSetAccount":

                                requestOKCrdPkg();
                                break;
                            case "setpaypwd":
                                finish();
                                break;
                            case "realname":
                                ActivityNavigator.start(context, AuthenRealNameActivity.class,"",extras );
                                finish();
                                break;
                    }
                    // The pay-set flag is written after the switch for every fromFlag, including
                    // values no case matches; for those values the activity also stays open.
                    UserUtils.setPaySetFlg("Y");
                } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }

                // In the FromSetAccount flow, this closes the dialog while the OKCrdPkg request is
                // still pending.
                dialog.dismiss();
                break;
            case "OKCrdPkg":
                // okCrdPkg is created only by requestOKCrdPkg, which runs after a successful
                // SetPayPwd in the FromSetAccount flow, so this branch depends on that order of
                // calls.
                okCrdPkg.response.parseResponseParams(response);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ActivityNavigator.start(context,
                            UpdateFinishedActivity.class, "", extras );
                    finish();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                dialog.dismiss();
                break;
        }
    }

    private void requestOKCrdPkg() {
        // oldCrdPkgId comes from this activity's extras, and the same extras are forwarded to
        // UpdateFinishedActivity on success.
        oldCrdPkgId=extras.getString("oldCrdPkgId");
        okCrdPkg = new OKCrdPkg();
        okCrdPkg.request.userNo = userNo;
        okCrdPkg.request.oldCrdPkgId=oldCrdPkgId;
        sendRequest(ApiPaths.OK_CRD_PKG, okCrdPkg.request.toMap(), this);
    }


    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Network errors only close the dialog, so the question page stays visible and the commit
        // can be repeated.
        dialog.dismiss();
    }

    /**
     * 密保问题列表
     */
    private void initQuestions() {
        // A fixed list of eight questions stored without question marks. The popup removes entries
        // from this same list and appends replaced ones, so its size changes as labels are filled.
        questionList = new ArrayList<>();

        questionList.add("您最喜欢哪个电影明星");
        questionList.add("您最熟悉的童年好友是谁");
        questionList.add("您小学班主任的名字是什么");
        questionList.add("您学会做的第一道菜是什么");
        questionList.add("您第一次旅行的目的地是哪里");
        questionList.add("您的第一只宠物叫什么");
        questionList.add("您的理想工作是什么");
        questionList.add("您的工号是什么");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 93 is handled: it is passed back to this activity's caller and the
        // activity finishes. Other result codes are ignored.
        switch (resultCode) {
            case 93:
                setResult(resultCode);
                finish();
                break;
        }
    }
}
