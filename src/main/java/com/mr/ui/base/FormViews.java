package com.mr.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Builds in code the views of form screens that have no layout of their own: a page with the
 * title bar (its back text and title carry the ids that initBackButton and setTitleText look
 * for), labelled rows, inputs, texts and the submit button.
 */
public class FormViews {

	public static final int TEXT_COLOR = Color.parseColor("#333333");
	public static final int HINT_COLOR = Color.parseColor("#999999");

	/** A white vertical page whose first child is the title bar. */
	public static LinearLayout page(Context context) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(context.getResources().getColor(R.color.main_blue_color));
		TextView backView = text(context, "返回", 15, Color.WHITE);
		backView.setId(R.id.action_bar_back);
		backView.setGravity(Gravity.CENTER);
		backView.setPadding(dp(context, 12), 0, dp(context, 12), 0);
		titleBar.addView(backView, new LinearLayout.LayoutParams(dp(context, 60),
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView titleView = text(context, "", 18, Color.WHITE);
		titleView.setId(R.id.title_content);
		titleView.setGravity(Gravity.CENTER);
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		// As wide as the back text, so the title stays centred.
		titleBar.addView(new View(context), new LinearLayout.LayoutParams(dp(context, 60), 1));
		page.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(context, 48)));
		return page;
	}

	/** A row of at least 50dp: the label on the left, the value filling the rest. */
	public static LinearLayout row(Context context, String label, View value) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(context, 16), 0, dp(context, 16), 0);
		row.setMinimumHeight(dp(context, 50));
		row.addView(text(context, label, 15, TEXT_COLOR),
				new LinearLayout.LayoutParams(dp(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	/** A one-line input with a hint, of the given input type and at most maxLength characters. */
	public static EditText edit(Context context, String hint, int inputType, int maxLength) {
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setInputType(inputType);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		edit.setTextColor(TEXT_COLOR);
		return edit;
	}

	/** A one-line text input. */
	public static EditText edit(Context context, String hint, int maxLength) {
		return edit(context, hint, InputType.TYPE_CLASS_TEXT, maxLength);
	}

	public static TextView text(Context context, String value, float sizeSp, int color) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setTextColor(color);
		return view;
	}

	/** A full-width button added at the end of the page. */
	public static Button addButton(LinearLayout page, String text) {
		Context context = page.getContext();
		Button button = new Button(context);
		button.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(dp(context, 16), dp(context, 24), dp(context, 16), 0);
		page.addView(button, params);
		return button;
	}

	public static int dp(Context context, float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
