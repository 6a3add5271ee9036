/*
 * Shows the cards chosen for purchase with their total face value, looks up the member card tied
 * to the account, and adds the cards to the shopping cart before opening BuyCardInforActivty. The
 * intent supplies two lists: cardList fills the list view and the on-screen total, and the five
 * positions of showCardList replace the card100 to card1000 fields, whose counts make up the cart
 * request and the total passed onward. Both requests report back to onResponse, keyed by the same
 * biz string passed to sendRequest. A card number chosen in BuyCardMemberCardActivity and returned
 * with result code 62 is kept in memberCardNo and takes priority in getChkNo.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.enums.CardFaceType;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.AddCrdToShopCart;
import com.mr.model.buyproductcard.QryAccountIdMemberCard;
import com.mr.model.entity.buyproductcard.EntityBuyProductCard;
import com.mr.model.keys.BuyCardInforKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.utils.RelationHints;
import com.mr.utils.ViewUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 是否关联会员卡
 */
public class BuyCardRelationActivity extends CommonBaseActivity implements IRequestListener {
	ArrayList<EntityBuyProductCard> cardList; // 要购买的券卡
	/**
	 * Read by position in readIntentExtras: index 0 replaces card100, and so on through index 4
	 * for card1000, so it needs at least five entries in that order.
	 */
	ArrayList<EntityBuyProductCard> showCardList;
	private ListView cardListView;
	private CommonBaseAdapter<EntityBuyProductCard> cardAdapter;
	private TextView totalSumText; // 总面值
	Button haveMemCardButton; // 已关联会员卡按钮
	Button noMemCardButton; // 否
	View relationLayout; // 关联框
	TextView relationText; // 关联会员卡：
	private Button nextButton; // 下一步
	private AddCrdToShopCart addCardRequest;
	private QryAccountIdMemberCard qryAccountRequest;
	/**
	 * Set only in onActivityResult. While non-null it overrides the number returned by
	 * QryAccountIdMemberCard in getChkNo.
	 */
	private String memberCardNo; // 用户新关联的卡号

	/**
	 * Defaults for the five face values. They remain in use only when the intent has no extras;
	 * otherwise readIntentExtras overwrites all five.
	 */
	EntityBuyProductCard card100 = new EntityBuyProductCard(CardFaceType.FV100.getLabel(), 100, 0, CardFaceType.FV100);
	EntityBuyProductCard card200 = new EntityBuyProductCard(CardFaceType.FV200.getLabel(), 200, 0, CardFaceType.FV200);
	EntityBuyProductCard card300 = new EntityBuyProductCard(CardFaceType.FV300.getLabel(), 300, 0, CardFaceType.FV300);
	EntityBuyProductCard card500 = new EntityBuyProductCard(CardFaceType.FV500.getLabel(), 500, 0, CardFaceType.FV500);
	EntityBuyProductCard card1000 = new EntityBuyProductCard(CardFaceType.FV1000.getLabel(), 1000, 0, CardFaceType.FV1000);
	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		// Runs before the layout is set so that cardList is already filled when initData builds
		// the adapter and the total from it.
		readIntentExtras();
		setContentView(R.layout.activity_buy_card_relation);

		cardListView = (ListView) findView(android.R.id.list);
		totalSumText = (TextView) findView(R.id.tvBCRTotalSum);
		haveMemCardButton = (Button) findView(R.id.btnBCRHaveMemCard);
		noMemCardButton = (Button) findView(R.id.btnBCRNoMemCard);
		relationLayout = findView(R.id.rlBCRRelation);
		relationText = (TextView) findView(R.id.tvBCRRelation);
		nextButton = (Button) findView(R.id.btnBCRNext);

		selectHaveMemCard();
		bindClickListeners();
	}

	private void readIntentExtras() {
		Intent intent =getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			Bundle b = intent.getExtras();
			// Unchecked casts. Both extras are expected to be ArrayLists of EntityBuyProductCard
			// under these exact keys.
			cardList = (ArrayList<EntityBuyProductCard>) b.get("PACKAGENAME.BUYCARDRELATIONACTIVITY");
			showCardList = (ArrayList<EntityBuyProductCard>) b.get("PACKAGENAME.BUYCARDRELATIONACTIVITY.SHOW");
			card100 = showCardList.get(0);
			card200 = showCardList.get(1);
			card300 = showCardList.get(2);
			card500 = showCardList.get(3);
			card1000 = showCardList.get(4);
		}
	}

	@Override
	protected void initTitleBar() {
		initTitle();
		setTitleText("购卡");
	}

	/**
	 * 如果有会员卡
	 */
	private void selectHaveMemCard() {
		haveMemCardButton.setSelected(true);
	}

	private void bindClickListeners() {
		haveMemCardButton.setOnClickListener(new HaveMemCardClickListener(this));
		noMemCardButton.setOnClickListener(new NoMemCardClickListener(this));
		nextButton.setOnClickListener(new RelationNextClickListener(this));
		relationLayout.setOnClickListener(new RelationClickListener(this));
	}

	@Override
	protected void initData() {
		cardAdapter = new RelationCardAdapter(this, cardList, R.layout.activity_buy_card_relation_item);
		cardListView.setAdapter(cardAdapter);
		showTotalSum();
		// The account query runs once per initData. Its response sets the relation text through
		// showRelation.
		requestQryAccountIdMemberCard();
	}

	/**
	 * UserUtils.sizeOf guards the loop so a null cardList shows "￥0".
	 */
	private void showTotalSum() {
		int sum=0;
		// The total is the sum of count times face price over cardList. For example, two 100 cards
		// plus one 500 card give 2*100 + 1*500 = 700, shown as "￥700".
		for(int i=0;i<UserUtils.sizeOf(cardList);i++){
			int price_per_card =cardList.get(i).faceprice;
			sum+=cardList.get(i).cardNum*price_per_card;
		}
		totalSumText.setText("￥"+sum);
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	protected void handleMessage(Message message) {

	}

	/**
	 * The five face-value counts map to cardType1 through cardType5. The response is handled in
	 * the "AddCrdToShopCart" branch of onResponse, which also dismisses the dialog shown here.
	 */
	private void requestAddCardToCart(boolean hasCard) {
		addCardRequest = new AddCrdToShopCart();
		addCardRequest.request.chkNo = hasCard ? getChkNo() : ""; // 如果有会员卡，请输入卡号，如果没有，输“”
		addCardRequest.request.cardType1 = card100.getCardNum();
		addCardRequest.request.cardType2 = card200.getCardNum();
		addCardRequest.request.cardType3 = card300.getCardNum();
		addCardRequest.request.cardType4 = card500.getCardNum();
		addCardRequest.request.cardType5 = card1000.getCardNum();
		loadingDialog.show();
		sendRequest("AddCrdToShopCart", addCardRequest.request.toMap(), this);
	}

	private void requestQryAccountIdMemberCard() {
		qryAccountRequest = new QryAccountIdMemberCard();
		// The user number comes from stored preferences under "userNo", not from UserUtils.
		qryAccountRequest.request.usrNo = preferences.getString("userNo");
		loadingDialog.show();
		sendRequest("QryAccountIdMemberCard", qryAccountRequest.request.toMap(), this);
	}

	/**
	 * Sums the five show cards, not cardList, so the value passed to the next screen follows
	 * showCardList. For example, 3 cards of 200 and 1 card of 1000 give 600 + 1000 = 1600.
	 */
	private int calcTotalFaceValue() {
		int total = card100.cardNum * card100.faceprice + card200.cardNum * card200.faceprice
				+ card300.cardNum * card300.faceprice + card500.cardNum * card500.faceprice + card1000.cardNum
				* card1000.faceprice;
		return total;
	}

	/** 请求处理 **/
	@Override
	public void onErrorResponse(String biz, MR_VolleyError error, String tag) {
		// A failed request only closes the dialog. No message is shown and no state changes.
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String biz, JSONObject response, String tag) {
		// The return code and message come from the shared
		// MR_ApplicationController.responseCommon, not from the JSON passed in. Any code other
		// than "MCA00000" shows the server message as a toast.
		switch (biz) {
			case "QryAccountIdMemberCard":
				if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
					qryAccountRequest.response.parseResponseParams(response);
					this.showRelation(qryAccountRequest.response.chkNo);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "AddCrdToShopCart":
				if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
					addCardRequest.response.parseResponseParams(response);
					String orderId = addCardRequest.response.orderId;
					String chkNo = addCardRequest.response.chkNo;
					int totalFaceValue = this.calcTotalFaceValue();
					// Combines the order id and card number from the cart response with the
					// face-value total computed locally.
					BuyCardInforKEYS keys = new BuyCardInforKEYS(orderId, chkNo, totalFaceValue);
					BuyCardInforActivty.start(context, keys);
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
		}
		// Dismissed after either branch, including unknown biz values.
		loadingDialog.dismiss();
	}

	/**
	 * Only a 9-character number is masked: "123456789" becomes "12****89". A null or any other
	 * length returns "".
	 */
	private String maskChkNo(String chkNo) {
		String str = "";
		if(chkNo==null){
			str="";
		}else if (chkNo.length() == 9) {
			String begin = chkNo.substring(0, 2);
			String end = chkNo.substring(chkNo.length() - 2);
			str = begin + "****" + end;
		} else if (chkNo.length() > 9) {
			str = "";
		}
		return str;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Code 62 carries the chosen card number under
		// BuyCardMemberCardActivity.TAG.
		switch (resultCode) {
			case 62:
				memberCardNo = data.getStringExtra(BuyCardMemberCardActivity.TAG);
				this.showRelation(memberCardNo);
				break;
			default:
				break;
		}
	}

	/** 显示关联文字 **/
	private void showRelation(String chkNo) {
		// Counts as linked only when the number is exactly 9 characters, the same length maskChkNo
		// accepts. Otherwise the prompt to link a card is shown.
		boolean isBoundCard = chkNo != null && chkNo.length() == 9 ? true : false;
		if (isBoundCard) {
			ViewUtils.setText(relationText, "已关联 " + maskChkNo(chkNo));
			ViewUtils.setStyle(relationText, RelationHints.LINKED);
		} else {
			ViewUtils.setText(relationText, "去关联会员卡");
			ViewUtils.setStyle(relationText, RelationHints.UNLINKED);
		}
	}
	
	/**
	 * Priority order: a newly chosen memberCardNo, then the number from the account query, then
	 * the number from an earlier cart response. Returns "" if the account query has not produced a
	 * response object.
	 */
	private String getChkNo(){
		String chkNo = "";
		if (memberCardNo != null) { // 有新关联的卡号
			chkNo = memberCardNo;
		} else if(qryAccountRequest==null||qryAccountRequest.response==null){
			chkNo = "";
		}else { // 没有换卡号
			chkNo = qryAccountRequest.response.chkNo;
			if(TextUtils.isEmpty(chkNo)){ // qryAccount未返回chkNo时，取addCard返回的chkNo
				if(addCardRequest!=null&&addCardRequest.response!=null){
					chkNo=addCardRequest.response.chkNo;
				}
			}
		}
		return chkNo;
	}
}
