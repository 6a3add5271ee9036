/*
 * Lets the user set a new member card password, showing a masked card number. When "cardInfoFrom"
 * is "bag", it also shows an old-password field. The new and confirm fields are wired to shared
 * watchers that drive btnNext, and pressing btnNext collects the passwords into an UpdateOkCrdPswd
 * request sent with this activity as listener. onResponse shows a custom success dialog on the
 * success return code and the server message otherwise, and always closes the loading dialog. Two
 * dialogs coexist: the base class's loading dialog, reached as super.dialog, and this class's own
 * success dialog.
 */
package com.mr.ui.activity.carddetail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UpdateOkCrdPswd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 *       新的会员卡密码界面
 */
public class NewMemberPasswordActivity extends CommonBaseActivity implements IRequestListener{
    private TextView tvMemberDesc;
    EditText edtNewPassword;
    private Button btnClearMemberPassword;
    EditText edtMemberCardPd;
    private Button btnClearMemberNewPd;
    private Button btnNext;
    /**
     * Hides the inherited field of the same name, which is why the loading dialog is always
     * reached as super.dialog.
     */
    AlertDialog dialog;
    private TextView tvCancel;
    private TextView tvDialogTitle;
    private UpdateOkCrdPswd updatePswd;
    /**
     * Set only on the "bag" path; otherwise it stays null and is sent as a null chkOldPswd.
     */
    String oldPassword;
    /**
     * Covers only the new and confirm fields; the old-password field has no watcher, so it does
     * not affect btnNext.
     */
    private EditText[] pwdInputs;
    private LinearLayout llyOldPwd;
    private Button btnClearOldPassword;
    EditText edtOldPassword;
    /**
     * Defaults to "scan" when the extra is missing, so only an explicit "bag" shows the
     * old-password row.
     */
    String cardInfoFrom;




    @Override
    protected void initViews() {
        setContentView(R.layout.activity_member_password_new);
        tvMemberDesc = (TextView) findView(R.id.tv_member_desc);
        llyOldPwd = (LinearLayout) findView(R.id.lly_oldPwd);
        btnClearOldPassword = (Button) findView(R.id.btn_clear_old_password);
        edtOldPassword = (EditText) findView(R.id.edt_membwe_old_password);
        edtNewPassword = (EditText) findView( R.id.edt_membwe_new_password);
        btnClearMemberPassword = (Button) findView(R.id.btn_clear_member_password);
        edtMemberCardPd = (EditText) findView(R.id.edt_member_card_pd);
        btnClearMemberNewPd = (Button) findView(R.id.btn_clear_member_new_pd);
        btnNext = (Button) findView(R.id.btn_next);
    }



    protected void initTitle() {
        initBackButton();
        setTitleRes(R.string.member_card_password);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        cardInfoFrom = extras.getString("cardInfoFrom","scan");
        if(TextUtils.equals("bag",cardInfoFrom)){
            llyOldPwd.setVisibility(View.VISIBLE);

        }else {
            llyOldPwd.setVisibility(View.GONE);
        }


        String maskCardNo = extras.getString("chkNo");
        // The masked number sits in a font tag that Html.fromHtml turns into colored text; a
        // number of 8 or fewer characters masks to null.
        String chkNo = "您正在对会员卡<font color='#2e89ca'>"+maskCardNo(maskCardNo)+"</font>进行修改密码";

        tvMemberDesc.setText(Html.fromHtml(chkNo));

        //初始化数组
        pwdInputs = new EditText[]{edtNewPassword,edtMemberCardPd};
        //设置输入变化监听器
        edtNewPassword.addTextChangedListener(new ButtonStateWatcher(btnClearMemberPassword,btnNext,pwdInputs));
        edtMemberCardPd.addTextChangedListener(new ButtonStateWatcher(btnClearMemberNewPd,btnNext,pwdInputs));
        //焦点变化监听器
        edtNewPassword.setOnFocusChangeListener(new ButtonFocusListener(btnClearMemberPassword,btnNext,pwdInputs));
        edtMemberCardPd.setOnFocusChangeListener(new ButtonFocusListener(btnClearMemberNewPd,btnNext,pwdInputs));

    }

    @Override
    protected void initListeners() {

        //清除按钮
        btnClearOldPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtOldPassword.setText("");
            }
        });

        btnClearMemberPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtNewPassword.setText("");
            }
        });

        btnClearMemberNewPd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMemberCardPd.setText("");
            }
        });

        //下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TextUtils.equals("bag",cardInfoFrom)) {
                    // Read at click time, so the latest text is used.
                    oldPassword = edtOldPassword.getText().toString();
                }
                String chkNewPswd = edtNewPassword.getText().toString();
                String chkConPswd = edtMemberCardPd.getText().toString();
                // Both new values are sent exactly as typed, and the server's return code decides
                // the outcome.
                updateCardPswd(chkNewPswd,chkConPswd);
            }
        });
    }

    // 设置会员卡新密码接口
    final void updateCardPswd(String chkNewPswd,String chkConPswd){
        // Shown before the request is built, and dismissed in either response callback.
        super.dialog.show();
        updatePswd = new UpdateOkCrdPswd();
        // The user number and the card number come straight from the extras this screen was
        // started with.
        updatePswd.request.usrNo = extras.getString("userNo");
        updatePswd.request.chkNo = extras.getString("chkNo");
        updatePswd.request.chkOldPswd = oldPassword;
        updatePswd.request.chkNewPswd = chkNewPswd;
        updatePswd.request.chkConPswd = chkConPswd;
        sendRequest(ApiPaths.UPDATE_OK_CRD_PSWD,updatePswd.request.toMap(),this);

    }

    @Override
    protected void handleMessage2(Message message) {

    }



    public void showSuccessDialog() {
            // A new dialog is built on each success.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            // The content view is replaced after show(), because an AlertDialog installs its own
            // layout when first shown and would overwrite an earlier setContentView.
            window.setContentView(R.layout.dialog_delay_payment);
            tvCancel = (TextView) window.findViewById(R.id.tv_cancle);
            tvDialogTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText("提交成功");

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing the success dialog also ends the screen.
                    finish();
                }
            });
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        switch (serviceType){
            case "UpdateOkCrdPswd":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    showSuccessDialog();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Uses super.dialog, so the loading dialog is closed and not the success dialog just
        // shown.
        super.dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        super.dialog.dismiss();
    }


    public String maskCardNo(String cardNo){
        String chkNumber = null;
        char[] chars = cardNo.toCharArray();
        // Needs at least 9 characters; shorter input returns null.
        if (chars.length > 8) {
            StringBuffer stringBuffer = new StringBuffer();
            // Keeps only the first nine characters and masks indices 3 to 5: "ABCDEFGHIJK" becomes
            // "ABC***GHI".
            for (int i = 0; i < 9; i++) {
                if (i > 2 && i < 6) {
                    stringBuffer.append("*");
                } else {
                    stringBuffer.append(chars[i]);
                }
            }
            chkNumber = stringBuffer.toString();
        }
        return chkNumber;
    }
}
