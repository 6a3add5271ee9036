/*
 * Shows one buy-card order and the screens that follow from it. The extra decides how it starts: a
 * record from the list carries only the order number, so NewQryPreDetails is requested, while
 * details from the finish screen are shown at once. details is the shared state that showDetails
 * reads to fill the info lines and decide which entries are visible. The click handlers read the
 * same state to build what each sub-screen needs. Returning from the ID upload reloads the details
 * through the refreshOnResume flag.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.OrderStatus;
import com.mr.app.enums.ProofUploadState;
import com.mr.app.enums.UploadMethod;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderConfirmA2B;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.NewQryPreDetails;
import com.mr.model.bcapi.NewShopCardRecord1RespInfo;
import com.mr.model.bcapi.NewShopCardRecord3RespInfo;
import com.mr.model.bcentity.BCOrderProofUI;
import com.mr.model.bcentity.BCRecordInvoiceUI;
import com.mr.model.bcenum.EBCPaymentMode;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.syrilix.okpayment.android.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFMath;
import org.nukuil.j4a.JFString;

/**
 * 购卡记录 - 订单详情: one card purchase order, opened from the records list or from the finish
 * screen. It shows the order as NewQryPreDetails answers it and leads to its products, its
 * invoice, the offline payment instructions and, while they are missing, the ID upload.
 */
public class BCRecordActivity extends BCBaseActivity {

    /**
     * Bundle key for either kind of extra.
     */
    public static final String TAG = BCRecordActivity.class.getSimpleName();

    /**
     * The order number taken from either extra; an empty value means there is nothing to show.
     */
    private String orderNo = null;
    /**
     * Null until a reply is parsed, unless the finish screen passed details in.
     */
    private NewQryPreDetails.Response details = null;
    /**
     * Kept so the reply can be parsed into the object whose request was sent.
     */
    private NewQryPreDetails preDetails;
    /** Set while the ID upload is open, so the order is read again on return. */
    private boolean refreshOnResume = false;

    private TextView productsText;
    private TextView invoiceText;
    private TextView payOfflineText;
    private TextView uploadText;

    /** From the records list. */
    public static final void start(Context context, NewShopCardRecord1RespInfo record) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, record);
        ActivityNavigator.start(context, BCRecordActivity.class, "", bundle);
    }

    /** From the finish screen, with the details it has read. */
    public static final void start(Context context, NewQryPreDetails.Response details) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, details);
        ActivityNavigator.start(context, BCRecordActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any other kind of extra leaves orderNo null, and initListeners then closes the screen.
        Object extra = getExtraObject();
        if (extra instanceof NewShopCardRecord1RespInfo) {
            orderNo = ((NewShopCardRecord1RespInfo) extra).orderNo;
        } else if (extra instanceof NewQryPreDetails.Response) {
            details = (NewQryPreDetails.Response) extra;
            orderNo = details.odrerNo;
        }

        setContentView(R.layout.bc_record);

        productsText = (TextView) findView(R.id.tvBCRECProducts);
        invoiceText = (TextView) findView(R.id.tvBCRECInvoice);
        payOfflineText = (TextView) findView(R.id.tvBCRECPayOffline);
        uploadText = (TextView) findView(R.id.tvBCRECUpload);

        // The four entries are told apart in onClick by comparing view references.
        ViewUtils.setOnClickListener(this, productsText, invoiceText, payOfflineText, uploadText);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "订单详情", 0, "");
    }

    @Override
    protected void initListeners() {
        // An empty order number closes the screen; passed-in details are shown without a request;
        // otherwise the details are fetched.
        if (JFString.isNull(orderNo)) {
            // The finish screen may not have its details yet.
            showToast("暂无订单信息！");
            finish();
        } else if (details != null) {
            showDetails();
        } else {
            requestDetails();
        }
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so each return triggers exactly one reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            requestDetails();
        }
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String url) {
        super.onErrorResponse(tag, error, url);
    }

    @Override
    public void onResponse(String tag, JSONObject response, String url) {
        switch (tag) {
            case "NewQryPreDetails":
                if (isSuccess()) {
                    onDetailsResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(tag, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // The entries are matched by reference; only the title's back button is matched by id.
        if (v == productsText) {
            BCRecordProductsActivity.start(context, details.data1);
        } else if (v == invoiceText) {
            // isNewInvoice chooses between the two invoice screens, and both receive the same
            // lines from buildInvoice.
            if (details.isNewInvoice()) {
                BCRecordInvoiceVSYActivity.start(context, buildInvoice());
            } else {
                BCRecordInvoiceActivity.start(context, buildInvoice());
            }
        } else if (v == payOfflineText) {
            // Tells the instructions screen whether the buyer is a company.
            BCRecordPayOfflineActivity.start(context, details.getType() == CustomerType.ENTERPRICE);
        } else if (v == uploadText) {
            // Set before the upload screen starts, so onResume reloads the order when the user
            // comes back.
            refreshOnResume = true;
            BCOrderIdentityUploadActivity.start(context, buildUploadMode());
        } else if (v.getId() == R.id.tvBCTitleLeft) {
            finish();
        }
    }

    private void requestDetails() {
        preDetails = new NewQryPreDetails();
        preDetails.request.orderNo = orderNo;
        showLoading();
        // The tag NewQryPreDetails matches the case handled in onResponse.
        sendRequest("NewQryPreDetails", preDetails.request.toMap(), this);
    }

    private void onDetailsResponse(JSONObject response) {
        try {
            preDetails.response.parseResponseParams(response);
            // details is replaced only after a successful parse; on failure the earlier details
            // stay on screen.
            details = preDetails.response;
            showDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDetails() {
        addInfo(R.id.tvBCRECOrderNo, "订单号", details.odrerNo);
        addInfo(R.id.tvBCRECDate, "下单时间", details.cDate);
        addInfo(R.id.tvBCRECOrderStatus, "订单状态", details.getOrderStsUI());
        // orderSum is in fen and is shown in yuan, e.g. 150000 fen is 1500 yuan.
        addInfo(R.id.tvBCRECOrderSum, "订单金额", "¥" + JFMath.fen2yuan(details.orderSum) + "元");
        addInfo(R.id.tvBCRECPayType, "付款方式", details.getPayTypUI());
        addInfo(R.id.tvBCRECPayStatus, "支付状态", details.getPayStsUI());
        addInfo(R.id.tvBCRECName, "收货人", details.cusNm);
        addInfo(R.id.tvBCRECTele, "联系电话", details.phNum);
        addInfo(R.id.tvBCRECAddress, "收货地址", details.getAddr);
        // The title line and the invoice entry both depend on hasInvoice, so either both appear or
        // neither does.
        showEntry(findView(R.id.tvBCRECInvoiceTitle), hasInvoice());
        if (hasInvoice()) {
            addInfo(R.id.tvBCRECInvoiceTitle, "发票抬头", details.invTit);
        }
        showEntry(findView(R.id.tvBCRECIdentity), needsIdentity());
        if (needsIdentity()) {
            String way = details.getDsfzTypeUI();
            addInfo(R.id.tvBCRECIdentity, "身份信息", details.getDsfzUpload() + (JFString.isNull(way) ? "" : "（" + way + "）"));
        }

        // The products entry appears only when the order has product lines.
        showEntry(productsText, UserUtils.isNotEmpty(details.data1));
        showEntry(invoiceText, hasInvoice());
        // Offline (remittance) orders that are still unpaid show how to pay.
        showEntry(payOfflineText, "02".equals(details.payTyp) && !details.isPay()
                && details.getOrderStsE() != OrderStatus.CANCELED);
        // The ID can be uploaded here until it is, unless it was sent by e-mail or fax.
        UploadMethod way = details.getDsfzTypeE();
        // A cancelled order never shows this entry, because needsIdentity is false for it.
        showEntry(uploadText, needsIdentity() && details.getDsfzUploadE() != ProofUploadState.UPLOADED
                && (way == UploadMethod.UNKOWN || way == UploadMethod.ONLINE));
    }

    private void addInfo(int id, String key, String value) {
        ViewUtils.setText((TextView) findView(id), key + "：" + UserUtils.normalize(value));
    }

    private static void showEntry(View entry, boolean shown) {
        // Every call sets visibility one way or the other, so a reload can also hide entries that
        // were shown before.
        if (shown) {
            ViewUtils.showViews(entry);
        } else {
            ViewUtils.hide(entry);
        }
    }

    /** The pre-order sends "空" as the title when no invoice was asked for. */
    private boolean hasInvoice() {
        // Both an empty title and 空 mean no invoice.
        String title = UserUtils.normalize(details.invTit);
        return !JFString.isNull(title) && !"空".equals(title);
    }

    /** Company orders, and personal ones of 10,000 yuan or more, need the buyer's ID. */
    private boolean needsIdentity() {
        // Cancelled orders never need the ID, which also hides the identity line and the upload
        // entry.
        if (details.getOrderStsE() == OrderStatus.CANCELED) {
            return false;
        }
        // For personal orders, isBigThan10000 alone decides.
        return details.getType() == CustomerType.ENTERPRICE || details.isBigThan10000();
    }

    /**
     * The invoice lines: the order's invoice list, else the invoice comment the proof screens
     * wrote ("name-50元-2张,name-30元-1张").
     */
    private BCRecordInvoiceUI buildInvoice() {
        BCRecordInvoiceUI invoice = new BCRecordInvoiceUI();
        invoice.title = details.invTit;
        invoice.invoices = new ArrayList<BCOrderProofUI>();
        // The server's invoice list takes precedence; the comment is parsed only when that list is
        // empty.
        if (UserUtils.isNotEmpty(details.data2)) {
            for (NewShopCardRecord3RespInfo line : details.data2) {
                invoice.invoices.add(new BCOrderProofUI(line.invType, MoneyUtils.toInt(line.invMony),
                        MoneyUtils.toInt(line.invNum)));
            }
        } else if (!JFString.isNull(details.invCont)) {
            // Each comma-separated part is one line, e.g. "a-50元-2张,b-30元-1张" gives two invoice
            // lines.
            for (String line : details.invCont.split(",")) {
                String[] parts = line.split("-");
                // The last two parts are the amount and the count, and everything before them is
                // joined back into the name, so "A-B-50元-2张" gives name A-B, amount 50 and count
                // 2.
                if (parts.length >= 3) {
                    StringBuilder name = new StringBuilder(parts[0]);
                    for (int i = 1; i < parts.length - 2; i++) {
                        name.append("-").append(parts[i]);
                    }
                    invoice.invoices.add(new BCOrderProofUI(name.toString(),
                            MoneyUtils.toInt(parts[parts.length - 2].replace("元", "")),
                            MoneyUtils.toInt(parts[parts.length - 1].replace("张", ""))));
                } else if (!JFString.isNull(line.trim())) {
                    // A line without an amount and count is kept as a name with zeros; blank lines
                    // are dropped.
                    invoice.invoices.add(new BCOrderProofUI(line.trim(), 0, 0));
                }
            }
        }
        // With neither source, the invoice carries only its title.
        return invoice;
    }

    /** The order as the ID upload takes it; isBackNow brings the upload back here when done. */
    private BCOrderPaymentModeA2B buildUploadMode() {
        BCOrderConfirmA2B order = new BCOrderConfirmA2B();
        // Only the fields the upload screen gets are filled; memCardNO and memCardNO2 both take
        // the customer account.
        order.orderID = details.odrerNo;
        order.memCardNO = details.cusAcc;
        order.memCardNO2 = details.cusAcc;
        // The amount is converted from fen to yuan before toInt.
        order.orderMoney = MoneyUtils.toInt(JFMath.fen2yuan(details.orderSum));

        BCOrderPaymentModeA2B mode = new BCOrderPaymentModeA2B();
        mode.orderInfo = order;
        // The customer type picks the mode: company offline, personal online over 10,000, and any
        // other type personal offline over 10,000.
        if (details.getType() == CustomerType.ENTERPRICE) {
            mode.orderPaymentModeInfo = EBCPaymentMode.CORPORATE_OFFLINE;
        } else if (details.getType() == CustomerType.PERSON_ONLINE) {
            mode.orderPaymentModeInfo = EBCPaymentMode.PERSON_ONLINE_GREATER_THAN_1W;
        } else {
            mode.orderPaymentModeInfo = EBCPaymentMode.PERSON_OFFLINE_GREATER_THAN_1W;
        }
        mode.isBackNow = true;
        mode.isAutoResendActCode = false;
        return mode;
    }
}
