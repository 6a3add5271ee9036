/*
 * Builds its whole view in code and adds it to the host's root, then in a posted runnable shows or
 * hides it, fills the rows and starts the card query. Every row rebuild goes through fillRows,
 * which reads the host's bankCards list, so cards from the query appear after onResponse rebuilds.
 * A row tap sets agreementNo and bankPhone and takes a six-digit password through
 * PayPasswordDialog and PwdVerifier. Only after that does it call the listener, so the public
 * fields are set by the time the host reads them. The host must be a CommonBaseActivity, or the
 * casts used to send the query and check its reply throw.
 */
package com.mr.ui.activity.payment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.app.constants.PayType;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.payment.PayViews;
import com.mr.utils.ImageLoader;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pay-option panel of the order screens (merchant order, card purchase): rows for the cash
 * balance, the bound debit cards (loaded with QryBindCrdInfo into the host's list) and, outside
 * the card purchase, the card package, member card and point card. Tapping a row takes the pay
 * password and reports the choice to the OnPayTypeSelectedListener; the host then sends the pay
 * request with payPassword, agreementNo and bankPhone, and uses smsDialog for the SMS code.
 */
public class PayPanel implements IRequestListener {

	/** Where the panel is used. */
	public enum Scene {
		/** Buying product cards: wallet means only, shown when the host calls startPay. */
		BUY_PRODUCT_CARD
	}

	/** The agreement number of the chosen bank card. */
	public String agreementNo;
	/** The bank-reserved mobile number of the chosen bank card. */
	public String bankPhone;
	/** The pay password as PwdVerifier gives it. */
	public String payPassword;
	/** The SMS-code dialog of a bank-card payment. */
	public SmsDialog smsDialog;

	private final Activity activity;
	private final OnPayTypeSelectedListener listener;
	private final ArrayList<EntityBankCardInfo> bankCards;
	private final Dialog loadingDialog;
	private final LinearLayout section;
	private final TextView infoText;
	private final LinearLayout rows;

	/**
	 * Read when the panel is made; a host can replace it with setUserNo before the posted card
	 * query runs.
	 */
	private String userNo = UserUtils.getUserNo();
	private Scene scene;
	private PayType payType;
	/**
	 * Order number and amount are kept non-null, with empty meaning unset, so showInfo only needs
	 * isEmpty checks.
	 */
	private String orderNo = "";
	private String amount = "";
	private QryBindCrdInfo cardQuery;
	private PayPasswordDialog passwordDialog;
	/**
	 * Drives smsDialog's resend button, 60 seconds in 1-second ticks, once the host calls
	 * onSmsSent.
	 */
	private final SmsCountDownTimer countDown;

	/**
	 * The rows are built and the cards loaded on the host's handler, after the setters the host
	 * calls right after construction.
	 *
	 * @param root          the layout the panel is added to
	 * @param bankCards     the host's list, filled with the usable debit cards
	 * @param loadingDialog shown while the cards load
	 */
	public PayPanel(Activity activity, OnPayTypeSelectedListener listener, View root,
			ArrayList<EntityBankCardInfo> bankCards, Dialog loadingDialog, Handler handler) {
		this.activity = activity;
		this.listener = listener;
		this.bankCards = bankCards;
		this.loadingDialog = loadingDialog;

		section = PayViews.panel(activity);
		section.addView(PayViews.title(activity, "选择支付方式"));
		infoText = PayViews.text(activity, "", 14, PayViews.HINT_COLOR);
		infoText.setGravity(Gravity.CENTER);
		infoText.setVisibility(View.GONE);
		section.addView(infoText, PayViews.wide(activity, 16));
		section.addView(PayViews.line(activity));
		rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		section.addView(rows);
		// A root that is not a ViewGroup leaves the panel unattached, but the panel is still built
		// and the cards still load.
		if (root instanceof ViewGroup) {
			((ViewGroup) root).addView(section, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		smsDialog = new SmsDialog(activity);
		// The countdown is bound to this dialog's resend button, so smsDialog must be made first.
		countDown = new SmsCountDownTimer(smsDialog.resendButton, 60000, 1000);

		// Posting delays the first build until after the host's setter calls in the same
		// main-thread step, so scene, payType and userNo are in place. Without a handler, the main
		// looper is used.
		Handler poster = handler != null ? handler : new Handler(Looper.getMainLooper());
		poster.post(new Runnable() {
			@Override
			public void run() {
				// For the card purchase, the panel stays hidden until startPay gives a pay type;
				// in every other case it shows at once.
				section.setVisibility(scene == Scene.BUY_PRODUCT_CARD && payType == null ? View.GONE : View.VISIBLE);
				fillRows();
				loadCards();
			}
		});
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo == null ? "" : orderNo;
		// Each setter rewrites the info line, so the two can be called in either order.
		showInfo();
	}

	/** The amount to pay, in fen. */
	public void setAmount(String amount) {
		this.amount = amount == null ? "" : amount;
		showInfo();
	}

	/** Shows the panel with the means of the pay type (the wallet: cash balance and bank cards). */
	public void startPay(PayType payType) {
		this.payType = payType;
		section.setVisibility(View.VISIBLE);
		// fillRows runs again because walletOnly depends on payType: WALLET_PAY drops the card
		// package, member card and point card rows.
		fillRows();
	}

	/** Shows the SMS-code dialog, empty, with the number the code goes to. */
	public void showSmsDialog() {
		// The input is cleared on every call, so a code from an earlier attempt is not left in the
		// field.
		smsDialog.smsCodeInput.setText("");
		smsDialog.tipText.setText("验证码已发送至" + PayViews.maskPhone(bankPhone));
		if (!smsDialog.isShowing()) {
			smsDialog.show();
		}
	}

	/** The host sent the SMS code: the resend button counts down 60 seconds. */
	public void onSmsSent() {
		countDown.start();
	}

	private void showInfo() {
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(orderNo)) {
			info.append("订单号 ").append(orderNo).append("  ");
		}
		if (!TextUtils.isEmpty(amount)) {
			// Example: order A1 with any amount gives 订单号 A1, two spaces, then 应付 ¥ and the amount
			// as MoneyUtils formats it; with neither set, the line is hidden.
			info.append("应付 ¥").append(MoneyUtils.formatAmount(amount));
		}
		infoText.setText(info.toString());
		infoText.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/** The card package, member and point card rows are left out for the wallet and card purchase. */
	private boolean walletOnly() {
		return payType == PayType.WALLET_PAY || scene == Scene.BUY_PRODUCT_CARD;
	}

	private void fillRows() {
		// Rows are rebuilt from scratch, so a second call leaves no duplicates. The cash balance
		// row always comes first, then one row per card in list order.
		rows.removeAllViews();
		addRow(R.mipmap.icon_charge, "现金余额", "0", null);
		for (EntityBankCardInfo card : bankCards) {
			LinearLayout row = addRow(0, PayViews.cardLabel(card), "1", card);
			if (!TextUtils.isEmpty(card.bnkNo)) {
				// The icon URL is the configured base plus the lowercased bank code and .png, with
				// back_icon given for both fallback images. The cast needs the first child of a
				// PayViews.row to be its ImageView. Cards with no bank code keep their row without
				// an icon load.
				ImageLoader.loadImage(activity, Config.getBankIconUrl() + card.bnkNo.toLowerCase() + ".png",
						(ImageView) row.getChildAt(0), R.mipmap.back_icon, R.mipmap.back_icon);
			}
		}
		if (!walletOnly()) {
			addRow(R.mipmap.icon_card_package, "卡包", "2", null);
			addRow(0, "会员卡", "", null);
			addRow(0, "积点卡", "", null);
		}
	}

	private LinearLayout addRow(int iconRes, final String label, final String type, final EntityBankCardInfo card) {
		LinearLayout row = PayViews.row(activity, iconRes, label);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty type marks the member and point card rows: they skip the password and
				// pass an empty amount and fee.
				if (TextUtils.isEmpty(type)) {
					// Member and point cards are scanned by the host.
					listener.onPayTypeSelected(label, type, "", "");
					return;
				}
				// Non-card rows clear the card fields, so a bank card chosen earlier does not
				// carry over to a cash balance or card package payment.
				agreementNo = card == null ? "" : card.agrNo;
				bankPhone = card == null ? "" : card.bankPhone;
				askPassword(label, type);
			}
		});
		rows.addView(row);
		rows.addView(PayViews.line(activity));
		return row;
	}

	private void askPassword(final String label, final String type) {
		// A new dialog is made for every tap, and passwordDialog always refers to the latest one,
		// which the listener below reads.
		passwordDialog = new PayPasswordDialog(activity, R.style.toast_dialog);
		passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onPasswordChanged(String password) {
				// Checking isShowing makes the sixth digit act once: after dismiss, later changes
				// to the field do not start another verification.
				if (password.length() == 6 && passwordDialog.isShowing()) {
					passwordDialog.dismiss();
					new PwdVerifier(new PayPasswordCallback() {
						@Override
						public void onPasswordConfirmed(String password, String second, String third) {
							// Only the first value the verifier gives is kept. The amount passed
							// is the whole panel amount, and the fee is always 0 on this path.
							payPassword = password;
							listener.onPayTypeSelected(label, type, amount, "0");
						}
					}, activity, activity.getClass().getSimpleName(), loadingDialog)
							.verify(passwordDialog.passwordView.getDalreLiaEdit());
				}
			}
		});
		passwordDialog.show();
	}

	/** Loads the bound cards; the usable debit cards replace the content of the host's list. */
	private void loadCards() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		cardQuery = new QryBindCrdInfo();
		cardQuery.request.userNo = userNo;
		((CommonBaseActivity) activity).sendRequest(ApiPaths.QRY_BIND_CRD_INFO, cardQuery.request.toMap(), this);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		if (!TextUtils.equals(serviceType, ApiPaths.QRY_BIND_CRD_INFO)) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// The return code is read from the shared responseCommon, not from this JSON object.
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		// When ResponseChecker handles the code itself and returns true, nothing else is done.
		if (ResponseChecker.handleReturnCode(activity, returnCode, ((CommonBaseActivity) activity).extras)) {
			return;
		}
		// Only MCA00000 refills the list; any other code just shows the reply's message in a
		// toast.
		if (TextUtils.equals("MCA00000", returnCode)) {
			cardQuery.response.parseResponseParams(response);
			// The host's list is cleared before refilling, so a repeated query does not add cards
			// twice; credit cards and invalid cards are left out.
			bankCards.clear();
			for (EntityBankCardInfo card : cardQuery.response.data) {
				if (!PayViews.isCredit(card) && !PayViews.isInvalid(card)) {
					bankCards.add(card);
				}
			}
			fillRows();
		} else {
			ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// A failed request only closes the loading dialog; the rows already built stay as they
		// were.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The SMS-code dialog: where the code went, the code input, "重新获取", "取消" (dismisses unless
	 * the host sets its own listener) and "确定" (set by the host).
	 */
	public static class SmsDialog extends Dialog {

		public TextView tipText;
		public EditText smsCodeInput;
		public Button resendButton;
		public Button cancelButton;
		public Button confirmButton;

		SmsDialog(Context context) {
			super(context, R.style.toast_dialog);
			LinearLayout panel = PayViews.panel(context);
			panel.addView(PayViews.title(context, "请输入短信验证码"));
			tipText = PayViews.text(context, "", 14, PayViews.HINT_COLOR);
			tipText.setGravity(Gravity.CENTER);
			panel.addView(tipText, PayViews.wide(context, 16));
			LinearLayout codeRow = new LinearLayout(context);
			codeRow.setGravity(Gravity.CENTER_VERTICAL);
			smsCodeInput = new EditText(context);
			smsCodeInput.setHint("验证码");
			smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			codeRow.addView(smsCodeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			resendButton = PayViews.button(context, "重新获取");
			codeRow.addView(resendButton);
			panel.addView(codeRow, PayViews.wide(context, 16));
			LinearLayout buttons = new LinearLayout(context);
			cancelButton = PayViews.button(context, "取消");
			confirmButton = PayViews.button(context, "确定");
			// The two buttons each take half the width with 8 dp side margins, and the confirm
			// button gets a copy of the same parameters.
			LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			half.setMargins(PayViews.dp(context, 8), 0, PayViews.dp(context, 8), 0);
			buttons.addView(cancelButton, half);
			buttons.addView(confirmButton, new LinearLayout.LayoutParams(half));
			panel.addView(buttons, PayViews.wide(context, 16));
			setContentView(panel);
			// This default only dismisses; a listener the host sets later replaces it.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
