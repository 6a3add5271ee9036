/*
 * Shows a utility bill passed in through the launching Intent's extras (paying unit, account
 * number or bill barcode, month, amount, fee and total) and lets a member create an order for it.
 * A tap on the pay button checks membership on the application object. Non-members are sent to
 * bind a card or to register, and no order is made. Members go straight to createOrder, which
 * locks the screen and starts PublicUtilitiesOrderThread with the user's stored properties and
 * this activity's handler. onNewIntent also calls createOrder, so a new intent delivered to this
 * activity starts an order without a tap. While isBusy is set, the hardware back key is swallowed.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

/**
 * 充值确认界面
 * 
 */
public class PublicUtilitiesRechargeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	
	/* 控件相关 */
	AppContext appContext;
	Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	FrameLayout loadingLayout; // 生成订单过程中的布局
	private LinearLayout overlayLayout; // 半透明覆盖层 + 居中的生成字样
	private TextView generatingText;
	private TextView unitNameView; // 缴费单位名称
	private TextView labelView; // 户号
	private TextView valueView; // 户号值
	private TextView monthView; // 月份
	private TextView priceView; // 账单金额
	private TextView feeView; // 手续费
	private TextView totalView; // 合计
	Button payButton;

	/**
	 * Chooses the label shown beside the account number when currentItem is 0: 0 is "帐号", 1 is
	 * "户号", 2 is "用户编号", and any other value keeps the layout's own text; 1 is also used when the
	 * extra is missing.
	 */
	int fromType = 1;
	/**
	 * Created while the activity is constructed on the main thread, so messages that the order
	 * thread sends to it are handled on the main thread.
	 */
	private Handler handler = new RechargeDetailHandler(this);
	private String price = "";
	private String fee = "";
	private String total = "";
	private String month = ""; // 月份
	private String code = ""; // 编号
	private String canPay = "";
	private String canPayMessage = "";
	/**
	 * Read from the "currentItem" extra; it decides whether the house number or the formatted
	 * scanned barcode fills valueView.
	 */
	private int currentItem = 0; // 0表示户号，1表示条形码
	private String houseNumber = "";
	private String scanCode = "";
	private String unitName = "";
	private String typeCode = "";
	private String type = "";

	/**
	 * Set by createOrder; while it is true, onKeyDown consumes the back key so the user cannot
	 * leave while the order is being generated.
	 */
	boolean isBusy = false;// 生成订单中

	/**
	 * 创建订单
	 */
	private void createOrder() {
		// Shows the overlay and disables both the pay and back buttons before the thread starts,
		// so a second tap cannot start a second order and the screen cannot be left mid-request.
		loadingLayout.setVisibility(View.VISIBLE);
		AccountService.showProgress(progressBar);
		payButton.setClickable(false);
		backButton.setClickable(false);
		isBusy = true;
		// The display name falls back to the "user.username" property when "user.name" is empty.
		String name = this.appContext.getProperty("user.name");
		if (StringUtils.isEmpty(name)) {
			name = appContext.getProperty("user.username");
		}
		String telephone = this.appContext.getProperty("user.phone");
		String cardnum = this.appContext.getProperty("user.cardnum");
		// The bill code and typeCode come from the launching intent; the result comes back through
		// the handler, not through a return value.
		new PublicUtilitiesOrderThread(this.appContext, this.type, name, telephone,
				cardnum, this.code, this.typeCode, this.handler).start();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.btn_pay:
			// Only members may create an order; non-members are routed to card binding if
			// registered, otherwise to registration, both with request value 9 and the slide-left
			// transition.
			if (!appContext.isMember()) {
				// 非会员
				if (appContext.isRegistered()) {
					// 未绑定会员卡
					AccountService.toBindCard(this, 9);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				} else {
					// 未注册
					AccountService.toRegister(this, 9);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				}
				// Returns without creating an order, so the user must finish binding or
				// registering first.
				return;
			} else {
				/* 普通用户不能进入充值页; 会员未绑定卡号, 绑定会员卡; 会员已绑定会员卡, 输入密码 */
				createOrder();
			}
			break;
		default:
			;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicutilities_rechargedetail);
		this.appContext = (AppContext) this.getApplication();

		this.backButton = (Button) findViewById(R.id.backButton);
		this.titleView = (TextView) findViewById(R.id.titleView);
		this.titleView.setText(R.string.title_recharge);
		this.backButton.setOnClickListener(this);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

		this.loadingLayout = (FrameLayout) findViewById(R.id.loadingLayout);
		this.overlayLayout = (LinearLayout) findViewById(R.id.overlayLayout);
		// Alpha 30 out of 255 keeps the overlay mostly see-through; registering a click listener
		// on it makes it consume taps that would otherwise reach the views underneath, and onClick
		// ignores its id.
		this.overlayLayout.getBackground().setAlpha(30); // 0~255透明度值
		this.overlayLayout.setOnClickListener(this);
		this.generatingText = (TextView) findViewById(R.id.tv_generating);
		this.generatingText.setText("生成订单中");

		this.unitNameView = (TextView) findViewById(R.id.tv_unitname);
		this.labelView = (TextView) findViewById(R.id.tv_label);
		this.valueView = (TextView) findViewById(R.id.tv_value);
		this.monthView = (TextView) findViewById(R.id.tv_month);
		this.priceView = (TextView) findViewById(R.id.tv_price);
		this.feeView = (TextView) findViewById(R.id.tv_fee);
		this.totalView = (TextView) findViewById(R.id.tv_total);
		this.payButton = (Button) findViewById(R.id.btn_pay);
		this.payButton.setOnClickListener(this);

		Intent intent = this.getIntent();
		// Amounts, month and codes are all passed in as strings by the caller; this screen does
		// not compute any of them.
		this.fromType = intent.getIntExtra("fromType", 1);
		this.price = intent.getStringExtra("Price");
		this.fee = intent.getStringExtra("Fee");
		this.total = intent.getStringExtra("Total");
		this.month = intent.getStringExtra("Month");
		this.code = intent.getStringExtra("Code");
		this.canPay = intent.getStringExtra("Canpay");
		this.canPayMessage = intent.getStringExtra("Canpaymsg");
		this.currentItem = intent.getIntExtra("currentItem", 0);
		this.unitName = intent.getStringExtra("UnitName");
		this.typeCode = intent.getStringExtra("typeCode");
		this.type = intent.getStringExtra("type");

		this.unitNameView.setText(this.unitName);
		if (this.currentItem == 0) {
			this.houseNumber = intent.getStringExtra("HouseNumber");
			this.valueView.setText(this.houseNumber);
			switch (this.fromType) {
			case 0:
				this.labelView.setText("帐号");
				break;
			case 1:
				this.labelView.setText("户号");
				break;
			case 2:
				this.labelView.setText("用户编号");
				break;
			default:
				;
			}
		} else if (this.currentItem == 1) {
			this.scanCode = intent.getStringExtra("scanCode");
			// The scanned code is reformatted for display, and the formatted value is also what is
			// stored in scanCode.
			this.scanCode = AccountService.formatBarcode(this.scanCode);
			this.labelView.setText("账单条形码");
			this.valueView.setText(this.scanCode);
		}

		String monthShow = this.month;
		// A six-character month such as "YYYYMM" is split after the fourth character into
		// "YYYY年MM月"; any other length is shown unchanged.
		if (this.month.length() == 6) {
			monthShow = this.month.substring(0, 4) + "年"
					+ this.month.substring(4, this.month.length()) + "月";
		}
		this.monthView.setText(monthShow);
		// Each amount gets a leading space before it is passed to formatMoney.
		this.priceView.setText(AccountService.formatMoney(" " + this.price));
		this.feeView.setText(AccountService.formatMoney(" " + this.fee));
		this.totalView.setText(AccountService.formatMoney(" " + this.total));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否处于忙状态, 禁止点击back按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isBusy) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reaching this activity again through a new intent goes straight to order creation, with
		// the same screen lock as the pay button.
		this.createOrder();
	}
}
