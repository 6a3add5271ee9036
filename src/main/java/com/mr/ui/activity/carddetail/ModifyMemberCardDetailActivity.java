/*
 * Shows a member card's holder details, fetched by the card number in the "chkNo" extra, and lets
 * the user edit and save the name, ID number and address. Name and ID are masked for display. The
 * title-bar button switches between read-only and an edit mode that shows the unmasked values, and
 * in edit mode it validates and sends the change. editing records the mode and is flipped only
 * after the fields are switched. The reset button opens binding when no mobile number was passed
 * in and phone reset otherwise.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.AlterCardInfo;
import com.mr.model.QryMemCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bindphone.InputMemberCardActivity;
import com.mr.ui.activity.resetbindphone.ChooseWayToResetActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.view.EmojiEditText;
import com.mr.utils.MaskUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class ModifyMemberCardDetailActivity extends CommonBaseActivity implements
		IRequestListener {

	private TextView titleRightText, phoneText;
	private Button resetButton;
	private EmojiEditText nameInput, addressInput;
	private EditText idNoInput;

	// 卡信息
	private QryMemCardInfo qryCardInfo;
	// 卡信息返回数据
	private String memberName, memberIdNo, memberAddress, memberGender;
	/**
	 * Null or empty when no "mblNo" was passed; it decides the reset button's label and target,
	 * and it is sent back unchanged on save.
	 */
	private String mobileNo;
	/**
	 * false means read-only; true means edit mode with the full name and ID shown.
	 */
	private boolean editing = false;
	private AlterCardInfo alterCardInfo;
	private TipDialog successDialog;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_member_detail);

		titleRightText = (TextView) findView(R.id.title_right);
		nameInput = (EmojiEditText) findView(R.id.et_name);
		idNoInput = (EditText) findView(R.id.et_idno);
		phoneText = (TextView) findView(R.id.et_phone);
		addressInput = (EmojiEditText) findView(R.id.et_address);
		resetButton = (Button) findView(R.id.btn_reset);
	}

	@Override
	protected void initViews() {
		setTitleText("卡信息管理");
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText("编辑");
		initBackButton();

		// Passing true disables all three inputs (see setFieldEnabled), so the screen opens
		// read-only.
		setInputsEditable(true);
	}

	@Override
	protected void initListeners() {
		mobileNo = extras.getString("mblNo");
		if (TextUtils.isEmpty(mobileNo)) {
			resetButton.setText("去绑定");
		} else {
			phoneText.setText(StringUtils.maskMobile(mobileNo));

			resetButton.setText("重置手机");
		}
		// The query result fills the fields in onResponse.
		requestCardInfo();
	}
	
	private void requestCardInfo() {
        dialog.show();
        // 单卡详情信息
        qryCardInfo = new QryMemCardInfo();
        qryCardInfo.request.cardNo = extras.getString("chkNo");
        sendRequest(ApiPaths.QRY_CARD_INFO, qryCardInfo.request.toMap(), this);

    }

	private void requestAlterCardInfo() {
        dialog.show();
        alterCardInfo = new AlterCardInfo();
        alterCardInfo.request.cardNo = extras.getString("chkNo");
        // 证件号
        memberIdNo = idNoInput.getText().toString().trim();
        alterCardInfo.request.idNo =   memberIdNo;

        // 姓名
        alterCardInfo.request.name = nameInput.getText().toString().trim();
        // 性别
        alterCardInfo.request.gender = "";
        // 手机号 
        alterCardInfo.request.mblNo = mobileNo;
        // 住址
        alterCardInfo.request.address = addressInput.getText().toString();

        sendRequest(ApiPaths.ALTER_CARD_INFO, alterCardInfo.request.toMap(), this);
    }

	@Override
	protected void initExtras() {
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editing) {
					// Only the length is checked. Fewer than 15 characters after trimming shows a
					// toast and sends nothing; 15 or more is sent as typed.
					if (idNoInput.getText().toString().trim().length() < 15) {
						ToastUtils.show(context, "请输入正确的身份证号码");
					} else {
						requestAlterCardInfo();
					}
					
				} else {
					// Entering edit mode replaces the masked name and ID with the full ones from the
					// query so the user edits the real values.
					nameInput.setText(memberName);
					idNoInput.setText(memberIdNo);
					titleRightText.setText("完成");
					// editing is still false here, so the inputs are enabled before the flag flips
					// to true.
					setInputsEditable(editing);
					editing = !editing;
				}
			
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mobileNo)) {
					ActivityNavigator.start(context,
							InputMemberCardActivity.class, "", extras);
				} else {
					ActivityNavigator.start(context,
							ChooseWayToResetActivity.class, "", extras);
				}
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * The flag means disabled: true disables the field and false enables it.
	 */
	private void setFieldEnabled(EditText field, boolean disabled) {
		field.setEnabled(!disabled);
	}

	/**
	 * Despite the parameter name, true makes all three inputs read-only and false makes them
	 * editable; the phone text is left alone.
	 */
	private void setInputsEditable(boolean editable) {// 把不能编辑的框框都弄成灰色
		setFieldEnabled(nameInput, editable);
		setFieldEnabled(idNoInput, editable);
		setFieldEnabled(addressInput, editable);
	}

	@Override
	public void onErrorResponse(String requestId, MR_VolleyError error,
			String message) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String requestId, JSONObject response, String message) {
		if (ResponseChecker.handleReturnCode(context,
				MR_ApplicationController.responseCommon.getReturnCode(),
				extras)) {
			dialog.dismiss();
			return;
		}
		if (TextUtils.equals(requestId, ApiPaths.QRY_CARD_INFO)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				qryCardInfo.response.parseResponseParams(response);

				memberName = qryCardInfo.response.name;
				memberIdNo = qryCardInfo.response.idNo;

			    memberAddress = qryCardInfo.response.address;
				memberGender = qryCardInfo.response.gender;
				// 显示的姓名和身份证都要遮罩一部分
				idNoInput.setText(MaskUtils.maskIdNo(memberIdNo));

				// memberName must be non-null. Only the first character is masked: "" stays empty,
				// one character becomes "*", and "ABC" becomes "*BC".
				int str = memberName.length();
				if(str==0){
					nameInput.setText("");
				}else if(str ==1){	
					nameInput.setText("*");
				}else{
					nameInput.setText("*"+memberName.substring(1));
				}
				
				addressInput.setText(memberAddress);

			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
		}
		if (TextUtils.equals(requestId, ApiPaths.ALTER_CARD_INFO)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// On save, the ID is masked again, but the name keeps the full value that was
				// typed. With editing still true, the inputs are disabled before the flag returns
				// to false.
				idNoInput.setText(MaskUtils.maskIdNo(memberIdNo));
				titleRightText.setText("编辑");
				setInputsEditable(editing);
				editing = !editing;
				showModifySuccessDialog();
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
		}
		dialog.dismiss();
	}
	
	private void showModifySuccessDialog() {
		// Confirming the success dialog closes this screen.
		successDialog = new TipDialog(ModifyMemberCardDetailActivity.this,
				new TipDialog.ConfirmListener() {

					@Override
					public void onConfirm() {
						successDialog.dismiss();
						finish();
					}
				});
		successDialog.setMessage("卡信息设置成功");
		successDialog.show();

	}
}
