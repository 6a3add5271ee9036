/*
 * Shows a fixed help page on how to use an activation code, with a title bar whose back action
 * closes the screen.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

public class BCUseageActiveCodeActivity extends BCBaseActivity{

    public static final String TAG = BCUseageActiveCodeActivity.class.getSimpleName();

    /**
     * Opens the page with no extras; the content comes from the bc_useage_active_code layout
     * alone.
     */
    public static final void start(Context context){
        ActivityNavigator.start(context, BCUseageActiveCodeActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.bc_useage_active_code);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "如何使用激活码", 0, "");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String action, MR_VolleyError error, String callbackParam) {
        // Request errors are left to the base activity's handling.
        super.onErrorResponse(action, error, callbackParam);
    }

    @Override
    public void onResponse(String action, JSONObject response, String callbackParam) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back label set in initViews reaches this case and closes the page; other clicks
            // are ignored.
            case R.id.tvBCTitleLeft:
                finish();
                break;
        }

    }

}
