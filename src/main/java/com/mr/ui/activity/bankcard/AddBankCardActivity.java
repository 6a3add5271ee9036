/*
 * First step of adding a bank card, where the holder name and card number are entered. The next
 * button, the number watcher and the protocol link are handled by separate listener classes in
 * this package, each given the activity. validateInput stores the typed values in cardNo and
 * holderName and shows one toast for the first rule that fails. Results of the following step are
 * passed up through onActivityResult.
 */
package com.mr.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class AddBankCardActivity extends CommonBaseActivity
    implements IRequestListener {

    /**
     * Package-private so the listener classes can reach it; AddCardCardNoWatcher enables this
     * button.
     */
    Button btnNext;
    EditText etCardNo;
    private EditText etName;
    private CheckBox agreeCheckBox;
    private TextView protocolText;

    private String cardNo;
    private String holderName;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_add_card);

        btnNext = (Button) findView(R.id.btn_next);
        etCardNo = (EditText) findView(R.id.et_card_no);
        etName = (EditText) findView(R.id.et_name);
        agreeCheckBox = (CheckBox) findView(R.id.cb_agree);
        protocolText = (TextView) findView(R.id.tv_protocol);
    }

    /**
     * Not an override; initExtras calls it to set the title and back button.
     */
    protected void initTitle() {
        setTitleText(getString(R.string.title_add_card));
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();

        // an authenticated user's name is fixed as the card holder
        if (UserUtils.isRealNameVerified() && !TextUtils.isEmpty(extras.getString("userName"))) {
            // The name is filled in and locked only for a verified account with a non-empty
            // userName extra; otherwise the holder types it.
            etName.setText( extras.getString("userName") );
            etName.setEnabled(false);
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initListeners() {
        btnNext.setOnClickListener( new AddCardNextClickListener( this ) );
        etCardNo.addTextChangedListener( new AddCardCardNoWatcher( this ) );
        protocolText.setOnClickListener( new AddCardProtocolClickListener( this ) );
    }

    /**
     * Package-private hook that AddCardCardNoWatcher calls after every change to the card number.
     */
    final void resetState() {
    }

    @Override
    public void onResponse(String resTag, JSONObject dataObj, String jsonRoot) {

    }

    @Override
    public void onErrorResponse(String resTag, MR_VolleyError error, String errMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever AddBankCardPswActivity ends with (5, or the code its caller's "from" picks) is
        // passed up and closes this step too; a plain back keeps the typed card number.
        switch (resultCode) {

            case RESULT_CANCELED:
                break;
            case 5:
            default:
                setResult(resultCode);
                finish();
                break;
        }
    }

    /**
     * Rules are checked in order and only the first failure is reported: an empty holder, a number
     * shorter than 16 characters, then an unaccepted protocol. Example: a filled name with a
     * 15-digit number gives the sixteen-digit toast and returns false.
     */
    final boolean validateInput() {

        // Stored in the fields even when validation then fails.
        cardNo  = etCardNo.getText().toString();
        holderName = etName.getText().toString();

        if ( TextUtils.isEmpty( holderName )) {

            ToastUtils.show(context, getString( R.string.toast_card_holder_can_not_empty ));

            return false;

        } else if (cardNo.length() < 16) {

            ToastUtils.show(context, getString( R.string.toast_cardno_must_sixteen ));

            return false;

        } else if( !agreeCheckBox.isChecked() ) {

            ToastUtils.show(context, getString( R.string.toast_you_disagree_pay_protocol ));

            return false;

        } else {

            return true;
        }
    }
}
