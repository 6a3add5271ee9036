/*
 * Builds a JSON body from the card details passed in the launching extras and from device and
 * network data, then posts it as raw bytes to a payment page shown in an embedded WebView.
 * initViews loads the layout and computes the target address. initExtras assembles and sends the
 * body. The back button's listener closes the screen. initExtras reads webView and bocUrl, so
 * initViews must have run before it.
 */
package com.mr.ui.activity.bankcard;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.application.ApplicationController;
import com.mr.app.config.Config;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.app.AppUtils;
import com.mr.utils.DeviceInfo;
import com.mr.utils.device.DeviceIdUtil;
import com.mr.utils.device.LocationData;
import com.mr.utils.network.IpAddressProvider;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBocCardActivity extends CommonBaseActivity {

    private WebView webView;
    private LinearLayout backLayout ;
    /**
     * Full page address: the payment base URL from Config with a fixed page name appended. It is
     * set in initViews and read in initExtras.
     */
    private String bocUrl;
    private ApplicationController appController;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_boc_card);
        webView = (WebView) findViewById(R.id.web_bank_boc_card);
        bocUrl = Config.getPayUrl() + "BindBoccCrd.xhtml";


    }


    @Override
    protected void initListeners() {

        // The back view is looked up here, so the layout must already have been set by initViews,
        // or findViewById finds nothing.
        backLayout = (LinearLayout) findViewById(R.id.action_bar_back);
        backLayout.setOnClickListener(new BankBocBackClickListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initExtras() {

        // Any extra that is absent yields null, and JSONObject.put with a null value removes the
        // key instead of storing it, so missing card fields are left out of the body.
        String crdAcTyp = extras.getString("crdAcTyp");
        String cvn2 = extras.getString("cvn2");
        String crdExpDt = extras.getString("crdExpDt");
        String capCrdNo = extras.getString("capCrdNo");
        String capCorg = extras.getString("capCorg");
        String cnlTyp = extras.getString("cnlTyp");
        String sendMsgType = extras.getString("sendMsgType");
        String rutCorg = extras.getString("rutCorg");
        String userNo = extras.getString("userNo");
        String bankPhone = extras.getString("bankPhone");
        // The application object serves as the Context for the device, network and version lookups
        // below.
        appController = ApplicationController.getInstance();
        byte[] postDate = null;
        try {
            JSONObject jsonParam = new JSONObject();
            // Fixed client flags and the device description come first; the card fields passed in
            // by the caller follow.
            jsonParam.put("plat", "0");
            jsonParam.put("channel", "0");
            jsonParam.put("contentTyp","text/html");
            jsonParam.put("deviceMod", DeviceIdUtil.getDeviceModel());
            jsonParam.put("deviceID", DeviceInfo.getDeviceId(appController));
            jsonParam.put("opSys","0");
            jsonParam.put("opSysVer", DeviceIdUtil.getOsVersion());
            jsonParam.put("networkTyp",String.valueOf(IpAddressProvider.getNetworkType(appController)));
            jsonParam.put("netServiceMer", DeviceIdUtil.getNetworkOperator(appController));
            jsonParam.put("ipAddress",IpAddressProvider.getIpAddress());
            jsonParam.put("deviceLanguage",DeviceIdUtil.getLanguage(appController));
            jsonParam.put("clientVer",String.valueOf(AppUtils.getVersionCode(appController)));
            jsonParam.put("characterSet","02");
            jsonParam.put("locationData", LocationData.current);

            jsonParam.put("crdAcTyp",crdAcTyp);
            jsonParam.put("cvn2",cvn2);
            jsonParam.put("crdExpDt",crdExpDt);
            jsonParam.put("capCrdNo",capCrdNo);
            jsonParam.put("capCorg",capCorg);
            jsonParam.put("cnlTyp",cnlTyp);
            jsonParam.put("sendMsgType",sendMsgType);
            jsonParam.put("rutCorg",rutCorg);
            jsonParam.put("userNo",userNo);
            jsonParam.put("bankPhone",bankPhone);

            // The JSON text is wrapped in an entity and read back as a byte array, because postUrl
            // takes the POST body as bytes.
            StringEntity entity = new StringEntity(jsonParam.toString());
            postDate = EntityUtils.toByteArray(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sends postDate as the POST body to bocUrl and shows the response in the embedded view.
        webView.postUrl(bocUrl, postDate);
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /** Back in the title bar: closes the screen. */
    static class BankBocBackClickListener implements View.OnClickListener {
        /**
         * Kept only so that onClick can finish this screen.
         */
        private final BankBocCardActivity activity;

        BankBocBackClickListener(BankBocCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
