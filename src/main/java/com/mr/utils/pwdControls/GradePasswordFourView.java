/*
 * Builds a four-digit password entry from an inflated layout that holds an EditText, four dot
 * images and a clickable container. The constructor creates a GradePasswordTextWatcher bound to
 * this view, then initView attaches it to the edit field and attaches a GradePasswordClickListener
 * to the container. Classes in this package reach the dots through updateDots and the listener
 * through the package-private field.
 */
package com.mr.utils.pwdControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

/**
 * 四位密码控件
 */
public class GradePasswordFourView extends LinearLayout{

	private TextWatcher textWatcher;
	EditText passwordEdit;
	private LinearLayout passwordLayout;
	private ImageView dot1, dot2, dot3, dot4;

	/**
	 * Package-private and null until setOnPasswordChangedListener is called, and each call
	 * replaces the previous listener.
	 */
	PasswordChangedListener passwordChangedListener;

	public GradePasswordFourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The watcher must exist before initView runs, because initView registers it on
		// passwordEdit; creating it afterwards would register null.
		textWatcher = new GradePasswordTextWatcher(this);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.grade_four_view ,
				null);
		addView(view);
		passwordEdit = (EditText) view.findViewById(R.id.pwdEdit_edit);
		passwordEdit.addTextChangedListener(textWatcher);
		passwordLayout = (LinearLayout) view.findViewById(R.id.pwdEdit_layout);
		dot1 = (ImageView) view.findViewById(R.id.image1);
		dot2 = (ImageView) view.findViewById(R.id.image2);
		dot3 = (ImageView) view.findViewById(R.id.image3);
		dot4 = (ImageView) view.findViewById(R.id.image4);

		passwordLayout.setOnClickListener(new GradePasswordClickListener(this));
	}

	public void setOnPasswordChangedListener(PasswordChangedListener listener) {
		passwordChangedListener = listener;
	}

	/**
	 * Reads the field's text at the moment of the call, so it returns an empty string before any
	 * input.
	 */
	public String getStringPwd() {
		return passwordEdit.getText().toString();
	}

	public EditText getDalreLiaEdit() {
		return passwordEdit;
	}

	/** Lets other classes of this package update the shown dots. */
	static void updateDots(GradePasswordFourView view, int strength) {
		view.showStrength(strength);
	}

	/**
	 * strength is the number of leading dots to show, so 2 makes dot1 and dot2 visible and hides
	 * dot3 and dot4. Values outside 0..4 match no case and leave the dots unchanged.
	 */
	private void showStrength(int strength) {
		switch (strength) {
			case 0:
				dot1.setVisibility(INVISIBLE);
				dot2.setVisibility(INVISIBLE);
				dot3.setVisibility(INVISIBLE);
				dot4.setVisibility(INVISIBLE);
				break;
			case 1:
				dot1.setVisibility(VISIBLE);
				dot2.setVisibility(INVISIBLE);
				dot3.setVisibility(INVISIBLE);
				dot4.setVisibility(INVISIBLE);
				break;
			case 2:
				dot1.setVisibility(VISIBLE);
				dot2.setVisibility(VISIBLE);
				dot3.setVisibility(INVISIBLE);
				dot4.setVisibility(INVISIBLE);
				break;
			case 3:
				dot1.setVisibility(VISIBLE);
				dot2.setVisibility(VISIBLE);
				dot3.setVisibility(VISIBLE);
				dot4.setVisibility(INVISIBLE);
				break;
			case 4:
				dot1.setVisibility(VISIBLE);
				dot2.setVisibility(VISIBLE);
				dot3.setVisibility(VISIBLE);
				dot4.setVisibility(VISIBLE);
				break;
		}
	}
}
