/*
 * Shows the signed-in user's saved cards in two list views that share one card list, and sends
 * each card action to the server. The card list is loaded with QryBleCrdInfo and refilled in
 * place, so the swipe list and the drag list both show the same objects. Sort tabs reorder that
 * list in memory by type, expiry or balance, and the finish button submits the order from the drag
 * list. Every request shows the loading dialog and reports back through onResponse, which branches
 * on the service type and dismisses the dialog. The fields cardPosition and selectedIndex carry
 * the tapped card from the click handlers to the matching response branch.
 */
package com.mr.ui.activity.account;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdScoreInquiry;
import com.mr.model.QryBleCrdInfo;
import com.mr.model.QryOkCardBindInfo;
import com.mr.model.QueryCardInfo;
import com.mr.model.SetCrdBlock;
import com.mr.model.SetWithholdOrder;
import com.mr.model.UnBindBleCrd;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.carddetail.ManageGradeCardActivity;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.adapter.CardListAdapter;
import com.mr.ui.adapter.DragListAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.ui.dialog.ErrorDialog;
import com.mr.ui.dialog.PointsDialog;
import com.mr.utils.DragListView;
import com.mr.ui.view.SwipeListView;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyCardpackActivity extends CommonBaseActivity implements IRequestListener{
	
	public SwipeListView swipeListView;
	public DragListView dragListView;
	RelativeLayout rightLayout;
	private LinearLayout mainLayout;
	private TextView cardTypeText;        //卡类型文本
	private TextView cardValidityText;    //卡有效性文本
	private TextView cardBalanceText;     //卡余额文本
	private LinearLayout cardTypeLayout;
	private LinearLayout cardValidityLayout;
	private LinearLayout cardBalanceLayout;
	private ImageView chooseLeftImage;
	private ImageView chooseCenterImage;
	private ImageView chooseRightImage;
	private View leftLine;
	private View centerLine;
	private View rightLine;
	private ImageView rightImage;
	TextView rightTitle;
	CardListAdapter cardAdapter;
	DragListAdapter dragAdapter;
	PopupWindow menuPopup;
	/**
	 * Single list object that both adapters display; sortCards reorders it in place, and a
	 * successful order submit replaces it with the drag adapter's list.
	 */
	ArrayList<EntityQryBleCrdInfo> cardList;
	private ArrayList<EntityQryBleCrdInfo> selectedCards;
	
	/**
	 * Valid values are 1 (type), 2 (expiry) and 3 (balance); CardSortComparator reads it on every
	 * compare, so it must be set before sortCards runs.
	 */
	int sortMode;  //排序方式 
	/**
	 * Set by the unbind and item-click handlers, then read later by the CrdScoreInquiry and
	 * QryOkCardBindInfo response branches to fill the bundle from cardList.
	 */
	int cardPosition; //卡滑动的下标
	/**
	 * Read by the SetCrdBlock response branch to flip the lock flag of the same card that was
	 * sent.
	 */
	int selectedIndex;//修改锁定状态的卡的下标
	
	private OnClickListener clickListener;
	ErrorDialog messageDialog;
	ConfirmDialog2 confirmDialog;
	PointsDialog pointsDialog;
	private QryBleCrdInfo queryBleCrdRequest;
	private UnBindBleCrd unBindRequest;
	private SetCrdBlock setBlockRequest;
	private QueryCardInfo queryCardRequest;
	private CrdScoreInquiry scoreInquiryRequest;
	private QryOkCardBindInfo bindInfoRequest;
	private SetWithholdOrder setWithholdRequest;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_card_package);
		mainLayout = findView(R.id.ll_main);
		rightLayout = findView(R.id.rl_right);
		rightImage=findView(R.id.img_right);
		rightTitle=findView(R.id.title_right);
		swipeListView = findView(R.id.slv_my_packcard);
		dragListView = findView(R.id.dlv_my_packcard);
		cardTypeText = findView(R.id.tv_card_type);
		cardValidityText = findView(R.id.tv_card_validity);
		cardBalanceText = findView(R.id.tv_card_balance);
		cardTypeLayout = findView(R.id.ll_card_type);
		cardValidityLayout = findView(R.id.ll_card_validity);
		cardBalanceLayout = findView(R.id.ll_card_balance);
		chooseLeftImage = findView(R.id.img_choose_left);
		chooseCenterImage = findView(R.id.img_choose_center);
		chooseRightImage = findView(R.id.img_choose_right);
		centerLine = findView(R.id.line_center);
		leftLine = findView(R.id.line_left);
		rightLine = findView(R.id.line_right);
	
	}

	@Override
	protected void initData() {
		setTitleText(R.string.account_my_card);
		rightLayout.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.icon_rignt_menu);
		rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenuPopup();
			}
		});
		// A non-cancelable dialog cannot be closed with back, so the spinner stays until
		// onResponse or onErrorResponse dismisses it.
		loadingDialog.setCancelable(false);
		rightTitle.setText(R.string.finish);	
		// The finish text submits the current drag-list order to the server.
		rightTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//调用提交接口
				submitWithholdOrder();	
			}
		});
		
		afterInitData();
		
	}
	//提交卡包的排序
	final void submitWithholdOrder() {
		setWithholdRequest = new SetWithholdOrder();
		setWithholdRequest.request.usrNo = dataBundle.getString("userNo");
		// The count comes from cardList, while the order string below comes from the drag
		// adapter's list.
		setWithholdRequest.request.cardNum = cardList.size() +"";
		StringBuilder cardOrder=new StringBuilder();
		selectedCards = dragAdapter.getList();
		for(int i=0;i<selectedCards.size();i++){
			// Each id is followed by a separator, so ids A and B give "A|B|".
			cardOrder.append(selectedCards.get(i).cardId).append("|");
		}
		// trim only strips whitespace, so the trailing separator stays in the sent value.
		setWithholdRequest.request.cardOrder = cardOrder.toString().trim();
		loadingDialog.show();
		this.sendRequest(ApiPaths.setWithholdOrder, setWithholdRequest.request.toMap(), this);		
	}

	@Override
	protected void initAdapters() {
		menuPopup = new PopupWindow(this);
		// Starts in type mode so later sorts use type order until another tab is tapped.
		sortMode = 1;
		// The request goes out before the adapters below are created; onResponse null-checks each
		// adapter, so a response handled first still fills cardList.
		queryBleCardsDialog();
		// Gives each swipe row a 140 dp hidden right area, and the card adapter is built with that
		// width.
		swipeListView.setRightViewWidth(com.mr.ui.view.DensityUtils.dp2px(context, 140.0F));
		cardAdapter = new CardListAdapter(context, swipeListView.getRightViewWidth());
		swipeListView.setAdapter(cardAdapter);
		cardAdapter.refreshList(cardList);
		dragAdapter=new DragListAdapter(context);
		dragListView.setAdapter(dragAdapter);
		// Both adapters get the same cardList object, so a refill from the card query reaches both
		// lists.
		dragAdapter.setList(cardList);
		messageDialog = new ErrorDialog(this, R.style.toast_dialog);
		confirmDialog = new ConfirmDialog2(this, R.style.toast_dialog);
	}	
	
	/**
	 * Creates cardList only when it does not exist yet, so adapters set earlier share the same
	 * list reference that the QryBleCrdInfo response refills. A single page of up to
	 * 10000 cards is requested.
	 */
	final void queryBleCardsDialog() {
		loadingDialog.show();
		if (cardList == null) {
			cardList = new ArrayList<EntityQryBleCrdInfo>();
		}
		queryBleCrdRequest = new QryBleCrdInfo();
		// Page 0 with a page size of 10000 asks for the whole card list in one response.
		queryBleCrdRequest.request.pagNo = "0";
		queryBleCrdRequest.request.pagNum = "10000";
		queryBleCrdRequest.request.usrNo = dataBundle.getString("userNo");
		this.sendRequest(ApiPaths.queryBleCards, queryBleCrdRequest.request.toMap(), this);
	}
	
	/**
	 * The QueryCardInfo response shows the points dialog with the returned currentValue.
	 */
	public void queryCardInfo() {
		loadingDialog.show();
		queryCardRequest = new QueryCardInfo();
		queryCardRequest.request.usrNo=dataBundle.getString("userNo");
		this.sendRequest(ApiPaths.queryCardInfo,
				queryCardRequest.request.toMap(), this);
	}

	@Override
	protected void initListeners() {
		// One listener serves the three sort tabs, every menu item and the points dialog's close
		// button, chosen by view id.
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_close:
					// Only reached from the points dialog, which showPointsDialog wires to this
					// listener.
					pointsDialog.dismiss();
					break;				
				case R.id.ll_card_type:
					if (sortMode != 1) {
						sortMode = 1;
					}
					
					// Clearing and resetting the adapter makes the list rebuild its rows before
					// the re-sorted data arrives.
					swipeListView.setAdapter(null);
					swipeListView.setAdapter(cardAdapter);
					cardAdapter.clear();
					// Sorts cardList in place with the sortMode just set, then both adapters are
					// refreshed from that same list.
					sortCards();
					cardAdapter.refreshList( cardList);
					dragListView.setAdapter(null);
					dragListView.setAdapter(dragAdapter);
					dragAdapter.clear();
					dragAdapter.refreshList(cardList);
					
					// Moves the tab highlight to match the new sort mode.
					updateTabState(1);
					break;
				case R.id.ll_card_validity:
					if (sortMode != 2) {
						sortMode = 2;
					}
					
					swipeListView.setAdapter(null);
					swipeListView.setAdapter(cardAdapter);
					cardAdapter.clear();
					sortCards();
					cardAdapter.refreshList( cardList);
					dragListView.setAdapter(null);
					dragListView.setAdapter(dragAdapter);
					dragAdapter.clear();
					dragAdapter.refreshList(cardList);
					
					updateTabState(2);
					break;
				case R.id.ll_card_balance:
					if (sortMode != 3) {
						sortMode = 3;
						
					}
					swipeListView.setAdapter(null);
					swipeListView.setAdapter(cardAdapter);
					cardAdapter.clear();
					sortCards();
					cardAdapter.refreshList(cardList);
					dragListView.setAdapter(null);
					dragListView.setAdapter(dragAdapter);
					dragAdapter.clear();
					dragAdapter.refreshList(cardList);
					updateTabState(3);
					break;
				case R.id.tv_bill:
					MyCardpackActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							com.mr.utils.misc.ActivityNavigator.start(context, BillActivity.class, "", new Bundle());
						}
					});
					menuPopup.dismiss();
					break;
				case R.id.tv_add_card:

					// The popup is dismissed at once, and the new screen opens 100 ms later
					// through the handler.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Bundle bundle = new Bundle();
							bundle.putString("from", "mycard");
							com.mr.utils.misc.ActivityNavigator.start(context, AddCardActivity.class, "", bundle);
						}
					},
					100);
					menuPopup.dismiss();
					break;
				case R.id.tv_card_pay:
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							com.mr.utils.misc.ActivityNavigator.start(context, CardPaymentActivity.class, "", new Bundle());
						}
					},100);
					menuPopup.dismiss();
					break;
				case R.id.tv_card_helper:
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							com.mr.utils.misc.ActivityNavigator.start(context, FindCardPackageActivity.class, "", new Bundle());
						}
					},100);
					
					menuPopup.dismiss();
					break;
				case R.id.tv_my_old_history:
					// Opens the home screen with an oldHistory flag; this item is only visible
					// when the last card query returned transferFlag "1".
					Bundle bundle = new Bundle();
					bundle.putString("oldHistory", "true");
					com.mr.utils.misc.ActivityNavigator.start(context, com.mr.ui.activity.main.HomeActivity.class, "", bundle);
					break;
				case R.id.lly_popMain:
					// The popup's root layout fills the screen, so a tap on its background closes
					// the menu.
					menuPopup.dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		cardTypeLayout.setOnClickListener(clickListener);
		cardValidityLayout.setOnClickListener(clickListener);
		cardBalanceLayout.setOnClickListener(clickListener);
		
	}	

	/**
	 * 取消绑卡
	 */
	private void unbindCard(int cardPosition) {
		// The position indexes cardList; a successful UnBindBleCrd response reloads the whole
		// list.
		loadingDialog.show();
		unBindRequest = new UnBindBleCrd();
		unBindRequest.request.panTyp = cardList.get(cardPosition).panTyp;
		unBindRequest.request.crdNo = cardList.get(cardPosition).cardId;
		unBindRequest.request.usrNo = dataBundle.getString("userNo");
		this.sendRequest(ApiPaths.queryUnBindCard, unBindRequest.request.toMap(),
				this);
	}
	
	/**
	 * Used for any one-button message, not only unbind results; the button just closes the dialog.
	 */
	private void showUnbindDialog(String message){
		messageDialog.show();
		messageDialog.messageText.setText(message);
		messageDialog.confirmButton.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.rt_ensure:
						messageDialog.dismiss();
						break;	
				}
			}
		});
	}

	

	final void showConfirmDialog(String message,final int cardPosition) {
		confirmDialog.show();
		confirmDialog.messageText.setText(message);
		// Only the branch matching the ensure button's own id runs: lt_enter closes the dialog and
		// unbinds the card at the captured position, while rt_ensure or rt_cancel only close it.
		confirmDialog.ensureButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.rt_ensure:
				case R.id.rt_cancel:
					confirmDialog.dismiss();
					break;
				case R.id.lt_enter:
					confirmDialog.dismiss();
					unbindCard(cardPosition);
					
					break;
				}
			}
		});
		confirmDialog.cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
			}
		});
	}
	
	private void showPointsDialog(String cardBal) {
		// A new dialog is built on each call, and its close button goes to the shared click
		// listener.
		pointsDialog = new PointsDialog(this, R.style.toast_dialog);
		pointsDialog.closeButton.setOnClickListener(clickListener);
		pointsDialog.titleText.setText("您的卡包中的总积点：");
		pointsDialog.valueText.setText(cardBal);
		pointsDialog.show();
		// 设置弹窗宽度为屏幕宽度减100
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// 通过getWindow获得当前Dialog窗口设置参数。
		WindowManager.LayoutParams p = pointsDialog.getWindow().getAttributes();
		// The width is the display width minus 100 pixels, so a 1080-pixel display gives a
		// 980-pixel dialog.
		p.width = d.getWidth() - 100;
		pointsDialog.getWindow().setAttributes(p);

	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	/**
	 * Runs after each successful card load and replaces the previous listeners on the card adapter
	 * and the swipe list.
	 */
	private void setListeners() {
		
		cardAdapter.setOnBindListener(new CardListAdapter.OnBindListener() {
			@Override
			public void onUnbindClick(int position) {
				cardPosition = position;
				// A null or empty remarks value picks the plain unbind prompt; any other value
				// picks the warning that a linked coupon will be cancelled.
				if (cardList.get(cardPosition).remarks == null
						|| cardList.get(cardPosition).remarks.equals("")) {
					showConfirmDialog("是否取消绑定到检录台?",cardPosition);
				} else {
					showConfirmDialog("此卡已绑定优惠劵，取消绑卡优惠劵将取消",cardPosition);
				}
			}
		});
		cardAdapter.setOnLockClickListener(new CardListAdapter.OnLockClickListener() {

			@Override
			public void onLockClick(int position) {
				selectedIndex = position;
				// Sends the card's current isForbidden value; the response branch toggles it
				// locally.
				setCardBlock(selectedIndex);
			}
			
		});
		
		swipeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// A position equal to cardList.size() is the row after the last card, which starts
				// AddCardActivity for a result instead.
				if(pos!=cardList.size()) {
					cardPosition=pos;
					// With panTyp "0", types 6, 7 and 8 only show a message saying bank cards are
					// bound on the recharge page; other types do nothing.
					if(cardList.get(pos).panTyp.equals("0")) {
						if(cardList.get(pos).type.equals("6")) {
							showUnbindDialog("该卡为银行卡，绑定步骤请在充值页面进行。");
						}
						else if(cardList.get(pos).type.equals("7")) {
							showUnbindDialog("该卡为银行卡，绑定步骤请在充值页面进行。");	
						}else if(cardList.get(pos).type.equals("8")){
							showUnbindDialog("该卡为银行卡，绑定步骤请在充值页面进行。");
						}
					}else{
						
					// For any other panTyp, types 3, 7 and 8 query bind info, and that response
					// opens the member card screen.
					if (cardList.get(pos).type.equals("3")||cardList.get(pos).type.equals("7")||cardList.get(pos).type.equals("8")) {
						queryOkCardBind(cardList.get(pos).cardId);
						
					}
				}
				}else{
					Intent intent = new Intent(MyCardpackActivity.this, AddCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "mycard");
					intent.putExtras(bundle);
					// Request code 1 brings control back to onActivityResult, which reloads the
					// card list.
					startActivityForResult(intent, 1);
				}
			}
			
		});
	}
	
	private void setCardBlock(int cardPosition) {
		// Lock state is sent as the card's isForbidden value, identified by its cardId.
		setBlockRequest = new SetCrdBlock();
		setBlockRequest.request.usrNo = dataBundle.getString("userNo");
		setBlockRequest.request.cardNo = cardList.get(cardPosition).cardId;
		setBlockRequest.request.isBlock = cardList.get(cardPosition).isForbidden;
		loadingDialog.show();
		this.sendRequest(ApiPaths.setCrdBlock, setBlockRequest.request.toMap(),
				this);

	}
	
	
		final void queryOkCardBind(String cardNo) {
			loadingDialog.show();
			bindInfoRequest = new QryOkCardBindInfo();
			// The card id is sent as chkNo; the response branch reads cardList at cardPosition
			// again.
			bindInfoRequest.request.chkNo = cardNo;
			this.sendRequest(ApiPaths.queryOkCardBindInfo,
					bindInfoRequest.request.toMap(), this);
		}
		
	/**
	 * The shared return code "MCA00000" marks success for every case. The loading dialog is
	 * dismissed after every branch, including unknown service types.
	 */
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {		
		switch (serviceType) {
			case "QueryCardInfo":
				
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					queryCardRequest.response.parseResponseParams(response);
					// The points value shown in the dialog comes from the parsed currentValue.
					showPointsDialog(queryCardRequest.response.currentValue);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "UnBindBleCrd":
				
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					showUnbindDialog("解绑成功");
					// Reloads the full card list so the removed card disappears from both lists.
					queryBleCardsDialog();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "CrdScoreInquiry":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					scoreInquiryRequest.response.parseResponseParams(response);
					// Values from the score response and from the card at cardPosition are put
					// into dataBundle, which is then passed to the grade card screen.
					dataBundle.putString("cardNo", scoreInquiryRequest.response.cardNo);
					dataBundle.putString("cardBal", scoreInquiryRequest.response.cardBal);
					dataBundle.putString("validity", scoreInquiryRequest.response.validity);
					dataBundle.putString("cardSn", cardList.get(cardPosition).cardSn);
					dataBundle.putString("cardPwd", cardList.get(cardPosition).cradPwd);
					dataBundle.putString("gradeFrom", "bag");
					com.mr.utils.misc.ActivityNavigator.start(context,
							ManageGradeCardActivity.class, "", dataBundle);				
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "SetWithholdOrder":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// After a successful submit cardList points at the drag adapter's list, so the
					// swipe list shows the submitted order too.
					cardList = dragAdapter.getList();
					cardAdapter.refreshList(cardList);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "QryOkCardBindInfo":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					bindInfoRequest.response.parseResponseParams(response);
					// chkPswd is always sent as empty, and the balance comes from the locally held
					// card rather than from the response.
					dataBundle.putString("chkNo", cardList.get(cardPosition).cardId);
					dataBundle.putString("chkPswd", "");
					dataBundle.putString("bindFlg", bindInfoRequest.response.bindFlg);
					dataBundle.putString("mblNo", bindInfoRequest.response.mblNo);
					dataBundle.putString("chkBal", cardList.get(cardPosition).balanceValue);
					dataBundle.putString("cardInfoFrom", "bag");
				com.mr.utils.misc.ActivityNavigator.start(context,
						ManageMemberCardActivity.class, "", dataBundle);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
				
			case "SetCrdBlock":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// Only "0" becomes "1"; any other value, including "1", becomes "0".
					if(cardList.get(selectedIndex).isForbidden.equals("0")){
						cardList.get(selectedIndex).isForbidden="1";
					}else{
						cardList.get(selectedIndex).isForbidden="0";
					}
					cardAdapter.refreshList(cardList);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "QryBleCrdInfo":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) 
				{
					// The parsed cards are then copied into the existing cardList, keeping the
					// list object the adapters hold.
					queryBleCrdRequest.response.data.clear();
					queryBleCrdRequest.response.parseResponseParams(response);
					if(null!=cardList){
						cardList.clear();
						cardList.addAll(queryBleCrdRequest.response.data);
					}
					if(null!=cardAdapter){
						cardAdapter.clear();
						cardAdapter.refreshList(cardList);
					}
					if(null!=dragAdapter){
						dragAdapter.refreshList(cardList);
					}
					
					// Listeners are attached only after the first successful load, so taps before
					// that have no handler.
					setListeners();
					}else{
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());						}
				break;
				default:
					break;				
				
		}
		// Runs after every branch, so a failed or unknown response still closes the spinner.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Errors only close the spinner; no message is shown and no state changes.
		loadingDialog.dismiss();
		
	}

	protected void showMenuPopup() {
		// Content is inflated again on each call, so the views and listeners below belong to this
		// showing only.
		View contentView =View.inflate(context, R.layout.popwindow_mycard_menu, null);
		menuPopup.setContentView(contentView);
		menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background together with outside touch lets taps outside the content
		// dismiss the popup.
		menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		menuPopup.update();
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);
		TextView teBill=(TextView) contentView.findViewById(R.id.tv_bill);
		TextView teAdd=(TextView) contentView.findViewById(R.id.tv_add_card);
		TextView teMyPayment=(TextView) contentView.findViewById(R.id.tv_card_pay);//我的付款码
		TextView teMycardHelper=(TextView) contentView.findViewById(R.id.tv_card_helper);//我的卡包小管家
		LinearLayout	llyPop=(LinearLayout) contentView.findViewById(R.id.lly_popMain);
		TextView my_old_history=(TextView) contentView.findViewById(R.id.tv_my_old_history);
		// transferFlag comes from the most recent card query response; any value other than "1"
		// hides the entry.
		if(TextUtils.equals(queryBleCrdRequest.response.transferFlag, "1")){//我的旧历史账单
			my_old_history.setVisibility(View.VISIBLE);
		} else{
			my_old_history.setVisibility(View.GONE);
		}
	
		
		teBill.setOnClickListener(clickListener);
		teAdd.setOnClickListener(clickListener);
		teMycardHelper.setOnClickListener(clickListener);
		teMyPayment.setOnClickListener(clickListener);
		llyPop.setOnClickListener(clickListener);
		my_old_history.setOnClickListener(clickListener);
		// The popup fills the screen from the left edge of the activity's window.
		menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 0, 0);
	}
	
	
	/**
	 * Enables the chosen tab's text, marks its arrow image and colours its underline blue; any
	 * value other than 1 to 3 changes nothing.
	 */
	protected void updateTabState(int cardSortMode) {
		switch (cardSortMode) {
		case 1:
			cardTypeText.setEnabled(true);
			cardValidityText.setEnabled(false);
			cardBalanceText.setEnabled(false);
			chooseLeftImage.setImageResource(R.drawable.my_cardpack_down_choose);
			chooseCenterImage.setImageResource(R.drawable.my_cardpack_down);
			chooseRightImage.setImageResource(R.drawable.my_cardpack_down);
			leftLine.setBackgroundColor(getResources().getColor(R.color.tv_blue));
			centerLine.setBackgroundColor(getResources().getColor(R.color.white));
			rightLine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 2:
			cardTypeText.setEnabled(false);
			cardValidityText.setEnabled(true);
			cardBalanceText.setEnabled(false);
			chooseLeftImage.setImageResource(R.drawable.my_cardpack_down);
			chooseCenterImage.setImageResource(R.drawable.my_cardpack_down_choose);
			chooseRightImage.setImageResource(R.drawable.my_cardpack_down);
			leftLine.setBackgroundColor(getResources().getColor(R.color.white));
			centerLine.setBackgroundColor(getResources().getColor(R.color.tv_blue));
			rightLine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 3:
			cardTypeText.setEnabled(false);
			cardValidityText.setEnabled(false);
			cardBalanceText.setEnabled(true);
			chooseLeftImage.setImageResource(R.drawable.my_cardpack_down);
			chooseCenterImage.setImageResource(R.drawable.my_cardpack_down);
			chooseRightImage.setImageResource(R.drawable.my_cardpack_down_choose);
			leftLine.setBackgroundColor(getResources().getColor(R.color.white));
			centerLine.setBackgroundColor(getResources().getColor(R.color.white));
			rightLine.setBackgroundColor(getResources().getColor(R.color.tv_blue));
			break;
		default:
			break;
		}
	}
	
	//排序卡包卡的排序规则
	class CardSortComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			// Mode 1 turns both types into their Chinese labels for the comparison and converts
			// them back to codes in every branch before returning.
			int flag = 1;

			if (sortMode == 1) {
				EntityQryBleCrdInfo first = (EntityQryBleCrdInfo) o1;
				EntityQryBleCrdInfo second = (EntityQryBleCrdInfo) o2;
				translateTypeToChinese(first);
				translateTypeToChinese(second);
				
				// Equal labels tie; the next three checks place a card after another by fixed
				// label pairs, and the rest falls to typeRank.
				if (first.type.equals(second.type)) {
					flag = 0;
					translateTypeToCode(first);
					translateTypeToCode(second);
				} else if (first.type.contains("百联") && second.type.contains("OK")) {
					flag = 1;
					translateTypeToCode(first);
					translateTypeToCode(second);
				} else if (first.type.equals("OK会员卡") && second.type.contains("OK积点卡")) {
					flag = 1;
					translateTypeToCode(first);
					translateTypeToCode(second);
				} else if (first.type.contains("百联会员卡") && second.type.contains("百联积点卡")) {
					flag = 1;
					translateTypeToCode(first);
					translateTypeToCode(second);
				} else {
					// Example: codes "4" and "1" become labels with ranks 0 and 3, so the result
					// is -1 and the code-4 card sorts first; equal ranks, such as two unknown
					// types, compare as strings.
					int firstRank = typeRank(first.type);
					int secondRank = typeRank(second.type);
					if (firstRank == secondRank) {
						flag = first.type.compareTo(second.type);
					} else {
						flag = firstRank > secondRank ? 1 : -1;
					}
					translateTypeToCode(first);
					translateTypeToCode(second);
				}
			} else if (sortMode == 2) {
				EntityQryBleCrdInfo first = (EntityQryBleCrdInfo) o1;
				EntityQryBleCrdInfo second = (EntityQryBleCrdInfo) o2;
				//有效期为空时先用特殊值9999999参与比较，比较后再还原为空
				if (isEmptyString(first.vllidatetill)) {
					first.vllidatetill="9999999";
				}
				if (isEmptyString(second.vllidatetill)
						) {
					second.vllidatetill="9999999";
				}
				// Dashes are removed before parsing, so "12-34" compares as 1234; a value that is
				// not all digits after that makes parseInt throw.
				if (Integer.parseInt(first.vllidatetill.replace("-", "")) > Integer
						.parseInt(second.vllidatetill.replace("-", ""))) {
					if (first.vllidatetill.equals("9999999")) {
						first.vllidatetill = "";
					}
					if (second.vllidatetill.equals("9999999")) {
						second.vllidatetill = "";
					}
					flag = 1;
				} else if (Integer.parseInt(first.vllidatetill.replace("-", "")) == Integer
						.parseInt(second.vllidatetill.replace("-", ""))) {
					if (first.vllidatetill.equals("9999999")) {
						first.vllidatetill = "";
					}
					if (second.vllidatetill.equals("9999999")) {
						second.vllidatetill = "";
					}
					flag = 0;
				} else {
					if (first.vllidatetill.equals("9999999")) {
						first.vllidatetill = "";
					}
					if (second.vllidatetill.equals("9999999")) {
						second.vllidatetill = "";
					}
					flag = -1;
				}

			} else if (sortMode == 3) {
				// Sort mode 3 compares balances numerically in ascending order. Empty balances
				// sort first.
				EntityQryBleCrdInfo first = (EntityQryBleCrdInfo) o1;
				EntityQryBleCrdInfo second = (EntityQryBleCrdInfo) o2;
				boolean empty0 = TextUtils.isEmpty(first.balanceValue);
				boolean empty1 = TextUtils.isEmpty(second.balanceValue);
				if (empty0 || empty1) {
					flag = empty0 == empty1 ? 0 : (empty0 ? -1 : 1);
				} else if (Double.parseDouble(first.balanceValue) > Double.parseDouble(second.balanceValue)) {
					flag = 1;
				} else if (Double.parseDouble(first.balanceValue) == Double.parseDouble(second.balanceValue)) {
					flag = 0;
				} else {
					flag = -1;
				}
			}
			return flag;
		}

		/**
		 * Lower ranks sort first; labels outside the four known ones all get rank 4.
		 */
		private int typeRank(String type) {
			switch (type) {
				case "OK积点卡":
					return 0;
				case "OK会员卡":
					return 1;
				case "百联积点卡":
					return 2;
				case "百联会员卡":
					return 3;
				default:
					return 4;
			}
		}
	}
	final void sortCards() {
		CardSortComparator cmp = new CardSortComparator();
		// Sorts the shared list in place, so both adapters see the new order once refreshed.
		Collections.sort(cardList, cmp);
	}
	public void translateTypeToChinese(EntityQryBleCrdInfo card){
		// Codes "1" to "4" map to their labels; any other value stays as it is.
		switch (card.type) {
			case "1":
				card.type="百联会员卡";
			break;
			case "2":
				card.type="百联积点卡";
			break;
			case "3":
				card.type="OK会员卡";
			break;
			case "4":
				card.type="OK积点卡";
			break;
			default:
				break;
		}
		
	}
	public void translateTypeToCode(EntityQryBleCrdInfo card){
		// Reverses translateTypeToChinese for the four labels and leaves other values unchanged,
		// so a round trip restores the original code.
		switch (card.type) {
			case "百联会员卡":
				card.type="1";
			break;
			case "百联积点卡":
				card.type="2";
			break;
			case "OK会员卡":
				card.type="3";
			break;
			case "OK积点卡":
				card.type="4";
			break;
			default:
				break;
		}
		
	}
	
	public boolean isEmptyString(String text){
		boolean flag=false;
		// Only null or an exact empty string counts; whitespace does not.
		if(text==null||text.equals("")){
			flag=true;
		}
		return flag;
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键：菜单弹框显示时先关闭弹框，否则结束页面
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuPopup != null && menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				finish();
			}
			flag = true;
		} else {
			// Keys other than back go to the base class; returning true for back stops the default
			// handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any returned result, whatever its request or result code, reloads the cards after
			// one second.
			loadingDialog.show();
			// The timer runs off the main thread, so the query is posted back through
			// runOnUiThread.
			new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							queryBleCardsDialog();
						}
					});
				}
			}, 1000);
		}
}
