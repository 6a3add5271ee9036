/*
 * Static helpers for the buy-card screens. The cart badge reads the cart from UserUtils each time
 * it is called, so it always shows the current count. The goods helpers derive the name, the cart
 * icon and whether an item can be bought from a goods record's fields.
 */
package com.mr.ui.activity.buycard;

import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.utils.UserUtils;

import java.util.ArrayList;

/**
 * Helpers of the buy-card screens: the shopping cart badge and how a card for sale is shown.
 */
public class BCCardUtils {

    /**
     * Never instantiated; every member is static.
     */
    private BCCardUtils() {
    }

    /**
     * Shows the number of goods in the shopping cart on the badge, which is hidden (invisible)
     * while the cart is empty.
     */
    public static void updateCartMark(TextView mark) {
        if (mark == null) {
            return;
        }
        ArrayList<QryGoodsAdminRespInfo> cart = UserUtils.getShopcart();
        // A null cart counts as empty, which hides the badge.
        int count = cart == null ? 0 : cart.size();
        if (count > 0) {
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7".
            mark.setText(count > 99 ? "99+" : String.valueOf(count));
            mark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            mark.setVisibility(View.INVISIBLE);
        }
    }

    /** The line shown under a card for sale: its name. */
    public static String getGoodsInfo(QryGoodsAdminRespInfo item) {
        // A missing name gives an empty line instead of null.
        return item.goodNm == null ? "" : item.goodNm;
    }

    /** Only goods in effect (effFlg "0") can go into the cart. */
    public static boolean isShoppingCarVisible(QryGoodsAdminRespInfo item) {
        return "0".equals(item.effFlg);
    }

    /** The cart icon of a card for sale; none (0) for goods that cannot be bought. */
    public static int getCartIconRes(QryGoodsAdminRespInfo item) {
        // 0 stands for no icon, and both methods use the same effFlg test, so the icon and cart
        // eligibility always agree.
        return isShoppingCarVisible(item) ? R.mipmap.icon_shop : 0;
    }

    /** What a buy-card order is paid for, as shown on the payment view. */
    public static String getPayAccount() {
        return "购卡";
    }
}
