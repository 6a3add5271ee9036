/*
 * Shows the prepaid card query screen with a menu icon at the right of the title bar; tapping the
 * icon opens a full-screen popup menu. initExtras calls initTitle, which makes the right layout
 * visible, sets its icon and wires its click to showMenuPopup. Each call to showMenuPopup inflates
 * a fresh menu view and replaces menuPopup. Every tap inside the popup, on either item or on the
 * background, dismisses it.
 */
package com.mr.ui.activity.carddetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class VipCardElectronicActivity extends CommonBaseActivity {

	private RelativeLayout rightLayout;
	private ImageView rightImage;

	PopupWindow menuPopup;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_vip_card_elec);

		rightLayout = findView(R.id.rl_right);
		rightImage = findView(R.id.img_right);
	}

	protected void initTitle() {
		setTitleText("预付费卡查询");
		initBackButton();

		rightLayout.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.icon_right_menu);

		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuPopup();
			}
		});
	}

	/**
	 * Overridden with an empty body, so the base class status bar colouring does not run for this
	 * screen.
	 */
	@Override
	protected void applyStatusBarColor() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * 显示popupWindow
	 */
	final void showMenuPopup() {
		View view = View.inflate(context, R.layout.popwindow_card_menu, null);

		// A new popup is built on every tap, so menuPopup always refers to the most recently shown
		// one.
		menuPopup = new PopupWindow(this);
		menuPopup.setContentView(view);
		menuPopup.setWidth(LayoutParams.FILL_PARENT);
		menuPopup.setHeight(LayoutParams.FILL_PARENT);
		// The background is a ColorDrawable of 0, an ARGB value with zero alpha, so the popup
		// itself draws nothing behind the inflated menu.
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.update();
		menuPopup.setTouchable(true);
		menuPopup.setOutsideTouchable(true);

		TextView billText = (TextView) view.findViewById(R.id.tv_bill);
		TextView unbindText = (TextView) view.findViewById(R.id.tv_unbind);

		billText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});
		unbindText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});


		// The root view also dismisses on click, so a tap anywhere on the full-screen overlay
		// outside the two items closes the menu.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});

		// Shown against the decor view at offset 0,0; with FILL_PARENT width and height it covers
		// the whole window.
		menuPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.LEFT, 0, 0);
	}

}
