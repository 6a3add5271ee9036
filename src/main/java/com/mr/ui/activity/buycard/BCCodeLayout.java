package com.mr.ui.activity.buycard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.view.DensityUtils;
import com.mr.utils.ViewUtils;

/**
 * The page of a buy-card screen that has no layout of its own, built in code: the BC title bar
 * (with the ids and fields BCBaseActivity uses) over a scrolling column of rows.
 */
final class BCCodeLayout {

    private final BCBaseActivity activity;
    private final LinearLayout column;

    /** Builds the page, sets it as the activity's content and binds the base's title fields. */
    BCCodeLayout(BCBaseActivity activity) {
        this.activity = activity;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.white);

        RelativeLayout bar = new RelativeLayout(activity);
        bar.setId(R.id.rlBCTitle);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        TextView left = titleText(R.id.tvBCTitleLeft, 15);
        left.setOnClickListener(activity);
        bar.addView(left, titleParams(RelativeLayout.ALIGN_PARENT_LEFT));
        TextView title = titleText(R.id.tvBCTitle, 18);
        bar.addView(title, titleParams(RelativeLayout.CENTER_IN_PARENT));
        TextView right = titleText(R.id.tvBCTitleRight, 15);
        right.setOnClickListener(activity);
        bar.addView(right, titleParams(RelativeLayout.ALIGN_PARENT_RIGHT));
        TextView rightMark = titleText(R.id.tvBCTitleRightMark, 10);
        rightMark.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bar.addView(rightMark, markParams);

        ScrollView scrollView = new ScrollView(activity);
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        activity.setContentView(root);
        activity.titleBar = bar;
        activity.titleLeftText = left;
        activity.titleText = title;
        activity.titleRightText = right;
        activity.titleRightMarkText = rightMark;
        ViewUtils.applyFont(activity, title, left, right, rightMark);
    }

    /** A row of text; clickable (in blue) when a listener is given. */
    TextView addText(CharSequence text, View.OnClickListener listener) {
        return addText(column, text, listener);
    }

    /** A row of text added to the given container of this page. */
    TextView addText(LinearLayout container, CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        row.setTextSize(15);
        row.setTextColor(activity.getColorValue(R.color.bc2_black));
        row.setText(text);
        if (listener != null) {
            row.setTextColor(activity.getColorValue(R.color.bc2_blue));
            row.setOnClickListener(listener);
        }
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** A section caption in grey. */
    TextView addCaption(String text) {
        TextView caption = addText(text, null);
        caption.setTextSize(13);
        caption.setTextColor(activity.getColorValue(R.color.bc2_grey));
        return caption;
    }

    CheckBox addCheckBox(LinearLayout container, String text) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(text);
        checkBox.setTextSize(15);
        checkBox.setPadding(dp(6), dp(8), dp(6), dp(8));
        container.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return checkBox;
    }

    CheckBox addCheckBox(String text) {
        return addCheckBox(column, text);
    }

    EditText addEdit(String hint) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setSingleLine(true);
        edit.setTextSize(15);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(12), 0, dp(12), 0);
        column.addView(edit, params);
        return edit;
    }

    /** An empty column for rows that change, e.g. a list refilled from a response. */
    LinearLayout addGroup() {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        column.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return group;
    }

    /** The screen's main button, under the id the BC screens use for "next", clicks to the activity. */
    Button addNextButton(String text) {
        Button button = new Button(activity);
        button.setId(R.id.btnBCNext);
        button.setText(text);
        button.setTextSize(16);
        button.setOnClickListener(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(12), dp(16), dp(12), dp(16));
        column.addView(button, params);
        return button;
    }

    private TextView titleText(int id, int textSize) {
        TextView text = new TextView(activity);
        text.setId(id);
        text.setTextSize(textSize);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(dp(10), 0, dp(10), 0);
        return text;
    }

    private RelativeLayout.LayoutParams titleParams(int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        return params;
    }

    private int dp(float value) {
        return DensityUtils.dp2px(activity, value);
    }
}
