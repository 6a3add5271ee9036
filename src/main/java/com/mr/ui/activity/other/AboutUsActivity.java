/*
 * Shows the about screen: a version label built from the installed version name, and rows that
 * open the feedback screen, open the version notes screen, or ask before dialing a service number.
 * initData finds the views and fills the label, initViews adds the back button and title, and
 * initExtras attaches the click listeners. The listeners use views found in initData, so initData
 * must run before initExtras. Both request callbacks dismiss the shared loading dialog; onResponse
 * first lets ResponseChecker handle the return code.
 */
package com.mr.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.utils.ResponseChecker;
import com.mr.utils.DeviceInfo;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

public class AboutUsActivity extends CommonBaseActivity implements IRequestListener {

    private RelativeLayout servicePhoneButton;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout versionIntroLayout;
    private TextView versionText;
    private ConfirmDialog phoneDialog;

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_about_us);
        servicePhoneButton = findView(R.id.btn_service_phone_no);
        checkVersionLayout = findView(R.id.btn_check_ver);
        versionIntroLayout = findView(R.id.rl_ver_instruction);
        versionText = findView(R.id.tv_version);
        // The label is "版本号 V" followed by whatever version name DeviceInfo returns for this
        // context.
        versionText.setText("版本号 V" + DeviceInfo.getVersionName(context));
        feedbackLayout = findView(R.id.rly_feedback);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("关于示例钱包");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initExtras() {
        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both navigation rows hand the activity's extras on to the started screen.
                ActivityNavigator.start(context, FeedbackActivity.class, "",
                        extras);
            }
        });
        servicePhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A new ConfirmDialog is built on every tap and stored in phoneDialog. The inner
                // listeners read that field when clicked, so they act on the dialog from the
                // latest tap.
                phoneDialog = new ConfirmDialog(context, R.style.toast_dialog);
                phoneDialog.messageView.setTextSize(24);
                phoneDialog.messageView.setText("021-55501");
                phoneDialog.confirmButton.setText("拨打");
                phoneDialog.show();
                // Cancel only closes the dialog, so no dialer is opened.
                phoneDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                });
                phoneDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in instead of
                        // placing the call. The tel: URI carries the digits shown in the dialog
                        // without the hyphen.
                        Intent it = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:02155501"));
                        AboutUsActivity.this.startActivity(it);
                        phoneDialog.dismiss();
                    }
                });
            }
        });
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        versionIntroLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ActivityNavigator.start(context, VersionIntro.class, "", extras);
            }
        });

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        // When ResponseChecker handles the return code itself, the method returns early. Both
        // paths dismiss the loading dialog, so it does not stay up after a reply.
        if (ResponseChecker.handleReturnCode(context,
                MR_ApplicationController.responseCommon.getReturnCode(),
                extras)) {
            dialog.dismiss();
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

        // Errors get no toast here; the loading dialog is only closed.
        dialog.dismiss();
    }
}
