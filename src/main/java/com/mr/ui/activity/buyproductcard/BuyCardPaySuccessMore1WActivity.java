/*
 * Shown after a card purchase, this screen lets the buyer choose email, fax or online upload for
 * identity document copies and then continue to the next buying step. Picking a method stores it
 * in uploadMethod and switches the visible hint or photo area. For online upload, tapping a
 * placeholder records which side is wanted in photoType, opens the picture chooser, and
 * onActivityResult saves the returned image and marks that side's ImageView tag true. Continuing
 * sends the photos first when online is chosen, then reports the chosen method; each success
 * arrives through onResponse by request tag, and the last success opens the final page only when
 * nextAction is BUYCARD.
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
import com.mr.app.enums.IdPhotoType;
import com.mr.app.enums.UploadMethod;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.SendUpLoadIdInfoSuccMsg;
import com.mr.model.buyproductcard.UpLoadIdImage;
import com.mr.model.keys.BuyCardUploadIDsKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.UriPathUtil;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  超过1w询问是否上传身份证
 */
public class BuyCardPaySuccessMore1WActivity extends CommonBaseActivity implements
        IRequestListener {

    /**
     * Also the Bundle key under which launch stores the order parameters.
     */
    public static final String TAG = BuyCardPaySuccessMore1WActivity.class.getSimpleName();
    // 下一步动作
    public enum NextAction {
        /** 继续购卡 */
        BUYCARD,
        UNKOWN
    }

    /**
     * Stays UNKOWN until continueBuyCard runs, so a successful report sent before that makes
     * openLastPage do nothing.
     */
    NextAction nextAction = NextAction.UNKOWN;

    /** 购卡订单参数 */
    public BuyCardUploadIDsKEYS buyCardKeys;

    // 结果提示
    private TextView resultText;
    // 上传提示
    private TextView uploadHintText;
    /** 邮件上传方式 */
    private Button emailUploadButton;
    /** 传真上传方式 */
    private Button foxUploadButton;
    /** 在线上传方式 */
    private Button onlineUploadButton;
    
    // 上传说明
    private TextView uploadSummaryText;
    /** 在线上传身份证层 */
    private View onlineUploadLayout;
    /** 企业 证件上传层 */
    private View enterpriseIdLayout;

    // 上传照片
    ImageView frontIdImage;
    ImageView backIdImage;
    // 删除按钮
    ImageView frontCloseImage;
    ImageView backCloseImage;

    // 图片
    Bitmap frontBitmap;
    Bitmap backBitmap;

    // 照片路径
    String frontPhotoPath;
    String backPhotoPath;

    // 默认显示图片
    int frontPlaceholderRes = R.drawable.upload_id_positive;
    int backPlaceholderRes = R.drawable.upload_id_nagitive;

    // 当前选择的照片类型与上传方式
    protected IdPhotoType photoType = IdPhotoType.UNKOWN;
    /**
     * Matches the email button that initData selects by default; continueBuyCard, continueByMethod
     * and the server report all branch on this value.
     */
    protected UploadMethod uploadMethod = UploadMethod.EMAIL;

    /**
     * Kept as fields so onResponse can parse the reply into the same task object that built the
     * request.
     */
    private UpLoadIdImage uploadIdImageTask;
    private SendUpLoadIdInfoSuccMsg sendIdInfoMsgTask;

    /**
     * The whole order parameter object is passed as a Serializable extra.
     */
    public static final void launch(Context c, BuyCardUploadIDsKEYS keys) {
        Bundle extras = new Bundle();
        extras.putSerializable(TAG, keys);
        ActivityNavigator.start(c, BuyCardPaySuccessMore1WActivity.class, extras, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // 请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, permissions are requested with request code 200 before the
            // layout is set.
            new PermissionHelper(this);
            PermissionHelper.request(200);
        }

        setContentView(R.layout.activity_buy_card_pay_success_more_1w);

        resultText = (TextView) findView(R.id.tvBCPSMResult);
        uploadHintText = (TextView) findView(R.id.tvBCOEOUpload);
        emailUploadButton = (Button) findView(R.id.btnBCOEOEmailUpload);
        foxUploadButton = (Button) findView(R.id.btnBCOEOFoxUpload);
        onlineUploadButton = (Button) findView(R.id.btnBCOEOOnlineUpload);
        uploadSummaryText = (TextView) findView(R.id.tvBCOEOUploadSummary);
        onlineUploadLayout = findView(R.id.llBCOEOOnlineUpload);
        enterpriseIdLayout = findView(R.id.flIDEnterprise);

        frontIdImage = (ImageView) findView(R.id.ivIDFont);
        backIdImage = (ImageView) findView(R.id.ivIDBack);

        // 关闭
        frontCloseImage = (ImageView) findView(R.id.ivIDFontClose);
        backCloseImage = (ImageView) findView(R.id.ivIDBackClose);

        // Listeners are bound only after every view is found, because each listener is given this
        // activity and calls back into it.
        bindListeners();
    }

    @Override
    protected void initTitle() {
        initActionBar();
        ViewUtils.adjustTopPadding(findViewById(R.id.action_bar_back));
        setTitleText("购卡");
    }

    /**
     * 设置监听
     */
    private void bindListeners() {

        // 邮件按钮
        emailUploadButton.setOnClickListener(new EmailButtonListener(this));
        // 传真按钮
        foxUploadButton.setOnClickListener(new FoxButtonListener(this));
        // 在线上传按钮
        onlineUploadButton.setOnClickListener(new OnlineButtonListener(this));

        frontIdImage.setOnClickListener(new FrontImageListener(this));
        backIdImage.setOnClickListener(new BackImageListener(this));

        frontCloseImage.setOnClickListener(new FrontCloseListener(this));
        backCloseImage.setOnClickListener(new BackCloseListener(this));

    }

    /** 上传身份证照片 */
    protected void uploadIdImages() {
        // Needs both photo paths set; validateAndContinue calls this only after both side tags are
        // true, so neither File is built from a null path.
        loadingDialog.show();

        uploadIdImageTask = new UpLoadIdImage();
        ((UpLoadIdImage.Request) uploadIdImageTask.request).userNo = UserUtils.getUserNo();
        ((UpLoadIdImage.Request) uploadIdImageTask.request).orderId = buyCardKeys.orderId;
        ((UpLoadIdImage.Request) uploadIdImageTask.request).userFlg = buyCardKeys.customerType.getCode();

        // Files go in front, then back, order.
        List<File> files = new ArrayList<File>();
        files.add(new File(frontPhotoPath));
        files.add(new File(backPhotoPath));

        // The reply comes back to onResponse under the tag "UpLoadIdImage", which then calls
        // submitIdInfo.
        uploadFiles("UpLoadIdImage", buyCardKeys.orderId,
                ((UpLoadIdImage.Request) uploadIdImageTask.request).userFlg,
                ((UpLoadIdImage.Request) uploadIdImageTask.request).toMap(),
                files, this);
    }

    /** 发送上传单据成功信息 接口 */
    protected void submitIdInfo() {
        sendIdInfoMsgTask = new SendUpLoadIdInfoSuccMsg();
        ((SendUpLoadIdInfoSuccMsg.Request) sendIdInfoMsgTask.request).orderNo = buyCardKeys.orderId;
        ((SendUpLoadIdInfoSuccMsg.Request) sendIdInfoMsgTask.request).idType = uploadMethod.getCode();

        loadingDialog.show();
        // A successful reply under this tag leads to openLastPage.
        sendRequest("SendUpLoadIdInfoSuccMsg",
                ((SendUpLoadIdInfoSuccMsg.Request) sendIdInfoMsgTask.request).toMap(), this);
    }

    /** 继续 购卡 */
    public void continueBuyCard(View v) {
        // Set first so that the later success reply in onResponse knows to open the last page.
        nextAction = NextAction.BUYCARD;

        // 验证请求接口
        switch (uploadMethod) {
        case EMAIL:
        case FOX:
            // 无需上传身份证照片
            if (buyCardKeys.isPay) {
                // Email and fax need no photos; whether or not the order is paid, this path ends
                // in submitIdInfo, directly or through continueByMethod.
                submitIdInfo();
            } else {
                continueByMethod();
            }
            break;
        case ONLINE:
            // 在线上传，验证上传图片
            validateAndContinue();
            break;
        default:
            break;
        }
    }

    @Override
    protected void initData() {
        // Must run before selectEmailUpload and the customerType switch, which both read fields of
        // buyCardKeys.
        buyCardKeys = (BuyCardUploadIDsKEYS) getExtraData();

        // 默认选中邮件上传
        selectEmailUpload();

        Spanned s = Html.fromHtml(getString(R.string.bcpsm_upload));
        uploadHintText.setText(s);

        // 提示
        switch (buyCardKeys.customerType) {
        case PERSON_ONLINE:
            // Online personal customers are told payment succeeded, offline personal ones that the
            // order was submitted; other customer types keep the layout's text.
            ViewUtils.setText(resultText, "支付成功！");
            break;
        case PERSON_OFFLINE:
            ViewUtils.setText(resultText, "提交成功！");
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.mr.ui.base.CommonBaseActivity#initIntentParams()
     */
    @Override
    protected void initIntentParams() {
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String msg) {
        // On failure only the dialog is closed; no step of the upload flow is retried.
        loadingDialog.dismiss();
    }

    @Override
    public void onResponse(String tag, JSONObject orgin, String msg) {
        loadingDialog.dismiss();
        switch (tag) {
        case "SendUpLoadIdInfoSuccMsg":
            // The shared responseCommon holds the return code of the latest reply; "MCA00000" is
            // treated as success and anything else shows the server's message.
            if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon
                    .getReturnCode())) {
                sendIdInfoMsgTask.response.parseResponseParams(orgin);

                switch (uploadMethod) {
                case EMAIL:
                case FOX:
                    // Every method leads to the same next page after a successful report.
                    openLastPage();
                    break;
                case ONLINE:
                    openLastPage();
                    break;
                default:
                    break;
                }
            } else {
                ToastUtils.show(activity, 
                        MR_ApplicationController.responseCommon.getMessage());
            }
            break;
        case "UpLoadIdImage":
            if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon
                    .getReturnCode())) {
                // The photos were accepted, so the cached images are cleared before the report is
                // sent.
                uploadIdImageTask.response.parseResponseParams(orgin);
                // 清空缓存图片
                UserUtils.clearCache();
                // 然后发送成功消息
                submitIdInfo();
            } else {
                ToastUtils.show(activity, 
                        MR_ApplicationController.responseCommon.getMessage());
            }

            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("resultCode=" + resultCode);
        // Only result code 61 from the picture chooser is handled; the image comes from the
        // Intent's data Uri, or from its extras when that Uri is null.
        switch (resultCode) {
        case 61:
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The decoded bitmap and its file path go to handlePhoto, which applies them
                    // to whichever side photoType names.
                    handlePhoto(UserUtils.decodeBitmap(this, uri), UriPathUtil.getPath(this, uri));
                } else {
                    if (data.getExtras() != null) {
                        uri = UserUtils.getExtraUri(data);
                        handlePhoto(UserUtils.decodeBitmap(this, uri),
                                UriPathUtil.getPath(this, uri));
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 跳转到下一页
     */
    private void openLastPage() {
        // Only the BUYCARD action leads anywhere; any other value leaves the user on this screen.
        switch (nextAction) {
        case BUYCARD:
            BuyCardLastPageActivity.start(activity);
            break;
        default:
            break;
        }
    }

    /** 验证并提交身份证照片 */
    private void validateAndContinue() {
        // 两张都没，直接主页
        if (!isFrontSelected() && !isBackSelected()) {
            // With no photo chosen the user is sent to the buy-card tab of the main page and no
            // request is made.
            LogUtils.log("一个都没选");
            MainActivity.start(activity, MainActivity.TabTarget.BUYCARD);
        } else if (isFrontSelected() || isBackSelected()) { // 任意选中一个
            // 至少选了一个
            LogUtils.log("至少选了一个");
            // With exactly one side chosen, a toast names the missing side; the front is checked
            // first.
            if (!isFrontSelected()) {
                showToast("请上传身份证正面照片！");
            } else if (!isBackSelected()) {
                showToast("请上传身份证背面照片！");
            } else {
                continueByMethod();
            }
        } else {
            // 跳转下一页
            openLastPage();
        }
    }

    // 根据上传方式处理
    private void continueByMethod() {
        // Online upload sends photos before the report; email and fax send only the report.
        switch (uploadMethod) {
        case EMAIL:
        case FOX:
            submitIdInfo();
            break;
        case ONLINE:
            uploadIdImages();
            break;
        default:
            break;
        }
    }

    private void handlePhoto(Bitmap bitmap, String path) {
        // Nothing happens unless pickFrontPhoto or pickBackPhoto set photoType first.
        switch (photoType) {
        case ID_FRONT:
            // The scaled copy is for display, while the unscaled bitmap is saved under a fixed
            // file name with 50 passed as its compression argument.
            frontBitmap = UserUtils.scaleBitmap(bitmap);
            // 保存到 本地 压缩
            if (UserUtils.saveBitmap(bitmap, 50, "BCFront.jpg")) {
                frontPhotoPath = UserUtils.getFilePath("BCFront.jpg");
                frontIdImage.setImageBitmap(frontBitmap);
                // The tag is set to true only if saving succeeded, so a failed save leaves the
                // side unselected even though the close icon is still shown below.
                frontIdImage.setTag(true);
            }

            // 关闭
            ViewUtils.showViews(new View[]{frontCloseImage});

            break;
        case ID_BACK:

            backBitmap = UserUtils.scaleBitmap(bitmap);
            // 保存到 本地 压缩
            if (UserUtils.saveBitmap(bitmap, 50, "BCBack.jpg")) {
                backPhotoPath = UserUtils.getFilePath("BCBack.jpg");
                backIdImage.setImageBitmap(backBitmap);
                backIdImage.setTag(true);
            }

            // 关闭
            ViewUtils.showViews(new View[]{backCloseImage});
            break;
        default:
            break;
        }
    }

    /** 前正面照片 */
    private boolean isFrontSelected() {
        // A view whose tag was never set counts as not selected; otherwise the tag must hold a
        // Boolean.
        return frontIdImage.getTag() == null ? false : (Boolean) frontIdImage.getTag();
    }

    /** 前反面照片 */
    private boolean isBackSelected() {
        return backIdImage.getTag() == null ? false : (Boolean) backIdImage.getTag();
    }

    /** 选择前正面照片 */
    protected void pickFrontPhoto() {
        // Records the side before opening the chooser, because the result in onActivityResult does
        // not say which side it is for.
        photoType = IdPhotoType.ID_FRONT;
        PubChoosePictureActivity.start(activity);
    }

    /** 选择前反面照片 */
    protected void pickBackPhoto() {
        photoType = IdPhotoType.ID_BACK;
        PubChoosePictureActivity.start(activity);
    }

    /**
     * 选择邮件上传
     */
    final void selectEmailUpload() {
        uploadMethod = UploadMethod.EMAIL;
        // Exactly one of the three buttons is marked selected.
        emailUploadButton.setSelected(true);
        foxUploadButton.setSelected(false);
        onlineUploadButton.setSelected(false);

        // The summary is built by filling two strings into an HTML format resource, then rendered
        // as styled text.
        Spanned s = Html.fromHtml(String.format(
                getString(R.string.bcoeo_black_tv_red_tv), "请将影印件上传至",
                "orders@company.example"));
        uploadSummaryText.setText(s);
        uploadSummaryText.setVisibility(View.VISIBLE);
        onlineUploadLayout.setVisibility(View.GONE);

    }

    /**
     * 选择传真上传
     */
    final void selectFoxUpload() {
        uploadMethod = UploadMethod.FOX;
        emailUploadButton.setSelected(false);
        foxUploadButton.setSelected(true);
        onlineUploadButton.setSelected(false);

        Spanned s = Html.fromHtml(String.format(
                getString(R.string.bcoeo_black_tv_red_tv), "请将影印件传真至", "000-00000000"));
        uploadSummaryText.setText(s);
        uploadSummaryText.setVisibility(View.VISIBLE);
        onlineUploadLayout.setVisibility(View.GONE);

    }

    /**
     * 选择在线上传
     */
    final void selectOnlineUpload() {
        uploadMethod = UploadMethod.ONLINE;
        emailUploadButton.setSelected(false);
        foxUploadButton.setSelected(false);
        onlineUploadButton.setSelected(true);
        uploadSummaryText.setVisibility(View.GONE);
        // Online upload hides the summary text and shows the photo area instead.
        onlineUploadLayout.setVisibility(View.VISIBLE);

        // The enterprise layout's top padding is adjusted each time the online area is shown.
        ViewUtils.adjustTopPadding(enterpriseIdLayout);
    }
}
