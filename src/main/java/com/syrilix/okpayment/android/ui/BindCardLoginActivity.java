/*
 * Shows the card-binding form. It inflates the card-bind layout, attaches a watcher to each of the
 * card number, password and phone inputs, and sends every click through one onClick switch. A
 * clear button empties its own input and hides itself, and the member-card button opens
 * MembercardDetailActivity. onCreate must run before any click because it fills the view fields
 * that onClick reads.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

public class BindCardLoginActivity extends BaseActivity implements View.OnClickListener{
	private Button backButton;
	private TextView titleView;
	private EditText cardNumberInput;
	/**
	 * Package-private, like the other two clear buttons, so other classes in this package can
	 * reach them.
	 */
	Button clearCardNumberButton;
	private Button memberCardButton;
	private EditText phoneInput;
	private EditText passwordInput;
	Button clearPhoneButton;
	Button clearPasswordButton;

	@Override
	public void onClick(View v){
		// The switch matches view ids, so a click from a view with no case, such as the header
		// back button, does nothing.
		switch(v.getId()) {
		
		case R.id.bindcard_clear_cardnumber:
			cardNumberInput.setText("");
			// INVISIBLE rather than GONE keeps the button's space, so the input row does not shift
			// when it hides.
			clearCardNumberButton.setVisibility(View.INVISIBLE);
			break;
			
		case R.id.bindcard_clear_phone:
			phoneInput.setText("");
			clearPhoneButton.setVisibility(View.INVISIBLE);
			break;
				
		case R.id.bindcard_clear_password:
            passwordInput.setText("");
            clearPasswordButton.setVisibility(View.INVISIBLE);
            break;
            
		case R.id.bindcard_membercard:
			// Opens the member card details on top of this screen without finishing it, so back
			// returns to the form.
			startActivity(new Intent(this, MembercardDetailActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_bind);		
		
		backButton = (Button)findViewById(R.id.generic_header_back);
		backButton.setVisibility(View.GONE);
		titleView = (TextView)findViewById(R.id.generic_header_title);
		titleView.setText(R.string.title_bind_card);
		backButton.setOnClickListener(this);
		
		memberCardButton = (Button)findViewById(R.id.bindcard_membercard);
		memberCardButton.setOnClickListener(this);
		
		cardNumberInput = (EditText)findViewById(R.id.bindcard_cardnumber);
		// Each watcher is built with this activity; what happens on text change is decided by the
		// watcher classes.
		cardNumberInput.addTextChangedListener(new CardNumberWatcher(this));
		
		clearCardNumberButton = (Button)findViewById(R.id.bindcard_clear_cardnumber);
		clearCardNumberButton.setOnClickListener(this);
		
		passwordInput = (EditText)findViewById(R.id.bindcard_password);
		passwordInput.addTextChangedListener(new AccountFieldWatcher(this));
		
		clearPasswordButton = (Button)findViewById(R.id.bindcard_clear_password);
		clearPasswordButton.setOnClickListener(this);
		
		phoneInput = (EditText)findViewById(R.id.bindcard_phone);
		phoneInput.addTextChangedListener(new AmountFieldWatcher(this));
		
		clearPhoneButton = (Button)findViewById(R.id.bindcard_clear_phone);
		clearPhoneButton.setOnClickListener(this);		
	}
}
