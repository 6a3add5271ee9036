/*
 * Collects a phone number and a recharge amount, then opens MobilephoneRechargeDetailActivity with
 * the chosen item's values. The number can be typed, restored in onCreate from a stored property,
 * or picked from contacts with request code 1001; a contact with several numbers brings up
 * ContactSelectDialog. The amount grid shows amountValues through ChargeAmountAdapter.
 * selectedPosition indexes both amountValues and the parallel lists held by rechargeItems. Several
 * fields are package-visible, so the helper classes built with this activity (handler, text
 * watcher, item and contact listeners) can reach them.
 */
package com.syrilix.okpayment.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.ChargeAmountAdapter;
import com.syrilix.okpayment.android.bean.UserProfile;
import com.syrilix.okpayment.android.util.StringUtils;
import com.syrilix.okpayment.android.widget.ContactSelectDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class MobilephoneRechargeActivity extends BaseActivity implements View.OnClickListener {
	// 页面控件
	private Button backButton;
	private TextView titleText;
	ProgressBar progressBar;
	private Button contactButton;
	Button rechargeButton;
	EditText phoneInput;
	LinearLayout suggestionLayout;
	TextView tipText;
	TextView errorText;
	TextView warningText;
	GridView amountGrid;
	View loadingView;
	private InputMethodManager inputMethodManager;

	// 业务逻辑相关
	ChargeAmountAdapter amountAdapter;
	/**
	 * Holds one Integer sku per grid cell; the recharge click casts the entry to Integer. The same
	 * list instance is given to amountAdapter in onCreate, so the grid reads from it directly.
	 */
	List amountValues = new ArrayList();
	/**
	 * -1 means no amount has been picked yet. The recharge click rejects -1 before using it as an
	 * index.
	 */
	int selectedPosition = -1;
	AppContext appContext;
	Handler handler = new RechargeHandler(this);
	private int pageIndex = 1;
	/**
	 * Its item, price, price2, fee and num lists are read at the same index as amountValues. While
	 * it is null, the recharge click passes validation but opens nothing.
	 */
	UserProfile rechargeItems;

	/**
	 * Replaced with a new list on each contact result, and handed to the dialog when the contact
	 * has more than one number.
	 */
	List selectedPhones = new ArrayList();

	/**
	 * Does nothing if called before onCreate has looked up the input method service.
	 */
	private void hideKeyboard(View view) {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Normalizes a picked number before putting it in the field. For example, "+86 123-4567-8901"
	 * loses its dashes and spaces to become "+8612345678901", then loses the prefix to become
	 * "12345678901". An empty or null value leaves the field untouched.
	 */
	private void fillPhoneNumber(String phone) {
		if (!StringUtils.isEmpty(phone)) {
			phoneInput.setText("");
			// The suggestion area is hidden whenever a contact number replaces the text.
			suggestionLayout.setVisibility(View.GONE);
			phone = phone.replace("-", "").replace(".", "").replace(" ", "");
			// The "(+86)" form does not start with "+", so it reaches the second branch and loses
			// five characters instead of three.
			if (phone.startsWith("+86")) {
				phone = phone.substring(3, phone.length());
			} else if (phone.startsWith("(+86)")) {
				phone = phone.substring(5, phone.length());
			}
			// Anything past 11 characters is cut off, and the leading characters are kept.
			if (phone.length() > 11) {
				phone = phone.substring(0, 11);
			}
			phoneInput.setText(phone);
			phoneInput.setSelection(phone.length());
		}
	}

	/**
	 * Only request 1001 with RESULT_OK and data is handled. A contact with no numbers changes
	 * nothing, one number fills the field directly, and several let the user choose.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri contactData = data.getData();
				selectedPhones = getContactPhones(contactData);
				if (selectedPhones.size() > 0) {
					if (selectedPhones.size() == 1) {
						fillPhoneNumber((String) selectedPhones.get(0));
					} else {
						ContactSelectDialog contactSelectDialog = new ContactSelectDialog(MobilephoneRechargeActivity.this, selectedPhones);
						contactSelectDialog.setOnSelectListener(new ContactSelectListener(this, contactSelectDialog));
						contactSelectDialog.showDialog();
					}
				}
			}
		}
	}

	/**
	 * Reads the picked contact's row, and only if HAS_PHONE_NUMBER is "1" queries the phone table
	 * by the URI's last path segment as CONTACT_ID. Any exception is swallowed, so the result is
	 * never null but may be empty.
	 */
	private List getContactPhones(Uri contactData) {
		List phones = new ArrayList();
		if (contactData != null) {
			String contactId = contactData.getLastPathSegment();
			try {
				Cursor c = managedQuery(contactData, null, null, null, null);
				if ((c != null) && (c.moveToFirst())) {
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String hasPhoneNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Any value other than "1" (case-insensitive) counts as no phone number.
					boolean isHasPhoneNumber = Boolean.parseBoolean(hasPhoneNumber.equalsIgnoreCase("1") ? "true" : "false");
					if (isHasPhoneNumber) {
						Cursor phoneCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
						while (phoneCur.moveToNext()) {
							String phone = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phones.add(phone);
						}
						phoneCur.close();
					}
				}
			} catch (Exception ex) {

			}
		}
		return phones;
	}

	public void onClick(View v) {
		// The keyboard is hidden for every click, before the id is checked.
		hideKeyboard(v);

		Intent intent;
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;

		case R.id.contact_bt:
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// The request code must match the one checked in onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		case R.id.recharge_bt:

			// Checks run in order: empty number, bad format, then no amount. Each failure shows a
			// toast and leaves the switch.
			String mobile = phoneInput.getText().toString().trim();
			if (StringUtils.isEmpty(mobile)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				break;
			} else if (!StringUtils.isMobileNumber(mobile)) {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				break;
			} else if (selectedPosition == -1) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				break;
			}
			// The sku is read before the null check on rechargeItems, so selectedPosition must
			// also be in range for amountValues.
			Integer sku = (Integer) amountValues.get(selectedPosition);
			if (rechargeItems != null) {
				// The number is cached only when the detail screen is about to open; onCreate
				// restores it next time.
				appContext.setProperty("lastcache_phonenumber", mobile);
				// The casts need Double and Integer elements in the price, fee and num lists, and
				// each list needs more than selectedPosition entries.
				String item = (String) rechargeItems.getItems().get(selectedPosition);
				double price = (Double) rechargeItems.getPrices().get(selectedPosition);
				double price2 = (Double) rechargeItems.getPrices2().get(selectedPosition);
				double fee = (Double) rechargeItems.getFees().get(selectedPosition);
				int num = (Integer) rechargeItems.getNums().get(selectedPosition);

				// The extra keys must match those read in
				// MobilephoneRechargeDetailActivity.onCreate.
				intent = new Intent(MobilephoneRechargeActivity.this, MobilephoneRechargeDetailActivity.class);
				intent.putExtra("msg", rechargeItems.getMessage());
				intent.putExtra("sku", sku);
				intent.putExtra("item", item);
				intent.putExtra("price", price);
				intent.putExtra("price2", price2);
				intent.putExtra("fee", fee);
				intent.putExtra("num", num);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mobilephone_recharge);

		appContext = (AppContext) getApplication();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (Button) findViewById(R.id.back_bt);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(R.string.mobilephone_recharge);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		contactButton = (Button) findViewById(R.id.contact_bt);
		contactButton.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.recharge_bt);
		rechargeButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

		suggestionLayout = (LinearLayout) findViewById(R.id.tip_layout);
		tipText = (TextView) findViewById(R.id.recharge_tip_text);
		errorText = (TextView) findViewById(R.id.error_text);
		warningText = (TextView) findViewById(R.id.warning_text);
		amountGrid = (GridView) findViewById(R.id.recharge_amount_grid);
		// The adapter is built on amountValues itself, not on a copy.
		amountAdapter = new ChargeAmountAdapter(this, amountValues);
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(new AmountItemClickListener(this));

		// A previously recharged number takes priority over the account's own phone number. If
		// neither is set, the field stays empty.
		String lastCachePhone = appContext.getProperty("lastcache_phonenumber");
		if (!StringUtils.isEmpty(lastCachePhone)) {
			phoneInput.setText(lastCachePhone);
			phoneInput.setSelection(lastCachePhone.length());
		} else {
			String userPhoneNumber = appContext.getProperty("user.phone");
			if(!StringUtils.isEmpty(userPhoneNumber)) {
				phoneInput.setText(userPhoneNumber);
				phoneInput.setSelection(userPhoneNumber.length());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start here is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
