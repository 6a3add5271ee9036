/*
 * Abstract base for the card-purchase screens: it supplies empty lifecycle hooks and a title bar
 * that is bound whenever a layout is set. It also offers helpers for toasts, tip dialogs, the
 * loading state, result intents, multipart uploads and checking the shared server response.
 * Subclasses call setContentView with a layout containing the BC title ids, then call setTitleBar
 * to fill them. isSuccess and showResponseMessage read MR_ApplicationController.responseCommon, so
 * they reflect whatever response was stored there most recently.
 */
package com.mr.ui.activity.buycard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.model.BaseBack;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.TipDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.NetworkChecker;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BCBaseActivity extends CommonBaseActivity implements View.OnClickListener, IRequestListener {

    protected View titleBar;
    protected TextView titleText;
    protected TextView titleLeftText;
    protected TextView titleRightText;
    protected TextView titleRightMarkText;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Title views are looked up right after the layout is inflated, so they are set before any
        // subclass setup uses them; calling setTitleBar before setContentView would find them
        // unset.
        super.setContentView(layoutResID);
        bindTitleViews();
    }

    private void bindTitleViews() {
        titleBar = findView(R.id.rlBCTitle);
        titleLeftText = (TextView) findView(R.id.tvBCTitleLeft);
        titleText = (TextView) findView(R.id.tvBCTitle);
        titleRightText = (TextView) findView(R.id.tvBCTitleRight);
        titleRightMarkText =(TextView) findView(R.id.tvBCTitleRightMark);

        ViewUtils.applyFont(this, titleText,titleLeftText,
                titleRightText, titleRightMarkText);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String apipath, MR_VolleyError error, String tag) {
        hideLoading();
    }

    @Override
    public void onResponse(String apipath, JSONObject response, String tag) {
        // Subclasses that call super get the central return-code handling, and the loading dialog
        // is hidden on both paths.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)){
            hideLoading();
            return;
        }

        hideLoading();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fixes the style to a white background, blue right text and the blue back icon, leaving the
     * caller only the texts and the right icon.
     */
    protected void setTitleBar(String leftTitle, String title, int rightIconId, String rightTitle){
        applyTitleBar(R.color.white, R.color.selector_text_blue, R.drawable.selector_back_blue,
                leftTitle, title, R.color.selector_text_blue, rightIconId, rightTitle);
    }

    private void applyTitleBar(int rBGColor, int titleColor, int leftIconId, String leftTitle,
                               String titleString, int rightTitleColor, int rightIconId, String rightTitle){
        titleBar.setBackgroundResource(rBGColor);

        ViewUtils.setText(titleLeftText, leftTitle);
        // A resource id of 0 means no icon, so the drawable is skipped; setTitleBar passes a fixed
        // back icon here.
        if(leftIconId != 0)
            ViewUtils.setDrawable(titleLeftText, getDrawableValue(leftIconId));

        ViewUtils.setText(titleText, titleString);

        ViewUtils.setTextColor(titleRightText, getColorValue(rightTitleColor));
        ViewUtils.setText(titleRightText, rightTitle);
        if(rightIconId != 0)
            ViewUtils.setDrawable(titleRightText, getDrawableValue(rightIconId));
    }

    protected int getColorValue(int colorId){
        return getResources().getColor(colorId);
    }

    protected Drawable getDrawableValue(int drawableId){
        return getResources().getDrawable(drawableId);
    }

    protected void showToast(String message){
        ToastUtils.show(context, message);
    }

    protected void showTip(String alertMessage){
        ToastUtils.show(context, alertMessage);
    }

    /**
     * The confirm callback is empty, so pressing the button starts no further action from this
     * class.
     */
    protected void showDialog(String message){
        TipDialog tipDialog = new TipDialog(this, new TipDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        tipDialog.setMessage(message);
        tipDialog.setButtonColor(getColorValue(R.color.bc2_blue));
        tipDialog.show();
    }

    /**
     * Extras are keyed by the runtime class's simple name: a subclass named FooActivity reads the
     * serializable extra stored under FooActivity, and null is returned when that extra or the
     * intent is missing.
     */
    protected Object getExtraObject(){
        if(getIntent() != null && getIntent().getSerializableExtra(getClass().getSimpleName()) != null)
            return getIntent().getSerializableExtra(getClass().getSimpleName());
        return null;
    }

    /**
     * Places baseBack in a new intent under intentTag and sets it as the result; with isFinish
     * false the screen stays open and the result is delivered when it later finishes.
     */
    protected void finishWithResult(BaseBack baseBack, String intentTag, int resultCode, boolean isFinish){
        Intent intent = new Intent();
        intent.putExtra(intentTag, baseBack);
        setResult(resultCode, intent);
        if(isFinish) finish();
    }

    protected void finishWithResult(BaseBack baseBack, String intentTag, int resultCode){
        finishWithResult(baseBack, intentTag, resultCode, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    protected void uploadFiles(String apiMethod, String orderId, String userFlg, Map<String, String> map, List<File> files,
                               IRequestListener listener){
        // For apiMethod upload, orderId 9 and userFlg 1, the action is the pay URL followed by
        // upload.dof?userFlg=1&orderId=9&userNo= and the current user number.
        String action = Config.getPayUrl()+apiMethod+".dof?userFlg="+userFlg+"&orderId="+orderId
                +"&userNo="+ UserUtils.getUserNo();

        // Without a connection nothing is sent and only the no-internet toast appears, so the
        // listener gets no callback from this call.
        if (NetworkChecker.isConnected(context))
            HttpUtils.multipartRequest(this,apiMethod,listener,files,map,action,className);
        else
            ToastUtils.show(context, getResources().getString(R.string.no_internet));
    }

    /**
     * MCA00000 is the return code that the screens in this flow treat as success.
     */
    protected boolean isSuccess(){
        return TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode());
    }

    protected void showResponseMessage(){
        showToast(MR_ApplicationController.responseCommon.getMessage());
    }

    protected void showLoading(){
        dialog.show();
    }

    protected void hideLoading(){
        dialog.dismiss();
    }

    protected void gotoMainBuyCard(){
        MainActivity.start(context, MainActivity.TabTarget.BUYCARD);
    }

}
