/*
 * Base activity that downloads cities, genres, platforms, game conditions, trade statuses, the
 * user's profile and their trades. It hands each reply to a CocoonAsyncParser for the matching
 * model and tells subclasses when work ends through finishedMyTradesDownload and
 * finishedSerialDownload. Successful replies all come back through onResponse, which routes them
 * by request code. getAttributesAndProfile fires its requests at once, while getAttributesSerial
 * chains them one after another through the serialDownload flag. Trades are read page by page by
 * following each reply's "next" URL, and a network error stops the chain and may offer a retry.
 */
package com.eldetec.trophies.main_flow.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnCitiesDownloadListener;
import com.eldetec.trophies.interfaces.OnScrollToBottomListener;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.GameConditionModel;
import net.obdanor.template.database.GenreModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.database.TradeStatusModel;
import net.obdanor.template.network.CocoonJsonArrayRequest;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AttributeDownloader extends CocoonActivity {

    /**
     * Id of the last single trade asked for. onResponse builds the expected request code from it,
     * and -1 means none has been asked for.
     */
    private long lastTradeId = -1;
    private static final String MY_TRADES_URL = "https://app.service.example/api/trades/my/all_trades/";
    private static final String TRADE_STATUSES_URL = "https://app.service.example/api/attributes/trade_statuses/";
    private static final String GAME_CONDITIONS_URL = "https://app.service.example/api/attributes/game_conditions/";
    private static final String PLATFORMS_URL = "https://app.service.example/api/games/platforms/";
    private static final String CITIES_URL = "https://app.service.example/api/locations/cities/";
    private static final String GENRES_URL = "https://app.service.example/api/games/genres/";
    private static final String PROFILE_URL = "https://app.service.example/api/profiles/my/";
    // Request codes the responses arrive with
    public static final String MY_TRADES_REQUEST = "0" + MY_TRADES_URL;
    private static final String TRADE_STATUSES_REQUEST = "0" + TRADE_STATUSES_URL;
    private static final String CONDITIONS_REQUEST = "0" + GAME_CONDITIONS_URL;
    private static final String PLATFORMS_REQUEST = "0" + PLATFORMS_URL;
    private static final String CITIES_REQUEST = "0" + CITIES_URL;
    private static final String GENRES_REQUEST = "0" + GENRES_URL;
    private static final String PROFILE_REQUEST = "0" + PROFILE_URL;
    /**
     * Set only while the chained download runs. Each handler in the chain starts the next request
     * only when this is true.
     */
    private boolean serialDownload;
    /**
     * Notified after cities or the profile finish parsing.
     */
    public OnCitiesDownloadListener listener;
    public OnScrollToBottomListener bottomListener;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Starts all six requests without waiting for replies, so they finish in any order. Replies
     * chain onward only if serialDownload happens to be set already.
     */
    public void getAttributesAndProfile() {

        getCities();

        getGameConditions();

        getPlatforms();

        getTradeStatuses();

        getGenres();

        getProfile();

    }

    public void getMyTrades() {
        // Refetches only when the trade table is empty or the stored "my_trades_update" check says
        // an update is due.
        if (TradeModel.isEmpty() || PrefsUtilities.instance().shouldUpdate("my_trades_update")) {
            fetchMyTrades();
        }
    }

    public void fetchMyTrades() {
        CocoonJsonRequest.with(MY_TRADES_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    public void fetchMyTrade(long id) {
        // An id of -1 is ignored. Storing the id first lets onResponse tell this single-trade
        // reply apart from page replies; for example, id 42 is expected back as MY_TRADES_REQUEST
        // + 42.
        if (id != -1) {
            lastTradeId = id;
            CocoonJsonRequest.with(MY_TRADES_URL + id, this).headers(Utilities.getHeaders()).callAsync();
        }
    }

    public void getAttributesSerial() {
        // checkAttrsDownloaded is true when at least one table is empty, so the chain runs only
        // when something is missing. The chain starts with genres, and each handler triggers the
        // next request.
        if (checkAttrsDownloaded()) {
            showTrophiesDialog();
            serialDownload = true;
            getGenres();
        }
    }

    private boolean scrollToBottomReviews;
    private Handler tabHandler;

    public void scrollMyProfileTab() {
        // handleProfileResponse also reads this flag: it scrolls again when the profile reply
        // arrives, and only it clears the flag.
        scrollToBottomReviews = true;
        tabHandler = new Handler();
        // Scrolls after 300 ms if a bottom listener is set by then. onPause cancels the scroll if
        // it is still pending.
        tabHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottomListener!= null) {
                    bottomListener.onScrollToBottom();
                }
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending callback on this handler, so a scroll posted just before pausing
        // never runs.
        if (tabHandler != null) {
            tabHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean checkAttrsDownloaded() {
        // True when at least one of the six tables is empty.
        return GenreModel.isEmpty() || PlatformModel.isEmpty()
                || CityModel.isEmpty() || GameConditionModel.isEmpty()
                || TradeStatusModel.isEmpty() || CountryModel.isEmpty();
    }

    private void getCities() {
        CocoonJsonRequest.with(CITIES_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    private void getGameConditions() {
        CocoonJsonArrayRequest.with(GAME_CONDITIONS_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    private void getPlatforms() {
        CocoonJsonArrayRequest.with(PLATFORMS_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    private void getTradeStatuses() {
        CocoonJsonArrayRequest.with(TRADE_STATUSES_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    public void getProfile() {
        CocoonJsonRequest.with(PROFILE_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    private void getGenres() {
        CocoonJsonArrayRequest.with(GENRES_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public <T> void onResponse(final T response, final String requestcode) {
        // Checked before the switch because single-trade codes end in a variable id. With
        // lastTradeId at -1, this compares against a code ending in -1, which fetchMyTrade never
        // sends.
        if (requestcode.equals(MY_TRADES_REQUEST + lastTradeId)) {
            handleTradeResponse((JSONObject) response);
        } else switch (requestcode) {
            case PROFILE_REQUEST:
                handleProfileResponse((JSONObject) response);
                break;
            case MY_TRADES_REQUEST:
                handleMyTradesFirstResponse((JSONObject) response);
                break;
            case CITIES_REQUEST:
                handleCitiesResponse((JSONObject) response);
                break;
            case CONDITIONS_REQUEST:
                handleConditionsResponse((JSONArray) response);
                break;
            case PLATFORMS_REQUEST:
                handlePlatformsResponse((JSONArray) response);
                break;
            case TRADE_STATUSES_REQUEST:
                handleTradeStatusesResponse((JSONArray) response);
                break;
            case GENRES_REQUEST:
                handleGenresResponse((JSONArray) response);
                break;
            // Any other code lands here, including the codes of page URLs from fetchNextTrades.
            // Each unmatched reply is therefore parsed as a trades page with "results" and "next".
            default:
                handleMyTradesResponse((JSONObject) response);
                break;
        }
    }

    private void fetchNextTrades(String next) {
        CocoonJsonRequest.with(next, this).headers(Utilities.getHeaders()).callAsync();
    }

    private void handleTradeResponse(JSONObject response) {
        // A single-trade reply is the trade object itself rather than a page, so the whole object
        // is parsed.
        addAsyncTask(new CocoonAsyncParser<TradeModel>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                finishedMyTradesDownload();
            }
        }));
    }

    private void handleMyTradesFirstResponse(JSONObject response) {
        // Parses only the "results" array. The "next" link is read in the callback, so the
        // following page is requested only after this one has been parsed.
        addAsyncTask(new CocoonAsyncParser<TradeModel>(TradeModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                String next = null;
                // A JSON null "next" marks the last page, and then finishedMyTradesDownload ends
                // the run.
                if (!response.isNull("next")) {
                    next = response.optString("next");
                }
                if (next != null) {
                    fetchNextTrades(next);
                } else {
                    finishedMyTradesDownload();
                }
            }
        }));
    }

    private void handleMyTradesResponse(JSONObject response) {
        // Same steps as handleMyTradesFirstResponse, for pages reached through a "next" URL.
        addAsyncTask(new CocoonAsyncParser<TradeModel>(TradeModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                String next = null;
                if (!response.isNull("next")) {
                    next = response.optString("next");
                }
                if (next != null) {
                    fetchNextTrades(next);
                } else {
                    finishedMyTradesDownload();
                }
            }
        }));
    }

    private void handleGenresResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<GenreModel>(GenreModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // In a chained run, genres lead to cities.
                if (serialDownload) {
                    getCities();
                }
            }
        }));
    }

    private void handleConditionsResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<GameConditionModel>(GameConditionModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // In a chained run, conditions lead to platforms.
                if (serialDownload) {
                    getPlatforms();
                }
            }
        }));
    }

    private void handlePlatformsResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<PlatformModel>(PlatformModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // In a chained run, platforms lead to trade statuses.
                if (serialDownload) {
                    getTradeStatuses();
                }
            }
        }));
    }

    private void handleTradeStatusesResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<TradeStatusModel>(TradeStatusModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // Last link of the chain. It runs whether or not serialDownload is set, so a
                // trade-statuses reply from getAttributesAndProfile also hides the dialog and
                // calls finishedSerialDownload.
                hideTrophiesDialog();
                serialDownload = false;
                finishedSerialDownload();
            }
        }));
    }

    private void handleProfileResponse(JSONObject response) {
        addAsyncTask(new CocoonAsyncParser<MyProfileModel>(MyProfileModel.class, response, new CocoonAsyncParser.ObjectResultListener() {
            @Override
            public void onParse(@Nullable Object result) {
                // Clears the "fetch_profile" preference once the profile is parsed, then uses the
                // cities listener to signal the update.
                PrefsUtilities.instance().saveBooleanToPrefs("fetch_profile", false);
                if (listener != null) {
                    listener.onCitiesDownloaded();
                }
                // Scrolls here only if scrollMyProfileTab set the flag. Clearing the flag stops
                // later profile replies from scrolling.
                if (bottomListener != null && scrollToBottomReviews) {
                    bottomListener.onScrollToBottom();
                    scrollToBottomReviews = false;
                }
            }
        }));
    }

    private void handleCitiesResponse(JSONObject response) {
        // Cities arrive as a page whose "results" array is parsed. No "next" link is followed for
        // cities.
        addAsyncTask(new CocoonAsyncParser<CityModel>(CityModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener<CityModel>() {
            @Override
            public void onParse(@Nullable List<CityModel> result) {
                if (listener != null) {
                    listener.onCitiesDownloaded();
                }
                // In a chained run, cities lead to game conditions.
                if (serialDownload) {
                    getGameConditions();
                }
            }
        }));
    }

    @Override
    public void onError(final VolleyError volleyError) {
        super.onError(volleyError);
        // An error from any request stops the chain. The retry dialog appears only while at least
        // one table is still empty.
        serialDownload = false;
        if (checkAttrsDownloaded()) {
            showMustGetCitiesDialog();
        }
    }

    private void showMustGetCitiesDialog() {
        showAlertDialogWithTwoButtons(getString(R.string.attension),
                getString(R.string.attributes_must_be_download),
                getString(R.string.retry), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialogInterface.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialogInterface.dismiss();
                                // Retry runs the serial chain again, so every attribute
                                // follows.
                                getAttributesSerial();
                                break;
                        }
                    }
                });
    }


    /**
     * Called when the last page of trades, or a single trade, has been parsed.
     */
    public abstract void finishedMyTradesDownload();

    /**
     * Called after trade statuses are parsed, whether the attribute download was chained or
     * parallel.
     */
    public abstract void finishedSerialDownload();

}
