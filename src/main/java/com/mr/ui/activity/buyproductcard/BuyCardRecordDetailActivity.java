/*
 * Shows one prepaid-card purchase order. start() packs a list entry into the extras, and initViews
 * reads it back into orderEntity. initExtras first fills the rows, amount, status and buttons from
 * that cached entry, then sends a QryPreDetails request for fresh details. onResponse dispatches
 * on the request name. A details reply rebuilds the rows and bottom buttons from the parsed
 * response, and a successful CancelOrder reply sets a result for the caller and queries again. The
 * refund buttons open BuyCardRefundActivity with keys from the queried response, and the cancel
 * button confirms before sending CancelOrder.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.enums.CustomerType;
import com.mr.app.enums.OrderStatus;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BaseBack;
import com.mr.model.buyproductcard.CancelOrder;
import com.mr.model.buyproductcard.QryPreDetails;
import com.mr.model.entity.buyproductcard.EntityBuyCardRecordDetail;
import com.mr.model.entity.buyproductcard.EntityQryPreOrderList;
import com.mr.model.keys.BackInfoBuyCardRecordDetail;
import com.mr.model.keys.BuyCardRefundKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.TipDialog;
import com.mr.utils.LogUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

/** 订单详情页
 *
 */
public class BuyCardRecordDetailActivity extends CommonBaseActivity implements
        IRequestListener{

    /**
     * Bundle key for the order passed in by start(); extras.getSerializable(TAG) reads the same entry back.
     */
    public static final String TAG = BuyCardRecordDetailActivity.class.getSimpleName();

    /**
     * Holds the latest details request and, once a reply is parsed, its response. It is replaced
     * on every queryDetails call, and the button handlers, startRefund and the response handler
     * all read it.
     */
    com.mr.model.buyproductcard.QryPreDetails qryPreDetails;

    /**
     * A new object is made for each cancel request, and onResponse parses the CancelOrder reply
     * into it.
     */
    private CancelOrder cancelOrder;

    /**
     * Shows the amount after JFMath.fen2yuan, first from orderEntity and then from the queried
     * response.
     */
    private TextView sumText;

    /**
     * Set first from the cached entry's status text, then from the response's UI label.
     */
    private TextView statusText;

    /** 各种button 布局*/
    private View payBackLayout, payAndCancelLayout,activeAndPayBackLayout;
    /** 退款按钮 */
    private Button payBackButton;
    /** 支付按钮 */
    private View payView;
    /**
     * Inside payAndCancelLayout; updateButtonsByStatus hides it together with payView when payTyp
     * is not "05".
     */
    private Button payButton;
    /** 取消按钮 */
    private Button cancelButton;
    /** 激活退款 */
    private Button activeButton,payBackButton2;
    /** 此订单所退总金额 */
    private TextView backSummaryText;

    private ListView listView;
    private CommonBaseAdapter<EntityBuyCardRecordDetail> adapter;
    /**
     * These are the rows bound to the adapter. fillOrderData and the details reply each replace
     * the whole list, and the item click listener indexes it by position.
     */
    private ArrayList<EntityBuyCardRecordDetail> items;
    /**
     * Scrolled back to the top shortly after the adapter is attached.
     */
    ScrollView scrollView;

    /** 由外界传入的 已获取到的订单列表*/
    EntityQryPreOrderList orderEntity = null;

    /**
     * The entry is stored under TAG as a Serializable, the same key initViews reads. An empty
     * string is passed as the navigator's title argument.
     */
    public static final void start(Context context,EntityQryPreOrderList orderEntity){
        Bundle b=new Bundle();
        b.putSerializable(TAG, orderEntity);
        ActivityNavigator.start(context, BuyCardRecordDetailActivity.class,
                "", b);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_record_detail);
        scrollView =(ScrollView)findView(R.id.svBCRD);
        listView=(ListView)findView(android.R.id.list);
        sumText=(TextView)findView(R.id.tvBCRDSum);
        statusText=(TextView)findView(R.id.tvBCRDStatus);
        payBackLayout = findView(R.id.llBCRDPayBack);
        payAndCancelLayout = findView(R.id.llBCRDPayAndCancel);
        activeAndPayBackLayout = findView(R.id.llBCRDActiveAndPayBack);
        payBackButton = (Button)findView(R.id.btnBCRDPayBack);
        payView = findView(R.id.viewBCRDPay);
        payButton = (Button)findView(R.id.btnBCRDPay);
        cancelButton = (Button)findView(R.id.btnBCRDCancel);
        activeButton = (Button)findView(R.id.btnBCRDActive);
        payBackButton2 = (Button)findView(R.id.btnBCRDPayBack2);
        backSummaryText = (TextView)findView(R.id.tvBCRDBackSummary);

        // fillOrderData and queryDetails in initExtras both read this field. If the extra is
        // absent it stays null, and fillOrderData then returns early.
        orderEntity = (EntityQryPreOrderList)extras.getSerializable(TAG);
        setClickListeners();
    }

    protected void initTitle() {
        initBackButton();
        setTitleText("购卡详情");
    }

    private void setClickListeners() {
        payBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qryPreDetails is created when the query is sent, so it can be non-null before a
                // response arrives; startRefund also waits for the parsed response fields.
                if(qryPreDetails == null){
                    return;
                }
                //发起退款申请
                startRefund();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "支付");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a details query has been sent; after that, cancelling always
                // goes through the confirmation dialog.
                if(qryPreDetails == null){
                    return;
                }
                LogUtils.log(qryPreDetails.toString());
                showCancelDialog();
            }
        });

        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(context, "激活");
            }
        });

        // Takes the same refund path as payBackButton; this button sits in the active-and-refund
        // layout.
        payBackButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(qryPreDetails == null){
                    return;
                }
                //发起退款申请
                startRefund();
            }
        });
    }

    /** 启动退款 */
    final void startRefund() {
        // The order number and customer account come from the queried response, not from
        // orderEntity. With a null order number the refund screen is not opened.
        String odrerNo = qryPreDetails.response.odrerNo;
        String cusAcc = qryPreDetails.response.cusAcc;
        if(odrerNo == null){
            return;
        }
        // The keys travel as a Serializable extra to BuyCardRefundActivity, which sends them with
        // its RefPreOrder request.
        BuyCardRefundKEYS keys = new BuyCardRefundKEYS(odrerNo, cusAcc);
        BuyCardRefundActivity.start(context, keys);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // Starts empty; fillOrderData and the details reply each replace it.
        items = new ArrayList<EntityBuyCardRecordDetail>();
        adapter = new CommonBaseAdapter<EntityBuyCardRecordDetail>(items, R.layout.activity_buy_card_record_detail_item) {

            @Override
            public void bindView(ViewHolder holder, EntityBuyCardRecordDetail item) {
                // Each row binds its key to tv_type and its value to tv_state.
                ViewUtils.setText((TextView) holder.getView(R.id.tv_type), item.key);
                ViewUtils.setText((TextView) holder.getView(R.id.tv_state), item.value);
            }
        };
        listView.setAdapter(adapter);
        // The scroll is posted through mainHandler with a 10 ms delay instead of being called at
        // once, so it runs after the current setup work finishes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //防止出现 scrollview的空间滚动问题
                scrollView.smoothScrollTo(0,0);
            }
        },10L);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes this.items. Both rebuild paths assign this.items before calling
                // setItems, so clicks line up with the displayed rows.
                EntityBuyCardRecordDetail item = items.get(position);
                LogUtils.log(item.toString());
                // Only the refund-status, payment-status and identity rows react; any other key
                // matches no case and does nothing. A String switch on a null key throws
                // NullPointerException.
                switch (item.key){
                    case "退款状态":
                        ToastUtils.show(context, item.value);
                        break;
                    case "支付状态":
                        ToastUtils.show(context, "如卡密状态显示生效失败，请联系客服处理");
                        break;
                    case "身份信息":
                        // For the identity row, the not-uploaded value gets a fixed hint, and any
                        // other value is shown back as a toast.
                        switch (item.value){
                            case "未上传":
                                ToastUtils.show(context,"点购卡记录可查看收件方式图片及描述");
                                break;
                            default:
                                ToastUtils.show(context,item.value);
                        }
                        break;
                }
            }
        });

        // Shows the cached list data at once, before the network reply arrives.
        fillOrderData();

        // queryDetails reads orderEntity.odrerNo without a null check, unlike fillOrderData.
        queryDetails();
    }

    /** 查询详情 */
    private void queryDetails() {
        // A fresh object is made per call, so a re-query after a cancel starts from a new response
        // object.
        qryPreDetails = new QryPreDetails();
        qryPreDetails.request.orderNo = orderEntity.odrerNo;
        // The progress dialog stays up until onResponse or onErrorResponse dismisses it.
        dialog.show();
        // The request name is the class's simple name, which is the string onResponse switches on.
        sendRequest(QryPreDetails.class.getSimpleName(), qryPreDetails.request.toMap(), this);
    }

    /** 发起取消请求 */
    final void requestCancelOrder() {
        // Cancels by the number from the passed-in order, not from the queried response.
        cancelOrder = new CancelOrder();
        cancelOrder.request.orderNo = orderEntity.odrerNo;
        dialog.show();
        sendRequest(CancelOrder.class.getSimpleName(), cancelOrder.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String msg) {
        // A failed request only closes the progress dialog; nothing else on screen changes.
        dialog.dismiss();
    }

    @Override
    public void onResponse(String requestName, JSONObject response, String tag) {
        // requestName matches the simple class names passed to sendRequest. An unknown name
        // matches no case and reaches only the dismiss at the end.
        switch(requestName){
            case "QryPreDetails":
                // The return code is read from the shared MR_ApplicationController.responseCommon,
                // not from the response argument. Only "MCA00000" takes the parsing branch; any
                // other code shows the common message as a toast.
                if(TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                    qryPreDetails.response.parseResponseParams(response);
                    ViewUtils.setText(sumText, formatOrderSum());
                    ViewUtils.setText(statusText, qryPreDetails.response.getOrderStsUI());
                    updateButtonsByStatus(qryPreDetails.response.orderSts,qryPreDetails.response.paySts);
                    // This local list shadows the field and is assigned to this.items only once it
                    // is complete.
                    ArrayList<EntityBuyCardRecordDetail> items=new ArrayList<EntityBuyCardRecordDetail>();
                    //已取消状态，不需要显示身份信息状态
                    if(qryPreDetails.response.getOrderStsE() != OrderStatus.CANCELED) {
                        if (qryPreDetails.response.getType() == CustomerType.ENTERPRICE) {
                            // createIdentityDetail picks the row's value from orderEntity's type
                            // and isBigThan1W, not from this response.
                            items.add(createIdentityDetail(qryPreDetails.response));
                        } else {
                            if (qryPreDetails.response.isBigThan10000()) {
                                items.add(createIdentityDetail(qryPreDetails.response));
                            }
                        }
                    }
                    items.add(new EntityBuyCardRecordDetail("商品名称", "预付卡"));
                    items.add(new EntityBuyCardRecordDetail("商品说明", "安付宝预付积点卡"));
                    items.add(new EntityBuyCardRecordDetail("付款方式", qryPreDetails.response.getPayTypUI()));
                    items.add(new EntityBuyCardRecordDetail("支付状态", qryPreDetails.response.getPayStsUI()));
                    items.add(new EntityBuyCardRecordDetail("订单号", qryPreDetails.response.odrerNo));
                    items.add(new EntityBuyCardRecordDetail("创建时间", qryPreDetails.response.cDate));
                    items.add(new EntityBuyCardRecordDetail("收货人", qryPreDetails.response.cusNm));
                    items.add(new EntityBuyCardRecordDetail("联系方式", qryPreDetails.response.conNum));
                    items.add(new EntityBuyCardRecordDetail("收货地址", qryPreDetails.response.getAddr));
                    // Only the three refund states add a refund-status row. BACKING and BACK_FAIL
                    // show the refunded-total text and BACK_DONE hides it; for any other status
                    // its visibility is left as it was.
                    switch(qryPreDetails.response.getOrderStsE()){
                        case BACKING:
                            items.add(new EntityBuyCardRecordDetail("退款状态", qryPreDetails.response.getOrderStsUI()));
                            //此订单所退总金额
                            ViewUtils.showViews(new View[]{backSummaryText});
                            break;
                        case BACK_FAIL:
                            //此订单所退总金额
                            items.add(new EntityBuyCardRecordDetail("退款状态", qryPreDetails.response.getOrderStsUI()));
                            ViewUtils.showViews(new View[]{backSummaryText});
                            break;
                        case BACK_DONE:
                            //退款完成，本次操作所退金额
                            items.add(new EntityBuyCardRecordDetail("退款状态", qryPreDetails.response.getOrderStsUI()));
                            ViewUtils.hide(backSummaryText);
                            break;
                    }
                    // The field and the adapter both get the new list, which keeps item clicks
                    // aligned with the displayed rows.
                    this.items=items;
                    adapter.setItems(this.items);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "CancelOrder":
                if(TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                    cancelOrder.response.parseResponseParams(response);
                    // Sets result code 69 with a BackInfoBuyCardRecordDetail(true) under TAG for
                    // the caller. finish is false, so this screen stays open and re-queries to
                    // show the new status.
                    setResultBack(new BackInfoBuyCardRecordDetail(true),TAG,69,false);
                    queryDetails();
                }else{
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Runs after the switch for every request name, in both the success and the failure
        // branch.
        dialog.dismiss();
    }

    private void fillOrderData() {
        // Without a passed-in order, the list stays empty until the details reply arrives.
        if(orderEntity == null){
            return;
        }
        // orderSum is converted by JFMath.fen2yuan before display, the same conversion
        // formatOrderSum applies to the response.
        ViewUtils.setText(sumText, JFMath.fen2yuan(orderEntity.orderSum));
        ViewUtils.setText(statusText, orderEntity.getOrderSts());
        // Uses the cached entry's codes, so the buttons match its status before the reply arrives.
        updateButtonsByStatus(orderEntity.orderSts,orderEntity.paySts);
        ArrayList<EntityBuyCardRecordDetail> items=new ArrayList<EntityBuyCardRecordDetail>();
        items.add(new EntityBuyCardRecordDetail("商品名称", "预付卡"));
        items.add(new EntityBuyCardRecordDetail("商品说明", "安付宝预付积点卡"));

        items.add(new EntityBuyCardRecordDetail("付款方式", orderEntity.getPayTyp()));
        items.add(new EntityBuyCardRecordDetail("支付状态", orderEntity.getPaySts()));
        items.add(new EntityBuyCardRecordDetail("订单号", orderEntity.odrerNo));
        items.add(new EntityBuyCardRecordDetail("创建时间", orderEntity.cDate));
        items.add(new EntityBuyCardRecordDetail("收货人", orderEntity.cusNm));
        items.add(new EntityBuyCardRecordDetail("联系方式", orderEntity.conNum));
        items.add(new EntityBuyCardRecordDetail("收货地址", orderEntity.getAddr));
        this.items=items;
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
    }

    /** 按订单状态和支付状态切换底部按钮布局 */
    private void updateButtonsByStatus(String orderSts,String paySts) {
        // Codes are compared as strings. An unlisted orderSts, or orderSts "01" with a paySts
        // other than "00" or "01", leaves all three layouts as they were. A String switch on a
        // null code throws NullPointerException.
        switch(orderSts){
            case "01":
                switch(paySts){
                    case "00":
                        // For orderSts "01" with paySts "00", pay-and-cancel is shown. When payTyp
                        // is not "05", payView and payButton are hidden inside it, leaving only
                        // cancel. payTyp always comes from orderEntity, even when the codes come
                        // from the response.
                        ViewUtils.hide(payBackLayout,activeAndPayBackLayout);
                        if(orderEntity.payTyp.equals("05")){
                            ViewUtils.showViews(payAndCancelLayout);
                        }else {
                            ViewUtils.hide(payView, payButton);
                            ViewUtils.showViews(payAndCancelLayout);
                        }
                        break;
                    case "01":
                        // With paySts "01", only the refund layout stays visible.
                        ViewUtils.hide(payAndCancelLayout,activeAndPayBackLayout);
                        ViewUtils.showViews(payBackLayout);
                        break;
                }
                break;
            case "02":
                // Only the activate-and-refund layout stays visible.
                ViewUtils.hide(payBackLayout,payAndCancelLayout);
                ViewUtils.showViews(activeAndPayBackLayout);
                break;
            case "04":
            case "94":
            case "97":
            case "98":
            case "99":
                // Hides all three layouts, then falls through into default, which only breaks.
                ViewUtils.hide(payBackLayout, payAndCancelLayout,activeAndPayBackLayout);
            default:
                break;
        }
    }

    /**
     * 接受其他界面返回的Activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined; requestCode and data are not read.
        switch (resultCode){
            // Re-queries so the screen shows the server's current state.
            case 65: //刷新界面
                queryDetails();
                break;
            // 67 is the code BuyCardRefundActivity sets after a successful refund request. Besides
            // re-querying, it shows a tip dialog about the refund terms.
            case 67: //刷新界面
                queryDetails();
                TipDialog tipDialog = new TipDialog(BuyCardRecordDetailActivity.this,null);
                tipDialog.setMessage("申请退款：不支持部分退款，本公司只接收顺丰快递寄回， 且往来运费自行承担 ");
                tipDialog.show();
                break;
        }
    }

    final void showCancelDialog() {
        LogUtils.log("F**k");
        // The local ConfirmDialog named dialog shadows the progress-dialog field here. The cancel
        // request is sent only from its confirm callback, and requestCancelOrder uses the field.
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.doWork() {
            @Override
            public void work() {
                requestCancelOrder();
            }
        });
        dialog.setMessage("确定取消订单?");
        dialog.show();
    }

    private String formatOrderSum() {
        // Reads the response's orderSum, so it is meant for use after a details reply has been
        // parsed.
        return JFMath.fen2yuan(qryPreDetails.response.orderSum);
    }

    final String getOrderSum() {
        // Returns the raw, unconverted amount, in the unit that fen2yuan takes as input.
        return qryPreDetails.response.orderSum;
    }

    private EntityBuyCardRecordDetail createIdentityDetail(QryPreDetails.Response response) {
        EntityBuyCardRecordDetail item;
        // Enterprise orders, and other orders whose isBigThan1W is true, get the upload-method row
        // from createDsfzDetail; all others get a fixed not-uploaded row.
        switch (orderEntity.getType()){
            case ENTERPRICE:
                item = createDsfzDetail(response);
                break;
            default:
                if(orderEntity.isBigThan1W()){
                    item = createDsfzDetail(response);
                }else{
                    item = new EntityBuyCardRecordDetail("身份信息","未上传");
                }
                break;
        }
        return item;
    }

    /**
     * The parameter named orderEntity is the details response, and inside this method it hides the
     * field of the same name.
     */
    private EntityBuyCardRecordDetail createDsfzDetail(QryPreDetails.Response orderEntity) {
        EntityBuyCardRecordDetail idInfoItem;
        // ONLINE reports whether the upload is done, read through qryPreDetails.response. EMAIL
        // and FOX rows carry fixed contact text, and any other type counts as not uploaded. A null
        // enum here throws NullPointerException.
        switch (orderEntity.getDsfzTypeE()){
            case ONLINE:
                switch (qryPreDetails.response.getDsfzUploadE()){
                    case UPLOADED:
                        idInfoItem = new EntityBuyCardRecordDetail("身份信息","已上传");
                        break;
                    default:
                        idInfoItem = new EntityBuyCardRecordDetail("身份信息","未上传");
                        break;
                }
                break;
            case EMAIL:
                idInfoItem = new EntityBuyCardRecordDetail("身份信息","邮箱上传 service@store.example");
                break;
            case FOX:
                idInfoItem = new EntityBuyCardRecordDetail("身份信息","传真上传 000-00000000");
                break;
            default:
                idInfoItem = new EntityBuyCardRecordDetail("身份信息","未上传");
                break;
        }
        return idInfoItem;
    }

    /** Gives the caller the result under the key, then closes this screen when finish is set. */
    private void setResultBack(BaseBack result, String key, int resultCode, boolean finish) {
        Intent intent = new Intent();
        intent.putExtra(key, result);
        setResult(resultCode, intent);
        if (finish) {
            finish();
        }
    }
}
