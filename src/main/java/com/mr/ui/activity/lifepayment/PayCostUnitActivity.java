/*
 * Shows a list and returns the entry the user taps to the calling screen through setResult, with
 * the caller's "security_id" extra as the result code. initListeners reads the extras and chooses
 * a mode: "pay_organization" equal to "organization" requests payment units for the bill type and
 * city, while an empty or missing one requests payment areas, or for type "register" shows a local
 * list of security questions. Server replies reach onResponse, which parses them and fills the
 * ListView. Area and unit taps go through the item listener set in initExtras; question rows have
 * their own click listener.
 */
package com.mr.ui.activity.lifepayment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayCostUnitActivity extends CommonBaseActivity implements IRequestListener {
    private ListView listView;

    /**
     * [查询缴费地区]
     */
    private QryPayAreaList areaList;
    /**
     * Holds the security question chosen on tap, after UserUtils.stripQuestionMark.
     */
    private String unitName = null;
    private String cityName = null;
    private String cityId = null;
    private String provId = null;
    private String type;
    /**
     * Sent back as the result code in finishWithResult; Bundle.getInt yields 0 when the extra is
     * absent, which equals Activity.RESULT_CANCELED.
     */
    private int securityId;
    private TextView chooseInfo;

    /**
     * [查询缴费单位]
     */
    private QryPayUnitList unitList;
    /**
     * Selects the mode: "organization" lists payment units, while null or empty lists areas or
     * questions.
     */
    private String payOrganization;
    private ArrayList<String> questions;
    /**
     * Questions the caller has already chosen, read from the "quesData" extra and removed from the
     * offered list.
     */
    private ArrayList<String> savedQuestions;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.charge_and_pay_jump_layout);
        listView = (ListView) findView(R.id.charge_and_pay_jump);
        chooseInfo = (TextView) findView(R.id.tv_choose_info);
    }

    @Override
    protected void initViews() {
        initBackButton();
    }

    @Override
    protected void initListeners() {
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////主要逻辑部分
    /**
     * 区别缴费类型
     */
        type = extras.getString("type");
        securityId = extras.getInt("security_id");
        payOrganization = extras.getString("pay_organization");
        // A non-empty value other than "organization" matches neither branch, so no request is
        // sent and the list stays empty.
        if (isNotEmpty(payOrganization)) {
            if (payOrganization.equals("organization")) {//表示选择单位
                setTitleRes(R.string.life_payfee_organization);
                chooseInfo.setText("缴费单位");
                cityId = extras.getString("cityId");
                provId = extras.getString("provId");
                // A missing cityId or provId each falls back to "021", so the unit query always
                // carries both ids.
                if (TextUtils.isEmpty(cityId)) {
                    cityId = "021";
                }
                if (TextUtils.isEmpty(provId)) {
                    provId = "021";
                }

                requestPayUnitListByType();
            }
        } else {//表示选择区域
            chooseInfo.setText("缴费地区");
            // type must be non-null here, since switching on a null String throws
            // NullPointerException; a value matching no case sends nothing and leaves the list
            // empty.
            switch (type) {
                case "water":
                    setTitleText(getString(R.string.pay_water));
                    // Pay kind codes run "01" to "06" in the order water, electricity, gas, east,
                    // rail, telecom. requestPayUnitListByType uses the same mapping.
                    requestPayAreaList("01");
                    break;
                case "electricity":
                    setTitleRes(R.string.pay_electricity);
                    requestPayAreaList("02");
                    break;
                case "gas":
                    setTitleRes(R.string.pay_gas);
                    requestPayAreaList("03");
                    break;
                case "east"://东方有线
                    setTitleRes(R.string.pay_east_tv);
                    requestPayAreaList("04");
                    break;
                case "rail":
                    setTitleRes(R.string.pay_broadband);
                    requestPayAreaList("05");
                    break;

                case "telecom":
                    setTitleRes(R.string.pay_dian_xin);
                    requestPayAreaList("06");
                    break;
                // The "register" case needs no server call; the questions are built locally and
                // shown at once.
                case "register":
                    setTitleRes(R.string.set_security_question);
                    showUnitAdapter(type);
                    break;
            }
        }
    }

    /**
     * Maps type to the same kind codes as the area switch and queries units for the current cityId
     * and provId, always with pesTyp "2". For any other type nothing is sent and the dialog is
     * never shown.
     */
    public void requestPayUnitListByType() {
        //按缴费类型查询缴费单位
        if (type.equals("water")) {
            requestPayUnitList("01", cityId, provId, "2");
        } else if (type.equals("electricity")) {
            requestPayUnitList("02", cityId, provId, "2");
        } else if (type.equals("gas")) {
            requestPayUnitList("03", cityId, provId, "2");
        } else if (type.equals("east")) {
            requestPayUnitList("04", cityId, provId, "2");
        } else if (type.equals("rail")) {
            requestPayUnitList("05", cityId, provId, "2");
        } else if (type.equals("telecom")) {
            requestPayUnitList("06", cityId, provId, "2");
        }
    }

    /**
     * 查询缴费单位
     */
    public void requestPayUnitList(String payKind, String cityId, String provId, String pesTyp) {
        // The dialog stays up until onResponse or onErrorResponse dismisses it. A new model
        // replaces unitList on each call, and onResponse parses into that field, so the latest
        // request's model receives the reply.
        dialog.show();
        unitList = new QryPayUnitList();
        unitList.request.payKind = payKind;
        unitList.request.cityId = cityId;
        unitList.request.provId = provId;
        unitList.request.pesTyp = pesTyp;
        sendRequest(ApiPaths.QRY_PAY_UNIT_LIST, unitList.request.toMap(), this);
    }


    /**
     * Same pattern as requestPayUnitList, filtered by kind only; the reply is parsed into the
     * areaList model created here.
     */
    public void requestPayAreaList(String payKind) {
        dialog.show();
        areaList = new QryPayAreaList();
        areaList.request.payKind = payKind;
        sendRequest(ApiPaths.QRY_PAY_AREA_LIST, areaList.request.toMap(), this);
    }

    /**
     * 显示密保问题list
     */
    public void showUnitAdapter(String type) {
        ArrayList<String> list = buildQuestions(type);
        CommonBaseAdapter<String> adapter = new CommonBaseAdapter<String>(list, R.layout.unit_item) {
            @Override
            public void bindView(final ViewHolder holder, String entity) {
                // A "?" is appended for display only. The tap handler passes the text through
                // UserUtils.stripQuestionMark before returning it.
                holder.setText(R.id.tv_unit_item, entity + "?");
                // The question rows hold plain Strings, which the item listener in initExtras
                // ignores, so this row listener is what returns the result.
                holder.setOnClickListener(R.id.charge_layout_unit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView text = (TextView) holder.getView(R.id.tv_unit_item);
                        unitName = UserUtils.stripQuestionMark(text.getText().toString());
                        text.setTextColor(Color.parseColor("#0f94f3"));
                        Intent i = new Intent();
                        i.putExtra("unit", unitName);
                        finishWithResult(i);
                    }
                });
            }
        };
        listView.setSelection(0);
        listView.setAdapter(adapter);
    }

    private ArrayList<String> buildQuestions(String type) {
        //需要对比
        return buildQuestionList();
    }

    /**
     * Rebuilds the eight fixed questions into the questions field on every call, then drops those
     * already saved. Example: with "quesData" holding only "您的工号是什么", seven questions are offered.
     */
    private ArrayList<String> buildQuestionList() {
        questions=new ArrayList<>();
        questions.add("您最喜欢哪个电影明星");
        questions.add("您最熟悉的童年好友是谁");
        questions.add("您小学班主任的名字是什么");
        questions.add("您学会做的第一道菜是什么");
        questions.add("您第一次旅行目的地是哪里");
        questions.add("您的第一只宠物叫什么");
        questions.add("您的理想工作是什么");
        questions.add("您的工号是什么");
        //去掉已选过的问题
        removeSavedQuestions();

        return questions;
    }

    //经典集合对比
    public void removeSavedQuestions() {
        // The caller must supply "quesData": Bundle.getStringArrayList returns null for a missing
        // key, and size() on null throws.
        savedQuestions = extras.getStringArrayList("quesData");
        for (int i = 0; i < savedQuestions.size(); i++) {
            for (int j = 0; j < questions.size(); j++) {
                // Matching is exact string equality, so a saved entry must equal the question text
                // without the display "?"; one that still ends in "?" does not match and the
                // question stays listed.
                if (TextUtils.equals(questions.get(j), savedQuestions.get(i))) {
                    questions.remove(j);
                }
            }
        }
    }

    /**
     * 显示地区list
     */
    private void showAreaAdapter(ArrayList<EntityArea> data) {
        dialog.dismiss();
        CommonBaseAdapter<EntityArea> adapter = new CommonBaseAdapter<EntityArea>(data, R.layout.unit_item) {
            @Override
            public void bindView(final ViewHolder holder, EntityArea entityArea) {
                // Rows show only cityName; the ids needed for the result stay on the EntityArea
                // item and are read by the item listener.
                holder.setText(R.id.tv_unit_item, entityArea.cityName);
                final TextView text = (TextView) holder.getView(R.id.tv_unit_item);
            }
        };
        listView.setSelection(0);
        listView.setAdapter(adapter);
    }

    /**
     * 显示缴费单位list
     */
    private void showPayUnitAdapter(ArrayList<QryPayUnitList.EntityQryPayUnit> data) {
        dialog.dismiss();
        CommonBaseAdapter<QryPayUnitList.EntityQryPayUnit> adapter = new CommonBaseAdapter<QryPayUnitList.EntityQryPayUnit>(data, R.layout.unit_item) {
            @Override
            public void bindView(final ViewHolder holder, QryPayUnitList.EntityQryPayUnit entityArea) {
                // Rows show instNm; instCd and instProv are read from the item when it is tapped.
                holder.setText(R.id.tv_unit_item, entityArea.instNm);
                final TextView text = (TextView) holder.getView(R.id.tv_unit_item);
            }
        };
        listView.setSelection(0);
        listView.setAdapter(adapter);
    }

    public void finishWithResult(Intent i) {
        // The caller receives securityId as resultCode, so it tells results apart by that code
        // rather than by RESULT_OK.
        setResult(securityId, i);
        finish();
    }

    @Override
    protected void initExtras() {
        //条目监听器
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item's class decides which extras go back: areas return cityName, cityId
                // taken from instCity, and provId; payment units return instCd, instNm and provId.
                Object o = parent.getAdapter().getItem(position);
                if (o instanceof EntityArea) {
                    EntityArea item = (EntityArea) o;
                    cityName = item.cityName;
                    Intent i = new Intent();
                    i.putExtra("cityName", cityName);
                    i.putExtra("cityId", item.instCity);
                    i.putExtra("provId", item.instProv);
                    finishWithResult(i);
                } else if (o instanceof QryPayUnitList.EntityQryPayUnit) {
                    QryPayUnitList.EntityQryPayUnit item = (QryPayUnitList.EntityQryPayUnit) o;
                    Intent i = new Intent();
                    i.putExtra("instCd", item.instCd);
                    i.putExtra("instNm", item.instNm);
                    i.putExtra("provId", item.instProv);
                    finishWithResult(i);
                }
            }
        };
        //添加条目监听器
        listView.setOnItemClickListener(itemClickListener);

    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    //--------------------------------------------------------------------------------------------网络请求
    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code comes from MR_ApplicationController.responseCommon rather than from the
        // response argument. When handleReturnCode returns true, processing stops after hiding the
        // dialog.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        // serviceType is the name of the request. It picks which model parses the JSON, so it must
        // match the model that was sent.
        switch (serviceType) {
            case "QryPayAreaList"://缴费区域
                // Only the return code "MCA00000" leads to parsing and showing the list; any other
                // code shows the server message as a toast and keeps the current list.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    areaList.response.parseResponseParams(response);
                    showAreaAdapter(areaList.response.data);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryPayUnitList":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    unitList.response.parseResponseParams(response);
                    showPayUnitAdapter(unitList.response.data);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Hides the dialog for every serviceType, including ones matching no case.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // On a network error the dialog is hidden and the list keeps whatever it showed before; no
        // message is shown.
        dialog.dismiss();
    }


    /**
     * 判断不为空
     */
    public boolean isNotEmpty(String str) {
        // Equivalent to !TextUtils.isEmpty(str): false for null and for "", true otherwise.
        if (str == null || str.equals(""))
            return false;
        else
            return true;
    }
}
