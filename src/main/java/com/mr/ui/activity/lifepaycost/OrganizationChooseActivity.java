package com.mr.ui.activity.lifepaycost;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityOrganization;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;

import java.util.ArrayList;

/**
 * Lists organizations for the type passed as extra "goal": water, electric or gas.
 */
public class OrganizationChooseActivity extends CommonBaseActivity {

    private ListView listView;

    ArrayList<EntityOrganization> organizations;

    CommonBaseAdapter<EntityOrganization> organizationAdapter;

    EditText searchEditText;

    private String goal;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_organization_choose);
        listView = findView(R.id.lv_organization);
        searchEditText = findView(R.id.et_search);
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.title_org_choose);
        initActionBar();
    }

    @Override
    protected void initData() {
        // A null "goal" makes the switch throw NullPointerException; any other unknown value
        // leaves the list empty.
        goal = extras.getString("goal");
        organizations = new ArrayList<>();
        switch (goal) {
            case "water":
                // The second field is repeated across the water, electric and gas lists, so it
                // does not identify one organization on its own.
                organizations.add(new EntityOrganization("北京自来水集团","BEIJINGZILAISHUI"));
                organizations.add(new EntityOrganization("北京大兴自来水","NANJINGZILAISHUI"));
                organizations.add(new EntityOrganization("北京房山良乡自来水","DONGJINGZILAISHUI"));
                organizations.add(new EntityOrganization("北京通州自来水","XIJINGZILAISHUI"));
                break;
            case "electric":
                organizations.add(new EntityOrganization("国网北京市电力公司","BEIJINGZILAISHUI"));
                organizations.add(new EntityOrganization("国网上海市电力公司","NANJINGZILAISHUI"));
                organizations.add(new EntityOrganization("国网天津市电力公司","DONGJINGZILAISHUI"));
                organizations.add(new EntityOrganization("国网青岛市电力公司","XIJINGZILAISHUI"));
                break;
            case "gas":
                organizations.add(new EntityOrganization("北京市燃气集团有限责任公司","BEIJINGZILAISHUI"));
                organizations.add(new EntityOrganization("北京市热力集团有限责任公司","NANJINGZILAISHUI"));
                organizations.add(new EntityOrganization("北京市燃气公司","DONGJINGZILAISHUI"));
                break;
        }
        // An empty list still gets an adapter, so the screen shows no rows instead of failing.
        organizationAdapter = new OrganizationListAdapter(this, organizations,R.layout.item_org_choose);
        listView.setAdapter(organizationAdapter);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new OrganizationItemClickListener(this));

        searchEditText.addTextChangedListener(new OrganizationSearchTextWatcher(this));

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
