/*
 * Lists game search results and lets the user pick one to add to their inventory. Results from the
 * inherited search feed a GamesResultAdapter. A tap opens AddUpdateViewInventoryActivity with the
 * game id and a source ordinal, under request code 69. When that activity returns RESULT_OK, the
 * fragment marks a game as added and finishes its host activity with RESULT_OK. Emptying the
 * search text clears the list and cancels pending game requests.
 */
package com.eldetec.trophies.global_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.adapters.GamesResultAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.GameModel;

public class AddGamesFragment extends SearchGamesFragment {

    public static final String GAME_ID = "game_id";
    private GamesResultAdapter gamesResultAdapter;
    public boolean hasAddedGame;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAdapter();
        if (savedInstanceState != null) {
            restoreSearch();
        }
    }


    private void setAdapter() {
        gamesResultAdapter = new GamesResultAdapter(getActivity(), this);
        recyclerView.setAdapter(gamesResultAdapter);
        // The inherited url field points the search at the games endpoint.
        url = "https://api.gameshelf.example/api/games/games/";
    }

    @Override
    public void onSearchClicked(String cs) {

    }

    @Override
    public void onGameClicked(long id) {
        Intent intent = new Intent(getActivity(), AddUpdateViewInventoryActivity.class);
        intent.putExtra(GAME_ID, id);
        intent.putExtra("game_details_source", AddUpdateViewInventoryActivity.AddUpdateViewGameActivitySource.ADD_GAMES_FRAGMENT.ordinal());
        // Request code 69 must match the case in onActivityResult, or the returned result is
        // ignored.
        startActivityForResult(intent, 69);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, leaves the fragment and its host untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 69:
                    hasAddedGame = true;
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onGamesSearched(List<GameModel> gameModels) {
        // Results can arrive when no adapter has been set, and they are then dropped.
        if (gamesResultAdapter != null)
            gamesResultAdapter.setGames(gameModels);
    }

    @Override
    public void onTextEmpty() {
        if (gamesResultAdapter != null)
            gamesResultAdapter.setGames(new ArrayList<GameModel>());
        // Pending searches are cancelled so that an older response cannot refill the list after it
        // was cleared.
        cancelAllGamesRequest();
    }
}
