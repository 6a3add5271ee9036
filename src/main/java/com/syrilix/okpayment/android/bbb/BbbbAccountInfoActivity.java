/*
 * Shows account details, with the balance on a flip-digit meter. onCreate sets up the views, sets
 * the meter to 0 and raises appContext.refreshAccountInfo. Because of that flag, the first
 * onResume requests fresh data through loadAccountInfo and then lowers it; later resumes only show
 * the stored balance in cents. A new Intent to the running screen always requests again. The
 * request reports to the handler field, which is created with the activity before onCreate runs.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.widget.flipdigit.Flipmeter;
import com.google.analytics.tracking.android.EasyTracker;

public class BbbbAccountInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleText;
	private Button backButton;
	AppContext appContext;
	FrameLayout loadingLayout;
	private LinearLayout infoContainer;
	private TextView loadingText;
	FrameLayout contentLayout;
	private final int mode = 0;
	Flipmeter flipMeter = null;
	private RelativeLayout digitRow;
	private FrameLayout digitLayout1;
	private FrameLayout digitLayout2;
	private FrameLayout digitLayout3;
	private FrameLayout digitLayout4;
	private FrameLayout digitLayout5;
	/**
	 * Starts at 0, which onResume treats as nothing to show; this class never assigns it
	 * afterwards.
	 */
	double balance = 0f;
	private ImageButton refreshButton;
	TextView balanceLabel;
	long lastUpdate = 0l;
	
	/**
	 * Shows the loading overlay first; the result of the request is delivered to handler.
	 */
	private void loadAccountInfo() {
		loadingLayout.setVisibility(View.VISIBLE);
		AccountService.requestAccountInfo(appContext, handler);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.backbtn:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info);
		appContext=(AppContext)getApplication();
		backButton=(Button) findViewById(R.id.backbtn);
		titleText=(TextView) findViewById(R.id.title);
		titleText.setText("账户详情");
		backButton.setOnClickListener(this);
		loadingLayout = (FrameLayout) findViewById(R.id.loadingLayout);
		infoContainer = (LinearLayout) findViewById(R.id.accountInfoLabel);
		// Alpha runs from 0 to 255, so 30 leaves the background about 12 percent opaque.
		infoContainer.getBackground().setAlpha(30);
		// Clicks on this container reach onClick but fall to the default case, which does nothing.
		infoContainer.setOnClickListener(this);
		loadingText = (TextView) findViewById(R.id.loadingText);
		loadingText.setText("请求中");
		
		contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
		digitRow = (RelativeLayout) findViewById(R.id.row1);
		digitLayout1 = (FrameLayout) findViewById(R.id.digitLayout1);
		digitLayout2 = (FrameLayout) findViewById(R.id.digitLayout2);
		digitLayout3 = (FrameLayout) findViewById(R.id.digitLayout3);
		digitLayout4 = (FrameLayout) findViewById(R.id.digitLayout4);
		digitLayout5 = (FrameLayout) findViewById(R.id.digitLayout5);
		refreshButton = (ImageButton) findViewById(R.id.refreshBtn);
		refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
		
		digitLayout1.setOnClickListener(new DigitOneClickListener(this));
		digitLayout2.setOnClickListener(new DigitTwoClickListener(this));
		digitLayout3.setOnClickListener(new DigitThreeClickListener(this));
		digitLayout4.setOnClickListener(new DigitFourClickListener(this));
		digitLayout5.setOnClickListener(new DigitFiveClickListener(this));
		
		balanceLabel = (TextView) findViewById(R.id.accountInfoText);
		
		flipMeter = (Flipmeter) findViewById(R.id.mccEdit);
		flipMeter.setValue(0);
		appContext.refreshAccountInfo = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadAccountInfo();
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag lives on the shared application object, so any code that sets it forces a
		// reload the next time this screen resumes.
		if(appContext.refreshAccountInfo) {
			loadAccountInfo();
			appContext.refreshAccountInfo = false;
		} else {
			try{
			if(balance != 0f){
				// The meter shows the balance in cents
				int digit1 = (int) Math.round(balance * 100);
				flipMeter.setValue(digit1);
			}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	

	private Handler handler = new AccountInfoHandler(this);
	

	@Override
    protected void onStart()
    {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override 
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
