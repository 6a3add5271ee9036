/*
 * Lists the bank cards bound to a user. initExtras wires the title-bar back and calls loadData,
 * which attaches an empty adapter before it sends the bound-card query, so the list exists before
 * any reply. A success reply is parsed into qryBindCrdInfo and its card list is handed to the
 * adapter; a failure shows the shared message. Both back paths end the screen with result code 51.
 */
package com.mr.ui.activity.authen;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.AuthenBankCardListAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 认证-查看账号
 */
public class AuthenBankCardList extends CommonBaseActivity implements IRequestListener {
    private ListView listView;
    private AuthenBankCardListAdapter adapter;
    private QryBindCrdInfo qryBindCrdInfo;
    /**
     * Starts empty; a success reply replaces it with the parsed response list rather than adding
     * to it.
     */
    private ArrayList<EntityBankCardInfo> cardList = new ArrayList<>();
    private LinearLayout titleBack;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_authen_bank_card_list);
        listView = findView(R.id.lv_my_bankcard);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        titleBack = findView(R.id.action_bar_back);
        titleBack.setOnClickListener(new BankCardListBackClickListener(this));
        loadData();
    }

    private void loadData() {
        // The adapter must be set before requestBankCards so that onResponse always has one to
        // update.
        adapter = new AuthenBankCardListAdapter(context);
        listView.setAdapter(adapter);
        requestBankCards();
    }

    private void requestBankCards() {
        qryBindCrdInfo = new QryBindCrdInfo();
        // userNo comes from the starting extras; the dialog shown next is closed by onResponse or
        // onErrorResponse.
        qryBindCrdInfo.request.userNo = extras.getString("userNo");
        dialog.show();
        sendRequest(ApiPaths.QRY_BIND_CRD_INFO, qryBindCrdInfo.request.toMap(), this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        switch (serviceType) {
            case "QryBindCrdInfo":

                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    qryBindCrdInfo.response.parseResponseParams(response);
                    cardList = qryBindCrdInfo.response.data;
                    // setData followed by notifyDataSetChanged redraws the list with the new
                    // cards.
                    adapter.setData(cardList);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Runs for every service type, so the dialog shown in requestBankCards never stays open
        // after a response.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Errors only close the dialog; the list keeps its previous content.
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key event, including repeats, sets result 51 and finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(51);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The title bar's back acts as the back key. */
    static class BankCardListBackClickListener implements View.OnClickListener {
        private final AuthenBankCardList activity;

        BankCardListBackClickListener(AuthenBankCardList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
