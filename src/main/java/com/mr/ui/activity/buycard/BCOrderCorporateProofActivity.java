/*
 * Collects invoice details for a card order. The user picks a corporate invoice head on another
 * screen, then edits a list of invoice rows, each with a title from a server-supplied list, a
 * money amount and a count. Every row edit goes through refreshSummary, which recomputes the
 * money-times-count total, compares it with the order amount from the payment mode passed in, and
 * sets the sum text, the error text and the next button. The title list arrives later from the
 * QryInvoice request sent in initListeners, and only its success builds the popup that row title
 * clicks open. Pressing next validates again and sends AddInvoiceInfo; its success attaches the
 * invoice summary to the payment mode and moves on to the payment mode screen.
 */
package com.mr.ui.activity.buycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderCorporateHeadA2B;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.AddInvoiceInfo;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryInvoice;
import com.mr.model.bcapi.QryInvoiceRespInfo;
import com.mr.model.bcback.BCOrderCorporateHeadB2A;
import com.mr.model.bcentity.BCOrderProofInfo;
import com.mr.model.bcentity.BCOrderProofUI;
import com.mr.ui.adapter.BCOrderCorporateProofAdapter;
import com.mr.ui.adapter.BCOrderCorporateProofAdapter.ItemClickListener;
import com.mr.ui.adapter.BCOrderCorporateProofAdapter.ValueChangeListener;
import com.mr.ui.adapter.BCPopupWindowInvoiceAdapter;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.ui.view.NoScrollListview;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.SpanItem;
import com.mr.utils.SpanUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 凭证信息：选择企业抬头并填写发票明细
 */
public class BCOrderCorporateProofActivity extends BCBaseActivity {

    public static final String TAG = BCOrderCorporateProofActivity.class.getSimpleName();

    private View rootView;
    private NoScrollListview listView;
    private TextView chooseHeadText;
    private TextView addInvoiceText;
    private TextView sumInvoiceText;
    private TextView sumOrderText;
    private TextView errorText;
    private TextView serviceCallText;
    private Button nextButton;

    private PopupWindow popupWindow;
    private ListView popupListView;
    private BCPopupWindowInvoiceAdapter popupAdapter;

    /**
     * Supplied by start() through the bundle. Its orderInfo gives the order amount and the card
     * numbers used for the head lookup and the invoice request, and it receives the proof info
     * when submission succeeds.
     */
    private BCOrderPaymentModeA2B paymentMode = null;
    /**
     * Set only when the head screen returns result code 2731. Validation and submission read the
     * displayed head text, not this object.
     */
    private BCOrderCorporateHeadB2A corporateHead = null;
    /**
     * Backing list for the row adapter, edited in place by the adapter callbacks. It starts with
     * one blank row in initListeners. The delete callback never removes the last row and the add
     * button stops at 20 rows, so it always holds between 1 and 20 rows.
     */
    private ArrayList<BCOrderProofUI> proofList = new ArrayList<BCOrderProofUI>();
    private BCOrderCorporateProofAdapter adapter;

    private QryInvoice qryInvoice;
    /**
     * Server rows from QryInvoice and their invoiceNm values, in the same order. invoiceTitles
     * stays null until that request succeeds, and the popup lists exactly these titles.
     */
    private List<QryInvoiceRespInfo> invoiceList;
    private List<String> invoiceTitles;

    /**
     * Kept from submitInvoice so that onAddInvoiceSuccess can parse the response into the same
     * object.
     */
    private AddInvoiceInfo addInvoiceInfo;

    /**
     * Row whose title the popup will set; the title click writes it just before the popup opens.
     */
    private int selectedIndex = -1;
    /**
     * Cached result of hasUnfinishedInvoice from the last refreshSummary. updateNextButton reads
     * this value instead of checking the rows again, and it stays false until the first row edit.
     */
    private boolean isNotFinishInvoice;

    public static final void start(Context context, BCOrderPaymentModeA2B mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, mode);
        ActivityNavigator.start(context, BCOrderCorporateProofActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The value returned by getExtraObject is cast to the payment mode that start() placed in
        // the bundle under TAG. Later code reads orderInfo from it without a null check.
        paymentMode = (BCOrderPaymentModeA2B) getExtraObject();
        setContentView(R.layout.bc_order_corporate_proof);

        rootView = findView(R.id.llBCOCP);
        listView = (NoScrollListview) findView(android.R.id.list);
        chooseHeadText = (TextView) findView(R.id.tvBCOCPChooseCorporateHead);
        addInvoiceText = (TextView) findView(R.id.tvBCOPIAddInvoice);
        sumInvoiceText = (TextView) findView(R.id.tvBCOPISumInvoice);
        sumOrderText = (TextView) findView(R.id.tvBCOPISumOrder);
        errorText = (TextView) findView(R.id.tvBCOPIError);
        serviceCallText = (TextView) findView(R.id.tvBCOPICall96801);
        nextButton = (Button) findView(R.id.btnBCNext);

        // This activity's onClick serves all four views and tells them apart by id.
        ViewUtils.setOnClickListener(this, chooseHeadText, addInvoiceText, serviceCallText, nextButton);

        chooseHeadText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change to the head text, including when onActivityResult writes
                // the chosen head, so the next button follows the head choice without any row
                // edit.
                updateNextButton();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "凭证信息", 0, "");
    }

    @Override
    protected void initListeners() {

        // The first blank row exists before the adapter is built, so the list never starts empty.
        // buildInvoiceComment, which strips a trailing comma, relies on having at least one row.
        proofList.add(new BCOrderProofUI("", 0, 0));
        adapter = new BCOrderCorporateProofAdapter(proofList, this);
        adapter.setNameClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Titles exist only after QryInvoice succeeded, and that same success built the
                // popup, so this check also keeps showPopup from running before initPopup.
                if (!UserUtils.isEmpty(invoiceTitles)) {
                    selectedIndex = position;
                    showPopup();
                } else {
                    showToast("请重新获取发票项目！");
                }
            }
        });

        adapter.setDeleteClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The last remaining row cannot be deleted. With two or more rows, the chosen row
                // is dropped and the total is recomputed.
                if (proofList.size() != 1) {
                    proofList.remove(position);
                    adapter.notifyDataSetChanged();
                    refreshSummary();
                }
            }
        });

        adapter.setMoneyChangeListener(new ValueChangeListener() {

            @Override
            public void onValueChanged(Editable s, int position) {
                // The parsed value is always stored, so clearing the field stores 0. A line counts
                // as unfinished while its stored money is 0.
                proofList.get(position).money = MoneyUtils.toInt(s.toString());
                refreshSummary();
            }
        });

        adapter.setNumberChangeListener(new ValueChangeListener() {

            @Override
            public void onValueChanged(Editable s, int position) {
                // Same rule as money: the parsed count is always stored, including 0.
                proofList.get(position).number = MoneyUtils.toInt(s.toString());
                refreshSummary();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
            }
        });

        //获取下拉列表
        qryInvoice = BCAPIRequest.requestQryInvoice(this, this);

        showOrderSum();
    }

    private void showOrderSum() {
        // Reads paymentMode.orderInfo directly, so the extra must be present when initListeners
        // runs.
        ViewUtils.setText(sumOrderText, "订单金额：" + MoneyUtils.formatMoney(paymentMode.orderInfo.orderMoney) + "元");
    }

    private void initPopup() {

        popupListView = (ListView) View.inflate(this, R.layout.bc_popup_window_invoice_list, null);
        popupAdapter = new BCPopupWindowInvoiceAdapter(getApplicationContext(), invoiceTitles);
        popupListView.setAdapter(popupAdapter);

        popupWindow = new PopupWindow(this);
        ColorDrawable color = new ColorDrawable(-1342177280);
        popupWindow.setBackgroundDrawable(color);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(UserUtils.getScreenHeight(context) / 2);// 默认为屏幕的一半高度
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupListView);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        rootView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handles every touch on the root layout and consumes it by returning true. On a
                // finger lift whose y, in the root's own coordinates, is less than the root's top
                // offset within its parent, the popup is dismissed.
                int rootHeight = rootView.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < rootHeight) {
                        dismissPopup();
                    }
                }
                return true;
            }
        });

        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Writes the picked title into the row from the last title click. position indexes
                // invoiceTitles, the same list the popup adapter was built from.
                proofList.get(selectedIndex).name = invoiceTitles.get(position);
                LogUtils.log("size=" + proofList.size());
                adapter.notifyDataSetChanged();
                refreshSummary();
                dismissPopup();
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Has three outcomes. With an unfinished row, the button is disabled and the total shows 0.00.
     * With a total above the order amount, the real total and an error are shown and the button is
     * left as it was. Otherwise the error is hidden, the button is re-evaluated and the total is
     * shown. Example: with an order amount of 100, rows 30×2 and 20×3 give 120, so the error path
     * runs.
     */
    private void refreshSummary() {

        //判断是否有未完成发票信息
        isNotFinishInvoice = hasUnfinishedInvoice();
        LogUtils.log("Calc ====================== isNotFinishInvoice= " + isNotFinishInvoice);
        if (isNotFinishInvoice) {
            nextButton.setEnabled(false);
            SpanItem spanItem01 = new SpanItem("合计：¥", 0, false, 0);
            SpanItem spanItem02 = new SpanItem("0.00", R.color.bc2_red, false, 0);
            SpanItem spanItem03 = new SpanItem("元", R.color.bc2_black, false, 0);
            ViewUtils.setText(sumInvoiceText, SpanUtils.buildSpan(sumInvoiceText, spanItem01, spanItem02, spanItem03));
        } else {
            //判断发票明细总金额是否大于订单总金额
            if (calcTotalMoney() > paymentMode.orderInfo.orderMoney) {
                showOverMoneyError();
            } else {
                hideInvoiceSum();
                updateNextButton();
                showInvoiceSum();
            }
        }
    }

    private void showInvoiceSum() {
        SpanItem spanItem01 = new SpanItem("合计：¥", 0, false, 0);
        SpanItem spanItem02 = new SpanItem(MoneyUtils.formatMoney(calcTotalMoney()), R.color.bc2_red, false, 0);
        SpanItem spanItem03 = new SpanItem("元", R.color.bc2_black, false, 0);
        ViewUtils.setText(sumInvoiceText, SpanUtils.buildSpan(sumInvoiceText, spanItem01, spanItem02, spanItem03));
    }

    private void showOverMoneyError() {
        // The sum is shown together with the error so the user can see the amount that exceeds the
        // order.
        showInvoiceSum();
        ViewUtils.setText(errorText, "发票金额不得大于订单金额！");
        ViewUtils.showViews(errorText);
    }

    private void hideInvoiceSum() {
        // Makes the sum view visible and hides the error text; this is the path whenever the total
        // is within the order amount.
        ViewUtils.showViews(sumInvoiceText);
        ViewUtils.hide(errorText);
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        super.onErrorResponse(serviceType, error, url);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        // Routes each result by service type and checks it with the base class's isSuccess; a
        // failure shows the server message. The base handler runs after this dispatch for every
        // service type.
        switch (serviceType) {
            case "QryInvoice":
                if (isSuccess()) {
                    onQryInvoiceSuccess(response);
                } else {
                    showResponseMessage();
                }
                break;

            case "AddInvoiceInfo":
                if (isSuccess()) {
                    onAddInvoiceSuccess(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(serviceType, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. Code 2731 carries the chosen head
        // in the extras under the head screen's TAG, and setting the text fires the watcher, which
        // refreshes the next button.
        switch (resultCode) {
            case 2731:
                corporateHead = (BCOrderCorporateHeadB2A) data.getExtras().get(
                        BCOrderCorporateHeadActivity.TAG);
                ViewUtils.setText(chooseHeadText, corporateHead.head);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvBCTitleLeft:
                finish();
                break;

            case R.id.tvBCOCPChooseCorporateHead:
                //选择企业抬头
                BCOrderCorporateHeadA2B head = new BCOrderCorporateHeadA2B(paymentMode.orderInfo.memCardNO2);
                BCOrderCorporateHeadActivity.start(context, head);
                break;

            case R.id.tvBCOPIAddInvoice:
                //添加发票信息
                if (UserUtils.sizeOf(proofList) < 20) {
                    proofList.add(new BCOrderProofUI("", 0, 0));
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.tvBCOPICall96801:
                //呼叫客服
                callService();
                break;

            case R.id.btnBCNext:

                //判断企业抬头
                if (ViewUtils.getText(chooseHeadText).equals(getString(R.string.bc_choose_history_ephead))) {
                    showToast(getString(R.string.bc_choose_history_ephead));
                }
                //判断是否有录入未完成的发票
                else if (hasUnfinishedInvoice()) {
                    showToast("请完成发票内容！");
                }
                //判断发票总金额不能大于订单总金额
                else if (paymentMode.orderInfo.orderMoney < calcTotalMoney()) {
                    showOverMoneyError();
                }
                else {
                    hideInvoiceSum();
                    submitInvoice();
                }
                break;

        }
    }

    private void showPopup() {
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void updateNextButton() {

        // Disabled while the head text still equals the prompt string or the cached unfinished
        // flag is set, and enabled otherwise. The order amount is not checked here, so the next
        // click catches the over-limit case again.
        if (ViewUtils.getText(chooseHeadText).equals(getString(R.string.bc_choose_history_ephead))) {
            nextButton.setEnabled(false);
        } else if (isNotFinishInvoice) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void submitInvoice() {
        addInvoiceInfo = new AddInvoiceInfo();
        // invSum is the money-times-count total as a decimal string, and runNo is the joined row
        // text from buildInvoiceComment.
        addInvoiceInfo.request.invSum = "" + calcTotalMoney();
        addInvoiceInfo.request.chkNo = paymentMode.orderInfo.memCardNO;
        addInvoiceInfo.request.runNo = buildInvoiceComment();
        sendRequest("AddInvoiceInfo", addInvoiceInfo.request.toMap(), this);
        showLoading();
    }

    private void onAddInvoiceSuccess(JSONObject response) {
        // Head text and row text are read again from the current screen state when the response
        // arrives. They are stored in the payment mode, which is then passed on to the payment
        // mode screen.
        addInvoiceInfo.response.parseResponseParams(response);
        BCOrderProofInfo info = new BCOrderProofInfo();
        info.haveInvoice = true;
        info.invoiceTitle = ViewUtils.getText(chooseHeadText);
        info.invoiceComment = buildInvoiceComment();
        if (null != paymentMode) {
            paymentMode.orderProofInfo = info;
        }
        BCOrderPaymentModeActivity.start(context, paymentMode);
    }

    private void onQryInvoiceSuccess(JSONObject response) {
        try {
            // Titles are copied in server order. If parsing throws, invoiceTitles can stay null
            // and the popup is not built, so title clicks keep showing the toast.
            qryInvoice.response.parseResponseParams(response);
            invoiceList = qryInvoice.response.data;
            //Extract invoice title
            invoiceTitles = new ArrayList<String>();
            for (int i = 0; i < invoiceList.size(); i++) {
                invoiceTitles.add(invoiceList.get(i).invoiceNm);
            }
            initPopup();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int calcTotalMoney() {
        // Sums money times number over all rows. Example: rows 10×2 and 5×3 give 20 + 15 = 35. A
        // row with 0 in either field adds nothing, and an empty list gives 0.
        int totalMoney = 0;
        int money = 0;
        int number = 0;
        if (!UserUtils.isEmpty(proofList)) {
            for (int i = 0; i < proofList.size(); i++) {
                BCOrderProofUI ui = proofList.get(i);
                money = ui.money;
                number = ui.number;
                totalMoney += money * number;
            }
        }
        return totalMoney;
    }

    //受理名称-10元-2张
    private String buildInvoiceComment() {
        // Joins rows as name-money元-number张 separated by commas, then drops the final comma.
        // Example: rows (A, 10, 2) and (B, 5, 1) give A-10元-2张,B-5元-1张. The list must hold at
        // least one row, which initListeners and the delete rule ensure.
        StringBuffer invoiceComment = new StringBuffer();
        for (int i = 0; i < proofList.size(); i++) {
            BCOrderProofUI ui = proofList.get(i);
            invoiceComment.append(ui.name);
            invoiceComment.append("-");
            invoiceComment.append(ui.money);
            invoiceComment.append("元");
            invoiceComment.append("-");
            invoiceComment.append(ui.number);
            invoiceComment.append("张");
            invoiceComment.append(",");
        }
        invoiceComment.toString();
        return invoiceComment.substring(0, invoiceComment.length() - 1);
    }

    private void callService()
    {
        // Confirming dials the support number through UserUtils.callPhone; cancelling only closes
        // the dialog.
        ConfirmDialog2 dialog = new ConfirmDialog2(this, new ConfirmDialog2.CallDialogListener() {
            @Override
            public void onConfirm() {
                UserUtils.callPhone(context, "5550100");
            }
            @Override
            public void onCancel() {
            }
        });
        dialog.setMessage("拨打客服电话?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("拨打");
        dialog.setButtonTextColor(getColorValue(R.color.bc2_blue));
        dialog.show();
    }

    private boolean hasUnfinishedInvoice() {
        // Returns true for an empty list, or at the first row that is null, has a name that
        // JFString.isNull reports, or has money or count 0. A row counts as finished only with a
        // picked title and two nonzero values.
        if (!UserUtils.isEmpty(proofList)) {
            for (int i = 0; i < proofList.size(); i++) {
                BCOrderProofUI ui = proofList.get(i);
                if(ui == null)
                    return true;
                LogUtils.log(ui.toString());
                if (JFString.isNull(ui.name) || ui.money == 0 || ui.number == 0) {
                    LogUtils.log("return true at i=" + i);
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }
}
