/*
 * Runs a camera preview that reads bar and QR codes, then routes each decoded string by its shape
 * and by the scanType extra to password prompts, chained server requests, other screens, or a
 * result returned to the caller. The surface callbacks and lifecycle methods open and close the
 * camera, size the crop window and create a CaptureActivityHandler; decoded text then enters
 * through handleDecodeResult. Nine-digit codes take member-card paths, fifteen-digit codes take
 * grade-card paths, and pay URLs go to a QR lookup. Every request reports to onResponse, which
 * picks the next step by service type and stores results in the shared extras bundle handed to the
 * next screen. Each dialog that pauses scanning cancels the scan-line animation and resumes
 * scanning through restartPreview when it is dismissed.
 */
package com.mr.ui.activity.scan;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrilix.okpayment.android.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindOKCrd;
import com.mr.model.BindScalCrd;
import com.mr.model.CrdPasswordCheck;
import com.mr.model.OKCrdQuery;
import com.mr.model.OkCrdQryMainBody;
import com.mr.model.QryCardInfo;
import com.mr.model.QryOkCardBindInfo;
import com.mr.model.QryOrderInfoToCash;
import com.mr.model.QryQrInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.carddetail.ManagePointCardActivity;
import com.mr.ui.activity.receipt.ReceiptAmountActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.dialog.LoadingDialog2;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.view.popup.InputIdentificationAndMemberCodePop;
import com.mr.ui.view.pwd.PasswordFourView;
import com.mr.ui.view.pwd.PasswordSixView;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.ui.view.zbar.camera.CameraManager;
import com.mr.ui.view.zbar.decode.BitmapLuminanceSource;
import com.mr.ui.view.zbar.decode.CaptureActivityHandler;
import com.mr.ui.view.zbar.decode.InactivityTimer;
import com.mr.utils.CardTypeParser;
import com.mr.utils.DeviceInfo;
import com.mr.utils.NetworkChecker;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CaptureActivity extends CommonBaseActivity implements SurfaceHolder.Callback, IRequestListener {

	/**
	 * Notified on every decode in handleDecodeResult and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * True only when the ringer mode is normal; initCamera checks this again on every resume.
	 */
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Lets onResume open the camera at once when the preview surface still exists, instead of
	 * waiting for surfaceCreated; cleared in surfaceDestroyed.
	 */
	private boolean hasSurface;
	/**
	 * Crop rectangle in camera-resolution pixels, computed in openCamera from the scan frame's
	 * position inside the container; all four stay zero until the camera opens.
	 */
	private int cropLeft = 0;
	private int cropTop = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;
	/**
	 * The full preview container and the visible scan frame; the ratio between them maps the frame
	 * onto camera pixels.
	 */
	private RelativeLayout containerLayout = null;
	private RelativeLayout cropLayout = null;

	//输密码弹窗
	private PasswordDialog2 sixPwdDialog;
	/**
	 * Holds the four-digit password dialog used for grade cards; showFourPwdDialog replaces it
	 * with a new instance each time.
	 */
	private LoadingDialog2 fourPwdDialog;
	private MessageDialog hintDialog;
	/**
	 * Created only for the bind scan type in initListeners, and showResultDialog uses it, so it
	 * stays null for every other type.
	 */
	private CardDetailDialog resultDialog;
	private PasswordDialog payPwdDialog;
	
	//动画类
	private ScaleAnimation scanLineAnimation;

	//输入
	private Button btnInput;

	//bizData
	private String cardNo;
	/**
	 * Read from the incoming extras; it picks the title, the input button's visibility and which
	 * branch processScanCode and the password listeners take.
	 */
	private String scanType;
	/**
	 * Scanned pay URL; sendRequestToQrUrl builds its request address from it, so it must be set
	 * before queryQrInfo runs.
	 */
	private String qrUrl;
	/**
	 * Six-digit password kept for the bind flow, because dismissing the six-digit dialog clears
	 * its view before bindOKCard is called.
	 */
	private String bindPassword;

	/**
	 * True until the user types a grade-card password in the scan flow. While true, a grade card
	 * is first queried with a fixed password and the password dialog appears only if the server
	 * answers CRD00119.
	 */
	private boolean autoMode;
	private SurfaceView surfaceView;

	/**
	 * Request and response holders. Each is replaced when its request is sent and read back in
	 * onResponse, so only the latest request of each kind can be parsed.
	 */
	private CrdPasswordCheck passwordCheck;
	private OKCrdQuery okCardQuery;
	private QryOkCardBindInfo okCardBindInfoQuery;
	private OkCrdQryMainBody cardMainBodyQuery;
	private QryCardInfo cardInfoQuery;
	/**
	 * Created in openCamera after the camera driver opens and discarded in releaseCamera, so it is
	 * null whenever the camera is closed.
	 */
	private CaptureActivityHandler captureHandler;
	private QryOrderInfoToCash orderInfoQuery;
	private BindOKCrd bindOKCardRequest;
	private BindScalCrd bindScalCardRequest;
	private QryQrInfo qrInfoQuery;
	private InputIdentificationAndMemberCodePop inputPop;

	/**
	 * Last fifteen-digit code seen in the scan flow, reused when onResponse must ask for a
	 * password after the automatic query.
	 */
	private String gradeNumber;
	/**
	 * Set when a bind request returns MCA00000; back navigation then returns result 81 instead of
	 * a plain close.
	 */
	private boolean bindSuccess;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qr_scan);
		StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
		// CameraManager holds a shared instance that must be initialized here before openCamera
		// and releaseCamera call getInstance.
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		containerLayout = (RelativeLayout) findViewById(R.id.capture_containter);
		cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		btnInput = (Button) findView(R.id.btn_input);
		// Scales only along Y, from zero to full height, so the line seems to sweep down the
		// frame; a repeat count of -1 loops it forever, restarting from the top every 1200 ms.
		scanLineAnimation = new ScaleAnimation(1, 1, 0, 1);
		scanLineAnimation.setRepeatCount(-1);
		scanLineAnimation.setRepeatMode(Animation.RESTART);
		scanLineAnimation.setInterpolator(new LinearInterpolator());
		scanLineAnimation.setDuration(1200);
		scanLine.setAnimation(scanLineAnimation);
		scanLineAnimation.start();
	}

	@Override
	protected void initViews() {
		findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same result rule as onBackPressed: after a completed bind the caller receives
				// 81.
				if (bindSuccess) {
					setResult(81);
					finish();
				} else {
					finish();
				}

			}
		});
	}

	@Override
	protected void initListeners() {
		// Each start of this screen begins in automatic grade-card mode.
		autoMode = true;
		// scanType must not be null, since a switch on a null string throws; the switch below and
		// the one in processScanCode both depend on it.
		scanType = extras.getString("scanType");
		if (TextUtils.equals(scanType, "bind")) {
			setTitleRes(R.string.bind_card);
		} else {
			setTitleRes(R.string.home_scan);
		}
		hintDialog = new MessageDialog(this, R.style.toast_dialog);
		fourPwdDialog = new LoadingDialog2(context);

		// payment, otherMember and gradePwd hide the manual-input button; scan and bind create the
		// six-digit dialog, and bind also the result dialog; rechargeMobile and unlisted types
		// keep the defaults.
		switch (scanType) {
			case "payment":
				btnInput.setVisibility(View.INVISIBLE);
				break;
			// 其他会员出示二维码：会员卡号
			case "otherMember":
				btnInput.setVisibility(View.INVISIBLE);
				break;
			// 菜单栏-刷卡，输入框
			case "scan":
				sixPwdDialog = new PasswordDialog2(context);
				break;
			// 菜单栏-绑定okc卡，输入框
			case "bind":
				sixPwdDialog = new PasswordDialog2(context);
				resultDialog = new CardDetailDialog(context, R.style.toast_dialog);
				break;
			// 充值被绑定的积分卡时输入密码，输入框
			case "rechargeMobile":
				break;
			// 积分卡交易上卡，输入框
			case "gradePwd":
				btnInput.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Public accessors for the camera-pixel crop rectangle that openCamera fills in.
	 */
	public int getCropLeft() {
		return cropLeft;
	}

	public void setCropLeft(int left) {
		cropLeft = left;
	}

	public int getCropTop() {
		return cropTop;
	}

	public void setCropTop(int top) {
		cropTop = top;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int width) {
		cropWidth = width;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int height) {
		cropHeight = height;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initCamera();
	}

	/**
	 * Runs on every resume. If the surface survived the pause the camera reopens here; otherwise
	 * this registers for surfaceCreated, which opens it. The push-buffer surface type matters only
	 * on old platform versions and is ignored on newer ones.
	 */
	private void initCamera() {
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is skipped in silent and vibrate ringer modes, while vibration below is always
		// turned back on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		prepareBeep();
		vibrate = true;
	}

	/**
	 * Quitting and nulling the handler lets openCamera build a fresh one on the next resume; the
	 * driver is closed even when no handler exists.
	 */
	private void releaseCamera() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Receives decoded text, including text that onActivityResult decodes from a picture. Feedback
	 * fires before routing, so the user gets the beep or vibration even when routing then opens a
	 * dialog or closes the screen.
	 */
	public void handleDecodeResult(String text) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		processScanCode(text);
	}

	/**
	 * Opens the driver and maps the on-screen scan frame onto camera pixels. The resolution's x is
	 * used as height and y as width, matching a portrait layout. Example: resolution 1920 by 1080,
	 * container 720 wide, frame left at 120 gives x = 120 * 1080 / 720 = 180. Multiplying before
	 * dividing keeps integer precision.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
			Point point = CameraManager.getInstance().getCameraResolution();
			int width = point.y;
			int height = point.x;
			int x = cropLayout.getLeft() * width / containerLayout.getWidth();
			int y = cropLayout.getTop() * height / containerLayout.getHeight();
			int cropWidth = cropLayout.getWidth() * width / containerLayout.getWidth();
			int cropHeight = cropLayout.getHeight() * height / containerLayout.getHeight();
			setCropLeft(x);
			setCropTop(y);
			setCropWidth(cropWidth);
			setCropHeight(cropHeight);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept; because releaseCamera nulls it, each reopen after a pause
		// gets a new one.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated creation callback from opening the driver twice.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Returns null while the camera is closed, so callers must check before sending messages.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	/**
	 * Builds the player once and keeps it across resumes, playing the raw beep resource at half
	 * volume on the music stream, which is also made the stream the volume keys control here. An
	 * IO failure leaves mediaPlayer null, and playBeepAndVibrate then stays silent.
	 */
	private void prepareBeep() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(0.5f, 0.5f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each play so the next start plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// One 200 ms pulse per decoded code.
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Stops the scan line while the message shows; dismissal by any means, not only the confirm
	 * button, restarts the preview.
	 */
	private void showHintDialog() {
		hintDialog.show();
		scanLineAnimation.cancel();
		hintDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hintDialog.dismiss();
			}
		});
		hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				restartPreview();
			}
		});
	}

	/**
	 * Asks the capture handler to resume decoding and restarts the scan-line animation; with no
	 * handler only the animation restarts.
	 */
	private void restartPreview() {
		if (captureHandler != null) {
			captureHandler.sendEmptyMessage(R.id.restart_preview);
		}
		scanLineAnimation.start();
	}

	/**
	 * Builds a fresh dialog on every call, replacing the one from initListeners. The listener acts
	 * per scanType: scan checks the password on the server at once, bind stores it and moves to
	 * the identification popup, and any other type ignores it.
	 */
	private void showSixPwdDialog() {
		sixPwdDialog = new PasswordDialog2(context);
		sixPwdDialog.show();
		scanLineAnimation.cancel();

		sixPwdDialog.passwordView.setOnPasswordChangedListener(new PasswordSixView.OnPasswordChangedListener() {

			@Override
			public void onPasswordChanged(String password) {
				switch (scanType) {
					case "scan":
						checkMemberPassword(password);
						break;
					case "bind":
						bindPassword = password;
						showInputPop();
						break;
				}
			}
		});
		sixPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing on dismiss makes each reopen start empty. onResponse later reads the
				// password from this view, so the dialog must stay open until the member-card
				// chain finishes.
				sixPwdDialog.passwordView.clearPassword();
				restartPreview();
			}
		});
	}

	/**
	 * First step of the member-card chain, using cardNo from the nine-digit scan; its reply in
	 * onResponse triggers queryOkCardBindInfo. The password is also stored in extras under
	 * memberPwd.
	 */
	public void checkMemberPassword(String password) {
		dialog.show();
		passwordCheck = new CrdPasswordCheck();
		passwordCheck.request.chkNo = cardNo;
		passwordCheck.request.chkPswd = password;

		extras.putString("memberPwd", password);
		sendRequest(ApiPaths.CRD_PASSWORD_CHECK, passwordCheck.request.toMap(), this);
	}

	/**
	 * Order matters: bindPassword is already saved, because dismissing the six-digit dialog below
	 * clears its view and restarts the preview. Confirming the popup sends the bind with the saved
	 * password and the code typed into the popup.
	 */
	private void showInputPop() {
		inputPop = new InputIdentificationAndMemberCodePop(CaptureActivity.this, false);
		inputPop.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputPop.dismiss();
				bindOKCard(bindPassword, inputPop.getIdentificationCode());
			}
		});
		inputPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				restartPreview();
			}
		});
		sixPwdDialog.dismiss();
		inputPop.toggle(false);
	}

	/**
	 * Shown after a bind returns MCA00000. Confirming returns result 99 and closes; any other
	 * dismissal only resumes scanning.
	 */
	private void showResultDialog(String bindStatus) {
		resultDialog.messageText.setText(bindStatus);
		resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resultDialog.dismiss();
				setResult(99);
				finish();
			}
		});
		resultDialog.show();
		scanLineAnimation.cancel();
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				restartPreview();
			}
		});
	}

	/**
	 * Builds a fresh dialog on every call. Once a password is complete the dialog closes, and its
	 * dismiss listener clears the view after the password has already been passed here. bind sends
	 * bindScalCard, scan leaves automatic mode and queries the card with the typed password.
	 */
	private void showFourPwdDialog(final String gradeNo) {
		fourPwdDialog = new LoadingDialog2(context);
		fourPwdDialog.show();
		scanLineAnimation.cancel();

		fourPwdDialog.passwordView.setOnPasswordChangedListener(new PasswordFourView.OnPasswordChangedListener() {

			@Override
			public void onPasswordChanged(String password) {
				fourPwdDialog.dismiss();
				// 积分卡交易上卡
				if (TextUtils.equals(scanType, "gradePwd")) {
					String rechargeFrom = extras.getString("rechargeFrom");
					if (TextUtils.equals(rechargeFrom, "grade")) {
					} else if (TextUtils.equals(rechargeFrom, "member")) {
					}
				}
				// 绑定积分卡
				else if (TextUtils.equals(scanType, "bind")) {
					bindScalCard(gradeNo, password);
				}
				// 扫码支付
				else if (TextUtils.equals(scanType, "scan")) {
					// With autoMode off, later fifteen-digit scans go straight to this dialog, and
					// onResponse no longer reopens it on CRD00119.
					autoMode = false;
					queryCardInfo(gradeNo, password);
				}
			}
		});
		fourPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				fourPwdDialog.passwordView.clearPassword();
				restartPreview();
			}
		});
	}

	/**
	 * Builds UDID from the device ID. Up to 15 characters: the ID is doubled, then padded with 32
	 * minus its length in zeros, so 15 characters give 15 + 15 + 17 = 47 and 10 give 42. From 16
	 * to 32 it is only doubled, so 20 give 40. Longer IDs are sent as they are.
	 */
	private void queryCardInfo(String barCode, String password) {
		cardInfoQuery = new QryCardInfo();
		// UDID不是15位或者不是32位
		String deviceId = DeviceInfo.getDeviceId(context);
		if (deviceId.length() <= 15) {
			String zeroPadding = "";
			for (int index = 0; index < (32 - deviceId.length()); index++) {
				zeroPadding = zeroPadding + "0";
			}
			cardInfoQuery.request.UDID = deviceId + deviceId + zeroPadding;
		} else if (deviceId.length() > 15 && deviceId.length() <= 32) {
			cardInfoQuery.request.UDID = deviceId + deviceId;
		} else {
			cardInfoQuery.request.UDID = deviceId;
		}
		cardInfoQuery.request.chkNo = barCode;
		cardInfoQuery.request.chkPswd = password;
		cardInfoQuery.request.crdType = "02";// 积分卡

		dialog.show();
		// Card number and password go into extras for ManagePointCardActivity, which onResponse
		// opens on MCA00000.
		extras.putString("cardSn", barCode);
		extras.putString("cardPwd", password);
		sendRequest(ApiPaths.QRY_CARD_INFO, cardInfoQuery.request.toMap(), this);
	}

	/**
	 * Needs userNo in the incoming extras; the reply is handled in the BIND_SCAL_CRD branch of
	 * onResponse.
	 */
	private void bindScalCard(String barCode, String password) {
		bindScalCardRequest = new BindScalCrd();
		bindScalCardRequest.request.usrNo = extras.getString("userNo");
		bindScalCardRequest.request.pswWd = password;
		bindScalCardRequest.request.panType = "02";
		bindScalCardRequest.request.barCode = barCode;
		dialog.show();
		sendRequest(ApiPaths.BIND_SCAL_CRD, bindScalCardRequest.request.toMap(), this);
	}

	/**
	 * Second step of the member-card chain; the reply calls queryOkCard with the password read
	 * back from the six-digit dialog.
	 */
	public void queryOkCardBindInfo() {
		dialog.show();
		okCardBindInfoQuery = new QryOkCardBindInfo();
		okCardBindInfoQuery.request.chkNo = cardNo;
		sendRequest(ApiPaths.QRY_OK_CARD_BIND_INFO, okCardBindInfoQuery.request.toMap(), this);
	}

	/**
	 * Third step; onResponse stores the returned balance under chkBal and then calls
	 * queryCardMainBody.
	 */
	private void queryOkCard(String barCode, String password) {
		okCardQuery = new OKCrdQuery();
		okCardQuery.request.chkNo = barCode;
		okCardQuery.request.chkPswd = password;
		dialog.show();
		sendRequest(ApiPaths.OK_CRD_QUERY, okCardQuery.request.toMap(), this);
	}

	/**
	 * Last step; the reply sets cardType and opens ManageMemberCardActivity.
	 */
	private void queryCardMainBody() {
		cardMainBodyQuery = new OkCrdQryMainBody();
		cardMainBodyQuery.request.chkNo = cardNo;
		dialog.show();
		sendRequest(ApiPaths.OK_CRD_QRY_MAIN_BODY, cardMainBodyQuery.request.toMap(), this);
	}

	/**
	 * Unlike the other requests this one shows no loading dialog; the token comes from the QR
	 * lookup reply.
	 */
	private void queryOrderInfoToCash(@NonNull String token) {
		orderInfoQuery = new QryOrderInfoToCash();
		orderInfoQuery.request.token = token;
		sendRequest(ApiPaths.QRY_ORDER_INFO_TO_CASH, orderInfoQuery.request.toMap(), this);
	}

	/**
	 * Routes by content: nine digits are member cards, fifteen digits are grade cards, other
	 * all-digit strings and non-URL text are only shown in a toast, and pay URLs start a QR
	 * lookup. An empty string counts as all digits and reaches the toast branch.
	 */
	private void processScanCode(String content) {

		if (isAllDigits(content)) {
			// Cases without break fall through, so gradePwd shares the check with cashierGrade and
			// otherMember with cashierMember. For these types the matching length switch below
			// yields action -1, so a card of the wrong kind only shows the hint.
			switch (scanType) {
				case "gradePwd":
					// 储值方式：积分卡交易上卡
				case "cashierGrade":
					// 收银台扫码积分卡
					if (content.length() == 9) {
						hintDialog.messageView.setText("请扫描积点卡");
						showHintDialog();
					}
					break;
				case "otherMember":
					// 其他会员出示二维码：会员卡号
				case "cashierMember":
					// 收银台扫码会员卡
					if (content.length() == 15) {
						hintDialog.messageView.setText("请扫描会员卡");
						showHintDialog();
					}
					break;
			}
			// The launching intent is reused to carry results back to the caller.
			Intent intent = getIntent();
			// Example: with scanType bind, action becomes 1, so cardNo is stored and the six-digit
			// dialog opens. Types with no action here, such as gradePwd, do nothing further.
			if (content.length() == 9) {
				// 会员卡
				extras.putString("memNum", content);
				int action = -1;
				switch (scanType) {
					// 收银台扫码会员卡
					case "cashierMember":
						action = 3;
						break;
					// 扫码支付
					case "scan":
						action = 0;
						break;
					// 绑定OKP
					case "bind":
						action = 1;
						break;
					// 其他会员出示二维码
					case "otherMember":
						action = 2;
						break;
				}
				switch (action) {
					// 扫描支付
					case 0:
						extras.putString("cardType", "member");
						cardNo = content;
						showSixPwdDialog();
						break;
					// 扫描绑定okp
					case 1:
						cardNo = content;
						showSixPwdDialog();
						break;
					// 其他会员出示二维码：会员卡号
					case 2:
						intent.putExtra("memNum", content);
						setResult(31, intent);
						finish();
						break;
					// 收银台扫码会员卡
					case 3:
						intent.putExtra("cardNum", content);
						intent.putExtra("getType", "scan");
						setResult(33, intent);
						finish();
						break;
				}
			} else if (content.length() == 15) {
				// 积点卡
				extras.putString("gradeNumber", content);
				int action = -1;
				switch (scanType) {
					// 收银台扫码积分卡
					case "cashierGrade":
						action = 3;
						break;
					// 扫码支付
					case "scan":
						action = 0;
						break;
					// 绑定积分卡
					case "bind":
						action = 1;
						break;
					// 储值方式扫码积分卡
					case "gradePwd":
						action = 2;
						break;
				}
				switch (action) {
					// 扫描支付
					case 0:
						extras.putString("cardType", "grade");
						gradeNumber = content;
						if (autoMode) {
							// If the server answers CRD00119, onResponse opens the four-digit
							// dialog for gradeNumber.
							queryCardInfo(content, "aaaa");
						} else {
							showFourPwdDialog(content);
						}

						break;
					// 绑定积分卡
					case 1:
						showFourPwdDialog(content);
						break;
					case 2:
						showFourPwdDialog(content);
						break;
					// 收银台扫码积分卡
					case 3:
						intent.putExtra("cardNum", content);
						intent.putExtra("getType", "scan");
						setResult(32, intent);
						finish();
						break;
				}
			} else {
				ToastUtils.show(context, "扫码结果：" + content);
				restartPreview();
			}
		} else if (isQrUrl(content)) {
			qrUrl = content;
			queryQrInfo();
		} else {
			ToastUtils.show(context, "扫码结果：" + content);
			restartPreview();
		}
	}

	/**
	 * The request goes to the scanned URL itself; the QRY_QR_INFO tag only selects the branch in
	 * onResponse.
	 */
	private void queryQrInfo() {
		dialog.show();
		qrInfoQuery = new QryQrInfo();
		sendRequestToQrUrl(ApiPaths.QRY_QR_INFO, qrInfoQuery.request.toMap(), this);
	}

	/**
	 * Requires the configured pay URL followed by QryQrInfo.do as a prefix, plus the letters u, e
	 * and d anywhere in the string, prefix included.
	 */
	private Boolean isQrUrl(String content) {
		return content.startsWith(Config.getPayUrl() + "QryQrInfo.do") && content.contains("u") && content.contains("e") && content.contains("d");
	}

	/**
	 * Character.isDigit also accepts non-ASCII Unicode digits, and an empty string returns true.
	 */
	public static boolean isAllDigits(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initExtras() {

		// Manual input: the cashier types return to the caller with getType input and codes 32 or
		// 33 and no card number; scan and bind open entry screens with the current extras, bind
		// first marking cardType grade. Uses btnInput and scanType, so initData and initListeners
		// must have run first.
		btnInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				switch (scanType) {
					case "cashierGrade":
						// 收银台输入积分卡
						intent.putExtra("getType", "input");
						setResult(32, intent);
						finish();
						break;
					case "cashierMember":
						// 收银台输入会员卡
						intent.putExtra("getType", "input");
						setResult(33, intent);
						finish();
						break;
					case "scan":
						// 扫描支付界面输入积分卡
						ActivityNavigator.start(context, ScanGradeOrMemberCardActivity.class, "", extras);
						break;
					case "bind":
						extras.putString("cardType", "grade");
						ActivityNavigator.start(context, BindGradeOrMemberCardActivity.class, "", extras);
						break;
				}
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject responseJson, String url) {
		dialog.dismiss();

		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			return;
		}

		// 扫描二维码API
		if (TextUtils.equals(serviceType, ApiPaths.QRY_QR_INFO)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				qrInfoQuery.response.parseResponseParams(responseJson);
				handleQrResponse(qrInfoQuery.response);
			} else {
				// Any other code shows the server message and resumes scanning after 2000 ms
				// through a Timer.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						restartPreview();
					}
				}, 2000);
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}

		// 扫描绑定积分卡请求
		else if (TextUtils.equals(serviceType, ApiPaths.BIND_SCAL_CRD)) {
			// bindSuccess makes back navigation return 81 from here on.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				showResultDialog("");
				bindSuccess = true;
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}

		else if (TextUtils.equals(serviceType, ApiPaths.BIND_OK_CRD)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				showResultDialog("");
				bindSuccess = true;
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}

		}

		// 查询积分卡请求
		else if (TextUtils.equals(serviceType, ApiPaths.QRY_CARD_INFO)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				cardInfoQuery.response.parseResponseParams(responseJson);
				QryCardInfo.Response response = cardInfoQuery.response;
				extras.putString("cardBal", response.balance);
				extras.putString("validity", response.cardValidate);
				extras.putString("cardNo", response.cardSn);
				extras.putString("gradeFrom", "scan");
				extras.putString("bindFlg", response.bindFlg);
				extras.putString("bindSelf", response.bindSelf);

				// Grade card type from the main body: own card gives 4, mall card 2, anything else
				// 0.
				if (CardTypeParser.getCardType(response.mainBody) == CardTypeParser.OWN_CARD) {
					extras.putString("cardType", "4");
				}
				else if (CardTypeParser.getCardType(response.mainBody) == CardTypeParser.MALL_CARD) {
					extras.putString("cardType", "2");
				} else {
					extras.putString("cardType", "0");
				}
				// The preview is resumed before launching the card screen so scanning is live
				// again on return.
				restartPreview();
				ActivityNavigator.start(context, ManagePointCardActivity.class, "", extras);
			} else {
				String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
				// 弹出密码输入框
				if (autoMode && TextUtils.equals(returnCode, "CRD00119")) {
					showFourPwdDialog(gradeNumber);
				} else {
					restartPreview();
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
			}
		}

		// 会员卡密码校验
		else if (TextUtils.equals(serviceType, ApiPaths.CRD_PASSWORD_CHECK)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				passwordCheck.response.parseResponseParams(responseJson);
				// Bind flags are stored under isbindcardbagflag and bindSelf for the member-card
				// screen.
				extras.putString("isbindcardbagflag", passwordCheck.response.bindFlg);
				extras.putString("bindSelf", passwordCheck.response.bindSelf);
				queryOkCardBindInfo();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}

		}

		// 绑定okc信息查询
		else if (TextUtils.equals(serviceType, ApiPaths.QRY_OK_CARD_BIND_INFO)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				okCardBindInfoQuery.response.parseResponseParams(responseJson);
				extras.putString("bindFlg", okCardBindInfoQuery.response.bindFlg);
				extras.putString("chkNo", cardNo);
				// The password is read back from the six-digit dialog's view, which still holds it
				// because the dialog stays open through this chain.
				String password = sixPwdDialog.passwordView.getStrPassword();
				extras.putString("chkPswd", password);
				extras.putString("mblNo", okCardBindInfoQuery.response.mblNo);
				queryOkCard(cardNo, password);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}

		// OK币余额查询
		else if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QUERY)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				okCardQuery.response.parseResponseParams(responseJson);
				String balance = okCardQuery.response.chkBal;
				extras.putString("chkBal", balance);
				queryCardMainBody();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}

		// 会员卡主体查询
		else if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QRY_MAIN_BODY)) {
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				cardMainBodyQuery.response.parseResponseParams(responseJson);
				// Member card type from the body code: own card gives 3, mall card 1, anything
				// else 0.
				if (CardTypeParser.getCardType(cardMainBodyQuery.response.bodyCode) == CardTypeParser.OWN_CARD) {
					extras.putString("cardType", "3");
				} else if (CardTypeParser.getCardType(cardMainBodyQuery.response.bodyCode) == CardTypeParser.MALL_CARD) {
					extras.putString("cardType", "1");
				} else {
					extras.putString("cardType", "0");
				}
				// Dismissing clears the password and restarts the preview; only then is the
				// member-card screen opened.
				sixPwdDialog.dismiss();
				extras.putString("cardInfoFrom", "scan");
				extras.putString("mainBody", cardMainBodyQuery.response.bodyCode);
				restartPreview();
				ActivityNavigator.start(context, ManageMemberCardActivity.class, "", extras);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}

		// A separate if, outside the else-if chain; it matches only order-info replies and copies
		// the order fields under prefixed keys for WebPayActivity.
		if (TextUtils.equals(serviceType, ApiPaths.QRY_ORDER_INFO_TO_CASH)) {
			dialog.dismiss();
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				orderInfoQuery.response.parseResponseParams(responseJson);
				extras.putString("qryOrderInfoToCashtxnAmt", orderInfoQuery.response.txnAmt);
				extras.putString("qryOrderInfoToCashdqpPayFlg", orderInfoQuery.response.dqpPayFlg);
				extras.putString("qryOrderInfoToCashcqpPayFlg", orderInfoQuery.response.cqpPayFlg);
				extras.putString("qryOrderInfoToCashokPayFlg", orderInfoQuery.response.okPayFlg);
				extras.putString("qryOrderInfoToCashcashPayFlg", orderInfoQuery.response.cashPayFlg);
				extras.putString("qryOrderInfoToCashordNo", orderInfoQuery.response.ordNo);
				extras.putString("qryOrderInfoToCashcreDt", orderInfoQuery.response.creDt);
				ActivityNavigator.start(context, WebPayActivity.class, "", extras);
			} else {
				Toast.makeText(context, MR_ApplicationController.responseCommon.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Routes by scanTyp; a type not listed here changes nothing.
	 */
	private void handleQrResponse(QryQrInfo.Response response) {
		switch (response.scanTyp) {
			// A personal receiving code passes receiver details to ReceiptAmountActivity and
			// closes this screen.
			case "psnAcCode":
				extras.putString("token", response.token);
				extras.putString("rcvId", response.rcvId);
				extras.putString("rcvNm", response.rcvNm);
				extras.putString("rcvAthLvl", response.rcvAthLvl);
				ActivityNavigator.start(context, ReceiptAmountActivity.class, "", extras);
				finish();
				break;
			// 网页登录
			case "webLogin":
				int action = -1;
				// Status S maps to 1 and opens WebLoginActivity with the token; F maps to 0 and
				// asks for a rescan; any other status leaves -1 and does nothing.
				switch (response.scanSts) {
					case "S":
						action = 1;
						break;
					case "F":
						action = 0;
						break;
				}
				switch (action) {
					case 0:
						ToastUtils.show(context, "二维码失效，请重新扫描");
						restartPreview();
						break;
					case 1:
						extras.putString("token", response.token);
						ActivityNavigator.start(context, WebLoginActivity.class, "", extras);
						restartPreview();
						break;

				}
				break;
			// 网页支付
			case "webPay":
				// Web payment needs a payment password; without one the set-password dialog opens
				// instead of the order query.
				if (!UserUtils.isPayPwdSet()) {
					showSetPayPasswordDialog();
				} else {
					extras.putString("token", response.token);
					extras.putString("mercOrdNo", response.mercOrdNo);
					extras.putString("mercNm", response.mercNm);
					extras.putString("goodsNm", response.goodsNm);
					extras.putString("creDt", response.creDt);
					extras.putString("txnAmt", response.txnAmt);
					queryOrderInfoToCash(response.token);
				}
				break;
			// Merchant codes make the same password check before opening MercAcCodeActivity and
			// closing this screen.
			case "mercAcCode":
				if (!UserUtils.isPayPwdSet()) {
					showSetPayPasswordDialog();
				} else {
					extras.putString("token", response.token);
					extras.putString("mercId", response.mercId);
					extras.putString("mercNm", response.mercNm);
					ActivityNavigator.start(context, MercAcCodeActivity.class, "", extras);
					finish();
				}
				break;
		}
	}

	/**
	 * Marks extras with fromFlg setpaypwd before showing the prompt; dismissing the prompt resumes
	 * scanning.
	 */
	private void showSetPayPasswordDialog() {
		extras.putString("fromFlg", "setpaypwd");
		payPwdDialog = new PasswordDialog(context, R.style.toast_dialog, 0);
		payPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				restartPreview();
			}
		});
		payPwdDialog.messageView.setText("为了您的账户安全，请先设置支付密码。");
		payPwdDialog.confirmButton.setText("立即设置");
		payPwdDialog.show();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	/**
	 * Returns null for an empty path or when no readable QR code is found. The first decode reads
	 * only the bounds; the sample size is the height divided by 200, truncated, so 1000 px gives 5
	 * (about 200 px) and 150 px gives 0, raised to 1.
	 */
	public Result decodeQrFromFile(String picturePath) {
		Result qrResult = null;
		if (!TextUtils.isEmpty(picturePath)) {
			// 图片解析
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			options.inJustDecodeBounds = false;
			int sampleSize = (int) (options.outHeight / (float) 200);
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
			BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(bitmap);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(bitmapLuminanceSource));
			QRCodeReader reader = new QRCodeReader();
			try {
				qrResult = reader.decode(binaryBitmap, hints);
			} catch (ChecksumException e) {
				e.printStackTrace();
			} catch (FormatException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}
		return qrResult;
	}

	/**
	 * Uses cardNo from the nine-digit scan and userNo from the incoming extras; the reply is
	 * handled in the BIND_OK_CRD branch.
	 */
	public void bindOKCard(String chkPswd, String autCode) {
		bindOKCardRequest = new BindOKCrd();
		bindOKCardRequest.request.usrNo = extras.getString("userNo");
		bindOKCardRequest.request.chkNo = cardNo;
		bindOKCardRequest.request.chkPswd = chkPswd;
		bindOKCardRequest.request.autCode = autCode;
		dialog.show();
		sendRequest(ApiPaths.BIND_OK_CRD, bindOKCardRequest.request.toMap(), this);
	}

	/**
	 * Appends the device ID as a deviceID parameter to the scanned URL. Offline, only a toast is
	 * shown and no request is sent, so onResponse never runs for this scan.
	 */
	private void sendRequestToQrUrl(String tag, final Map<String, String> data, final IRequestListener requestListener) {
		String url = qrUrl + "&deviceID=" + DeviceInfo.getDeviceId(context);
		if (NetworkChecker.isConnected(context)) {
			HttpUtils.request(this, tag, requestListener, data, url, className);
		} else {
			ToastUtils.show(context, getResources().getString(R.string.no_internet));
		}
	}

	@Override
	public void onBackPressed() {
		// After a completed bind the caller receives 81; otherwise the default back handling
		// applies.
		if (bindSuccess) {
			setResult(81);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 carries a picture path under intent_selected_picture, decoded and routed like
		// camera text; on failure the capture handler, if present, gets decode_failed. Code 81 is
		// passed up to the caller, 105 just closes, and other codes are ignored.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			String picturePath = bundle.getString("intent_selected_picture");
			Result qrResult = decodeQrFromFile(picturePath);
			if (qrResult != null) {
				handleDecodeResult(qrResult.getText());
			} else {
				ToastUtils.show(context, getString(R.string.scan_unknown));
				if (getCaptureHandler() != null) {
					getCaptureHandler().sendEmptyMessage(R.id.decode_failed);
				}
			}
		} else if (resultCode == 81) {
			setResult(81);
			finish();
		} else if (resultCode == 105) {
			finish();
		}
	}
}
