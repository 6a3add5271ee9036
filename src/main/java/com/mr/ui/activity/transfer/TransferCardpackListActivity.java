/*
 * Shows the user's member cards from the server and lets a tap either hand a card id back to the
 * caller or open the card-to-card transfer form. initData finds the views that the other hooks
 * use. initListeners reads the caller's extras, builds the list adapter and sends the card-list
 * request. onResponse filters the returned cards and switches between the empty layout and the
 * list. The extras bundle is shared with the screens started from here and is written to before
 * each start. onActivityResult either reloads the list or closes with the result code it received.
 */
package com.mr.ui.activity.transfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.QryBleCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.MaskUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.PermissionUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.format.AmountFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

public class TransferCardpackListActivity extends CommonBaseActivity implements IRequestListener {
    private QryBleCrdInfo bindCardInfo;
    private QryBindCrdInfo bindCardQryInfo;
    private ArrayList<EntityQryBleCrdInfo> cardList;
    private ListView cardListView;
    private RelativeLayout emptyCardLayout;
    private LinearLayout cardLayout;
    private ListView bankCardListView;
    private View bankEmptyView, bankCardView;
    private LinearLayout bankCardLayout;
    private TextView bindVipText, balanceText;
    private CommonBaseAdapter<EntityQryBleCrdInfo> cardAdapter;
    private CommonBaseAdapter<EntityBankCardInfo> bankCardAdapter;
    private ArrayList<EntityBankCardInfo> bankCards = new ArrayList<>();
    private String cardType, selectedCardType, accLevel, payAccBalance, selectedCardId;
    private TextView titleRight;
    /**
     * 1 when TransferToVipCardActivity opened this list from its card icon to pick a destination
     * card; 0 when the extra is absent.
     */
    private int whereFrom;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cardpack_list);
        cardListView = (ListView) findView(R.id.lv_card);
        emptyCardLayout = (RelativeLayout) findView(R.id.rl_no_card);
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
            public void onClick(View view) {
                // "iv_card" is the flag TransferToVipCardActivity sets before opening this list,
                // so "use other card" just returns to that form; otherwise it opens
                // TransferToVipCardByOtherVipCardActivity with the same extras.
                if (TextUtils.equals("iv_card", extras.getString("transferflag", ""))) {
                    finish();
                } else {
                    ActivityNavigator.start(context, TransferToVipCardByOtherVipCardActivity.class, "", extras);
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
        // These extras are set by the screen that opened this one; the account level and balance
        // are read only in the bank-card branch of onResponse.
        accLevel = extras.getString("accLevel");
        payAccBalance = extras.getString("payAccBal");
        whereFrom = extras.getInt("where", 0);
        // Starts empty; onResponse replaces it with the filtered server list.
        cardList = new ArrayList<>();
        bindCardInfo = new QryBleCrdInfo();
        // The type label starts as the raw type string, and only types "1" and "3" get a card name
        // and background; other types keep the raw string and the layout's own background.
        cardAdapter = new CommonBaseAdapter<EntityQryBleCrdInfo>(cardList, R.layout.item_blcard_list) {
            @Override
            public void bindView(ViewHolder holder, EntityQryBleCrdInfo model) {
                holder.setText(R.id.tv_card_type, model.type);
                switch (model.type) {
                    case "0":
                        break;
                    case "1":
                        holder.setText(R.id.tv_card_type, "百联会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard);
                        break;
                    case "2":
                        break;
                    case "3":
                        holder.setText(R.id.tv_card_type, "安付宝会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.an_hcard);
                        break;
                    case "4":

                        break;
                }
                // formatCardNo needs a non-null cardId, since it reads its length.
                holder.setText(R.id.tv_card_num, formatCardNo(model.cardId));
                // An empty balance leaves the amount text unchanged; otherwise the parsed and
                // formatted amount is shown with every comma removed.
                if (!TextUtils.isEmpty(model.balanceValue)) {
                    holder.setText(R.id.tv_money, AmountFormatter.format(AmountFormatter.parse(model.balanceValue)).replace(",", ""));
                }
            }
        };
        cardListView.setAdapter(cardAdapter);
        loadCardList();
    }

    /**
     * Asks for page 0 with a page size of 10000, so the whole list comes back in one response;
     * onResponse gets it through this activity as listener. It runs once during setup and again
     * for result codes 80 and 81.
     */
    private void loadCardList() {
        dialog.show();
        bindCardInfo.request.pagNo = "0";
        bindCardInfo.request.pagNum = "10000";
        bindCardInfo.request.usrNo = extras.getString("userNo");

        sendRequest(ApiPaths.QRY_BLE_CARD_LIST, bindCardInfo.request.toMap(), this);
    }

    @Override
    protected void initExtras() {
        bindVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not real-name verified get PasswordDialog mode 2 instead of the
                // scanner, with fromFlg set on the shared extras first.
                if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "setpaypwd");
                    PasswordDialog setRealDialog = new PasswordDialog(context, R.style.toast_dialog, 2);
                    setRealDialog.show();
                } else {
                    // If checkPermission returns false, this tap does nothing more and the user
                    // must tap again after granting the camera permission.
                    if (PermissionUtils.checkPermission(TransferCardpackListActivity.this, context, Manifest.permission.CAMERA, 0)) {
                        extras.putString("scanType", "bind");//绑定卡
                        ActivityNavigator.start(context, CaptureActivity.class, "", extras);
                    }
                }

            }
        });

        // Only cards whose mainBody is one of the two listed codes go on; every other card just
        // shows the "unknown card" toast.
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cardList is the same filtered list handed to the adapter in onResponse, so
                // position picks the row that was tapped.
                selectedCardType = cardList.get(position).type;
                selectedCardId = cardList.get(position).cardId;
                String mainBody = cardList.get(position).mainBody;
                if (TextUtils.equals(mainBody, "80035") ||
                        TextUtils.equals(mainBody, "80115")) {
                    // In picking mode the card id goes back with result 100, which
                    // TransferToVipCardActivity copies into both destination fields.
                    if (TextUtils.equals("iv_card", extras.getString("transferflag", ""))) {
                        Intent intent = new Intent();
                        intent.putExtra("cardId", selectedCardId);
                        setResult(100, intent);
                        finish();
                        return;
                    }
                    switch (selectedCardType) {
                        case "0":
                            break;
                        case "1":
                            // When picking a destination (where 1) the id goes into
                            // cardId_transferto, which prefills the form's destination fields;
                            // otherwise it goes into cardId, which the form shows as the source
                            // card.
                            if (whereFrom == 1) {
                                extras.putString("cardId_transferto", selectedCardId);
                            } else {
                                extras.putString("cardId", selectedCardId);
                            }
                            ActivityNavigator.start(context, TransferToVipCardActivity.class, "", extras);
                            break;
                        case "2":
                            break;
                        case "3":
                            if (whereFrom == 1) {
                                extras.putString("cardId_transferto", selectedCardId);
                            } else {
                                extras.putString("cardId", selectedCardId);
                            }
                            ActivityNavigator.start(context, TransferToVipCardActivity.class, "", extras);
                            break;
                        case "4":
                            break;
                    }
                } else {
                    ToastUtils.show(context, "未知卡");
                }
            }
        });
    }


    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code comes from the shared responseCommon, not from the response argument.
        // When ResponseChecker reports that it handled the code, nothing else runs.
        dialog.dismiss();
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        if (TextUtils.equals(ApiPaths.QRY_BLE_CARD_LIST, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                bindCardInfo.response.parseResponseParams(response);
                // The list object from the parsed response becomes cardList, so the removals below
                // change the data the adapter is given.
                cardList = bindCardInfo.response.data;
                //移除付款卡
                for (int i = 0; i < cardList.size(); i++) {
                    String type = cardList.get(i).type;
                    String crdSts = cardList.get(i).crdSts;
                    if (TextUtils.equals(type, "2") || TextUtils.equals(type, "4") ||
                            TextUtils.equals(type, "0") || TextUtils.equals(type, "1") ||
                            TextUtils.equals(crdSts, "12")) {
                        cardList.remove(i);
                        i--;
                    }
                }
                // cardLayout is hidden in both cases; only the empty layout and the list view
                // trade places.
                if (cardList.size() == 0) {
                    emptyCardLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    cardListView.setVisibility(View.GONE);
                } else {
                    emptyCardLayout.setVisibility(View.GONE);
                    cardListView.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                }
                cardAdapter.setItems(cardList);

            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(ApiPaths.QRY_BIND_CARD_LIST, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                bindCardQryInfo.response.parseResponseParams(response);
                bankCards = bindCardQryInfo.response.data;
                for (int i = 0; i < this.bankCards.size(); i++) {
                    cardType = this.bankCards.get(i).crdTyp;
                    if (cardType.endsWith("1")) {
                        cardList.remove(i);
                    }
                }
                bankCardAdapter.setItems(bankCards);
                if (TextUtils.equals(accLevel, "0")) {
                    dialog.dismiss();
                    bankCardLayout.setVisibility(View.GONE);
                    bankCardListView.setVisibility(View.GONE);
                    bankEmptyView.setVisibility(View.GONE);
                    bankCardView.setVisibility(View.GONE);
                }
                if (bankCardLayout.getVisibility() != View.GONE) {
                    try {
                        // A balance that MoneyUtils cannot format shows as an empty text instead
                        // of crashing the screen.
                        balanceText.setText("¥" + MoneyUtils.formatAmount(payAccBalance));
                    } catch (Exception e) {
                        balanceText.setText("");
                    }
                }

            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A failed request only closes the progress dialog, so the previous list stays on screen.
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 80 and 81 reload the card list. 85 finishes with result 85, and 86 with
        // result 86.
        switch (resultCode) {
            // 86 is also the code TransferResultActivity and TransferToVipCardActivity set when
            // they close after a transfer.
            case 80:
                loadCardList();
                break;
            case 81:
                loadCardList();
                break;
            case 85:
                setResult(85);
                finish();
                break;
            case 86:
                //转账成功关闭返回到我的会员卡
                setResult(86);
                finish();
                break;
        }
    }

    /**
     * A 10-character number is split 3-3-4, so "1234567890" becomes "123 456 7890". Any other
     * length goes to MaskUtils.mask with 3.
     */
    private String formatCardNo(@NonNull String cardNo) {
        return cardNo.length() == 10 ?
                cardNo.substring(0, 3) + " " + cardNo.substring(3, 6) + " " + cardNo.substring(6) :
                MaskUtils.mask(cardNo, 3);
    }
}
