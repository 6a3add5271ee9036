/*
 * Builds a bank card picker anchored at the bottom of the screen. A list shows one text label per
 * card, and the caller attaches its item listener to listView.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.model.entity.EntityBindCrdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank card chooser at the bottom of the screen, one row per card ("bank 储蓄卡 尾号1234"); the
 * caller listens on listView. Either sized (width in pixels, -1 = screen
 * width; list height in dp), or with a header row (such as the balance) above the bound cards.
 */
public class BankCardDialog extends Dialog {

	public ListView listView;

	/**
	 * height is given in dp and converted for the list. width is written into the window
	 * attributes after bottomFullWidth, so it is the width the window ends with.
	 */
	public BankCardDialog(Context context, int width, int height, List<EntityBankCardInfo> cards) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "选择银行卡"));
		listView = new ListView(context);
		listView.setAdapter(new DialogViews.LabelAdapter<EntityBankCardInfo>(cards) {
			@Override
			String label(EntityBankCardInfo card) {
				return DialogViews.bankCardLabel(card.bnkName, card.crdTyp, card.crdNoLast);
			}
		});
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DialogViews.dp(context, height)));
		setContentView(panel);
		DialogViews.bottomFullWidth(this);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			window.setAttributes(params);
		}
	}

	/**
	 * The header is added before setAdapter, which older Android versions require. The header
	 * takes position 0, so card positions in the caller's listener are shifted by one.
	 */
	public BankCardDialog(Context context, View header, ArrayList<EntityBindCrdInfo> cards, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "选择付款方式"));
		listView = new ListView(context);
		// The header view is added as given, so it must not already have a parent.
		listView.addHeaderView(header);
		listView.setAdapter(new DialogViews.LabelAdapter<EntityBindCrdInfo>(cards) {
			@Override
			String label(EntityBindCrdInfo card) {
				return DialogViews.bankCardLabel(card.bnkName, card.crdTyp, card.crdNoLast);
			}
		});
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(panel);
		DialogViews.bottomFullWidth(this);
	}
}
