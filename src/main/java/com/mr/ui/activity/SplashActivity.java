/*
 * Runs at start-up: once the phone-state permission check passes, or its request returns, it fills
 * the shared device parameters, gives them to the HTTP layer, loads user info from the launching
 * intent and asks the server about a newer version. Depending on the answer it either goes on,
 * after 1.5 seconds, to the intro or main screen, or it opens an update dialog. The dialog's
 * download streams the package on a worker thread and reports through handler codes 0 to 3. A
 * package is offered for install only when its name and signatures match this app.
 */
package com.mr.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.app.core.AppSetup;
import com.syrilix.okpayment.android.R;
import com.mr.app.application.ApplicationController;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.LogManager;
import com.mr.model.ChkVersion;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.UpdateDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.AppConfigManager;
import com.mr.utils.DeviceInfo;
import com.mr.utils.LogUtils;
import com.mr.utils.PermissionUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends CommonBaseActivity implements IRequestListener {

    private boolean downloading;
    /**
     * Created by downloadApk on the worker thread and read by handleMessage2 on code 2, which
     * passes it to installApk.
     */
    private File apkFile;
    /**
     * True when the server's update flag is "2". It hides eleCrdCharge, and it keeps dismissal of
     * the dialog from moving on to the next screen.
     */
    private boolean forceUpdate;
    /**
     * Both are written by the download thread and read by handleMessage2 to work out progress.
     * totalLength holds the reported Content-Length, which must be positive before any progress
     * message is sent.
     */
    int totalLength = 0;
    int downloadedBytes = 0;
    private String downloadUrl;
    /**
     * These parameters are static and shared with the HTTP layer. They are filled before any
     * request is sent, so fillRequestParams must run before requestVersionCheck.
     */
    public static Map<String, String> requestParams = new HashMap<>();
    /**
     * Update notes from the server with each "|" turned into a line break. For example, "Fix A|Fix
     * B" shows as two lines in the dialog.
     */
    private String updateInfo;
    private UpdateDialog updateDialog;
    private ChkVersion chkVersion;
    /**
     * Server flag: "1" or "2" opens the update dialog, while "0" or any other value goes straight
     * on to the next screen.
     */
    private String updateFlag;

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppConfigManager.getInstance().init();
    }

    @Override
    protected void initListeners() {
        AppSetup.init(true);
        // Request code 1 matches the case in onRequestPermissionsResult that runs the same setup,
        // so start-up still continues after the permission dialog returns when this check does not
        // pass at once.
        if (PermissionUtils.checkPermission(this, this, Manifest.permission.READ_PHONE_STATE, 1)) {
            initAppAndCheckVersion();
        }
    }

    /**
     * The HTTP layer gets the map only after it is filled, and user info is set from the intent
     * before the version request goes out.
     */
    private void initAppAndCheckVersion() {
        //参数设置
        fillRequestParams(this);
        MR_ApplicationController.initData(ApplicationController.getInstance(), requestParams);
        //设置用户信息
        UserUtils.setUserInfo(getIntent());
        requestVersionCheck();
    }
    /**
     * Sends the installed version name with the platform "Android". The progress dialog shown here
     * is dismissed in both response callbacks.
     */
    private void requestVersionCheck() {
        chkVersion = new ChkVersion();
        chkVersion.request.version = (DeviceInfo.getVersionName(context));
        chkVersion.request.appTyp = ("Android");
        dialog.show();
        sendRequest(ApiPaths.CHK_VERSION, chkVersion.request.toMap(), this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initExtras() {

    }

    private Class<?> getStartActivityClass() {
        Class<?> targetClass;
        if (AppConfigManager.getInstance().isFirstLaunch()) {
            // 第一次完全启动
            targetClass = IntroActivity.class;
        } else {
            // 第N次启动
            targetClass = MainActivity.class;
        }
        return targetClass;
    }

    /**
     * The target screen is chosen now, not when the delay ends. The splash finishes after starting
     * it, so back does not return here.
     */
    private void navigateToNext() {
        final Class<?> targetClass = getStartActivityClass();
        Runnable runnable = new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, targetClass);
                startActivity(intent);
                finish();
            }
        };
        mainHandler.postDelayed(runnable, 1500);
    }

    @Override
    protected void handleMessage2(Message msg) {
        // Codes come from downloadApk: 0 means preparing, 1 means progress, 2 means finished and
        // verified, and 3 means failed. They arrive as handler messages, so the dialog views are
        // changed here and not on the download thread.
        switch (msg.what) {
            case 0:
                updateDialog.tvDescription.setText(R.string.version_download_prepare);
                break;
            case 1:
                // Percent of bytes read over Content-Length. For example, 2,500,000 of 10,000,000
                // bytes gives 25. The float math keeps downloadedBytes * 100 from overflowing int
                // on files over about 21 MB.
                int progress = (int)((downloadedBytes * 100.0f / totalLength));
                updateDialog.updateProgress(progress);
                updateDialog.tvDescription.setText("OK支付正在更新中");
                break;
            case 2:
                updateDialog.updateProgress(100);
                updateDialog.tvDescription.setText("OK支付下载完成");
                LogManager.e("getAbsolutePath", apkFile.getAbsolutePath());
                // Reached only after matchesInstalledPackage accepted the file, because
                // downloadApk sends code 2 on no other path.
                installApk(apkFile);
                break;
            case 3:
                downloading = false;
                updateDialog.tvDescription.setText(R.string.version_download_error);
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
        navigateToNext();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // When handleReturnCode returns true, the splash stops here and does not navigate
        // anywhere.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "ChkVersion":
                chkVersion.response.parseResponseParams(response);
                downloadUrl = chkVersion.response.downloadUrl;
                updateFlag = chkVersion.response.updateFlg;
                updateInfo = chkVersion.response.updateInfo.replace("|", "\n");
                forceUpdate = TextUtils.equals(updateFlag, "2");

                //判断约定返回码
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    switch (updateFlag) {
                        case "1":
                        case "2":
                            showUpdateDialog();
                            break;
                        case "0":
                        default:
                            navigateToNext();
                            break;
                    }
                } else if (TextUtils.equals("MCA81017", MR_ApplicationController.responseCommon.getReturnCode())) {
                    showUpdateDialog();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        dialog.dismiss();
    }

    private void showUpdateDialog() {
        // Storage permission is checked with request code 0 when the dialog opens, and again on
        // the worker just before downloading, so the download only runs once that check passes.
        PermissionUtils.checkPermission(SplashActivity.this, context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

        updateDialog = new UpdateDialog(context, R.style.toast_dialog);
        if (forceUpdate) {
            updateDialog.eleCrdCharge.setVisibility(View.GONE);
        }
        updateDialog.tvRechargeResult.setText(updateInfo);
        // A click on cardList starts the download. It hides titleRight, shows hcardTransferLayout,
        // and runs the blocking network work on a new thread so the click handler returns at once.
        updateDialog.cardList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hide(updateDialog.titleRight);
                ViewUtils.showViews(new View[]{updateDialog.hcardTransferLayout});
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (PermissionUtils.checkPermission(SplashActivity.this, context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
                                downloadApk(downloadUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // For a forced update, dismissing the dialog leaves the user on the splash screen
                // instead of moving on.
                if (!forceUpdate){
                    navigateToNext();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Runs on the worker thread and reports only through handler messages. Each of these ends with
     * code 3: a non-network URL, a Content-Length of zero or less (including -1 when the server
     * sends none), any exception, or a package that fails matchesInstalledPackage.
     */
    private void downloadApk(String api) throws Exception {
        if(! URLUtil.isNetworkUrl(api)){
            mainHandler.sendEmptyMessage(3);
        }else {
            try {
                java.net.URL url = new URL(api);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int contentLength = conn.getContentLength();
                InputStream is = conn.getInputStream();
                if (is == null) {
                    mainHandler.sendEmptyMessage(3);
                    LogUtils.log(totalLength + "错误三");
                    throw new RuntimeException("没有读取到文件内容");
                }else {
                    totalLength = contentLength;
                    if (totalLength <= 0) {
                        mainHandler.sendEmptyMessage(3);
                    } else {
                        LogUtils.log(totalLength + "错误一");
                        File dir = Config.externalDir;
                        // createTempFile adds a random part after the timestamped prefix, so
                        // repeated downloads into Config.externalDir get distinct file names.
                        apkFile = File.createTempFile("MR_PAY" + System.currentTimeMillis(), ".apk", dir);
                        if (totalLength < 1 || is == null) {
                            mainHandler.sendEmptyMessage(3);
                            LogUtils.log(totalLength + "错误二");
                        } else {
                            mainHandler.sendEmptyMessage(0);
                            OutputStream fos = new FileOutputStream(apkFile);
                            // Reads in 8 KB chunks and posts one progress message per chunk. A 4
                            // MB file therefore yields about 512 messages.
                            byte[] buf = new byte[1024 * 8];
                            downloadedBytes = 0;
                            while (true) {
                                int numread = is.read(buf);
                                if (numread == -1) {
                                    break;
                                }
                                fos.write(buf, 0, numread);
                                downloadedBytes += numread;
                                mainHandler.sendEmptyMessage(1);
                            }
                            is.close();
                            fos.close();
                            // Only a package whose name and signatures match the running app goes
                            // on to install. Any other file is deleted, so no mismatched package
                            // stays on disk.
                            if (matchesInstalledPackage(apkFile)) {
                                mainHandler.sendEmptyMessage(2);
                            } else {
                                apkFile.delete();
                                mainHandler.sendEmptyMessage(3);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Reads the signatures of the downloaded archive and of this installed app. An unreadable
     * archive, or missing or empty signatures, counts as no match. Arrays.equals also requires the
     * signatures to be in the same order.
     */
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return TextUtils.equals(archive.packageName, installed.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Puts the same keys on every call, so the static map holds a single set of device and client
     * values. A null IP address becomes an empty string, while the other values go in exactly as
     * their helpers return them.
     */
    private void fillRequestParams(Context context) {
        requestParams.put("plat", "0");
        requestParams.put("channel", "0");
        requestParams.put("contentTyp", "text/html");
        requestParams.put("opSys", "0");
        requestParams.put("opSysVer", com.mr.utils.device.DeviceIdUtil.getOsVersion());
        requestParams.put("networkTyp", String.valueOf(com.mr.utils.network.IpAddressProvider.getNetworkType(context)));
        requestParams.put("netServiceMer", com.mr.utils.device.DeviceIdUtil.getNetworkOperator(context));
        requestParams.put("ipAddress", com.mr.utils.network.IpAddressProvider.getIpAddress() == null ? "" : com.mr.utils.network.IpAddressProvider.getIpAddress());
        requestParams.put("deviceLanguage", com.mr.utils.device.DeviceIdUtil.getLanguage(context));
        requestParams.put("clientVer", DeviceInfo.getVersionName(context));
        requestParams.put("characterSet", "02");
        requestParams.put("locationData", com.mr.utils.device.LocationData.current);
        requestParams.put("longitude", UserUtils.getLongitude());
        requestParams.put("latitude", UserUtils.getLatitude());
        requestParams.put("deviceMod", com.mr.utils.device.DeviceIdUtil.getDeviceModel());
        requestParams.put("deviceID", DeviceInfo.getDeviceId(context));
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 1, the phone-state request from initListeners, is handled. Setup runs whatever
        // grantResults holds.
        switch (requestCode) {
            case 1:
                initAppAndCheckVersion();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserUtils.refresh();
    }

    /**
     * 安装app
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // From Android N (API 24) on, a file URI cannot be handed to another app. The file is
        // therefore exposed through a FileProvider, whose authority must match a provider declared
        // for this app, and the installer is given temporary read permission. Older versions pass
        // the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判断是否是AndroidN以及更高的版本
            data = FileProvider.getUriForFile(SplashActivity.this, "com.syrilix.okpayment.android", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
