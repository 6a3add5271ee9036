/*
 * Fills the bank list rows with each bank's name and a logo image loaded from a URL built from the
 * bank code.
 */
package com.mr.ui.activity.bankcard;

import java.util.ArrayList;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBnkCrdInfo;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;

/**
 * Rows of BankListActivity: each bank's logo (from the bank icon address, by its lower-case bank
 * code) and its name.
 */
class BankItemAdapter extends CommonBaseAdapter<EntityBnkCrdInfo> {

    /**
     * The activity argument is not kept; only the items and the row layout are passed to the base
     * adapter.
     */
    BankItemAdapter(BankListActivity activity, ArrayList<EntityBnkCrdInfo> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, EntityBnkCrdInfo item) {
        viewHolder.setText(R.id.tv_bank_name, item.bnkName);
        // With no bank code, no URL is built and the logo view is left untouched; code "XYZ" loads
        // the icon base followed by "xyz.png".
        if (item.bnkNo != null) {
            viewHolder.setImageUrl(R.id.iv_bank_logo, Config.getBankIconUrl() + item.bnkNo.toLowerCase() + ".png");
        }
    }
}
