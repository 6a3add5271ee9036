/*
 * Shows one bound bank card, taken from the extras the caller filled, and lets the user phone the
 * bank's hotline or unbind the card. The title's right button opens a bottom popup and dims the
 * window. The popup's unbind entry opens a six-digit pay-password dialog, which hands this
 * activity, as the PayPasswordCallback, to PwdVerifier. onPasswordConfirmed, when called, sends
 * the DeleteBindCrd request. onResponse checks the shared return code and, on success, shows a
 * dialog that reopens MyBankCardActivity and finishes with result 91. The inherited dialog is
 * shown before each network step and dismissed on every reply or error.
 */
package com.mr.ui.activity.bankcard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.DeleteBindCrd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.ResponseChecker;
import com.mr.utils.ImageLoader;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.pwdControls.PasswordChangedListener;

import org.json.JSONObject;

/**
 * 已绑定的银行卡服务
 */
public class BankCardServiceActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener{

	private RelativeLayout hotlineLayout;//银行客服电话布局
	private TextView titleRightView, cardNumberView, bankNameView, bankTypeView;//银行信息布局
	private ImageView bankLogo;
	private PopupWindow popupWindow;//右上角银行卡解绑布局
	private TextView unbindButton,cancelButton;
	private PayPasswordDialog passwordDialog;
	private MessageDialog resultDialog;
	private ConfirmDialog callDialog;
	/**
	 * Rebuilt on each unbind attempt in unbindCard.
	 */
	private DeleteBindCrd deleteRequest ;
	/**
	 * Bank code from the "bnkNo" extra, set in initListeners and matched in showBankHotlineDialog.
	 */
	private String bankCode;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bankcard_service);
		titleRightView = (TextView) findView(R.id.title_right);
		bankLogo = (ImageView) findView(R.id.iv_bank_logo);
		bankNameView = (TextView) findView(R.id.tv_bank_name);
		bankTypeView = (TextView) findView(R.id.tv_bank_type);
		cardNumberView = (TextView) findView(R.id.tv_card_num);
		hotlineLayout = (RelativeLayout) findView(R.id.rl_bank_hotline);
		// The popup is built once here and reused for every later show and dismiss.
		initMenuPopup();
	}

	private void initMenuPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.popwindow_bankcard_manage, null, false);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Overrides the true passed to the constructor, so key events such as back stay with the
		// activity.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// Outside touches dismiss the popup only when a background is set, and that dismissal
		// fires the listener below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		/**
		 * 关闭时恢复屏幕透明度
		 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.4 alpha applied when the popup is shown, however the popup was
				// closed.
				setWindowAlpha(1.0f);
			}
		});

		unbindButton = (TextView) popupWindowView.findViewById(R.id.tv_unbind_bankcard);
		cancelButton = (TextView) popupWindowView.findViewById(R.id.tv_cancle);
	}
	/**
	 * 设置窗口透明度
	 */
	protected void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		// The dim flag stays set even after alpha is restored to 1.0, so only params.alpha changes
		// the look.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.bankcard_service));
		titleRightView.setText(getString(R.string.bankcard_manage));
		findView(R.id.action_bar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示PopupWindow
				popupWindow.showAtLocation((View) findView(R.id.card_service_titleBar), Gravity.BOTTOM, 0, 0);
				// Dims the activity window to 40% while the popup is open; onDismiss restores it.
				setWindowAlpha(0.4f);
			}
		});
	}

	@Override
	protected void initListeners() {
		// bankCode is only assigned here, so this must run before any hotline click.
		bankCode = extras.getString("bnkNo");
		titleRightView.setVisibility(View.VISIBLE);
		resultDialog = new MessageDialog(BankCardServiceActivity.this,R.style.toast_dialog);
		// The icon URL is the configured base plus the lower-cased bank code, e.g. "Xy1" gives
		// base + "xy1.png"; the bundled logo is used as both placeholder and error image.
		ImageLoader.loadImage(
				context,
				Config.getBankIconUrl() + extras.getString("bnkNo").toLowerCase() + ".png",
				bankLogo,
				R.mipmap.bank_logo,
				R.mipmap.bank_logo);
		bankNameView.setText(extras.getString("bnkName"));
		// Only crdTyp "0" shows the debit label; every other value, null included, shows the
		// credit label.
		if(TextUtils.equals(extras.getString("crdTyp"), "0")){
			bankTypeView.setText("储蓄卡");	
		}else{
			bankTypeView.setText("信用卡");
		}
		// Prefixes the last digits, e.g. "1234" becomes "尾号1234".
		cardNumberView.setText("尾号" + extras.getString("crdNoLast"));
		// Both dialogs are created once and reused, so their texts and listeners carry over
		// between shows.
		passwordDialog = new PayPasswordDialog(BankCardServiceActivity.this, R.style.toast_dialog);
		callDialog = new ConfirmDialog(context,R.style.toast_dialog);
	}

	@Override
	protected void initExtras() {}

	@Override
	protected void handleMessage2(Message msg) {}
	
	/**
	 * Dispatches clicks by view id, covering the hotline row and the popup's unbind and cancel
	 * entries.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.rl_bank_hotline://拨打银行客服电话
			showBankHotlineDialog();
			break;
		case R.id.tv_unbind_bankcard://解绑银行卡
			// The popup stays open while the password dialog is shown.
			showPasswordDialog();
			break;
		case R.id.tv_cancle://取消
			popupWindow.dismiss();
			break;	
		}
	}
	
	private void showBankHotlineDialog(){
		// Puts the hotline number for bankCode into the reused confirm dialog; two codes share one
		// case, and any other code leaves the message text as it was.
		switch (bankCode) {			
		case "ICBC":
			callDialog.messageView.setText("95588");
			break;
		case "ABC":
			callDialog.messageView.setText("95599");
			break;
		case "CMB":
			callDialog.messageView.setText("95555");
			break;
		case "CCB":
		case "CITIC":
			callDialog.messageView.setText("95558");
			break;
		case "CMBC":
			callDialog.messageView.setText("95568");
			break;
		case "PSBC":
			callDialog.messageView.setText("95580");
			break;
		case "CEB":
			callDialog.messageView.setText("95595");
			break;
		case "HXB":
			callDialog.messageView.setText("95577");
			break;
		case "CIB":
			callDialog.messageView.setText("95561");
			break;
		case "BOC":
			callDialog.messageView.setText("95566");
			break;
		case "BCM":
			callDialog.messageView.setText("95559");
			break;
		case "BOB":
			callDialog.messageView.setText("95526");
			break;
		case "GDB":
			callDialog.messageView.setText("4008308003");
			break;
		case "BOS":
			callDialog.messageView.setText("95594");
			break;
		case "CBHB":
			callDialog.messageView.setText("4008888811");
			break;
		case "CZB":
			callDialog.messageView.setText("95527");
			break;
		case "CBC":
			callDialog.messageView.setText("95533");
			break;
		default:
			break;
		}
		// Number text is enlarged so it reads as the thing to be dialled.
		callDialog.messageView.setTextSize(24);
		callDialog.confirmButton.setText("拨打");
		callDialog.show();

		// Listeners are set again on each show, replacing the previous ones rather than stacking.
		callDialog.cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callDialog.dismiss();
			}
		});

		callDialog.confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Builds the dial URI from the shown text, e.g. "95588" gives "tel:95588".
				Intent call = new Intent( Intent.ACTION_CALL,Uri.parse( "tel:" + callDialog.messageView.getText().toString().trim()));
				// ACTION_CALL dials directly, so the call is started only when CALL_PHONE is
				// already granted; otherwise the dialog stays open.
				if (ActivityCompat.checkSelfPermission(BankCardServiceActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(call);
					callDialog.dismiss();
				}
			}
		});
	}

	private void showUnbindSuccessDialog() {
		resultDialog.messageView.setText("银行卡解绑成功！");
		resultDialog.confirmButton.setTextColor(getResources().getColor(R.color.btn_txt_color));
		resultDialog.show();
		resultDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				// Order matters: the list screen is started with the same extras, then result 91
				// is set before finish so the caller receives it.
				ActivityNavigator.start(context, MyBankCardActivity.class, "", extras);
				// 91 is one of the results MyBankCardActivity's onActivityResult passes on to its
				// own caller.
				setResult(91);
				finish();
			}
		});
	}
	
	/**
	 * 弹出支付密码窗
	 */
	protected void showPasswordDialog() {
		// The listener is attached after show, on the dialog's password view.
		passwordDialog.show();
		passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onPasswordChanged(String psw) {
				// Acts only once exactly six characters are entered; shorter input just waits.
				if (psw.length() == 6) {
					passwordDialog.dismiss();
					dialog.show();
					// Closes the password dialog, shows the inherited dialog, and passes this
					// activity, as the callback, along with the entered input to PwdVerifier.
					new PwdVerifier(BankCardServiceActivity.this,context,className,dialog).verify(passwordDialog.passwordView.getDalreLiaEdit());
				}
			}
		});
	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {
		// Reached after password verification; starts the unbind with the entered password.
		unbindCard(password);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// When handleReturnCode returns true, it has dealt with the return code, so only the
		// dialog is closed.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
		} else {
			switch (serviceType) {
				case "DeleteBindCrd":
					// Success is judged from the shared MR_ApplicationController.responseCommon,
					// not from the response argument; any other code shows its message as a toast.
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						showUnbindSuccessDialog();
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
			}
			// Dismisses for every service type, matched or not.
			dialog.dismiss();
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Errors only close the dialog; the popup and card details remain for a retry.
		dialog.dismiss();
	}

	/**
	 * 已绑定银行卡解绑
	 * @param password 支付密码
	 */
	private void unbindCard(String password){
		// Bank code, agreement number and card type come from the extras MyBankCardActivity filled
		// on the row click.
		deleteRequest = new DeleteBindCrd();
		deleteRequest.request.bnkNo = extras.getString("bnkNo");
		deleteRequest.request.payPwd = password;
		deleteRequest.request.agrNo = extras.getString("agrNo");
		deleteRequest.request.crdTyp = extras.getString("crdTyp");
		deleteRequest.request.userNo = UserUtils.getUserNo();

		// The dialog is shown before sending; onResponse or onErrorResponse dismisses it.
		dialog.show();
		sendRequest(ApiPaths.deleteBindCardPath, deleteRequest.request.toMap(), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond the base behaviour.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
