/*
 * Shows the user's wish-listed games from the local WishGameModel store and keeps that store in
 * step with the server. The list is always drawn from the store by getWishListAsync, and network
 * replies only change the store and then trigger that reload. A full download runs when the
 * wish_list_refresh check says it is due or the starting intent sets should_update, and finishing
 * its parse stamps the refresh time. Deleting sends a DELETE, removes the returned id locally and
 * resets the swipe state of the remembered row. Tapping a game returns its id to the caller.
 */
package com.eldetec.trophies.main_flow.fragments.game_around.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnWishGameListener;
import com.eldetec.trophies.main_flow.fragments.game_around.adapters.WishListAdapter;
import com.eldetec.trophies.utilities.MyLinearLayoutManager;
import com.eldetec.trophies.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.WishGameModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONObject;

public class WishGamesActivity extends CocoonActivity implements View.OnClickListener, OnWishGameListener, CocoonAsyncParser.ResultListener<WishGameModel> {

    /**
     * Request code of the full wish-list download; any other code that reaches onResponse is
     * treated as a delete reply.
     */
    private static final String WISH_LIST_REQUEST = "0https://backend.example/api/profiles/my/wishlist/";
    /**
     * Request code for opening the search screen, checked again in onActivityResult.
     */
    private static final int ADD_WISH_GAME_CODE = 69;
    private View include;
    private WishListAdapter wishListAdapter;
    public static final String GAME_ID="game_id";
    /**
     * Adapter position of the row whose delete is waiting for a reply; only one is kept, so a
     * second delete sent before the first reply overwrites it.
     */
    private int lastDeletedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_games);
        initViewsAndData();
        // should_update forces a download even when the timed check in initViewsAndData did not
        // start one.
        if(getIntent().getBooleanExtra("should_update",false)){
            getWishList();
        }
    }

    private void initViewsAndData() {
        findViewById(R.id.searchGames).setOnClickListener(this);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        TextView tc_advice=findViewById(R.id.tc_advice);
        tc_advice.setText(getString(R.string.games_notified_when_available));
        include = findViewById(R.id.include);
        findViewById(R.id.cancelImage).setOnClickListener(this);
        handleInclude();
        RecyclerView recyclerView=findViewById(R.id.recyclerView);
        MyLinearLayoutManager linearLayoutManager=new MyLinearLayoutManager(this);
        // The adapter starts empty and is filled only through refresh in getWishListAsync.
        wishListAdapter=new WishListAdapter(new ArrayList<WishGameModel>(),this,recyclerView, linearLayoutManager);
        recyclerView.setAdapter(wishListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Stored rows are shown first, and the network refresh runs afterwards only if it is due,
        // so saved games appear without waiting for the server.
        getWishListAsync();
        checkWishListDownload();
    }
    /**
     * Reads the store on the application's shared executor and passes the list to the adapter in
     * onPostExecute, which runs on the main thread; the refresh happens only if the adapter
     * exists.
     */
    private void getWishListAsync() {
        AsyncTask<Void, Void, List<WishGameModel>> wishGameModelAsync = new AsyncTask<Void, Void, List<WishGameModel>>() {
            @Override
            protected List<WishGameModel> doInBackground(Void... voids) {
                return WishGameModel.getInventoryGames();
            }
            @Override
            protected void onPostExecute(List<WishGameModel> wishGameModels) {
                super.onPostExecute(wishGameModels);
                if(wishListAdapter!=null) {
                    wishListAdapter.refresh(wishGameModels);
                }
            }
        };
        addAsyncTask(wishGameModelAsync.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    private void checkWishListDownload() {
        // Uses the same wish_list_refresh key that onParse stamps after a successful download.
        if(PrefsUtilities.instance().shouldUpdate("wish_list_refresh")){
            getWishList();
        }
    }

    private void getWishList() {
        // The dialog shown here is hidden in onParse once the list is stored.
        showTrophiesDialog();
        CocoonJsonRequest.with("https://backend.example/api/profiles/my/wishlist/", this)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    private void handleInclude() {
        // Once cancelImage has been tapped the flag stays in preferences, so the notify banner is
        // hidden on every later open.
        if(PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("wish_game_notify_alert")){
            include.setVisibility(View.GONE);
        }else{
            include.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A view without an id is the toolbar navigation tap, and it goes through the normal
            // back handling.
            case View.NO_ID:
                onBackPressed();
                break;

            case R.id.searchGames:
                searchForGames();
                break;

            case R.id.cancelImage:
                PrefsUtilities.instance().saveBooleanToPrefs("wish_game_notify_alert",true);
                handleInclude();
                break;
        }
    }

    private void searchForGames() {
        Intent intent=new Intent(this, SearchWishGamesActivity.class);
        startActivityForResult(intent, ADD_WISH_GAME_CODE);

    }

    @Override
    public void onDeleteWishGame(long id, int position) {
        // The position is remembered so that the reply handler can reset that row's swipe state;
        // the list itself changes only after the server answers.
        lastDeletedPosition=position;
        showTrophiesDialog();
        CocoonJsonRequest.with("https://backend.example/api/profiles/my/wishlist/" + id + "/", this)
                .method(Request.Method.DELETE)
                .headers(Utilities.getHeaders())
                .callAsync();
    }


    @Override
    public void onGameClicked(long gameId) {

        // The chosen id is returned under GAME_ID together with RESULT_OK, and the screen closes.
        Intent intent=new Intent();
        intent.putExtra(GAME_ID,gameId);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public <T> void onResponse(T response, String requestCode) {
        // Only two kinds of request are sent from here, the wish-list download and the per-game
        // DELETE, so every other code is handled as a delete reply.
        if(requestCode.equals(WISH_LIST_REQUEST)){
            handleWishList((JSONObject) response);
        }else{
            handleDeleteResponse((JSONObject) response);
        }
    }

    private void handleDeleteResponse(JSONObject response) {
        // The id removed locally comes from the reply body, not from the id passed to
        // onDeleteWishGame; a reply without an id gives 0.
        WishGameModel.delete(response.optLong("id"));
        getWishListAsync();
        setLastDeletedPositionNotSwiped();
        hideTrophiesDialog();
    }
    private void setLastDeletedPositionNotSwiped() {
        wishListAdapter.setNotSwiped(lastDeletedPosition);
    }
    private void handleWishList(JSONObject response) {
        // This activity is the parser's listener, so onParse runs when parsing finishes.
        addAsyncTask(new CocoonAsyncParser<>(WishGameModel.class, response.optJSONArray("results"), this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the search screen reloads the list from the local store only, without a
        // network request.
        if (requestCode == ADD_WISH_GAME_CODE && resultCode == RESULT_OK) {
            getWishListAsync();
        }
    }

    @Override
    public void onParse(@Nullable List<WishGameModel> result) {
        // The parsed list is not used directly: the refresh time is stamped and the adapter is
        // filled by reading the store again.
        PrefsUtilities.instance().updateTimeUpdated("wish_list_refresh");
        getWishListAsync();
        hideTrophiesDialog();
    }
}
