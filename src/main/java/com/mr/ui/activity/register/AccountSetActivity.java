/*
 * Collects a pay password, its confirmation and three security-question choices, with a next
 * button, on one screen. initViews binds the views and creates an empty id-to-field map;
 * initExtras sets the title and back button through initTitle. The question views are filled from
 * the results of other screens: onActivityResult reads the "unit" extra and puts it into the view
 * chosen by the result code.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class AccountSetActivity extends CommonBaseActivity {

    /**
     * Maps a view id to the EditText that clear blanks. It is created empty in initViews, and
     * clear looks fields up in it by the id of the view it is given.
     */
    private Map<Integer, EditText> editTexts;
    private EditText payPwdEdit;
    private EditText surePayPwdEdit;
    private TextView questionOneView;
    private TextView questionTwoView;
    private TextView questionThreeView;
    private Button nextButton;

    private final String tag = "CompleteActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_security_question_list);

        payPwdEdit       = (EditText) findView(R.id.edt_paywd);
        surePayPwdEdit   = (EditText) findView(R.id.edt_surePayPwd);
        questionOneView   = (TextView) findView(R.id.tv_queOne);
        questionTwoView   = (TextView) findView(R.id.tv_queTwo);
        questionThreeView   = (TextView) findView(R.id.tv_queThree);
        nextButton       = (Button) findView(R.id.btn_next);
        editTexts        = new HashMap<>();
    }

    protected void initTitle() {
        setTitleRes(R.string.completions);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Looks up the field stored under the clicked view's id and sets its text to empty.
     */
    public void clear(View view) {
        editTexts.get(view.getId()).setText("");
    }

    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extra is read once, before the switch, so the same text goes to whichever view
        // matches the result code. Any other code leaves every view unchanged.
        String answerText = data.getStringExtra("unit");
        // the result code carries the id of the question view to fill
        switch (resultCode) {
            case R.id.tv_queOne:
                questionOneView.setText(answerText);
                break;
            case R.id.tv_queTwo:
                questionTwoView.setText(answerText);
                break;
            case R.id.tv_queThree:
                questionThreeView.setText(answerText);
                break;

            default:
                break;
        }
        // super runs after the matching view is filled.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
