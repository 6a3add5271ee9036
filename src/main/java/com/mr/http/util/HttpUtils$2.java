package com.mr.http.util;

import android.app.Activity;

import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.error.MR_VolleyErrorHelper;
import com.mr.http.ui.MessageHelper;

/**
 * Error listener that notifies requestListener first and then shows the error text on activity, in
 * the same order as request().
 */
class HttpUtils$2
        implements MR_Response.ErrorListener {
    private final IRequestListener requestListener;
    private final String serviceType;
    private final Activity activity;

    HttpUtils$2(IRequestListener argRequestListener, String argServiceType, Activity argActivity) {
        requestListener = argRequestListener;
        serviceType = argServiceType;
        activity = argActivity;
    }

    @Override
    public void onErrorResponse(MR_VolleyError error, String url) {
        // In this order a listener that closes activity runs before MessageHelper.show uses that
        // activity.
        requestListener.onErrorResponse(serviceType, error, url);
        MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
    }
}
