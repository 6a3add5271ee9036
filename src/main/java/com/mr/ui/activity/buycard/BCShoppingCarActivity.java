/*
 * Keeps a shopping cart in memory and lets the user tick, re-count and delete items. Depending on
 * the edit mode, the settle button either sends the ticked items to BCOrderActivity or deletes
 * them. The goods list comes from UserUtils.getShopcart and is shared with BCShoppingCarAdapter,
 * whose CheckListener and ActionListener callbacks change each item's isChoosed and buyCount in
 * place. After a change, refreshSummary recounts the ticked items and their total, then relabels
 * the title action, total text, settle button and select-all box. The go-shopping link, the title
 * back action and the back key all write the list back with UserUtils.saveShopcart.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.ui.adapter.BCShoppingCarAdapter;
import com.mr.ui.view.DensityUtils;
import com.mr.ui.view.SwipeListView;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.SpanItem;
import com.mr.utils.SpanUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购物车
 */
public class BCShoppingCarActivity extends BCBaseActivity implements
        BCShoppingCarAdapter.CheckListener,
        BCShoppingCarAdapter.ActionListener{

    public static final String TAG = BCShoppingCarActivity.class.getSimpleName();

    /**
     * The same list instance is handed to the adapter, so removals and flag changes here show up
     * after notifyDataSetChanged without passing a new list.
     */
    private ArrayList<QryGoodsAdminRespInfo> goods;
    private SwipeListView listView;
    private BCShoppingCarAdapter adapter;

    private CheckBox selectAllBox;
    private TextView sumText;
    private Button settleButton;
    private View emptyView;
    private TextView goShoppingText;

    /**
     * Decides whether the bottom button settles (NORMAL) or deletes (EDITING), and how the title
     * action and total text are labelled.
     */
    private EditMode mode = EditMode.NORMAL;
    /**
     * Rebuilt by collectChosen on each settle-button tap; between taps it may be out of date.
     */
    private ArrayList<QryGoodsAdminRespInfo> selectedGoods = new ArrayList<>();

    /**
     * Both totals are derived values, reset and recomputed from goods by every refreshSummary
     * call.
     */
    private double totalPrice = 0;
    private int selectedCount = 0;


    public  enum EditMode{
        NORMAL, // 普通模式
        EDITING // 编辑模式
    }

    /**
     * 启动
     * @param context
     */
    public static final void start(Context context){
        ActivityNavigator.start(context, BCShoppingCarActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.bc_shopping_car);

        this.listView = (SwipeListView) findView(android.R.id.list);
        this.selectAllBox = (CheckBox) findView(R.id.cbBCSCBSelectAll);
        this.sumText = (TextView) findView(R.id.tvBCSCBSum);
        this.settleButton = (Button) findView(R.id.btnBCSCB);
        this.emptyView = findView(R.id.llBCSCEmptyView);
        this.goShoppingText = (TextView) findView(R.id.tvBCSCGoShopping);

        ViewUtils.setOnClickListener(this,
                this.settleButton,
                this.selectAllBox,
                this.goShoppingText);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "购物车", 0, "编辑");
    }

    /**
     * The edit action shows only while the cart has items; INVISIBLE keeps its space in the title
     * bar.
     */
    private void updateEditActionVisibility(){
        if(this.goods != null && this.goods.size() > 0){
            this.titleRightText.setVisibility(View.VISIBLE);
        }else{
            this.titleRightText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        // A missing saved cart becomes an empty list, so later code can index and iterate goods
        // without null checks.
        this.goods = UserUtils.getShopcart();
        if(this.goods == null){
            this.goods = new ArrayList<>();
        }
        // The 70dp swipe width is set on the list first and then read back for the adapter, so
        // both use the same pixel value.
        this.listView.setRightViewWidth(DensityUtils.dp2px(this.context, 70.0F));
        this.adapter = new BCShoppingCarAdapter(this.context, this.listView.getRightViewWidth(), this.goods);
        this.adapter.setCheckListener(this);
        this.adapter.setActionListener(this);
        this.listView.setEmptyView(this.emptyView);
        this.listView.setAdapter(this.adapter);

        // Runs once here so the button, total and select-all box match the loaded cart before any
        // interaction.
        refreshSummary();
        updateEditActionVisibility();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String action, MR_VolleyError error, String callbackParam) {

    }

    @Override
    public void onResponse(String action, JSONObject response, String callbackParam) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvBCSCGoShopping:
                saveAndFinish();
                break;
            case R.id.cbBCSCBSelectAll:
                // By this point the box has already toggled, so its new state is applied to every
                // item.
                int size2 = UserUtils.sizeOf(this.goods);
                if (size2 != 0) {
                    if (this.selectAllBox.isChecked()) {
                        for (int n = 0; n < size2; n++) {
                            this.goods.get(n).isChoosed = true;
                        }
                        this.adapter.notifyDataSetChanged();
                    } else {
                        for (int n = 0; n < size2; n++) {
                            this.goods.get(n).isChoosed = false;
                        }
                        this.adapter.notifyDataSetChanged();
                    }
                }
                // Runs even for an empty cart; isAllChosen is then true, so refreshSummary leaves
                // the box checked.
                refreshSummary();
                break;
            case R.id.btnBCSCB:
                // Reads the enabled state that refreshButton set, which is false exactly when no
                // item is ticked.
                boolean enable = this.settleButton.isEnabled();
                this.selectedGoods = collectChosen();
                if (this.mode == EditMode.NORMAL) {

                    if(enable){
                        // The ticked items and the full cart, with its current counts and ticks,
                        // are both saved when moving to the order screen.
                        BCOrderActivity.start(this.context, this.selectedGoods);
                        // 保存数据
                        UserUtils.saveSelected(this.selectedGoods);
                        UserUtils.saveShopcart(this.goods);
                    }

                } else {
                    if(enable){
                        // ArrayList.removeAll drops every goods entry equal to a ticked one, so
                        // the whole selection is deleted at once.
                        this.goods.removeAll(this.selectedGoods);
                        // 刷新
                        this.adapter.notifyDataSetChanged();
                        // 关闭
                        this.listView.closeItem();
                        refreshSummary();
                        // 按钮状态
                        updateEditActionVisibility();
                    }
                }
                break;
            case R.id.tvBCTitleLeft:
                saveAndFinish();
                break;
            case R.id.tvBCTitleRight:
                // Refreshing right after the switch relabels the title action, the total text and
                // the button for the new mode.
                toggleMode();
                refreshSummary();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves the cart after the base back handling, so leaving with the back key keeps the
        // edits.
        saveAndFinish();
    }

    private void toggleMode(){
        switch (this.mode) {
            case NORMAL:
                this.mode = EditMode.EDITING;
                break;
            case EDITING:
                this.mode = EditMode.NORMAL;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 数量 ＋
    @Override
    public void onAdd(int position, View view, boolean isChecked) {
        QryGoodsAdminRespInfo good = this.goods.get(position);
        int currentCount = good.buyCount;
        // Caps the count at 9999: a tap at 9998 gives 9999, and further taps change nothing.
        if(currentCount != 9999) {
            currentCount += 1;
            good.buyCount = currentCount;
            EditText numText = (EditText) view;
            numText.setText(currentCount + "");
        }
    }

    // 数量 －
    @Override
    public void onSub(int position, View view, boolean isChecked) {
        QryGoodsAdminRespInfo good = this.goods.get(position);
        int currentCount = good.buyCount;

        // Keeps the count at least 1, so the minus button can never empty a row; deleting is a
        // separate action.
        if (currentCount != 1) {
            currentCount -= 1;
            good.buyCount = currentCount;
            EditText numText = (EditText) view;
            numText.setText(currentCount + "");
        }
    }

    // 输入
    @Override
    public void onNumChanged(int position, View view, boolean isChecked) {
        QryGoodsAdminRespInfo info = this.goods.get(position);
        EditText numText = (EditText) view;
        String text = ViewUtils.getText(numText);
        // A result of 0 leaves buyCount as it was, so an entry that converts to zero is ignored.
        int currentCount = MoneyUtils.toInt(text);
        LogUtils.log("position=" + position
                + ",isChecked=" + isChecked + ",currentCount=" + currentCount);

        if(currentCount == 0){

        }else{
            info.buyCount = currentCount;
            // The total is recomputed only for ticked rows, because unticked rows add nothing to
            // it.
            if(isChecked){
                refreshSummary();
            }
        }

    }

    // 删除
    @Override
    public void onItemClick(int position) {
        // Removes the row whose swipe action was tapped, then closes the open swipe item and
        // refreshes the totals and edit action.
        this.goods.remove(position);
        // 刷新
        this.adapter.notifyDataSetChanged();
        // 关闭
        this.listView.closeItem();
        refreshSummary();
        // 按钮状态
        updateEditActionVisibility();
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        this.goods.get(position).isChoosed = isChecked;
        // Keeps the select-all box in step: ticking the last unticked row checks it, and unticking
        // any row clears it.
        this.selectAllBox.setChecked(isAllChosen());
        this.adapter.notifyDataSetChanged();

        refreshSummary();
    }

    /**
     * Stops at the first unticked item and returns true for an empty list.
     */
    private boolean isAllChosen() {
        boolean result = true;
        for(QryGoodsAdminRespInfo good : this.goods){
            if(!good.isChoosed){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Only ticked items count. For example, ticked rows with buyCount 2 at price 10 and buyCount 1
     * at price 3 give selectedCount 2 and totalPrice 23.
     */
    private void refreshSummary() {
        this.selectedCount = 0;
        this.totalPrice = 0.0d;
        int amount = UserUtils.sizeOf(this.goods);
        for (int n = 0; n < amount; n++) {
            QryGoodsAdminRespInfo good = this.goods.get(n);
            if (good.isChoosed) {
                this.selectedCount += 1;
                this.totalPrice += (good.buyCount * good.getPrice());
            }
        }

        refreshEditLabel();

        refreshTotalText();

        refreshButton();

        // Set last so the box matches the ticks after the total and labels are updated.
        this.selectAllBox.setChecked(isAllChosen());
    }

    /**
     * 更新"编辑"按钮文字
     */
    private void refreshEditLabel() {

        switch (this.mode) {
            case NORMAL:
                ViewUtils.setText(this.titleRightText, "编辑");
                break;
            case EDITING:
                ViewUtils.setText(this.titleRightText, "完成");
                break;
        }

    }

    /**
     * 更新文字
     */
    private void refreshTotalText() {

        switch (this.mode) {
            case NORMAL:
                // In NORMAL mode a total of exactly 0 hides the line; otherwise it is built as
                // "合计：¥", the formatted amount in red, then "元".
                if (0d == this.totalPrice) {
                    ViewUtils.hide(this.sumText);
                } else {
                    ViewUtils.showViews(this.sumText);
                    SpanItem si1 = new SpanItem("合计：¥", 0, false, 0);
                    int color = R.color.bc2_red;
                    SpanItem si2 = new SpanItem(MoneyUtils.formatAmount(this.totalPrice), color, false, 0);
                    SpanItem si3 = new SpanItem("元", 0, false, 0);
                    SpannableString spannableString = SpanUtils.buildSpan(this.sumText, si1, si2, si3);
                    ViewUtils.setText(this.sumText, spannableString);
                }
                break;
            case EDITING:
                ViewUtils.hide(this.sumText);
                break;
        }

    }

    private void refreshButton() {

        switch (this.mode) {
            case NORMAL:
                // In both modes the button is disabled with no count when nothing is ticked; with
                // 3 ticked it reads "去结算(3)" or "删除(3)" and is enabled.
                if (this.selectedCount == 0) {
                    ViewUtils.setText(this.settleButton, "去结算");
                    this.settleButton.setEnabled(false);
                } else {
                    ViewUtils.setText(this.settleButton, "去结算(" + this.selectedCount + ")");
                    this.settleButton.setEnabled(true);

                }
                break;
            case EDITING:
                if (this.selectedCount == 0) {
                    ViewUtils.setText(this.settleButton, "删除");
                    this.settleButton.setEnabled(false);
                } else {
                    ViewUtils.setText(this.settleButton, "删除(" + this.selectedCount + ")");
                    this.settleButton.setEnabled(true);
                }
                break;
        }

    }

    /**
     * Returns the ticked item objects themselves, in cart order, in a new list.
     */
    private ArrayList<QryGoodsAdminRespInfo> collectChosen() {
        ArrayList<QryGoodsAdminRespInfo> result = new ArrayList<>();
        int size = UserUtils.sizeOf(this.goods);
        for (int n = 0; n < size; n++) {
            QryGoodsAdminRespInfo good = this.goods.get(n);
            if (good.isChoosed) {
                result.add(good);
            }
        }
        return result;
    }

    /**
     * Writes back the whole cart, including changed counts, ticks and deletions, before closing.
     */
    private void saveAndFinish() {
        UserUtils.saveShopcart(this.goods);
        finish();
    }

}
