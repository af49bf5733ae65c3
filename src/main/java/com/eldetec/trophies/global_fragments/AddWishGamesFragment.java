/*
 * Searches games and shows one wish-list row per game and platform pair, and posts a tapped row to
 * the wish list. Search results go through createWishAdapterModel, which builds the rows on the
 * application's thread pool and hands them to WishGamesResultsAdapter. A notify tap stores the row
 * position and sends a POST with the game and platform ids. The response is matched in onResponse
 * by SUBSCRIBE_GAME_REQUEST_CODE. It then hides the progress dialog, shows a toast and updates the
 * stored row. hasAddedGame records that at least one game was added and is kept across
 * instance-state saves.
 */
package com.eldetec.trophies.global_fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnNotifyGameListener;
import com.eldetec.trophies.main_flow.fragments.game_around.adapters.WishGamesResultsAdapter;
import com.eldetec.trophies.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.database.WishGameAdapterModel;
import net.obdanor.template.database.WishGameModel;
import net.obdanor.template.network.CocoonJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWishGamesFragment extends SearchGamesFragment implements OnNotifyGameListener {

    public static final String FROM_FRAGMENT = "from_fragment";
    private static final String HAS_ADDED_GAME = "has_added_game";
    // Request code is the HTTP method (POST) followed by the wish list url
    private static final String SUBSCRIBE_GAME_REQUEST_CODE = "1https://api.gameshelf.example/api/profiles/my/wishlist/";
    private static final String ADAPTER_POSITION = "adapter_position";
    private WishGamesResultsAdapter gamesResultAdapter;
    /**
     * -1 means no row has been tapped yet.
     */
    private int adapterPosition = -1;
    public boolean hasAddedGame;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setAdapter();

        if (savedInstanceState != null) {
            restoreSearch();
            restoreData(savedInstanceState);
        }
    }

    private void restoreData(Bundle savedInstanceState) {
        // The current value is kept when the bundle has no position.
        adapterPosition = savedInstanceState.getInt(ADAPTER_POSITION, adapterPosition);
        hasAddedGame = savedInstanceState.getBoolean(HAS_ADDED_GAME, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_ADDED_GAME, hasAddedGame);
    }

    private void setAdapter() {
        gamesResultAdapter = new WishGamesResultsAdapter(this);
        recyclerView.setAdapter(gamesResultAdapter);
        url = "https://api.gameshelf.example/api/games/games/";
    }

    @Override
    public void onSearchClicked(String cs) {

    }

    @Override
    public void onTextEmpty() {
        if (gamesResultAdapter != null)
            gamesResultAdapter.setGames(new ArrayList<WishGameAdapterModel>());
        cancelAllGamesRequest();
    }

    @Override
    public void onGameClicked(long id) {

    }

    @Override
    public void onGamesSearched(List<GameModel> gameModels) {
        createWishAdapterModel(gameModels);
    }

    public void createWishAdapterModel(final List<GameModel> gameModels) {
        AsyncTask<Void, Void, List<WishGameAdapterModel>> task = new AsyncTask<Void, Void, List<WishGameAdapterModel>>() {
            @Override
            protected List<WishGameAdapterModel> doInBackground(Void... params) {
                List<WishGameAdapterModel> adapterModels = new ArrayList<>();
                // Each game expands into one row per platform. For example, a game on two
                // platforms plus a game on one platform give three rows, and a game with no
                // platforms gives none.
                for (int x = 0; x < gameModels.size(); x++) {
                    GameModel currentGame = gameModels.get(x);
                    List<PlatformModel> platformModels = currentGame.getPlatformModels();
                    for (int y = 0; y < platformModels.size(); y++) {
                        PlatformModel currentPlatform = platformModels.get(y);
                        adapterModels.add(new WishGameAdapterModel(currentGame, currentPlatform));
                    }
                }
                return adapterModels;
            }

            @Override
            protected void onPostExecute(List<WishGameAdapterModel> gameModels) {
                super.onPostExecute(gameModels);
                // The rows are dropped if no adapter exists when the task finishes.
                if (gamesResultAdapter != null)
                    gamesResultAdapter.setGames(gameModels);
            }
        };
        // The running task is passed to the inherited addParser.
        addParser(task.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    @Override
    public void onNotify(long gameId, long platformId, int adepterPosition) {
        cancelAllGamesRequest();
        // The tapped row's position is kept so that the response handler can update that row.
        this.adapterPosition = adepterPosition;
        subscribeToGame(gameId, platformId);
    }


    @Override
    public <T> void onResponse(T response, String requestcode) {
        // The superclass sees every response first, and only the subscribe code is handled here.
        super.onResponse(response, requestcode);
        switch (requestcode) {
            case SUBSCRIBE_GAME_REQUEST_CODE:
                handleSubscribeToGameResponse((JSONObject) response);
                break;
        }
    }


    private void handleSubscribeToGameResponse(JSONObject response) {
        // The model is built for its constructor's effect, and the instance itself is not kept.
        new WishGameModel(response, true);
        hideTrophiesDialog();
        informGameSuccessfullyAdded();
    }

    private void informGameSuccessfullyAdded() {
        // The flag is set before the activity check, so it is recorded even when no toast can be
        // shown.
        this.hasAddedGame = true;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.game_added_wish_list), Toast.LENGTH_SHORT).show();
            // Uses the position stored by onNotify.
            gamesResultAdapter.notifyObject(adapterPosition);
        }
    }

    private void subscribeToGame(long gameId, long platformId) {
        // The dialog is hidden again in handleSubscribeToGameResponse, or in the catch block below
        // if the body cannot be built.
        showTrophiesDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", platformId);
            jsonObject.put("game", gameId);
            // Request.Method.POST (1) must stay in step with the leading "1" of
            // SUBSCRIBE_GAME_REQUEST_CODE.
            CocoonJsonRequest.with("https://api.gameshelf.example/api/profiles/my/wishlist/", this)
                    .method(Request.Method.POST)
                    .jsonObject(jsonObject)
                    .headers(Utilities.getHeaders())
                    .callAsync();
        } catch (JSONException e) {
            e.printStackTrace();
            // No request is sent in this case, so the dialog must be hidden here.
            hideTrophiesDialog();
        }
    }
}
