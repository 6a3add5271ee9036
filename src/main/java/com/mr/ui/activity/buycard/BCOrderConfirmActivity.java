/*
 * Confirms a buy-card order before the proof step. The order arrives serialized under TAG and is
 * only displayed. The address can come from the server's default, from the address screens through
 * onActivityResult, or stay null, and every change passes through showAddress, which also
 * re-evaluates the next button. The two checkboxes and the address together decide whether next is
 * enabled, and onClick checks the same conditions again before openProof builds the
 * BCOrderPaymentModeA2B and opens the person or company proof screen.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderConfirmA2B;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryContactAddr;
import com.mr.model.bcapi.QryContactAddrRespInfo;
import com.mr.model.bcback.BCOrderAddressAddB2A;
import com.mr.model.bcback.BCOrderAddressB2A;
import com.mr.model.bcenum.EBCPaymentMode;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.syrilix.okpayment.android.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 填写订单 - 确认订单: the order made from the cart (BCOrderActivity). The user chooses the delivery
 * address and whether the cards are bought for a person or for a company, and goes on to the
 * matching proof (invoice) screen with the order as a BCOrderPaymentModeA2B.
 */
public class BCOrderConfirmActivity extends BCBaseActivity {

    /**
     * Bundle key under which start stores the serialized order.
     */
    public static final String TAG = BCOrderConfirmActivity.class.getSimpleName();

    /**
     * Read once in initData and never reassigned here.
     */
    private BCOrderConfirmA2B orderInfo = null;
    /** The delivery address; null until one is chosen. */
    private BCOrderAddressB2A address = null;

    private TextView orderNoText;
    private TextView orderMoneyText;
    private TextView memberCardText;
    private TextView addressText;
    private CheckBox personCheckBox;
    private CheckBox corporateCheckBox;
    private Button nextButton;

    /**
     * Kept so the reply can be parsed into the same object whose request was sent.
     */
    private QryContactAddr qryContactAddr;

    /**
     * The order travels through a Bundle, so BCOrderConfirmA2B must be Serializable.
     */
    public static final void start(Context context, BCOrderConfirmA2B orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, orderInfo);
        ActivityNavigator.start(context, BCOrderConfirmActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before the views are built, so the order lines can be filled in initListeners.
        orderInfo = (BCOrderConfirmA2B) getExtraObject();

        setContentView(R.layout.bc_order_confirm);

        orderNoText = (TextView) findView(R.id.tvBCOCFOrderNo);
        orderMoneyText = (TextView) findView(R.id.tvBCOCFOrderMoney);
        memberCardText = (TextView) findView(R.id.tvBCOCFMemberCard);
        addressText = (TextView) findView(R.id.tvBCOCFAddress);
        personCheckBox = (CheckBox) findView(R.id.cbBCOCFPerson);
        corporateCheckBox = (CheckBox) findView(R.id.cbBCOCFCorporate);
        nextButton = (Button) findView(R.id.btnBCNext);

        // The address line opens the address list and the next button validates; both are handled
        // in onClick.
        ViewUtils.setOnClickListener(this, addressText, nextButton);

        // The two kinds exclude each other, like the member card choice of BCOrderActivity.
        personCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking a box clears the other one; unchecking leaves both unchecked,
                // which disables next.
                if (isChecked) {
                    corporateCheckBox.setChecked(false);
                }
                refreshNextButton();
            }
        });
        corporateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    personCheckBox.setChecked(false);
                }
                refreshNextButton();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "填写订单", 0, "");
    }

    @Override
    protected void initListeners() {
        ViewUtils.setText(orderNoText, "订单号：" + UserUtils.normalize(orderInfo.orderID));
        ViewUtils.setText(orderMoneyText, "订单金额：¥" + MoneyUtils.formatMoney(orderInfo.orderMoney) + "元");
        ViewUtils.setText(memberCardText, "OK会员卡：" + (JFString.isNull(orderInfo.memCardNO) ? "未关联" : orderInfo.memCardNO));
        // Personal is preselected, so a fresh order needs only an address before it can go on.
        personCheckBox.setChecked(true);
        // Shows the placeholder until the default-address reply or a picked address arrives.
        showAddress();

        // The user's default address is filled in until another one is chosen.
        qryContactAddr = BCAPIRequest.requestQryContactAddr(this, this);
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
        switch (tag) {
            // Only this tag is handled here; every reply, handled or not, is also passed to the
            // base class afterwards.
            case "QryContactAddr":
                if (isSuccess()) {
                    onContactAddrResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(tag, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code alone; both codes are expected to carry an intent with the
        // matching extra.
        switch (resultCode) {
            // An address picked on the address list; a blank one means the address in use was
            // deleted there.
            case 0x0AAA:
                BCOrderAddressB2A picked = (BCOrderAddressB2A) data.getExtras().get(BCOrderAddressActivity.TAG);
                // A picked address without a name counts as no address, so the placeholder returns
                // and next is disabled.
                address = (picked == null || JFString.isNull(picked.name)) ? null : picked;
                showAddress();
                break;
            // An address added, edited or deleted on the edit screen, passed on by the list.
            case 0x0037:
                BCOrderAddressAddB2A edited = (BCOrderAddressAddB2A) data.getExtras().get(BCOrderAddressAddActivity.TAG);
                if (edited == null) {
                    break;
                }
                if (edited.isDelete) {
                    // Only deleting the address in use clears the choice; deleting any other
                    // address leaves it as it is.
                    if (address != null && UserUtils.normalize(edited.addrId).equals(address.addrId)) {
                        address = null;
                    }
                } else {
                    // An added or edited address replaces the current choice and is copied field
                    // by field from the edit screen's result.
                    address = new BCOrderAddressB2A();
                    address.addrId = edited.addrId;
                    address.name = edited.name;
                    address.phoneNo = edited.phoneNo;
                    address.detailAddr = edited.detailAddr;
                }
                showAddress();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBCOCFAddress:
                // The current address, which may be null, is handed to the list.
                BCOrderAddressActivity.start(context, address);
                break;
            case R.id.tvBCTitleLeft:
                finish();
                break;
            case R.id.btnBCNext:
                // These cases are checked again even though the button is already disabled for
                // them, with a separate message for each.
                if (address == null) {
                    showToast("请选择收货地址！");
                } else if (!personCheckBox.isChecked() && !corporateCheckBox.isChecked()) {
                    showToast("请选择购卡类型！");
                } else {
                    openProof();
                }
                break;
        }
    }

    /** Personal orders go to the personal invoice screen, company orders to the company one. */
    private void openProof() {
        BCOrderPaymentModeA2B paymentMode = new BCOrderPaymentModeA2B();
        paymentMode.orderInfo = orderInfo;
        paymentMode.orderAddrInfo = address;
        // Corporate orders are paid offline; every other order takes the PERSON mode.
        if (corporateCheckBox.isChecked()) {
            paymentMode.orderPaymentModeInfo = EBCPaymentMode.CORPORATE_OFFLINE;
            BCOrderCorporateProofActivity.start(context, paymentMode);
        } else {
            paymentMode.orderPaymentModeInfo = EBCPaymentMode.PERSON;
            BCOrderPersonProofActivity.start(context, paymentMode);
        }
    }

    private void onContactAddrResponse(JSONObject response) {
        try {
            qryContactAddr.response.parseResponseParams(response);
        } catch (JSONException e) {
            // A reply that fails to parse leaves the address and the display unchanged.
            e.printStackTrace();
            return;
        }
        // A default address never overwrites one the user picked while the request was running.
        if (address != null) {
            return;
        }
        // The first entry flagged as default is taken; if none is flagged, the address stays null
        // and the placeholder shows.
        for (QryContactAddrRespInfo info : qryContactAddr.response.data) {
            if (info.isDefaultAddr()) {
                address = new BCOrderAddressB2A();
                address.addrId = info.addrId;
                address.name = info.name;
                address.phoneNo = info.phoneNo;
                address.detailAddr = info.detailAddr;
                break;
            }
        }
        showAddress();
    }

    private void showAddress() {
        if (address == null) {
            ViewUtils.setText(addressText, "请选择收货地址");
        } else {
            // Name and phone on the first line, the detailed address on the second.
            ViewUtils.setText(addressText, UserUtils.normalize(address.name) + "  " + UserUtils.normalize(address.phoneNo)
                    + "\n" + UserUtils.normalize(address.detailAddr));
        }
        refreshNextButton();
    }

    private void refreshNextButton() {
        // The same rule that onClick enforces with its messages.
        nextButton.setEnabled(address != null && (personCheckBox.isChecked() || corporateCheckBox.isChecked()));
    }
}
