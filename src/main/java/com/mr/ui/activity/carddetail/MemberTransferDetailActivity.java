/*
 * Shows a summary for either a member card recharge or a member card transfer, chosen by the
 * "Transfer" extra. It fills the labels, both card-number views and the handling-charge row from
 * the extras "memNum" and "outNumber". The choice is stored as transferKind, and the action button
 * hands it with both numbers to MemberCardTransferActivity.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 *           转入转出详情
 *           下一步
 *           参数：
 *           转入转出标志
 *           会员卡编号
 */
public class MemberTransferDetailActivity extends CommonBaseActivity {

    private TextView tvTime;
    private TextView tvType;
    private TextView tvTransactionType;
    private LinearLayout llyHandlingCharge;
    private Button btnTransferMoney;
    private String transferType;
    private String memberNumber;
    /**
     * Read from the extras in both modes but shown only in transfer mode; it is forwarded to the
     * next screen either way.
     */
    private String outNumber;
    private TextView tvCardNumber;
    private TextView tvMembercarddetailCardnumber;





    /**
     * Stays 0 when the extra matches neither case, and 0 is then what the next screen receives.
     */
    int transferKind;                     // 1（充值），2（转账）
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_transfers_detail);

        tvTime = (TextView) findView(R.id.tv_time);
        tvType = (TextView) findView(R.id.tv_type);
        tvTransactionType = (TextView) findView(R.id.tv_transaction_type);
        llyHandlingCharge = (LinearLayout) findView(R.id.lly_handlingcharge);
        btnTransferMoney = (Button) findView(R.id.btn_transfer_money);
        tvCardNumber = (TextView) findView(R.id.tv_cardnumber);
        tvMembercarddetailCardnumber = (TextView) findView(R.id.tv_membercarddetail_cardnumber);

    }

    @Override
    protected void initTitle() {
        showBackButton();

    }

    @Override
    protected void initData() {
        // 传入转入转出标志
        transferType = extras.getString("Transfer");
        memberNumber = extras.getString("memNum");
        outNumber = extras.getString("outNumber");
        // Switching on a String throws NullPointerException if the "Transfer" extra is absent. A
        // value matching neither case leaves the layout's own texts and the button label
        // untouched.
        switch (transferType){

            case "充值":

                setTitleText("会员卡充值");
                tvType.setText("有效期");
                tvTime.setText("2014-07-31");
                tvTransactionType.setText("充值会员卡");
                // Recharge hides the handling-charge row; the transfer case sets it visible
                // explicitly.
                llyHandlingCharge.setVisibility(View.GONE);
                btnTransferMoney.setText("充值");
                tvCardNumber.setText(memberNumber);
                tvMembercarddetailCardnumber.setText(memberNumber);
                transferKind = 1;
                break;
            case "转账":
                setTitleText("会员卡转账");
                tvTime.setText("0.00");
                tvType.setText("冻结资金");
                tvTransactionType.setText("转出会员卡号");
                llyHandlingCharge.setVisibility(View.VISIBLE);
                transferKind = 2;
                btnTransferMoney.setText("转账");
                tvCardNumber.setText(memberNumber);
                // In transfer mode the second card-number view shows outNumber, while recharge
                // shows memberNumber in both views.
                tvMembercarddetailCardnumber.setText(outNumber);
                break;
        }


    }

    @Override
    protected void initListener() {

        //下一步
        btnTransferMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberTransferDetailActivity.this,MemberCardTransferActivity.class);
                // Put as an int extra, so the receiver has to read it with an int getter.
                intent.putExtra("transferKind",transferKind);
                intent.putExtra("memNum",memberNumber);
                intent.putExtra("outNumber",outNumber);

                // Request code 30; this class does not override onActivityResult.
                startActivityForResult(intent,30);
            }
        });
    }

    @Override
    protected void handleMessage(Message message) {

    }

}
