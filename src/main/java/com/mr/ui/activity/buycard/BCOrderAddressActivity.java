/*
 * Lets the user pick, edit, delete or make default one of their saved delivery addresses, which
 * are loaded from the server with the QryContactAddr service. The swipe rows of
 * BCOrderAddressAdapter report each action by position, and every handler reads that row from the
 * addressList field, so the field must stay the list the adapter shows. Server replies return
 * through onResponse, keyed by service name: a delete changes the local list and a set-default
 * reloads it. Picking a row, going back, or getting a result from BCOrderAddressAddActivity each
 * end this screen with a result for the caller.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderAddressAddA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.ChangeContactAddr;
import com.mr.model.bcapi.DelContactAddr;
import com.mr.model.bcapi.QryContactAddr;
import com.mr.model.bcapi.QryContactAddrRespInfo;
import com.mr.model.bcback.BCOrderAddressAddB2A;
import com.mr.model.bcback.BCOrderAddressB2A;
import com.mr.model.bcenum.EBCAddressMode;
import com.mr.ui.adapter.BCOrderAddressAdapter;
import com.mr.ui.view.DensityUtils;
import com.mr.ui.view.SwipeListView;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BCOrderAddressActivity extends BCBaseActivity {
    public static final String TAG = BCOrderAddressActivity.class.getSimpleName();
    /**
     * The address the order already uses, passed in through start. It stays null when the extra is
     * absent, and then loadAddresses checks no row.
     */
    private BCOrderAddressB2A selectedAddress = null;
    private SwipeListView addressListView = null;
    private BCOrderAddressAdapter addressAdapter = null;
    private Button nextButton = null;
    private View emptyView = null;
    private TextView addNewAddressView = null;
    /**
     * loadAddresses replaces this whole field with the parsed server list. Every action listener
     * indexes into it by adapter position.
     */
    private ArrayList<QryContactAddrRespInfo> addressList = null;
    
    private QryContactAddr queryRequest = null;
    private ChangeContactAddr changeRequest = null;
    private DelContactAddr deleteRequest = null;
    /**
     * Row index of the pending delete, set by the delete listener. handleDeleteResponse reads it
     * to find and remove the row once the server confirms. It is -1 until a delete is started.
     */
    private int selectedPosition = -1;
    /**
     * A copy of selectedAddress.addrId taken in initListeners. Each deleted row is compared with
     * it to tell whether the in-use address has gone.
     */
    private String selectedAddrId = null;
    // 已删除的当前选中地址ID
    private ArrayList<String> deletedAddrIds = new ArrayList<String>();
    
    /**
     * addressInfo may be null when the order has no address chosen yet; it is read back in
     * initData through getExtraObject.
     */
    public static final void start(Context from, BCOrderAddressB2A addressInfo) {
        Bundle data = new Bundle();
        data.putSerializable(TAG, addressInfo);
        ActivityNavigator.start(from, BCOrderAddressActivity.class, "", data);
    }

    /**
     * Reads the order's current address from the extras before the layout is inflated, then routes
     * clicks on Next and the add-new link to onClick.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 订单中用户选择好的地址。如果没有选择，这里为空
        if(null != getExtraObject()) {
            selectedAddress = (BCOrderAddressB2A)getExtraObject();
        }
        setContentView(R.layout.bc_order_address);
        
        addressListView = (SwipeListView) findView(android.R.id.list);
        nextButton = (Button) findView(R.id.btnBCNext);
        emptyView = findView(R.id.llBCOAEmptyView);
        addNewAddressView = (TextView) findView(R.id.tvBCOAAddNewAddress);
        ViewUtils.setOnClickListener(this, nextButton, addNewAddressView);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "选择收货地址", 0, "");
    }

    @Override
    protected void initListeners() {
        if(null != selectedAddress) {
            selectedAddrId = selectedAddress.addrId;
        }
        addressList = new ArrayList<QryContactAddrRespInfo>();
        // The action area revealed by swiping a row is 150dp wide, converted to pixels for the
        // current screen density.
        addressListView.setRightViewWidth(DensityUtils.dp2px(context, 150.0F));
        addressAdapter = new BCOrderAddressAdapter(BCOrderAddressActivity.this, addressList);
        // 修改一条地址时调用当前的适配器的回调。
        addressAdapter.setEditListener(new BCOrderAddressAdapter.AddressActionListener() {

            @Override
            public void onAction(View view, int position) {
                // position indexes the current addressList, which loadAddresses replaces on each
                // reload. The chosen row goes to the edit screen, and its outcome arrives in
                // onActivityResult.
                QryContactAddrRespInfo address = addressList.get(position);
                BCOrderAddressAddA2B addrModifyInfo = new BCOrderAddressAddA2B();
                addrModifyInfo.addressMode = EBCAddressMode.ADDRESS_EDIT;
                addrModifyInfo.addressInfo = address;
                BCOrderAddressAddActivity.start(context, addrModifyInfo);
            }
            
        });
        // 删除一条地址时调用当前的适配器的回调。
        addressAdapter.setDeleteListener(new BCOrderAddressAdapter.AddressActionListener() {
            @Override
            public void onAction(View view, int position) {
                // Stored before the request is sent because the delete reply carries no position;
                // handleDeleteResponse uses it to drop the row.
                selectedPosition = position;
                QryContactAddrRespInfo address = addressList.get(position);
                deleteAddress(address.addrId);
            }
        });
        // 设置默认地址时调用。
        addressAdapter.setDefaultListener(new BCOrderAddressAdapter.AddressActionListener() {
            @Override
            public void onAction(View view, int position) {
                QryContactAddrRespInfo address = addressList.get(position);
                // Resends the row's own province, city, detail, name and phone with the default
                // flag set to true. handleChangeResponse then reloads the list so the new default
                // shows.
                changeRequest = BCAPIRequest.requestChangeContactAddr(BCOrderAddressActivity.this, BCOrderAddressActivity.this, address.addrId, address.provcNm, address.cityNm, address.detailAddr, address.name, address.phoneNo, true);
            }
        });
        // 选中某一条地址时调用。
        addressAdapter.setSelectListener(new BCOrderAddressAdapter.AddressActionListener() {
            @Override
            public void onAction(View view, int position) {
                QryContactAddrRespInfo address = addressList.get(position);
                BCOrderAddressB2A addressInfo = new BCOrderAddressB2A();
                addressInfo.name = address.name;
                addressInfo.phoneNo = address.phoneNo;
                // 不包含省市信息的详细地址
                addressInfo.detailAddr = address.detailAddr;
                addressInfo.addrId = address.addrId;
                // Only addrId, name, phone and the detail line are returned; the province and city
                // are not copied into the result.
                finishWithResult(addressInfo, BCOrderAddressActivity.TAG, 0x0AAA);
            }
        });
        addressListView.setEmptyView(emptyView);
        addressListView.setAdapter(addressAdapter);
        // First load of the address list; the reply arrives in onResponse as QryContactAddr.
        queryRequest = BCAPIRequest.requestQryContactAddr(this, this);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        super.onErrorResponse(serviceType, error, url);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Each branch only reads the reply after isSuccess passes; the base class still sees
        // every response afterwards.
        switch (serviceType) {
            case "QryContactAddr":
                if (isSuccess()) {
                    loadAddresses(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "DelContactAddr":
                if (isSuccess()) {
                    handleDeleteResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
            case "ChangeContactAddr":
                if (isSuccess()) {
                    handleChangeResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(serviceType, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(resultCode) {
            // 0x0037 is the result code BCOrderAddressAddActivity sets in returnResult; any other
            // code is ignored here.
            case 0x0037:
                BCOrderAddressAddB2A addressBack = (BCOrderAddressAddB2A) data.getExtras().get(BCOrderAddressAddActivity.TAG);
                // 添加、修改或删除成功后返回
                if(null != addressBack && addressBack.needRefresh) {
                    // A reload is requested only when the add screen sets needRefresh, which its
                    // returnResult always does.
                    queryRequest = BCAPIRequest.requestQryContactAddr(this, this);
                }
                LogUtils.log("2222222222 back to A = " + addressBack.addrId);
                // 将地址编辑页面的结果继续返回
                finishWithResult(addressBack, BCOrderAddressAddActivity.TAG, 0x0037);
                // Also closes this list screen, so a successful add, edit or delete on the next
                // screen returns the user straight to this screen's caller.
                finish();
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Back in the title bar goes through finishWithAddressResult so a deleted in-use
            // address is reported to the caller.
            case R.id.tvBCTitleLeft:
                finishWithAddressResult();
                break;
            // 点击“下一步”或“添加新地址”进入地址添加页面
            case R.id.btnBCNext:
            case R.id.tvBCOAAddNewAddress:
                BCOrderAddressAddA2B addrAddInfo = new BCOrderAddressAddA2B();
                addrAddInfo.addressMode = EBCAddressMode.ADDRESS_ADD;
                BCOrderAddressAddActivity.start(context, addrAddInfo);
                break;
        }
    }

    /**
     * Parses the reply into the query's response object, then swaps addressList for the parsed
     * data. It ticks each row whose addrId equals the order's current address. For example, with
     * addresses A1, A2 and A3 and an order on A2, only A2 gets isChecked. A JSONException is only
     * printed, and the old list stays on screen.
     */
    private void loadAddresses(JSONObject response) {
        try {
            queryRequest.response.parseResponseParams(response);
            addressList = queryRequest.response.data;
            if(null != selectedAddress) {
                // 设置地址是否被选中。
                for(int i = 0; i < addressList.size(); i++) {
                    if(addressList.get(i).addrId.equals(selectedAddress.addrId)) {
                        addressList.get(i).isChecked = true;
                    }
                }
            }
            addressAdapter.setAddresses(addressList);
            // Closes any row left swiped open, since the rows have just been rebound.
            addressListView.closeItem();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and sends DelContactAddr for this one id. The row stays in the
     * list until handleDeleteResponse runs.
     */
    private void deleteAddress(final String addrId) {
        deleteRequest = new DelContactAddr();
        deleteRequest.request.addrId = addrId;
        dialog.show();
        sendRequest("DelContactAddr", deleteRequest.request.toMap(), this);
    }

    // 删除一条地址结果。
    private void handleDeleteResponse(JSONObject response) {
        deleteRequest.response.parseResponseParams(response);
        // 如果删除的地址当前正在使用。
        String curAddrId = addressList.get(selectedPosition).addrId;
        // selectedAddrId passes through UserUtils.normalize before the comparison. A match adds
        // the id to deletedAddrIds, so deleting the in-use row makes the back action return an
        // empty address.
        if(UserUtils.normalize(selectedAddrId).equals(curAddrId)) {
            deletedAddrIds.add(curAddrId);
        }
        // The row is removed by the stored position only after its id has been read from it.
        addressList.remove(selectedPosition);
        addressAdapter.setAddresses(addressList);
        addressListView.closeItem();
    }
    
    /**
     * Only set-default requests from this screen land here. The parsed reply is not used further,
     * and a fresh QryContactAddr reloads the list with the new default.
     */
    private void handleChangeResponse(JSONObject response) {
        changeRequest.response.parseResponseParams(response);
        queryRequest = BCAPIRequest.requestQryContactAddr(this, this);
    }
    
    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, so the result for a deleted in-use address is set
        // first.
        finishWithAddressResult();
        super.onBackPressed();
    }
    
    /**
     * If no in-use address was deleted, the screen just closes with no result. Otherwise it
     * returns a BCOrderAddressB2A with name, phone and detail set to null, under the same 0x0AAA
     * code the select listener uses for a normal pick.
     */
    private void finishWithAddressResult() {
        LogUtils.log("finishThisActivity OK.isEmpty(delAddr)=" + UserUtils.isEmpty((List<?>)deletedAddrIds));
        if(UserUtils.isEmpty((List<?>)deletedAddrIds)) {
            // 没有删除正在使用的地址
            finish();
        } else {
            // 正在使用的地址已被删除，返回空地址
            BCOrderAddressB2A selectedAddress = new BCOrderAddressB2A();
            selectedAddress.name = null;
            selectedAddress.phoneNo = null;
            selectedAddress.detailAddr = null;
            finishWithResult(selectedAddress, BCOrderAddressActivity.TAG, 0x0AAA);
        }
    }
}
