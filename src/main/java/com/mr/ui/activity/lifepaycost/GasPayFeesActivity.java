/*
 * Collects a gas customer number, a bill month, a city and a supplier, then opens the payment
 * record screen. CityChooseActivity and OrganizationChooseActivity answer through onActivityResult
 * with codes 15 and 18, which fill the title city and the supplier. Codes 16 and 1 are forwarded
 * to this screen's caller, and this screen then closes. The month choices derive from the server
 * time in MR_ApplicationController.responseCommon, with the first shown at start. The submit
 * listener validates through checkInput, then puts goal, customerNo and billDate into extras.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

/**
 * 燃气缴费界面
 */
public class GasPayFeesActivity extends CommonBaseActivity {

    private TextView titleRightView;

    private Button submitButton;

    private OptionsPopupWindow popupWindow;

    /**
     * Customer number last read by checkInput; the submit listener sends this stored value, so
     * checkInput has to run first.
     */
    String billNumber;

    private TextView organizationView;

    /**
     * Month strings for the picker; the first one is the default bill month and the picker's
     * initial selection.
     */
    ArrayList<String> timeOptions;

    private RelativeLayout organizationLayout;

    TextView dateView;

    private EditText gasBillEditText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_gas_payfees);
        organizationLayout = findView(R.id.rly_water_organization);
        organizationView = findView(R.id.tv_organization);
        submitButton = findView(R.id.btn_submit);
        dateView = findView(R.id.tv_date);
        gasBillEditText = findView(R.id.et_gas_bill);
        // Called from initViews so titleRightView exists when initExtras sets the default city
        // text.
        initTitle();
    }

    protected void initTitle() {
        setTitleRes(R.string.title_pay_gas);
        initBackButton();
        titleRightView = findView(R.id.title_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setTextSize(16);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        titleRightView.setText(R.string.beijing);
        // The empty list is overwritten by getDateOptions below, and get(0) afterwards needs at
        // least one option there.
        timeOptions = new ArrayList<>();
        popupWindow = new OptionsPopupWindow(context,getString(R.string.sure));
        // The server time string is passed together with the pattern it is written in,
        // yyyyMMddHHmmss.
        timeOptions = DateFormatUtils.getDateOptions(MR_ApplicationController.responseCommon.getServiceTime(), "yyyyMMddHHmmss");
        dateView.setText(timeOptions.get(0));
    }

    @Override
    protected void initListeners() {
        titleRightView.setOnClickListener(new GasCityClickListener(this));
        organizationLayout.setOnClickListener(new GasOrganizationClickListener(this));
        submitButton.setOnClickListener(new GasSubmitClickListener(this));
        dateView.setOnClickListener(new GasDateClickListener(this));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, identifies the answering screen: 18 fills the
        // supplier and 15 the city. 16, with its data, and 1 are passed to this screen's own
        // caller before finishing, so an outcome from deeper in the flow also closes this screen.
        switch (resultCode) {
            case 18:
                String organization = data.getStringExtra("organization");
                organizationView.setText(organization);
                break;
            case 15:
                String city = data.getStringExtra("city");
                titleRightView.setText(city);
                break;
            case 16:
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
     * Reads and trims the customer number into billNumber and shows a toast when it is empty.
     * Example: three spaces trim to an empty string, so it returns false and submit stops.
     */
    final boolean checkInput() {
        billNumber = gasBillEditText.getText().toString().trim();
        if (TextUtils.isEmpty(billNumber)) {
            ToastUtils.show(context, R.string.toast_customer_no_can_not_empty);
            return false;
        }
        return true;
    }

    /**
     * 选择缴费时间
     */
    final void showPopup() {
        // Every opening starts again at option 0 rather than the last choice, and the listener set
        // here copies the chosen option into dateView.
        popupWindow.setOptions(timeOptions);
        popupWindow.setSelectedOption(0);
        popupWindow.setCyclic(false);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        popupWindow.setOnOptionsSelectListener(new GasTimeSelectListener(this));
    }

    /** The city in the title opens the city chooser (result 15). */
    static class GasCityClickListener implements View.OnClickListener {
        private final GasPayFeesActivity activity;

        GasCityClickListener(GasPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ActivityNavigator.start(activity, CityChooseActivity.class, "", activity.extras);
        }
    }

    /** Opens the gas organization chooser (result 18). */
    static class GasOrganizationClickListener implements View.OnClickListener {
        private final GasPayFeesActivity activity;

        GasOrganizationClickListener(GasPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // goal gas makes OrganizationChooseActivity build the gas supplier list.
            activity.extras.putString("goal", "gas");
            ActivityNavigator.start(activity, OrganizationChooseActivity.class, "", activity.extras);
        }
    }

    /** Goes on to the payment record with the customer number and the bill month. */
    static class GasSubmitClickListener implements View.OnClickListener {
        private final GasPayFeesActivity activity;

        GasSubmitClickListener(GasPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // checkInput both validates and fills billNumber, which is sent just below.
            if (!activity.checkInput()) {
                return;
            }
            // Written into the shared extras bundle, which is then handed to PayFeesRecord.
            activity.extras.putString("goal", "gas");
            activity.extras.putString("customerNo", activity.billNumber);
            activity.extras.putString("billDate", activity.dateView.getText().toString());
            ActivityNavigator.start(activity, PayFeesRecord.class, "", activity.extras);
        }
    }

    /** The bill month opens the month picker. */
    static class GasDateClickListener implements View.OnClickListener {
        private final GasPayFeesActivity activity;

        GasDateClickListener(GasPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup();
        }
    }

    /** Shows the picked bill month. */
    static class GasTimeSelectListener implements OptionsPopupWindow.OnOptionsSelectListener {
        private final GasPayFeesActivity activity;

        GasTimeSelectListener(GasPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int position) {
            // position refers to timeOptions, the list given to the picker in showPopup.
            activity.dateView.setText(activity.timeOptions.get(position));
        }
    }
}
