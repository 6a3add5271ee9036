/*
 * Lets the user build the invoice for a card order: choose a person or enterprise header, add rows
 * of item label, price and count, and watch the running total checked against the order amount.
 * start packs the order keys into a bundle under TAG. initData casts getExtraData back to those
 * keys and restores earlier rows and the header choice from keys.invoice, or starts with one blank
 * row. It then builds the row adapter and the label popup. Every row edit writes into the shared
 * invoices list and calls updateSum; submitting sends the total, keys.carNo and a row summary as
 * an AddInvoiceInfo request, and on return code MCA00000 the activity finishes with result code 57
 * and a BuyCardInvoiceEntity.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.AddInvoiceInfo;
import com.mr.model.entity.buyproductcard.BuyCardInvoiceEntity;
import com.mr.model.entity.buyproductcard.EntityBuyCardInvoice;
import com.mr.model.keys.BuyCardInforKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.popup.PopupItem;
import com.mr.ui.view.popup.PopupWindowAdapter;
import com.mr.utils.LogUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;
import org.nukuil.j4a.JFString;

/**
 * Title:电子发票的具体内容
 */

public class BuyCardInvoiceActivity extends CommonBaseActivity implements IRequestListener {



	public static final String TAG = BuyCardInvoiceActivity.class
			.getSimpleName();

	/**
	 * Order data cast in initData; getTxnAmount, submitInvoice and updateSum read it, so they all
	 * need initData to have run first.
	 */
	private BuyCardInforKEYS keys;
	Button personButton;
	Button enterpriseButton;
	EditText headerEditText;
	EditText enterpriseHeaderEditText;
	private TextView addTextView;
	private TextView sumTextView;
	TextView errorTextView;
	private Button nextButton;
	private ListView listView;
	CommonBaseAdapter<EntityBuyCardInvoice> adapter;
	/**
	 * Rows shown by the adapter and read by calculateTotal, buildInvoiceSummary and the result
	 * entity; when earlier rows are restored this is the very list object taken from keys.invoice.
	 */
	ArrayList<EntityBuyCardInvoice> invoices;
	private AddInvoiceInfo addInvoiceInfo;
	PopupWindow popupWindow;
	private ListView popupListView;
	private PopupWindowAdapter popupAdapter;
	List<PopupItem> popupItems;
	/**
	 * Label view of the last tapped name field; together with popupRowPosition it is set before
	 * the popup opens and read by the popup's item click.
	 */
	TextView hintTextView;
	/**
	 * Passed to PopupWindow.setWidth, which takes pixels.
	 */
	private int popupWidth = 300;
	private int popupRowPosition;

	public static final void start(Context context, BuyCardInforKEYS keys) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, keys);
		ActivityNavigator.start(context, BuyCardInvoiceActivity.class, "", bundle);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buy_card_invoice);
		personButton = (Button) findView(R.id.btnBCINPerson);
		enterpriseButton = (Button) findView(R.id.btnBCINEnterprice);
		enterpriseHeaderEditText = (EditText) findView(R.id.etBCINHeaderEnterprice);
		headerEditText = (EditText) findView(R.id.etBCINHeader);
		addTextView = (TextView) findView(R.id.tvBCINAdd);
		sumTextView = (TextView) findView(R.id.tvBCINSum);
		errorTextView = (TextView) findView(R.id.tvBCINError);
		nextButton = (Button) findView(R.id.btnNext);
		listView = (ListView) findView(android.R.id.list);

		bindListeners();
	}

	private void bindListeners() {
		// The two header buttons act as a pair: each click selects one and clears the other, and
		// getInvoiceTitle and onResponse read personButton's selected state.
		personButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterpriseButton.setSelected(false);
				personButton.setSelected(true);
			}
		});
		enterpriseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterpriseButton.setSelected(true);
				personButton.setSelected(false);
			}
		});
		addTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes an open label popup before the list changes; updateSum is not called
				// here, so the total changes only once the new row is edited.
				dismissPopup();
				EntityBuyCardInvoice invoice = new EntityBuyCardInvoice();
				invoices.add(invoice);
				adapter.notifyDataSetChanged();
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitInvoice();
			}
		});
	}

	/**
	 * Sums price times count over every row; with no rows it returns 0. Example: rows with price
	 * 50, count 2 and price 30, count 1 give 130.0.
	 */
	final double calculateTotal() {
		double sum = 0;
		for (int i = 0; i < invoices.size(); i++) {
			EntityBuyCardInvoice invoice = invoices.get(i);
			int number = invoice.number;
			sum += (invoice.price * number);
		}
		return sum;
	}

	final int getTxnAmount() {
		return keys.txnAmt;
	}

	/**
	 * Person wins when its button is selected or the personal header field is visible; only
	 * otherwise is the enterprise header text used. onResponse applies the negation of the same
	 * test to choose type 02, so title and type agree.
	 */
	final String getInvoiceTitle() {
		if (personButton.isSelected() || ViewUtils.isVisible((View) headerEditText)) {
			return "个人";
		} else {
			return ViewUtils.getText(enterpriseHeaderEditText);
		}
	}

	@Override
	protected void initTitleBar() {
		showActionBar();
		setActionBarTitle("发票");
	}

	@Override
	protected void initData() {
		// Casts the value that start put in the bundle; keys must be non-null here, since the next
		// line calls toString on it.
		keys = (BuyCardInforKEYS) getExtraData();
		LogUtils.log(keys.toString());
		invoices = new ArrayList<EntityBuyCardInvoice>();
		//默认选中个人。
		personButton.setSelected(true);
		BuyCardInvoiceEntity invoiceEntity = keys.invoice;
		/**
		 * 对电子发票记录的数据进行填充
		 */
		if (invoiceEntity != null&&invoiceEntity.invoiceDatas!= null
				&&invoiceEntity.invoiceDatas.size()>0) {
			// Takes the passed list itself, so edits on this screen also change the rows held in
			// keys.invoice.
			invoices = invoiceEntity.invoiceDatas;
			LogUtils.log("进来的数据：" + invoices.size());
			LogUtils.log(invoiceEntity.toString());
			for (int i = 0; i < invoiceEntity.invoiceDatas.size(); i++) {
				LogUtils.log(invoiceEntity.invoiceDatas.get(i).toString());
			}
			LogUtils.log("日志：" + invoiceEntity.isPerson());
			// Restores the header mode: a personal invoice shows the personal field, otherwise the
			// enterprise field is shown and filled with the saved title inTit.
			if (invoiceEntity.isPerson()) {
				enterpriseButton.setSelected(false);
				personButton.setSelected(true);
				ViewUtils.hide(enterpriseHeaderEditText);
				ViewUtils.showViews(new View[]{headerEditText});
			} else {
				personButton.setSelected(false);
				enterpriseButton.setSelected(true);
				ViewUtils.hide(headerEditText);
				ViewUtils.showViews(new View[]{enterpriseHeaderEditText});
				ViewUtils.setText(enterpriseHeaderEditText, invoiceEntity.inTit);
			}
			// Refreshes the total and error text for the restored rows; the blank-row branch
			// leaves the sum view as laid out.
			updateSum();
		}else{	
			
			/**
			 * 初始状态下，默认显示添加一条记录
			 */
			EntityBuyCardInvoice invoice = new EntityBuyCardInvoice();
			invoices.add(invoice);
		}
		// Each bind captures its row position in listeners and watchers, so any change to invoices
		// must be followed by notifyDataSetChanged to rebind rows with current positions.
		adapter = new CommonBaseAdapter<EntityBuyCardInvoice>(this, invoices,
				R.layout.activity_buy_card_invoice_item) {

			@Override
			protected void setViewsData(ViewHolder holder, final int position, EntityBuyCardInvoice data) {
				TextView nameTextView = holder
						.getView(R.id.tvINContentRemark);
				TextView priceTextView = holder
						.getView(R.id.tvINContentItemPrice);
				TextView numberTextView = holder
						.getView(R.id.tvINContentItemNumber);
				ImageView deleteImageView = holder.getView(R.id.ivINDelete);
				LinearLayout ll = holder.getView(R.id.ll11);
				LinearLayout ll1 = holder.getView(R.id.ll22);
				LinearLayout ll2 = holder.getView(R.id.ll33);
				// Row 0 hides the three ll containers that every later row shows.
				if (position == 0) {
					ll.setVisibility(View.GONE);
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
				} else {
					ll.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
				}
				nameTextView.setText(nullToEmpty(data.name));
				//data.price是int类型
				// The watcher from an earlier bind is removed before the text is set, so a
				// recycled row only writes to its current position.
				bindNumberText(priceTextView, intToString(data.price), new NumberTextWatcher(
						position, true));
				bindNumberText(numberTextView, intToString(data.number), new NumberTextWatcher(
						position, false));
				// Saves this row's index and label view before opening the popup, which writes the
				// chosen label back through them.
				nameTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hintTextView = (TextView) v;
						popupRowPosition = position;
						showPopup(v);
					}
				});
				// Deletes on ACTION_DOWN and returns true to consume the rest of the gesture.
				// Removing shifts later rows up, and the rebind after notifyDataSetChanged gives
				// them their new positions.
				deleteImageView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							invoices.remove(position);
							adapter.notifyDataSetChanged();
							updateSum();
						}
						return true;
					}
				});
			}
		};
		listView.setAdapter(adapter);
		initPopup();
	}

	/**
	 * Writes the entered price or count back into the invoice row and refreshes the sum.
	 */
	private class NumberTextWatcher implements TextWatcher {

		/**
		 * Row index captured at bind time, and which field this watcher writes: true for price,
		 * false for count.
		 */
		private final int position;
		private final boolean isPrice;

		NumberTextWatcher(int position, boolean isPrice) {
			this.position = position;
			this.isPrice = isPrice;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A watcher left on a row that has since been deleted can point past the end of the
			// list; it then does nothing.
			if (position >= invoices.size()) {
				return;
			}
			String text = s.toString();
			// Empty or non-digit text counts as 0, so clearing a field zeroes that row. Digit
			// strings longer than int can hold also count as 0.
			int value;
			try {
				// Example: "007" gives 7, "12a" gives 0, "" gives 0.
				value = text.length() > 0 && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
			} catch (NumberFormatException e) {
				value = 0;
			}
			if (isPrice) {
				invoices.get(position).price = value;
			} else {
				invoices.get(position).number = value;
			}
			updateSum();
		}
	}

	/**
	 * Shows an empty name field wherever JFString.isNull is true for the name.
	 */
	private String nullToEmpty(String text) {
		return JFString.isNull(text) ? "" : text;
	}

	/**
	 * Zero shows as an empty field rather than "0"; the watcher reads an empty field back as 0, so
	 * the value round-trips. Example: 0 gives "", 25 gives "25".
	 */
	private String intToString(int price) {
		return price == 0 ? "" : price + "";
	}

	/**
	 * The watcher is kept in the view's own tag under the R.id.tvINContentItemPrice key for both
	 * price and count views; tags are per view, so sharing the key causes no clash. The new
	 * watcher is added after setText, so filling the field during a bind does not call updateSum.
	 */
	private void bindNumberText(TextView view, String text, TextWatcher watcher) {
		Object old = view.getTag(R.id.tvINContentItemPrice);
		if (old instanceof TextWatcher) {
			view.removeTextChangedListener((TextWatcher) old);
		}
		view.setText(text);
		view.addTextChangedListener(watcher);
		view.setTag(R.id.tvINContentItemPrice, watcher);
	}

	/**
	 * Shows the total as a double string, for example 130.0. The error text is set only when the
	 * total exceeds keys.txnAmt and is cleared otherwise, so an equal amount passes.
	 */
	final void updateSum() {
		double sum = calculateTotal();
		ViewUtils.setText(sumTextView, sum+"");
		if( sum> getTxnAmount()){
			ViewUtils.setText(errorTextView, "发票金额不能大于订单金额！");
		}else{
			ViewUtils.setText(errorTextView, "");
		}
		
	}

	private void showPopup(View v) {
		// Anchors the label list just below the tapped name field.
		popupWindow.showAsDropDown(v);
	}

	final void dismissPopup() {
		popupWindow.dismiss();
	}

	/**
	 * Builds the fixed label list and the popup once; the same popup serves every row.
	 */
	private void initPopup() {
		popupListView = (ListView) View.inflate(this,
				R.layout.popup_window_list, null);
		popupItems = new ArrayList<PopupItem>();
		popupItems.add(new PopupItem(1, "代理食品"));
		popupItems.add(new PopupItem(2, "代理日用品"));
		popupItems.add(new PopupItem(3, "代理办公用品"));
		popupItems.add(new PopupItem(4, "代理劳防用品"));
		popupItems.add(new PopupItem(5, "代理饮料"));
		popupItems.add(new PopupItem(11, "代理咨询"));
		popupItems.add(new PopupItem(12, "代理宣传用品"));
		popupItems.add(new PopupItem(6, "OK卡"));
		popupItems.add(new PopupItem(7, "预付卡"));
		popupItems.add(new PopupItem(8, "礼品卡"));
		popupItems.add(new PopupItem(9, "代理服务"));
		popupItems.add(new PopupItem(10, "安付宝卡"));
		popupAdapter = new PopupWindowAdapter(this.getApplicationContext(),
				popupItems);
		popupListView.setAdapter(popupAdapter);
		popupWindow = new PopupWindow(this);
		// A transparent background is set alongside outside-touchable and focusable, so touches
		// outside the popup can close it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popupListView);
		popupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// Ignores a position equal to the label count, which lies past the last label in
				// popupItems.
				if (position == popupItems.size()) {
					return;
				}
				PopupItem item = (PopupItem) adapterView
						.getItemAtPosition(position);
				String name = item.content;
				// Writes the label to the row that opened the popup and to its text view.
				if (popupRowPosition < invoices.size()) {
					invoices.get(popupRowPosition).name = name;
				}
				if (hintTextView != null) {
					hintTextView.setText(name);
				}
				dismissPopup();
			}
		});
	}
	
	
	/*
	 * 以下方法为继承父类依赖的抽象方法
	 */
	@Override
	protected void loadData() {
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	/**
	 * The total is converted by JFMath.yuan2fen from its string form, for example "130.0". The
	 * loading dialog shown here is dismissed by either callback.
	 */
	final void submitInvoice() {
		addInvoiceInfo = new AddInvoiceInfo();
		((AddInvoiceInfo.Request) addInvoiceInfo.request).invSum = JFMath
				.yuan2fen(calculateTotal() + "");
		((AddInvoiceInfo.Request) addInvoiceInfo.request).chkNo = keys.carNo;
		((AddInvoiceInfo.Request) addInvoiceInfo.request).runNo = buildInvoiceSummary();
		loadingDialog.show();
		LogUtils.log(((AddInvoiceInfo.Request) addInvoiceInfo.request).invSum);
		sendRequest("AddInvoiceInfo", ((AddInvoiceInfo.Request) addInvoiceInfo.request).toMap(), this);
	}

	/**
	 * Builds one entry per row as name-price元-count张, joined by commas. Rows A (50, 2) and B (30,
	 * 1) give A-50元-2张,B-30元-1张, and a null name is appended as the text null. onResponse calls
	 * this again, so both calls agree only while the rows stay unchanged.
	 */
	private String buildInvoiceSummary() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < invoices.size(); i++) {
			EntityBuyCardInvoice invoice = invoices.get(i);
			buffer.append(invoice.name);
			buffer.append("-");
			buffer.append(invoice.price);
			buffer.append("元");
			buffer.append("-");
			buffer.append(invoice.number);
			buffer.append("张");
			buffer.append(",");
		}
		String con = buffer.toString();
		// Drops the trailing comma; with no rows the string stays empty.
		if (con.length() > 0) {
			con = con.substring(0, con.length() - 1);
		}
		LogUtils.log("con=" + con);
		return con;

	}

	/**
	 * A failed request only closes the dialog; the screen stays open for another try.
	 */
	@Override
	public void onErrorResponse(String requestName, MR_VolleyError volleyError, String requestTag) {
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String requestName, JSONObject json, String requestTag) {
		// Success is judged by the shared responseCommon return code, not by the json passed in.
		switch (requestName) {
		case "AddInvoiceInfo":
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				addInvoiceInfo.response.parseResponseParams(json);
				Intent intent = new Intent();
				String invoiceType = "01";//个人
				if(!ViewUtils.isVisible((View)headerEditText)&&!personButton.isSelected()){
					//企业
					invoiceType = "02";
				}
				// The result carries the title, the same summary sent in the request, the type
				// code and the live invoices list. A caller that passes this entity back as
				// keys.invoice gets these rows restored by initData.
				BuyCardInvoiceEntity entity = new BuyCardInvoiceEntity(getInvoiceTitle(),buildInvoiceSummary(), invoiceType);
				entity.invoiceDatas = invoices;
				LogUtils.log("返回的数据："+entity.invoiceDatas.size());
				LogUtils.log("返回的数据2："+invoices.size());
				intent.putExtra(TAG, entity);
				setResult(57, intent);
				finish();
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		default:
			break;
		}
		// Runs for every request name, whether the request succeeded or not.
		loadingDialog.dismiss();
	}
}
