package net.obdanor.template.network;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.VolleyError;

/**
 * Base activity that receives the replies of CocoonJsonRequest and CocoonJsonArrayRequest, on the
 * main thread.
 */
public abstract class RequestActivity extends AppCompatActivity {

    /**
     * requestcode is the method number followed by the URL given to with, e.g.
     * "0https://backend.example/api/games/genres/".
     */
    public abstract <T> void onResponse(T response, String requestcode);

    public abstract void onError(VolleyError error);
}
