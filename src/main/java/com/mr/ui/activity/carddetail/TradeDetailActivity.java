/*
 * Shows the transaction list of one card, picking one of two queries from the "crdType" extra. A
 * "member" card sends its card number and password from the extras with empty start and end dates;
 * a "ScoreCard" sends its proCardId. onResponse switches on the service type, parses the matching
 * response, builds a fresh adapter over the item_trade_detail layout and toggles the no-data
 * layout. Each branch uses its own query object, which exists only if initListeners took that
 * branch.
 */
package com.mr.ui.activity.carddetail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdScoreInquiryDetails;
import com.mr.model.OKCrdQueryDetails;
import com.mr.model.entity.EntityCrdScoreInquiryDetails;
import com.mr.model.entity.EntityOKCrdQueryDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetailActivity extends CommonBaseActivity implements IRequestListener {

    private String cardNo;          //卡号
    private String cardPassword;    //卡密码
    private String cardType;      //卡类型

    private ListView listView;   //交易详细列表
    /**
     * Shown when a query succeeds with no rows or fails with a server message, hidden when rows
     * arrive.
     */
    private LinearLayout noDataLayout;

    /*---------------------会员卡详情--------------------*/
    private OKCrdQueryDetails tradeQuery;    //会员卡交易详细解析类
    private CommonBaseAdapter<EntityOKCrdQueryDetails> tradeAdapter;
    private ArrayList<EntityOKCrdQueryDetails> trades;
    /*------------------------------------------------------------------*/

    /*---------------------积分卡详情--------------------*/
    private CrdScoreInquiryDetails scoreQuery;    //积分卡交易详细解析类
    private CommonBaseAdapter<EntityCrdScoreInquiryDetails> scoreAdapter;
    private ArrayList<EntityCrdScoreInquiryDetails> scoreDetails;

    /*------------------------------------------------------------------*/

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trade_detail);
        listView = (ListView) findView(R.id.lv_tradeDetail);
        noDataLayout = (LinearLayout)findView(R.id.no_data_linear);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleRes(R.string.trade_detail);
        showBorder();
    }

    @Override
    protected void initListeners() {
        cardType = extras.getString("crdType");
        // Any other card type sends no request and shows no dialog, leaving the list empty.
        switch (cardType){
            case "member":
                trades = new ArrayList<>();
                cardPassword = extras.getString("chkPswd");
                cardNo = extras.getString("chkNo");
                tradeQuery = new OKCrdQueryDetails();
                tradeQuery.request.chkNo = cardNo;
                tradeQuery.request.chkPswd = cardPassword;
                // Empty start and end dates are sent as they are; the code sets no date range.
                tradeQuery.request.startDat = "";
                tradeQuery.request.endDat = "";
                sendRequest(ApiPaths.OK_CRD_QUERY_DETAILS, tradeQuery.request.toMap(), this);
                // The dialog is dismissed in onResponse or onErrorResponse.
                dialog.show();
                break;
            case "ScoreCard":
                scoreDetails = new ArrayList<>();
                scoreQuery = new CrdScoreInquiryDetails();
                scoreQuery.request.proCardId = extras.getString("proCardId");
                sendRequest(ApiPaths.CRD_SCORE_INQUIRY_DETAILS, scoreQuery.request.toMap(), this);
                dialog.show();
                break;
        }

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg2) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Dismissed first, so the dialog closes even when ResponseChecker ends the call.
        dialog.dismiss();
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        // The case labels are literal service names; a service type matching neither leaves the
        // screen unchanged.
        switch (serviceType){
            case "OKCrdQueryDetails":
                //会员卡明细查询
                if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
                    try {
                        tradeQuery.response.parseResponseParams(response);
                        trades = tradeQuery.response.data;
                        if(trades.size()>0){
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is created for each response and set on the list,
                        // replacing any earlier one.
                        tradeAdapter = new CommonBaseAdapter<EntityOKCrdQueryDetails>(trades, R.layout.item_trade_detail) {
                            @Override
                            public void bindView(ViewHolder holder, EntityOKCrdQueryDetails obj) {
                                // The first line joins type and description: type "A" with
                                // description "B" shows "A-B", and with an empty description just
                                // "A".
                                holder.setText(R.id.tv_firm, obj.txTyp + (TextUtils.isEmpty(obj.txDesc) ? "" : "-" + obj.txDesc));
                                holder.setText(R.id.tv_time, obj.txTme);
                                holder.setText(R.id.tv_money, obj.tradeMoney);
                            }
                        };
                        listView.setAdapter(tradeAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    // The server message is shown and the list area falls back to the no-data
                    // layout.
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "CrdScoreInquiryDetails":
                //积分卡明细查询
                if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
                    try {
                        scoreQuery.response.parseResponseParams(response);
                        scoreDetails = scoreQuery.response.data;
                        if(scoreDetails.size()>0){
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        // Uses the same row layout as member cards but fills it from the score
                        // detail fields.
                        scoreAdapter = new CommonBaseAdapter<EntityCrdScoreInquiryDetails>(scoreDetails, R.layout.item_trade_detail) {

                            @Override
                            public void bindView(ViewHolder holder, EntityCrdScoreInquiryDetails obj) {
                                holder.setText(R.id.tv_firm, obj.txDesc);
                                holder.setText(R.id.tv_time, obj.txTme);
                                holder.setText(R.id.tv_money, obj.txAmt);
                                // Rows whose type equals this fixed label show the amount in gray
                                // (102,102,102); all other rows show it in green (79,161,13).
                                if(TextUtils.equals( obj.txTyp , "\u6d88\u8d39")){
                                    holder.setTextColor(R.id.tv_money, Color.rgb(102,102,102));
                                }else{
                                    holder.setTextColor(R.id.tv_money, Color.rgb(79,161,13));
                                }
                            }
                        };
                        listView.setAdapter(scoreAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }


}
