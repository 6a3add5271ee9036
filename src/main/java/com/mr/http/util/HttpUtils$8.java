package com.mr.http.util;

import android.app.Activity;

import com.mr.http.MR_Response;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.error.MR_VolleyErrorHelper;
import com.mr.http.ui.MessageHelper;

/**
 * Error listener that shows the error text on activity before handing the error, with serviceType,
 * to requestListener.
 */
class HttpUtils$8
        implements MR_Response.ErrorListener {
    private final Activity activity;
    private final IRequestListener requestListener;
    private final String serviceType;

    HttpUtils$8(Activity argActivity, IRequestListener argRequestListener, String argServiceType) {
        activity = argActivity;
        requestListener = argRequestListener;
        serviceType = argServiceType;
    }

    @Override
    public void onErrorResponse(MR_VolleyError error, String url) {
        // Because the message is shown first, it appears even if the listener call throws.
        MessageHelper.show(activity, MR_VolleyErrorHelper.getMessage(error));
        requestListener.onErrorResponse(serviceType, error, url);
    }
}
