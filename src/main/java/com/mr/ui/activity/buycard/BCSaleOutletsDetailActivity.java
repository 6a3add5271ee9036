/*
 * Shows the details of one offline sales outlet handed over through the start Bundle, and turns
 * taps on its phone number or address into a call or a map screen. start stores the outlet as a
 * Serializable under TAG. initData takes the extra object, inflates the layout and binds the
 * views, and initListeners copies the outlet's fields into them. onClick reads the phone text
 * already on screen to choose between a single-number confirm dialog and a list dialog. It sends
 * the user's and the outlet's coordinates to BCSaleOutletsDetailMapActivity.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.bca2b.BCSaleOutletsDetailMapA2B;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.ui.dialog.PhoneListDialog;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.nukuil.j4a.JFString;

public class BCSaleOutletsDetailActivity extends BCBaseActivity {

    /**
     * Serves as the Bundle key in start as well as the class's simple name.
     */
    public static final String TAG = BCSaleOutletsDetailActivity.class.getSimpleName();
    /**
     * Set once in initData and read by initListeners and the address click.
     */
    private EntityQryOfflineMercList outlet;

    private TextView nameText;
    private TextView officialText;
    private TextView dateMarkText;
    private TextView addressText;
    private TextView phoneText;
    private TextView openTimeText;
    private TextView accountText;
    private TextView headText;

    /**
     * The entity travels as a Serializable, so the receiving side gets it back through the Bundle
     * rather than through a shared reference.
     */
    public static final void start(Context context, EntityQryOfflineMercList outlet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, outlet);
        ActivityNavigator.start(context, BCSaleOutletsDetailActivity.class, bundle, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The outlet is whatever getExtraObject() returns, cast to the entity type; a null result
        // leaves every field blank because initListeners skips filling them.
        this.outlet = (EntityQryOfflineMercList) getExtraObject();
        setContentView(R.layout.bc_sale_outlets_detail);
        this.nameText = (TextView) findView(R.id.tvOSDName);
        this.officialText = (TextView) findView(R.id.tvOSDOffcial);
        this.dateMarkText = (TextView) findView(R.id.tvOSDDateMark);
        this.addressText = (TextView) findView(R.id.tvOSDAddress);
        this.phoneText = (TextView) findView(R.id.tvOSDPhone);
        this.openTimeText = (TextView) findView(R.id.tvOSDOpenTime);
        this.accountText = (TextView) findView(R.id.tvOSDOAccount);
        this.headText = (TextView) findView(R.id.tvOSDOHead);
        // Only the phone and address rows are registered here; the title-left case in onClick
        // depends on that view being wired to this listener elsewhere.
        ViewUtils.setOnClickListener(this, this.phoneText, this.addressText);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", getString(R.string.bc_offline_store), 0, "");

    }

    @Override
    protected void initListeners() {
        // A null outlet leaves the layout's default texts and visibilities untouched.
        if (this.outlet != null) {
            this.nameText.setText(this.outlet.fullName);

            // TextUtils.isEmpty is true for both null and "", so the outlet-type badge is removed
            // from layout (GONE) rather than shown blank.
            if (TextUtils.isEmpty(this.outlet.getOutletType())) {
                this.officialText.setVisibility(View.GONE);
            } else {
                this.officialText.setVisibility(View.VISIBLE);
                this.officialText.setText(this.outlet.getOutletType());
            }

            // The opening-date mark follows the same rule as the type badge.
            if (TextUtils.isEmpty(outlet.getOpeningDate())) {
                this.dateMarkText.setVisibility(View.GONE);
            } else {
                this.dateMarkText.setVisibility(View.VISIBLE);
                this.dateMarkText.setText(this.outlet.getOpeningDate());
            }

            this.addressText.setText(this.outlet.address);
            this.phoneText.setText(this.outlet.conNum);

            // The opening date and openingTime are joined with one space into the open-hours line,
            // even when the date mark above was hidden.
            String openTimeStr = this.outlet.getOpeningDate() + " " + this.outlet.openingTime;
            this.openTimeText.setText(openTimeStr);

            // Account details are shown on three lines, in the order makeCt, makeNo, opeBank.
            String accountStr = this.outlet.makeCt + "\n" + this.outlet.makeNo + "\n" + this.outlet.opeBank;
            ViewUtils.setText(this.accountText, accountStr);

        }
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvBCTitleLeft:
                finish();
                break;
            case R.id.tvOSDPhone:
                // The number is read back from the view, so it is whatever conNum text
                // initListeners put there.
                String phone = ViewUtils.getText(this.phoneText);

                if (!JFString.isNull(phone)) {
                    // Numbers are split on a single space, so two spaces in a row produce an empty
                    // entry that still goes into numList.
                    String[] numArr = phone.split(" ");
                    ArrayList<String> numList = new ArrayList<>();
                    for (int i = 0; i < numArr.length; i++) {
                        numList.add(numArr[i]);
                    }

                    // Exactly one token means no space in the text, and a confirm dialog is
                    // enough; several tokens go to PhoneListDialog so the user can pick one.
                    if (numArr.length == 1) {
                        LogUtils.log("result=" + phone);
                        String result = phone;
                        // The dialog text is cut at the first '*', so "12345*6" shows "12345";
                        // without a '*' the whole text is shown.
                        if (phone.contains("*")) {
                            result = phone.substring(0, phone.indexOf("*"));
                        }
                        LogUtils.log("result=" + result);
                        ConfirmDialog2 dialog = new ConfirmDialog2(this,
                                new ConfirmDialog2.CallDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Dials the uncut phone string, not the shortened result
                                        // shown in the message.
                                        UserUtils.callPhone(BCSaleOutletsDetailActivity.this.context, phone);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        dialog.setMessage(result);
                        dialog.setCancelText("取消");
                        dialog.setConfirmText("拨打");
                        dialog.setConfirmColor(getColorValue(R.color.bc2_blue));
                        dialog.show();
                    } else {
                        PhoneListDialog dialog = new PhoneListDialog(this, numList);
                        dialog.show();
                    }
                }
                break;
            case R.id.tvOSDAddress:
                // Passes the user's current latitude and longitude together with the outlet's
                // coordinates, name and address, so the map screen can show both points.
                BCSaleOutletsDetailMapA2B a2b = new BCSaleOutletsDetailMapA2B(
                        UserUtils.getLatitude(),
                        UserUtils.getLongitude(),
                        outlet.latNo,
                        outlet.lngNo,
                        outlet.fullName,
                        outlet.address);
                BCSaleOutletsDetailMapActivity.start(this.context, a2b);
                break;
            default:
                break;
        }

    }

}
