/*
 * Adds each activity to ActivityStack when it is created and removes it when it is destroyed, so
 * every subclass is tracked.
 */
package com.syrilix.okpayment.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.syrilix.okpayment.android.ActivityStack;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //把Activity存到Stack中
	    ActivityStack.getInstance();
	    ActivityStack.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityStack.getInstance();
    	ActivityStack.removeActivity(this);
    }
}
