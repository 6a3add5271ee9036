/*
 * Collects the invoice choice for an order before payment: either no invoice, or a personal
 * invoice made of rows that each hold an item name picked from a popup, an amount and a count.
 * initData wires the two checkboxes so that checking one unchecks the other. initListeners builds
 * the row adapter, sends the invoice-item query, checks the personal box and shows the order
 * amount. Every row edit goes through refreshTotal, which checks that the rows are complete,
 * compares their total with the order amount, and updates the total, the error text and the Next
 * button. Next sends AddInvoiceInfo, and a successful response stores the proof info on the
 * payment mode and opens the payment mode screen.
 */
package com.mr.ui.activity.buycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.AddInvoiceInfo;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryInvoice;
import com.mr.model.bcapi.QryInvoiceRespInfo;
import com.mr.model.bcentity.BCOrderProofInfo;
import com.mr.model.bcentity.BCOrderProofUI;
import com.mr.ui.adapter.BCOrderCorporateProofAdapter;
import com.mr.ui.adapter.BCPopupWindowInvoiceAdapter;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.ui.view.NoScrollListview;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * description: 订单的发票信息
 */

public class BCOrderPersonProofActivity extends BCBaseActivity {
    /**
     * Besides naming the class, TAG is the bundle key under which start() stores the payment mode.
     */
    public static final String TAG = BCOrderPersonProofActivity.class.getSimpleName();

    // Model
    private BCOrderPaymentModeA2B   orderPaymentMode    = null;

    // Views
    private NoScrollListview                        listView;
    private BCOrderCorporateProofAdapter            proofAdapter;
    private View                                    contentView;
    private CheckBox                                proofCheckBox;   // 不开发票
    private CheckBox                                invoiceCheckBox; // 开具个人发票
    private View                                    invoiceLayout; // 开具发票布局
    private TextView                                addInvoiceText;
    private TextView                                sumInvoiceText;
    private TextView                                sumOrderText;
    private TextView                                errorText;
    private TextView                                callText;
    private Button                                  nextButton;
    private PopupWindow                             popupWindow;
    private ListView                                popupListView;

    // Adapter
    private BCPopupWindowInvoiceAdapter popupAdapter;

    // Variables 变量
    private ArrayList<BCOrderProofUI>   proofList   = new ArrayList<>();
    /**
     * Raw items from the QryInvoice response; invoiceNames is built from it in the same order, so
     * an index in one matches the other.
     */
    private List<QryInvoiceRespInfo>    invoiceList;
    /**
     * Row whose name cell was tapped last. It is written just before showPopup and read by the
     * popup's item click, and it is -1 until the first tap.
     */
    private int                         selectedIndex = -1;
    /**
     * Empty for no invoice and "个人" while the personal box is checked; onAddInvoiceResponse
     * derives haveInvoice from it.
     */
    private String                      invoiceTitle = "";
    /**
     * Cached result of isInvoiceIncomplete from the last refreshTotal, read by refreshNextButton
     * instead of recomputing; it is false until refreshTotal first runs.
     */
    private boolean notFinishInvoice; // 是否完成填写发票？

    // Requests
    private AddInvoiceInfo addInvoiceInfo; // 发票信息保存
    /**
     * Holds the request returned by requestQryInvoice; the response is later parsed into this same
     * object.
     */
    private QryInvoice     qryInvoice; // 查询发票项目，弹窗数据

    // Collections
    private List<String>   invoiceNames;

    /**
     * Activity的统一启动方法
     * @param context      Context
     * @param paymentMode  提单的订单对象
     */
    public static final void start(Context context, BCOrderPaymentModeA2B paymentMode) {
        // The payment mode is serialized into the bundle under TAG and read back in initData.
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, paymentMode);
        ActivityNavigator.start(context, BCOrderPersonProofActivity.class, "", bundle);
    }


    /**
     * Inflates the layout, looks up the views and makes this activity the click handler for the
     * add, call and Next views. It then sets the checkbox listeners, so at most one of the two
     * boxes is checked at a time.
     */
    @Override
    protected void initData(Bundle bundle) {
        // The start bundle is read back through getExtraObject(), and the result is cast to the
        // payment mode; every later use of orderInfo assumes it is non-null.
        orderPaymentMode = (BCOrderPaymentModeA2B) getExtraObject();

        setContentView(R.layout.bc_order_person_proof);

        listView = findView(android.R.id.list);
        contentView = findView(R.id.llBCOPP);
        proofCheckBox = findView(R.id.cbBCOPPProof);
        invoiceCheckBox = findView(R.id.cbBCOPPInvoce);
        invoiceLayout = findView(R.id.llBCOPPInvoice);
        addInvoiceText = findView(R.id.tvBCOPIAddInvoice);
        sumInvoiceText = findView(R.id.tvBCOPISumInvoice);
        sumOrderText = findView(R.id.tvBCOPISumOrder);
        errorText = findView(R.id.tvBCOPIError);
        callText = findView(R.id.tvBCOPICall96801);
        nextButton = findView(R.id.btnBCNext);
        ViewUtils.setOnClickListener(this, addInvoiceText, callText, nextButton);

        proofCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "no invoice" hides the invoice rows. refreshNextButton then enables
                // Next because the proof box is checked.
                if (isChecked) {
                    invoiceTitle = "";
                    // This call runs the invoice box's listener with isChecked false, which only
                    // refreshes the button.
                    invoiceCheckBox.setChecked(false);
                    ViewUtils.hide(invoiceLayout);
                } else {
                    // Unchecking also clears the title. Checking the invoice box unchecks this box
                    // first and sets its own title after.
                    invoiceTitle = "";
                }

                refreshNextButton();
            }
        });

        invoiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking this box directly leaves invoiceLayout visible; only checking the
                // proof box hides it. With both boxes unchecked, Next is disabled.
                if (isChecked) {
                    // Must come before the title is set, because the proof box listener clears
                    // invoiceTitle when it is unchecked.
                    proofCheckBox.setChecked(false);
                    invoiceTitle = "个人";
                    ViewUtils.showViews(invoiceLayout);
                }

                refreshNextButton();
            }
        });
    }

    private void showOrderSum() {
        // The order amount is in the same integer units as getInvoiceTotal, since refreshTotal and
        // onClick compare the two directly.
        ViewUtils.setText(sumOrderText, "订单金额：" + MoneyUtils.formatMoney(orderPaymentMode.orderInfo.orderMoney) + "元");
    }


    @Override
    protected void initViews() {
        setTitleBar("返回", "凭证信息", 0, "");
    }

    @Override
    protected void initListeners() {
        // The list starts with one blank row, so the user has a row to fill in before tapping add.
        proofList.add(new BCOrderProofUI("", 0, 0));
        proofAdapter = new BCOrderCorporateProofAdapter(proofList, this);
        proofAdapter.setNameClickListener(new BCOrderCorporateProofAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The popup only exists after a successful invoice-item query, so a missing list
                // stops showPopup from being called before initPopup.
                if (UserUtils.isEmpty(invoiceNames)) {
                    showToast("请重新获取发票项目！");
                } else {
                    selectedIndex = position;
                    showPopup();
                }
            }
        });

        proofAdapter.setDeleteClickListener(new BCOrderCorporateProofAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Deleting the last remaining row is ignored, so the list always keeps at least
                // one row.
                if (proofList.size() != 1) {
                    proofList.remove(position);
                    proofAdapter.notifyDataSetChanged();

                    refreshTotal();
                }
            }
        });

        proofAdapter.setMoneyChangeListener(new BCOrderCorporateProofAdapter.ValueChangeListener() {
            @Override
            public void onValueChanged(Editable editable, int position) {
                // The parsed amount is always stored, so clearing the field stores 0.
                proofList.get(position).money = MoneyUtils.toInt(editable.toString());
                refreshTotal();
            }
        });

        proofAdapter.setNumberChangeListener(new BCOrderCorporateProofAdapter.ValueChangeListener() {
            @Override
            public void onValueChanged(Editable editable, int position) {
                // Same rule as the amount field: the parsed count is always stored, including 0.
                proofList.get(position).number = MoneyUtils.toInt(editable.toString());
                refreshTotal();
            }
        });

        listView.setAdapter(proofAdapter);
        // Rows are edited only through the adapter's name, delete, amount and count callbacks; a
        // click on the whole row does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The response comes back through onResponse with tag "QryInvoice"; it builds invoiceNames
        // and the popup.
        qryInvoice = BCAPIRequest.requestQryInvoice(this, this);

        // Runs the invoice listener: it unchecks the proof box, sets the title to "个人", shows the
        // rows and refreshes Next.
        invoiceCheckBox.setChecked(true);

        showOrderSum();
    }

    /** 计算过程 */
    private void refreshTotal() {
        // Example: rows of (amount 100, count 2) and (50, 1) are complete and total 250. With an
        // order amount of 200 the error is shown; with 300 the error is hidden, Next is refreshed
        // and 250 is shown as the total.
        notFinishInvoice = isInvoiceIncomplete();

        LogUtils.log("Calc" + " ====================== isNotFinishInvoice= " + notFinishInvoice);

        if (notFinishInvoice) {
            nextButton.setEnabled(false);
            // While any row is incomplete the displayed total stays at zero, even if other rows
            // are filled.
            ViewUtils.setText(sumInvoiceText, "合计：¥0.00元");
        } else {
            // The test is strictly greater, so a total equal to the order amount passes.
            if (getInvoiceTotal() > orderPaymentMode.orderInfo.orderMoney) {
                showOverAmountError();
            } else {
                hideError();
                refreshNextButton();
                showTotal();
            }
        }
    }

    private void showTotal() {
        ViewUtils.setText(sumInvoiceText, "合计：¥" + MoneyUtils.formatMoney(getInvoiceTotal()) + "元");
    }

    /** 显示超过订单金额的错误信息 */
    private void showOverAmountError() {
        // Writes the total that went over the limit next to the error text.
        showTotal();
        ViewUtils.setText(errorText, "发票金额不得大于订单金额！");
        ViewUtils.showViews(errorText);
    }

    private void hideError() {
        // Shows the total line again and hides the error.
        ViewUtils.showViews(sumInvoiceText);
        ViewUtils.hide(errorText);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String url) {
        super.onErrorResponse(tag, error, url);
    }

    @Override
    public void onResponse(String tag, JSONObject response, String url) {
        // Dispatches on the tag of the finished request. Unknown tags do nothing here, and
        // super.onResponse runs after the handler for every tag.
        switch (tag) {
            case "AddInvoiceInfo":
                if (isSuccess()) {
                    onAddInvoiceResponse(response);
                } else {
                    showResponseMessage();
                }
                break;

            case "QryInvoice":
                if (isSuccess()) {
                    onQryInvoiceResponse(response);
                } else {
                    showResponseMessage();
                }
                break;

            default:
                break;
        }

        super.onResponse(tag, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button in the title bar set by setTitleBar.
            case R.id.tvBCTitleLeft:
                finish();
                break;

            case R.id.tvBCOPICall96801:
                callService();
                break;

            case R.id.tvBCOPIAddInvoice: {// 新增一条凭证，最多20条
                // Caps the list at 20 rows; taps beyond that are ignored.
                if (UserUtils.sizeOf(proofList) < 20) {
                    proofList.add(new BCOrderProofUI("", 0, 0));
                    proofAdapter.notifyDataSetChanged();
                }
                break;
            }

            case R.id.btnBCNext:
                // With no invoice the rows are not checked at all. getInvoiceTotal then returns 0
                // and getInvoiceComment returns "无".
                if (proofCheckBox.isChecked()) {
                    submitInvoice();
                }  else {
                    // 是否完成了发票填写？
                    if (isInvoiceIncomplete()) {
                        showToast("请完成发票内容！");
                    } else { // 合计金额校验
                        // Same limit as refreshTotal: a total equal to the order amount passes,
                        // and only a larger one shows the error.
                        if (orderPaymentMode.orderInfo.orderMoney < getInvoiceTotal()) {
                            showOverAmountError();
                        } else {
                            hideError();

                            submitInvoice();
                        }
                    }
                }
                break;
        }
    }

    private void showPopup() {
        // Anchored to the bottom of the screen, across its full width and half the screen height
        // as set in initPopup.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void initPopup() {
        // The inflated layout's root is the ListView itself, which becomes the popup content.
        popupListView = (ListView) View.inflate(this, R.layout.bc_popup_window_invoice_list, null);

        popupAdapter = new BCPopupWindowInvoiceAdapter(getApplicationContext(), invoiceNames);
        popupListView.setAdapter(popupAdapter);

        popupWindow = new PopupWindow(this);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is half the screen height, taken from UserUtils.getScreenHeight.
        popupWindow.setHeight(UserUtils.getScreenHeight(context) / 2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupListView);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

        // event.getY() is relative to contentView, while getTop() is its offset inside its parent.
        // A finger lifted at a y smaller than that offset dismisses the popup. The listener
        // returns true for every event, so contentView consumes all touches it receives.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int listTop = contentView.getTop();

                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < listTop) {
                        dismissPopup();
                    }
                }

                return true;
            }
        });

        // Writes the chosen item name into the row stored in selectedIndex, redraws the rows,
        // recomputes the total and closes the popup.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                proofList.get(selectedIndex).name = invoiceNames.get(position);
                proofAdapter.notifyDataSetChanged();
                refreshTotal();
                dismissPopup();
            }
        });
    }

    private void refreshNextButton() {
        // Neither box checked: disabled. Proof box checked: enabled. Personal box only: enabled
        // when the last refreshTotal found every row complete.
        if (!proofCheckBox.isChecked() && !invoiceCheckBox.isChecked()) {
            nextButton.setEnabled(false);
        } else {
            if (proofCheckBox.isChecked()) {
                nextButton.setEnabled(true);
            } else {
                if (notFinishInvoice) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        }
    }


    /** 提交发票数据 */
    private void submitInvoice() {
        // A new request object is built on every submit and kept in the field, so
        // onAddInvoiceResponse parses into the object that was sent.
        addInvoiceInfo = new AddInvoiceInfo();

        // The integer total is sent as a decimal string, for example 250 becomes "250".
        addInvoiceInfo.request.invSum = getInvoiceTotal() + "";
        addInvoiceInfo.request.chkNo  = orderPaymentMode.orderInfo.memCardNO;
        addInvoiceInfo.request.runNo  = getInvoiceComment();

        dialog.show();
        // The reply arrives in onResponse under the tag "AddInvoiceInfo".
        sendRequest("AddInvoiceInfo", addInvoiceInfo.request.toMap(), this);
    }

    private void onAddInvoiceResponse(JSONObject response) {
        addInvoiceInfo.response.parseResponseParams(response);

        BCOrderProofInfo proofInfo = new BCOrderProofInfo();
        // haveInvoice is derived from invoiceTitle, which only the personal box sets to a
        // non-empty value.
        proofInfo.haveInvoice = !JFString.isNull(invoiceTitle);
        proofInfo.invoiceTitle = invoiceTitle;
        proofInfo.invoiceComment = getInvoiceComment();

        if (orderPaymentMode != null) {
            orderPaymentMode.orderProofInfo = proofInfo;
        }

        // Moves on to the payment mode screen with the updated mode; this activity itself is not
        // finished here.
        BCOrderPaymentModeActivity.start(context, orderPaymentMode);
    }

    /** 查询发票项目 */
    private void onQryInvoiceResponse(JSONObject response) {
        try {
            // If parsing throws JSONException, the exception is printed, the names and popup are
            // not rebuilt, and invoiceNames keeps its previous value.
            qryInvoice.response.parseResponseParams(response);
            invoiceList = qryInvoice.response.data;

            invoiceNames = new ArrayList<String>();
            for (int i = 0; i < invoiceList.size(); i++) {
                invoiceNames.add(invoiceList.get(i).invoiceNm);
            }

            initPopup();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 计算发票金额 */
    private int getInvoiceTotal() {
        // Sums amount × count over all rows, for example (30, 2) and (15, 4) give 60 + 60 = 120.
        // The total is 0 while the proof box is checked.
        int total = 0;

        if (!proofCheckBox.isChecked()) {
            if (!UserUtils.isEmpty(proofList)) {
                for (int i = 0; i < proofList.size(); i++) {
                    int price = proofList.get(i).money;
                    int count = proofList.get(i).number;
                    total += price * count;
                }
            }
        }

        return total;
    }

    /** 拼接发票备注信息 */
    private String getInvoiceComment() {
        // Each row becomes "name-amount元-count张" followed by a comma, and the trailing comma is
        // cut. For example, rows ("X", 50, 2) and ("Y", 20, 1) give "X-50元-2张,Y-20元-1张".
        String comment = "无";

        if (!proofCheckBox.isChecked()) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < proofList.size(); i++) {
                BCOrderProofUI proofUI = proofList.get(i);
                sb.append(proofUI.name);
                sb.append("-");
                sb.append(proofUI.money);
                sb.append("元");
                sb.append("-");
                sb.append(proofUI.number);
                sb.append("张");
                sb.append(",");
            }
            comment = sb.toString();
            comment = sb.substring(0, sb.length() - 1);
        }

        return comment;
    }

    private void callService() {
        // Asks for confirmation before dialing the service number; cancel does nothing.
        ConfirmDialog2 callDialog = new ConfirmDialog2(this, new ConfirmDialog2.CallDialogListener() {
            @Override
            public void onConfirm() {
                UserUtils.callPhone(context, "96801");
            }

            @Override
            public void onCancel() {

            }
        });

        callDialog.setMessage("拨打客服电话?");
        callDialog.setCancelText("取消");
        callDialog.setConfirmText("拨打");
        callDialog.setButtonTextColor(getColorValue(R.color.bc2_blue));
        callDialog.show();
    }

    /** 发票信息是否完整？ */
    private boolean isInvoiceIncomplete() {
        // Returns true if the list is empty or if any row is null or has a blank name, a zero
        // amount or a zero count; it stops at the first such row. For example, the row ("X", 50,
        // 0) makes it true.
        boolean result = false;

        if (!UserUtils.isEmpty(proofList)) {
            for (int i = 0; i < proofList.size(); i++) {
                BCOrderProofUI proofUI = proofList.get(i);
                if (proofUI == null) {
                    result = true;
                    break;
                } else {
                    LogUtils.log(proofUI.toString());
                    if (JFString.isNull(proofUI.name) || proofUI.money == 0 || (proofUI.number == 0)) {
                        result = true;
                        break;
                    }
                }
            }
        } else {
            result = true;
        }

        return result;
    }
}
