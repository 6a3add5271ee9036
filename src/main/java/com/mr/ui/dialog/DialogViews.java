/*
 * Static helpers that build every view the package's dialogs show, all in code with no layout
 * files. A dialog starts from panel, adds views made by title, message or text, and ends with
 * addButtons, which appends a separator and an equal-width button row. All sizes go through dp, so
 * they scale with screen density. bottomFullWidth and dismisser act on the dialog itself, and
 * LabelAdapter backs the list dialogs.
 */
package com.mr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Builds the content views of the dialogs of this package in code: a white rounded panel with
 * a title, a message and a row of buttons, a progress panel, and list rows for bank cards.
 */
final class DialogViews {

	/**
	 * The colours are parsed once, when the class loads, and all dialogs share them. HINT_COLOR
	 * also serves as the grey of secondary buttons.
	 */
	static final int TEXT_COLOR = Color.parseColor("#333333");
	static final int HINT_COLOR = Color.parseColor("#999999");
	static final int BUTTON_COLOR = Color.parseColor("#1E88E5");
	static final int LINE_COLOR = Color.parseColor("#E0E0E0");

	private DialogViews() {
	}

	/**
	 * Converts density-independent pixels to pixels and truncates toward zero. For example, 48 at
	 * a density of 2.0 gives 96, and 16 at 1.33 gives 21.28, which the cast turns into 21.
	 */
	static int dp(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** A vertical white panel with rounded corners. */
	static LinearLayout panel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(context, 8));
		panel.setBackgroundDrawable(background);
		// The 280dp minimum width keeps short messages from shrinking the dialog; progress resets
		// it to 0.
		panel.setMinimumWidth(dp(context, 280));
		return panel;
	}

	/** A bold centred title line. */
	static TextView title(Context context, CharSequence text) {
		TextView view = text(context, text, 18, TEXT_COLOR);
		view.setTypeface(Typeface.DEFAULT_BOLD);
		view.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 4));
		return view;
	}

	/** A centred message block. */
	static TextView message(Context context, CharSequence text) {
		TextView view = text(context, text, 16, TEXT_COLOR);
		view.setPadding(dp(context, 20), dp(context, 16), dp(context, 20), dp(context, 16));
		view.setMinHeight(dp(context, 48));
		return view;
	}

	/**
	 * Base for titles, messages, the progress label and list rows. The size is in sp, so it
	 * follows the user's font scale, and the text is centred.
	 */
	static TextView text(Context context, CharSequence text, float sizeSp, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** A flat button with blue text, 48dp high. */
	static Button button(Context context, CharSequence text) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(BUTTON_COLOR);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setMinHeight(dp(context, 48));
		button.setGravity(Gravity.CENTER);
		return button;
	}

	/** A thin horizontal separator line. */
	static View line(Context context) {
		View line = new View(context);
		line.setBackgroundColor(LINE_COLOR);
		// The height is 1 raw pixel, not dp, so the line stays hairline-thin on every density.
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	/** A separator line followed by the buttons side by side, sharing the width equally. */
	static LinearLayout buttonRow(Context context, View... buttons) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Children alternate: one button gives one child, two give button, divider, button, and an
		// empty array leaves the row empty.
		for (int i = 0; i < buttons.length; i++) {
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(LINE_COLOR);
				row.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Width 0 with weight 1 gives every button an equal share of the row, whatever its
			// text length; the height is fixed at 48dp.
			row.addView(buttons[i], new LinearLayout.LayoutParams(0, dp(context, 48), 1));
		}
		return row;
	}

	/** Adds a separator line and the button row to the panel. */
	static void addButtons(LinearLayout panel, View... buttons) {
		Context context = panel.getContext();
		panel.addView(line(context));
		panel.addView(buttonRow(context, buttons),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** A progress panel: spinner and text side by side. */
	static LinearLayout progress(Context context, CharSequence text) {
		LinearLayout panel = panel(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		// Cleared so the spinner panel wraps its content instead of keeping the 280dp width of
		// message dialogs.
		panel.setMinimumWidth(0);
		int padding = dp(context, 20);
		panel.setPadding(padding, padding, padding, padding);
		panel.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
		TextView label = text(context, text, 16, TEXT_COLOR);
		label.setPadding(dp(context, 12), 0, 0, 0);
		panel.addView(label);
		return panel;
	}

	/** A click listener that dismisses the dialog. */
	static View.OnClickListener dismisser(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/** Makes the dialog window span the screen width and sit at the bottom. */
	static void bottomFullWidth(Dialog dialog) {
		Window window = dialog.getWindow();
		// Without a window there is nothing to place, so the call does nothing.
		if (window == null) {
			return;
		}
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	/** "招商银行 储蓄卡 尾号1234" for a bound bank card. */
	static String bankCardLabel(String bankName, String cardType, String lastDigits) {
		StringBuilder label = new StringBuilder();
		// A null bank name becomes empty, so the label then starts with the space before the card
		// type.
		label.append(bankName == null ? "" : bankName);
		// Only the exact string "1" picks " 信用卡"; null or any other value gives " 储蓄卡".
		label.append("1".equals(cardType) ? " 信用卡" : " 储蓄卡");
		// Null or empty last digits leave out the tail. For example, a bank name with card type
		// "0" and null digits gives the name followed by " 储蓄卡" only.
		if (lastDigits != null && lastDigits.length() > 0) {
			label.append(" 尾号").append(lastDigits);
		}
		return label.toString();
	}

	/**
	 * Adapter showing one text row per item; the labels are read from the list each time it is
	 * drawn, so items added to the same list later show after notifyDataSetChanged.
	 */
	abstract static class LabelAdapter<T> extends BaseAdapter {
		/**
		 * Held, not copied: the caller's list and this adapter share it.
		 */
		private final List<T> items;

		LabelAdapter(List<T> items) {
			this.items = items;
		}

		abstract String label(T item);

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view asks for no rows and getItem is never
			// reached.
			return items == null ? 0 : items.size();
		}

		@Override
		public T getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a TextView; otherwise a fresh one is built
			// with the shared text style.
			TextView row = (convertView instanceof TextView) ? (TextView) convertView
					: text(parent.getContext(), "", 16, TEXT_COLOR);
			// Gravity, padding and height are set on every call, reused rows included, so all rows
			// look the same however they were created.
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = dp(parent.getContext(), 16);
			row.setPadding(padding, 0, padding, 0);
			row.setMinHeight(dp(parent.getContext(), 48));
			row.setText(label(getItem(position)));
			return row;
		}
	}
}
