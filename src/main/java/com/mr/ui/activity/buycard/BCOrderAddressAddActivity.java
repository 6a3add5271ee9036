/*
 * Shows a form for adding a new delivery address or editing a saved one, depending on the
 * EBCAddressMode passed in through start. The name and detail fields are filtered as they are
 * typed. Any change to the name, phone, city or detail text re-runs updateNextButtonState to
 * enable or disable Next. The province and city come back from BCOrderAddressProvinceActivity into
 * selectedCity. Next sends AddContactAddr or ChangeContactAddr, and the title-bar delete sends
 * DelContactAddr. Each successful reply ends in returnResult, which hands the entered fields and
 * address id back to the caller under result code 0x0037.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderAddressAddA2B;
import com.mr.model.bcapi.AddContactAddr;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.ChangeContactAddr;
import com.mr.model.bcapi.DelContactAddr;
import com.mr.model.bcback.BCOrderAddressAddB2A;
import com.mr.model.bcback.BCProvinceCityInfo;
import com.mr.model.bcenum.EBCAddressMode;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;
import org.nukuil.j4a.JFString;

public class BCOrderAddressAddActivity extends BCBaseActivity implements TextWatcher {
    public static final String TAG = BCOrderAddressAddActivity.class.getSimpleName();
    
    private EditText nameEdit = null;
    private EditText phoneEdit = null;
    private TextView activeCodeView = null;
    private TextView cityView = null;
    private EditText detailEdit = null;
    private CheckBox defaultCheckBox = null;
    private Button nextButton = null;
    /**
     * Set once from the passed-in data in initData. initViews, initListeners and the Next handler
     * read it to choose add or edit behaviour.
     */
    private EBCAddressMode addressMode;
    private BCOrderAddressAddA2B addressData = null;
    private AddContactAddr addRequest = null;
    /**
     * The id that returnResult reports: the server's new id after an add, the edited id after a
     * change, or the deleted id after a delete.
     */
    private String addrId = null;
    private ChangeContactAddr changeRequest = null;
    private DelContactAddr deleteRequest = null;
    /**
     * Becomes true only after the server confirms a delete, and is passed back as isDelete.
     */
    private boolean isDeleted = false;
    // 选择的省市信息
    private BCProvinceCityInfo selectedCity = null;
    
    public static final void start(Context from, BCOrderAddressAddA2B addressInfo) {
        Bundle data = new Bundle();
        data.putSerializable(TAG, addressInfo);
        ActivityNavigator.start(from, BCOrderAddressAddActivity.class, "", data);
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        // start must be given a BCOrderAddressAddA2B with addressMode set, because the mode is
        // read right away.
        addressData = (BCOrderAddressAddA2B)getExtraObject();
        addressMode = addressData.addressMode;
        setContentView(R.layout.bc_order_address_addoredit);
        nameEdit = (EditText) findView(R.id.etBCOAAPersonName);
        phoneEdit = (EditText) findView(R.id.etBCOAATele);
        activeCodeView = (TextView) findView(R.id.tvBCOAAActiveCode);
        cityView = (TextView) findView(R.id.tvBCOAAChooseCity);
        detailEdit = (EditText) findView(R.id.etBCOAAAddress);
        defaultCheckBox = (CheckBox) findView(R.id.cbBCOAADefaultAddr);
        nextButton = (Button) findView(R.id.btnBCNext);
        ViewUtils.setOnClickListener(this, activeCodeView, cityView, nextButton);
        // The activity's own watcher covers the phone and city views and re-checks the Next button
        // on every text change.
        ViewUtils.addTextChangedListeners((TextWatcher) this, phoneEdit, cityView);
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Cursor positions captured after each change; they locate the character just typed.
            int editStart;
            int editEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(null != s) {
                    editStart = nameEdit.getSelectionStart();
                    editEnd = nameEdit.getSelectionEnd();
                    String posterName = s.toString();
                    // The length comes from UserUtils.getTextLength. If it exceeds 15 or
                    // isValidText fails, the last edit is undone, but only when there is a
                    // character before the cursor (editStart > 0).
                    int length = UserUtils.getTextLength(posterName);
                    // 长度过长或内容不合法
                    if(editStart > 0 && (!UserUtils.isValidText(posterName) || length > 15)) {
                        // Deletes from one place before the cursor up to the selection end,
                        // normally the character just typed. setText then fires this watcher
                        // again, so the check repeats on the shortened text.
                        s.delete(editStart - 1, editEnd);
                        int tempEnd = editStart;
                        nameEdit.setText(s);
                        nameEdit.setSelection(tempEnd);
                    }
                }
                // Runs after every change, including changes the filter left untouched.
                updateNextButtonState();
            }
        });
        detailEdit.addTextChangedListener(new TextWatcher() {
            // Maximum detail length in UserUtils.getTextLength units, enforced the same way as the
            // name's limit of 15.
            int defaultMaxLength = 60;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(null != s) {
                    // Stores the cursor in the activity fields detailSelectionStart and
                    // detailSelectionEnd instead of watcher fields; the undo logic mirrors the
                    // name watcher.
                    detailSelectionStart = detailEdit.getSelectionStart();
                    detailSelectionEnd = detailEdit.getSelectionEnd();
                    String detail = s.toString();
                    int length = UserUtils.getTextLength(detail);
                    // 长度过长或内容不合法
                    if(detailSelectionStart > 0 && (!UserUtils.isValidText(detail) || length > defaultMaxLength)) {
                        s.delete(detailSelectionStart - 1, detailSelectionEnd);
                        int tempEnd = detailSelectionStart;
                        detailEdit.setText(s);
                        detailEdit.setSelection(tempEnd);
                    }
                }
                updateNextButtonState();
            }
        });
    }

    @Override
    protected void initViews() {
        // Only edit mode puts the 删除 text at the right of the title bar; onClick sends a delete
        // when that view is tapped.
        switch (addressMode) {
            case ADDRESS_ADD:
                setTitleBar("返回", "添加收货地址", 0, "");
                break;
            case ADDRESS_EDIT:
                setTitleBar("返回", "编辑收货地址", 0, "删除");
                break;
        }
    }
    
    @Override
    protected void initListeners() {
        // Fills the form from the address chosen in the list. Add mode leaves the form as laid
        // out.
        switch (addressMode) {
            case ADDRESS_EDIT:
                ViewUtils.setText(nameEdit, addressData.addressInfo.name);
                ViewUtils.setText(phoneEdit, addressData.addressInfo.phoneNo);
                // 显示省+市
                ViewUtils.setText(cityView, addressData.addressInfo.provcNm + " " + addressData.addressInfo.cityNm);
                // 这里是不包括省市的详细地址
                ViewUtils.setText(detailEdit, addressData.addressInfo.detailAddr);
                defaultCheckBox.setChecked(addressData.addressInfo.isDefaultAddr());
                break;
        }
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
        // A failed reply only shows the server message, and the form stays open. A successful one
        // ends the screen through returnResult.
        switch (serviceType) {
            case "AddContactAddr":
                if (isSuccess()) {
                    handleAddResponse(response);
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
            case "DelContactAddr":
                if (isSuccess()) {
                    handleDeleteResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(serviceType, response, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 0x0037 result here carries a BCProvinceCityInfo read under
        // BCOrderAddressProvinceActivity.TAG. The same code is what this screen uses for its own
        // result.
        switch(resultCode) {
            case 0x0037:
                selectedCity = (BCProvinceCityInfo) data.getExtras().get(BCOrderAddressProvinceActivity.TAG);
                // Shows the province and city separated by a space, the same format initListeners
                // uses for an edited address.
                ViewUtils.setText(cityView, selectedCity.province.provNm + " " + selectedCity.city.cityNm);
                break;
        }
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tvBCTitleLeft:
                finish();
                break;
            // 右上角删除按钮
            case R.id.tvBCTitleRight:
                deleteAddress();
                break;
            case R.id.tvBCOAAActiveCode:
                BCUseageActiveCodeActivity.start(context);
                break;
            // 选择省市页面
            case R.id.tvBCOAAChooseCity:
                BCOrderAddressProvinceActivity.start(context);
                break;
            // 下一步
            case R.id.btnBCNext:
                // Re-checks the fields even though Next is only enabled when they pass. It shows a
                // toast for the first empty field and stops there.
                String name = ViewUtils.getText(nameEdit);
                String phone = ViewUtils.getText(phoneEdit);
                String city = ViewUtils.getText(cityView);
                String detail = ViewUtils.getText(detailEdit);
                if(JFString.isNull(name)) {
                    showToast("请输入收货人姓名！"); 
                    return;
                }
                if(JFString.isNull(phone)) {
                    showToast("请输入手机号码！"); 
                    return;
                }
                if(JFString.isNull(city)) {
                    showToast("请选择地址！"); 
                    return;
                }
                if(JFString.isNull(detail)) {
                    showToast("请输入详细地址！"); 
                    return;
                }
                switch (addressMode) {
                    case ADDRESS_ADD:
                        // Add mode takes the province and city from selectedCity, so a region must
                        // have been picked on this screen before submitting.
                        submitNewAddress(selectedCity.province.provNm, selectedCity.city.cityNm, detail, name, phone);
                        break;
                    case ADDRESS_EDIT:
                        String provcNm = null, cityNm = null;
                        // selectedCity stays null in edit mode until a new region is picked. An
                        // unchanged region keeps the province and city stored with the address,
                        // and a newly picked one replaces both.
                        if(null == selectedCity) {
                            provcNm = addressData.addressInfo.provcNm;
                            cityNm = addressData.addressInfo.cityNm;
                        } else {
                            provcNm = selectedCity.province.provNm;
                            cityNm = selectedCity.city.cityNm;
                        }
                        // Sends the edit with the current state of the default checkbox;
                        // handleChangeResponse closes the screen on success.
                        changeRequest = BCAPIRequest.requestChangeContactAddr(BCOrderAddressAddActivity.this, BCOrderAddressAddActivity.this, addressData.addressInfo.addrId, provcNm, cityNm, detail, name, phone, defaultCheckBox.isChecked());
                        break;
                }
                break;
        }
    }

    /**
     * Builds the AddContactAddr request for the number from UserUtils.getUserNo, with postal code,
     * email and remark sent as empty strings. It then shows the progress dialog and sends the
     * request.
     */
    private void submitNewAddress(String provcNm, String cityNm, String detailAddr, String name, String phoneNo) {
        addRequest = new AddContactAddr();
        addRequest.request.usrNo = UserUtils.getUserNo();
        addRequest.request.provcNm = provcNm;
        addRequest.request.cityNm = cityNm;
        addRequest.request.detailAddr = detailAddr;
        addRequest.request.postCode = "";
        addRequest.request.email = "";
        addRequest.request.remark = "";
        addRequest.request.name = name;
        addRequest.request.phoneNo = phoneNo;
        // A checked default box is sent as "0" and an unchecked one as "1".
        addRequest.request.deultAddr = defaultCheckBox.isChecked() ? "0" : "1";
        dialog.show();
        sendRequest("AddContactAddr", addRequest.request.toMap(), this);
    }
    
    private void handleAddResponse(JSONObject response) {
        addRequest.response.parseResponseParams(response);
        // The new address id comes from the server reply, so it is only known at this point.
        addrId = addRequest.response.addrId;
        returnResult();
    }
    
    private void handleChangeResponse(JSONObject response) {
        changeRequest.response.parseResponseParams(response);
        // For a change, the id is taken from the request that was sent, since it is the same
        // address.
        addrId = changeRequest.request.addrId;
        returnResult();
    }
    
    private void deleteAddress() {
        deleteRequest = new DelContactAddr();
        deleteRequest.request.addrId = addressData.addressInfo.addrId;
        // Recorded before sending so that returnResult can report which address was removed.
        addrId = addressData.addressInfo.addrId;
        dialog.show();
        sendRequest("DelContactAddr", deleteRequest.request.toMap(), this);
    }
    
    private void handleDeleteResponse(JSONObject response) {
        deleteRequest.response.parseResponseParams(response);
        isDeleted = true;
        returnResult();
    }
    
    /**
     * Cursor positions for the detail watcher, kept on the activity rather than inside the watcher
     * as the name watcher does.
     */
    private int detailSelectionStart, detailSelectionEnd;
    
    /**
     * Enables Next only when name, phone and detail are non-empty, the phone has at least 11
     * characters, and the region text is not 请选择地区. The checks stop at the first failure, so a
     * 10-digit phone disables the button whatever the other fields hold.
     */
    private void updateNextButtonState() {
        String name = ViewUtils.getText(nameEdit);
        String phone = ViewUtils.getText(phoneEdit);
        String city = ViewUtils.getText(cityView);
        String detail = ViewUtils.getText(detailEdit);
        if(JFString.isNull(name)) {
            nextButton.setEnabled(false);
            return;
        }
        if(JFString.isNull(phone)) {
            nextButton.setEnabled(false);
            return;
        } else if(phone.length() < 11) {
            nextButton.setEnabled(false);
            return;
        }
        // A region counts as chosen only when its text differs from this literal; emptiness is not
        // checked here.
        if(city.equals("请选择地区")) {
            nextButton.setEnabled(false);
            return;
        }
        if(JFString.isNull(detail)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Triggered for phoneEdit and cityView through the registration in initData.
        updateNextButtonState();
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Packs the current name, phone and detail text with addrId and the delete flag, with
     * needRefresh always true, and returns them under 0x0037. Province and city are not included.
     * BCOrderAddressActivity forwards this result to its own caller.
     */
    private void returnResult() {
        BCOrderAddressAddB2A addressBack = new BCOrderAddressAddB2A();
        addressBack.needRefresh = true;
        String name = ViewUtils.getText(nameEdit);
        String phone = ViewUtils.getText(phoneEdit);
        String detail = ViewUtils.getText(detailEdit);
        addressBack.addrId = addrId;
        addressBack.name = name;
        addressBack.phoneNo = phone;
        addressBack.detailAddr = detail;
        addressBack.isDelete = isDeleted;
        LogUtils.log("1111111111 back to A = " + addressBack.addrId);
        // 原路返回
        finishWithResult(addressBack, TAG, 0x0037);
    }
}
