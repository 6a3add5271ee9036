/*
 * Builds the payment source picker in code: a balance line the caller fills, above a list of bound
 * cards labelled by bank, type and last digits. The adapter is refreshed each time the dialog is
 * shown, so changes the caller makes to its list in the meantime appear.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.model.entity.EntityBindCrdInfo;

import java.util.ArrayList;

/**
 * Payment source chooser at the bottom of the screen: the account balance line (tvBalance) above
 * the bound bank cards. The card list is the caller's own list, so cards it adds later show when
 * the dialog is next shown.
 */
public class ChoiceDialog extends Dialog {

	public TextView tvBalance;
	/**
	 * Kept as a field so that show can refresh it.
	 */
	private DialogViews.LabelAdapter<EntityBindCrdInfo> adapter;

	public ChoiceDialog(Context context, ArrayList<EntityBindCrdInfo> cards, int theme) {
		super(context, theme);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "选择付款方式"));
		tvBalance = DialogViews.message(context, "");
		panel.addView(tvBalance);
		ListView listView = new ListView(context);
		adapter = new DialogViews.LabelAdapter<EntityBindCrdInfo>(cards) {
			@Override
			String label(EntityBindCrdInfo card) {
				return DialogViews.bankCardLabel(card.bnkName, card.crdTyp, card.crdNoLast);
			}
		};
		listView.setAdapter(adapter);
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(panel);
		DialogViews.bottomFullWidth(this);
	}

	@Override
	public void show() {
		// The refresh comes before showing, so the list first appears with the current cards.
		adapter.notifyDataSetChanged();
		super.show();
	}
}
