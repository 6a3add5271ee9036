/*
 * Shows the signed-in user's account screen and routes taps to the account's sub-screens.
 * inflateLayout finds the views, initViews fills them from the shared bundle and local user data
 * and, when a user number is stored, sends the user-info query, and initData makes this fragment
 * the click listener. The query reply comes back through onResponse, is parsed into qryUserInfo,
 * and is then copied by saveUserInfo into fields and the bundle before the name, head picture and
 * VIP styling are redrawn. The same bundle is passed to every screen started from onClick, so keys
 * written by earlier taps or responses travel onward. onActivityResult closes the host activity,
 * redraws the picture or re-queries user info, depending on the result code.
 */
package com.mr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.QryUserInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.accset.SetHeadPhotoActivity;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.activity.bankcard.MyBankCardActivity;
import com.mr.ui.activity.bill.OrderListActivity;
import com.mr.ui.activity.buycard.BCRecordsActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.activity.helpcenter.HelpCenterActivity;
import com.mr.ui.activity.html5.CollectionReViewActivity;
import com.mr.ui.activity.login.ComplementInfoActivity;
import com.mr.ui.activity.membershipservice.MembershipActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.base.CommonBaseFragment;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.dialog.ToastDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class SettingFragment extends CommonBaseFragment implements View.OnClickListener{

    // These views are filled in by inflateLayout, so initViews, initData and the update methods
    // all need it to have run first or they would hit null references.
    private TextView billText, usernameText, balanceText, bankCardText, okCardText,
                    buyCardRecordText, collectionText, commentsText, vipCenterText, helpCenterText,
                    settingText;
    private ImageView headPortrait, vipIcon;
    private RelativeLayout vipTitleLayout;
    // Local copies of account values, first seeded from the bundle in initViews and later
    // overwritten by saveUserInfo; userNo is also appended to the comment and collection page
    // addresses.
    private String realName, mobileNo, accLevel, userNo, payAccountBalance,
            quickCardNum, cardCount, paySetFlag;

    private PasswordDialog verifyDialog;
    private ConfirmDialog confirmDialog;
    private ToastDialog toastDialog;

    // Replaced on every requestUserInfo call, so onResponse always parses into the object behind
    // the latest request.
    private QryUserInfo qryUserInfo;//账户中心


    @SuppressLint("ResourceAsColor")
    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup root, Bundle data) {
        rootView = inflater.inflate(R.layout.fragment_my , root, false);

        billText = findView(R.id.tv_bill);                 //账单
        headPortrait = findView(R.id.iv_head_portrait);    //头像
        usernameText = findView(R.id.tv_username);          //用户名
        balanceText = findView(R.id.tv_balance);           //余额
        bankCardText = findView(R.id.tv_bankcard);         //银行卡
        okCardText = findView(R.id.tv_okcard);             //ok卡包

        buyCardRecordText = findView(R.id.tv_buycard_record);         //购卡记录
        collectionText = findView(R.id.tv_collection);              //收藏
        commentsText = findView(R.id.tv_comments);                  //评价
        vipCenterText = findView(R.id.tvf_vipcenter);        //会员中心
        helpCenterText = findView(R.id.tv_help_center);        //帮助中心
        settingText = findView(R.id.tv_setting);            //设置

        vipIcon = findView(R.id.iv_is_vip);           //vip会员图标
        vipTitleLayout = findView(R.id.rly_vip_title);    //vip状态下头部布局

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResponse compares against this tag and redraws the screen only when it holds the value
        // set here.
        MainActivity.currentTag = "set";
    }
    /**
     * 请求数据
     */
    public void requestUserInfo() {
            //请求查询用户信息接口
            qryUserInfo = new QryUserInfo();
            // The request carries only the stored user number; the reply arrives later through
            // onResponse under the service name "QryUserInfo".
            qryUserInfo.request.userNo = UserUtils.getUserNo();
            sendRequest(ApiPaths.QRY_USER_INFO, qryUserInfo.request.toMap());
    }

    /**
     * 保存查询到的用户信息并刷新界面
     */
    private void saveUserInfo(){
        realName = qryUserInfo.response.cusRealName;
        mobileNo = qryUserInfo.response.mobileNo;
        accLevel = qryUserInfo.response.accLevel;
        payAccountBalance = qryUserInfo.response.drwBal;
        quickCardNum = qryUserInfo.response.quickCrdNum;
        cardCount = qryUserInfo.response.countCrdNo;
        paySetFlag = qryUserInfo.response.paySetFlg;
        // Every reply field is written into the shared bundle, which is then passed to each
        // sub-screen started from onClick. This must happen before updateVipStyle below, because
        // that method reads "vipLevel" from the bundle and not from a field.
        bundle.putString("idNo", qryUserInfo.response.idNo);
        bundle.putString("accLevel", qryUserInfo.response.accLevel);
        bundle.putString("userName", qryUserInfo.response.cusRealName);
        bundle.putString("orderNum", qryUserInfo.response.orderNum);
        bundle.putString("undoNum", qryUserInfo.response.undoNum);
        bundle.putString("payAccBal", qryUserInfo.response.drwBal);
        bundle.putString("crdNum", qryUserInfo.response.quickCrdNum);
        bundle.putString("imgUrl", qryUserInfo.response.imgUrl);
        bundle.putString("mobileNum", qryUserInfo.response.mobileNo);
        bundle.putString("email", qryUserInfo.response.email);
        bundle.putString("regDt", qryUserInfo.response.regDt);
        bundle.putString("countCrdNo", qryUserInfo.response.countCrdNo);
        bundle.putString("prof", qryUserInfo.response.prof);
        bundle.putString("address", qryUserInfo.response.address);
        bundle.putString("prov", qryUserInfo.response.prov);
        bundle.putString("vipLevel", qryUserInfo.response.vipLevel);
        bundle.putString("psnInfo", qryUserInfo.response.psnInfo);
        // An account level of exactly "0" shows the mobile number in place of the real name. For
        // example, accLevel "0" with mobile "13800000000" shows the number, while "1" shows
        // cusRealName.
        if (TextUtils.equals(accLevel, "0")){
            usernameText.setText(mobileNo);
        }else {
            usernameText.setText(realName);
        }
        updateHeadPortrait();
        updateVipStyle();
    }

    @Override
    //UI处理
    @SuppressLint("ResourceAsColor")
    public void initViews() {
        // The confirm dialog is created here, so it exists before any request is sent from this
        // method.
        confirmDialog = new ConfirmDialog(activity);
        realName = UserUtils.getUserName();
        // These values come from whatever the bundle already holds, so on a fresh bundle they may
        // be null until the query reply arrives.
        mobileNo = bundle.getString("mobileNo");
        accLevel = bundle.getString("accLevel");
        userNo = UserUtils.getUserNo();
        payAccountBalance = bundle.getString("payAccBal");
        quickCardNum = bundle.getString("crdNum");
        cardCount = bundle.getString("countCrdNo");
        usernameText.setText(realName);
            updateVipStyle();

            // The query, and the refreshed name and picture, are skipped when no user number is
            // stored, so the screen then keeps only the name and VIP style set above.
            if (!TextUtils.isEmpty(userNo)){
                usernameText.setText(realName);
                updateHeadPortrait();
                requestUserInfo();
            }
            toastDialog = new ToastDialog(getActivity(), R.style.toast_dialog);
    }

    private void updateVipStyle(){
        // A vipLevel of "0", or a missing or empty one, gives the plain style: blue header, hidden
        // VIP icon and the default status-bar colour. Any other value, such as "1", gives the
        // yellow VIP style.
        if (TextUtils.equals(bundle.getString("vipLevel"), "0") || TextUtils.isEmpty(bundle.getString("vipLevel"))){

            // 更换头部背景颜色
            vipTitleLayout.setBackground(getDrawableValue(R.mipmap.blue_bg));
            // 更换头像标记颜色
            ViewUtils.hide(vipIcon);
            // 更换状态栏颜色
            StatusBarUtils.setStatusBarColor(getActivity(), R.color.my_title_color);
        } else {

            // 更换头部背景颜色
            vipTitleLayout.setBackground(getDrawableValue(R.mipmap.yellow_bg));
            // 更换头像标记颜色
            ViewUtils.showViews(vipIcon);
            // 更换状态栏颜色
            StatusBarUtils.setStatusBarColor(getActivity(), R.color.vip_color);
        }
    }

    /**
     * 更新个人头像
     */
    private void updateHeadPortrait(){
        userNo = UserUtils.getUserNo();
        // The picture choice is stored in SharedPrefs under the user number as key, with "" as the
        // default.
        String gender = (String)(SharedPrefs.get(getActivity(), userNo, ""));
        // No stored value falls back to the male picture. "1" picks the female picture and "2" the
        // male one, and any other value leaves the current image unchanged.
        if (TextUtils.isEmpty(gender)){
            headPortrait.setImageResource(R.mipmap.img_profilepic_male_color);
        } else {
            switch (gender){
                case "1":
                    headPortrait.setImageResource(R.mipmap.img_profilepic_female_color);
                    break;
                case "2":
                    headPortrait.setImageResource(R.mipmap.img_profilepic_male_color);
                    break;
            }
        }
    }
    @Override
    protected void initData() {
        // The head picture and ten text entries share this one listener, and onClick tells them
        // apart by view id.
        okCardText.setOnClickListener(this);
        billText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        vipCenterText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        commentsText.setOnClickListener(this);
        buyCardRecordText.setOnClickListener(this);
        bankCardText.setOnClickListener(this);
        headPortrait.setOnClickListener(this);
        helpCenterText.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

        // Read on every click, although only the comment and collection entries use it.
        String lifeUrl = Config.getLifeUrl();
        switch (v.getId()){


            case R.id.tv_bill:
                //账单
                ActivityNavigator.start(activity, OrderListActivity.class, "", bundle);
                break;

            case R.id.tv_balance:
                // The balance entry has three outcomes. If the local flag is not "Y", a
                // PasswordDialog opens with mode 0. If the flag is set but
                // UserUtils.isRealNameVerified() is false, it opens with mode 1. Only when both
                // pass does the cash account screen open.
                if (!isRealNameVerified()){//判断是否实名
                    // "fromFlg" stays in the shared bundle after this click, so later screens
                    // opened from this fragment receive it too until another entry overwrites it.
                    bundle.putString("fromFlg", "realname");
                    verifyDialog = new PasswordDialog(activity, R.style.toast_dialog, 0);
                    verifyDialog.show();
                }else {
                    if (UserUtils.isRealNameVerified()){
                        //余额
                        ActivityNavigator.start(activity, CashAccountActivity.class, "", bundle);
                    }else {
                        bundle.putString("fromFlg", "realname");
                        verifyDialog = new PasswordDialog(activity, R.style.toast_dialog, 1);
                        verifyDialog.show();
                    }
                }
                break;

            case R.id.tv_bankcard:
                //银行卡
                if (!isRealNameVerified()){//判断是否实名
                    bundle.putString("fromFlg", "realname");
                    ActivityNavigator.start(activity, ComplementInfoActivity.class, "", bundle);
                }else{
                    if (UserUtils.isRealNameVerified()){
                        ActivityNavigator.start(activity, MyBankCardActivity.class, "", bundle);
                    }else {
                        bundle.putString("fromFlg", "realname");
                        ActivityNavigator.start(activity, AuthenRealNameActivity.class, "", bundle);
                    }
                }
                break;

            case R.id.iv_head_portrait:
                //个人头像设置
                ActivityNavigator.start(activity, SetHeadPhotoActivity.class, "", bundle);
                break;

            case R.id.tv_okcard:
                // OK卡包
                if (!isRealNameVerified()){//判断是否实名
                    // Unlike the other checks this entry sets "fromFlg" to "setpaypwd" and uses
                    // dialog mode 2, with no second UserUtils check before opening the card list.
                    bundle.putString("fromFlg", "setpaypwd");
                    verifyDialog = new PasswordDialog(activity, R.style.toast_dialog, 2);
                    verifyDialog.show();
                }else{
                    ActivityNavigator.start(activity, CardpackListActivity.class, "", bundle);
                }
                break;

            case R.id.tv_buycard_record:
                BCRecordsActivity.start(activity);
                //购卡记录
                break;

            case R.id.tv_comments:
                //评论
                bundle.putString("webUrl", lifeUrl + "show/mine/my-comment.html?userId=" + userNo);
                ActivityNavigator.start(activity, CollectionReViewActivity.class, "", bundle);
                break;

            case R.id.tv_collection:
                //收藏
                bundle.putString("webUrl", lifeUrl + "show/my-collection.html?userId=" + userNo);
                ActivityNavigator.start(activity, CollectionReViewActivity.class, "", bundle);
                break;

            case R.id.tvf_vipcenter:
                //会员中心
                ActivityNavigator.start(activity, MembershipActivity.class, "", bundle);
                break;

            case R.id.tv_help_center:
                //帮助中心
                ActivityNavigator.start(activity, HelpCenterActivity.class, "", bundle);
                break;

            case R.id.tv_setting:
                //设置
                ActivityNavigator.start(activity, SettingAcitivity.class, "", bundle);
                break;
                default:break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code only; requestCode and data are ignored. Codes 24, 54 and 76
        // all trigger a fresh user-info query, and any other code does nothing.
        switch (resultCode){
            //退出登陆界面
            case 74:{
                // Finishing the host activity closes the whole screen, not just this fragment.
                getActivity().finish();
                break;
            }
            //设置头像界面
            case 38:{
                // Only the picture is redrawn, from the value stored in SharedPrefs, with no
                // server call.
                updateHeadPortrait();
                break;
            }
            case 24:{
                requestUserInfo();
                break;
            }
            case 54:{
                requestUserInfo();
                break;
            }
            case 76:{
                requestUserInfo();
                break;
            }
        }
    }

    @Override
    public void onResponse(String serviceName, JSONObject response, String paramsJson) {

        // The return code is read from the shared MR_ApplicationController.responseCommon and not
        // from the response argument. The block runs only when handleReturnCode returns false, and
        // that same condition guards the dialog dismiss at its end.
        if (!ResponseChecker.handleReturnCode(activity, MR_ApplicationController.responseCommon.getReturnCode(),bundle)) {
            switch (serviceName) {
                case "QryUserInfo":
                    // Only the exact code "MCA00000" counts as success. Any other code shows the
                    // server message as a toast and leaves the screen unchanged.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        qryUserInfo.response.parseResponseParams(response);
                        // The reply is always parsed, but fields, bundle and views are updated
                        // only while the tag set in onResume is current.
                        if (MainActivity.currentTag == "set"){
                            saveUserInfo();
                        }
                    } else {
                        ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                    default:break;
            }

            //结束登录Dialog
            ((MainActivity) getActivity()).dialog.dismiss();
        }
    }

    /**
     * 请求错误返回
     */
    @Override
    public void onErrorResponse(String serviceName, MR_VolleyError error, String paramsJson) {
    }


    /**
     * 判断本地是否保存了实名状态
     * @return
     */
    private boolean isRealNameVerified(){
        // This reads only the locally saved flag, with no server call. Only an exact "Y" counts,
        // so null or any other value is treated as not verified. The flag is the pay-password
        // flag (paySetFlg); onClick checks the account level (UserUtils) after it.
        return TextUtils.equals(UserUtils.getPayPwdFlag(), "Y");
    }
}
