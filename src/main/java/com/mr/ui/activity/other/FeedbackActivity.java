/*
 * Collects free-text feedback, caps it at 240 characters with a live counter, and enables the
 * title-bar submit button only while the field has text. A tap on submit reads the text and shows
 * a toast if it is empty. Otherwise it shows a success dialog whose confirm button closes this
 * screen.
 */
package com.mr.ui.activity.other;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.misc.ToastUtils;

public class FeedbackActivity extends CommonBaseActivity {

    private EditText contentInput;
    private TextView rightTitleButton;
    private TextView countText;
    /**
     * Holds the text read at the most recent submit tap.
     */
    private String content;
    private MessageDialog successDialog;

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_feedback);

        contentInput = findView(R.id.et_opinion);// 内容输入框
        rightTitleButton = findView(R.id.title_right);
        countText = findView(R.id.tv_num);// 字数统计
    }// initData

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("意见反馈");
        rightTitleButton.setVisibility(View.VISIBLE);
        rightTitleButton.setText("提交");
        showBorder();
    }// initViews

    @Override
    protected void initListeners() {

    }// initListeners

    @Override
    protected void initExtras() {
        // 输入信息数据监听
        contentInput.addTextChangedListener(new TextWatcher() {

            // Length of the whole field, reread on every change rather than taken from the
            // callback's arguments.
            private int length;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                length = contentInput.getText().length();
                // The counter shows current length over the cap, e.g. 37 characters gives
                // "37/240".
                countText.setText(length + "/240");
                // Pasting up to 250 characters first shows "250/240". setText then cuts the text
                // to its first 240 characters, which fires this callback again, and the counter
                // ends at "240/240". The cursor is put at the end of the kept text.
                if (length > 240) {
                    contentInput.setText(contentInput.getText().toString()
                            .substring(0, 240));
                    contentInput.setSelection(240);
                }
                // Submit is enabled as soon as any character is present and disabled again when
                // the field becomes empty.
                if (length > 0) {
                    if (!rightTitleButton.isEnabled()) {
                        rightTitleButton.setEnabled(true);
                    }
                } else {
                    rightTitleButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 提交按钮监听
        rightTitleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }// initExtras

    @Override
    protected void handleMessage2(Message msg) {

    }// handleMessage2

    /**
     * 检查输入内容，非空则提示提交成功
     */
    private void submitFeedback() {
        content = contentInput.getText().toString();
        // Only a completely empty field is rejected; text made only of spaces passes and shows the
        // success dialog.
        if (TextUtils.equals("", content)) {
            ToastUtils.show(context, R.string.toast_commit_advice_can_not_empty);
        } else {
            showSuccessDialog();
        }// if
    }// submitFeedback()

    /**
     * 显示提交成功对话框
     */
    public void showSuccessDialog() {
        // A new dialog is built per call. Confirming dismisses it and then finishes the activity.
        successDialog = new MessageDialog(this, R.style.toast_dialog);
        successDialog.messageView.setText("提交成功!");
        successDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                finish();
            }
        });
        successDialog.show();
    }// showSuccessDialog

}// FeedbackActivity
