/*
 * Shows the account numbers a user has paid before for one kind of utility and hands the chosen
 * one back to the calling screen. The query starts from initListeners and is built from the
 * "userNo" and "type" extras. The progress dialog opened for it is closed on every reply path,
 * whether error or success. A successful reply fills the list with each entry's corgNo, and
 * tapping a row returns that value as the "historycode" extra with result code 82, then finishes.
 */
package com.mr.ui.activity.lifepayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryHistoryCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史业务编号页面
 */
public class PaymentHistoryActivity extends CommonBaseActivity implements IRequestListener {

    private ListView historyListView;
    /**
     * Kept as a field because onResponse parses the reply into the response part of this same
     * object.
     */
    private QryHistoryCode qryHistoryCode;
    private String paymentType;
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.layout_payment_history);
        historyListView = (ListView) findView(R.id.lv_payment_history);
    }

    @Override
    protected void initViews() {
        setTitleText("历史户号");
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // The query is fired here, so the history is requested as soon as listeners are set up;
        // nothing else calls requestHistoryCodes.
        requestHistoryCodes();

    }

    private void requestHistoryCodes(){
        qryHistoryCode = new QryHistoryCode();
        qryHistoryCode.request .usrNo = extras.getString("userNo");
        qryHistoryCode.request.qryTyp = "0";
        qryHistoryCode.request.corgNo = "";
        paymentType = extras.getString("type");
        // Maps the caller's type to a two-digit payKind, so "gas" gives "03". A type outside these
        // six cases leaves payKind as the request object already holds it. A missing "type" extra
        // makes the string switch throw NullPointerException.
        switch (paymentType) {
            case "water":
                qryHistoryCode.request.payKind = "01";
                break;
            case "electricity":
                qryHistoryCode.request.payKind = "02";
                break;
            case "gas":
                qryHistoryCode.request.payKind = "03";
                break;
            case "east":
                qryHistoryCode.request.payKind = "04";
                break;
            case "rail":
                qryHistoryCode.request.payKind = "05";
                break;
            case "telecom":
                qryHistoryCode.request.payKind = "06";
                break;
        }
        // Shown before sending; onErrorResponse and both exits of onResponse dismiss it.
        dialog.show();
        sendRequest(ApiPaths.QRY_HISTORY_CODE,  qryHistoryCode.request.toMap(), this);
    }


    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,
                                String url) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code is read from the shared MR_ApplicationController.responseCommon, not
        // from the response argument. When handleReturnCode reports that it dealt with the code,
        // the list is left untouched.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        } else {
            switch (serviceType) {
                case "QryHistoryCode":
                    // Only this code counts as success; any other code shows the server's message
                    // as a toast and leaves the list unfilled.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        try {
                            qryHistoryCode.response.parseResponseParams(response);
                            JSONArray data = qryHistoryCode.response .data;
                            final ArrayList<String> corgNos = new ArrayList<>();
                            if(data!=null){
                                for(int i=0; i<data.length(); i++){
                                    // optString does not throw for an entry without corgNo, so
                                    // every array element gets a row and list positions match
                                    // array indices.
                                    corgNos.add(data.getJSONObject(i).optString("corgNo"));
                                }
                            }

                            CommonBaseAdapter<String> adapter = new CommonBaseAdapter<String>(corgNos, R.layout.unit_item) {
                                @Override
                                public void bindView(ViewHolder holder, String str) {
                                    holder.setText(R.id.tv_unit_item, str);
                                }
                            };
                            // The listener reads the same corgNos list the adapter displays, so
                            // the clicked position maps straight to the shown number.
                            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    intent.putExtra("historycode",corgNos.get(position));
                                    // The calling screen must check for result code 82 and the
                                    // "historycode" key to pick up the selection.
                                    PaymentHistoryActivity.this.setResult(82,intent);
                                   finish();
                                }
                            });
                            historyListView.setAdapter(adapter);
                        } catch (JSONException e) {
                            // A parse failure is only logged, leaving the list as it was; the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }
}
