/*
 * Final screen of the phone-binding flow: it hides the back button and shows a completion button
 * instead. Both that button and the hardware back key set result code 35 before closing, and the
 * earlier binding screens match that code in onActivityResult to close themselves too.
 */
package com.mr.ui.activity.bindphone;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class BindResultActivity extends CommonBaseActivity{
  	
  	private TextView titleRightView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_result);
        titleRightView = (TextView) findView(R.id.title_right);
    }

    @Override
    protected void initViews() {
        setTitleText("绑定手机");
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("完成");
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	BindResultActivity.this.setResult(35);
                BindResultActivity.this.finish();
            }
        });
        
        hideBackButton();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event sets the result; key repeats, with a repeat count above zero,
		// fall straight through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(35);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
