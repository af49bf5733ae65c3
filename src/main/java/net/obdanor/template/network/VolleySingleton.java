package net.obdanor.template.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the app's one request queue.
 */
public class VolleySingleton {

    /**
     * Tag of the requests sent with CocoonJsonRequest.callUniqueAsync.
     */
    static final String GAMES_REQUEST_TAG = "games";

    /**
     * JVM property naming the server every request goes to instead, e.g. http://127.0.0.1:8000.
     * Path and query are kept, and the original host is sent in X-Forwarded-Host. When it is not
     * set, URLs go out as written.
     */
    private static final String SERVER_PROPERTY = "trophies.server";

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                String server = System.getProperty(SERVER_PROPERTY);
                if (server == null) return super.createConnection(url);
                // getFile is the path plus the query.
                HttpURLConnection connection = super.createConnection(new URL(server + url.getFile()));
                connection.setRequestProperty("X-Forwarded-Host", url.getHost());
                return connection;
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) instance = new VolleySingleton(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void cancelAllGamesRequest() {
        requestQueue.cancelAll(GAMES_REQUEST_TAG);
    }
}
