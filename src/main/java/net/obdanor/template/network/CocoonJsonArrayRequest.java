package net.obdanor.template.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Sends a GET whose reply is a JSON array. The reply reaches the activity given to with, on the
 * main thread, with the request code "0" + url, where url is the one given to with.
 */
public class CocoonJsonArrayRequest {

    private final String url;
    private final RequestActivity activity;
    private Map<String, String> headers = new HashMap<>();

    private CocoonJsonArrayRequest(String url, RequestActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    public static CocoonJsonArrayRequest with(String url, RequestActivity activity) {
        return new CocoonJsonArrayRequest(url, activity);
    }

    public CocoonJsonArrayRequest headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void callAsync() {
        final String requestCode = String.valueOf(Request.Method.GET) + url;
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                activity.onResponse(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        VolleySingleton.getInstance(activity).getRequestQueue().add(request);
    }
}
