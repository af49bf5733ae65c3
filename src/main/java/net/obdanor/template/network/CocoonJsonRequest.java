package net.obdanor.template.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import net.obdanor.template.utilities.CocoonFragment;

import org.json.JSONObject;

/**
 * Builds and sends a request whose reply is a JSON object. The reply reaches the activity or
 * fragment given to with, on the main thread, with the request code method + url, where url is
 * the one given to with.
 */
public class CocoonJsonRequest {

    private final String url;
    private final RequestActivity activity;
    private final CocoonFragment fragment;
    private int method = Request.Method.GET;
    private Map<String, String> headers = new HashMap<>();
    private JSONObject jsonObject;
    private String query;

    private CocoonJsonRequest(String url, RequestActivity activity, CocoonFragment fragment) {
        this.url = url;
        this.activity = activity;
        this.fragment = fragment;
    }

    public static CocoonJsonRequest with(String url, RequestActivity activity) {
        return new CocoonJsonRequest(url, activity, null);
    }

    public static CocoonJsonRequest with(String url, CocoonFragment fragment) {
        return new CocoonJsonRequest(url, null, fragment);
    }

    /**
     * One of Request.Method, GET by default.
     */
    public CocoonJsonRequest method(int method) {
        this.method = method;
        return this;
    }

    public CocoonJsonRequest headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * The request body.
     */
    public CocoonJsonRequest jsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        return this;
    }

    /**
     * Sent as ?name=query, as given: the caller encodes it. The request code keeps the URL
     * without it.
     */
    public CocoonJsonRequest query(String query) {
        this.query = query;
        return this;
    }

    public void callAsync() {
        add(create());
    }

    /**
     * Sends a games request, which VolleySingleton.cancelAllGamesRequest cancels.
     */
    public void callUniqueAsync() {
        Request<JSONObject> request = create();
        request.setTag(VolleySingleton.GAMES_REQUEST_TAG);
        add(request);
    }

    private Request<JSONObject> create() {
        final String requestCode = String.valueOf(method) + url;
        String requestUrl = query == null ? url : url + "?name=" + query;
        return new JsonObjectRequest(method, requestUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (fragment == null) activity.onResponse(response, requestCode);
                // A fragment that left its activity would fail on getActivity, so it gets nothing.
                else if (fragment.isAdded()) fragment.onResponse(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fragment == null) activity.onError(error);
                else if (fragment.isAdded()) fragment.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // An empty body, such as a 204 reply, is delivered as an empty object.
                if (response.data.length == 0)
                    return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
                return super.parseNetworkResponse(response);
            }
        };
    }

    private void add(Request<JSONObject> request) {
        Context context = fragment == null ? activity : fragment.getActivity();
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
