/*
 * Order summary for the goods list passed to start. It lists each line with quantity and subtotal,
 * shows the total, and asks the server for the member card linked to the user. The user ticks
 * either the member-card box or the no-card box, which exclude each other. Next with a card checks
 * card status through QryCrdSts first. Both paths then send NewAddShopcart, whose reply opens the
 * order confirmation screen with the order id, card numbers and whole-yuan total.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderConfirmA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.NewAddShopcart;
import com.mr.model.bcapi.QryAccountIdMemberCard;
import com.mr.model.bcapi.QryCrdSts;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.model.bcentity.BCGoodsUI;
import com.mr.model.bcentity.BCGoodsUI2;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.ui.view.NoScrollListview;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.Constants;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.SpanItem;
import com.mr.utils.SpanUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.json.JsonUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

public class BCOrderActivity extends BCBaseActivity {
    public final static String TAG = BCOrderActivity.class.getSimpleName();
    private NoScrollListview listView;
    private CommonBaseAdapter<QryGoodsAdminRespInfo> orderAdapter;
    private ArrayList<QryGoodsAdminRespInfo> orderList;
    private TextView sumText;
    private CheckBox memberCardCheck;
    private TextView memberCardText;
    private CheckBox noMemberCardCheck;
    private TextView noMemberCardText;
    private Button nextButton;
    private QryAccountIdMemberCard memberCardRequest;
    private QryCrdSts crdStsRequest;
    private NewAddShopcart shopcartRequest;
    /**
     * Card number shown as linked. It is set only by bindMemberCard and is sent with the status
     * query and, unless the no-card box is ticked, with the cart request.
     */
    private String memCardNo="";

    public final static void start(Context context, ArrayList<QryGoodsAdminRespInfo> orderList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, orderList);
        ActivityNavigator.start(context, BCOrderActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        orderList = (ArrayList<QryGoodsAdminRespInfo>) getExtraObject();
        setContentView(R.layout.bc_order);
        listView = (NoScrollListview) findView(android.R.id.list);
        sumText = (TextView) findView(R.id.tvBCOPaySum);
        memberCardCheck = (CheckBox) findView(R.id.cbBCOWithMemberCard);
        noMemberCardCheck = (CheckBox) findView(R.id.cbBCONoMemberCard);
        noMemberCardText = (TextView) findView(R.id.tvBCONoMemberCard);
        memberCardText = (TextView) findView(R.id.tvBCOWithMemberCard);
        memberCardText.setOnClickListener(this);
        nextButton = (Button) findView(R.id.btnBCNext);
        nextButton.setOnClickListener(this);
        //CheckBox 事件
        memberCardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticking this box unticks the other, whose listener hides its text and refreshes
                // Next before this one continues. Ticking it also rebuilds the card text from the
                // last member card reply.
                if (isChecked) {
                    noMemberCardCheck.setChecked(false);
                    ViewUtils.showViews(new View[]{memberCardText});
                    updateMemberCardText();

                } else {
                    ViewUtils.hide(memberCardText);
                }
                refreshNextButton();
            }
        });

        noMemberCardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The no-card box shows its own text; either way Next is re-evaluated.
                if (isChecked) {
                    memberCardCheck.setChecked(false);
                    ViewUtils.showViews(new View[]{noMemberCardText});
                } else {
                    ViewUtils.hide(noMemberCardText);
                }
                refreshNextButton();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "购卡", 0, "");
    }

    @Override
    protected void initListeners() {
        orderAdapter = new CommonBaseAdapter<QryGoodsAdminRespInfo>(orderList, R.layout.bc_order_item) {
            @Override
            public void bindView(ViewHolder holder, final QryGoodsAdminRespInfo item) {
                // The subtotal is buyCount times getPrice(), formatted by formatAmount.
                holder.setText(R.id.tvBCOIName, item.goodNm);
                holder.setText(R.id.tvBCOINum, "x"+item.buyCount);
                holder.setText(R.id.tvBCOISum, "¥"+ MoneyUtils.formatAmount(item.buyCount*item.getPrice()));
            }
        };

        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        //initializing window
        showTotalPrice();
        //查询OK卡
        queryMemberCard();

    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBCTitleLeft:
                this.finish();
                break;
            case R.id.btnBCNext:
                // With the card box ticked but no card linked, Next only shows a toast. With a
                // linked card, the status query runs first and adds to the cart only if the card
                // is OK. In every other case the cart request goes straight out.
                if (memberCardCheck.isChecked() && !isMemberCardLinked()) {
                    showToast("\u8bf7\u5173\u8054OK\u4f1a\u5458\u5361\uff01");
                    return;
                } else if (memberCardCheck.isChecked()) {
                    //check member card状态
                    queryCardStatus();
                } else {
                    //add to shopcart
                    addToShopcart();
                }

                break;
            case R.id.tvBCOWithMemberCard:
                // A linked card asks for confirmation before opening the relation screen to
                // replace it; an unlinked one opens that screen directly.
                if (isMemberCardLinked()) {
                    ConfirmDialog2 dlg = new ConfirmDialog2(BCOrderActivity.this, new ConfirmDialog2.CallDialogListener() {

                        @Override
                        public void onConfirm() {
                            //替换OK卡
                            BCOrderRelationActivity.start(context);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dlg.setMessage("是否替换已关联的OK会员卡？");
                    dlg.setCancelText("取消");
                    dlg.setCancelColor(getColorValue(R.color.bc2_blue));
                    dlg.setConfirmText("确定");
                    dlg.setConfirmColor(getColorValue(R.color.bc2_blue));
                    dlg.show();
                } else {
                    BCOrderRelationActivity.start(context);
                }
                break;
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String reqTag, MR_VolleyError error, String msg) {
        // Only hideLoading is called; the base class's error handling is not invoked.
        hideLoading();
    }

    @Override
    public void onResponse(String reqTag, JSONObject response, String msg) {
        // A reply with a success code goes to its handler, and any other shows the server message.
        // hideLoading runs for every tag after the switch.
        switch (reqTag) {
            case "QryAccountIdMemberCard":
                if (isSuccess()) {
                    handleMemberCardResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "QryCrdSts":
                if (isSuccess()) {
                    handleCardStatusResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "NewAddShopcart":
                if (isSuccess()) {
                    handleShopcartResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }

        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 62 is handled. The card number is read from the result extras under
        // BCOrderRelationActivity.TAG, bound and shown, and Next is re-evaluated. Any other result
        // leaves the state unchanged.
        switch (resultCode) {
            case 62:
                bindMemberCard((String) data.getExtras().get(BCOrderRelationActivity.TAG));
                refreshNextButton();

                break;
        }
    }

    private void showTotalPrice(){
        //calculate total price
        double totalPrice = 0d;
        // Sums getSum() of every line as a double and shows it with formatAmount; each line's
        // price and buy count are logged first.
        for (int i = 0; i < UserUtils.sizeOf(orderList); i++) {
            QryGoodsAdminRespInfo model = orderList.get(i);
            LogUtils.log(model.price);
            LogUtils.log("" + model.buyCount);
            totalPrice += model.getSum();
        }
        ViewUtils.setText(sumText, "¥" + MoneyUtils.formatAmount(totalPrice));
    }

    private int getTotalCount() {
        int totalCount = 0;
        for (int i = 0; i < UserUtils.sizeOf(orderList); i++) {
            QryGoodsAdminRespInfo model = orderList.get(i);
            // The compound assignment narrows each getSum() value to int if it is wider. For
            // example, sums of 1999 and 500 give 2499, and 2499 / 100 returns 24, dropping the 99
            // fen.
            totalCount += model.getSum();
        }
        // getSum() is in fen, orderMoney in whole yuan.
        return totalCount / 100;
    }
    private void queryMemberCard(){
        memberCardRequest = new QryAccountIdMemberCard();
        memberCardRequest.request.usrNo = UserUtils.getUserNo();
        // The loading dialog is shown before the request; both reply callbacks call hideLoading
        // afterward.
        dialog.show();
        sendRequest("QryAccountIdMemberCard", memberCardRequest.request.toMap(), this);
    }
    private void handleMemberCardResponse(JSONObject response){
        // Only parses the reply. The card text is filled from it later, in updateMemberCardText,
        // when the card box is ticked.
        memberCardRequest.response.parseResponseParams(response);
    }
    private void queryCardStatus(){
        // Sends the status query for memCardNo and keeps the returned object so that
        // handleCardStatusResponse can parse into it.
        crdStsRequest = BCAPIRequest.requestQryCrdSts(this, this, memCardNo);
    }
    private void handleCardStatusResponse(JSONObject response){
        crdStsRequest.response.parseResponseParams(response);
        // Only an OK card goes on to the cart request; any other status shows a dialog and stops
        // there.
        if(crdStsRequest.response.isOK()){
            LogUtils.log("member card is ok");
            addToShopcart();
        }else{
            showDialog("OK会员卡状态异常！");
        }
    }
    private void updateMemberCardText(){
        String chkNo = memberCardRequest.response.chkNo;
        // A chkNo of exactly 9 characters counts as a linked card and is bound. Any other length
        // shows the link prompt, which isMemberCardLinked treats as unlinked.
        boolean chkNoOK = chkNo.length()==9?true:false;
        if(chkNoOK){
            bindMemberCard(chkNo);
        }
        else{
            ViewUtils.setText(memberCardText, "去关联OK会员卡");
            ViewUtils.setTextColor(memberCardText, Constants.UNBIND_TEXT);
        }
    }
    private void addToShopcart(){
        shopcartRequest = new NewAddShopcart();
        // An empty chkNo is sent when the no-card box is ticked.
        shopcartRequest.request.chkNo = noMemberCardCheck.isChecked() ? "" : memCardNo;
        shopcartRequest.request.goods = buildGoodsJson();
        sendRequest("NewAddShopcart", shopcartRequest.request.toMap(), this);
    }
    private void handleShopcartResponse(JSONObject response){
        shopcartRequest.response.parseResponseParams(response);
        String orderID = shopcartRequest.response.orderId;
        // This local memCardNo shadows the field and holds the chkNo from the reply. memCardNO2
        // gets the same value, but blank for the no-card choice.
        String memCardNo = shopcartRequest.response.chkNo;
        BCOrderConfirmA2B model = new BCOrderConfirmA2B();
        model.orderID = orderID;
        model.memCardNO = memCardNo;
        model.memCardNO2 = noMemberCardCheck.isChecked() ? "" : memCardNo;
        // orderMoney is the whole-yuan total from getTotalCount.
        model.orderMoney = getTotalCount();
        BCOrderConfirmActivity.start(context, model);
    }
    private String maskCardNo(String cardNo) {
        if (null == cardNo) {
            return "";
        }
        // Only 9-character numbers are masked, keeping the first and last two, so "123456789"
        // becomes "12****89". Null and every other length give "".
        if (cardNo.length() == 9) {
            return cardNo.substring(0, 2) + "****" + cardNo.substring(cardNo.length() - 2);
        } else if (cardNo.length() > 9) {
            return "";
        } else {
            return "";
        }
    }
    private void refreshNextButton() {
        // Next is disabled when neither box is ticked.
        if (memberCardCheck.isChecked()) {
            nextButton.setEnabled(isMemberCardLinked());
        } else {
            if (noMemberCardCheck.isChecked()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }
    private boolean isMemberCardLinked() {
        // Linkage is read from the label: any text other than the link prompt counts as linked.
        // The prompt string here must therefore match the one set in updateMemberCardText.
        return !(ViewUtils.getText(memberCardText).equals("去关联OK会员卡"));
    }
    private String buildGoodsJson() {

        BCGoodsUI2 shopping = new BCGoodsUI2();
        shopping.goods = new ArrayList<>();
        for (int i = 0; i < UserUtils.sizeOf(orderList); i++) {
            QryGoodsAdminRespInfo model = orderList.get(i);
            // Each line becomes one entry of menuId, price and buy count as text, and the whole
            // list is serialized to JSON through JsonUtils.
            BCGoodsUI carItem = new BCGoodsUI(model.menuId, model.price, model.buyCount + "");
            shopping.goods.add(carItem);
        }

        return JsonUtils.toJson(shopping);
    }

    public void bindMemberCard(String card){
        // Besides storing the number, the label is replaced by the "已关联 " prefix and the masked
        // number in bc2_blue, which makes isMemberCardLinked return true.
        memCardNo = card;
        SpanItem span3 = new SpanItem("已关联 ", 0, false, 0);
        SpanItem span4 = new SpanItem(maskCardNo(card), R.color.bc2_blue, false, 0);
        ViewUtils.setText(memberCardText, SpanUtils.buildSpan(memberCardText, span3, span4));
    }
}
