/*
 * Builds a titled list of phone numbers above a cancel button. The adapter shares the numbers list
 * and shows each entry cut at its first '*'. A row tap dismisses the dialog and passes the full
 * entry at that position to UserUtils.callPhone.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.utils.UserUtils;

import java.util.ArrayList;

/**
 * Lets the user pick one of several phone numbers to call; each row shows the number up to any
 * "*", and a tap dials the full entry. "取消" closes the list.
 */
public class PhoneListDialog extends Dialog {

	public PhoneListDialog(final Context context, final ArrayList<String> numbers) {
		super(context, R.style.toast_dialog);
		LinearLayout panel = DialogViews.panel(context);
		panel.addView(DialogViews.title(context, "拨打电话"));
		ListView listView = new ListView(context);
		listView.setAdapter(new DialogViews.LabelAdapter<String>(numbers) {
			@Override
			String label(String number) {
				// For example, "12345*6" shows as "12345", and an entry without '*' shows whole.
				int star = number.indexOf('*');
				return star >= 0 ? number.substring(0, star) : number;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The full entry, star and all, is passed on, not the shortened label.
				UserUtils.callPhone(context, numbers.get(position));
			}
		});
		panel.addView(listView);
		Button cancel = DialogViews.button(context, "取消");
		cancel.setOnClickListener(DialogViews.dismisser(this));
		DialogViews.addButtons(panel, cancel);
		setContentView(panel);
	}
}
