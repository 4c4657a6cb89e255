package com.galrenor.library.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galrenor.library.constants.Constants;
import com.ralvanix.application.TGApplication;

/**
 * Sends the app's Volley requests through one queue made from the application context.
 */
public class WebService {
    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(TGApplication.getContext());
        }
        return requestQueue;
    }

    public static void performRequest(Request<?> request) {
        getRequestQueue().add(request);
    }

    /**
     * With sendOnce the request gets no retry (as the contact-us upload does), so a slow upload is
     * not sent to the server twice, and a timeout, so a server that never answers ends it.
     */
    public static void performRequest(Request<?> request, boolean sendOnce) {
        if (sendOnce) {
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.SEND_ONCE_TIMEOUT, 0, 0));
        }
        performRequest(request);
    }
}
