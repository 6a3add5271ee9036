/*
 * Lists the user's member cards and hands a chosen card number to the next step of a service named
 * by the serviceType extra. loadCardList asks for page 0 with a page size of 10000, so all cards
 * arrive in one reply. onResponse drops types 0, 2 and 4, toggles the empty view and gives the
 * list to the adapter. The two sort tabs reorder the same cards list in place with CardComparator
 * and hand it back to the adapter, so list positions match cards indexes. A card tap, or the title
 * action with an empty number, puts chkNo in extras and opens the score or password screen.
 */
package com.mr.ui.activity.vipservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBleCrdInfo;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.modifycardpwd.InputOldPwdActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.MaskUtils;
import com.mr.utils.PermissionUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class MemberCardListActivity extends CommonBaseActivity implements IRequestListener {
    private ListView cardList;
    private TextView cardTypeText;
    private TextView balanceText;
    private TextView bindVipText;
    private TextView titleRight;
    private LinearLayout cardTypeLayout;
    private LinearLayout balanceLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private RelativeLayout emptyLayout;
    private LinearLayout cardLayout;
    private CommonBaseAdapter<EntityQryBleCrdInfo> adapter;
    /**
     * Backing list for both the adapter and the click handler. It is replaced by the parsed reply,
     * then filtered and sorted in place.
     */
    private ArrayList<EntityQryBleCrdInfo> cards;
    /**
     * 1 sorts by card type and 2 by balance; CardComparator reads it on every comparison.
     */
    private int sortMode;
    /**
     * Chooses the next screen, either "score" or "pwdManager"; any other value makes taps do
     * nothing.
     */
    private String serviceType;
    private QryBleCrdInfo queryBody;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cardpack_list);
        cardList = (ListView) findView(R.id.lv_card);
        cardTypeText = (TextView) findView(R.id.tv_card_type);
        balanceText = (TextView) findView(R.id.tv_card_balance);
        cardTypeLayout = (LinearLayout) findView(R.id.ll_card_type);
        balanceLayout = (LinearLayout) findView(R.id.ll_card_balance);
        leftArrow = (ImageView) findView(R.id.img_choose_left);
        rightArrow = (ImageView) findView(R.id.img_choose_right);
        emptyLayout = (RelativeLayout) findView(R.id.rl_no_card);
        cardLayout = (LinearLayout) findView(R.id.ll_card);
        bindVipText = (TextView) findView(R.id.tv_bind_vip);
        titleRight = (TextView) findView(R.id.title_right);
    }


    @Override
    protected void initViews() {
        setTitleText("我的会员卡");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("使用其他卡");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty chkNo means the next screen starts with no number filled in.
                extras.putString("chkNo","");
                switch (serviceType) {
                    case "score":
                        ActivityNavigator.start(context, SearchScoreActivity.class,"",extras);
                        break;
                    case "pwdManager":
                        ActivityNavigator.start(context, InputOldPwdActivity.class,"",extras);
                        break;
                }
            }
        });
        initBackButton();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
    }

    @Override
    protected void initListeners() {
        serviceType = extras.getString("serviceType");
        // Only marks the type tab as the mode; the reply is shown in server order until a tab is
        // tapped.
        sortMode = 1; //默认按卡类排序
        cards = new ArrayList<>();
        queryBody = new QryBleCrdInfo();
        // The adapter is built over cards, so it shows an empty list until the reply arrives.
        adapter = new CommonBaseAdapter<EntityQryBleCrdInfo>(cards, R.layout.item_blcard_list) {
            @Override
            public void bindView(ViewHolder holder, EntityQryBleCrdInfo item) {
                // The raw type code is shown first; types 1 and 3 then replace it with a label and
                // a background.
                holder.setText(R.id.tv_card_type, (CharSequence) item.type);
                switch (item.type) {
                    case "1":
                        holder.setText(R.id.tv_card_type, (CharSequence) "星海会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard);
                        break;
                    case "3":
                        holder.setText(R.id.tv_card_type, (CharSequence) "安付宝会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.an_hcard);
                        break;
                }
                holder.setText(R.id.tv_card_num, (CharSequence) formatCardNo(item.cardId));
                if (!TextUtils.isEmpty(item.balanceValue)) {
                    // The balance is parsed and reformatted, and any commas are removed from the
                    // formatted text. An empty balance leaves the amount view unset.
                    holder.setText(R.id.tv_money, (CharSequence) AmountFormatter.format(AmountFormatter.parse(item.balanceValue)).replace(",", ""));
                }

            }
        };
        cardList.setAdapter(adapter);
        loadCardList();
    }

    private void loadCardList() {
        dialog.show();
        // Page 0 with 10000 per page fetches every card in one request; the user number comes from
        // the userNo extra.
        queryBody.request.pagNo = "0";
        queryBody.request.pagNum = "10000";
        queryBody.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_BLE_CRD_INFO, queryBody.request.toMap(), this);
    }


    @Override
    protected void initExtras() {
        cardTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is highlighted before sorting. The mode must be set before sortCards
                // because the comparator reads it.
                updateSortTabs(1);
                sortMode = 1;
                sortCards();
                adapter.setItems(cards);
            }
        });
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSortTabs(2);
                sortMode = 2;
                sortCards();
                adapter.setItems(cards);
            }
        });
        bindVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens, with scanType set to bind, only when checkPermission returns
                // true.
                if (PermissionUtils.checkPermission(MemberCardListActivity.this, context, "android.permission.CAMERA", 0)) {
                    extras.putString("scanType", "bind");
                    ActivityNavigator.start(context, CaptureActivity.class, "", extras);
                }
            }
        });
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was last given, so the sorted order
                // is respected.
                extras.putString("chkNo",cards.get(position).cardId);
                switch (serviceType) {
                    case "score":
                        ActivityNavigator.start(context, SearchScoreActivity.class,"",extras);
                        break;
                    case "pwdManager":
                        ActivityNavigator.start(context, InputOldPwdActivity.class,"",extras);
                        break;
                }
            }
        });

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String requestName, JSONObject response, String url) {
        // Dismissed first, so every path below, the early return included, leaves the progress
        // dialog closed.
        dialog.dismiss();
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras))
            return;
        if (TextUtils.equals(ApiPaths.QRY_BLE_CRD_INFO, requestName)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                queryBody.response.parseResponseParams(response);
                // cards now refers to the parsed reply's own list, so the filtering below changes
                // that list in place.
                cards = queryBody.response.data;
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove inside a for-each loop would throw.
                Iterator<EntityQryBleCrdInfo> iterator = cards.iterator();
                while (iterator.hasNext()) {
                    EntityQryBleCrdInfo next = iterator.next();
                    String type = next.type;
                    // Only types other than 0, 2 and 4 stay; for example, a reply with types 1, 2
                    // and 3 keeps the type 1 and type 3 cards.
                    if (TextUtils.equals(type, "2") || TextUtils.equals(type, "4") || TextUtils.equals(type, "0")) {
                        iterator.remove();
                    }
                }
                // With no cards left, the sort bar and the list are hidden and the empty layout
                // shows.
                if (cards.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    cardList.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    cardList.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                }
                // The adapter gets the filtered list on both the empty and the non-empty path.
                adapter.setItems(cards);
            } else {
                // Any other return code shows the server message and leaves the current list as it
                // is.
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    /**
     * The enabled state of the two labels marks the active tab, and the arrow images swap to
     * match.
     */
    private void updateSortTabs(int sortType) {
        switch (sortType) {
            case 1:
                cardTypeText.setEnabled(true);
                balanceText.setEnabled(false);
                leftArrow.setImageResource(R.mipmap.my_cardpack_down_choose);
                rightArrow.setImageResource(R.mipmap.my_cardpack_down);
                break;
            case 2:
                cardTypeText.setEnabled(false);
                balanceText.setEnabled(true);
                leftArrow.setImageResource(R.mipmap.my_cardpack_down);
                rightArrow.setImageResource(R.mipmap.my_cardpack_down_choose);
                break;
        }
    }

    // 按当前排序方式对卡片列表排序
    private void sortCards() {
        // Sorts cards in place; the callers then pass the same list back to the adapter to redraw.
        CardComparator cardComparator = new CardComparator();
        Collections.sort(cards, cardComparator);
    }


    /**
     * Mode 1 temporarily rewrites each card's type code into a label, compares the labels, then
     * writes the codes back on every branch, because the adapter switches on the codes. Equal
     * labels tie. A type 1 card against a type 3 card returns 1, so type 3 cards come first, while
     * the reverse pair reaches the final branch and returns -1. Mode 2 puts cards with an empty
     * balance first, then orders the rest by ascending numeric balance.
     */
    class CardComparator implements Comparator<Object> {
        public int compare(Object arg0, Object arg1) {
            EntityQryBleCrdInfo bleCrdInfo0 = (EntityQryBleCrdInfo) arg0;
            EntityQryBleCrdInfo bleCrdInfo1 = (EntityQryBleCrdInfo) arg1;
            if (sortMode == 1) {
                toDisplayType(bleCrdInfo0);
                toDisplayType(bleCrdInfo1);
                if (bleCrdInfo0.type.equals(bleCrdInfo1.type)) {
                    toCodeType(bleCrdInfo0);
                    toCodeType(bleCrdInfo1);
                    return 0;
                } else {
                    if (bleCrdInfo0.type.contains("星海") && bleCrdInfo1.type.contains("OK")) {
                        toCodeType(bleCrdInfo0);
                        toCodeType(bleCrdInfo1);
                        return 1;
                    } else if (bleCrdInfo0.type.equals("OK会员卡") && bleCrdInfo1.type.contains("OK积点卡")) {
                        toCodeType(bleCrdInfo0);
                        toCodeType(bleCrdInfo1);
                        return 1;
                    } else if (bleCrdInfo0.type.contains("星海会员卡") && bleCrdInfo1.type.contains("星海积点卡")) {
                        toCodeType(bleCrdInfo0);
                        toCodeType(bleCrdInfo1);
                        return 1;
                    } else {
                        toCodeType(bleCrdInfo0);
                        toCodeType(bleCrdInfo1);
                        return -1;
                    }
                }
            } else if (sortMode == 2) {
                boolean empty0 = TextUtils.isEmpty(bleCrdInfo0.balanceValue);
                boolean empty1 = TextUtils.isEmpty(bleCrdInfo1.balanceValue);
                if (empty0 || empty1) {
                    // Two empty balances tie, and one empty balance sorts before a filled one, so
                    // parseDouble never sees an empty string.
                    return empty0 == empty1 ? 0 : (empty0 ? -1 : 1);
                }
                // Numeric comparison: "5.00" against "12.5" gives 5.0 < 12.5 and returns -1, so
                // the smaller balance comes first.
                if (Double.parseDouble(bleCrdInfo0.balanceValue) > Double.parseDouble(bleCrdInfo1.balanceValue)) {
                    return 1;
                } else if (Double.parseDouble(bleCrdInfo0.balanceValue) == Double.parseDouble(bleCrdInfo1.balanceValue)) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }
    }

    /**
     * Codes 1 to 4 become the labels the comparator matches on; any other code is left as it is.
     */
    public void toDisplayType(EntityQryBleCrdInfo bleCrdInfo) {
        switch (bleCrdInfo.type) {
            case "1":
                bleCrdInfo.type = "星海会员卡";
                break;
            case "2":
                bleCrdInfo.type = "星海积点卡";
                break;
            case "3":
                bleCrdInfo.type = "OK会员卡";
                break;
            case "4":
                bleCrdInfo.type = "OK积点卡";
                break;
        }
    }

    /**
     * Inverse of toDisplayType, restoring the codes the adapter switches on; unknown labels are
     * left unchanged.
     */
    public void toCodeType(EntityQryBleCrdInfo bleCrdInfo) {
        switch (bleCrdInfo.type) {
            case "星海会员卡":
                bleCrdInfo.type = "1";
                break;
            case "星海积点卡":
                bleCrdInfo.type = "2";
                break;
            case "OK会员卡":
                bleCrdInfo.type = "3";
                break;
            case "OK积点卡":
                bleCrdInfo.type = "4";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 81 reloads the card list, 87 and 30 close this screen, and other codes are ignored.
        switch (resultCode) {
            case 81:
                loadCardList();
                break;
            case 87:
            case 30:
                finish();
                break;
        }
    }

    private String formatCardNo(@NonNull String cardNo) {
        // A 10-character number is split 3-3-4, so "1234567890" becomes "123 456 7890"; any other
        // length goes to MaskUtils.mask with 3.
        if (cardNo.length() == 10) {
            return cardNo.substring(0, 3) + " " + cardNo.substring(3, 6) + " " + cardNo.substring(6);
        } else {
            return MaskUtils.mask(cardNo, 3);
        }
    }
}
