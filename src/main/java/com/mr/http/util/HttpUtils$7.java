package com.mr.http.util;

import com.mr.http.MR_Response;

import org.json.JSONObject;

/**
 * Success listener that forwards the response and url unchanged, adding serviceType so the caller
 * can tell which request answered.
 */
class HttpUtils$7
        implements MR_Response.Listener<JSONObject> {
    private final IRequestListener requestListener;
    private final String serviceType;

    HttpUtils$7(IRequestListener argRequestListener, String argServiceType) {
        requestListener = argRequestListener;
        serviceType = argServiceType;
    }

    @Override
    public void onResponse(JSONObject response, String url) {
        requestListener.onResponse(serviceType, response, url);
    }
}
