package com.mr.http.util;

import android.app.Activity;

import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.error.MR_VolleyErrorHelper;
import com.mr.http.ui.MessageHelper;

/**
 * Error listener that shows the error message first and then passes the error and url to
 * requestListener together with serviceType.
 */
class HttpUtils$5
        implements MR_Response.ErrorListener {
    private final Activity activity;
    private final IRequestListener requestListener;
    private final String serviceType;

    HttpUtils$5(Activity argActivity, IRequestListener argRequestListener, String argServiceType) {
        activity = argActivity;
        requestListener = argRequestListener;
        serviceType = argServiceType;
    }

    @Override
    public void onErrorResponse(MR_VolleyError error, String url) {
        // Showing first means the message still appears if the listener call throws.
        MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
        requestListener.onErrorResponse(serviceType, error, url);
    }
}
