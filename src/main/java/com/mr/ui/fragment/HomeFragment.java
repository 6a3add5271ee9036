/*
 * Builds the home screen: a grid of 12 function tiles, four shortcut areas (scan, pay, wallet,
 * bill) and two advert images. Each tile and shortcut first reads the login flag and opens
 * LoginActivity when the user is logged out. Some also require the pay-password flag "Y" and, for
 * face-to-face collection, real-name verification, and show a PasswordDialog when these fail.
 * Every navigation passes the fragment's shared bundle, which keeps keys across clicks and is
 * replaced by onActivityResult. initViews builds the grid and calls requestAdverts, and onResponse
 * stores the advert URLs and loads both images.
 */
package com.mr.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.application.ApplicationController;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.model.entity.EntityGetAdvert;
import com.mr.model.entity.EntityHomeItem;
import com.mr.model.getAdvert;
import com.mr.ui.activity.ExpectationActivity;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bill.OrderListActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.html5.IBrillianceActivity;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.activity.lifepayment.LifePaymentActivity;
import com.mr.ui.activity.login.ComplementInfoActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.moblierecharge.CostRechargeActivity;
import com.mr.ui.activity.receipt.ReceiptActivity;
import com.mr.ui.activity.receivingyards.PaymentCodeActivity;
import com.mr.ui.activity.recharge.RechargeMainActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.activity.transfer.TransferMainActivity;
import com.mr.ui.activity.vipservice.VipServiceActivity;
import com.mr.ui.activity.wallet.WalletActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.base.CommonBaseFragment;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.FunctionGridView;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ImageLoader;
import com.mr.utils.NetworkChecker;
import com.mr.utils.PermissionUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 主页fragment
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends CommonBaseFragment {

	private FunctionGridView typeGridView;
	private LinearLayout scanLayout;
	private LinearLayout payLayout;
	private LinearLayout walletLayout;
	private LinearLayout billLayout;
	private ImageView adOneView;
	private ImageView adTwoView;
	private PasswordDialog passwordDialog;
	private String adOnePicUrl;
	private String adTwoPicUrl;
	private String adOnePageUrl;
	private String adTwoPageUrl;
	// 首页菜单数据
	private List<EntityHomeItem> homeItems = null;
	private CommonBaseAdapter<EntityHomeItem> itemAdapter;
	private getAdvert advertRequest;


	@Override
	public void onResume() {
		super.onResume();
		// On every resume, marks home as the current tab in MainActivity's static currentTag.
		MainActivity.currentTag = "home";
		
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views found here are used later by initViews and initData. The status bar colour is
		// set again on each inflation.
		rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
		StatusBarUtils.setStatusBarColor(getActivity(),R.color.main_blue_color);
		typeGridView = (FunctionGridView) findView(R.id.home_type_gridview);
		scanLayout = (LinearLayout) findView(R.id.lly_scan);
		payLayout = (LinearLayout) findView(R.id.rly_pay);
		walletLayout = (LinearLayout) findView(R.id.rly_wallet);
		billLayout = (LinearLayout) findView(R.id.lly_bill);
		adOneView = (ImageView) findView(R.id.iv_ad_one);
		adTwoView = (ImageView) findView(R.id.iv_ad_two);
		return rootView;
	}

	@Override
	public void initViews() {

		// 首页功能模块
		homeItems = new ArrayList<EntityHomeItem>();
		// The click handler switches on the tile's position, so each list index maps to one case:
		// 0 is the card pocket and 11 is the financing tool. Inserting or reordering entries
		// shifts every case.
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_okcardpocket_pre, getString(R.string.okcard_pocket)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_recharge_pre, getString(R.string.recharge)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_transfermoney_pre, getString(R.string.transfermoney)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_facetfgathering_pre, getString(R.string.facetfgathering)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_okcardservice_pre, "OK卡服务"));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_mobilecharge_pre, getString(R.string.mobile_charge)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_lifecharge_pre, getString(R.string.life_charge)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_wordredpacket_pre, getString(R.string.word_redpacket)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_read_pre, getString(R.string.read)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_iblemall_pre, getString(R.string.iblemall)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_accountbook_pre, getString(R.string.account_book)));
		homeItems.add(new EntityHomeItem(R.mipmap.home_app_financingtool_pre, getString(R.string.financing_tool)));

		// The cast holds because homeItems was just created as an ArrayList.
		itemAdapter = new CommonBaseAdapter<EntityHomeItem>((ArrayList<EntityHomeItem>) homeItems, R.layout.item_gridview_home_page) {
			@Override
			public void bindView(final ViewHolder holder, EntityHomeItem data) {
				holder.setImageResource(R.id.item_iv_gridview_home_top, data.getItemIcon());
				holder.setText(R.id.item_tv_gridview_home_name, (CharSequence) data.getItemName());
				holder.setOnClickListener(R.id.ly_homeItem, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A logged-out user is sent to LoginActivity whatever tile they tap.
						if (!isLogined()) {
							ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
						} else {
							// The adapter position selects the action. For example, tapping the
							// fourth tile gives position 3, which runs the collection checks.
							switch (holder.getPosition()) {
							case 0:
								// OK口袋
								if (!hasPayPassword()) {
									// Cases 0 and 4 build the dialog with mode 2. The collection
									// and wallet paths use mode 0 for a missing pay password and
									// mode 1 for a missing real name.
									bundle.putString("fromFlg", "setpaypwd");
									passwordDialog = new PasswordDialog(activity, R.style.toast_dialog, 2);
									passwordDialog.show();
								} else {
									ActivityNavigator.start(activity, CardpackListActivity.class, "", bundle);
								}
								break;
							case 1:
								// 充值
								ActivityNavigator.start(activity, RechargeMainActivity.class, "", bundle);
								break;
							case 2:
								// 转账
								ActivityNavigator.start(activity, TransferMainActivity.class, "", bundle);
								break;
							case 3:
								// 当面收款
								if (!hasPayPassword()) {
									bundle.putString("fromFlg", "setpaypwd");
									passwordDialog = new PasswordDialog(activity, R.style.toast_dialog, 0);
									passwordDialog.show();
								} else {
									if (!UserUtils.isRealNameVerified()) {
										bundle.putString("fromFlg", "realname");
										passwordDialog = new PasswordDialog(activity, R.style.toast_dialog, 1);
										passwordDialog.show();
									} else {
										ActivityNavigator.start(activity, ReceiptActivity.class, "", bundle);
									}
								}
								break;
							case 4:
								// OK卡服务
								if (!hasPayPassword()) {
									bundle.putString("fromFlg", "setpaypwd");
									passwordDialog = new PasswordDialog(activity, R.style.toast_dialog, 2);
									passwordDialog.show();
								} else {
									ActivityNavigator.start(activity, VipServiceActivity.class, "", bundle);
								}
								break;
							case 5:
								// 手机充值
								bundle.putString("type", "mobile");
								ActivityNavigator.start(activity, CostRechargeActivity.class, "", bundle);
								break;
							case 6:
								// 生活缴费
								ActivityNavigator.start(activity, LifePaymentActivity.class, "", bundle);
								break;
							case 7:
								// 口令红包
								bundle.putString("expectiationtitle", "口令红包");
								ActivityNavigator.start(activity, ExpectationActivity.class, "", bundle);
								break;
							case 8:
								// 阅读
								bundle.putString("expectiationtitle","阅读");
								ActivityNavigator.start(activity, ExpectationActivity.class, "", bundle);
								break;
							case 9:
                            	// This case adds no extra and passes the bundle as it stands.
                            	ActivityNavigator.start(activity,IBrillianceActivity.class, "", bundle);
								break;
							case 10:
								// 记账本
								bundle.putString("expectiationtitle","记账本");
								ActivityNavigator.start(activity, ExpectationActivity.class, "", bundle);
								break;
							case 11:
								// 理财小工具
								bundle.putString("expectiationtitle","理财小工具");
								ActivityNavigator.start(activity, ExpectationActivity.class, "", bundle);
								break;
							}
						}
					}
				});
			}
		};
		typeGridView.setAdapter(itemAdapter);
		requestAdverts();
	}

	@Override
	protected void initData() {
		// Returning false leaves the long press unconsumed, so the click listener below still
		// fires when the finger is lifted.
		billLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return false;
			}
		});
		// 我的订单
		billLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogined()) {
					ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
				} else {
					ActivityNavigator.start(activity, OrderListActivity.class, "", bundle);
				}
			}
		});
		// 扫码
		scanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogined()) {
					ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
				} else {
					// 动态获取相机权限
					if(PermissionUtils.checkPermission(getActivity(),activity, Manifest.permission.CAMERA, 0)){
						bundle.putString("scanType", "scan");
					ActivityNavigator.start(activity, CaptureActivity.class, "", bundle);
					}
				}
			}
		});

		// 付款
		payLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogined()) {
					ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
				} else {
					// Unlike the grid tiles, the pay shortcut opens ComplementInfoActivity instead
					// of a dialog when there is no pay password.
					if (!hasPayPassword()) {
						bundle.putString("fromFlg", "setpaypwd");
						ActivityNavigator.start(activity, ComplementInfoActivity.class, "", bundle);
					} else {
						ActivityNavigator.start(activity, PaymentCodeActivity.class, "", bundle);
					}
				}
			}
		});

		// 钱包
		walletLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLogined()) {
					ActivityNavigator.start(activity, LoginActivity.class, "", bundle);
				} else {
					if(!hasPayPassword()){
						bundle.putString("fromFlg", "setpaypwd");
						passwordDialog = new PasswordDialog(activity, R.style.toast_dialog, 0);
						passwordDialog.show();
					}else{
						ActivityNavigator.start(activity, WalletActivity.class, "", bundle);
					}
				}
			}
		});
		// 第一张广告图
		adOneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			      // Only the picture URL is checked. It stays empty until an advert response
			      // arrives, and then a toast is shown instead of navigating.
			      if(TextUtils.isEmpty(adOnePicUrl)){
			    	  showToast("系统繁忙，请稍后再试");
			      }else{
			    	  // "protocol" tells ProtocolActivity which advert was tapped. All four URLs
			    	  // are written again so the bundle holds the latest values.
			    	  bundle.putString("protocol", "ad_one");
			    	  putAdvertUrlsInBundle();
			    	  ActivityNavigator.start(activity,ProtocolActivity.class, "", bundle);
			      }
			}
		});
		// 第二张广告图
		adTwoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			      // adTwoPicUrl is null when the response held fewer than two adverts, so this tap
			      // shows the toast.
			      if(TextUtils.isEmpty(adTwoPicUrl)){
			    	  showToast("系统繁忙，请稍后再试");
			      }else{
			    	  bundle.putString("protocol", "ad_two");
			    	  putAdvertUrlsInBundle();
			    	  ActivityNavigator.start(activity,ProtocolActivity.class, "", bundle);
			      }
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void onResponse(String type, JSONObject json, String version) {
		// A true result means the return code was already handled as an error, so parsing is
		// skipped.
		if (!ResponseChecker.handleReturnCode(activity, MR_ApplicationController.responseCommon.getReturnCode(), bundle)) {
			switch (type) {
			case "getAdvert":
				advertRequest.response.parseResponseParams(json);
				// The advert data is used only when the response code is the exact string "200".
				if (advertRequest != null && advertRequest.response != null && !JFString.isNull(advertRequest.response.code) 
						&& TextUtils.equals("200", advertRequest.response.code)) {
					ArrayList<EntityGetAdvert> datas = advertRequest.response.data;
					if(UserUtils.isNotEmpty(datas)){
						adOnePicUrl = datas.get(0).picurl;
						// Index 1 is read only when the list holds a second advert; otherwise the
						// second advert is left empty.
						adTwoPicUrl = datas.size() > 1 ? datas.get(1).picurl : null;
						adOnePageUrl  = datas.get(0).pageurl;
						adTwoPageUrl = datas.size() > 1 ? datas.get(1).pageurl : null;
						// Storing the URLs now means every later navigation that passes the bundle
						// carries them.
						putAdvertUrlsInBundle();
						ImageLoader.loadImage(activity, adOnePicUrl, adOneView, R.mipmap.ad_home_bottom, R.mipmap.ad_home_bottom);
						ImageLoader.loadImage(activity, adTwoPicUrl, adTwoView, R.mipmap.ad_home_bottom, R.mipmap.ad_home_bottom);
					}
				}
				break;
			}
		}
	}
	
	//将广告图片及页面url存入bundle
	private void putAdvertUrlsInBundle() {
		bundle.putString("picurl_one", adOnePicUrl);
		bundle.putString("picurl_two", adTwoPicUrl);
		bundle.putString("pageurl_one", adOnePageUrl);
		bundle.putString("pageurl_two", adTwoPageUrl);
	}
	
	@Override
	public void onErrorResponse(String type, MR_VolleyError error, String version) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode. Result 24 replaces the whole bundle with
		// the returned extras, so keys added earlier by clicks are dropped.
		switch (resultCode) {
		case 24:
			bundle = data.getExtras();
			break;
		}
	}

	/**
	 * 判断用户是否登录
	 */
	private boolean isLogined() {
		// Reads the "isLogined" preference with false as its default, so a missing value means
		// logged out.
		return (boolean) SharedPrefs.get(activity, "isLogined", false);
	}

	/**
	 * 判断用户是否有支付密码
	 */
	private boolean hasPayPassword() {
		// Only the exact flag "Y" counts, so null or any other value means no pay password.
		return TextUtils.equals(UserUtils.getPayPwdFlag(), "Y");
	}
	
	//获取广告接口
	public void requestAdverts(){ 
		// The stored "life_server_url" is used, falling back to Config.getLifeUrl(), with
		// "api/getAdvert" appended. Offline, only a toast is shown and advertRequest keeps its
		// previous value.
		String url = (String) SharedPrefs.get(ApplicationController.getInstance(),"life_server_url",Config.getLifeUrl())+"api/getAdvert";
		if (NetworkChecker.isConnected(activity)) {
			// A new request object is made for each call, and onResponse parses into whichever one
			// was created last.
			advertRequest = new getAdvert();
			HttpUtils.request(getActivity(), ApiPaths.GET_ADVERT, this, advertRequest.request.toMap(), url,"HomeFragment");
		} else {
			ToastUtils.show(activity, getResources()
					.getString(R.string.no_internet));
		}
	}

}
