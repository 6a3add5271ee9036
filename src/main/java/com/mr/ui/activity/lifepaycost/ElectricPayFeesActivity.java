/*
 * Collects an electricity customer number, a bill month, a city and a supplier, then moves on to
 * the payment record screen. The city and supplier come back from CityChooseActivity and
 * OrganizationChooseActivity through onActivityResult, as result codes 15 and 18. Codes 16 and 1
 * are passed on to this activity's own caller and close it. Bill month options are built from the
 * server time held in MR_ApplicationController.responseCommon, and the first option is shown by
 * default. The shared extras bundle carries goal, customerNo and billDate to the next screen.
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
 * 电费缴纳
 */
public class ElectricPayFeesActivity extends CommonBaseActivity {

    private TextView titleRightView;

    private RelativeLayout organizationLayout;

    private TextView organizationView;

    private Button submitButton;

    TextView dateView;

    /**
     * Month strings offered by the picker; index 0 is both the default shown in dateView and the
     * picker's starting selection.
     */
    ArrayList<String> timeOptions;

    private OptionsPopupWindow popupWindow;

    EditText billEditText;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_electric_payfees);
        organizationLayout = findView(R.id.rly_organization);
        organizationView = findView(R.id.tv_organization);
        submitButton = findView(R.id.btn_submit);
        dateView = findView(R.id.tv_date);
        billEditText = findView(R.id.et_electric_bill);
        // initTitle runs here in initViews, so titleRightView is found before initExtras writes
        // the default city into it.
        initTitle();
    }

    protected void initTitle() {
        setTitleRes(R.string.title_pay_electric);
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
        // The empty list is replaced by getDateOptions' result two lines on. timeOptions.get(0)
        // then needs that result to hold at least one option.
        timeOptions = new ArrayList<>();
        popupWindow = new OptionsPopupWindow(context,getString(R.string.sure));
        // The server time string is passed together with its format, yyyyMMddHHmmss.
        timeOptions = DateFormatUtils.getDateOptions(MR_ApplicationController.responseCommon.getServiceTime(), "yyyyMMddHHmmss");
        dateView.setText(timeOptions.get(0));
    }

    @Override
    protected void initListeners() {
        titleRightView.setOnClickListener(new ElectricCityClickListener(this));
        organizationLayout.setOnClickListener(new ElectricOrganizationClickListener(this));
        submitButton.setOnClickListener(new ElectricSubmitClickListener(this));
        dateView.setOnClickListener(new ElectricDateClickListener(this));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, because each child screen marks its
        // reply by code: 18 carries a supplier name and 15 a city. 16, with its data, and 1 are
        // handed upward and this screen finishes, just as LifePayCostActivity does with the same
        // two codes.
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
     * 选择缴费时间
     */
    final void showPopup() {
        // Each opening resets the picker to the first month, not to the month last picked; the
        // select listener writes the picked index back into dateView.
        popupWindow.setOptions(timeOptions);
        popupWindow.setSelectedOption(0);
        popupWindow.setCyclic(false);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        popupWindow.setOnOptionsSelectListener(new ElectricTimeSelectListener(this));
    }

    /** The city in the title opens the city chooser (result 15). */
    static class ElectricCityClickListener implements View.OnClickListener {
        private final ElectricPayFeesActivity activity;

        ElectricCityClickListener(ElectricPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ActivityNavigator.start(activity, CityChooseActivity.class, "", activity.extras);
        }
    }

    /** Opens the electric organization chooser (result 18). */
    static class ElectricOrganizationClickListener implements View.OnClickListener {
        private final ElectricPayFeesActivity activity;

        ElectricOrganizationClickListener(ElectricPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // goal tells OrganizationChooseActivity which supplier list to build; electric selects
            // the electricity list.
            activity.extras.putString("goal", "electric");
            ActivityNavigator.start(activity, OrganizationChooseActivity.class, "", activity.extras);
        }
    }

    /** Goes on to the payment record with the customer number and the bill month. */
    static class ElectricSubmitClickListener implements View.OnClickListener {
        private final ElectricPayFeesActivity activity;

        ElectricSubmitClickListener(ElectricPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Trimmed, so input of only spaces counts as empty and shows the toast instead of
            // moving on.
            String customerNo = activity.billEditText.getText().toString().trim();
            if (TextUtils.isEmpty(customerNo)) {
                ToastUtils.show(activity, R.string.toast_customer_no_can_not_empty);
                return;
            }
            // These keys go into the same extras bundle that the organization click also writes
            // goal into, and that bundle is handed to PayFeesRecord.
            activity.extras.putString("goal", "electric");
            activity.extras.putString("customerNo", customerNo);
            activity.extras.putString("billDate", activity.dateView.getText().toString());
            ActivityNavigator.start(activity, PayFeesRecord.class, "", activity.extras);
        }
    }

    /** The bill month opens the month picker. */
    static class ElectricDateClickListener implements View.OnClickListener {
        private final ElectricPayFeesActivity activity;

        ElectricDateClickListener(ElectricPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup();
        }
    }

    /** Shows the picked bill month. */
    static class ElectricTimeSelectListener implements OptionsPopupWindow.OnOptionsSelectListener {
        private final ElectricPayFeesActivity activity;

        ElectricTimeSelectListener(ElectricPayFeesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int position) {
            // position indexes timeOptions, the same list handed to the picker in showPopup.
            activity.dateView.setText(activity.timeOptions.get(position));
        }
    }
}
