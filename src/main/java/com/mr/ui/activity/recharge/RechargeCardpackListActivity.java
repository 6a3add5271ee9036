/*
 * Lists the user's member cards and routes the chosen card into a recharge flow. loadCardList
 * fetches every card in one page. onResponse drops card types "0", "1", "2" and "4" and cards with
 * status "12", then shows either the list or a no-card layout. Tapping a card of type "1" or "3"
 * either goes straight to the no-password recharge screen, when rechargeFrom is "grade", or opens
 * a BankCardPicker. That picker's choice arrives in onBankCardSelected, which stores the card id,
 * type and payment kind in the shared extras bundle and opens the matching screen. Child result
 * codes 79 and 85 are passed up and close this screen, and 80 or 81 reload the list.
 */
package com.mr.ui.activity.recharge;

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
import com.mr.model.QryBleCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.MaskUtils;
import com.mr.utils.PermissionUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择充值卡包
 */
public class RechargeCardpackListActivity extends CommonBaseActivity
		implements IRequestListener, BankCardSelectListener {

	/**
	 * Reused for every reload; each response is parsed into its response object.
	 */
	private QryBleCrdInfo qryBleCrdInfo;
    /**
     * Starts from the extras but is overwritten by the tapped card's type, which is then handed to
     * the next screen.
     */
    private String cardType;
    private String rechargeFrom;
    private LinearLayout cardLayout;
    /**
     * Replaced by the parsed response list in onResponse and given to the adapter. The click
     * handler indexes into it, so list positions match adapter rows.
     */
    private ArrayList<EntityQryBleCrdInfo> cardList;
    private CommonBaseAdapter<EntityQryBleCrdInfo> cardAdapter;
    private ListView cardListView;
    private String selectedCardId;
    private RelativeLayout noCardLayout;
    private TextView bindVipButton;
    private TextView titleRight;
    /**
     * A payment-type picker whose selection comes back through onBankCardSelected.
     */
    private BankCardPicker cardTypeDialog;

    @Override
    protected void initData(Bundle bundle) {

        setContentView(R.layout.activity_cardpack_list);
        cardListView = (ListView) findView(R.id.lv_card);
        noCardLayout = (RelativeLayout) findView(R.id.rl_no_card);
        cardLayout = (LinearLayout) findView(R.id.ll_card);
        bindVipButton = (TextView) findView(R.id.tv_bind_vip);
        titleRight = (TextView) findView(R.id.title_right);

    }

    @Override
    protected void initViews() {
        setTitleText("我的会员卡");
        titleRight.setText("充值其他卡");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens RechargeByOtherVipCardActivity with the same extras.
                ActivityNavigator.start(context, RechargeByOtherVipCardActivity.class, "", extras);
            }
        });
        initBackButton();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void applyStatusBarColor() {

        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
    }

    @Override
    protected void initListeners() {
        rechargeFrom = extras.getString("rechargeFrom");
        cardType = extras.getString("cardType");
        cardList = new ArrayList<>();
        // 初始化网络请求
        qryBleCrdInfo = new QryBleCrdInfo();
        cardAdapter = new CommonBaseAdapter<EntityQryBleCrdInfo>(cardList, R.layout.item_blcard_list) {
            @Override
            public void bindView(ViewHolder holder, EntityQryBleCrdInfo object) {
                // The raw type code is shown first. Types "3" and "1" replace it with a card name
                // and background, and other types keep the code and the default background.
                holder.setText(R.id.tv_card_type, (CharSequence) object.type);
                switch (object.type) {
                    case "3":
                        holder.setText(R.id.tv_card_type, (CharSequence) "云橙会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.an_hcard);
                        break;
                    case "1":
                        holder.setText(R.id.tv_card_type, (CharSequence) "晨星会员卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard);
                        break;
                }
                // A 10-digit number is grouped as 3-3-4; other lengths go to MaskUtils.mask.
                holder.setText(R.id.tv_card_num, (CharSequence) formatCardNo(object.cardId));
                // The balance is shown only when present, with commas stripped from the formatted
                // text.
                if (!TextUtils.isEmpty(object.balanceValue)) {
                    holder.setText(R.id.tv_money,
                            (CharSequence) AmountFormatter.format(AmountFormatter.parse(object.balanceValue)).replace(",", ""));
                }
            }
        };
        cardListView.setAdapter(cardAdapter);

        cardTypeDialog = new BankCardPicker(this, 2337, this);

        // Loads the list as soon as the adapter and picker exist.
        loadCardList();
    }

    private void loadCardList() {
        dialog.show();
        // Page 0 with a page size of 10000 fetches all cards in one request; no further pages are
        // requested.
        qryBleCrdInfo.request.pagNo = "0";
        qryBleCrdInfo.request.pagNum = "10000";
        qryBleCrdInfo.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.qryBleCrdInfoPath, qryBleCrdInfo.request.toMap(), this);
    }

    @Override
    protected void initExtras() {
        bindVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes on only when the camera permission check passes. It tags the shared extras
                // with scanType "bind" for CaptureActivity.
                if (PermissionUtils.checkPermission(RechargeCardpackListActivity.this, context, Manifest.permission.CAMERA, 0)) {
                    extras.putString("scanType", "bind");
                    ActivityNavigator.start(context, CaptureActivity.class, "", extras);
                }
            }
        });
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position indexes cardList directly, which works because the adapter
                // shows the same list.
                cardType = cardList.get(i).type;
                selectedCardId = cardList.get(i).cardId;

                switch (cardType) {
                    case "1":
                    case "3":
                        // For "grade" recharges the payment picker is skipped and the card goes
                        // straight to RechargeToVipCardWithoutPsdActivity.
                        if (TextUtils.equals(rechargeFrom, "grade")) {
                            extras.putString("cardId", selectedCardId);
                            ActivityNavigator.start(context, RechargeToVipCardWithoutPsdActivity.class, "", extras);
                        } else {
                            cardTypeDialog.show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        dialog.dismiss();
        // Return codes already handled by ResponseChecker end processing here.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        if (TextUtils.equals(ApiPaths.qryBleCrdInfoPath, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                qryBleCrdInfo.response.parseResponseParams(response);
                cardList = qryBleCrdInfo.response.data;
                //按卡类型和卡状态过滤列表
                for (int i = 0; i < cardList.size(); i++) {
                    String type = cardList.get(i).type;
                    String crdSts = cardList.get(i).crdSts;
                    // Drops card types "0", "1", "2" and "4", and any card whose status is "12".
                    if (TextUtils.equals(type, "2") || TextUtils.equals(type, "4") || TextUtils.equals(type, "0") || TextUtils.equals(type, "1") || TextUtils.equals(crdSts, "12")) {
                        cardList.remove(i);
                        i--;
                    }
                }
                // cardLayout is hidden in both branches; only the list or the no-card layout is
                // ever shown.
                if (cardList.size() == 0) {
                    noCardLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    cardListView.setVisibility(View.GONE);
                } else {
                    noCardLayout.setVisibility(View.GONE);
                    cardListView.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);

                }
                // Hands the filtered list to the adapter, so the rows match cardList positions
                // used by the click handler.
                cardAdapter.setItems(cardList);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 79 and 85 are passed up so the recharge chain closes. 80 and 81 refetch the cards, and
        // other codes are ignored.
        switch (resultCode) {
            case 79:
                setResult(79);
                finish();
                break;
            case 80:
            case 81:
                loadCardList();
                break;
            case 85:
                setResult(85);
                finish();
                break;
        }
    }

    @Override
    public void onBankCardSelected(int dialogType, EntityBankCardInfo card) {
        switch (dialogType) {
            case BankCardPicker.TYPE_POINT_CARD:
                extras.putString("cardId", selectedCardId);
                ActivityNavigator.start(context, RechargeToVipCardActivity.class, "", extras);
                break;
            case BankCardPicker.TYPE_CASH:
                // Cash recharge sends "type" as "cash", which RechargeByCashAndBnkCardActivity
                // uses to pick TYPE_CASH in its payment dialog.
                extras.putString("type", "cash");
                extras.putString("cardType", cardType);
                extras.putString("cardId", selectedCardId);
                extras.putString("rechargeFrom", "othe");
                ActivityNavigator.start(context, RechargeByCashAndBnkCardActivity.class, "", extras);
                break;
            case BankCardPicker.TYPE_BANK_CARD:
                // The chosen bank card is stored so RechargeByCashAndBnkCardActivity can preset it
                // in the PaymentDialog.
                extras.putSerializable("entitybankcardinfo", card);
                extras.putString("type", "bank");
                extras.putString("cardType", cardType);
                extras.putString("cardId", selectedCardId);
                ActivityNavigator.start(context, RechargeByCashAndBnkCardActivity.class, "", extras);
                break;
        }
    }

    private String formatCardNo(@NonNull String cardNo){
        // "1234567890" is shown as "123 456 7890". cardNo must not be null, since length() is
        // called on it.
        if(cardNo.length()==10) {//10位卡号按 3-3-4 分组显示
            return cardNo.substring(0, 3) + " " + cardNo.substring(3, 6) + " " + cardNo.substring(6);
        }
        return MaskUtils.mask(cardNo, 3);
    }
}
