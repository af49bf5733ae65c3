/*
 * Hosts the game search fragment and first makes sure genres and platforms are stored locally.
 * When either store is empty, genres are requested and parsed, then platforms are requested and
 * parsed, and the progress dialog is hidden only after that second parse. A network error while
 * either store is still empty offers a retry that starts again from genres. Leaving through back
 * or the toolbar returns RESULT_OK only when the hosted fragment reports that a game was added.
 */
package com.eldetec.trophies.global_activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.eldetec.trophies.R;
import com.eldetec.trophies.global_fragments.AddGamesFragment;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.database.GenreModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.network.CocoonJsonArrayRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;

public class SearchGameActivity extends CocoonActivity implements View.OnClickListener {

    private static final String PLATFORMS_REQUEST_CODE = "0https://app.service.example/api/games/platforms/";
    private static final String GENRES_REQUEST_CODE = "0https://app.service.example/api/games/genres/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        initViewsAndData();
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation and its hasAddedGame state is not replaced by a fresh instance.
        if(savedInstanceState == null)
            addSearchGamesFragment();
    }
    private void addSearchGamesFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.placeHolder,new AddGamesFragment())
                .disallowAddToBackStack()
                .commit();


    }


    private void initViewsAndData() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        // This returns true when either store is still empty, so the download runs only in that
        // case.
        if(checkAttrsDownloaded()){
            getGenres();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // toolbar navigation button has no id
            case View.NO_ID:{

                backWithResultResult();
            }
            break;
        }

    }
    @Override
    public void onBackPressed() {
        // super is not called, so every back press goes through the result check before finish.
        backWithResultResult();
    }
    private void backWithResultResult() {
       // InventoryPickerTradeActivity checks for RESULT_OK before reloading its inventory;
       // otherwise the result is left unset.
       if(getHasAdded())
           setResult(RESULT_OK);
        finish();
    }
    private boolean getHasAdded() {

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.placeHolder);

        // If the placeholder holds no AddGamesFragment, no game counts as added.
        if(f instanceof AddGamesFragment){
            AddGamesFragment fragment = (AddGamesFragment)f;

            return fragment.hasAddedGame;

        }else
        return false;
    }


    private void showMustGetAttrsDialog() {
        showAlertDialogWithTwoButtons(getString(R.string.attension),
                getString(R.string.attributes_must_be_download),
                getString(R.string.retry),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                // Retry restarts the whole chain from genres, which then fetches
                                // platforms again.
                                getGenres();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });

    }

    private void getGenres() {

        showTrophiesDialog();
        // Genres and platforms are fetched in sequence rather than in parallel, since platforms
        // start only in the genres parse callback.
        CocoonJsonArrayRequest.with(GENRES_REQUEST_CODE.substring(1),this)
                .headers(Utilities.getHeaders()).callAsync();

    }


    private void getPlatforms() {
        CocoonJsonArrayRequest.with(PLATFORMS_REQUEST_CODE.substring(1),this)
                .headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    public <T> void onResponse(T tObject, String requestcode) {
        switch(requestcode){
            case GENRES_REQUEST_CODE:
                handleGenresResponse((JSONArray)tObject);
                break;
            case PLATFORMS_REQUEST_CODE:
                handlePlatformsResponse((JSONArray) tObject);
                break;
        }

    }

    private void handlePlatformsResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<>(PlatformModel.class,
                response, new CocoonAsyncParser.ResultListener<PlatformModel>() {
            @Override
            public void onParse(@Nullable List<PlatformModel> result) {
                // The dialog from getGenres is hidden only here, after both lists are parsed.
                hideTrophiesDialog();
            }
        }));
    }

    private void handleGenresResponse(JSONArray response) {
        addAsyncTask(new CocoonAsyncParser<>(GenreModel.class,
                response, new CocoonAsyncParser.ResultListener<GenreModel>() {
            @Override
            public void onParse(@Nullable List<GenreModel> result) {
                getPlatforms();
            }
        }));
    }

    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        // The retry prompt appears only while either list is still empty; an error after both are
        // stored adds nothing beyond the base handling.
        if(checkAttrsDownloaded())
            showMustGetAttrsDialog();

    }

    private boolean checkAttrsDownloaded() {
       return GenreModel.isEmpty() || PlatformModel.isEmpty();
    }


}
