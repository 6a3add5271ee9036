/*
 * Static helpers, never instantiated: each call builds and returns a new view or a new set of
 * layout params, with sizes given in dp or sp and turned into pixels through dp(). The colour
 * constants are shared so the sheets match. The card and phone helpers only format data for
 * display and touch no views.
 */
package com.mr.ui.view.payment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mr.model.entity.EntityBankCardInfo;

/**
 * Builds the views of the payment sheets in code (PaymentDialog, BankCardPicker, PayPanel): a
 * white panel, text lines, a blue button, option rows, and the label of a bound bank card.
 */
public final class PayViews {

	public static final int TEXT_COLOR = Color.parseColor("#333333");
	public static final int HINT_COLOR = Color.parseColor("#999999");
	public static final int BLUE = Color.parseColor("#1E88E5");
	static final int LINE_COLOR = Color.parseColor("#E0E0E0");

	private PayViews() {
	}

	public static int dp(Context context, float value) {
		// Truncates to whole pixels; e.g. 4dp at density 2.625 is 10.5, giving 10 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** A vertical white panel. */
	public static LinearLayout panel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		return panel;
	}

	public static TextView text(Context context, CharSequence text, float sizeSp, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setTextColor(color);
		return view;
	}

	/** A bold centred title line. */
	public static TextView title(Context context, CharSequence text) {
		TextView view = text(context, text, 18, TEXT_COLOR);
		view.setTypeface(Typeface.DEFAULT_BOLD);
		view.setGravity(Gravity.CENTER);
		// The 48dp minimum keeps a short title at full bar height.
		view.setMinHeight(dp(context, 48));
		return view;
	}

	/** A blue button with white text, 44dp high. */
	public static Button button(Context context, CharSequence text) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.WHITE);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BLUE);
		background.setCornerRadius(dp(context, 4));
		// The rounded flat shape replaces the platform button background.
		button.setBackgroundDrawable(background);
		button.setMinHeight(dp(context, 44));
		return button;
	}

	/** Layout params for a full-width child with side margins. */
	public static LinearLayout.LayoutParams wide(Context context, int marginDp) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = dp(context, marginDp);
		// Vertical margins are half the side ones; e.g. 16dp at density 3 gives 48 px at the sides
		// and 24 px above and below.
		params.setMargins(margin, margin / 2, margin, margin / 2);
		return params;
	}

	/** A thin horizontal separator line. */
	public static View line(Context context) {
		View line = new View(context);
		line.setBackgroundColor(LINE_COLOR);
		// The height 1 is in pixels, not dp, so the line is one pixel thick on every screen.
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return line;
	}

	/**
	 * A clickable option row: an icon (none when iconRes is 0) and the label, 52dp high. The label
	 * is the row's second child.
	 */
	public static LinearLayout row(Context context, int iconRes, CharSequence label) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dp(context, 52));
		int padding = dp(context, 16);
		row.setPadding(padding, 0, padding, 0);
		row.setClickable(true);
		ImageView icon = new ImageView(context);
		// The ImageView is added even with no icon, so the 24dp slot keeps the label at the same
		// place in every row and the label is always child 1.
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
		}
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
		iconParams.rightMargin = dp(context, 12);
		row.addView(icon, iconParams);
		TextView text = text(context, label, 16, TEXT_COLOR);
		// Width 0 with weight 1 lets the label take all width left after the icon and padding.
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	/** Makes the dialog window span the screen width and sit at the bottom. */
	public static void bottomFullWidth(Dialog dialog) {
		Window window = dialog.getWindow();
		// With no window the call does nothing.
		if (window == null) {
			return;
		}
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		// Only the width is changed; the height stays as the window had it.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	/** A credit card: its crdTyp ends with "1". */
	public static boolean isCredit(EntityBankCardInfo card) {
		// A null crdTyp counts as not credit, so cardLabel shows such a card as a debit card.
		return card.crdTyp != null && card.crdTyp.endsWith("1");
	}

	/** A card the bank marked unusable (validFlag "3"). */
	public static boolean isInvalid(EntityBankCardInfo card) {
		// Comparing from the literal side turns a null validFlag into false instead of a failure.
		return "3".equals(card.validFlag);
	}

	/** "招商银行 储蓄卡 尾号1234" for a bound bank card. */
	public static String cardLabel(EntityBankCardInfo card) {
		StringBuilder label = new StringBuilder();
		// A missing bank name leaves the label starting with a space and the card kind.
		label.append(card.bnkName == null ? "" : card.bnkName);
		label.append(isCredit(card) ? " 信用卡" : " 储蓄卡");
		// With no last digits the tail part is left out.
		if (card.crdNoLast != null && card.crdNoLast.length() > 0) {
			label.append(" 尾号").append(card.crdNoLast);
		}
		return label.toString();
	}

	/** "138****5678" for a mobile number of 11 digits or more; shorter text is shown whole. */
	public static String maskPhone(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() >= 11) {
			// Keeps the first three characters and everything from index 7, so 11 digits show 3,
			// four stars and the last 4; a 12-character text shows 5 after the stars.
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}
}
