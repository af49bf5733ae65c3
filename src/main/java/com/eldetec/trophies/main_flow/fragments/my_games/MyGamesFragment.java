/*
 * Shows the user's game inventory from the local database and keeps it in step with the server.
 * The adapter is only ever filled by getMyInventoryGamesAsync, which reads sorted rows on a pool
 * thread. A network fetch parses into the database and then triggers that same reload. onResume
 * downloads only when the prefs timer marks the data stale, while a notification always downloads.
 * A delete goes to the server first; its reply removes the local row, reloads the list and clears
 * the swipe state at lastDeletedPosition.
 */
package com.eldetec.trophies.main_flow.fragments.my_games;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.AddGamesSortingView;
import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.SearchGameActivity;
import com.eldetec.trophies.global_fragments.NotificationBroadCastReceiverFragment;
import com.eldetec.trophies.global_fragments.SelectSortingBottomSheet;
import com.eldetec.trophies.interfaces.OnAddSortGameListener;
import com.eldetec.trophies.interfaces.OnInventoryGameListener;
import com.eldetec.trophies.interfaces.OnSortingBottomListener;
import com.eldetec.trophies.main_flow.fragments.my_games.adapters.MyGamesAdapter;
import com.eldetec.trophies.utilities.MyLinearLayoutManager;
import com.eldetec.trophies.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyGameInventoryModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

public class MyGamesFragment extends NotificationBroadCastReceiverFragment implements OnAddSortGameListener, OnSortingBottomListener, CocoonAsyncParser.ResultListener<MyGameInventoryModel>, OnInventoryGameListener {

    private static final String MY_GAMES_URL = "https://api.collection.example/api/profiles/my/inventory/";
    // Request code under which the inventory list response is delivered
    private static final String MY_GAMES_REQUEST = 0 + MY_GAMES_URL;
    /**
     * Key under which PrefsUtilities keeps the time of the last inventory download. onParse stamps
     * it and checkMyInventoryDownload reads it.
     */
    private static final String MY_GAMES_PREFS_REQUEST = "my_games_refresh";
    /**
     * Used for both the add flow and the open-game flow, so onActivityResult treats them the same
     * way.
     */
    public static final int ADD_UPDATE_GAME_REQUEST = 69;
    private AddGamesSortingView addGameSortingView;
    private MyGamesAdapter myGamesAdapter;
    /**
     * Row of the most recent delete request; it is read when any delete reply arrives.
     */
    private int lastDeletedPosition;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives later calls, so inflation and setup run only when it is still null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_games, container, false);
            initViewAndData();
        }
        return rootView;
    }

    private void initViewAndData() {
        addGameSortingView = (AddGamesSortingView) rootView.findViewById(R.id.addGameSortingView);
        addGameSortingView.initInterface(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        myGamesAdapter = new MyGamesAdapter(new ArrayList<>(), this, recyclerView, linearLayoutManager);
        // The load is started before the adapter is attached. Its result is applied in
        // onPostExecute on the main thread, after this method has returned.
        getMyInventoryGamesAsync();
        recyclerView.setAdapter(myGamesAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkMyInventoryDownload();
    }

    private void getMyInventoryGamesAsync() {
        addParser(new AsyncTask<Void, Void, List<MyGameInventoryModel>>() {
            @Override
            public List<MyGameInventoryModel> doInBackground(Void... voids) {
                // The sort order comes from this model query. onSortingSelected just updates the
                // sort view and reloads through here.
                return MyGameInventoryModel.getSortedInventoryGames();
            }

            @Override
            protected void onPostExecute(List<MyGameInventoryModel> myGameInventoryModels) {
                super.onPostExecute(myGameInventoryModels);
                myGamesAdapter.refresh(myGameInventoryModels);
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    private void checkMyInventoryDownload() {
        // Downloads only when shouldUpdate reports the key stale. onParse resets the timer after
        // each parse.
        if (PrefsUtilities.instance().shouldUpdate(MY_GAMES_PREFS_REQUEST)) {
            fetchMyInventories();
        }

    }

    private void fetchMyInventories() {
        showNoneBlockingLoader();
        // onResponse tells this reply apart from delete replies by comparing its request code with
        // MY_GAMES_REQUEST.
        CocoonJsonRequest.with(MY_GAMES_URL, this).headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Any other code is treated as a delete reply, since DELETE is the only other request this
        // fragment sends.
        if (requestcode.equals(MY_GAMES_REQUEST)) {
            handleMyGames((JSONObject) response);
        } else {
            handleDeleteResponse((JSONObject) response);
        }
    }

    private void handleDeleteResponse(JSONObject response) {
        // The id is read from the reply body. If it is missing, optLong returns 0.
        MyGameInventoryModel.delete(response.optLong("id"));
        // The reload runs asynchronously, so setNotSwiped below acts on the list as it is before
        // the reload lands.
        getMyInventoryGamesAsync();
        setLastDeletedPositionNotSwiped();
        hideTrophiesDialog();
    }

    private void setLastDeletedPositionNotSwiped() {
        myGamesAdapter.setNotSwiped(lastDeletedPosition);
    }

    private void handleMyGames(JSONObject response) {
        // optJSONArray returns null when results is missing or is not an array. onParse is called
        // when parsing finishes.
        addParser(new CocoonAsyncParser<>(MyGameInventoryModel.class, response.optJSONArray("results"), this));
    }

    @Override
    public void onAddGame() {
        startActivityForResult(new Intent(getActivity(), SearchGameActivity.class), ADD_UPDATE_GAME_REQUEST);

    }


    @Override
    public void onSortGame() {
        showSortingSheet();
    }

    private void showSortingSheet() {
        SelectSortingBottomSheet sortingSheet = new SelectSortingBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_inv_picker", false);
        sortingSheet.setArguments(bundle);
        sortingSheet.show(getChildFragmentManager(), sortingSheet.getTag());
    }

    @Override
    public void onSortingSelected(int order) {
        addGameSortingView.setSortingType(order);
        getMyInventoryGamesAsync();
    }

    @Override
    public void onParse(@Nullable List<MyGameInventoryModel> result) {
        // The timer is stamped whatever result is, even null, so onResume will not download again
        // until shouldUpdate allows it.
        PrefsUtilities.instance().updateTimeUpdated(MY_GAMES_PREFS_REQUEST);
        hideNoneBlockingLoader();
        // The list is reloaded from the database instead of using result directly, so rows keep
        // the order given by getSortedInventoryGames.
        getMyInventoryGamesAsync();
    }

    @Override
    public void onDeleteGame(long id, int position) {
        lastDeletedPosition = position;
        // This dialog stays up until handleDeleteResponse hides it.
        showTrophiesDialog();
        // The URL is the list URL plus the id and a slash; for example, id 42 gives
        // ".../inventory/42/". The reply reaches handleDeleteResponse through onResponse.
        CocoonJsonRequest.with(MY_GAMES_URL + id + "/", this).method(Request.Method.DELETE).headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public void onGameClicked(long id) {
        Intent intent = new Intent(getActivity(), AddUpdateViewInventoryActivity.class);
        // Only the ordinal is sent, so the receiving activity must read it back using the same
        // enum order.
        intent.putExtra("game_details_source", AddUpdateViewInventoryActivity.AddUpdateViewGameActivitySource.MY_GAMES_FRAGMENT.ordinal());
        intent.putExtra("inventory_game_id", id);
        startActivityForResult(intent, ADD_UPDATE_GAME_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the list untouched.
        if (requestCode == ADD_UPDATE_GAME_REQUEST && resultCode == Activity.RESULT_OK)
            getMyInventoryGamesAsync();
    }

    @Override
    public void notificationReceived() {
        // Skips the staleness check, so every notification triggers a download.
        fetchMyInventories();
    }

}
