/*
 * Lets the user submit feedback text with an optional contact. On submit the two are joined into
 * one string and sent by a ComplaintSubmitTask, which reports back through ComplaintHandler.
 * Before the task starts, the submit button is made unclickable and the header progress bar is
 * shown.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class ComplaintsActivity extends BaseActivity implements View.OnClickListener{
	private Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
    Button submitButton;
    EditText contactInput;
    EditText contentInput;
    private AppContext app;
    /**
     * Built with this activity when it is constructed, and passed to every submit task.
     */
    private Handler handler = new ComplaintHandler(this);
    @Override
    public void onClick(View v){
    	// Every click first hides the soft keyboard if the input method is active, whichever view
    	// was tapped.
    	InputMethodManager inputManager = (InputMethodManager)v.getContext()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManager.isActive()){
			inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);        
		}
    	switch(v.getId()) 
    	{
    		case R.id.generic_header_back:
    			finish();
    			break;
    			
    		case R.id.contract_submit:
    			String content = contentInput.getText().toString().trim();
    			// The content is trimmed first, so input made only of spaces counts as empty and
    			// only produces a toast.
    			if (StringUtils.isEmpty(content)) {
    				Toast.makeText(this, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show();
    				break;
    			}
    			
    			String contract = contactInput.getText().toString().trim();
    			if (!StringUtils.isEmpty(contract)) {
    				// The contact is added after a separator: content "late refund" with contact
    				// "abc" becomes "late refund----abc". An empty contact leaves the content
    				// unchanged.
    				content += "----" + contract;
    			}
    			
    			// Blocks repeat taps while the submission is running.
    			submitButton.setClickable(false);
    			
    			PaymentUtils.showProgress(progressBar);
    			// The handler is passed in so the task can report its outcome back to this screen.
    			new ComplaintSubmitTask(app, content, handler).start();
    			break;
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);		
		//app
		app = (AppContext)getApplication();
		//Find references to visible items
		backButton = (Button)findViewById(R.id.generic_header_back);
    	titleView = (TextView)findViewById(R.id.generic_header_title);
    	progressBar = (ProgressBar)findViewById(R.id.generic_header_progress);
    	
    	//Assign values
    	titleView.setText(R.string.title_contract);
    	backButton.setOnClickListener(this);
    	
    	contentInput = (EditText)findViewById(R.id.contract_content);
    	contactInput = (EditText)findViewById(R.id.contract_contact);
    	submitButton = (Button)findViewById(R.id.contract_submit);
    	submitButton.setOnClickListener(this);
	}
}
