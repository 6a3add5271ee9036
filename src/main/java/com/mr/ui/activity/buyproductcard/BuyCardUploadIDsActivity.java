/*
 * Collects identity documents for a card purchase order and reports how they were supplied.
 * initData reads the order keys to decide whether to offer the EMAIL, FOX and ONLINE choices or go
 * straight to the online image slots. It also shows the business-licence slot for enterprise
 * customers. Submission is a chain of requests driven from onResponse: QryOrdReg, then
 * ToPayForOrder if its PWM70002 code comes back, then proceedByUploadType. EMAIL and FOX go
 * directly to SendUpLoadIdInfoSuccMsg, while ONLINE first sends UpLoadIdImage. Success finishes
 * with result code 65. Images come back from PubChoosePictureActivity with result code 61, and
 * pendingPhotoType decides which slot they fill.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.enums.CustomerType;
import com.mr.app.enums.IdPhotoType;
import com.mr.app.enums.UploadMethod;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.QryOrdReg;
import com.mr.model.buyproductcard.SendUpLoadIdInfoSuccMsg;
import com.mr.model.buyproductcard.ToPayForOrder;
import com.mr.model.buyproductcard.UpLoadIdImage;
import com.mr.model.keys.BackInfoBuyCardUploadIDs;
import com.mr.model.keys.BuyCardUploadIDsKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.network.IpAddressProvider;
import com.mr.utils.UriPathUtil;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购买电子券流程：选择身份资料的上传方式，线上上传时上传身份证及营业执照图片
 */
public class BuyCardUploadIDsActivity extends CommonBaseActivity implements IRequestListener {
	/**
	 * Used both as the bundle key for the keys object in start and as the tag passed to
	 * finishWithResult.
	 */
	public static final String TAG = BuyCardUploadIDsActivity.class.getSimpleName();
	
	private QryOrdReg qryOrdRequest;
	private ToPayForOrder toPayRequest;
	private UpLoadIdImage uploadImageRequest;
	private SendUpLoadIdInfoSuccMsg sendSuccRequest;
	
	
	/**
	 * Wraps the keys in a Bundle under TAG. initData reads them back through getKeys.
	 */
	public static final void start(Context context,BuyCardUploadIDsKEYS keys){
		Bundle b = new Bundle();
		b.putSerializable(TAG, keys);
		ActivityNavigator.start(context, BuyCardUploadIDsActivity.class,"", b);
		
	}
	
	/**
	 * The bitmaps are scaled previews; a non-null bitmap is what uploadIdImages treats as a picked
	 * image. The paths point to the saved cache files that are actually uploaded.
	 */
	Bitmap idFrontBitmap, idBackBitmap, enterpriseBitmap;
	String idFrontPath, idBackPath, enterprisePath;
	public BuyCardUploadIDsKEYS uploadIdsKeys;
	private TextView uploadTipText;
	private View operationsLayout;
	private Button emailUploadButton;
	private Button foxUploadButton;
	private Button onlineUploadButton;
	private TextView uploadSummaryText;
	private View onlineUploadLayout;
	private View enterpriseLayout; // 营业执照框

	ImageView idFrontImage;
	ImageView idBackImage;
	ImageView enterpriseImage; // 营业执照

	ImageView idFrontCloseImage;
	ImageView idBackCloseImage;
	ImageView enterpriseCloseImage; // 营业执照
	private Button nextButton;

	int idFrontResId = R.drawable.upload_id_positive; // 身份证正面
	int idBackResId = R.drawable.upload_id_nagitive; // 身份证反面
	int licenseResId = R.drawable.upload_license; // 营业执照
	/**
	 * Set by the choosePhoto methods just before the picker opens and left unchanged afterwards. A
	 * later picker result therefore fills the slot last chosen.
	 */
	protected IdPhotoType pendingPhotoType = IdPhotoType.UNKOWN;	
	/**
	 * Starts from the keys in initData and is changed by the select methods. It decides the branch
	 * in proceedByUploadType, and its code is sent as idType.
	 */
	protected UploadMethod uploadType = UploadMethod.UNKOWN; // 上传方式
	@Override
	protected void initView(Bundle savedInstanceState) {
		/** 6.0及以上提前申请权限 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			new PermissionHelper(this);
			PermissionHelper.request(200);
		}
		setContentView(R.layout.activity_buy_card_upload_ids);
		uploadTipText = (TextView) findView(R.id.tvBCOEOUpload);
		operationsLayout = findView(R.id.llBCOEOOpers);
		emailUploadButton = (Button) findView(R.id.btnBCOEOEmailUpload);
		foxUploadButton = (Button) findView(R.id.btnBCOEOFoxUpload);
		onlineUploadButton = (Button) findView(R.id.btnBCOEOOnlineUpload);
		uploadSummaryText = (TextView) findView(R.id.tvBCOEOUploadSummary);
		onlineUploadLayout = findView(R.id.llBCOEOOnlineUpload);
		enterpriseLayout = findView(R.id.flIDEnterprise);
		idFrontImage = (ImageView) findView(R.id.ivIDFont);
		idBackImage = (ImageView) findView(R.id.ivIDBack);
		enterpriseImage = (ImageView) findView(R.id.ivIDEnterprise);
		idFrontCloseImage = (ImageView) findView(R.id.ivIDFontClose);
		idBackCloseImage = (ImageView) findView(R.id.ivIDBackClose);
		enterpriseCloseImage = (ImageView) findView(R.id.ivIDEnterpriseClose);
		nextButton = (Button) findView(R.id.btnNext);
        bindClickListeners();
	}

	
	@Override
	protected void initTitleBar() {
		initTitle();
		this.setTitleText("身份信息");
		
		
	}

	

	 private void bindClickListeners() {
		 emailUploadButton.setOnClickListener(new EmailUploadClickListener(this));
		 foxUploadButton.setOnClickListener(new FoxUploadClickListener(this));
		 onlineUploadButton.setOnClickListener(new OnlineUploadClickListener(this));
		 idFrontImage.setOnClickListener(new IdFrontClickListener(this));
		 idBackImage.setOnClickListener(new IdBackClickListener(this));
		 enterpriseImage.setOnClickListener(new EnterpriseClickListener(this));
		 idFrontCloseImage.setOnClickListener(new IdFrontCloseClickListener(this));
		 idBackCloseImage.setOnClickListener(new IdBackCloseClickListener(this));
		 enterpriseCloseImage.setOnClickListener(new EnterpriseCloseClickListener(this));
		 nextButton.setOnClickListener(new UploadNextClickListener(this));
	}


	 
	@Override
	protected void initData() {
		// The keys must be present; uploadType, showMore, customerType, orderSum and orderId are
		// all read from them.
		uploadIdsKeys = (BuyCardUploadIDsKEYS)getKeys();
		this.uploadType = uploadIdsKeys.uploadType;
		// With showMore, the method buttons are shown and EMAIL is preselected, which overrides
		// the uploadType just read from the keys. Without it, only the online slots show and the
		// keys' uploadType stays.
		if(uploadIdsKeys.showMore){
			ViewUtils.showViews(new View[] {operationsLayout});
			selectEmailUpload();
		}else{
			ViewUtils.hide(operationsLayout, uploadSummaryText);
			ViewUtils.showViews(new View[] {onlineUploadLayout});
		}
		switch (uploadIdsKeys.customerType) {
		case PERSON_ONLINE:
		case PERSON_OFFLINE:
			//不低于100万
			if(MoneyUtils.parseCents(uploadIdsKeys.orderSum)>=1000000){
				Spanned htmlSpan = Html.fromHtml(getString(R.string.bcpsm_upload));
				uploadTipText.setText(htmlSpan);
			}
			ViewUtils.hide(enterpriseLayout);
			break;
		// Enterprise customers always get their own tip and the licence slot, which uploadIdImages
		// then requires.
		case ENTERPRICE:
			//企业
			Spanned htmlSpan = Html.fromHtml(getString(R.string.bcoeo_upload));
			uploadTipText.setText(htmlSpan);
			ViewUtils.showViews(new View[] {enterpriseLayout});
			break;
		default:
			break;
		}
		
	}


	@Override
	protected void onRefresh() {
		
	}

	@Override
	protected void handleMessage(Message message) {
		
	}
	
	/** 请求订单状态 */
	protected void requestQryOrdReg(){
		// First step of the submission chain. Its response decides whether payment is requested
		// before the documents are handled.
		qryOrdRequest = new QryOrdReg();
		qryOrdRequest.request.orderNo = uploadIdsKeys.orderId;
		loadingDialog.show();
		sendRequest("QryOrdReg",qryOrdRequest.request.toMap(), this);
	}

	/** 请求转账支付 */
	protected void  requestToPayForOrder(){
		// Sends the order number, the device IP and the order sum as carried in the keys.
		toPayRequest = new ToPayForOrder();
		toPayRequest.request.orderNo = uploadIdsKeys.orderId;
		toPayRequest.request.ip = IpAddressProvider.getIpAddress();
		toPayRequest.request.allMony = uploadIdsKeys.orderSum;
		sendRequest("ToPayForOrder", toPayRequest.request.toMap(), this);
		loadingDialog.show();
	}
	
	/** 上传身份信息 */
	protected void uploadIdImages() {
		// Checks in fixed order and reports only the first missing image. Nothing is sent until
		// all required bitmaps are set.
		if (idFrontBitmap == null) {
			showToast("请上传身份证正面照片！");
		} else if (idBackBitmap == null) {
			showToast("请上传身份证背面照片！");
		} else if (uploadIdsKeys.customerType == CustomerType.ENTERPRICE && enterpriseBitmap == null) {
			showToast("请上传企业营业执照！");
		} else {
			uploadImageRequest = new UpLoadIdImage();
			uploadImageRequest.request.userNo = UserUtils.getUserNo();
			uploadImageRequest.request.orderId = uploadIdsKeys.orderId;
			uploadImageRequest.request.userFlg = uploadIdsKeys.customerType.getCode();
			List<File> files = new ArrayList<File>();
			// Files go in the order front, back, then licence for enterprise only. They are read
			// from the cache files written in handlePickedImage.
			files.add(new File(idFrontPath));
			files.add(new File(idBackPath));
			if(uploadIdsKeys.customerType==CustomerType.ENTERPRICE){ //只有企业上传营业执照照片
				files.add(new File(enterprisePath));
			}
			// Besides the parameter map, the order id and customer flag are passed separately to
			// the multipart upload.
			sendUploadRequest("UpLoadIdImage", uploadIdsKeys.orderId, uploadImageRequest.request.userFlg ,uploadImageRequest.request.toMap(), files, this);
			loadingDialog.show();
		}
	}

	/** 通知身份信息上传成功及上传方式 */
	protected void requestSendUpLoadIdInfo() {
		sendSuccRequest = new SendUpLoadIdInfoSuccMsg();
		sendSuccRequest.request.orderNo = uploadIdsKeys.orderId;
		// Tells the server which method was used. After an ONLINE upload this runs only once the
		// images have been accepted.
		sendSuccRequest.request.idType = uploadType.getCode();
		sendRequest("SendUpLoadIdInfoSuccMsg", sendSuccRequest.request.toMap(), this);
		loadingDialog.show();
	}
	
	/** 请求处理 */
	@Override
	public void onErrorResponse(String biz, MR_VolleyError error, String tag) {
		// Failures only close the dialog, so the chain stops at the failing step without a
		// message.
		loadingDialog.dismiss();
	}
	@Override
	public void onResponse(String biz, JSONObject response, String tag) {
		// Dismissed first, because the success branches may start the next request, which shows
		// the dialog again.
		loadingDialog.dismiss();
		switch (biz) {
		case "QryOrdReg": 
			if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) { 
				qryOrdRequest.response.parseResponseParams(response);
				proceedByUploadType();
			}else if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "PWM70002")){			
			   requestToPayForOrder();
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break; 
		case "ToPayForOrder": 
			if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) { 
				toPayRequest.response.parseResponseParams(response);
				proceedByUploadType();
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;	
	    case "UpLoadIdImage": 
			if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) { 
				uploadImageRequest.response.parseResponseParams(response);
				// The user cache is cleared after the images are accepted and before the success
				// notice is sent.
				UserUtils.clearCache();
				requestSendUpLoadIdInfo();
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;	
	    case "SendUpLoadIdInfoSuccMsg": 
			if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) { 
				sendSuccRequest.response.parseResponseParams(response);
				// Returns BackInfoBuyCardUploadIDs(true) under TAG with result code 65 and closes
				// this screen.
				finishWithResult(new BackInfoBuyCardUploadIDs(true), TAG, 65);
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;	
		}
		
		
	}
	
	/** 拍照或相册返回处理 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.log("resultCode=" + resultCode);
		// Only result code 61 from the picker is handled. The URI comes from getData, or failing
		// that from the extras via getExtraUri, and both the decoded bitmap and its file path are
		// passed on.
		switch (resultCode) {
		case 61:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					handlePickedImage(UserUtils.decodeBitmap(this, uri), UriPathUtil.getPath(this, uri));
				} else if (data.getExtras() != null) {
					uri = UserUtils.getExtraUri(data);
					handlePickedImage(UserUtils.decodeBitmap(this, uri), UriPathUtil.getPath(this, uri));
				}
			}
			break;
		}
	}

	final boolean isIdFrontChecked() {
		// The tag is set to true only when a picked image was saved. A view with no tag counts as
		// unchecked.
		return idFrontImage.getTag() == null ? false : (boolean) idFrontImage.getTag();
	}

	final boolean isIdBackChecked() {
		return idBackImage.getTag() == null ? false : (boolean) idBackImage.getTag();
	}

	final boolean isEnterpriseChecked() {
		return enterpriseImage.getTag() == null ? false : (boolean) enterpriseImage.getTag();
	}

	protected void choosePhotoFront() {
		pendingPhotoType = IdPhotoType.ID_FRONT;
		PubChoosePictureActivity.start(context);
	}

	protected void choosePhotoBack() {
		pendingPhotoType = IdPhotoType.ID_BACK;
		PubChoosePictureActivity.start(context);
	}

	protected void choosePhotoLicense() {
		pendingPhotoType= IdPhotoType.BUSINESS_LICENSE;
		PubChoosePictureActivity.start(context);
	}

	/**
	 * Each select method sets uploadType and marks only its own button selected. EMAIL and FOX
	 * fill the summary from the same format resource and hide the online slots.
	 */
	final void selectEmailUpload() {
		uploadType = UploadMethod.EMAIL;
		emailUploadButton.setSelected(true);
		foxUploadButton.setSelected(false);
		onlineUploadButton.setSelected(false);
		Spanned summarySpan = Html.fromHtml(String.format(getString(R.string.bcoeo_black_tv_red_tv),
				"请将影印件上传至", "support@company.example"));
		uploadSummaryText.setText(summarySpan);
		uploadSummaryText.setVisibility(View.VISIBLE);
		onlineUploadLayout.setVisibility(View.GONE);
	}

	final void selectFoxUpload() {
		uploadType = UploadMethod.FOX;
		emailUploadButton.setSelected(false);
		foxUploadButton.setSelected(true);
		onlineUploadButton.setSelected(false);
		Spanned summarySpan = Html.fromHtml(String.format(getString(R.string.bcoeo_black_tv_red_tv),
				"请将影印件传真至", "000-00000000"));
		uploadSummaryText.setText(summarySpan);
		uploadSummaryText.setVisibility(View.VISIBLE);
		onlineUploadLayout.setVisibility(View.GONE);
	}

	/**
	 * ONLINE hides the summary and shows the image slots that uploadIdImages checks.
	 */
	final void selectOnlineUpload() {
		uploadType = UploadMethod.ONLINE;
		emailUploadButton.setSelected(false);
		foxUploadButton.setSelected(false);
		onlineUploadButton.setSelected(true);
		uploadSummaryText.setVisibility(View.GONE);
		onlineUploadLayout.setVisibility(View.VISIBLE);
	}

	final void proceedByUploadType() {
		switch (uploadType) {
		case EMAIL:
		case FOX:
			 requestSendUpLoadIdInfo();
			break;
			
		case ONLINE:
			uploadIdImages();
			break;
		// With UNKOWN nothing is sent, so the chain ends after the order or payment step without
		// feedback.
		default:
			break;
		}
		
	}
	
	
	/** 处理选取的图片：缩放后显示，并保存到缓存文件供上传 **/
	private void handlePickedImage(Bitmap bm, String path) {
		// The scaled bitmap is what the missing-image check tests, but the full image is what is
		// saved at quality 50 and uploaded. If saving fails the previous bitmap and path are kept,
		// and the close icon is shown anyway.
		Bitmap scaled = UserUtils.scaleBitmap(bm);
		// Each slot writes to its own fixed file name, so picking again for the same slot
		// overwrites the earlier file.
		switch (pendingPhotoType) {
			case ID_FRONT:
				if (UserUtils.saveBitmap(bm, 50, "BCFront.jpg")) {
					idFrontBitmap = scaled;
					idFrontPath = UserUtils.getFilePath("BCFront.jpg");
					idFrontImage.setImageBitmap(idFrontBitmap);
					idFrontImage.setTag(true);
				}
				ViewUtils.showViews(new View[] {idFrontCloseImage});
				break;
			case ID_BACK:
				if (UserUtils.saveBitmap(bm, 50, "BCBack.jpg")) {
					idBackBitmap = scaled;
					idBackPath = UserUtils.getFilePath("BCBack.jpg");
					idBackImage.setImageBitmap(idBackBitmap);
					idBackImage.setTag(true);
				}
				ViewUtils.showViews(new View[] {idBackCloseImage});
				break;
			case BUSINESS_LICENSE:
				if (UserUtils.saveBitmap(bm, 50, "BCCorporate.jpg")) {
					enterpriseBitmap = scaled;
					enterprisePath = UserUtils.getFilePath("BCCorporate.jpg");
					enterpriseImage.setImageBitmap(enterpriseBitmap);
					enterpriseImage.setTag(true);
				}
				ViewUtils.showViews(new View[] {enterpriseCloseImage});
				break;
		
		}
	}

}
