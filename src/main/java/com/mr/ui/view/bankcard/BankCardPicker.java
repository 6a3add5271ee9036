/*
 * Bottom-sheet dialog that turns a scene code into flag bits and draws one row per offered pay
 * means, with bank cards last. fillRows builds the rows from the current cards list. The
 * constructor builds them once with no cards, show rebuilds them and sends the bound-card query,
 * and onResponse stores the returned cards and rebuilds the rows again. A tapped row dismisses the
 * sheet and hands its TYPE_ code to the listener, together with the card for bank rows.
 */
package com.mr.ui.view.bankcard;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.payment.PayViews;
import com.mr.utils.ImageLoader;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Bottom sheet listing the pay means a screen allows (the scene code given at construction):
 * card package, member card, point card, cash balance and the user's bound bank cards, which it
 * loads itself with QryBindCrdInfo each time it is shown. The choice goes to the
 * BankCardSelectListener.
 */
public class BankCardPicker extends Dialog implements IRequestListener {

	/** The cards of the user's card package (OKCrdPay). */
	public static final int TYPE_CARD_PACKAGE = 2305;
	/** A member card given by its number and password (OnlyOKCrdPay). */
	public static final int TYPE_MEMBER_CARD = 2306;
	/** A point card given by its number and password. */
	public static final int TYPE_POINT_CARD = 2307;
	/** The cash account balance. */
	public static final int TYPE_CASH = 2308;
	/** A bound bank card (quick pay with an SMS code). */
	public static final int TYPE_BANK_CARD = 2309;

	/**
	 * Internal bit flags, one per pay means, combined by means(scene). They are separate from the
	 * TYPE_ codes that callers see.
	 */
	private static final int PACKAGE = 1;
	private static final int MEMBER = 2;
	private static final int POINT = 4;
	private static final int CASH = 8;
	private static final int DEBIT = 16;
	private static final int CREDIT = 32;

	/**
	 * Must be a CommonBaseActivity, because show and onResponse cast it to send the query and to
	 * read its extras.
	 */
	private final Activity activity;
	private final int scene;
	private final BankCardSelectListener listener;
	private final LinearLayout list;
	/**
	 * Cards from the last successful query. Until one arrives the list is empty, so the bank card
	 * section shows its empty message.
	 */
	private ArrayList<EntityBankCardInfo> cards = new ArrayList<EntityBankCardInfo>();
	/**
	 * Set by show; onResponse ignores responses while it is still null.
	 */
	private QryBindCrdInfo cardQuery;

	/**
	 * @param scene which means to list: 2320 card package, member and point card, cash, debit and
	 *              credit cards; 2321 the same without credit, 2327 without debit, 2328 without bank
	 *              cards; 2322 card package, member and point card; 2326 member and point card;
	 *              2323 cash, debit and credit; 2324 cash and debit; 2329 cash and credit; 2336
	 *              cash; 2325 debit cards; 2337 point card, cash and debit; 2339 card package,
	 *              cash, debit and credit; 2340 card package, cash and debit; 2342 card package
	 *              and cash; 2341 card package.
	 */
	public BankCardPicker(Activity activity, int scene, BankCardSelectListener listener) {
		super(activity, R.style.toast_dialog);
		this.activity = activity;
		this.scene = scene;
		this.listener = listener;

		LinearLayout sheet = PayViews.panel(activity);
		sheet.addView(PayViews.title(activity, "选择付款方式"));
		sheet.addView(PayViews.line(activity));
		list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		sheet.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView cancel = PayViews.text(activity, "取消", 16, PayViews.HINT_COLOR);
		cancel.setGravity(Gravity.CENTER);
		cancel.setMinHeight(PayViews.dp(activity, 48));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sheet.addView(PayViews.line(activity));
		sheet.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(sheet);
		// Built at once with no cards, so the sheet has content even before show is called.
		fillRows();
	}

	/** Whether the scene offers the pay means (one of the TYPE_ codes). */
	public static boolean offers(int scene, int payType) {
		// Scene 2324 gives CASH | DEBIT = 24. TYPE_BANK_CARD then checks 24 & 48 = 16, which is
		// true, while TYPE_CARD_PACKAGE checks 24 & 1 = 0, which is false.
		int means = means(scene);
		switch (payType) {
			case TYPE_CARD_PACKAGE:
				return (means & PACKAGE) != 0;
			case TYPE_MEMBER_CARD:
				return (means & MEMBER) != 0;
			case TYPE_POINT_CARD:
				return (means & POINT) != 0;
			case TYPE_CASH:
				return (means & CASH) != 0;
			case TYPE_BANK_CARD:
				// Either bank flag is enough here; fillRows later filters which kind of card is
				// listed.
				return (means & (DEBIT | CREDIT)) != 0;
			default:
				return false;
		}
	}

	private static int means(int scene) {
		switch (scene) {
			case 2320:
				return PACKAGE | MEMBER | POINT | CASH | DEBIT | CREDIT;
			case 2321:
				return PACKAGE | MEMBER | POINT | CASH | DEBIT;
			case 2327:
				return PACKAGE | MEMBER | POINT | CASH | CREDIT;
			case 2328:
				return PACKAGE | MEMBER | POINT | CASH;
			case 2322:
				return PACKAGE | MEMBER | POINT;
			case 2326:
				return MEMBER | POINT;
			case 2323:
				return CASH | DEBIT | CREDIT;
			case 2324:
				return CASH | DEBIT;
			case 2329:
				return CASH | CREDIT;
			case 2336:
				return CASH;
			case 2325:
				return DEBIT;
			case 2337:
				return POINT | CASH | DEBIT;
			case 2339:
				return PACKAGE | CASH | DEBIT | CREDIT;
			case 2340:
				return PACKAGE | CASH | DEBIT;
			case 2342:
				return PACKAGE | CASH;
			case 2341:
				return PACKAGE;
			default:
				// An unknown scene offers nothing: the sheet shows only its title and cancel row,
				// and offers returns false for every type.
				return 0;
		}
	}

	/** Shows the sheet and reloads the bound bank cards when the scene offers them. */
	@Override
	public void show() {
		// Rebuilt before showing, so the sheet opens with the cards of the last query while a new
		// query runs.
		fillRows();
		super.show();
		PayViews.bottomFullWidth(this);
		// Sent on every show, and only for scenes with a bank flag; the rows refresh when the
		// answer arrives.
		if (offers(scene, TYPE_BANK_CARD)) {
			cardQuery = new QryBindCrdInfo();
			cardQuery.request.userNo = UserUtils.getUserNo();
			((CommonBaseActivity) activity).sendRequest(ApiPaths.QRY_BIND_CRD_INFO, cardQuery.request.toMap(), this);
		}
	}

	private void fillRows() {
		// Cleared first, so repeated calls from show and onResponse do not stack rows.
		list.removeAllViews();
		int means = means(scene);
		if ((means & PACKAGE) != 0) {
			addRow(R.mipmap.icon_card_package, "卡包", TYPE_CARD_PACKAGE, null);
		}
		if ((means & MEMBER) != 0) {
			addRow(0, "会员卡", TYPE_MEMBER_CARD, null);
		}
		if ((means & POINT) != 0) {
			addRow(0, "积点卡", TYPE_POINT_CARD, null);
		}
		if ((means & CASH) != 0) {
			addRow(R.mipmap.icon_charge, "现金余额", TYPE_CASH, null);
		}
		if ((means & (DEBIT | CREDIT)) != 0) {
			boolean any = false;
			for (EntityBankCardInfo card : cards) {
				if (PayViews.isInvalid(card)) {
					continue;
				}
				boolean credit = PayViews.isCredit(card);
				// Keeps a card only if the scene allows its kind. With scene 2329 (CASH | CREDIT),
				// a debit card is skipped because DEBIT is not set.
				if ((credit && (means & CREDIT) == 0) || (!credit && (means & DEBIT) == 0)) {
					continue;
				}
				LinearLayout row = addRow(0, PayViews.cardLabel(card), TYPE_BANK_CARD, card);
				if (!TextUtils.isEmpty(card.bnkNo)) {
					// The icon file is the lowercased bank number plus ".png" under the configured
					// base URL. The cast relies on the first child of the row being an ImageView.
					ImageLoader.loadImage(getContext(), Config.getBankIconUrl() + card.bnkNo.toLowerCase() + ".png",
							(ImageView) row.getChildAt(0), R.mipmap.back_icon, R.mipmap.back_icon);
				}
				any = true;
			}
			// Shown when the scene offers bank cards but no card passed the filters, which
			// includes the time before the first query returns.
			if (!any) {
				TextView none = PayViews.text(getContext(), "暂无可用银行卡", 14, PayViews.HINT_COLOR);
				none.setGravity(Gravity.CENTER);
				none.setMinHeight(PayViews.dp(getContext(), 48));
				list.addView(none);
			}
		}
	}

	private LinearLayout addRow(int iconRes, String label, final int payType, final EntityBankCardInfo card) {
		LinearLayout row = PayViews.row(getContext(), iconRes, label);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs; card is null for every row except bank
				// cards.
				dismiss();
				listener.onBankCardSelected(payType, card);
			}
		});
		list.addView(row);
		list.addView(PayViews.line(getContext()));
		return row;
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Other service types, and answers that arrive before any show, are dropped.
		if (!TextUtils.equals(serviceType, ApiPaths.QRY_BIND_CRD_INFO) || cardQuery == null) {
			return;
		}
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		// A true result means ResponseChecker has already handled this return code, so the rows
		// are left as they are.
		if (ResponseChecker.handleReturnCode(activity, returnCode, ((CommonBaseActivity) activity).extras)) {
			return;
		}
		// Only this return code replaces the card list. Any other code shows the server message as
		// a toast and keeps the old cards.
		if (TextUtils.equals("MCA00000", returnCode)) {
			cardQuery.response.parseResponseParams(response);
			cards = cardQuery.response.data;
			fillRows();
		} else {
			ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
	}
}
