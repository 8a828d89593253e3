package com.jalvero.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POST of the params map; the reply body is handed back as a UTF-8 string.
 */
public class CustomStringVolleyRequest extends Request<String> {

    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public CustomStringVolleyRequest(String url, Map<String, String> params,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        // Replies depend on the posted values, so none is taken from the cache.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the POST body. A null or empty map sends no body.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on the main thread, where Volley delivers by default.
        listener.onResponse(response);
    }
}
