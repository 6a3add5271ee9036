/*
 * Shows the life payment types as a grid of icons and names: water, electricity, gas, cable TV,
 * broadband and property fee. The list is built in initExtras and bound through
 * LifePayCostGridAdapter, which fills each cell from an EntityHomeItem. Results 16 and 1 from
 * deeper screens are passed up to this activity's own caller, and then it closes.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityHomeItem;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.FunctionGridView;
import com.mr.ui.view.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活缴费
 */
public class LifePayCostActivity extends CommonBaseActivity {

    private FunctionGridView gridView;

    private CommonBaseAdapter<EntityHomeItem> adapter;

    private List<EntityHomeItem> itemList = null;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_life_pay_cost);
        gridView = (FunctionGridView) findView(R.id.home_type_gridview);
    }

    protected void initTitle() {
        initBackButton();
        // The title text is cleared to an empty string, so the bar shows the back view with no
        // title.
        findView(R.id.action_bar_back).setVisibility(View.VISIBLE);
        setTitleText("");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        itemList = new ArrayList<>();
        // Six fixed entries, each pairing a drawable with a name from string resources.
        itemList.add(new EntityHomeItem(R.drawable.icon_life_water, getString(R.string.life_water)));
        itemList.add(new EntityHomeItem(R.drawable.icon_electric, getString(R.string.life_electric)));
        itemList.add(new EntityHomeItem(R.drawable.gas_icon, getString(R.string.life_gas)));
        itemList.add(new EntityHomeItem(R.drawable.icon_cable_tv, getString(R.string.life_cable_tv)));
        itemList.add(new EntityHomeItem(R.drawable.icon_life_broadband, getString(R.string.life_broadband)));
        itemList.add(new EntityHomeItem(R.drawable.icon_life_property_fee, getString(R.string.life_property_fee)));
        // The cast is needed because the adapter constructor takes an ArrayList while the field is
        // declared as a List; itemList was created as an ArrayList just above.
        adapter = new LifePayCostGridAdapter(this, (ArrayList<EntityHomeItem>) itemList, R.layout.item_gridview_home_page);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 16 and 1 are acted on. Both are handed to this activity's caller, 16 together with
        // its data Intent, and the screen finishes; other codes are ignored.
        switch (resultCode) {
            case 16:
                setResult(resultCode, data);
                finish();
                break;
            case 1:
                setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }

    /** Shows each payment type's icon and name in the grid. */
    static class LifePayCostGridAdapter extends CommonBaseAdapter<EntityHomeItem> {

        LifePayCostGridAdapter(LifePayCostActivity activity, ArrayList<EntityHomeItem> items, int layoutResId) {
            super(items, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, EntityHomeItem item) {
            // Binds the item's icon resource and name into the two views of the
            // item_gridview_home_page cell.
            holder.setImageResource(R.id.item_iv_gridview_home_top, item.getItemIcon());
            holder.setText(R.id.item_tv_gridview_home_name, item.getItemName());
        }
    }
}
