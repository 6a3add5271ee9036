/*
 * Gathers delivery info, invoice info and a payment choice for a card purchase, then creates a
 * pre-order and opens the matching order screen. Child screens return through onActivityResult:
 * code 48 carries delivery info and code 57 carries the invoice. The invoice result decides which
 * payment buttons stay enabled, sometimes only after a user-info request shows whether a personal
 * buyer is real-name verified. submitPreOrder builds a "CreatePreOrder" request from the keys,
 * deliveryInfo and invoice. All network replies arrive in onResponse, are told apart by request
 * id, and are judged from the shared common return code.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.enums.CustomerType;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryUserInfo;
import com.mr.model.buyproductcard.CreatePreOrder;
import com.mr.model.buyproductcard.SendMessageToMbl;
import com.mr.model.entity.buyproductcard.BuyCardInvoiceEntity;
import com.mr.model.entity.buyproductcard.EntityBuyCardDeliveryInfor;
import com.mr.model.keys.BuyCardInforKEYS;
import com.mr.model.keys.BuyCardOrderKEYS;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.TipDialog;
import com.mr.utils.UserUtils;
import com.mr.utils.network.IpAddressProvider;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

/**
 * 购买商品卡——卡信息
 * 收货信息
 * 发票信息
 * 支付信息
 *
 */
public class BuyCardInforActivty extends CommonBaseActivity implements IRequestListener {

	/**
	 * Key used by start() for the keys bundle.
	 */
	public static final String TAG = BuyCardInforActivty.class.getSimpleName();

	// INPUTS
	public BuyCardInforKEYS keys;
	
	// VIEWS
	/** 收货信息 */
	private View deliverLayout;

	TextView deliverText;

	private View invoiceLayout;
	
	TextView invoiceText;

	/** 在线支付 */
	private Button onlinePayButton;

	/** 线下支付 */
	private Button offlinePayButton;
	
	private View offlinePayLayout;
	
	private TextView sendText;
	
	/** 下一步 */
	private Button nextButton;

	/**
	 * 支付方式
	 */
	public enum PayMode {
		/**
		 * Each mode sets which of the two pay buttons updatePayButtons enables; the selected
		 * button is set separately.
		 */
		ONLY_ONLINE,
		ONLY_OFFLINE,
		BOTH // 两者
	}

	// STATES
	private CreatePreOrder preOrder;

	private SendMessageToMbl sendMessage;

	// HELPERS
	EntityBuyCardDeliveryInfor deliveryInfo;

	/**
	 * Set only by the invoice result (57); isPersonalInvoice, the user-info branch and
	 * submitPreOrder all read it, so an invoice must have come back before any of them run.
	 */
	BuyCardInvoiceEntity invoice;

	private QryUserInfo userInfo;

	String prefix = "请";

	/**
	 * Starts as BOTH, which matches initData preselecting online payment.
	 */
	private PayMode payMode = PayMode.BOTH;


	public static final void start(Context context, BuyCardInforKEYS keys) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, keys);
		ActivityNavigator.start(context, BuyCardInforActivty.class, "", bundle);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The keys come from getExtraData() here rather than from a lookup by TAG.
		keys = (BuyCardInforKEYS) getExtraData();
		setContentView(R.layout.activity_buy_card_infor);

		deliverLayout = findView(R.id.rlBCIDeliver);
		deliverText = (TextView) findView(R.id.tvBCIDeliver);
		invoiceLayout = findView(R.id.rlBCIInvoice);
		invoiceText = (TextView) findView(R.id.tvBCIInvoice);
		onlinePayButton = (Button) findView(R.id.btnBCIPayOnline);
		offlinePayButton = (Button) findView(R.id.btnBCIPayOffline);
		offlinePayLayout = findView(R.id.llBCIPayOffline);
		sendText = (TextView) findView(R.id.tvBCISend);
		nextButton = (Button) findView(R.id.btnNext);

		bindListeners();
	}

	private void bindListeners() {
		deliverLayout.setOnClickListener(new DeliverClickListener(this));
		invoiceLayout.setOnClickListener(new InvoiceClickListener(this));
		onlinePayButton.setOnClickListener(new OnlinePayClickListener(this));
		offlinePayButton.setOnClickListener(new OfflinePayClickListener(this));
		sendText.setOnClickListener(new SendClickListener(this));
		nextButton.setOnClickListener(new InforNextClickListener(this));
	}

	@Override
	protected void initTitle() {
		initTitleBar();
		setTitleText("购卡");
	}

	@Override
	protected void initData() {
		// Online is the default selection, so getPayType returns "05" until offline is chosen.
		onlinePayButton.setSelected(true);
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * Takes order number, card number and amount from keys, name, phone and address from
	 * deliveryInfo, and title, message and flag from invoice; deliveryInfo and invoice must both
	 * have been returned first.
	 */
	final void submitPreOrder() {
		preOrder = new CreatePreOrder();
		preOrder.request.orderNo = keys.orderNo;
		preOrder.request.carNo = keys.carNo;
		preOrder.request.cusNm = deliveryInfo.name;
		preOrder.request.phNum = deliveryInfo.phone;
		preOrder.request.inTit = invoice.inTit;
		preOrder.request.getAddr = deliveryInfo.address;
		preOrder.request.payTyp = getPayType();
		preOrder.request.leMess = invoice.leMess;
		preOrder.request.cusType = "";
		preOrder.request.ip = IpAddressProvider.getIpAddress();
		preOrder.request.userNo = UserUtils.getUserNo();
		// The amount is turned into a string and passed through JFMath.yuan2fen.
		preOrder.request.txnAmt = JFMath.yuan2fen(keys.txnAmt + "");
		preOrder.request.userId = UserUtils.getMobileNo();
		preOrder.request.billFlg = invoice.billFlg;

		progressDialog.show();
		sendRequest("CreatePreOrder", preOrder.request.toMap(), this);
	}

	/**
	 * 请求用户信息
	 */
	public void queryUserInfo() {
		userInfo = new QryUserInfo();
		userInfo.request.userNo = UserUtils.getUserNo();

		// No progress dialog is shown for this request, but onResponse still dismisses it at the
		// end.
		sendRequest(ApiPaths.QUERY_USER_INFO, userInfo.request.toMap(), this);
	}

	/** 05：在线支付，02：线下支付 */
	private String getPayType() {
		// Only the online button's selected state is checked; anything else, including neither
		// button selected, yields "02".
		return (onlinePayButton.isSelected()) ? "05" : "02";
	}

	final void sendMessageToMobile() {
		sendMessage = new SendMessageToMbl();
		sendMessage.request.mNo = UserUtils.getMobileNo();

		progressDialog.show();
		sendRequest("SendMessageToMbl", sendMessage.request.toMap(), this);
	}

	@Override
	public void onErrorResponse(String aId, MR_VolleyError error, String msg) {
		progressDialog.dismiss();
	}

	@Override
	public void onResponse(String aId, JSONObject json, String raw) {
		switch (aId) {
		case "SendMessageToMbl":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				sendMessage.response.parseResponseParams(json);
				showMessage("信息已发送，请注意查收。");
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "CreatePreOrder":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				preOrder.response.parseResponseParams(json);

				CustomerType customerType = CustomerType.UNKOWN;

				// 个人
				if (isPersonalInvoice()) {
					// 离线
					if (offlinePayButton.isSelected()) {
						customerType = CustomerType.PERSON_OFFLINE;
					} else { // 在线
						customerType = CustomerType.PERSON_ONLINE;
					}
					// The order number comes from the request that was sent, not from the parsed
					// response.
					BuyCardOrderKEYS buyCardOrderKEYS = new BuyCardOrderKEYS(preOrder.request.orderNo, customerType);
					BuyCardOrderPersonActivity.start(context, buyCardOrderKEYS);
				}else {
					customerType = CustomerType.ENTERPRICE;
					// 企业 离线
					BuyCardOrderKEYS buyCardOrderKEYS = new BuyCardOrderKEYS(preOrder.request.orderNo, customerType);
					BuyCardOrderEnterpriseOfflineActivity.start(context,buyCardOrderKEYS);
				}

			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "QryUserInfo":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				userInfo.response.parseResponseParams(json);

				// 实名用户
				if (userInfo.response.isAuth()) {
					// Stores the account level for a verified user; the rest of this branch
					// repeats the verified path in onActivityResult.
					UserUtils.setAccLevel(userInfo.response.accLevel);

					ViewUtils.setText(invoiceText, invoice.inTit);

					// 小于1万
					if (keys.txnAmt < 10000) {
						payMode = PayMode.BOTH;
						updatePayButtons();
					} else {
						payMode = PayMode.ONLY_OFFLINE;
						updatePayButtons();
						selectOfflinePay();
						showPersonalDialog();
					}
				} else { // 非实名用户
					ViewUtils.setText(invoiceText, invoice.inTit);

					// Unverified personal buyers are limited to offline payment whatever the
					// amount.
					payMode = PayMode.ONLY_OFFLINE;
					updatePayButtons();
					selectOfflinePay();
					showUnverifiedDialog();
				}
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		// Closes the progress dialog for every reply, handled or not.
		progressDialog.dismiss();
	}

	/**
	 * selectOnlinePay hides the offline payment details and selectOfflinePay shows them; both
	 * leave exactly one button selected.
	 */
	final void selectOnlinePay() {
		offlinePayButton.setSelected(false);
		onlinePayButton.setSelected(true);
		offlinePayLayout.setVisibility(View.GONE);
	}

	final void selectOfflinePay() {
		onlinePayButton.setSelected(false);
		offlinePayButton.setSelected(true);
		offlinePayLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// 收货信息返回
		case 48:
			deliveryInfo = (EntityBuyCardDeliveryInfor) data.getExtras().get(
					BuyCardDeliveryInforActivity.class.getSimpleName());

			// Only the recipient's name is shown in the row.
			ViewUtils.setText(deliverText, deliveryInfo.name);
			break;
		// 发票信息返回
		case 57:
			invoice = (BuyCardInvoiceEntity) data.getSerializableExtra(BuyCardInvoiceActivity.TAG);

			// A null invoice leaves the pay mode and the invoice text unchanged.
			if (null != invoice) {
				// 个人
				if (isPersonalInvoice()) {
					// 判断是否实名
					if (!UserUtils.isRealNameVerified()) {
						// 网络请求
						queryUserInfo();
					} else {
						ViewUtils.setText(invoiceText, invoice.inTit);

						// 小于1万
						if (keys.txnAmt < 10000) {
							payMode = PayMode.BOTH;
							updatePayButtons();
						} else {
							payMode = PayMode.ONLY_OFFLINE;
							updatePayButtons();
							selectOfflinePay();
							showPersonalDialog();
						}
					}
				} else { // 企业
					// Enterprise invoices always show a fixed label and force offline payment.
					ViewUtils.setText(invoiceText, "企业");

					payMode = PayMode.ONLY_OFFLINE;
					updatePayButtons();
					selectOfflinePay();
					showEnterpriseDialog();
				}
			}
			break;
		}
	}

	/** 发票类型是否个人 */
	private boolean isPersonalInvoice() {
		// "01" marks a personal invoice; any other flag, including null, counts as enterprise, but
		// invoice itself must be non-null.
		return "01".equals(invoice.billFlg);
	}

	private void updatePayButtons() {
		// Only enables or disables the buttons; selection is changed by selectOfflinePay or
		// selectOnlinePay, which is why the offline branches call both.
		switch (payMode) {
		case ONLY_ONLINE:
			onlinePayButton.setEnabled(true);
			offlinePayButton.setEnabled(false);
			break;
		case ONLY_OFFLINE:
			onlinePayButton.setEnabled(false);
			offlinePayButton.setEnabled(true);
			break;
		case BOTH:
			onlinePayButton.setEnabled(true);
			offlinePayButton.setEnabled(true);
			break;
		}
	}

	private void showPersonalDialog() {
		// Each call creates a new TipDialog with no listener.
		TipDialog dialog = new TipDialog(this,null);
		dialog.setMessage("个人用户，购卡金额大于等于1万元，付款方式是汇款划账。");
		dialog.show();
	}

	private void showUnverifiedDialog() {
		TipDialog dialog = new TipDialog(this,null);
		dialog.setMessage("温馨提示\n\n个人用户，未实名时，付款方式是汇款划账。");
		dialog.show();
	}

	private void showEnterpriseDialog() {
		TipDialog dialog = new TipDialog(this,null);
		dialog.setMessage("企业用户，付款方式是汇款划账。");
		dialog.show();
	}

}
