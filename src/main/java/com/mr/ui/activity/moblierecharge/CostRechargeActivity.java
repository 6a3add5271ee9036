/*
 * Runs the mobile and landline top-up screen: the user enters or picks a number, the server
 * returns the denominations for it, one tile is chosen, and payment runs through a CardPaymentView
 * dialog. A complete number (11 digits for mobile, 8 for landline, spaces removed) triggers the
 * query. Its reply replaces six placeholder tiles, preselects the first, and through
 * messageHandler updates the payment-way row and price bar. Pressing recharge opens the pay
 * dialog, whose confirm callback posts a pre-order; the returned order number starts the payment,
 * and a success callback opens the result page and saves the number into a per-type
 * comma-separated preference history. Selection state lives in shared fields (selectedPosition,
 * selectedIndex, selectedPrice and the prepaid/wallet flags), and resetDenominations puts the grid
 * and flags back when a number change does not start a query.
 */
package com.mr.ui.activity.moblierecharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.mr.model.LifePayCreatePreOrder;
import com.mr.model.QryDenominationMoney;
import com.mr.model.entity.EntityDenominationMoney;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.DensityUtils;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.PermissionUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import com.mr.utils.EditTextUtils;

/**
 * @brief 费用充值页面
 */

@SuppressLint("UseValueOf")
public class CostRechargeActivity extends CommonBaseActivity implements IRequestListener, PayDialogListener, PopupListener {

    /**
     * Grid of amount tiles; disabled until a number has been queried, and tiles are recoloured by
     * child index in several methods below.
     */
    private GridView costGrid;
    private EditText mobileNoInput;
    private ImageView contactsButton;
    private TextView rechargeMoneyText;
    private Button rechargeButton;
    private Button clearButton;
    private TextView affiliationText;
    private TextView areaCodeText;
    private LinearLayout mainLayout;
    private LinearLayout feeLayout;
    private TextView feeText;

    //定额充值金额数据
    private ArrayList<EntityDenominationMoney> denominationList;
    //定额充值金额适配器
    private CommonBaseAdapter<EntityDenominationMoney> moneyAdapter;

    /**
     * Recreated by every query; its response list is what the grid shows after a successful reply
     * and what refreshPriceDisplay indexes with selectedPosition.
     */
    private QryDenominationMoney qryDenominationMoney;
    /**
     * A new instance is built by showPayDialog each time recharge is pressed; the pre-order reply,
     * card-number results and popup dismissal all act on the most recent one.
     */
    private CardPaymentView payDialog;
    private String mobileDigits;
    private String cityBusType;
    /**
     * Raw amount string in fen as sent by the server, taken from price or price2; the pay dialog
     * and pre-order get it unformatted, and only the result page gets the formatFen value.
     */
    private String selectedPrice;           //选中定额金额
    /**
     * Set to the tapped position on each selection and used to index the response list when the
     * price bar is drawn.
     */
    private int selectedPosition;           //选中定额金额position
    /**
     * Set only when the tapped tile's child view exists; createPreOrder reads the item id and
     * price at this index.
     */
    private int selectedIndex;              //选中定额金额position
    /**
     * Either "mobile" or "phone" from the launch extras; each switch on it does nothing for any
     * other value.
     */
    private String payType;                  //充值类型
    private String rechargeTitle;

    /**
     * Only consulted when vipLevel is "0"; it and balanceSelected are set as a pair by the two
     * payment-way taps and both cleared by resetPaymentWay.
     */
    private boolean prePaidSelected;          //是否选择预付费
    private RelativeLayout rechargeLayout;
    private LinearLayout prePaymentCardLayout;
    private LinearLayout balanceCardLayout;
    //备用金，VIP充值方式的组件
    private TextView prePaymentCardText;
    private TextView balanceCardText;
    private ImageView prePaymentCardChoose;
    private ImageView balanceCardChoose;
    private LinearLayout paymentWayLayout;

    /**
     * Set when a tile is selected and cleared by resetPaymentWay; message 0 redraws the price only
     * while it is true.
     */
    private boolean hasSelection;
    /**
     * Set when the contact picker is launched so that the next onStop resets the payment-way
     * choice once.
     */
    private boolean fromContacts;
    private boolean balanceSelected;          //是否选择余额支付

    //最近充值号码组件
    private PopupWindow popupWindow;
    private View lineView;
    private ListView rechargeNameList;
    /**
     * Backing list of the recent-number popup, filled from the stored preference string; it is
     * created in initListeners before initPopupListeners hands it to the adapter.
     */
    private ArrayList<String> rechargeNameItems;
    private CommonBaseAdapter<String> rechargeNameAdapter;
    private TextView clearRechargeNameView;

    /**
     * String flag from extras: "0" enables the prepaid/wallet choice and the fee line, and "1"
     * selects the first branch of showPayDialog.
     */
    private String vipLevel;
    private String accLevel;

    /**
     * Cleared by queryDenominations and set again by a successful query reply or by any text
     * change that does not start a query, so a single complete entry triggers at most one request.
     */
    private boolean autoQuery = true;//充值手机号输入完整是自动查询定额金额
    /**
     * Entries end with a comma, for example "A,B,", which is the form saveRecentNumber writes.
     */
    private String savedRechargeNames = "";  //本地保存的号码，以逗号隔开

    /**
     * Built by createPreOrder; its parsed order number feeds both the payment request and the
     * result page.
     */
    private LifePayCreatePreOrder preOrder;

    /**
     * Inflates the layout and looks up the views; the fields assigned here are used by the other
     * init methods and the listeners.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mobilecost_recharge);

        costGrid = (GridView) findView(R.id.gv_cost);
        mobileNoInput = (EditText) findView(R.id.et_mobile_no);
        contactsButton = (ImageView) findView(R.id.iv_linkMan);
        rechargeMoneyText = (TextView) findView(R.id.tv_rechargeMoney);
        rechargeButton = (Button) findView(R.id.btn_recharge);
        clearButton = (Button) findView(R.id.btn_clear);
        affiliationText = (TextView) findView(R.id.tv_affiliation);
        areaCodeText = (TextView) findView(R.id.tv_areaCode);
        mainLayout = (LinearLayout) findView(R.id.lly_main);
        feeLayout = (LinearLayout) findView(R.id.ly_fee);

        // A transparent selector leaves the highlighting of tiles to the background swaps done in
        // selectDenomination, showDenominations and resetDenominations.
        costGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        costGrid.setEnabled(false);//充值手机号输入完整前暂时不能选择定额

        prePaymentCardLayout = (LinearLayout) findView(R.id.lly_prePaymentCard);
        balanceCardLayout = (LinearLayout) findView(R.id.lly_balanceCard);
        rechargeLayout = (RelativeLayout) findView(R.id.rl_recharge);
        prePaymentCardText = (TextView) findView(R.id.tv_prePaymentCard);
        balanceCardText = (TextView) findView(R.id.tv_balanceCard);
        prePaymentCardChoose = (ImageView) findView(R.id.iv_prePaymentCardChoose);
        balanceCardChoose = (ImageView) findView(R.id.iv_balanceCardChoose);
        paymentWayLayout = (LinearLayout) findView(R.id.lly_paymentWay);
        lineView = findView(R.id.v_line);
        feeText = (TextView) findView(R.id.tv_fee);

    }

    /**
     * Builds the recent-number popup. It is not focusable, so the number field keeps focus and the
     * keyboard. A background drawable is set because outside-touch dismissal depends on one on
     * older Android releases.
     */
    private void initRecentNumberPopup() { //初始化最近充值号码组件
        LayoutInflater inflater = (LayoutInflater) CostRechargeActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.pop_window_recharge_list, null, false);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the focusable argument true is overridden
        // two lines below.
        popupWindow = new PopupWindow(layout, -1, -2, true);

        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);//点击popup外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        rechargeNameList = (ListView) layout.findViewById(R.id.lv_rechargeName);
        clearRechargeNameView = (TextView) layout.findViewById(R.id.tv_recharge_clear);

        initPopupListeners();

    }

    /**
     * Binds the popup list to rechargeNameItems and wires the clear link and item taps;
     * rechargeNameList and clearRechargeNameView must already be found.
     */
    private void initPopupListeners() {
        rechargeNameAdapter = new CommonBaseAdapter<String>(rechargeNameItems,
                R.layout.item_recharge_name) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
                holder.setText(R.id.tv_rechargeName, (CharSequence) obj);
            }
        };

        clearRechargeNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the preference key of the current type is removed, so the other type's
                // history stays; the in-memory list is also emptied so the popup stays closed on
                // the next tap.
                switch (payType) {
                    case "mobile":
                        SharedPrefs.remove(context, "rechargePhoneName");
                        break;
                    case "phone":
                        SharedPrefs.remove(context, "rechargeTelName");
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
                rechargeNameItems.clear();
                clearRechargeNameView.setVisibility(View.GONE);
            }
        });
        rechargeNameList.setAdapter(rechargeNameAdapter);
        rechargeNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text fires the number watcher, so a complete number picked from
                // history starts the denomination query just like typed input.
                mobileNoInput.setText(rechargeNameItems.get(position));

                String inputNumber = mobileNoInput.getText().toString();

                // Puts the cursor after the last character of the picked number.
                mobileNoInput.setSelection(inputNumber.length());
                popupWindow.dismiss();

            }
        });

    }

    /**
     * Reads the page type and configures the input for it. Mobile mode prefills the number from
     * extras and queries immediately; landline mode waits for the user to type eight digits.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void initViews() {
        affiliationText.setVisibility(View.INVISIBLE);

        //获取传递过来的类型
        payType = extras.getString("type");

        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);

        switch (payType) {
            case "mobile":
                setTitleRes(R.string.mobile_charge);
                EditTextUtils.formatPhoneInput(mobileNoInput);
                mobileNoInput.setText(extras.getString("mobileNo", ""));
                // The cursor goes to index 13, so the field's text after the prefill must be at
                // least 13 characters long, or EditText.setSelection throws
                // IndexOutOfBoundsException.
                mobileNoInput.setSelection(13);
                //查询定额金额
                queryDenominations(payType);
                break;
            case "phone":
                areaCodeText.setVisibility(View.VISIBLE);
                setTitleRes(R.string.tel_recharge);
                mobileNoInput.setHint(R.string.input_phone_number);
                // The field accepts at most nine characters, while the watcher and tile taps look
                // for eight digits once spaces are removed.
                mobileNoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                contactsButton.setVisibility(View.INVISIBLE);
                EditTextUtils.setupTelInput(mobileNoInput);
                break;
            default:
                break;
        }

        //该vip是否可以使用预付费支付
        vipLevel = extras.getString("vipLevel");

        initBackButton();

    }

    /**
     * Seeds the grid with placeholder tiles and loads the recent-number history for the page type;
     * the popup is built only for the two known types.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initListeners() {
        //该账户是否开通钱包支付，0是未开通
        accLevel = extras.getString("accLevel");
        denominationList = new ArrayList<>();
        // Placeholder amounts are 50 + i * 50, that is 50, 100, 150, 200, 250 and 300, shown with
        // a 元 suffix until a query reply replaces them.
        for (int i = 0; i < 6; i++) {
            EntityDenominationMoney entity = new EntityDenominationMoney();
            entity.setPeamt(String.valueOf(50 + i * 50));
            denominationList.add(entity);
        }
        moneyAdapter = new CommonBaseAdapter<EntityDenominationMoney>(denominationList,
                R.layout.item_mob_amt) {
            @Override
            public void bindView(ViewHolder holder, EntityDenominationMoney obj) {
                holder.setText(R.id.tv_type, (CharSequence) (obj.getPeamt() + "元"));
            }
        };
        costGrid.setAdapter(moneyAdapter);
        // Fixes the grid at 230dp tall with 15dp margins only when the list holds more than nine
        // entries at this point.
        if (denominationList.size() > 9) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils
                            .dp2px(context, 230.0F));
            params.topMargin = DensityUtils.dp2px(context, 15.0F);
            params.bottomMargin = DensityUtils.dp2px(context, 15.0F);
            params.leftMargin = DensityUtils.dp2px(context, 15.0F);
            params.rightMargin = DensityUtils.dp2px(context, 15.0F);
            costGrid.setLayoutParams(params);
        }

        switch (payType) {
            case "mobile":
                savedRechargeNames = (String) SharedPrefs
                        .get(context, "rechargePhoneName", "");
                rechargeNameItems = new ArrayList<>();
                loadSavedRechargeNames();
                break;
            case "phone":
                savedRechargeNames = (String) SharedPrefs
                        .get(context, "rechargeTelName", "");
                rechargeNameItems = new ArrayList<>();
                loadSavedRechargeNames();
                break;
            default:
                break;
        }
    }

    private void loadSavedRechargeNames() {
        //从保存的号码里逐一添加进列表，并赋予设置条目显示文本
        if (!TextUtils.isEmpty(savedRechargeNames)) {
            // String.split drops the trailing empty entry, so "A,B," yields two items; an empty
            // string skips the loop and leaves the list empty.
            String[] names = savedRechargeNames.split(",");
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                int length = names[i].length();
                rechargeNameItems.add(name.substring(0, length));
            }
        }
        initRecentNumberPopup();
    }

    /**
     * Shows the progress dialog and posts the denomination query. Mobile sends the number without
     * spaces, and landline sends the fixed value "dx" instead of a number. The reply comes back to
     * onResponse under the same service path.
     */
    public void queryDenominations(String type) {
        dialog.show();
        qryDenominationMoney = new QryDenominationMoney();
        switch (type) {
            case "mobile":
                qryDenominationMoney.request.mobileNo =
                        stripSpaces(mobileNoInput.getText().toString());
                break;
            case "phone":
                qryDenominationMoney.request.mobileNo = "dx";
                break;
            default:
                break;
        }
        sendRequest(ApiPaths.QUERY_DENOMINATIONS, qryDenominationMoney.request.toMap(), this);
        // With autoQuery cleared, a text change that still has a complete length resets the grid
        // instead of querying again; a successful reply sets it back.
        autoQuery = false;

    }

    /**
     * Removes plain spaces only; dashes and other separators are kept.
     */
    public String stripSpaces(String mobileNo) { //去除空格
        return mobileNo.replaceAll(" ", "");
    }

    /**
     * Replaces the placeholder tiles with the server's list, paints the laid-out tiles as
     * unselected, posts message 1 to show or hide the payment-way row, enables the grid and
     * installs the tap handler. The affiliation label ends up visible with the returned
     * city/business text whatever the result code.
     */
    public void showDenominations() {
        dialog.dismiss();
        if (!qryDenominationMoney.response.resultCode.equals("200")) {
            affiliationText.setVisibility(View.VISIBLE);
        }
        cityBusType = qryDenominationMoney.response.rspCityBusTyp;
        affiliationText.setVisibility(View.VISIBLE);
        affiliationText.setText(cityBusType);
        // Both lists are cleared before denominationList is pointed at the response data, so the
        // adapter ends up holding only the new entries and later index lookups follow the server's
        // order.
        denominationList.clear();
        moneyAdapter.clear();
        denominationList = qryDenominationMoney.response.data;
        moneyAdapter.addItems(denominationList);

        // getChildAt only covers views that are currently laid out; indices without a view return
        // null and are skipped.
        for (int i = 0; i < costGrid.getCount(); i++) {
            LinearLayout mainLayout = (LinearLayout) costGrid.getChildAt(i);

            if (mainLayout != null) {
                TextView textView = (TextView) mainLayout.getChildAt(0);
                mainLayout.setBackgroundResource(R.drawable.bg_corner_orange_white);
                textView.setTextColor(Color.BLACK);
            }
        }
        messageHandler.sendEmptyMessage(1);
        costGrid.setEnabled(true);

        costGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap counts only when the spaceless number is complete (11 digits for mobile, 8
                // for landline); other taps are ignored.
                int phoneNoLength = mobileNoInput.getText().toString().replace(" ", "").length();

                switch (payType) {
                    case "mobile":
                        if (phoneNoLength == 11) {
                            //点击item转换颜色的同时，别的item颜色随之转换为初始颜色
                            selectDenomination(position);
                        }
                        break;
                    case "phone":
                        if (phoneNoLength == 8) {//点击item转换颜色的同时，别的item颜色随之转换为初始颜色
                            selectDenomination(position);
                        }
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Highlights the laid-out child whose index equals position and resets the others, then
     * records the choice and posts message 0 so the price bar is redrawn.
     */
    private void selectDenomination(int position) {
        for (int i = 0; i < costGrid.getCount(); i++) {
            LinearLayout mainLayout = (LinearLayout) costGrid.getChildAt(i);
            if (mainLayout != null) {
                //GridView每个item的第一个控件是TextView
                TextView textView = (TextView) mainLayout.getChildAt(0);

                if (textView != null) {
                    if (i == position) { //点击item转换颜色
                        mainLayout.setBackgroundResource(R.drawable.bg_corner_orange);
                        textView.setTextColor(Color.WHITE);
                        selectedIndex = i;
                    } else {//别的item颜色为初始颜色
                        mainLayout.setBackgroundResource(R.drawable.bg_corner_orange_white);
                        textView.setTextColor(Color.BLACK);
                    }
                }
            }
            //已经进行了点击选择，为了改变后面输入框的状态
            hasSelection = true;
            // These lines run on each pass of the loop, so message 0 is posted once per adapter
            // item; with an empty adapter nothing is recorded and no message is sent.
            selectedPosition = position;
            messageHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Shows the amount of the selected tile. With vipLevel "0" and prepaid chosen, it uses price
     * and shows the fee; in every other case it uses price2 and hides the fee. selectedPrice keeps
     * the unformatted fen string for the pay dialog.
     */
    private void refreshPriceDisplay() {
        if (TextUtils.equals(vipLevel, "0")) {//该用户使用预付费支付充值
            if (prePaidSelected) {
                rechargeMoneyText.setText(
                        "¥" + formatFen(qryDenominationMoney.response.data.get(selectedPosition).getPrice()));
                feeLayout.setVisibility(View.VISIBLE);
                feeText.setText("¥" + qryDenominationMoney.response.data.get(selectedPosition).getFee() + ")");
                selectedPrice = qryDenominationMoney.response.data.get(selectedPosition).getPrice();
            } else {
                rechargeMoneyText.setText(
                        "¥" + formatFen(qryDenominationMoney.response.data.get(selectedPosition).getPrice2()));
                feeLayout.setVisibility(View.INVISIBLE);
                selectedPrice = qryDenominationMoney.response.data.get(selectedPosition).getPrice2();
            }

        } else {
            rechargeMoneyText.setText(
                    "¥" + formatFen(qryDenominationMoney.response.data.get(selectedPosition).getPrice2()));
            feeLayout.setVisibility(View.INVISIBLE);
            selectedPrice = qryDenominationMoney.response.data.get(selectedPosition).getPrice2();

        }
        rechargeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Converts fen to yuan with two decimals; "4990" gives 49.9 and is printed "49.90", and "5"
     * gives "0.05" because the pattern keeps one integer digit. A non-numeric string throws
     * NumberFormatException and null throws NullPointerException.
     */
    public String formatFen(String fen) {
        Double fens = new Double(fen) / 100;
        DecimalFormat format = new DecimalFormat("######0.00");
        return "" + format.format(fens);
    }

    /**
     * Fills the pre-order request from the selected tile, the entered number and the user data in
     * extras, then posts it; the reply is handled in onResponse.
     */
    public void createPreOrder(int position) {
        preOrder = new LifePayCreatePreOrder();
        preOrder.request.sku = denominationList.get(position).getPeamt();
        switch (payType) {
            case "mobile":
                preOrder.request.typeInfo = qryDenominationMoney.response.rspType;
                preOrder.request.mobileNo = stripSpaces(mobileNoInput.getText().toString());
                break;
            case "phone":
                preOrder.request.typeInfo = "gh";
                // Landline orders prefix the number with 021, matching the "021-" used in the
                // recharge title.
                preOrder.request.mobileNo = "021" + stripSpaces(mobileNoInput.getText().toString());
                break;
            default:
                break;
        }
        preOrder.request.mblNo = extras.getString("mobileNo");
        preOrder.request.cusNm = extras.getString("userName");
        preOrder.request.usrNo = extras.getString("userNo");
        // sku comes from position while item and price come from selectedIndex; onConfirmPay
        // passes selectedIndex, so all of them refer to the same tile.
        preOrder.request.item = denominationList.get(selectedIndex).getPvid();
        // With vipLevel "0" and neither payment way chosen, ordPayTyp and price2 are left unset.
        if (TextUtils.equals(vipLevel, "0")) { //该vip使用预付费充值
            //选择的是备用金支付
            if (prePaidSelected) {
                preOrder.request.ordPayTyp = "O";
                preOrder.request.price2 = denominationList.get(selectedIndex).getPrice();
            } else if (balanceSelected) { //选择的是钱包支付
                preOrder.request.ordPayTyp = "C";
                preOrder.request.price2 = denominationList.get(selectedIndex).getPrice2();
            }
        } else {
            preOrder.request.ordPayTyp = "";
            preOrder.request.price2 = denominationList.get(selectedIndex).getPrice2();

        }
        sendRequest(ApiPaths.CREATE_PRE_ORDER, preOrder.request.toMap(), this);

    }

    /**
     * Wires the contact picker, recharge, clear, number watcher, history popup and payment-way
     * taps, and schedules the soft keyboard to open shortly after setup.
     */
    @Override
    protected void initExtras() {
        contactsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请读取联系人权限
                if (PermissionUtils.checkPermission(CostRechargeActivity.this, context, Manifest.permission.READ_CONTACTS,
                        110)) {
                    // Runs only when the permission check passes. The contact list opens with
                    // request code 0 and its result arrives in onActivityResult; the flag makes
                    // onStop reset the payment way while the picker covers this page.
                    fromContacts = true;
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 0);
                }
            }
        });

        rechargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When accLevel is "0", paying from the wallet is refused with a toast; every
                // other combination builds the title and opens the pay dialog.
                if (TextUtils.equals(accLevel, "0") && balanceSelected) {
                    ToastUtils.show(context, "您还未开通钱包");
                } else {
                    switch (payType) {
                        case "phone":
                            rechargeTitle = "021-" + stripSpaces(mobileNoInput.getText().toString()) + "固话充值";
                            break;

                        case "mobile":
                            rechargeTitle = stripSpaces(mobileNoInput.getText().toString()) + "手机充值";
                            break;
                        default:
                            break;

                    }
                    showPayDialog();
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNoInput.getEditableText().clear();
            }
        });

        // Runs on every edit, including setText from the history list, the contact picker and the
        // clear button, so those paths start queries or resets too.
        mobileNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //拿到输入手机号，删除空格
                mobileDigits = s.toString().replaceAll(" ", "");
                int digitLength = mobileDigits.length();

                //判断清除按钮是否可见
                if (digitLength > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                //手机号码输入完整，会自动进行查询

                switch (payType) {
                    case "mobile":
                        // A complete number queries only while autoQuery is set. Otherwise, and at
                        // any other length, autoQuery is re-armed and the grid returns to
                        // placeholders, so the next complete entry queries again.
                        if (digitLength == 11 && autoQuery) {
                            queryIfNumberReady();
                        } else {
                            autoQuery = true;
                            resetDenominations();
                        }
                        break;
                    case "phone":
                        if (digitLength == 8 && autoQuery) {
                            queryIfNumberReady();
                        } else {
                            autoQuery = true;
                            resetDenominations();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the field shows the history popup below the divider when entries exist, and
        // keeps it closed with the clear link hidden when the list is empty.
        mobileNoInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeNameItems.size() == 0) {
                    popupWindow.dismiss();
                    clearRechargeNameView.setVisibility(View.GONE);

                } else {
                    popupWindow.showAsDropDown(lineView);
                    clearRechargeNameView.setVisibility(View.VISIBLE);
                }
            }
        });

        //弹出软键盘
        Timer timer = new Timer();
        // A one-shot task runs on the Timer's own thread 200 ms later and asks the input method to
        // show the keyboard for the number field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mobileNoInput, 0);
            }
        }, 200L);

        // Choosing prepaid sets the radio images and flags, then posts message 0 so the price bar
        // switches to price and the fee.
        prePaymentCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resource = context.getResources();
                prePaymentCardChoose.setImageDrawable(resource.getDrawable(R.mipmap.btn_radio_on));
                balanceCardChoose.setImageDrawable(resource.getDrawable(R.mipmap.btn_radio_off));
                prePaidSelected = true;
                balanceSelected = false;
                messageHandler.sendEmptyMessage(0);
            }
        });
        balanceCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without real-name verification the wallet cannot be selected; extras are tagged
                // "realname" and a PasswordDialog in mode 0 is shown instead.
                if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "realname");
                    new PasswordDialog(context, R.style.toast_dialog, 0).show();
                } else if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "realname");
                    new PasswordDialog(context, R.style.toast_dialog, 1).show();
                } else {
                    Resources resource = context.getResources();
                    balanceCardChoose.setImageDrawable(resource.getDrawable(R.mipmap.btn_radio_on));
                    prePaymentCardChoose.setImageDrawable(resource.getDrawable(R.mipmap.btn_radio_off));
                    prePaidSelected = false;
                    balanceSelected = true;
                    messageHandler.sendEmptyMessage(0);

                }
            }
        });
    }

    /**
     * Makes the affiliation label visible, enables the grid and starts the query for the current
     * type.
     */
    private void queryIfNumberReady() {//手机号输入完整，开始查询定额
        affiliationText.setVisibility(View.VISIBLE);
        costGrid.setEnabled(true);
        switch (payType) {
            case "mobile":
                queryDenominations(payType);
                break;
            case "phone":
                queryDenominations(payType);
                break;
            default:
                break;

        }
    }

    /**
     * Restores the placeholder state: the affiliation label is hidden and emptied, the grid is
     * disabled and reloaded with the six placeholder tiles, the payment row and price bar are
     * hidden, and laid-out tiles are greyed. It ends by clearing the payment-way choice.
     */
    private void resetDenominations() {//手机号移除时函数复位
        affiliationText.setVisibility(View.GONE);
        affiliationText.setText("");
        costGrid.setEnabled(false);
        denominationList.clear();
        moneyAdapter.clear();
        for (int i = 0; i < 6; i++) {
            EntityDenominationMoney entityNode2 = new EntityDenominationMoney();
            entityNode2.setPeamt(String.valueOf(50 + i * 50));
            denominationList.add(entityNode2);
        }
        moneyAdapter.addItems(denominationList);
        paymentWayLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.INVISIBLE);

        for (int i = 0; i < costGrid.getCount(); i++) {
            LinearLayout mainLayout = (LinearLayout) costGrid.getChildAt(i);
            if (mainLayout != null) {
                TextView textView = (TextView) mainLayout.getChildAt(0);
                mainLayout.setBackgroundResource(R.drawable.bg_corner_grayl);
                textView.setTextColor(Color.GRAY);
            }
        }
        resetPaymentWay();
    }

    /**
     * Turns both radios off and clears the selection flags; the price bar is not redrawn again
     * until a tile is tapped.
     */
    private void resetPaymentWay() {//充值方式选择框归位初始
        Resources resources = context.getResources();
        int resource;
        resource = resources.getColor(R.color.black);
        balanceCardChoose.setImageDrawable(resources.getDrawable(R.mipmap.btn_radio_off));
        balanceCardText.setTextColor(resource);
        prePaymentCardChoose.setImageDrawable(resources.getDrawable(R.mipmap.btn_radio_off));
        prePaymentCardText.setTextColor(resource);
        hasSelection = false;
        prePaidSelected = false;
        balanceSelected = false;
    }

    /**
     * The base-class message hook is left empty; this screen routes its messages through
     * messageHandler.
     */
    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * messages run on the main thread. Message 0 redraws the price bar and message 1 shows the
     * payment-way row only for vipLevel "0".
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For vipLevel "0" the price appears only after both a tile and a payment way
                    // have been chosen.
                    if (TextUtils.equals(vipLevel, "0")) {//该vip使用预付费充值
                        if (hasSelection) {
                            if (prePaidSelected || balanceSelected) {
                                refreshPriceDisplay();
                            }
                        }
                    } else {
                        if (hasSelection) {
                            refreshPriceDisplay();
                        }
                    }
                    break;
                case 1:
                    if (TextUtils.equals(vipLevel, "0")) {
                        paymentWayLayout.setVisibility(View.VISIBLE);
                    } else {
                        paymentWayLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles both request types. Success is read from the shared
     * MR_ApplicationController.responseCommon return code, with "MCA00000" treated as success,
     * rather than from the JSON argument.
     */
    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // When the checker handles the return code itself, the progress dialog is closed and
        // nothing else runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(serviceType, ApiPaths.QUERY_DENOMINATIONS)) {
            if (TextUtils.equals("MCA00000",
                    MR_ApplicationController.responseCommon.getReturnCode())) {
                qryDenominationMoney.response.parseResponseParams(response);
                autoQuery = true;//手机号有效输入长度内，自动查询
                showDenominations();
                // Preselects the first tile as the default choice before the user taps, so the
                // price bar and pre-order have a selection; the first child is then painted
                // selected directly as well.
                selectDenomination(0);
                LinearLayout mainLayout = (LinearLayout) costGrid.getChildAt(0);
                if (mainLayout != null) {
                    TextView textView = (TextView) mainLayout.getChildAt(0);
                    mainLayout.setBackgroundResource(R.drawable.bg_corner_orange);
                    textView.setTextColor(Color.WHITE);
                }
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }

        } else if (TextUtils.equals(serviceType, ApiPaths.CREATE_PRE_ORDER)) {
            if (TextUtils.equals("MCA00000",
                    MR_ApplicationController.responseCommon.getReturnCode())) {
                preOrder.response.parseResponseParams(response);
                // The server's order number and creation time, together with the unformatted fen
                // price, start the payment in the dialog built by showPayDialog.
                payDialog.requestPayment(preOrder.response.ordNo, preOrder.response.creDt, selectedPrice);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }

        }
        dialog.dismiss();

    }

    /**
     * Builds a new CardPaymentView whose mode number depends on vipLevel "1", the prepaid choice
     * and real-name verification. It then passes the title and unformatted price to the dialog and
     * shows it.
     */
    private void showPayDialog() {
        if (TextUtils.equals(vipLevel, "1")) {
            if (UserUtils.isRealNameVerified()) {
                payDialog = new CardPaymentView(this, 2320, this, this);
            } else {
                payDialog =
                        new CardPaymentView(this, 2326, this, this);
            }
        } else if (prePaidSelected) {//该vip使用备用金支付
            if (UserUtils.isRealNameVerified()) {
                payDialog = new CardPaymentView(this, 2322, this, this);
            } else {
                payDialog =
                        new CardPaymentView(this, 2326, this, this);
            }
        } else {//该vip未使用备用金
            payDialog = new CardPaymentView(this, 2323, this, this);
        }
        //传递充值标题，选中定额
        payDialog.setPayInfo(rechargeTitle, selectedPrice);
        payDialog.show();
    }

    /**
     * A network error only closes the progress dialog; the grid and selection stay as they were.
     */
    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    /**
     * Handles the contact picker (RESULT_OK) and several custom result codes coming back from
     * screens opened through the pay dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                // managedQuery ties the cursor to the activity lifecycle; the picked contact's
                // display name becomes the chooser title and its id selects the phone rows.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String name =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人的电话号码
                Cursor phone = reContentResolverol
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                String phoneNumber = null;
                List<String> list = new ArrayList<>();
                while (phone.moveToNext()) {
                    // data1 is the number column of phone rows. Spaces and dashes are removed, and
                    // a result of 11 or more characters keeps only its last 11, so a 14-character
                    // number with a country prefix becomes its final 11 digits.
                    phoneNumber =
                            phone.getString(phone.getColumnIndex("data1")).replace(" ", "").replace
                                    ("-", "");
                    if (phoneNumber.length() >= 11) {
                        phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                    }
                    list.add(phoneNumber);
                }
                // Exactly one number goes into the field after validation. Zero or several numbers
                // open a single-choice dialog instead, which has no choices when there are zero.
                if (list.size() == 1) {
                    if (!AccountValidator.isPhoneNumber(phoneNumber)) {

                        ToastUtils.show(context, "请输入正确的手机号码");

                        mobileNoInput.setText("");
                    } else {
                        mobileNoInput.setText(phoneNumber);
                        Editable editText = mobileNoInput.getText();
                        mobileNoInput.setSelection(editText.length());

                    }
                } else {
                    final Object[] str = list.toArray();
                    String[] choices = new String[str.length];
                    for (int i = 0; i < str.length; i++) {
                        choices[i] = str[i].toString();
                    }

                    new AlertDialog.Builder(this).setTitle(name).setIcon(
                            R.mipmap.ic_addressbook).setSingleChoiceItems(choices, -1,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (!AccountValidator.isPhoneNumber(choices[which])) {

                                        ToastUtils.show(context, "请输入正确的手机号码");

                                        mobileNoInput.setText("");
                                    } else {
                                        mobileNoInput.setText(choices[which]);
                                        Editable editText = mobileNoInput.getText();
                                        mobileNoInput.setSelection(editText.length());
                                    }
                                }
                            }).create().show();
                }
            } catch (Exception e) {
                // Any failure in the lookup is treated as a permission problem. Releases before
                // Android 6.0 get a toast asking the user to enable access by hand, and the
                // permission is then requested again with code 110.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ToastUtils.show(context, "请您手动打开读取联系人权限");
                }
                PermissionUtils.checkPermission(this, context, Manifest.permission.READ_CONTACTS, 110);
            }
        } else if (resultCode == 16) {
            // Result code 16 is handed back unchanged to this activity's caller, then the page
            // closes.
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 32) {
            // Codes 32 and 33 carry a card number for the pay dialog: "scan" passes the scanned
            // number, and "input" switches to manual entry with an empty number.
            switch (data
                    .getStringExtra("getType")) {
                case "scan":
                    String bankNo = data.getStringExtra("cardNum");
                    payDialog.setCardNumber(false, bankNo);
                    break;

                case "input":
                    payDialog.setCardNumber(true, "");
                    break;
            }
        } else if (resultCode == 33) {
            switch (data
                    .getStringExtra("getType")) {
                case "scan":
                    String bankNo = data.getStringExtra("cardNum");
                    payDialog.setBindCardNumber(false, bankNo);

                    break;
                case "input":
                    payDialog.setBindCardNumber(true, "");

                    break;

            }
        } else if (resultCode == 59) {
            // Codes 59 and 97 only close the page.
            finish();
        } else if (resultCode == 97) {
            finish();
        }
    }

    /**
     * Stopping, for example while the contact picker is in front, clears the payment-way choice if
     * the picker was launched.
     */
    @Override
    protected void onStop() {
        super.onStop();
        resetIfFromContacts();
    }

    /**
     * Resets the payment way only once per picker launch, because the flag is cleared right after.
     */
    private void resetIfFromContacts() {
        if (fromContacts) {
            resetPaymentWay();
            fromContacts = false;
        }
    }

    /**
     * Puts the formatted amount, a type label, the success flag and the order number into the
     * shared extras bundle, opens MobileResultActivity, and finishes. finish() only schedules
     * closing, so onPaySuccess still goes on to saveRecentNumber.
     */
    private void jumpToResult() {
        extras.putString("paymentMoney", formatFen(selectedPrice));
        switch (payType) {
            case "mobile":
                extras.putString("type", "手机充值");
                break;
            case "phone":
                extras.putString("type", "固话充值");
                break;
            default:
                break;

        }
        extras.putBoolean("payGoal", true);
        extras.putString("ordNo", preOrder.response.ordNo);
        ActivityNavigator.start(context, MobileResultActivity.class, "", extras);
        finish();
    }

    /**
     * Confirming in the pay dialog creates the pre-order for the selected tile; payment starts
     * only after the server returns the order.
     */
    @Override
    public void onConfirmPay() {
        createPreOrder(selectedIndex);
    }

    @Override
    public void onPaySuccess(String returnCode, String message, String ordNo) {
        jumpToResult();
        saveRecentNumber();
    }

    /**
     * Closing a popup opened over the pay dialog shows the dialog again, which requires
     * showPayDialog to have run first.
     */
    @Override
    public void onPopupDismiss() {
        payDialog.show();
    }

    /**
     * Moves the just-paid number to the front of the comma-separated history for the page type and
     * writes it back. For example, stored "A,B,C," with number B becomes "B,A,C,". A new number is
     * prepended while fewer than five are stored; at five or more, the last entry is dropped, so
     * "A,B,C,D,E," plus F becomes "F,A,B,C,D,".
     */
    private void saveRecentNumber() {
        rechargeNameAdapter.clear();
        int index = 0;
        //获取本次需要收藏的号码，删除号码间的空格
        String phoneNumber = mobileNoInput.getText().toString().replace(" ", "");
        rechargeNameItems.add(phoneNumber);

        String phoneNumbers = "";
        switch (payType) {
            case "mobile":
                phoneNumbers =
                        (String) SharedPrefs.get(context, "rechargePhoneName", "");
                break;
            case "phone":
                phoneNumbers =
                        (String) SharedPrefs.get(context, "rechargeTelName", "");
                break;
            default:
                break;
        }
        // This is the value written for the first number saved under this type: the number with a
        // trailing comma.
        String param = phoneNumber + ",";

        //保存的号码存在
        if (phoneNumbers.contains(phoneNumber)) {
            param = phoneNumbers;
            //获取所有保存的号码
            String[] recentPhoneNoArray = phoneNumbers.split(",");
            for (int i = 0; i < recentPhoneNoArray.length; i++) {
                //在条目中查找要查询的号码
                if (TextUtils.equals(phoneNumber, recentPhoneNoArray[i])) {
                    //获取该号码在最近充值手机号中的位置
                    index = i;
                    //保存该号码为首位，后面累加拼接
                    param = recentPhoneNoArray[i] + ",";
                }
            }
            //拼接号码
            for (int j = 0; j < recentPhoneNoArray.length; j++) {
                // The matched entry is skipped because it already leads param, so it is not
                // written twice.
                if (j != index) {
                    param += recentPhoneNoArray[j] + ",";
                }
            }
            //该号码不是该充值类型的首次使用
        } else if (!TextUtils.isEmpty(phoneNumbers)) {
            String[] recentPhoneNoArray = phoneNumbers.split(",");
            if (recentPhoneNoArray.length < 5) { //之前手机号条目数目低于5个
                param = phoneNumber + "," + phoneNumbers;
            } else { //之前手机号条目数目已经达到5个，此时滤除最后一个最近使用的号码

                // param still holds the new number and a comma, so the first length minus one old
                // entries are appended after it and the oldest is dropped.
                for (int i = 0; i < recentPhoneNoArray.length - 1; i++) {
                    //拼接剩余号码
                    param += recentPhoneNoArray[i] + ",";
                }
            }
        }
        // Written under the same key the history was read from, so mobile and landline histories
        // stay separate.
        switch (payType) {
            case "mobile":
                SharedPrefs.put(context, "rechargePhoneName", param);
                break;
            case "phone":
                SharedPrefs.put(context, "rechargeTelName", param);
                break;
            default:
                break;
        }

    }
}
