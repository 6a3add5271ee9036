/*
 * A popup offering two kinds of login account. Picking one sets an account type and a matching tip
 * string on a second popup, LoginAccountUpdatePop, closes this one, and shows the second one
 * anchored to the activity's rl_ok_logo view. The close icon only dismisses. Every dismissal
 * resets the activity window's alpha to fully opaque, which undoes any dimming applied by whoever
 * showed this popup.
 */
package com.mr.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * 选择登录账号对话框
 */
public class ChooseLoginAccountPop extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Activity activity;
    /**
     * Handed to LoginAccountUpdatePop in the constructor; this class reads it nowhere else.
     */
    private Bundle extras;
    private TextView baiLianAccountText, okPayAccountText;
    private ImageView closeButton;
    private LoginAccountUpdatePop accountUpdatePop;


    public ChooseLoginAccountPop(Activity activity, Bundle extras) {
        super();
        this.activity = activity;
        this.extras = extras;
        initView();
        bindListeners();
        // Built after the views and listeners and reused for both choices, with its type and tip
        // reconfigured on each click.
        accountUpdatePop = new LoginAccountUpdatePop(activity, extras);

    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pop_choose_login_account, null, false);
        baiLianAccountText = (TextView) contentView.findViewById(R.id.tv_baiLianAccountLogin);
        okPayAccountText = (TextView) contentView.findViewById(R.id.tv_okPayAccountLogin);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_loginPopCancle);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(R.style.popWindow_animation);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Sets the activity window's alpha and adds the dim-behind flag; in this class it is only
     * called from the dismiss listener, with 1f.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void bindListeners() {
        baiLianAccountText.setOnClickListener(this);
        okPayAccountText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loginPopCancle://关闭窗口

                dismiss();
                break;
            case R.id.tv_baiLianAccountLogin://EC帐号登录
                // Type and tip are set before showing, so the second popup opens already
                // configured for the chosen account.
                accountUpdatePop.setAccountType("EC");
                accountUpdatePop.setUpdateTip(activity.getResources().getString(R.string.bailian_login_account_update));
                // Closing this popup first also runs its dismiss listener, which restores the
                // alpha before the second popup appears.
                if(isShowing()){
                    dismiss();
                }
                showAnchoredToLogo();
                break;
            case R.id.tv_okPayAccountLogin://OK帐号登录
                accountUpdatePop.setAccountType("OK");
                accountUpdatePop.setUpdateTip(activity.getResources().getString(R.string.ok_pay_login_account_update));
                if(isShowing()){
                    dismiss();
                }
                showAnchoredToLogo();
                break;
            default:
                break;
        }
    }

    private void showAnchoredToLogo(){
        // The anchor is looked up in the activity's own layout; the second popup decides where to
        // appear relative to it.
        accountUpdatePop.showAt(activity.findViewById(R.id.rl_ok_logo));
    }



}
