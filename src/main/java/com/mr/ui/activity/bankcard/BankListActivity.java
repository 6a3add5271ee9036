/*
 * Bank picker with a list of bank entries under a two-tab radio group. initExtras sets the title,
 * creates the adapter over an empty list and loads for the default tab. Each tab change updates
 * cardType, swaps the underline colours and reloads. refreshList is the single reload point, and
 * the IRequestListener callbacks receive request results.
 */
package com.mr.ui.activity.bankcard;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.model.entity.EntityBnkCrdInfo;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class BankListActivity extends CommonBaseActivity
    implements RadioGroup.OnCheckedChangeListener, IRequestListener {

    private ListView bankListView;
    private RadioGroup tabGroup;
    private View leftLine, rightLine;
    private CommonBaseAdapter<EntityBnkCrdInfo> bankAdapter;
    /**
     * Backing list shared with bankAdapter; it starts empty when initExtras creates it.
     */
    private ArrayList<EntityBnkCrdInfo> bankList;

    /**
     * Selected card type: "0" for the rb_debit tab and "1" for rb_credit. It starts as "0".
     */
    private String cardType;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_bank_list);

        bankListView = (ListView) findView(R.id.lv_bank);
        tabGroup = (RadioGroup) findView(R.id.rg_bank);
        leftLine = findView(R.id.line_left);
        rightLine = findView(R.id.line_right);
    }

    protected void initTitle() {
        setTitleRes(R.string.title_choose_bank);
        initBackButton();
    }

    @Override
    protected void initExtras() {
        initTitle();

        bankList = new ArrayList<>();
        bankAdapter = new BankItemAdapter(this, bankList, R.layout.item_bank_list);
        bankListView.setAdapter(bankAdapter);

        // Matches the rb_debit case in onCheckedChanged, so the first load uses the same type as
        // that tab.
        cardType = "0";

        refreshList();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known tab sets cardType, colours the line on its own side tv_blue and the other
        // side white. An unknown id changes neither cardType nor the lines.
        switch (checkedId) {
            case R.id.rb_debit:
                cardType = "0";
                leftLine.setBackgroundColor(getResources().getColor(R.color.tv_blue));
                rightLine.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.rb_credit:
                cardType = "1";
                leftLine.setBackgroundColor(getResources().getColor(R.color.white));
                rightLine.setBackgroundColor(getResources().getColor(R.color.tv_blue));
                break;
            default:
                break;
        }


        // Reloads on every change, including when the checked id matched no case.
        refreshList();
    }

    private void refreshList(){
    }

    @Override
    public void onResponse(String resTag, JSONObject dataObj, String jsonRoot) {

    }

    @Override
    public void onErrorResponse(String resTag, MR_VolleyError error, String errMsg) {

    }
}
