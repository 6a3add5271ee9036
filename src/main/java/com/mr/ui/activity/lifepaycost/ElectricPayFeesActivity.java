package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.OptionsPopupWindow;
import com.mr.utils.date.DateFormatUtils;

import java.util.ArrayList;

/**
 * 电费缴纳
 */
public class ElectricPayFeesActivity extends CommonBaseActivity {

    private TextView titleRightView;

    private RelativeLayout organizationLayout;

    private TextView organizationView;

    private Button submitButton;

    TextView dateView;

    ArrayList<String> timeOptions;

    private OptionsPopupWindow popupWindow;

    EditText billEditText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_electric_payfees);
        organizationLayout = findView(R.id.rly_organization);
        organizationView = findView(R.id.tv_organization);
        submitButton = findView(R.id.btn_submit);
        dateView = findView(R.id.tv_date);
        billEditText = findView(R.id.et_electric_bill);
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.title_pay_electric);
        initActionBar();
        titleRightView = findView(R.id.title_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setTextSize(16);
    }

    @Override
    protected void initData() {
        titleRightView.setText(R.string.beijing);
        // This empty list is replaced two lines later by the result of getDateOptions.
        timeOptions = new ArrayList<>();
        popupWindow = new OptionsPopupWindow(context,getString(R.string.sure));
        // The date options come from the server time in yyyyMMddHHmmss format; get(0) below throws
        // if the list comes back empty.
        timeOptions = DateFormatUtils.getDateOptions(MR_ApplicationController.responseCommon.getServiceTime(), "yyyyMMddHHmmss");
        dateView.setText(timeOptions.get(0));
    }

    @Override
    protected void initListener() {
        titleRightView.setOnClickListener(new ElectricCityClickListener(this));
        organizationLayout.setOnClickListener(new ElectricOrganizationClickListener(this));
        submitButton.setOnClickListener(new ElectricSubmitClickListener(this));
        dateView.setOnClickListener(new ElectricDateClickListener(this));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 18 returns the organization, 15 the city, 16
        // passes data to the caller and finishes, 1 finishes.
        switch (resultCode) {
            case 18:
                // For codes 18 and 15, data must not be null, or getStringExtra throws.
                String organization = data.getStringExtra("organization");
                organizationView.setText(organization);
                break;
            case 15:
                String city = data.getStringExtra("city");
                titleRightView.setText(city);
                break;
            case 16:
                // Passes the result up so the screens above can close as well.
                setResult(resultCode,data);
                finish();
                break;
            case 1:
                setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选择缴费时间
     */
    final void showPopup() {
        popupWindow.setOptions(timeOptions);
        // Always opens on the first option, not on the date shown now.
        popupWindow.setSelectedOption(0);
        popupWindow.setCyclic(false);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        // The listener is attached after the popup is shown.
        popupWindow.setOnOptionsSelectListener(new ElectricTimeSelectListener(this));
    }
}
