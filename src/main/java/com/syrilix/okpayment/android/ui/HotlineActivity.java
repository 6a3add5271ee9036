/*
 * Screen that shows the service hotline layout under a titled header. Its only handled action is
 * the back button, which finishes the activity.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

public class HotlineActivity extends BaseActivity implements OnClickListener {
    private Button backButton;
    private TextView titleView;
    
    @Override
    public void onClick(View arg0) {
        // Ids other than back_btn fall through the switch with no effect.
        switch (arg0.getId()) {
        
        case R.id.back_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline);
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.service_hotline);
        backButton.setOnClickListener(this);
    }
}
