/*
 * Collects a cup rating and a comment for one trade and POSTs them as a review. The trade id comes
 * from the launching intent, or after recreation from saved state, which also holds the typed
 * comment and the chosen rating. A submit, by button or by the keyboard's done action, needs a
 * non-zero rating and a non-empty comment. The parsed response ends the screen with RESULT_OK,
 * which makes MyTradesFragment reload its list.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.RatingBarView;
import com.eldetec.trophies.main_flow.fragments.my_trades.MyTradesFragment;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RateThisTradeActivity extends CocoonActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private RatingBarView ratingBarView;
    private AppCompatEditText commentEditText;

    private long tradeId;

    /**
     * Keys used only for saved state; the trade id uses MyTradesFragment.TRADE_ID, so one key
     * serves both the intent and the bundle.
     */
    private String RATING_KEY = "rating_key";
    private String COMMENT_KEY = "comment_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_this_trade);

        // The views must exist before restoreLastState writes into them.
        initViewsAndData();

        if (savedInstanceState != null) {
            restoreLastState(savedInstanceState);
        } else {
            getFromIntent();
        }
    }

    private void getFromIntent() {
        // Yields -1 when the extra is missing, and that value is sent as the trade field
        // unchanged.
        tradeId = getIntent().getLongExtra(MyTradesFragment.TRADE_ID, -1);
    }

    private void restoreLastState(Bundle savedInstanceState) {
        commentEditText.setText(savedInstanceState.getString(COMMENT_KEY));
        ratingBarView.setCups(savedInstanceState.getInt(RATING_KEY));
        tradeId = savedInstanceState.getLong(MyTradesFragment.TRADE_ID, -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(COMMENT_KEY, commentEditText.getText().toString());
        outState.putInt(RATING_KEY, ratingBarView.getCups());
        outState.putLong(MyTradesFragment.TRADE_ID, tradeId);
    }

    private void initViewsAndData() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);

        ratingBarView = (RatingBarView) findViewById(R.id.ratingBarView);
        commentEditText = (AppCompatEditText) findViewById(R.id.commentEditText);
        commentEditText.setOnEditorActionListener(this);
        findViewById(R.id.deleteTextImageView).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        ratingBarView.initThis(null, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar navigation button has no id, so its click arrives as NO_ID.
            case View.NO_ID:
                onBackPressed();
                break;
            case R.id.submit:
                checkInputs();
                break;
            case R.id.deleteTextImageView:
                commentEditText.setText("");
                break;
        }
    }

    private void checkInputs() {
        String comment = commentEditText.getText().toString();
        int rating = ratingBarView.getCups();
        // Zero cups means no rating was chosen. Rating is checked first, so a rating of 3 with an
        // empty comment shows the comment message, while a rating of 0 shows the rating message
        // whatever the comment.
        if (rating == 0) {
            Toast.makeText(this, getString(R.string.you_have_to_rate), Toast.LENGTH_SHORT).show();
        } else if (comment.isEmpty()) {
            Toast.makeText(this, getString(R.string.you_have_to_comment), Toast.LENGTH_SHORT).show();
        } else {
            rateTrade(comment, rating);
        }
    }

    // Request code: HTTP method digit followed by the URL
    private static final String REVIEW_CODE = "1https://app.cupswap.example/api/trades/my/reviews/";

    /**
     * The body carries trade, rating and comment. Volley's POST method is 1, so the request code
     * is the REVIEW_CODE string onResponse expects. If building the body throws, the exception is
     * printed and neither the dialog nor the request follows.
     */
    private void rateTrade(String comment, int rating) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trade", tradeId);
            jsonObject.put("rating", rating);
            jsonObject.put("comment", comment);

            showTrophiesDialog();

            CocoonJsonRequest.with("https://app.cupswap.example/api/trades/my/reviews/", this)
                    .method(Request.Method.POST)
                    .headers(Utilities.getHeaders())
                    .jsonObject(jsonObject)
                    .callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Runs for every response, before the code is matched, and resets the stored time that
        // MyTradesFragment checks in shouldUpdate on resume.
        PrefsUtilities.instance().resetTimeUpdated("my_trades_update");
        if (requestcode.equals(REVIEW_CODE)) {
            handleReviewResponse((JSONObject) response);
        }
    }

    private void handleReviewResponse(JSONObject response) {
        // The returned review is parsed as a TradeModel; only after parsing do the toast,
        // RESULT_OK and finish follow.
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                showMessage();
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    private void showMessage() {
        Toast.makeText(this, getString(R.string.offer_rated_succ), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits; returning false leaves the event unconsumed, so the
        // editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkInputs();
        }

        return false;
    }
}
