/*
 * Builds a bottom payment sheet in code and drives one payment from choice to result. The sheet's
 * pay-means row, card inputs and confirm button lead to confirm(). For member and point cards,
 * confirm() goes straight to passwordGiven(). For every other means it goes through
 * PayPasswordDialog and PwdVerifier first. passwordGiven() arms pay() and either hands off to the
 * PayDialogListener, which must call pay() later, or calls pay() itself. pay() sends the request
 * model for the pay type through the host CommonBaseActivity, and the replies come back to this
 * object's onResponse and onErrorResponse.
 */
package com.mr.ui.view.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.AccPay;
import com.mr.model.OKCrdPay;
import com.mr.model.OnlyOKCrdPay;
import com.mr.model.QuickCrdPay;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.popup.GetQuickPaySmsPopwind;
import com.mr.ui.view.popup.callback.QuickPayCallback;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.Map;

import org.json.JSONObject;

/**
 * Payment sheet for one order: shows the amount and the pay means, and on "确认付款" takes the
 * pay password (or, for a member / point card, the card number and password typed on the sheet),
 * then pays: AccPay from the cash balance, OKCrdPay from the card package, OnlyOKCrdPay with one
 * member / point card, or QuickPaySendMsgCode + QuickCrdPay with a bound bank card and its SMS
 * code. The result goes to the PopupListener. Amounts are in fen; the order is named by its token
 * or by ordNo plus creDt.
 */
public class PaymentDialog extends Dialog implements IRequestListener {

	/** setOrderInfo's last argument when a bank card is given. */
	public static final int CARD_GIVEN = 4099;

	/** Told when the sheet is closed without paying (close view, back key). */
	public interface OnCloseListener {
		void onClose();
	}

	/**
	 * Also the request host. send(), verifyPayPassword and both response handlers cast it to
	 * CommonBaseActivity, so any other Activity fails at the first payment.
	 */
	private final Activity activity;
	/**
	 * Gets onPaySuccess for the server's success code. Gets onPopupDismiss whenever the flow ends
	 * otherwise: the password or SMS step is cancelled, the server returns another code, or the
	 * request fails.
	 */
	private final PopupListener listener;
	private PayDialogListener orderListener;
	private OnCloseListener closeListener;
	/**
	 * Kept apart from the row's own click handler so it can be set after construction, and so
	 * confirm() can reuse it when no means is chosen.
	 */
	private View.OnClickListener payMethodClickListener;

	private final TextView closeView;
	private final TextView nameText;
	private final TextView amountText;
	private final TextView payMethodText;
	private final LinearLayout okCardPanel;
	private final EditText cardNoInput;
	private final EditText cardPwdInput;

	/**
	 * Amount in fen as a string. It is formatted only for display; the requests send it as is.
	 */
	private String amount = "";
	private String token = "";
	private String ordNo = "";
	private String creDt = "";
	/**
	 * -1 means no pay means chosen yet; confirm() then opens the picker instead of paying.
	 */
	private int payType = -1;
	/**
	 * Non-null only for TYPE_BANK_CARD; askSmsCode passes it to the SMS popup and its agrNo goes
	 * into QuickCrdPay.
	 */
	private EntityBankCardInfo bankCard;

	/** Set once the user has confirmed and given the password; pay() only runs then. */
	private boolean confirmed;
	/**
	 * Set only by the PwdVerifier callback. Member and point card requests never send it.
	 */
	private String payPwd = "";
	/**
	 * cardNo and cardPwd are read from the inputs in confirm(), so the request carries what the
	 * user confirmed even if the fields change later.
	 */
	private String cardNo = "";
	private String cardPwd = "";
	/**
	 * A field so its own listeners and verifyPayPassword act on the same instance.
	 */
	private PayPasswordDialog passwordDialog;
	/**
	 * A field so the QuickPayCallback can dismiss the popup it belongs to.
	 */
	private GetQuickPaySmsPopwind smsPopup;

	public PaymentDialog(Activity activity, PopupListener listener) {
		super(activity, R.style.toast_dialog);
		this.activity = activity;
		this.listener = listener;

		// The whole view tree is built in code. It has a title bar with the close view, an
		// optional name line, the amount, the pay-means row, the member/point card panel (hidden
		// until such a card is chosen) and the confirm button.
		LinearLayout sheet = PayViews.panel(activity);
		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		closeView = PayViews.text(activity, "×", 24, PayViews.HINT_COLOR);
		closeView.setGravity(Gravity.CENTER);
		titleBar.addView(closeView, new LinearLayout.LayoutParams(PayViews.dp(activity, 48), PayViews.dp(activity, 48)));
		titleBar.addView(PayViews.title(activity, "确认付款"),
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// An empty view as wide as the close view balances the title bar, so the weighted title
		// stays centred.
		titleBar.addView(new View(activity), new LinearLayout.LayoutParams(PayViews.dp(activity, 48), 1));
		sheet.addView(titleBar);
		sheet.addView(PayViews.line(activity));

		nameText = PayViews.text(activity, "", 15, PayViews.HINT_COLOR);
		nameText.setGravity(Gravity.CENTER);
		nameText.setVisibility(View.GONE);
		sheet.addView(nameText, PayViews.wide(activity, 16));
		amountText = PayViews.text(activity, "", 30, PayViews.TEXT_COLOR);
		amountText.setGravity(Gravity.CENTER);
		sheet.addView(amountText, PayViews.wide(activity, 16));
		sheet.addView(PayViews.line(activity));

		LinearLayout methodRow = PayViews.row(activity, 0, "付款方式");
		payMethodText = PayViews.text(activity, "请选择付款方式", 15, PayViews.TEXT_COLOR);
		methodRow.addView(payMethodText);
		methodRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a listener set after construction still takes
				// effect.
				if (payMethodClickListener != null) {
					payMethodClickListener.onClick(v);
				}
			}
		});
		sheet.addView(methodRow);
		sheet.addView(PayViews.line(activity));

		okCardPanel = new LinearLayout(activity);
		okCardPanel.setOrientation(LinearLayout.VERTICAL);
		LinearLayout cardNoRow = new LinearLayout(activity);
		cardNoRow.setGravity(Gravity.CENTER_VERTICAL);
		cardNoInput = new EditText(activity);
		cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNoInput.setHint("卡号");
		cardNoRow.addView(cardNoInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView scanText = PayViews.text(activity, "扫一扫", 15, PayViews.BLUE);
		scanText.setPadding(PayViews.dp(activity, 12), 0, 0, 0);
		scanText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanOkCard();
			}
		});
		cardNoRow.addView(scanText);
		okCardPanel.addView(cardNoRow, PayViews.wide(activity, 16));
		cardPwdInput = new EditText(activity);
		// Numeric password field; setPayMethod sets its hint and length filter for each card type.
		cardPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		okCardPanel.addView(cardPwdInput, PayViews.wide(activity, 16));
		okCardPanel.setVisibility(View.GONE);
		sheet.addView(okCardPanel);

		Button confirmButton = PayViews.button(activity, "确认付款");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		sheet.addView(confirmButton, PayViews.wide(activity, 16));
		setContentView(sheet);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Only cancel (the back key) reaches here. The dismiss() calls in confirm() do not, so
		// moving on to payment never reports a close.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
	}

	/**
	 * The order and how to pay it.
	 *
	 * @param amount   the amount in fen
	 * @param token    the order token, or "" when the order is named by ordNo and creDt
	 * @param ordNo    the order number, or ""
	 * @param creDt    the order date, or ""
	 * @param payType  BankCardPicker.TYPE_CARD_PACKAGE, TYPE_CASH or TYPE_BANK_CARD
	 * @param card     the bank card for TYPE_BANK_CARD
	 * @param cardFlag CARD_GIVEN when card is given, otherwise -1
	 */
	public void setOrderInfo(String amount, String token, String ordNo, String creDt, int payType,
			EntityBankCardInfo card, int cardFlag) {
		// Nulls become empty strings, so the request models never get null ids.
		this.token = token == null ? "" : token;
		this.ordNo = ordNo == null ? "" : ordNo;
		this.creDt = creDt == null ? "" : creDt;
		setAmount(amount);
		// The card is dropped unless cardFlag is CARD_GIVEN. For example, TYPE_BANK_CARD with
		// cardFlag -1 shows "请选择银行卡", and confirm() then asks for a card.
		setPayMethod(payType, cardFlag == CARD_GIVEN ? card : null);
	}

	/** The name of what is paid for (shown above the amount) and the amount in fen. */
	public void setPayInfo(String name, String amount) {
		nameText.setText(name == null ? "" : name);
		nameText.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		setAmount(amount);
	}

	private void setAmount(String amount) {
		this.amount = amount == null ? "" : amount;
		amountText.setText("¥" + MoneyUtils.formatAmount(this.amount));
	}

	/** Shows the chosen pay means (a BankCardPicker TYPE_ code and, for a bank card, the card). */
	public void setPayMethod(int payType, EntityBankCardInfo card) {
		// A new means clears the card inputs and re-enables the number field, so a number scanned
		// for one card kind is not reused for another. Choosing the same means again keeps what
		// was typed.
		if (payType != this.payType) {
			cardNoInput.setText("");
			cardNoInput.setEnabled(true);
			cardPwdInput.setText("");
		}
		this.payType = payType;
		// A card passed with any other type is ignored.
		bankCard = payType == BankCardPicker.TYPE_BANK_CARD ? card : null;
		switch (payType) {
			case BankCardPicker.TYPE_CARD_PACKAGE:
				payMethodText.setText("卡包");
				break;
			case BankCardPicker.TYPE_MEMBER_CARD:
				payMethodText.setText("会员卡");
				break;
			case BankCardPicker.TYPE_POINT_CARD:
				payMethodText.setText("积点卡");
				break;
			case BankCardPicker.TYPE_CASH:
				payMethodText.setText("现金余额");
				break;
			case BankCardPicker.TYPE_BANK_CARD:
				payMethodText.setText(card == null ? "请选择银行卡" : PayViews.cardLabel(card));
				break;
			default:
				payMethodText.setText("请选择付款方式");
				break;
		}
		boolean okCard = isOkCard(payType);
		okCardPanel.setVisibility(okCard ? View.VISIBLE : View.GONE);
		if (okCard) {
			// For example, TYPE_POINT_CARD gives the hint "请输入4位卡密码" and a filter that stops input
			// at 4 digits. confirm() requires exactly that length.
			int length = pwdLength(payType);
			cardPwdInput.setHint("请输入" + length + "位卡密码");
			cardPwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		}
	}

	/** What a click on the pay-means row does (CardPaymentView opens its BankCardPicker). */
	public void setOnPayMethodClickListener(View.OnClickListener listener) {
		payMethodClickListener = listener;
	}

	/**
	 * When set, the order is asked from this listener (onConfirmPay) after the password step, and
	 * the payment goes on with pay(ordNo, creDt, amount).
	 */
	public void setPayDialogListener(PayDialogListener listener) {
		orderListener = listener;
	}

	/**
	 * The number of the member card (TYPE_MEMBER_CARD) or point card (TYPE_POINT_CARD) to pay
	 * with: a scanned number (manual false), or manual entry with an empty field (manual true).
	 */
	public void setOkCardNumber(int payType, boolean manual, String cardNo) {
		// Goes through setPayMethod first. If the type changes, that clears both fields before the
		// number is filled in.
		setPayMethod(payType, null);
		cardNoInput.setText(manual || cardNo == null ? "" : cardNo);
		// A scanned number is locked against editing and focus moves to the password. Manual entry
		// leaves the number field editable and focused.
		cardNoInput.setEnabled(manual);
		if (manual) {
			cardNoInput.requestFocus();
		} else {
			cardPwdInput.requestFocus();
		}
	}

	/**
	 * Opens the card scanner for the chosen member or point card; the host's onActivityResult
	 * gets result 33 (member) or 32 (point) with "getType" and "cardNum".
	 */
	public void scanOkCard() {
		// Other pay means have no card number to scan, so nothing happens.
		if (!isOkCard(payType)) {
			return;
		}
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("scanType", payType == BankCardPicker.TYPE_MEMBER_CARD ? "cashierMember" : "cashierGrade");
		// The pay type itself is the request code.
		activity.startActivityForResult(intent, payType);
	}

	public View getCloseView() {
		return closeView;
	}

	/** Dismisses the sheet and tells the OnCloseListener. */
	public void close() {
		// dismiss() does not fire the cancel listener, so the OnCloseListener is called here
		// explicitly, once.
		dismiss();
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), once the dialog's window has been shown.
		PayViews.bottomFullWidth(this);
	}

	private static boolean isOkCard(int payType) {
		return payType == BankCardPicker.TYPE_MEMBER_CARD || payType == BankCardPicker.TYPE_POINT_CARD;
	}

	/** Member card passwords have 6 digits, point card passwords 4. */
	private static int pwdLength(int payType) {
		return payType == BankCardPicker.TYPE_MEMBER_CARD ? 6 : 4;
	}

	/**
	 * Checks the choice and the inputs before leaving the sheet; each failed check keeps the sheet
	 * open and shows a toast. Member and point cards use the card password typed on the sheet and
	 * skip the pay password dialog.
	 */
	private void confirm() {
		if (payType == -1) {
			if (payMethodClickListener != null) {
				payMethodClickListener.onClick(payMethodText);
			} else {
				ToastUtils.show(activity, "请选择付款方式");
			}
			return;
		}
		// A bank card means with no card: setPayMethod shows "请选择银行卡" in this case.
		if (payType == BankCardPicker.TYPE_BANK_CARD && bankCard == null) {
			ToastUtils.show(activity, "请选择银行卡");
			return;
		}
		if (isOkCard(payType)) {
			cardNo = cardNoInput.getText().toString().trim();
			cardPwd = cardPwdInput.getText().toString().trim();
			if (TextUtils.isEmpty(cardNo)) {
				ToastUtils.show(activity, "请输入卡号");
				return;
			}
			// The length must match exactly. For example, a 5-digit member card password fails,
			// because 6 digits are required.
			if (cardPwd.length() != pwdLength(payType)) {
				ToastUtils.show(activity, "请输入" + pwdLength(payType) + "位卡密码");
				return;
			}
			// Dismiss, not cancel, so the OnCloseListener is not told; the flow goes on.
			dismiss();
			passwordGiven();
		} else {
			dismiss();
			askPayPassword();
		}
	}

	private void askPayPassword() {
		passwordDialog = new PayPasswordDialog(activity, R.style.toast_dialog);
		passwordDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.cancel();
			}
		});
		// The sheet is already dismissed, so cancelling the password step ends the flow through
		// the PopupListener.
		passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onPopupDismiss();
			}
		});
		passwordDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the button and the sixth typed digit lead to verifyPayPassword. Its
				// isShowing guard keeps the two from verifying twice.
				if (passwordDialog.passwordView.getStringPwd().length() == 6) {
					verifyPayPassword();
				} else {
					ToastUtils.show(activity, "请输入6位支付密码");
				}
			}
		});
		passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onPasswordChanged(String password) {
				if (password.length() == 6) {
					verifyPayPassword();
				}
			}
		});
		passwordDialog.show();
	}

	/** Hands the secure field to PwdVerifier, which calls back with the form the server checks. */
	private void verifyPayPassword() {
		// The first call dismisses the dialog, so a second trigger returns here.
		if (!passwordDialog.isShowing()) {
			return;
		}
		// Dismiss, not cancel, so the cancel listener does not report the flow as ended.
		passwordDialog.dismiss();
		new PwdVerifier(new PayPasswordCallback() {
			@Override
			public void onPasswordConfirmed(String password, String second, String third) {
				// Only the first callback value is kept; the other two are not used.
				payPwd = password;
				passwordGiven();
			}
		}, activity, activity.getClass().getSimpleName(), ((CommonBaseActivity) activity).dialog)
				.verify(passwordDialog.passwordView.getDalreLiaEdit());
	}

	private void passwordGiven() {
		// Arms pay(). Without this flag, a call to pay() from the PayDialogListener does nothing.
		confirmed = true;
		if (orderListener != null) {
			// The listener creates the order first, and must then call pay() with its ordNo and
			// creDt.
			orderListener.onConfirmPay();
		} else {
			pay(ordNo, creDt, amount);
		}
	}

	/**
	 * Pays the order with the chosen means; runs only after the user confirmed the sheet and gave
	 * the password.
	 */
	public void pay(String ordNo, String creDt, String amount) {
		if (!confirmed) {
			return;
		}
		// Cleared at once, so one confirmation pays once; a repeated call returns at the check
		// above.
		confirmed = false;
		this.ordNo = ordNo == null ? "" : ordNo;
		this.creDt = creDt == null ? "" : creDt;
		// A null amount keeps the one already set. Null ordNo and creDt, by contrast, become
		// empty.
		if (amount != null) {
			this.amount = amount;
		}
		String userNo = UserUtils.getUserNo();
		switch (payType) {
			case BankCardPicker.TYPE_CASH:
				AccPay accPay = new AccPay();
				accPay.request.userNo = userNo;
				accPay.request.payPwd = payPwd;
				accPay.request.token = token;
				accPay.request.ordNo = this.ordNo;
				accPay.request.creDt = this.creDt;
				send(ApiPaths.ACC_PAY, accPay.request.toMap());
				break;
			case BankCardPicker.TYPE_CARD_PACKAGE:
				OKCrdPay okCrdPay = new OKCrdPay();
				okCrdPay.request.userNo = userNo;
				okCrdPay.request.payPwd = payPwd;
				okCrdPay.request.token = token;
				okCrdPay.request.ordNo = this.ordNo;
				okCrdPay.request.creDt = this.creDt;
				okCrdPay.request.okcardPayAmt = this.amount;
				// The card package pays the whole amount, with no fee.
				okCrdPay.request.okcardPayFee = "0";
				send(ApiPaths.OK_CRD_PAY, okCrdPay.request.toMap());
				break;
			case BankCardPicker.TYPE_MEMBER_CARD:
			case BankCardPicker.TYPE_POINT_CARD:
				OnlyOKCrdPay onlyOKCrdPay = new OnlyOKCrdPay();
				onlyOKCrdPay.request.userNo = userNo;
				onlyOKCrdPay.request.ordNo = this.ordNo;
				onlyOKCrdPay.request.creDt = this.creDt;
				// The typed card number and password go as chkNo and chkPswd; okCrdPswd and
				// autCode are sent empty.
				onlyOKCrdPay.request.chkNo = cardNo;
				onlyOKCrdPay.request.chkPswd = cardPwd;
				onlyOKCrdPay.request.okCrdPswd = "";
				// "00" member card, "01" point card, as UnBindBleCrd's panTyp
				onlyOKCrdPay.request.okCrdTyp = payType == BankCardPicker.TYPE_MEMBER_CARD ? "00" : "01";
				onlyOKCrdPay.request.okCardPayAmt = this.amount;
				onlyOKCrdPay.request.autCode = "";
				// Sent under the model's class name, not an ApiPaths constant. isPayMethod matches
				// the same name, so the reply is still handled.
				send(OnlyOKCrdPay.class.getSimpleName(), onlyOKCrdPay.request.toMap());
				break;
			case BankCardPicker.TYPE_BANK_CARD:
				// Nothing is sent yet for a bank card. The SMS popup gets the code first, and its
				// callback sends QuickCrdPay.
				askSmsCode();
				break;
			default:
				break;
		}
	}

	/** Quick pay: GetQuickPaySmsPopwind sends QuickPaySendMsgCode, the typed code pays. */
	private void askSmsCode() {
		smsPopup = new GetQuickPaySmsPopwind(activity, new QuickPayCallback() {
			@Override
			public void onVerifyCodeConfirmed(String smsCode, String ppdOutOrd, String upopTxnTm) {
				smsPopup.dismissedByUser = true;
				smsPopup.dismiss();
				QuickCrdPay quickCrdPay = new QuickCrdPay();
				quickCrdPay.request.userNo = UserUtils.getUserNo();
				quickCrdPay.request.payPwd = payPwd;
				quickCrdPay.request.token = token;
				// Reads the fields when the code is confirmed, so they hold the order ids pay()
				// stored.
				quickCrdPay.request.ordNo = ordNo;
				quickCrdPay.request.creDt = creDt;
				quickCrdPay.request.totAmt = amount;
				quickCrdPay.request.ppdOutOrd = ppdOutOrd;
				quickCrdPay.request.upopTxnTm = upopTxnTm;
				quickCrdPay.request.agrNo = bankCard.agrNo;
				quickCrdPay.request.smsCode = smsCode;
				send(ApiPaths.QUICK_CRD_PAY, quickCrdPay.request.toMap());
			}
		});
		smsPopup.setDismissListener(new GetQuickPaySmsPopwind.SmsDismissListener() {
			@Override
			public void onDismissed() {
				listener.onPopupDismiss();
			}
		});
		// The popup gets the amount and the bank card chosen for this payment.
		smsPopup.bindPayInfo(amount, bankCard, 4097);
		smsPopup.toggle();
	}

	private void send(String method, Map<String, String> params) {
		CommonBaseActivity host = (CommonBaseActivity) activity;
		// Shows the host's progress dialog if it has one; both response handlers dismiss it.
		if (host.dialog != null) {
			host.dialog.show();
		}
		// The reply comes back to this dialog's IRequestListener methods, with method as the
		// serviceType.
		host.sendRequest(method, params, this);
	}

	private boolean isPayMethod(String method) {
		return TextUtils.equals(method, ApiPaths.ACC_PAY) || TextUtils.equals(method, ApiPaths.OK_CRD_PAY)
				|| TextUtils.equals(method, ApiPaths.QUICK_CRD_PAY)
				|| TextUtils.equals(method, OnlyOKCrdPay.class.getSimpleName());
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Replies for other service types are ignored and leave the progress dialog alone.
		if (!isPayMethod(serviceType)) {
			return;
		}
		CommonBaseActivity host = (CommonBaseActivity) activity;
		if (host.dialog != null) {
			host.dialog.dismiss();
		}
		// The return code and message come from the shared responseCommon, not from the response
		// object.
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		// When ResponseChecker returns true, it has handled the code itself and nothing more is
		// done here.
		if (ResponseChecker.handleReturnCode(activity, returnCode, host.extras)) {
			return;
		}
		String message = MR_ApplicationController.responseCommon.getMessage();
		// Only this code counts as paid. Any other code shows the server's message and ends the
		// flow.
		if (TextUtils.equals("MCA00000", returnCode)) {
			String paidOrdNo = ordNo;
			// An order named only by its token has an empty ordNo, so the paid order number is
			// taken from the response.
			if (TextUtils.isEmpty(paidOrdNo)) {
				paidOrdNo = response.optString("ordNo");
			}
			listener.onPaySuccess(returnCode, message, paidOrdNo);
		} else {
			ToastUtils.show(activity, message);
			listener.onPopupDismiss();
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		if (!isPayMethod(serviceType)) {
			return;
		}
		CommonBaseActivity host = (CommonBaseActivity) activity;
		if (host.dialog != null) {
			host.dialog.dismiss();
		}
		// A failed request ends the flow without a toast.
		listener.onPopupDismiss();
	}
}
