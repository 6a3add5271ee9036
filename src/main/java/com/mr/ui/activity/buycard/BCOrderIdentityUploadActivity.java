/*
 * Drives the screen where a buyer picks how to supply identity documents for a card order: by
 * email, by the Fox option, or by uploading photos in the app. The payment mode in the passed
 * order model picks the summary text and whether a third image, the business licence, is needed.
 * The three check boxes act as one choice. Next either sends the submit request directly or, for
 * the upload choice, sends the images first and the submit request only after the upload succeeds.
 * Picked images come back through onActivityResult and fill the slot named by
 * uploadInfo.uploadWHOAMI, which a tap on that slot sets before the picker opens. After a
 * successful submit the screen either finishes or opens the order-finish screen, depending on
 * isBackNow.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.SendUpLoadIdInfoSuccMsg;
import com.mr.model.bcapi.UpLoadIdImage;
import com.mr.model.bcentity.BCOrderIdentityUploadUI;
import com.mr.model.bcenum.EBCPaymentMode;
import com.mr.model.bcenum.EBCUploadWHOAMI;
import com.mr.ui.dialog.ConfirmDialog2;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.UserUtils;
import com.mr.utils.UriPathUtil;
import com.mr.utils.LogUtils;
import com.mr.utils.SpanUtils;
import com.mr.utils.SpanItem;
import com.mr.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传身份信息
 */
public class BCOrderIdentityUploadActivity extends BCBaseActivity
{
    /** 类名 */
    public static final String TAG = BCOrderIdentityUploadActivity.class.getSimpleName();

    /**
     * Order model taken from the start extras. Its payment mode, order ID and isBackNow flag steer
     * the summary text, the file checks, both requests and where the screen goes after submit.
     */
    private BCOrderPaymentModeA2B orderPayment = null;

    /**
     * Copy of orderPayment.orderPaymentModeInfo made in initListeners; the helper methods below
     * read the mode from orderPayment directly instead.
     */
    private EBCPaymentMode paymentMode;
    /**
     * Per-slot state for the three images: a saved file path, a chosen flag, and uploadWHOAMI
     * naming the slot the next picked picture goes to. The chosen flags, not the paths, decide
     * whether an upload may start.
     */
    private BCOrderIdentityUploadUI uploadInfo = new BCOrderIdentityUploadUI();

    private TextView summaryText;
    private CheckBox emailCheckBox;
    private TextView emailNoteText;
    private CheckBox foxCheckBox;
    private TextView foxNoteText;
    private CheckBox onlineCheckBox;
    private View onlineLayout;
    private View onlineDivider;
    private ImageView idFrontImage;
    private ImageView idFrontCloseImage;
    private ImageView idBackImage;
    private ImageView idBackCloseImage;
    private View corporateLayout;
    private ImageView corporateImage;
    private ImageView corporateCloseImage;
    private Button nextButton;

    /**
     * Kept as a field because the request is built in one method and the response, arriving later
     * through onResponse, is parsed into the same object.
     */
    private UpLoadIdImage uploadIdImage;
    private SendUpLoadIdInfoSuccMsg sendUploadIdInfoMsg;

    /**
     * Puts the model in a bundle under TAG as the key and opens this screen through
     * ActivityNavigator.
     */
    public static final void start(final Context context, final BCOrderPaymentModeA2B modeA2b)
    {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, modeA2b);
        ActivityNavigator.start(context, BCOrderIdentityUploadActivity.class, bundle, false);
    }

    /**
     * Builds the same bundle as start but goes through the ActivityNavigator overload that also
     * takes a string argument.
     */
    public static final void startWithKey(final Context context, final BCOrderPaymentModeA2B modeA2b)
    {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, modeA2b);
        ActivityNavigator.start(context, BCOrderIdentityUploadActivity.class, "", bundle);
    }

    @Override
    protected void initData(final Bundle savedInstanceState)
    {
        // getExtraObject() supplies the payment model passed at start. Everything below uses its
        // payment mode, order info and isBackNow.
        orderPayment = (BCOrderPaymentModeA2B)getExtraObject();
        setContentView(R.layout.bc_order_identity_upload);

        summaryText = (TextView)findView(R.id.tvBCOIUSummary);
        emailCheckBox = (CheckBox)findView(R.id.cbBCOIUEmail);
        emailNoteText = (TextView)findView(R.id.tvBCOIUEmailNote);
        foxCheckBox = (CheckBox)findView(R.id.cbBCOIUFox);
        foxNoteText = (TextView)findView(R.id.tvBCOIUFoxNote);
        onlineCheckBox = (CheckBox)findView(R.id.cbBCOIUOnline);
        onlineLayout = findView(R.id.llBCOIUOnline);
        onlineDivider = findView(R.id.viewBCOIUOline);
        idFrontImage = (ImageView)findView(R.id.ivBCOIU01);
        idFrontCloseImage = (ImageView)findView(R.id.ivBCOIU01Close);
        idBackImage = (ImageView)findView(R.id.ivBCOIU02);
        idBackCloseImage = (ImageView)findView(R.id.ivBCOIU02Close);
        corporateLayout = findView(R.id.flBCOIU03);
        corporateImage = (ImageView)findView(R.id.ivBCOIU03);
        corporateCloseImage = (ImageView)findView(R.id.ivBCOIU03Close);
        nextButton = (Button)findView(R.id.btnBCNext);

        //  点击事件
        ViewUtils.setOnClickListener(this, idFrontImage, idFrontCloseImage, idBackImage, idBackCloseImage, corporateImage, corporateCloseImage, nextButton);

        //  邮件方式复选框
        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // Checking one box unchecks the other two, which keeps at most one mode selected;
                // each uncheck fires that box's own listener, which resets its note colour and
                // refreshes Next again.
                if(isChecked)
                {
                    foxCheckBox.setChecked(false);
                    onlineCheckBox.setChecked(false);
                    ViewUtils.setTextColor(emailNoteText, getColorValue(R.color.bc2_blue));
                }
                else
                {
                    ViewUtils.setTextColor(emailNoteText, getColorValue(R.color.bc2_black));
                }
                // Runs on both check and uncheck, so when the user clears the only checked box the
                // Next button becomes disabled.
                updateNextButton();
            }
        });

        //  Fox方式复选框
        foxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                if(isChecked)
                {
                    emailCheckBox.setChecked(false);
                    onlineCheckBox.setChecked(false);
                    ViewUtils.setTextColor(foxNoteText, getColorValue(R.color.bc2_blue));
                }
                else
                {
                    ViewUtils.setTextColor(foxNoteText, getColorValue(R.color.bc2_black));
                }
                updateNextButton();
            }
        });

        //  选择上传证件复选框
        onlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                // Selecting upload shows the image slots and hides the divider; unchecking shows
                // the divider again and makes the slot area invisible.
                if(isChecked)
                {
                    emailCheckBox.setChecked(false);
                    foxCheckBox.setChecked(false);
                    ViewUtils.showViews(onlineLayout);
                    ViewUtils.hide(onlineDivider);
                }
                else
                {
                    ViewUtils.showViews(onlineDivider);
                    ViewUtils.setInvisible(onlineLayout);
                }
                updateNextButton();
            }
        });
    }

    @Override
    protected void initViews()
    {
        setTitleBar("返回", "身份信息上传", 0, "");
    }

    @Override
    protected void initListeners()
    {
        // Relies on orderPayment already being set in initData. Only the three modes in the switch
        // change the summary; any other mode leaves the summary text and the licence slot as the
        // layout has them.
        paymentMode = orderPayment.orderPaymentModeInfo;
        LogUtils.log(paymentMode.name());
        switch(paymentMode)
        {
            //  个人支付超过1万
            case PERSON_ONLINE_GREATER_THAN_1W:
            case PERSON_OFFLINE_GREATER_THAN_1W:
                // The middle span is red to mark which documents are required; the two plain spans
                // around it carry no colour.
                SpanItem item1 = new SpanItem("您好！购卡金额大于1万元，需要上传", 0, false, 0);
                SpanItem item2 = new SpanItem("付款人的身份证正反面影印件", R.color.bc2_red, false, 0);
                SpanItem item3 = new SpanItem("，以下方式可供选择：", 0, false, 0);
                ViewUtils.setText(summaryText, SpanUtils.buildSpan(summaryText, item1, item2, item3));
                // Personal orders need only the front and back of the ID, so the licence slot is
                // hidden, and allFilesChosen, noFilesChosen and uploadIdImages likewise leave the
                // third image out.
                ViewUtils.hide(corporateLayout);
                break;

            //  对公
            case CORPORATE_OFFLINE:
                SpanItem item11 = new SpanItem("您好！您是代表企业购卡，需要上传", 0, false, 0);
                SpanItem item22 = new SpanItem("经办人身份证正反面和企业营业执照影印件", R.color.bc2_red, false, 0);
                SpanItem item33 = new SpanItem("，以下方式可供选择：", 0, false, 0);
                ViewUtils.setText(summaryText, SpanUtils.buildSpan(summaryText, item11, item22, item33));
                ViewUtils.showViews(corporateLayout);
                break;
        }

        //  默认选择第一个方案
        emailCheckBox.setChecked(true);
    }

    @Override
    protected void initExtras()
    {}

    @Override
    protected void handleMessage2(final Message msg)
    {}

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String title)
    {
        super.onErrorResponse(tag, error, title);
    }

    @Override
    public void onResponse(String tag, JSONObject response, String strResult)
    {
        // The tags are the same strings passed to uploadFiles and sendRequest below; any other tag
        // goes only to the super call.
        switch(tag)
        {
            case "UpLoadIdImage":
                if(isSuccess())
                {
                    // A successful upload chains straight into submitIdInfo, so the upload choice
                    // ends up sending both requests in order.
                    handleUploadResponse(response);
                }
                else
                {
                    showResponseMessage();
                }
                break;
            case "SendUpLoadIdInfoSuccMsg":
                if(isSuccess())
                {
                    handleSubmitResponse(response);
                }
                else
                {
                    showResponseMessage();
                }
                break;
        }

        // The base handling runs after the tag-specific handling, for every tag.
        super.onResponse(tag, response, strResult);
    }

    /**
     * 处理图片选择的结果
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 61 is handled and the request code is not checked, so any result with
        // that code goes to the slot recorded in uploadInfo.uploadWHOAMI.
        switch(resultCode)
        {
            case 61:
                if(data != null)
                {
                    Uri uri = data.getData();
                    // When the result carries no data URI, the URI is read from its extras
                    // instead; if data or its extras are null nothing changes.
                    if(uri != null)
                    {
                        // Passes both the decoded bitmap and the resolved file path;
                        // onPictureChosen saves the bitmap and, for the front slot only, may keep
                        // the path instead.
                        onPictureChosen(UserUtils.decodeBitmap((Context)this, uri), UriPathUtil.getPath(this, uri));
                    }
                    else
                    {
                        if(data.getExtras() != null)
                        {
                            final Uri newUri = UserUtils.getExtraUri(data);
                            onPictureChosen(UserUtils.decodeBitmap((Context)this, newUri), UriPathUtil.getPath(this, newUri));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(final View v)
    {
        switch(v.getId())
        {
            case R.id.btnBCNext:    //  下一步
                // Checks run in a fixed order: email, Fox, then upload. With none checked,
                // updateNextButton has already disabled the button.
                if(emailCheckBox.isChecked())
                {
                    //  选择邮件方式
                    submitIdInfo();
                }
                else if(foxCheckBox.isChecked())
                {
                    //  选择Fox方式
                    submitIdInfo();
                }
                else if(onlineCheckBox.isChecked())
                {
                    //  选择上传证件
                    if(noFilesChosen())
                    {
                        //  没选图片，一张都没选
                        if(orderPayment.isBackNow)
                        {
                            // With no image chosen, a screen opened with isBackNow set only shows
                            // a toast, while the order flow gets the upload-now-or-later reminder.
                            showToast("请选择图片！");
                        }
                        else
                        {
                            // The reminder's cancel button opens the finish screen without
                            // uploading anything; its confirm button leaves the user here.
                            showUploadReminder();
                        }
                    }
                    else if(!allFilesChosen())
                    {
                        //  选的图片不全
                        showToast("请选择图片！");
                    }
                    else
                    {
                        //  图片全都选好了
                        uploadIdImages();
                    }
                }
                break;
            case R.id.ivBCOIU01:    //  点击上传图1：身份证正面
                // The slot is recorded before the picker opens, so the picture returned in
                // onActivityResult lands in this slot.
                uploadInfo.uploadWHOAMI = EBCUploadWHOAMI.ID_FRONT;
                BCPChoosePictureActivity.start(context);
                break;
            case R.id.ivBCOIU01Close:   //  删除图1
                // Clearing resets path and flag together and restores the default image, so
                // allFilesChosen and noFilesChosen treat the slot as empty again.
                uploadInfo.file01Path = "";
                uploadInfo.file01Choose = false;
                idFrontImage.setImageBitmap(UserUtils.decodeResource(R.mipmap.bc_upload_default));
                ViewUtils.hide(idFrontCloseImage);
                break;
            case R.id.ivBCOIU02:    //  点击上传图2：身份证背面
                uploadInfo.uploadWHOAMI = EBCUploadWHOAMI.ID_BACK;
                BCPChoosePictureActivity.start(context);
                break;
            case R.id.ivBCOIU02Close:   //  删除图2
                uploadInfo.file02Path = "";
                uploadInfo.file02Choose = false;
                idBackImage.setImageBitmap(UserUtils.decodeResource(R.mipmap.bc_upload_default));
                ViewUtils.hide(idBackCloseImage);
                break;
            case R.id.ivBCOIU03:    //  点击上传图3：营业执照
                uploadInfo.uploadWHOAMI = EBCUploadWHOAMI.CORPORATE;
                BCPChoosePictureActivity.start(context);
                break;
            case R.id.ivBCOIU03Close:   //  删除图3
                uploadInfo.file03Path = "";
                uploadInfo.file03Choose = false;
                corporateImage.setImageBitmap(UserUtils.decodeResource(R.mipmap.bc_upload_default));
                ViewUtils.hide(corporateCloseImage);
                break;
            // Title-bar left button goes to the main buy-card screen, the same target
            // onBackPressed uses.
            case R.id.tvBCTitleLeft:
                gotoMainBuyCard();
                break;
        }
    }

    /**
     * 上传身份证图片
     */
    private void uploadIdImages()
    {
        // A new request object each time; its userFlg is also passed to uploadFiles directly.
        uploadIdImage = new UpLoadIdImage();
        uploadIdImage.request.userNo = UserUtils.getUserNo();
        uploadIdImage.request.orderId = orderPayment.orderInfo.orderID;
        uploadIdImage.request.userFlg = getUserFlag();
        // Files are added in the order front, back, then the licence for corporate orders only;
        // the paths are the ones stored by onPictureChosen.
        List<File> files = new ArrayList<>();
        File file1 = new File(uploadInfo.file01Path);
        File file2 = new File(uploadInfo.file02Path);
        files.add(file1);
        files.add(file2);
        if(orderPayment.orderPaymentModeInfo == EBCPaymentMode.CORPORATE_OFFLINE)
        {
            File file3 = new File(uploadInfo.file03Path);
            files.add(file3);
        }
        uploadFiles("UpLoadIdImage", orderPayment.orderInfo.orderID, uploadIdImage.request.userFlg, uploadIdImage.request.toMap(), files, this);
        // The progress dialog is shown after the upload call is made.
        dialog.show();
    }

    /**
     * 图片上传返回结果
     */
    private void handleUploadResponse(final JSONObject response)
    {
        // Parses into the object created by uploadIdImages, which must therefore have run before
        // this response arrives.
        uploadIdImage.response.parseResponseParams(response);
        submitIdInfo();
    }

    /**
     * 提交身份信息
     */
    private void submitIdInfo()
    {
        // Shared by all three modes, with idType telling the server which one was picked. Email
        // and Fox reach this directly from Next, the upload choice only from handleUploadResponse.
        sendUploadIdInfoMsg = new SendUpLoadIdInfoSuccMsg();
        sendUploadIdInfoMsg.request.orderNo = orderPayment.orderInfo.orderID;
        sendUploadIdInfoMsg.request.idType = getIdType();
        dialog.show();
        sendRequest("SendUpLoadIdInfoSuccMsg", sendUploadIdInfoMsg.request.toMap(), this);
    }

    /**
     * 提交身份信息返回结果
     */
    private void handleSubmitResponse(final JSONObject response)
    {
        sendUploadIdInfoMsg.response.parseResponseParams(response);
        // isBackNow picks the exit: finish closes this screen, otherwise the order-finish screen
        // opens with the same order model.
        if(orderPayment.isBackNow)
        {
            finish();
        }
        else
        {
            BCOrderFinishActivity.start(context, orderPayment);
        }
    }

    /**
     * 获得验证方式id
     */
    private String getIdType()
    {
        // Uses the same priority order as onClick, so the code sent always matches the mode the
        // Next button acted on.
        if(emailCheckBox.isChecked())
        {
            //  邮件方式
            return "02";
        }
        else if(foxCheckBox.isChecked())
        {
            //  Fox方式
            return "03";
        }
        else if(onlineCheckBox.isChecked())
        {
            //  在线上传
            return "01";
        }
        return "";
    }

    /**
     * 获取用户标志位，是否对公
     */
    private String getUserFlag()
    {
        // Corporate offline is the only mode given the corporate flag; every other mode, including
        // both personal ones, gets the personal flag.
        if(orderPayment.orderPaymentModeInfo == EBCPaymentMode.CORPORATE_OFFLINE) //  对公
        {
            return "1";
        }
        return "0";
    }

    /**
     * 刷新下一步按钮
     */
    private void updateNextButton()
    {
        // Next stays enabled exactly while one of the three boxes is checked.
        if(emailCheckBox.isChecked() || foxCheckBox.isChecked() || onlineCheckBox.isChecked())
        {
            nextButton.setEnabled(true);
        }
        else
        {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 弹窗提醒上传
     */
    private void showUploadReminder()
    {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, new ConfirmDialog2.CallDialogListener()
        {
            @Override
            public void onConfirm()
            {
                // Confirm stays on this screen so the images can be uploaded now. Cancel opens the
                // finish screen, so the images can be uploaded later from the order.
            }

            @Override
            public void onCancel()
            {
                BCOrderFinishActivity.start(context, orderPayment);
            }
        });
        // The two red spans name the two choices, matching the confirm and cancel button texts set
        // below.
        SpanItem item1 = new SpanItem("您还未上传身份信息图片\n", 0, false, 0);
        SpanItem item2 = new SpanItem("请选择 ", 0, false, 0);
        SpanItem item3 = new SpanItem("现在上传", R.color.bc2_red, false, 0);
        SpanItem item4 = new SpanItem(" 或 ", 0, false, 0);
        SpanItem item5 = new SpanItem("订单详情页上传", R.color.bc2_red, false, 0);
        confirmDialog.setMessage(SpanUtils.buildSpan(confirmDialog.getContentView(), item1, item2, item3, item4, item5));
        confirmDialog.setConfirmText("现在上传");
        confirmDialog.setConfirmColor(getColorValue(R.color.bc2_blue));
        confirmDialog.setCancelText("稍后上传");
        confirmDialog.setCancelColor(getColorValue(R.color.bc2_blue));
        confirmDialog.show();
    }

    /**
     * 是否所有文件都已经选择
     */
    private boolean allFilesChosen()
    {
        // Corporate orders also require the business licence image, matching the third file added
        // in uploadIdImages.
        if(orderPayment.orderPaymentModeInfo == EBCPaymentMode.CORPORATE_OFFLINE) //  对公
        {
            // Example: a corporate order with front and back chosen but no licence gives false
            // here, and noFilesChosen gives false too, so Next shows the image toast instead of
            // uploading.
            return (uploadInfo.file01Choose && uploadInfo.file02Choose && uploadInfo.file03Choose);
        }
        return (uploadInfo.file01Choose && uploadInfo.file02Choose);
    }

    /**
     * 是否文件都没有选择
     */
    private boolean noFilesChosen()
    {
        // Only the slots the mode needs count: for a personal order the licence flag is ignored,
        // so two empty ID slots mean nothing is chosen.
        if(orderPayment.orderPaymentModeInfo == EBCPaymentMode.CORPORATE_OFFLINE) //  对公
        {
            return !uploadInfo.file01Choose && !uploadInfo.file02Choose && !uploadInfo.file03Choose;
        }
        return !uploadInfo.file01Choose && !uploadInfo.file02Choose;
    }

    /**
     * 选择完图片
     * @param bitmap 图片
     * @param file 图片文件路径
     */
    private void onPictureChosen(final Bitmap bitmap, final String file)
    {
        // Each slot saves the bitmap under its own fixed file name, so choosing again for a slot
        // reuses the same name.
        switch(uploadInfo.uploadWHOAMI)
        {
            case ID_FRONT:  //  选择身份证正面
                // Path, flag and preview change only when the save succeeds; the close button is
                // shown either way.
                if(UserUtils.saveBitmap(bitmap, 90, "BCFront.jpg"))
                {
                    uploadInfo.file01Path = UserUtils.getFilePath("BCFront.jpg");
                    LogUtils.log("mUI.file01Path111=" + uploadInfo.file01Path);
                    File file1 = new File(uploadInfo.file01Path);
                    LogUtils.log("file1.length=" + file1.length());
                    // The front slot holds the path returned by the picker when that file can be
                    // read, else the saved copy. The two length logs compare both files.
                    if(file != null && new File(file).canRead())
                    {
                        uploadInfo.file01Path = file;
                    }
                    LogUtils.log("mUI.file01Path222=" + uploadInfo.file01Path);
                    File file2 = new File(uploadInfo.file01Path);
                    LogUtils.log("file2.length=" + file2.length());
                    uploadInfo.file01Choose = true;
                    idFrontImage.setImageBitmap(UserUtils.scaleBitmap(bitmap));
                }
                ViewUtils.showViews(idFrontCloseImage);
                break;
            case ID_BACK:   //  选择身份证背面
                if(UserUtils.saveBitmap(bitmap, 90, "BCBack.jpg"))
                {
                    // Unlike the front slot, the back and licence slots always keep the saved
                    // copy's path, never the picker's path.
                    uploadInfo.file02Path = UserUtils.getFilePath("BCBack.jpg");
                    uploadInfo.file02Choose = true;
                    idBackImage.setImageBitmap(UserUtils.scaleBitmap(bitmap));
                }
                ViewUtils.showViews(idBackCloseImage);
                break;
            case CORPORATE: //  选择营业执照
                if(UserUtils.saveBitmap(bitmap, 90, "BCCorporate.jpg"))
                {
                    uploadInfo.file03Path = UserUtils.getFilePath("BCCorporate.jpg");
                    uploadInfo.file03Choose = true;
                    corporateImage.setImageBitmap(UserUtils.scaleBitmap(bitmap));
                }
                ViewUtils.showViews(corporateCloseImage);
                break;
        }
    }

    /**
     * 返回上个界面
     */
    @Override
    public void onBackPressed()
    {
        // After the default back handling, also goes to the main buy-card screen, the same target
        // as the title-bar left button.
        super.onBackPressed();
        gotoMainBuyCard();
    }
}
