/*
 * Shows a choice popup for a picture source: camera, gallery or cancel. On API 23 and above,
 * camera and gallery first check their runtime permission. They open the system activity only when
 * the permission is already granted, and otherwise request it. When the opened activity returns
 * RESULT_OK, its extras and data are copied onto the intent that started this screen, which is
 * returned with result code 61. Touches that no view consumes close the screen, and the popup
 * layout has an empty click listener so that taps inside it are consumed and don't take that path.
 */
package com.mr.ui.activity.buycard;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.constant.PictureSource;
import com.mr.utils.LogUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * description: 选择图入口
 */
public class BCPChoosePictureActivity extends Activity implements View.OnClickListener {

    // Views
    private Button captureButton;      // 拍照
    private Button chooseButton;       // 从相册中选择
    private Button cancelButton;       // 取消
    private LinearLayout popupLayout;

    /**
     * The launching intent, reused as the result intent so its original extras go back along with
     * the picked image.
     */
    private Intent intent;

    /**
     * Activity的统一启动方法
     * @param context Context
     */
    public static final void start(Context context) {
        ActivityNavigator.start(context, BCPChoosePictureActivity.class, "", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bcp_choose_picture);

        intent = getIntent();

        captureButton = (Button) findViewById(R.id.btnTakePictureCapture);
        chooseButton = (Button) findViewById(R.id.btnTakePictureChoose);
        cancelButton = (Button) findViewById(R.id.btnTakePictureCancel);
        popupLayout = (LinearLayout) findViewById(R.id.llTakePicturePopup);

        // The empty listener makes the layout clickable, so it consumes touches that would
        // otherwise reach onTouchEvent and close the screen.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
    }

    // 点击外面的时候关闭掉自己
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumes arrive here, that is taps outside the popup layout.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so camera and gallery results are handled the same way;
        // a cancelled pick leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                LogUtils.log("data.getExtras() != null " + data.getExtras().toString());
                // For a camera capture without an output URI, the picture comes back as a small
                // bitmap in the extras.
                intent.putExtras(data.getExtras());
            }

            if (data.getData() != null) {
                LogUtils.log("data.getData() != null " + data.getData().toString());
                // A gallery pick returns the chosen image as a content URI in the data.
                intent.setData(data.getData());
            }

            setResult(61, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTakePictureCapture: // 拍照
                // Runtime permissions exist from API 23; below it the permission from the manifest
                // is enough.
                if (Build.VERSION.SDK_INT >= 23) { // Android 6.0以上动态获取摄像机权限
                    requestCameraPermission();
                } else {
                    openCamera();
                }
                break;

            case R.id.btnTakePictureChoose: // 从相册中选择
                if (Build.VERSION.SDK_INT >= 23) { // Android 6.0以上动态获取SD卡读权限
                    requestStoragePermission();
                } else {
                    openGallery();
                }
                break;

            case R.id.btnTakePictureCancel:
                finish();
                break;
        }
    }


    /**
     * 动态请求摄像机权限
     */
    public void requestCameraPermission() {
        // CAMERA权限请求
        if (lacksCameraPermission()) {
            // No permission-result callback is shown, so after granting, the user has to tap
            // again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            openCamera();
        }
    }

    /**
     * 动态获取摄像机权限：<uses-permission android:name="android.permission.CAMERA" />
     */
    private boolean lacksCameraPermission() {
        final int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // True when the camera permission is not granted.
        return camera != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态请求读取SD卡权限
     */
    public void requestStoragePermission() {
        // 读取扩展卡权限
        if (lacksStoragePermission()) { // 没有对应权限时
            // The request code 1 is shared by both permissions.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            openGallery();
        }
    }

    /**
     * 动态获取SD卡读权限：<uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
     */
    private boolean lacksStoragePermission() {
        final int readExternalStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // True when read access to external storage is not granted.
        return readExternalStorage != PackageManager.PERMISSION_GRANTED;
    }


    // =========================================================
    // 打开照相机或系统相册
    // =========================================================
    private void openCamera() { // 打开照相机
        try {
            // No output URI is passed, so the camera app returns a thumbnail in the result extras
            // instead of writing a file.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, PictureSource.CAPTURE.getRequestCode());

            LogUtils.log("btnTakePictureCapture");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() { // 从图库获取照片
        try {
            Intent intent = new Intent();
            intent.setType("image/*");// 选择图片
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PictureSource.CHOOSE.getRequestCode());

            LogUtils.log("btnTakePictureChoose");
        } catch (ActivityNotFoundException e) {
        }
    }
}
