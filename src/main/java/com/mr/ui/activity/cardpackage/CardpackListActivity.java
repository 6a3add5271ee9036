/*
 * Shows the user's cards in a list that can be sorted by card type (crdScale) or by balance, and
 * offers a top-right popup menu of card actions. The card list is requested once during setup and
 * again after certain activity results. onResponse dispatches each reply by serviceType, fills
 * cardList and the adapter, and raises a dialog when any card has crdSts "12". Tapping a row does
 * one of three things: opens the point-card screen directly, offers activation, or requests bind
 * info first and opens the member-card screen from that reply. The header clicks,
 * CardSortComparator and sortCards share sortMode and the two direction flags, and every
 * navigation passes data through the shared extras bundle.
 */
package com.mr.ui.activity.cardpackage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBleCrdInfo;
import com.mr.model.QryOkCardBindInfo;
import com.mr.model.QueryCardInfo;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.carddetail.ActivateCardActivity;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.carddetail.ManagePointCardActivity;
import com.mr.ui.activity.carddetail.PayOrderActivity;
import com.mr.ui.activity.login.OldVersionLoginActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.dialog.PointsDialog;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.MaskUtils;
import com.mr.utils.PermissionUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Sends its own requests and also receives their replies, because every sendRequest call passes
 * this activity as the IRequestListener.
 */
@SuppressLint("ResourceAsColor")
public class CardpackListActivity extends CommonBaseActivity implements IRequestListener {

    private RelativeLayout rlRight;// 右上角菜单按钮
    private ImageView imgRight;

    private ListView listView;
    private TextView tvCardType;// 卡类别
    private TextView tvCardBalance;// 余额

    private LinearLayout llCardType, llCardBalance;// 点击对应标题排序
    private ImageView imgChooseLeft;// （卡类别）降序图标
    private ImageView imgChooseLeftUp;// （卡类别）升序图标
    private ImageView imgChooseRight;// （余额）降序图标
    private ImageView imgChooseRightUp;// （余额）升序图标

    // 绑定会员卡提示文字
    private TextView tvBindVip;

    private RelativeLayout noCardLayout;// 无卡界面
    private LinearLayout cardLayout;// 有卡界面

    /**
     * Each header click reads its own flag to pick the icons and to decide whether sortCards
     * reverses the list, then flips the flag, so repeated clicks on one header alternate
     * direction. Clicking the other header clears this header's flag.
     */
    private boolean leftSortAsc = false, rightSortAsc = false;// 升序标识

    /**
     * Recomputed on every successful card list reply. It is true as soon as one card has crdSts
     * "12", and only then is the frozen-card dialog shown.
     */
    private boolean hasFrozenCard;// 是否有冻结卡

    private PopupWindow popupWindow;// 右上角Popup界面

    /**
     * Replaced by the list parsed from each successful card list reply. Row clicks index into it
     * by position, so it must stay in the same order as the adapter's items. That holds because
     * every sort and every reload passes this list to setItems.
     */
    private ArrayList<EntityQryBleCrdInfo> cardList;// 卡列表
    private CommonBaseAdapter<EntityQryBleCrdInfo> cardAdapter;// 卡列表适配器

    /**
     * Position of the most recently tapped member-card row. It is read back when the bind-info
     * reply arrives, to fill the extras for that card.
     */
    private int selectedIndex;

    private PointsDialog pointDialog;// 积分余额弹窗界面

    private MessageDialog frozenDialog;
    private ConfirmDialog activateDialog;
    /**
     * Besides the card list, this object keeps the last reply's transferFlag, which showPopupMenu
     * reads to show or hide the history entry.
     */
    private QryBleCrdInfo qryBleCrdInfo;
    private QueryCardInfo queryCardInfo;
    /**
     * Recreated for each bind-info request, so the reply parsed in onResponse always belongs to
     * the newest request object.
     */
    private QryOkCardBindInfo qryOkCardBindInfo;

    /**
     * 当前排序模式：1（卡类型）或2（余额）
     */
    private int sortMode;

    /**
     * 卡排序：sortMode为1时按卡类型降序，为2时按余额升序，相同时按crdOrder排序
     */
    private class CardSortComparator implements Comparator<Object> {

        /**
         * Returns only -1, 0 or 1. In mode 1 the higher crdScale comes first: crdScale 3 against 1
         * gives -1. In mode 2 the lower parsed balance comes first: "5" against "20" gives -1. Any
         * other sortMode returns 0 for every pair, which leaves the order unchanged. Both
         * arguments are cast to EntityQryBleCrdInfo, so the list must hold only that type.
         */
        @Override
        public int compare(Object object1, Object object2) {
            // 先声明一个int变量接收返回值
            int diff = 0;

            // 卡对象1
            EntityQryBleCrdInfo cardInfo1 = (EntityQryBleCrdInfo) object1;
            // 卡对象2
            EntityQryBleCrdInfo cardInfo2 = (EntityQryBleCrdInfo) object2;

            if (sortMode == 1) {

                if (cardInfo1.crdScale > cardInfo2.crdScale) {
                    diff = -1;
                } else if (cardInfo1.crdScale == cardInfo2.crdScale) {

                    // A card with an empty crdOrder sorts after one with a set order; two empty
                    // orders count as equal and keep their order.
                    if (!TextUtils.isEmpty(cardInfo1.crdOrder) && !TextUtils.isEmpty(cardInfo2.crdOrder)) {
                        // Tie on crdScale: the crdOrder strings decide. For example, "A2" against
                        // "A1" gives 1, so the second card goes first.
                        diff = compareOrder(cardInfo1.crdOrder, cardInfo2.crdOrder);
                    } else if (!TextUtils.isEmpty(cardInfo1.crdOrder)) {
                        diff = -1;
                    } else if (!TextUtils.isEmpty(cardInfo2.crdOrder)) {
                        diff = 1;
                    }

                } else {
                    // Reached when the first card's crdScale is lower, so it is placed after the
                    // second.
                    diff = 1;
                }
            } else if (sortMode == 2) {

                // balanceValue is parsed with parseBalance on every comparison. An empty or
                // non-numeric balance sorts below every numeric balance. Balances that
                // parse to equal values fall through to the crdOrder tiebreak.
                if (parseBalance(cardInfo1.balanceValue) < parseBalance(cardInfo2.balanceValue)) {
                    // parseBalance is called again for each comparison rather than cached, so a
                    // list of n cards parses balances on the order of n log n times.
                    diff = -1;
                } else if (parseBalance(cardInfo1.balanceValue) == parseBalance(cardInfo2.balanceValue)) {

                    if (!TextUtils.isEmpty(cardInfo1.crdOrder) && !TextUtils.isEmpty(cardInfo2.crdOrder)) {
                        diff = compareOrder(cardInfo1.crdOrder, cardInfo2.crdOrder);
                    } else if (!TextUtils.isEmpty(cardInfo1.crdOrder)) {
                        diff = -1;
                    } else if (!TextUtils.isEmpty(cardInfo2.crdOrder)) {
                        diff = 1;
                    }

                } else {
                    // Reached when the first parsed balance is greater. For example, "30" against
                    // "7.5" places the first card after the second.
                    diff = 1;
                }

            }

            return diff;
        }
    }

    /**
     * 比较卡的排序字段
     *
     * @param order1 排序字段1
     * @param order2 排序字段2
     * @return 比较结果：1、0、-1
     */
    private int compareOrder(String order1, String order2) {
        // This is lexicographic String.compareTo, not a numeric comparison: "10" against "9" gives
        // -1 because '1' sorts before '9'. The raw difference is then clamped to -1, 0 or 1.
        // Callers check both strings with isEmpty first, so null never reaches compareTo.
        int diff = order1.compareTo(order2);
        if (diff > 0) {
            diff = 1;
        } else if (diff == 0) {
            diff = 0;
        } else {
            diff = -1;
        }

        return diff;
    }

    /**
     * An empty or unparseable value maps to negative infinity. Such cards therefore lead in
     * ascending balance order and trail after a reverse. For example, "12.50" gives 12.5, while
     * "abc" reaches the catch and also gives negative infinity.
     */
    private double parseBalance(String value) {
        if (TextUtils.isEmpty(value)) {
            return Double.NEGATIVE_INFINITY;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Inflates the layout and looks up every view. This must run before initExtras and
     * initListeners, because they use listView, the header layouts and the icon views found here.
     */
    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_cardpack_list);

        rlRight = (RelativeLayout) findView(R.id.rl_right);
        imgRight = (ImageView) findView(R.id.img_right);

        listView = (ListView) findView(R.id.lv_card);

        tvCardType = (TextView) findView(R.id.tv_card_type);
        tvCardBalance = (TextView) findView(R.id.tv_card_balance);

        llCardType = (LinearLayout) findView(R.id.ll_card_type);
        llCardBalance = (LinearLayout) findView(R.id.ll_card_balance);

        imgChooseLeft = (ImageView) findView(R.id.img_choose_left);
        imgChooseLeftUp = (ImageView) findView(R.id.img_choose_left_up);
        imgChooseRight = (ImageView) findView(R.id.img_choose_right);
        imgChooseRightUp = (ImageView) findView(R.id.img_choose_right_up);

        noCardLayout = (RelativeLayout) findView(R.id.rl_no_card);
        cardLayout = (LinearLayout) findView(R.id.ll_card);

        tvBindVip = (TextView) findView(R.id.tv_bind_vip);
    }

    @Override
    protected void initViews() {

        setTitleText("OK卡包");
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_right_menu);
        // The right-hand button opens the card menu popup, which is rebuilt on each click.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });

        initBackButton();
    }

    @Override
    protected void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
    }

    /**
     * Sets the default sort mode and builds the adapter over a new empty cardList. It creates the
     * popup window and the two dialogs once, for reuse on later shows, and then fires the first
     * card list request.
     */
    @Override
    protected void initExtras() {

        popupWindow = new PopupWindow(CardpackListActivity.this);

        // 默认按卡类型排序
        sortMode = 1;

        // 卡列表初始化
        cardList = new ArrayList<>();

        // 请求实体初始化
        qryBleCrdInfo = new QryBleCrdInfo();
        queryCardInfo = new QueryCardInfo();

        // 适配器设置
        cardAdapter = new CommonBaseAdapter<EntityQryBleCrdInfo>(cardList, R.layout.item_blcard_list) {
            @Override
            public void bindView(ViewHolder holder, EntityQryBleCrdInfo obj) {

                // The raw type value is set first, so a type outside "0" to "4" still shows its
                // code. The switch then overwrites the text and background for known types. A null
                // type makes the String switch throw.
                holder.setText(R.id.tv_card_type, obj.type);
                switch (obj.type) {
                    case "0":
                        holder.setText(R.id.tv_card_type, "未知卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard_e);
                        break;
                    // crdSts "12" selects the inactive background only for types "1" and "3".
                    // Types "2" and "4" ignore the status.
                    case "1":
                        // 判断卡状态，为”12”时显示背景为未激活状态背景
                        if (TextUtils.equals(obj.crdSts, "12"))
                            holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard_ub);
                        else
                            holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_hcard);
                        holder.setText(R.id.tv_card_type, "百联会员卡");
                        break;
                    case "2":
                        holder.setText(R.id.tv_card_type, "百联积点卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.bl_jcard);
                        break;
                    case "3":
                        holder.setText(R.id.tv_card_type, "安付宝会员卡");
                        // 判断卡状态，为”12”时显示背景为未激活状态背景
                        if (TextUtils.equals(obj.crdSts, "12"))
                            holder.setBackgroundResource(R.id.rl_bg, R.mipmap.an_hcard_ub);
                        else
                            holder.setBackgroundResource(R.id.rl_bg, R.mipmap.an_hcard);
                        break;
                    case "4":
                        holder.setText(R.id.tv_card_type, "安付宝积点卡");
                        holder.setBackgroundResource(R.id.rl_bg, R.mipmap.afb_jcard);
                        break;
                }
                // formatCardNo is annotated @NonNull, so cardId is expected to be present for
                // every row.
                holder.setText(R.id.tv_card_num, formatCardNo(obj.cardId));

                // When the balance is empty, the money text is cleared.
                if (!TextUtils.isEmpty(obj.balanceValue)) {
                    // The balance is parsed and reformatted, then every comma in the formatted
                    // text is removed, so the row shows no grouping separators.
                    holder.setText(R.id.tv_money, AmountFormatter.format(AmountFormatter.parse(obj.balanceValue)).replace(",", ""));
                } else {
                    holder.setText(R.id.tv_money, "");
                }
            }
        };
        listView.setAdapter(cardAdapter);

        // Both dialogs are built once here, and their texts and listeners are set again each time
        // they are shown.
        frozenDialog = new MessageDialog(CardpackListActivity.this, R.style.toast_dialog);
        activateDialog = new ConfirmDialog(CardpackListActivity.this, R.style.toast_dialog);

        requestCardList();
    }

    /**
     * 请求卡列表
     */
    private void requestCardList() {
        // The loading dialog shown here is closed in onResponse or onErrorResponse when the reply
        // arrives.
        dialog.show();
        //请求个人中心卡列表
        qryBleCrdInfo.request.pagNo = "0";
        qryBleCrdInfo.request.pagNum = "10000";
        qryBleCrdInfo.request.usrNo = UserUtils.getUserNo();
        // The reply is handled in the QRY_BLE_CRD_INFO branch of onResponse.
        sendRequest(ApiPaths.QRY_BLE_CRD_INFO, qryBleCrdInfo.request.toMap(), this);
    }

    /**
     * 查询卡包总积点
     */
    private void requestTotalPoints() {
        // The reply is handled in the QUERY_CARD_INFO branch, which opens the points dialog with
        // currentValue.
        dialog.show();
        queryCardInfo.request.usrNo = UserUtils.getUserNo();
        sendRequest(ApiPaths.QUERY_CARD_INFO, queryCardInfo.request.toMap(), this);
    }

    @Override
    protected void initListeners() {

        llCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击卡类别
                updateSortIcons(1);
                sortMode = 1;
                sortCards();
                leftSortAsc = !leftSortAsc;
                cardAdapter.setItems(cardList);
            }
        });

        llCardBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击余额
                leftSortAsc = false;
                // leftSortAsc was cleared just before, so sortCards only looks at rightSortAsc. On
                // the first click the flag is false: cards go from lowest balance to highest with
                // no reverse, and the flag becomes true. The next click reverses this to highest
                // first.
                updateSortIcons(2);
                sortMode = 2;
                sortCards();
                rightSortAsc = !rightSortAsc;
                cardAdapter.setItems(cardList);
            }
        });

        // 点击提示文字绑定会员卡
        tvBindVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a card requires the payment password flag to be "Y". Otherwise a
                // PasswordDialog built with argument 2 is shown, fromFlg is set in extras, and no
                // navigation happens.
                if (!TextUtils.equals(UserUtils.getPayPwdFlag(), "Y")) {
                    // 支付密码验证弹框
                    PasswordDialog passwordDialog = new PasswordDialog(context, R.style.toast_dialog, 2);
                    extras.putString("fromFlg", "setpaypwd");
                    passwordDialog.show();
                } else {
                    // 检测相机权限
                    if (PermissionUtils.checkPermission(CardpackListActivity.this, context, "android.permission.CAMERA", 0)) {
                        // 标识扫码类型为绑定
                        extras.putString("scanType", "bind");
                        // The scan screen opens only when checkPermission returns true. Otherwise
                        // this handler does nothing further.
                        ActivityNavigator.start(context, CaptureActivity.class, "", extras);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Saved so that the bind-info reply, which arrives later, can find this row again.
                selectedIndex = position;
                String cardType = cardList.get(position).type;

                // mainBody is put for every type before the switch. Since extras is shared, keys
                // put here stay in place for later navigations unless something overwrites them.
                extras.putString("mainBody", cardList.get(position).mainBody);

                // Types other than "1" to "4", including "0", do nothing beyond setting mainBody.
                switch (cardType) {
                    case "2":
                    case "4":
                        extras.putString("cardType", cardType);
                        extras.putString("cardNo", cardList.get(position).cardId);
                        // cardBal is formatted the same way as the row text, with commas removed.
                        // Point card types "2" and "4" open their screen directly, without any
                        // request.
                        extras.putString("cardBal", AmountFormatter.format(AmountFormatter.parse(cardList.get(position).balanceValue)).replace(",", ""));
                        extras.putString("validity", cardList.get(position).vllidatetill);
                        extras.putString("cardSn", cardList.get(position).cardSn);
                        extras.putString("cardPwd", cardList.get(position).cradPwd);
                        extras.putString("gradeFrom", "bag");
                        extras.putString("panTyp", cardList.get(position).panTyp);
                        ActivityNavigator.start(context, ManagePointCardActivity.class, "", extras);
                        break;
                    case "1":
                    case "3":
                        // Member cards with crdSts "12" get the activate dialog instead. All other
                        // member cards request bind info and navigate only after that reply
                        // returns MCA00000.
                        if (TextUtils.equals(cardList.get(position).crdSts, "12"))
                            showActivateDialog(cardList.get(position).cardId);
                        else {
                            extras.putString("cardType", cardType);
                            requestBindInfo(cardList.get(position).cardId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 显示卡包积点总数弹框
     *
     * @param points 卡包积点总数
     */
    private void showPointDialog(String points) {
        // A new PointsDialog is built on every call. Its title and value are set before it is
        // shown.
        pointDialog = new PointsDialog(CardpackListActivity.this);
        pointDialog.titleText.setText("您的卡包中的总积点");
        pointDialog.valueText.setText(points);
        pointDialog.show();
    }

    /**
     * 显示会员卡冻结提示弹框
     */
    private void showFrozenCardDialog() {
        // The message, button text and listener are set again on each call because the dialog
        // object is reused.
        frozenDialog.messageView.setText("您有会员卡被暂时冻结，\n请点击该卡重新激活使用。");
        frozenDialog.confirmButton.setText("我知道了");
        frozenDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frozenDialog.dismiss();
            }
        });
        frozenDialog.show();
    }

    /**
     * cardNo is captured by the confirm listener. Confirming puts cardNo into extras, opens the
     * activation screen and then closes the dialog. Cancelling only closes it.
     */
    private void showActivateDialog(final String cardNo) {

        activateDialog.messageView.setText("点击激活按钮重新验证");
        activateDialog.cancelButton.setText("暂不激活");
        activateDialog.confirmButton.setText("激活");

        activateDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateDialog.dismiss();
            }
        });
        activateDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("cardNo", cardNo);
                ActivityNavigator.start(context, ActivateCardActivity.class, "", extras);
                activateDialog.dismiss();
            }
        });
        activateDialog.show();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 查询会员卡绑定信息
     */
    private void requestBindInfo(String cardNo) {
        // A fresh QryOkCardBindInfo is built for each request, with chkNo holding the tapped
        // card's number.
        dialog.show();

        qryOkCardBindInfo = new QryOkCardBindInfo();

        qryOkCardBindInfo.request.chkNo = cardNo;
        sendRequest(ApiPaths.QRY_OK_CARD_BIND_INFO, qryOkCardBindInfo.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // handleReturnCode runs before any dispatch. When it returns true, the reply counts as
        // handled there and only the loading dialog is closed. The return code comes from the
        // shared MR_ApplicationController.responseCommon, not from the response argument.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(ApiPaths.QRY_BLE_CRD_INFO, serviceType)) {
            // 查询账户下的会员卡和积点卡，返回卡种类型、卡号、余额
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                qryBleCrdInfo.response.parseResponseParams(response);
                // cardList now points to the parsed list. The sort flags and icons are not reset,
                // so a reloaded list appears in reply order until a header is clicked again.
                cardList = qryBleCrdInfo.response.data;

                // 无卡时,展现无卡界面
                if (cardList.size() == 0) {
                    noCardLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    noCardLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                }

                // 判断是否有卡被冻结（卡状态为12）
                hasFrozenCard = false;
                // The loop stops at the first card with crdSts "12", since one such card is enough
                // to show the dialog.
                for (int i1 = 0; i1 < cardList.size(); i1++) {
                    if (TextUtils.equals(cardList.get(i1).crdSts, "12")) {
                        hasFrozenCard = true;
                        break;
                    }
                }

                cardAdapter.setItems(cardList);

                // 若卡被冻结，则显示弹框
                if (hasFrozenCard) {
                    showFrozenCardDialog();
                }
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(ApiPaths.QUERY_CARD_INFO, serviceType)) {
            // 查询积点余额请求返回
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                // currentValue is passed as text, unformatted, to the points dialog.
                queryCardInfo.response.parseResponseParams(response);
                // 显示弹框
                showPointDialog(queryCardInfo.response.currentValue);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(ApiPaths.QRY_OK_CARD_BIND_INFO, serviceType)) {
            // 查询会员卡绑定信息
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                qryOkCardBindInfo.response.parseResponseParams(response);

                // selectedIndex from the last row tap picks the card. chkPswd is always empty on
                // this path and bindSelf is always "B".
                extras.putString("chkNo", cardList.get(selectedIndex).cardId);
                extras.putString("chkPswd", "");
                extras.putString("bindFlg", qryOkCardBindInfo.response.bindFlg);
                extras.putString("mblNo", qryOkCardBindInfo.response.mblNo);
                extras.putString("chkBal",cardList.get(selectedIndex).balanceValue);
                extras.putString("cardInfoFrom", "bag");
                extras.putString("panTyp", cardList.get(selectedIndex).panTyp);
                extras.putString("bindSelf", "B");
                ActivityNavigator.start(context, ManageMemberCardActivity.class, "", extras);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        // Reached for every serviceType, including ones not matched above, once handleReturnCode
        // has returned false.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A failed request only closes the loading dialog. No toast is shown and the request is
        // not retried.
        dialog.dismiss();
    }

    /**
     * 点击右上角菜单出现的弹出框
     */
    private void showPopupMenu() {

        // A new content view is inflated on each call and set into the single reused window, so
        // every listener below is bound again to the fresh views.
        View contentView = View.inflate(context, R.layout.popwindow_mycard_menu, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // With a background drawable set and outside touch enabled, touches outside the popup
        // content dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        TextView billText = (TextView) contentView.findViewById(R.id.tv_bill);
        TextView addCardText = (TextView) contentView.findViewById(R.id.tv_add_card);
        TextView cardPayText = (TextView) contentView.findViewById(R.id.tv_card_pay);
        TextView cardHelperText = (TextView) contentView.findViewById(R.id.tv_card_helper);
        TextView myOldHistoryText = (TextView) contentView.findViewById(R.id.tv_my_old_history);
        TextView cardTransferText = (TextView) contentView.findViewById(R.id.tv_card_transfer);

        // transferFlag comes from the last card list reply. Any value other than "1", including
        // null before a reply arrives, hides the history entry.
        if (TextUtils.equals(qryBleCrdInfo.response.transferFlag, "1")) {
            // transferFlag为1时显示历史账单
            myOldHistoryText.setVisibility(View.VISIBLE);
        } else {
            myOldHistoryText.setVisibility(View.GONE);
        }

        // Card pay and the helper entry are greyed and disabled while cardList is empty, and
        // enabled otherwise.
        if (cardList.size() == 0) {
            // 没有卡时弹出框里卡支付和刷卡助手均为灰色
            cardPayText.setTextColor(getResources().getColor(R.color.tv_darkGray));
            cardHelperText.setTextColor(getResources().getColor(R.color.tv_darkGray));
            cardPayText.setEnabled(false);
            cardHelperText.setEnabled(false);
        } else {
            cardPayText.setTextColor(getResources().getColor(R.color.tv_black));
            cardHelperText.setTextColor(getResources().getColor(R.color.tv_black));
            cardPayText.setEnabled(true);
            cardHelperText.setEnabled(true);
        }

        // 点击账单进入账单页
        billText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Both this entry and the history entry open CardTradeListActivity. They differ
                // only in the CardTradeRecord value: "trade" here, "old" for history.
                extras.putString("CardTradeRecord", "trade");
                ActivityNavigator.start(context, CardTradeListActivity.class, "", extras);
            }
        });

        // 点击历史账单
        myOldHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("CardTradeRecord", "old");
                ActivityNavigator.start(context, CardTradeListActivity.class, "", extras);
                popupWindow.dismiss();
            }
        });

        // 点击添加卡进入添加卡页面
        addCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Uses the same gate as the bind-card text: the payment password flag first, then
                // the camera permission.
                if (!TextUtils.equals(UserUtils.getPayPwdFlag(), "Y")) {
                    // 支付密码验证弹框
                    PasswordDialog passwordDialog = new PasswordDialog(context, R.style.toast_dialog, 2);
                    extras.putString("fromFlg", "setpaypwd");
                    passwordDialog.show();
                } else {
                    // 检测相机权限
                    if (PermissionUtils.checkPermission(CardpackListActivity.this, context, "android.permission.CAMERA", 0)) {
                        // 标识扫码类型为绑定
                        extras.putString("scanType", "bind");
                        ActivityNavigator.start(context, CaptureActivity.class, "", extras);
                    }
                }
            }
        });

        // 点击卡支付进入支付页面
        cardPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // PayOrderActivity receives extras as they currently stand, including any keys
                // left by earlier navigations.
                ActivityNavigator.start(context, PayOrderActivity.class, "", extras);
            }
        });

        // 点击刷卡助手
        cardHelperText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total-points reply later opens the points dialog. The popup closes right
                // away, without waiting for that reply.
                requestTotalPoints();
                popupWindow.dismiss();
            }
        });

        // 点击卡转账
        cardTransferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card transfer goes through OldVersionLoginActivity, marked with crdTransferFrom
                // "CrdPkgList".
                extras.putString("crdTransferFrom", "CrdPkgList");
                ActivityNavigator.start(context, OldVersionLoginActivity.class, "", extras);
                popupWindow.dismiss();
            }
        });

        // The content view fills the screen, so any tap that no menu entry handles closes the
        // popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 0, 0);
    }

    /**
     * 升降序图标修正
     *
     * @param sort 按类别排序为1，按余额排序为2
     */
    private void updateSortIcons(int sort) {

        // Case 1 clears rightSortAsc and case 2 clears leftSortAsc, so at most one flag is set
        // when sortCards runs. The active header's text is enabled and the other's disabled. Its
        // icon pair is highlighted from its flag: false highlights down_choose and true highlights
        // up_choose. The other header's icons are reset to unhighlighted. Any value other than 1
        // or 2 changes nothing.
        switch (sort) {

            case 1:
                rightSortAsc = false;
                tvCardType.setEnabled(true);
                tvCardBalance.setEnabled(false);
                // 根据升降序重置图标
                if (leftSortAsc) {
                    imgChooseLeft.setImageResource(R.mipmap.my_cardpack_down);
                    imgChooseLeftUp.setImageResource(R.mipmap.my_cardpack_up_choose);
                } else {
                    imgChooseLeft.setImageResource(R.mipmap.my_cardpack_down_choose);
                    imgChooseLeftUp.setImageResource(R.mipmap.my_cardpack_up);
                }
                imgChooseRight.setImageResource(R.mipmap.my_cardpack_down);
                imgChooseRightUp.setImageResource(R.mipmap.my_cardpack_up);
                break;

            case 2:
                leftSortAsc = false;
                tvCardType.setEnabled(false);
                tvCardBalance.setEnabled(true);
                if (rightSortAsc) {
                    imgChooseRight.setImageResource(R.mipmap.my_cardpack_down);
                    imgChooseRightUp.setImageResource(R.mipmap.my_cardpack_up_choose);
                } else {
                    imgChooseRight.setImageResource(R.mipmap.my_cardpack_down_choose);
                    imgChooseRightUp.setImageResource(R.mipmap.my_cardpack_up);
                }
                imgChooseLeft.setImageResource(R.mipmap.my_cardpack_down);
                imgChooseLeftUp.setImageResource(R.mipmap.my_cardpack_up);
                break;

            default:
                break;
        }

    }

    /**
     * 根据sortMode值和leftSortAsc、rightSortAsc的值来进行排序
     */
    private void sortCards() {

        // Collections.sort is stable, so cards that compare equal keep their previous order. The
        // list is reversed when exactly one flag is set. For example, in mode 1 with leftSortAsc
        // true, cards are first sorted high-to-low by crdScale and then reversed to low-to-high.
        CardSortComparator comparator = new CardSortComparator();
        Collections.sort(cardList, comparator);

        if (leftSortAsc && !rightSortAsc) {
            Collections.reverse(cardList);
        }
        if (rightSortAsc && !leftSortAsc) {
            Collections.reverse(cardList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always returns true, whether it only closes the popup or finishes the activity.
        // Other keys go to the superclass.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 若当前popup窗为显示则只是关闭popup窗
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else
                finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switches on resultCode, not requestCode, so any launched screen that finishes with
        // one of these codes reloads the card list. Other codes are ignored.
        switch (resultCode) {
            case 80:
            case 81:
            case 79:
            case 99:
            case 101:
                // 卡操作后需重新刷新卡包列表
                requestCardList();
                break;
        }
    }

    /**
     * 格式化卡号：在卡号中间添加空格
     *
     * @param cardNo 需要格式化的卡号
     * @return 格式化后的卡号
     */
    private String formatCardNo(@NonNull String cardNo) {
        // A 10-character number is split 3-3-4, for example "1234567890" becomes "123 456 7890".
        // Every other length, shorter or longer, goes to MaskUtils.mask with 3.
        if (cardNo.length() == 10) {
            cardNo = cardNo.substring(0, 3) + " " + cardNo.substring(3, 6) + " " + cardNo.substring(6);
        } else {
            cardNo = MaskUtils.mask(cardNo, 3);
        }
        return cardNo;
    }
}
