/*
 * Lets the user pick games from their own inventory to offer for another user's game, then posts
 * that trade request. The list is read from the local store on a thread pool and shown by the
 * adapter with the current selection. If the store is empty, the inventory is fetched from the
 * server once, parsed and read again. Selection changes and the optional comment live in
 * selectedInventoriesModel, which is parcelled on save and reapplied on restore; submitting builds
 * a JSON body from the intent's receiver game id, the selected ids and the comment, and finishes
 * with RESULT_OK once the response is parsed.
 */
package com.eldetec.trophies.global_activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.AddGamesSortingView;
import com.eldetec.trophies.cutom_view.InventoryPickerBottomView;
import com.eldetec.trophies.global_activities.adapters.InventoryPickerAdapter;
import com.eldetec.trophies.global_fragments.CommentBottomSheet;
import com.eldetec.trophies.global_fragments.SelectSortingBottomSheet;
import com.eldetec.trophies.interfaces.OnAddSortGameListener;
import com.eldetec.trophies.interfaces.OnCommentListener;
import com.eldetec.trophies.interfaces.OnInventoryListener;
import com.eldetec.trophies.interfaces.OnRequestInventoryActionListener;
import com.eldetec.trophies.interfaces.OnSortingBottomListener;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyGameInventoryModel;
import net.obdanor.template.database.SelectedInventoriesModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryPickerTradeActivity extends CocoonActivity implements OnRequestInventoryActionListener,
                                    OnAddSortGameListener, OnSortingBottomListener,View.OnClickListener
        , OnInventoryListener,OnCommentListener,CocoonAsyncParser.ResultListener<MyGameInventoryModel>{


    /**
     * The first character is dropped for the URL, while the whole string is matched in onResponse.
     */
    private static final String MY_GAMES_REQUEST = "0https://app.service.example/api/profiles/my/inventory/";

    public static final String IS_FROM_INV_PICKER = "is_from_inv_picker";
    private static final String REQUEST_GAME_CODE ="1https://app.service.example/api/trades/my/current_trades/request_game/";
    private static final String SELECTED_INV_MODEL = "selected_inv_model";

    private SelectedInventoriesModel selectedInventoriesModel;
    private InventoryPickerBottomView pickerBottomView;
    private InventoryPickerAdapter adapter;
    private boolean dataFetchedAgain;
    private long receiverId;
    private AddGamesSortingView addGameSortingView;
    public static final String COMMENT = "comment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_picker_trade);
        initViewsAndData();

        // initViewsAndData has already queued the async load, but its onPostExecute runs on the
        // main thread only after onCreate returns, so the adapter receives the restored selection.
        if(savedInstanceState != null)
            restoreLastState(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void restoreLastState(Bundle savedInstanceState) {
        // getParcelable can give null here, which is why onPostExecute and getSelectedIds recreate
        // the model when it is missing.
        selectedInventoriesModel = savedInstanceState.getParcelable(SELECTED_INV_MODEL);

        if(selectedInventoriesModel != null){
            if(selectedInventoriesModel.comment != null)
                pickerBottomView.setCommented();

            if(selectedInventoriesModel.selectedInvIds.size() > 0) {
                adapter.restoreSelectedIds(selectedInventoriesModel.selectedInvIds);
                pickerBottomView.setGamesSelected(selectedInventoriesModel.selectedInvIds.size());
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_INV_MODEL, selectedInventoriesModel);
        outState.putLong("receiver_id", receiverId);

    }
    private void initViewsAndData() {

        // The receiver id is read from the intent on every creation, -1 when the extra is absent.
        receiverId = getIntent().getLongExtra("receiver_id",-1);

        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        addGameSortingView = (AddGamesSortingView)findViewById(R.id.addGameSortingView);
        addGameSortingView.initInterface(this);

        pickerBottomView = (InventoryPickerBottomView)findViewById(R.id.inventory_picker_view);

        pickerBottomView.initListener(this);

        RecyclerView rv = (RecyclerView)findViewById(R.id.rv);
        adapter = new InventoryPickerAdapter(this);
        rv.setAdapter(adapter);
        // With no item animator, adapter updates are applied to rows without change animations.
        rv.setItemAnimator(null);
        pickerBottomView.initListener(this);

        getInventories();
        selectedInventoriesModel = new SelectedInventoriesModel();
    }

    private void getInventories() {

        addAsyncTask(new AsyncTask<Void, Void, List<MyGameInventoryModel>>() {
            @Override
            protected List<MyGameInventoryModel> doInBackground(Void... params) {
                return MyGameInventoryModel.getSortedInventoryGames();
            }

            @Override
            protected void onPostExecute(List<MyGameInventoryModel> myGameInventoryModels) {
                super.onPostExecute(myGameInventoryModels);

                // Rebuilt if restore left it null, so the adapter always gets a list of selected
                // ids to reapply.
                if( selectedInventoriesModel == null)
                    selectedInventoriesModel = new SelectedInventoriesModel();
                adapter.refresh(myGameInventoryModels, selectedInventoriesModel.selectedInvIds);
                // The flag limits the network fallback to one attempt: after the server data is
                // parsed, onParse reloads, and an inventory that is still empty stops here instead
                // of looping.
                if(myGameInventoryModels.isEmpty() && !dataFetchedAgain){
                    getMyInventories();
                    dataFetchedAgain = true;
                }
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));

    }

    private void getMyInventories() {
        showTrophiesDialog();
        CocoonJsonRequest.with(MY_GAMES_REQUEST.substring(1), this).headers(Utilities.getHeaders()).callAsync();
    }

    private void showSortingSheet() {
        SelectSortingBottomSheet sortingSheet = new SelectSortingBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_INV_PICKER,true);
        sortingSheet.setArguments(bundle);
        sortingSheet.show(getSupportFragmentManager(), sortingSheet.getTag());
    }

    @Override
    public void onCancelRequest() {
        onBackPressed();
    }

    @Override
    public void onSubmitRequest() {
        checkSelectedInventories();
    }

    private void checkSelectedInventories() {

        List<MyGameInventoryModel> selectedGames = adapter.getSelectedInventories();

        // Submitting with nothing selected only shows a toast and sends nothing.
        if(selectedGames.size() == 0){
            Toast.makeText(InventoryPickerTradeActivity.this,getString(R.string.not_selected_games),
                    Toast.LENGTH_SHORT).show();
        }else{
            requestGame();
        }

    }

    private void requestGame() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The receiver's game comes from the intent, -1 if the extra is missing.
            long invId = getIntent().getLongExtra("inventory_game_id",-1);
            List<MyGameInventoryModel> selectedGames = adapter.getSelectedInventories();

            jsonObject.put("receiver_game1",invId);

            // Selected games are numbered from 1 in adapter order; for ids 5 and 9 the body gets
            // sender_game1=5 and sender_game2=9.
            for(int x = 0; x < selectedGames.size(); x++){
                jsonObject.put("sender_game" + (x+1),selectedGames.get(x).getId());
            }

            // The message key is left out entirely when no comment was entered.
            if(selectedInventoriesModel.comment != null)
                jsonObject.put("message",selectedInventoriesModel.comment);

            jsonObject.put("receiver",receiverId);
            // The dialog is shown only after the body is built, so a JSONException leaves no
            // dialog to hide.
            showTrophiesDialog();

            CocoonJsonRequest.with(REQUEST_GAME_CODE.substring(1),this)
                    .method(Request.Method.POST)
                    .jsonObject(jsonObject)
                    .headers(Utilities.getHeaders())
                    .callAsync();

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Mirrors the adapter's current selection into the saved model, so the ids written on save
     * match what is on screen.
     */
    private void getSelectedIds(List<MyGameInventoryModel> myGameInventoryModels) {

        if(selectedInventoriesModel == null)
            selectedInventoriesModel = new SelectedInventoriesModel();
        // Clearing first keeps ids of deselected games from lingering.
        selectedInventoriesModel.selectedInvIds.clear();
        for(MyGameInventoryModel model : myGameInventoryModels){

            selectedInventoriesModel.selectedInvIds.add(model.getId());

        }

    }

    @Override
    public void onCommentClicked() {
        showCommentBottomSheet();

    }

    private void showCommentBottomSheet() {

        Bundle bundle = new Bundle();
        // The current comment, possibly null, is passed so the sheet can open with it.
        bundle.putString(COMMENT,selectedInventoriesModel.comment);

        BottomSheetDialogFragment commentSheet = new CommentBottomSheet();
        commentSheet.setArguments(bundle);
        commentSheet.show(getSupportFragmentManager(), commentSheet.getTag());

    }

    @Override
    public void onAddGame() {
        Intent i = new Intent(this, SearchGameActivity.class);
        // Request code 69 is matched in onActivityResult to reload the list when the search screen
        // reports an added game.
        startActivityForResult(i,69);
    }

    @Override
    public void onSortGame() {
        showSortingSheet();
    }

    @Override
    public void onSortingSelected(int sortingType) {

        addGameSortingView.setSortingType(sortingType);
        // Reloads the local list after the sorting view records the chosen type.
        getInventories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // toolbar navigation button has no id
            case View.NO_ID:{
                onBackPressed();
            }break;
        }

    }

    @Override
    public <T> void onResponse(T tObject, String requestcode) {
        // Responses are routed by comparing the whole request constant, leading character
        // included.
        switch (requestcode){
            case REQUEST_GAME_CODE:{
                    handleRequestInvResponse((JSONObject) tObject);
            }break;
            case MY_GAMES_REQUEST: {
                handleMyGames((JSONObject) tObject);
            }break;
        }

    }
    private void handleMyGames(JSONObject jsonObject) {
        // optJSONArray gives null when the response has no "results" array; this activity is the
        // parser's result listener, so parsing ends in onParse below.
        addAsyncTask(new CocoonAsyncParser<>(MyGameInventoryModel.class,
                jsonObject.optJSONArray("results"),this));
    }

    private void handleRequestInvResponse(JSONObject jsonObject) {
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class,jsonObject,
                new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // After the trade is parsed, stored update times are reset, a toast confirms the
                // offer, and the caller gets RESULT_OK before this screen closes.
                PrefsUtilities.instance().resetAllTimeUpdated();
                showMessage();
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    private void showMessage() {
        Toast.makeText(this,getString(R.string.offer_submitted),Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSelectedNumChanged(int number) {
        pickerBottomView.setGamesSelected(number);
        // The count shown is the number passed in, while the saved ids are read back from the
        // adapter.
        getSelectedIds(adapter.getSelectedInventories());
    }

    @Override
    public void onCommented(String comment) {
        // An empty comment is ignored, so a comment set earlier is kept rather than cleared.
        if(!comment.isEmpty()){
            selectedInventoriesModel.comment = comment;
            pickerBottomView.setCommented();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 69){
            // Only a positive result from the search screen triggers a reload; cancelling leaves
            // the list as it is.
            if(resultCode == RESULT_OK){
                getInventories();
            }
        }
    }

    @Override
    public void onParse(@Nullable List<MyGameInventoryModel> result) {
        // Runs once the server inventory is parsed: the refresh time is recorded under
        // "my_games_refresh", the dialog is hidden and the list is read again locally, with
        // dataFetchedAgain already set so no second fetch follows.
        PrefsUtilities.instance().updateTimeUpdated("my_games_refresh");
        hideTrophiesDialog();
        getInventories();
    }
}
