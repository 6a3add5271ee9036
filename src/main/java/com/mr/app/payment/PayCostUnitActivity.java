/*
 * Fills one list with one of three kinds of choices. If pay_organization is "organization" it
 * shows payment units; otherwise the "type" extra picks payment areas or, for "register", security
 * questions. Units and areas come from server requests tagged with a two-digit pay kind per type.
 * onResponse parses them into the query object kept in a field and sets the matching adapter. A
 * picked row is handled by UnitItemClickListener, which can return it through finishWithResult
 * with securityId as the result code.
 */
package com.mr.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryPayAreaList;
import com.mr.model.QryPayUnitList;
import com.mr.model.entity.EntityArea;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 受理单位和缴费地区
 */
public class PayCostUnitActivity extends CommonBaseActivity implements
		IRequestListener {

	private ListView listView;
	private String payType;
	private TextView chooseInfoText;

	String payArea = null;
	String payRegion = null;

	private QryPayUnitList unitQuery;
	private QryPayAreaList areaQuery;

	/**
	 * getInt returns 0 when "security_id" is missing, and this value becomes the result code
	 * passed back to the caller.
	 */
	private int securityId;
	private ArrayList<String> questions;
	private ArrayList<String> savedQuestions;

	private String payOrganization;
	private String unitCityId = null;
	private String unitProvId = null;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.charge_and_pay_jump_layout);

		listView = findView(R.id.charge_and_pay_jump);
		chooseInfoText = findView(R.id.tv_choose_info);
	}

	@Override
	protected void initData() {

		showBackButton();

	}

	@Override
	protected void loadData() {

		payType = extras.getString("type");
		securityId = extras.getInt("security_id");
		payOrganization = extras.getString("pay_organization");

		// A non-empty pay_organization other than "organization" sets no title and loads nothing.
		if (isNotEmpty(payOrganization)) {

			if (payOrganization.equals("organization")) {

				setTitleRes(R.string.life_payfee_organization);
				chooseInfoText.setText("缴费单位");

				unitCityId = extras.getString("cityId");
				unitProvId = extras.getString("provId");

				// Missing city or province ids fall back to "021" before the unit query.
				if (TextUtils.isEmpty(unitCityId)) {
					unitCityId = "021";
				}
				if (TextUtils.isEmpty(unitProvId)) {
					unitProvId = "021";
				}

				loadUnits();

			}

		} else {
			chooseInfoText.setText("缴费地区");
			// Pay kind codes per type are telecom 06, gas 03, east 04, rail 05, water 01 and
			// electricity 02, the same mapping loadUnits uses.
			switch (payType) {
			case "telecom":
				setTitleRes(R.string.pay_dian_xin);
				queryPayAreas("06");
				break;
			case "register":
				setTitleRes(R.string.set_security_question);
				// No request is made for "register"; the list is built locally.
				showQuestionList(payType);
				break;
			case "gas":
				setTitleRes(R.string.pay_gas);
				queryPayAreas("03");
				break;
			case "east":
				setTitleRes(R.string.pay_east_tv);
				queryPayAreas("04");
				break;
			case "rail":
				setTitleRes(R.string.pay_broadband);
				queryPayAreas("05");
				break;
			case "water":
				setTitleText(getString(R.string.pay_water));
				queryPayAreas("01");
				break;
			case "electricity":
				setTitleRes(R.string.pay_electricity);
				queryPayAreas("02");
				break;

			default:
				break;
			}

		}

	}

	public void loadUnits() {

		String pesTyp = "2";

		// Any type outside the six listed sends no request.
		switch (payType) {
		case "telecom":
			queryPayUnits("06", unitCityId, unitProvId, pesTyp);
			break;
		case "gas":
			queryPayUnits("03", unitCityId, unitProvId, pesTyp);
			break;
		case "east":
			queryPayUnits("04", unitCityId, unitProvId, pesTyp);
			break;
		case "rail":
			queryPayUnits("05", unitCityId, unitProvId, pesTyp);
			break;
		case "water":
			queryPayUnits("01", unitCityId, unitProvId, pesTyp);
			break;
		case "electricity":
			queryPayUnits("02", unitCityId, unitProvId, pesTyp);
			break;

		default:
			break;
		}

	}

	public void queryPayUnits(String payKind, String cityId, String provId,
			String pesTyp) {

		// The loading dialog is dismissed in onResponse or onErrorResponse.
		loadingDialog.show();

		// A new query object is stored in the field on each call, so onResponse parses into
		// whichever request was sent last.
		unitQuery = new QryPayUnitList();
		((QryPayUnitList.Request) unitQuery.request).payKind = payKind;
		((QryPayUnitList.Request) unitQuery.request).cityId = cityId;
		((QryPayUnitList.Request) unitQuery.request).provId = provId;
		((QryPayUnitList.Request) unitQuery.request).pesTyp = pesTyp;
		sendRequest(ApiPaths.QRY_PAY_UNIT_LIST,
				((QryPayUnitList.Request) unitQuery.request).toMap(), this);

	}

	public void queryPayAreas(String payKind) {

		loadingDialog.show();

		areaQuery = new QryPayAreaList();
		((QryPayAreaList.Request) areaQuery.request).payKind = payKind;
		sendRequest(ApiPaths.QRY_PAY_AREA_LIST,
				((QryPayAreaList.Request) areaQuery.request).toMap(), this);

	}

	public void showQuestionList(String questionType) {

		ArrayList<String> list = buildQuestionList(questionType);
		QuestionAdapter adapter = new QuestionAdapter(this,
				list,
				R.layout.unit_item);
		listView.setSelection(0);
		listView.setAdapter(adapter);

	}

	private ArrayList<String> buildQuestionList(String questionType) {
		ArrayList<String> list = buildQuestionPool();
		return list;

	}

	/**
	 * Rebuilds the fixed pool of eight questions on every call, then removes those the user
	 * already chose.
	 */
	private ArrayList<String> buildQuestionPool() {
		questions = new ArrayList<String>();
		questions.add("您最喜欢哪个电影明星");
		questions.add("您最熟悉的童年好友是谁");
		questions.add("您小学班主任的名字是什么");
		questions.add("您学会做的第一道菜是什么");
		questions.add("您第一次旅行目的地是哪里");
		questions.add("您的第一只宠物叫什么");
		questions.add("您的理想工作是什么");
		questions.add("您的工号是什么");

		filterSavedQuestions();
		return questions;
	}

	/**
	 * Requires the "quesData" extra: a null list would throw on size(). Saved questions are
	 * matched against the pool by exact text, and a match is removed.
	 */
	public void filterSavedQuestions() {
		savedQuestions = extras.getStringArrayList("quesData");

		for (int i = 0; i < savedQuestions.size(); i++) {
			for (int j = 0; j < questions.size(); j++) {
				if (TextUtils.equals(questions.get(j), savedQuestions.get(i))) {
					questions.remove(j);
				}
			}
		}

	}

	private void showAreaList(ArrayList<EntityArea> areaList) {

		loadingDialog.dismiss();
		AreaAdapter adapter = new AreaAdapter(this, areaList,
				R.layout.unit_item);
		listView.setSelection(0);
		listView.setAdapter(adapter);

	}

	private void showUnitList(
			ArrayList<QryPayUnitList.EntityQryPayUnit> unitList) {

		loadingDialog.dismiss();
		PayUnitAdapter adapter = new PayUnitAdapter(this, unitList,
				R.layout.unit_item);
		listView.setSelection(0);
		listView.setAdapter(adapter);

	}

	public void finishWithResult(Intent intent) {
		// The request-specific securityId is used as the result code, so the caller tells results
		// apart by that number.
		setResult(securityId, intent);
		finish();
	}

	@Override
	protected void initListeners() {

		OnItemClickListener listItemclickListener = new UnitItemClickListener(this);

		listView.setOnItemClickListener(listItemclickListener);
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * The return code is read from the shared MR_ApplicationController.responseCommon, not from
	 * the response argument. If handleReturnCode reports the code handled, the dialog closes and
	 * nothing else runs.
	 */
	@Override
	public void onResponse(String url, JSONObject response, String Tag) {

		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
				.getReturnCode(), extras)) {
			loadingDialog.dismiss();
			return;
		}
		switch (url) {
		case "QryPayAreaList":

			// The body is parsed and listed only for return code "MCA00000". Any other code shows
			// the server's message and leaves the list unchanged.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {

				areaQuery.response.parseResponseParams(response);
				showAreaList(((QryPayAreaList.Response) areaQuery.response).data);

			} else {

				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}

			break;
		case "QryPayUnitList":

			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {

				unitQuery.response.parseResponseParams(response);
				showUnitList(((QryPayUnitList.Response) unitQuery.response).data);

			} else {

				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}

			break;

		default:
			break;
		}
		// Also closes the dialog when url matches neither case or parsing was skipped.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String url, MR_VolleyError error,
			String Tag) {
		// Failed requests only close the dialog, so the list keeps its previous contents.
		loadingDialog.dismiss();
	}

	/**
	 * Only null and "" count as empty. A string of spaces is not empty here.
	 */
	public boolean isNotEmpty(String s) {
		return s != null && !s.equals("");
	}

}
