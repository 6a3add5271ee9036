/*
 * Lists payment suppliers for the kind named by the goal extra, which is water, electric or gas,
 * and returns the tapped name to the caller with result code 18. initExtras builds the
 * organizations list from the goal and binds OrganizationListAdapter to it. The search watcher
 * then gives the adapter the entries whose name or pinyin holds the typed text, while
 * organizations itself stays whole. A goal other than these three leaves the list empty.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityOrganization;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;

import java.util.ArrayList;

public class OrganizationChooseActivity extends CommonBaseActivity {

    private ListView listView;

    ArrayList<EntityOrganization> organizations;

    CommonBaseAdapter<EntityOrganization> organizationAdapter;

    EditText searchEditText;

    private String goal;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_organization_choose);
        listView = findView(R.id.lv_organization);
        searchEditText = findView(R.id.et_search);
    }

    protected void initTitle() {
        setTitleRes(R.string.title_org_choose);
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // The electric and gas screens put goal into extras before opening this one.
        goal = extras.getString("goal");
        organizations = new ArrayList<>();
        // Each case adds fixed entries made of a display name and an uppercase pinyin string, and
        // the search matches against both.
        switch (goal) {
            case "water":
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
        organizationAdapter = new OrganizationListAdapter(this, organizations,R.layout.item_org_choose);
        listView.setAdapter(organizationAdapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new OrganizationItemClickListener(this));

        searchEditText.addTextChangedListener(new OrganizationSearchTextWatcher(this));

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /** Shows each organization's name. */
    static class OrganizationListAdapter extends CommonBaseAdapter<EntityOrganization> {

        OrganizationListAdapter(OrganizationChooseActivity activity, ArrayList<EntityOrganization> items, int layoutResId) {
            super(items, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, EntityOrganization item) {
            // Only the name is shown; the pinyin is used by the search alone.
            holder.setText(R.id.tv_organization, item.name);
        }
    }

    /** The tapped organization goes back to the caller (result 18). */
    static class OrganizationItemClickListener implements AdapterView.OnItemClickListener {
        private final OrganizationChooseActivity activity;

        OrganizationItemClickListener(OrganizationChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The position is read from organizationAdapter, which holds the list last passed to
            // setItems, so after a search it points into the filtered entries.
            intent.putExtra("organization", activity.organizationAdapter.getItem(position).name);
            // 18 is the code the fee screens' onActivityResult answers by reading the organization
            // extra.
            activity.setResult(18, intent);
            activity.finish();
        }
    }

    /** Typing keeps the organizations whose name or pinyin holds the text. */
    static class OrganizationSearchTextWatcher implements TextWatcher {
        private final OrganizationChooseActivity activity;

        OrganizationSearchTextWatcher(OrganizationChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text is matched exactly against the name and without regard to case
            // against the pinyin. Typing beijing matches BEIJINGZILAISHUI, and an empty text
            // matches every entry, which restores the full list.
            String text = s.toString().trim();
            ArrayList<EntityOrganization> shown = new ArrayList<>();
            // Each pass starts from the full organizations list, so deleting characters widens the
            // results again.
            for (EntityOrganization organization : activity.organizations) {
                if (organization.name.contains(text) || organization.pinyin.toUpperCase().contains(text.toUpperCase())) {
                    shown.add(organization);
                }
            }
            activity.organizationAdapter.setItems(shown);
        }
    }
}
