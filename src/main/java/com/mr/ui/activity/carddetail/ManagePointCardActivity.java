/*
 * Shows one prepaid point card from the extras bundle (number, balance and validity) and sends the
 * user to its trade details, recharge, extension, binding or unbinding. Setup is split across
 * initData, which finds the views, initViews, initListeners, which reads the extras and fills the
 * card face, and initExtras, which wires the clicks; initListeners and initExtras both use the
 * views found in initData. Each action click first writes a skipType into the shared extras
 * bundle. resolveCardIdAndNavigate then builds proCardId from cardSn and cardPwd according to
 * gradeFrom, and navigateByAction or the password prompt dispatches on skipType. Bind and unbind
 * go to the server, and onResponse picks the outcome by request id.
 */
package com.mr.ui.activity.carddetail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindScalCrd;
import com.mr.model.UnBindBleCrd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.recharge.RechargeCardpackListActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.LoadingDialog2;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.pwd.PasswordFourView;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 积分卡管理界面
 */
public class ManagePointCardActivity extends CommonBaseActivity implements IRequestListener {

    private RelativeLayout rightLayout;
    private RelativeLayout bgLayout;
    private ImageView rightImage;
    private ImageView cardLogo;
    private TextView moneyText;
    private TextView cardNoText;
    private TextView validityText;
    private TextView titleRight;
    private LinearLayout delayLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout bindLayout;
    
    /**
     * Built by showCardNoDialog after a successful bind; dismissing it hides the bind entry.
     */
    private CardDetailDialog cardNoDialog;
    /**
     * Password prompt that showPasswordDialog creates anew each time it is needed, used only for
     * scanned cards whose cardPwd is the literal "aaaa".
     */
    private LoadingDialog2 passwordDialog;
    
    private PopupWindow popupMenu;
    /**
     * Created once in initListeners and refilled on every unbind, so the same request object is
     * reused across attempts.
     */
    private UnBindBleCrd unbindRequest;
    private BindScalCrd bindRequest;
    private MessageDialog resultDialog;
    private ConfirmDialog unbindDialog;

    private String cardNo;
    /**
     * Holds "U" when the previous screen passed nothing for "bindSelf"; set to "B" after a
     * successful bind.
     */
    private String bindFlg;
    
    /**
     * proCardId is the card id handed to the detail and recharge screens; it is rebuilt from
     * cardSn and cardPwd on each action, and gradeFrom decides how.
     */
    private String cardSn,cardPwd,gradeFrom,panType,proCardId;

    /**
     * Created anew on every bind click and shown only when the user's pay-password flag is not
     * "Y".
     */
    protected PasswordDialog payPwdDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grade_card);
        
        rightLayout = (RelativeLayout) findView(R.id.rl_right);
        bgLayout = (RelativeLayout) findView(R.id.rly_bg); 
        rightImage = (ImageView) findView(R.id.img_right);
        cardLogo = (ImageView) findView(R.id.iv_card_logo);
        moneyText = (TextView) findView(R.id.tv_money);
        cardNoText = (TextView) findView(R.id.tv_card_no);  //积分卡卡号
        validityText = (TextView) findView(R.id.tv_validity);
        delayLayout = (LinearLayout) findView(R.id.ll_delay);   //展期
        rechargeLayout = (LinearLayout) findView(R.id.ll_recharge); //充值
        titleRight = (TextView) findView(R.id.title_right);
        bindLayout = (LinearLayout) findView(R.id.ll_bind_into_card);
    }

    @SuppressLint("ResourceAsColor")
	@Override
    protected void initViews() {
    	
        setTitleText("预付费卡查询"); 
        initBackButton();
        StatusBarUtils.setStatusBarColor(this, R.color.gray);
        
        // The more-menu entry starts visible; initListeners hides it again for scanned or typed
        // cards.
        rightLayout.setVisibility(View.VISIBLE);  //更多
        rightImage.setImageResource(R.mipmap.hide_app);
        // The width is set in raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        ViewGroup.LayoutParams params = rightImage.getLayoutParams();
        params.width = 50;
        rightImage.setLayoutParams(params);
        
        titleRight.setText("明细");
        
    }

    @Override
    protected void initListeners() {
    	// These objects are reused by later clicks and must exist before any click reaches them.
    	unbindRequest =new UnBindBleCrd();
        unbindDialog = new ConfirmDialog(context);
        popupMenu = new PopupWindow(this);      //更多
        resultDialog = new MessageDialog(this);
        
        final String cardType = extras.getString("cardType");
        // cardNo must have at least 7 characters, because it is shown split as 3, 4 and the rest;
        // for example, "1234567890" displays as "123 4567 890".
        cardNo = extras.getString("cardNo");
        panType = extras.getString("panTyp");
        gradeFrom = extras.getString("gradeFrom");
        // Password and serial default to empty strings, so the length checks and the concatenation
        // in resolveCardIdAndNavigate never see null; cardType, cardNo, panTyp and gradeFrom get
        // no default.
        cardPwd = extras.getString("cardPwd","");
        cardSn = extras.getString("cardSn","");
        bindFlg = extras.getString("bindSelf");    //该卡是否绑定过    上一个界面传过来的
        // Only an empty or missing extra becomes "U"; any other value is kept as it is.
        bindFlg = TextUtils.isEmpty(bindFlg) ? "U" : bindFlg;   //三目运算
        
        // The card type chooses the face. Only "4" keeps the recharge entry; "2" and every
        // unlisted type hide it. For example, "3" gets the default logo and no recharge.
        if(TextUtils.equals(cardType,"2")){
        	ViewUtils.hide(rechargeLayout);
            cardLogo.setBackgroundResource(R.mipmap.pre_bl_jcard);
            bgLayout.setBackgroundResource(R.mipmap.bg_bl_vip_card);
        }else if(TextUtils.equals(cardType,"4")){
        	cardLogo.setBackgroundResource(R.mipmap.pre_an_jcard);
        	bgLayout.setBackgroundResource(R.mipmap.bg_afb_vip_card);
        }else{
        	ViewUtils.hide(rechargeLayout);

        	 cardLogo.setBackgroundResource(R.mipmap.bc_card_default); //默认其他卡图片
        }
        
        //显示界面数据开始
        cardNoText.setText(cardNo.substring(0,3)+" "+cardNo.substring(3,7)+" "+cardNo.substring(7));   //积分卡卡号
        // The balance extra is converted to cents and then formatted for display.
        moneyText.setText(AmountFormatter.format(
                            AmountFormatter.toCents(extras.getString("cardBal")))); //积分卡余额
        validityText.setText(extras.getString("validity"));
        
        // gradeFrom must be non-null, since a string switch on null throws. Any unlisted value
        // changes neither title control, so the more menu stays visible as initViews left it.
        switch (gradeFrom){
            case "scan":
            case "input":
                // This reads the "bindFlg" extra, a different key from the "bindSelf" one stored
                // in the bindFlg field; a value other than "U" or "B" leaves the bind entry as the
                // layout set it.
                if(TextUtils.equals("U",extras.getString("bindFlg"))){
                    bindLayout.setVisibility(View.VISIBLE);
                }else if(TextUtils.equals("B",extras.getString("bindFlg"))){
                        bindLayout.setVisibility(View.GONE);
                       
                }
                // Scanned or typed cards get the details text in the title bar in place of the
                // more menu; bag cards get the reverse.
                rightLayout.setVisibility(View.GONE);
                titleRight.setVisibility(View.VISIBLE);
                break;
            case "bag":
                rightLayout.setVisibility(View.VISIBLE);
                titleRight.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Every action except extension writes skipType into extras before it calls
     * resolveCardIdAndNavigate, which depends on it; the value stays in extras and is overwritten
     * by the next click.
     */
    @Override
    protected void initExtras() {
    	rightLayout.setOnClickListener(new View.OnClickListener() {  //更多
             @Override
             public void onClick(View v) {
                 showMenuPopup();
             }
         });
    	
    	titleRight.setOnClickListener(new View.OnClickListener() {  //明细
    		@Override
    		public void onClick(View v) {
    			extras.putString("skipType","trade");
    			resolveCardIdAndNavigate();
    		}
    	});
        
        rechargeLayout.setOnClickListener(new View.OnClickListener() {  //充值
            @Override
            public void onClick(View v) {
                extras.putString("skipType","recharge");
                resolveCardIdAndNavigate();
            }
        });
    	
        delayLayout.setOnClickListener(new View.OnClickListener() {  //展期
            @Override
            public void onClick(View v) {
                // Extension does not resolve proCardId; it passes only the card number along with
                // the existing extras.
                extras.putString("cardNo",cardNo);
                ActivityNavigator.start(context, DelayPointCardActivity.class, "", extras);
            }
        });
       
        bindLayout.setOnClickListener(new View.OnClickListener() {  //绑卡
			@Override
			public void onClick(View v) {
				// When the pay-password flag is not "Y", only the dialog is shown and binding does
				// not start; otherwise binding goes through the same id resolution as the other
				// actions.
				payPwdDialog = new PasswordDialog(context, R.style.toast_dialog,
						2);
				if (!TextUtils.equals(UserUtils.getPayPwdFlag(),
						"Y")) {
					extras.putString("fromFlg", "setpaypwd");
					payPwdDialog.show();
				} else {
					extras.putString("skipType","bindcard");
			        resolveCardIdAndNavigate();
				}
			}
		});
    }

    //消息处理
    @Override
    protected void handleMessage2(Message msg) {
        
    }
    
    /**
     * Re-inflates the menu on every open and reuses the one PopupWindow; the full-screen
     * transparent content acts as a backdrop, and a tap on it dismisses the popup.
     */
    private void showMenuPopup(){
        View view = View.inflate(context, R.layout.popwindow_card_menu, null);
        popupMenu.setContentView(view);
        popupMenu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupMenu.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupMenu.setBackgroundDrawable(new ColorDrawable(0));
        popupMenu.update();
        popupMenu.setTouchable(true);
        popupMenu.setOutsideTouchable(true);

        RelativeLayout billLayout = (RelativeLayout)view.findViewById(R.id.rly_bill);
        RelativeLayout unbindLayout = (RelativeLayout)view.findViewById(R.id.rly_unbind);
        billLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                extras.putString("skipType","trade");
                resolveCardIdAndNavigate();
            }
        });
        // Unbind leaves the popup open; unbindCard dismisses it only after the user confirms.
        unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog();
            }
        });
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
            }
        });
        popupMenu.showAtLocation(getWindow().getDecorView(), Gravity.LEFT,0,0);
    }
    
    //扫卡包、扫卡、输入卡中根据跳转类型判断调用
    private void resolveCardIdAndNavigate(){
        // A scanned card whose cardPwd is the literal "aaaa" prompts for a password. Any other
        // scanned card uses cardSn followed by cardPwd, and a typed card uses cardPwd alone.
        LogUtils.log(gradeFrom);
        switch (gradeFrom){
            case "scan":
                if(TextUtils.equals(cardPwd,"aaaa")){
                    showPasswordDialog();
                }else{
                    proCardId = cardSn+cardPwd;
                    navigateByAction();
                }
                break;
            case "input":   //输入卡卡密
                proCardId=cardPwd;
                navigateByAction();
                break;
            case "bag":   //扫卡包卡密
                // For a bag card, a 48-character cardPwd is used alone, and a 16-character one is
                // appended to cardSn, e.g. "S1" plus the 16 characters. Any other length leaves
                // proCardId as it was, which is null on first use, but navigation still follows.
                if(cardPwd.length()==48){
                    proCardId=cardPwd;
                }else if(cardPwd.length()==16){
                    proCardId=cardSn+cardPwd;
                }
                navigateByAction();
                break;
        }
    }
    
    //输入密码后根据跳转类型执行操作
    private void showPasswordDialog() {
        // The listener builds proCardId from cardSn and the typed password and repeats
        // navigateByAction's dispatch, closing the prompt in each listed case; an unlisted
        // skipType leaves the prompt open.
        passwordDialog = new LoadingDialog2(context);
        passwordDialog.show();
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordFourView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String password) {
                proCardId = cardSn+password;
                // "skipType" must be set before resolveCardIdAndNavigate is called, since every
                // entry point stores it in extras first; a null value throws in this switch.
                switch (extras.getString("skipType")){
                    case "trade":
                        extras.putString("proCardId",proCardId);
                        extras.putString("crdType","ScoreCard");
                        ActivityNavigator.start(context, TradeDetailActivity.class, "", extras);
                        passwordDialog.dismiss();
                        break;
                    case "recharge":
                        extras.putString("proCardId",proCardId);
                        extras.putString("rechargeFrom","grade");
                        ActivityNavigator.start(context, RechargeCardpackListActivity.class, "", extras);
                        passwordDialog.dismiss();
                        break;
                    // Binding here uses the typed password, not cardPwd, as the scan password.
                    case "bindcard": //未绑定的卡绑定
                        passwordDialog.dismiss();
                        bindCard(password);
                        
            			break;
                }
            }
        });
    }
    
    //按不同类型跳转页面动作
    private void navigateByAction(){
        // A null skipType throws here just as it does in the password listener; an unlisted value
        // does nothing.
        switch (extras.getString("skipType")){
            case "trade":   //明细
                extras.putString("proCardId",proCardId);
                extras.putString("crdType","ScoreCard");
                ActivityNavigator.start(context, TradeDetailActivity.class, "", extras);
                
                break;
            case "recharge":  //充值
                extras.putString("proCardId",proCardId);
                extras.putString("rechargeFrom","grade");
                extras.putString("cardType",extras.getString("cardType"));
                ActivityNavigator.start(context, RechargeCardpackListActivity.class, "", extras);
                
                break;
            case "bindcard": //未绑定的卡绑定
            	// cardPwd is used directly because this path is reached only when no password
            	// prompt was shown.
            	bindCard(cardPwd);
            	break;
            default:
                break;
        }
    }
    
    private void bindCard(String pswWd) {
    	LogUtils.log("bindCard002");
        // A fresh request is built on each call. "scan" sends the given password, pan type "02"
        // and cardSn as the bar code. "input" ignores the argument and sends cardPwd, "01" and an
        // empty bar code. "bag" sets only usrNo.
        bindRequest = new BindScalCrd();
        
        switch (gradeFrom){
        case "scan":   //扫卡
            bindRequest.request.pswWd=pswWd;
            bindRequest.request.panType="02";
            bindRequest.request.barCode=cardSn;
            
        	break;
        case "input":   //输入卡
            bindRequest.request.pswWd=cardPwd;
            bindRequest.request.panType="01";
            bindRequest.request.barCode="";
            
        	break;
        default:
            break;
        }
        	
        bindRequest.request.usrNo = extras.getString("userNo");
        // The loading dialog shown here is closed by onResponse or onErrorResponse.
        dialog.show();
    	sendRequest(ApiPaths.BIND_CARD, bindRequest.request.toMap(), this);
				
	}

	private void showUnbindDialog(){
        // The button listeners are replaced on every open, so opening the dialog again does not
        // stack handlers.
        unbindDialog.messageView.setText("您确定要解绑该卡？");
        unbindDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        });
        unbindDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
                unbindCard();
            }
        });
        unbindDialog.show();
    }
    
    private void showCardNoDialog(){
    	// Builds the dialog but does not show it; onResponse shows it after a successful bind, and
    	// closing it removes the bind entry.
    	cardNoDialog = new CardDetailDialog(context,R.style.toast_dialog);
    	cardNoDialog.cardNoText.setText(cardNo);   //积分卡卡号
    	cardNoDialog.closeView.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	    	cardNoDialog.dismiss();
    	    }
    	});
    	cardNoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	bindLayout.setVisibility(View.GONE);
            }
        });
    }

    private void unbindCard(){
        // The unbind request always sends pan type "01", whatever the card's source.
        popupMenu.dismiss();
        dialog.show();
        unbindRequest.request.crdNo = cardNo;
        unbindRequest.request.panTyp = "01";
        unbindRequest.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.UNBIND_CARD, unbindRequest.request.toMap(), this);
    }

    @Override
    public void onResponse(String requestId, JSONObject response, String message) {
        // Return codes are read from the shared MR_ApplicationController.responseCommon, not from
        // the response argument. When ResponseChecker reports that it handled the code, only the
        // loading dialog is closed.
        if (ResponseChecker.handleReturnCode(context,
                MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(requestId, ApiPaths.UNBIND_CARD)) {
            // "MCA00000" counts as success for both requests; any other code shows the server
            // message as a toast.
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                resultDialog.messageView.setText("解绑成功");
                resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        // Returns result code 80 to the caller, then closes this screen.
                        setResult(80);
                        finish();
                    }
                });
                resultDialog.show();
            }else{
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }else if(TextUtils.equals(requestId,ApiPaths.BIND_CARD)){
        	if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
        		showCardNoDialog();
        		 // bindFlg changes here, but the bind entry itself disappears only when the
        		 // card-number dialog is dismissed.
        		 bindFlg = "B";
        		cardNoDialog.show();
	        	
	        }else{
	
	                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
	
	        }
        }
        // Every path except the handled-code one ends here, so the loading dialog closes after
        // each response.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String requestId, MR_VolleyError error, String message) {
        // Network errors only close the loading dialog; no message is shown.
        dialog.dismiss();
    }
}
