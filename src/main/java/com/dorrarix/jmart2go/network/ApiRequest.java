package com.dorrarix.jmart2go.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The process's one Volley queue, built on the application context by the first request.
 */
public class ApiRequest {
    private static RequestQueue queue;

    public final RequestQueue requestQueue;

    public ApiRequest(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue = queue;
    }

    /** Cancels every pending request, so none of their callbacks runs. */
    public static void clearAll() {
        if (queue != null) queue.cancelAll(request -> true);
    }
}
