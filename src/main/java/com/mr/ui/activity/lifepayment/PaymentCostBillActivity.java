/*
 * Queries the server for the bills of one account and lists them; tapping a bill copies its fields
 * into the extras bundle and opens PaymentBillDetail. initViews reads the query inputs from extras
 * and, by billType, both sets the title and starts the query with a payKind code. onResponse
 * parses the reply into the shared lifeOrderQuery and hands its data to showBills. showBills
 * builds the adapter and the click listener over a copy of that list. A result code of 59 from a
 * child screen is passed on, and this screen closes too.
 */
package com.mr.ui.activity.lifepayment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.LifeOrderQuery;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 生活缴费账单列表
 */
public class PaymentCostBillActivity extends CommonBaseActivity implements IRequestListener {
    private LinearLayout billListLayout;
    private ListView billListView;
    private CommonBaseAdapter<LifeOrderQuery.EntityWaterOrder> billAdapter;
    /**
     * The adapter is built over this same list, so a clicked position indexes directly into it.
     */
    private ArrayList<LifeOrderQuery.EntityWaterOrder> bills;

    private String billType;
    private String cityId;
    private String provId;
    private String instNm;
    private String instCd;
    private String billKey;
    private String qryMon;
    private String qryPwd;

    private LifeOrderQuery lifeOrderQuery;

    private boolean autoQueryPending = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_cost_bill);
        billListLayout = (LinearLayout) findView(R.id.lly_payment_bill);
        billListView = (ListView) findView(R.id.lv_payment_bill);
    }

    @Override
    protected void initViews() {
        initBackButton();
        billType = extras.getString("type");
        instNm = extras.getString("instNm");
        instCd = extras.getString("instCd");
        // City and province default to "021" when extras do not supply them.
        cityId = extras.getString("cityId", "021");
        provId = extras.getString("provId", "021");
        billKey = extras.getString("billKey");
        qryMon = extras.getString("qryMon");
        qryPwd = extras.getString("qryPwd");

        // Each bill type starts the query at once with its payKind code, the same codes
        // PaymentBillDetail uses for its order. An unknown type sends no query and sets no title.
        switch (billType) {
            case "water":
                setTitleRes(R.string.pay_water);
                queryBills("01");
                break;
            case "electricity":
                queryBills("02");
                setTitleRes(R.string.pay_electricity);
                break;
            case "gas":
                queryBills("03");
                setTitleRes(R.string.pay_gas);
                break;
            case "rail":
                queryBills("05");
                setTitleRes(R.string.pay_railway);
                break;
            case "east":
                queryBills("04");
                setTitleRes(R.string.pay_east_tv);
                break;
            case "telecom":
                queryBills("06");
                setTitleRes(R.string.pay_dian_xin);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 生活缴费账单查询
     */
    public void queryBills(String payKind) {
        // The progress dialog shown here is dismissed in onResponse, in onErrorResponse or in
        // showBills.
        dialog.show();
        lifeOrderQuery = new LifeOrderQuery();
        // Spaces are removed from the account key before sending; a null billKey throws here.
        lifeOrderQuery.request.billKey = removeSpaces(billKey);
        lifeOrderQuery.request.cityId = cityId;
        lifeOrderQuery.request.instCd = instCd;
        lifeOrderQuery.request.instNm = instNm;
        lifeOrderQuery.request.provId = provId;
        lifeOrderQuery.request.payKind = payKind;
        // pesTyp is fixed at "2" and also written to extras, so PaymentBillDetail, which receives
        // these extras, sends the same value with its order.
        lifeOrderQuery.request.pesTyp = "2";
        extras.putString("pesTyp", "2");

        lifeOrderQuery.request.qryMon = qryMon;
        lifeOrderQuery.request.qryPwd = qryPwd;

        sendRequest(ApiPaths.LIFE_ORDER_QUERY, lifeOrderQuery.request.toMap(), this);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 去除空格
     */
    public String removeSpaces(String value) {
        // Only the space character is removed; tabs and other whitespace stay. For example, "1234
        // 5678" becomes "12345678".
        return value.replaceAll(" ", "");
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // A reply is processed only when ResponseChecker.handleReturnCode returns false; the
        // dialog is closed on both branches.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            switch (serviceType) {
                case "LifeOrderQuery":
                    // A reply with any return code other than MCA00000 hides the list and shows
                    // the server message in a toast.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        lifeOrderQuery.response.parseResponseParams(response);
                        showBills(lifeOrderQuery.response.data);
                    } else {
                        billListLayout.setVisibility(View.GONE);
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 显示账单列表
     */
    public void showBills(ArrayList<LifeOrderQuery.EntityWaterOrder> bills) {
        // An empty result hides the bill layout rather than showing an empty list; size() requires
        // the parsed data to be non-null.
        if (bills.size() > 0) {
            dialog.dismiss();
            billListLayout.setVisibility(View.VISIBLE);
            // The bills are copied into a new list owned by this screen, and both the adapter and
            // the click handler read that list.
            this.bills = new ArrayList<>();
            this.bills.addAll(bills);
            billAdapter = new CommonBaseAdapter<LifeOrderQuery.EntityWaterOrder>(this.bills, R.layout.payment_bill_item) {

                @Override
                public void bindView(ViewHolder holder, LifeOrderQuery.EntityWaterOrder obj) {
                    holder.setText(R.id.tv_payment_bill_date, formatDate(obj.billDate));
                    // Each row shows the bill date through formatDate and payAmt in yuan through
                    // formatAmount.
                    holder.setText(R.id.tv_payment_bill_money, formatAmount(obj.payAmt) + "元");
                }
            };

            billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LifeOrderQuery.EntityWaterOrder bill = PaymentCostBillActivity.this.bills.get(position);
                    // Each tap overwrites the bill fields in the shared extras. Those extras still
                    // hold type, instCd and pesTyp from this screen, and all of them are passed on
                    // to PaymentBillDetail.
                    extras.putString("billDate", bill.billDate);
                    extras.putString("billKey", bill.billKey);
                    extras.putString("payAmt", bill.payAmt);
                    extras.putString("instNm", bill.instNm);
                    extras.putString("penalty", bill.penalty);
                    extras.putString("contractNo",bill.contractNo);
                    extras.putString("customerNm", bill.customerNm);
                    extras.putString("jrnNo",bill.jrnNo);
                    extras.putString("afbPayAmt", bill.afbPayAmt);
                    ActivityNavigator.start(context, PaymentBillDetail.class, "", extras);
                }
            });
            billListView.setAdapter(billAdapter);
        } else {
            dialog.dismiss();
            billListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化金额
     */
    @SuppressLint("UseValueOf")
    public String formatAmount(String amount) {
        // Amounts are hundredths: "980" divided by 100 gives 9.8, printed as "9.80". A null string
        // or a non-numeric string throws.
        Double d = ((new Double(amount)) / 100);
        return new DecimalFormat("######0.00").format(d);
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A network error hides the list without showing a message.
        billListLayout.setVisibility(View.GONE);
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result 59 from the detail screen is forwarded to this screen's caller, and this
            // screen finishes as well.
            case 59:
                setResult(59);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 格式化账单日期
     */
    public String formatDate(String dateStr) {
        // Works the same way as PaymentBillDetail.formatDate: 8 characters become year, month and
        // day, 6 characters become year and month, other lengths stay unchanged, and null becomes
        // an empty string.
        if (dateStr == null) {
            dateStr = "";
        } else if (dateStr.length() == 8) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            dateStr = year + "年" + month + "月" + day + "日";
        } else if (dateStr.length() == 6) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            dateStr = year + "年" + month + "月";
        }
        return dateStr;
    }
}
