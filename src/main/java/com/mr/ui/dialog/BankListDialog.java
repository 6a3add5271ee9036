package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBankCardInfo;

import java.util.List;

/**
 * Bank card chooser at the bottom of the screen: one row per card ("bank 储蓄卡 尾号1234"); the
 * caller listens on listView. width is the window width in pixels (-1 = screen width), height the
 * list height in dp.
 */
public class BankListDialog extends Dialog {

	public ListView listView;

	public BankListDialog(Context context, int width, int height, List<EntityBankCardInfo> cards) {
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
}
