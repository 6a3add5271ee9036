/*
 * Loads the profile on start and saves edits with one update call. Both replies arrive in
 * onResponse, which routes by the method name given to sendRequest. Because initData sends the
 * query, showBaseInfo runs only after a successful reply. Picker results come back in
 * onActivityResult keyed by result code. The province is held both as an id, which is sent, and as
 * a name, which is shown and passed to the city list. The dialog is shown before each request and
 * dismissed on any reply or error.
 */
package com.mr.ui.activity.accset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mr.app.area.AreaRepository;
import com.mr.app.area.AreaRepository.Province;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryUserBaseInfo;
import com.mr.model.UpdateUserBaseInfo;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;
import com.syrilix.okpayment.android.R;

import org.json.JSONObject;

/**
 * 个人信息: shows the verified user's name and ID number (QryUserBaseInfo) and lets the user set
 * the nationality, the validity of the ID card, the province and city and the profession, chosen
 * in CityListActivity, saved with UpdateUserBaseInfo. Opened from account management for a
 * verified account; on saving it returns result 28 with the new profession ("prof") and province
 * ("prov") in the extras.
 */
public class SetPersonMsgActivity extends CommonBaseActivity implements IRequestListener {

	/** Server methods of the two models. */
	private static final String QRY_USER_BASE_INFO = "QryUserBaseInfo";
	private static final String UPDATE_USER_BASE_INFO = "UpdateUserBaseInfo";
	/** Result codes of CityListActivity, one for each list. */
	private static final int RESULT_CITY = 15;
	/**
	 * Matched against resultCode in onActivityResult, because every list is opened with request
	 * code 0.
	 */
	private static final int RESULT_PROVINCE = 41;
	private static final int RESULT_PROFESSION = 42;
	private static final int RESULT_NATIONALITY = 43;
	/** Result code AccountManageActivity reloads on, with the returned extras. */
	private static final int RESULT_SAVED = 28;

	private TextView nameView; // 姓名
	private TextView idNoView; // 身份证号
	private TextView nationView; // 国籍
	private EditText idcardBegEdit; // 证件有效期起
	private EditText idcardEndEdit; // 证件有效期止
	private TextView provinceView; // 省份
	private TextView cityView; // 城市
	private TextView professionView; // 职业
	private Button saveButton;
	/**
	 * Kept so onResponse can parse into the same model whose request was sent.
	 */
	private QryUserBaseInfo baseInfo;
	private UpdateUserBaseInfo updateInfo;
	private String userNo;
	/**
	 * Sent as userProv. It starts as the raw usrProv from the query and is replaced when a
	 * province is picked.
	 */
	private String provinceId;
	/**
	 * The shown province text, also checked before a city may be chosen; it falls back to the id
	 * when no listed province matches.
	 */
	private String provinceName;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The signed-in user number wins; the extra is used only when UserUtils has none.
		userNo = UserUtils.getUserNo();
		if (TextUtils.isEmpty(userNo)) {
			userNo = extras.getString("userNo");
		}
		dialog.show();
		baseInfo = new QryUserBaseInfo();
		baseInfo.request.userNo = userNo;
		sendRequest(QRY_USER_BASE_INFO, baseInfo.request.toMap(), this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_set_person_msg);
		nameView = (TextView) findView(R.id.tv_name);
		idNoView = (TextView) findView(R.id.tv_idNo);
		nationView = (TextView) findView(R.id.tv_nation);
		idcardBegEdit = (EditText) findView(R.id.et_idcardBeg);
		idcardEndEdit = (EditText) findView(R.id.et_idcardEnd);
		provinceView = (TextView) findView(R.id.tv_province);
		cityView = (TextView) findView(R.id.tv_city);
		professionView = (TextView) findView(R.id.tv_profession);
		saveButton = (Button) findView(R.id.btn_save);
	}

	@Override
	protected void initListeners() {
		nationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("nationality");
			}
		});
		// CityListActivity lists the provinces for its "industry" type.
		provinceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("industry");
			}
		});
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(provinceName)) {
					ToastUtils.show(context, "请先选择省份");
				} else {
					choose("city");
				}
			}
		});
		professionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("profession");
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void initExtras() {
		setTitleText("个人信息");
		initBackButton();
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/** Opens the list of the given type; the pick comes back in onActivityResult. */
	private void choose(String type) {
		Intent picker = new Intent(this, CityListActivity.class);
		picker.putExtra("type", type);
		// The current province name goes with every type. It may be null for types other than
		// city, which the click handler guards.
		picker.putExtra("province", provinceName);
		startActivityForResult(picker, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press or a pick that returns no data changes nothing.
		if (data == null) {
			return;
		}
		switch (resultCode) {
		case RESULT_NATIONALITY:
			nationView.setText(data.getStringExtra("nationality"));
			break;
		case RESULT_PROFESSION:
			professionView.setText(data.getStringExtra("profession"));
			break;
		case RESULT_PROVINCE:
			// A new province clears the city, which belongs to the old one.
			provinceName = data.getStringExtra("province");
			provinceId = data.getStringExtra("province_id");
			provinceView.setText(provinceName);
			cityView.setText("");
			break;
		case RESULT_CITY:
			cityView.setText(data.getStringExtra("city"));
			break;
		}
	}

	/** Checks the dates (empty, or yyyyMMdd with the end after the start) and sends the profile. */
	private void save() {
		String begin = idcardBegEdit.getText().toString().trim();
		String end = idcardEndEdit.getText().toString().trim();
		// Example: a start date of 2020011 (seven digits) fails this check. Empty dates pass and
		// are sent as empty strings.
		if ((begin.length() > 0 && !begin.matches("\\d{8}")) || (end.length() > 0 && !end.matches("\\d{8}"))) {
			ToastUtils.show(context, "证件日期请按年月日填写8位数字");
			return;
		}
		// Eight-digit date strings compare in date order as text: 20300101 after 20200101 passes,
		// while equal dates are refused.
		if (begin.length() > 0 && end.length() > 0 && end.compareTo(begin) <= 0) {
			ToastUtils.show(context, "证件截止日期须晚于起始日期");
			return;
		}
		dialog.show();
		updateInfo = new UpdateUserBaseInfo();
		updateInfo.request.userNo = userNo;
		updateInfo.request.nation = nationView.getText().toString();
		updateInfo.request.idcardBeg = begin;
		updateInfo.request.idcardEnd = end;
		// The id is sent, not the shown name; it can still be the raw value from the query.
		updateInfo.request.userProv = provinceId;
		// The city list gives names only, so no city id (userCity) is sent.
		updateInfo.request.userCityNm = cityView.getText().toString();
		updateInfo.request.userProf = professionView.getText().toString();
		sendRequest(UPDATE_USER_BASE_INFO, updateInfo.request.toMap(), this);
	}

	/** Fills the views from the queried profile; the province is shown by its name. */
	private void showBaseInfo() {
		// Reads the response that onResponse parsed just before this call.
		QryUserBaseInfo.Response info = baseInfo.response;
		nameView.setText(info.cusNm);
		idNoView.setText(info.idNo);
		nationView.setText(info.nation);
		idcardBegEdit.setText(info.idcardBeg);
		idcardEndEdit.setText(info.idcardEnd);
		provinceId = info.usrProv;
		provinceName = info.usrProv;
		// Linear search over the area list. With no match the name stays equal to the id; if ids
		// repeat, the last match wins.
		for (Province province : AreaRepository.getInstance(context).getProvinces()) {
			if (TextUtils.equals(province.id, info.usrProv)) {
				provinceName = province.name;
			}
		}
		provinceView.setText(provinceName);
		cityView.setText(info.userCityNm);
		professionView.setText(info.usrProf);
	}

	@Override
	public void onResponse(String type, JSONObject response, String url) {
		dialog.dismiss();
		// The return code comes from the shared common-response holder, not from the response
		// argument.
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		// When ResponseChecker handles the code itself, nothing more happens here.
		if (ResponseChecker.handleReturnCode(context, returnCode, extras)) {
			return;
		}
		// Only MCA00000 counts as success; any other code shows the server's message.
		if (!TextUtils.equals("MCA00000", returnCode)) {
			ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			return;
		}
		switch (type) {
		case QRY_USER_BASE_INFO:
			baseInfo.response.parseResponseParams(response);
			showBaseInfo();
			break;
		case UPDATE_USER_BASE_INFO:
			ToastUtils.show(context, "保存成功");
			// The caller's own extras are returned with the shown profession and province name
			// added.
			extras.putString("prof", professionView.getText().toString());
			extras.putString("prov", provinceView.getText().toString());
			Intent result = new Intent();
			result.putExtras(extras);
			setResult(RESULT_SAVED, result);
			finish();
			break;
		}
	}

	@Override
	public void onErrorResponse(String type, MR_VolleyError error, String url) {
		// On a transport error only the dialog closes; the screen stays open for another try.
		dialog.dismiss();
	}
}
