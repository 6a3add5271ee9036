package com.mr.http.util;

import com.mr.http.MR_Response;
import com.mr.http.request.MultipartRequest;

import java.util.List;
import java.util.Map;

/**
 * Multipart request with no overrides; partName, the file list and the params map go straight to
 * MultipartRequest.
 */
class HttpUtils$9
        extends MultipartRequest {
    HttpUtils$9(String url, MR_Response.Listener listener, MR_Response.ErrorListener errorListener, String partName, List list, Map map) {
        super(url, listener, errorListener, partName, list, map);
    }
}
