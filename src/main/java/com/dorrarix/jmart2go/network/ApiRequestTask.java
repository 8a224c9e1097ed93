package com.dorrarix.jmart2go.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Constructing it sends the request: a form POST of params.keys[i]=params.values[i] to params.url,
 * queued under params.tag. The answer reaches the caller, which must be an ApiCallback, on the
 * main thread.
 */
public class ApiRequestTask {

    /**
     * The body (or, on a network or HTTP error, the reason), then the request's keys, values, tag
     * and data, and the jsonTag given to the task.
     */
    public interface ApiCallback {
        void onRequestSuccess(String source, String[] keys, String[] values, Object tag, Object data, String jsonTag);

        void onRequestFailure(String reason, String[] keys, String[] values, Object tag, Object data, String jsonTag);
    }

    public final ApiRequest apiRequest;

    public ApiRequestTask(Context caller, RequestParams params, String jsonTag) {
        ApiCallback callback = (ApiCallback) caller;
        apiRequest = new ApiRequest(caller);
        StringRequest request = new StringRequest(Request.Method.POST, params.url,
                body -> callback.onRequestSuccess(body, params.keys, params.values, params.tag, params.data, jsonTag),
                error -> callback.onRequestFailure(error.getMessage() != null ? error.getMessage() : error.toString(),
                        params.keys, params.values, params.tag, params.data, jsonTag)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                for (int i = 0; i < params.keys.length; i++) {
                    form.put(params.keys[i], params.values[i] == null ? "" : params.values[i]);
                }
                return form;
            }
        };
        request.setTag(params.tag);
        apiRequest.requestQueue.add(request);
    }

    /**
     * The rows of the JSON array arrayKey in source, each row holding its values of columns in that
     * order (null where the row lacks one). A body that is not such JSON gives no rows.
     */
    public static String[][] parse(String source, String[] columns, String arrayKey) {
        try {
            JSONArray rows = new JSONObject(source).getJSONArray(arrayKey);
            String[][] result = new String[rows.length()][columns.length];
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                for (int j = 0; j < columns.length; j++) {
                    result[i][j] = row.isNull(columns[j]) ? null : row.getString(columns[j]);
                }
            }
            return result;
        } catch (JSONException e) {
            return new String[0][];
        }
    }
}
