/*
 * Shows one game's inventory details (condition, platform, comment) and lets the user save,
 * update, remove or request a trade, depending on which screen launched it. The launching source
 * arrives as the ordinal of AddUpdateViewGameActivitySource in an int extra. It decides which ids
 * are read from the intent and which button set AddGameButtonsView shows. Picks made in the
 * condition, platform and comment bottom sheets come back through the listener callbacks, are
 * written into the shared GameExtraDetails and are pushed to AddGameAdapter. Every network reply
 * arrives in onResponse, which routes on the request-code string; the handlers store parsed rows,
 * set updatedOrAddedGame so the caller later gets RESULT_OK, and swap the buttons. init must run
 * setSource before initViewsAndData, because the adapter built there depends on the ids and source
 * that setSource fills in.
 */
package com.eldetec.trophies.global_activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.AddGameButtonsView;
import com.eldetec.trophies.global_activities.adapters.AddGameAdapter;
import com.eldetec.trophies.global_fragments.CommentBottomSheet;
import com.eldetec.trophies.global_fragments.ConditionSelectorBottomSheet;
import com.eldetec.trophies.global_fragments.PlatformSelectorBottomSheet;
import com.eldetec.trophies.interfaces.OnAddGamesButtonsListener;
import com.eldetec.trophies.interfaces.OnClearFilterListener;
import com.eldetec.trophies.interfaces.OnCommentListener;
import com.eldetec.trophies.interfaces.OnConditionListener;
import com.eldetec.trophies.interfaces.OnGameDetailsListener;
import com.eldetec.trophies.interfaces.OnPlatformListener;
import com.eldetec.trophies.main_flow.activities.MainActivity;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.GameConditionModel;
import net.obdanor.template.database.GameExtraDetails;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.MyGameInventoryModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.network.CocoonJsonArrayRequest;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddUpdateViewInventoryActivity extends CocoonActivity implements View.OnClickListener,
                                                                              OnAddGamesButtonsListener,
                                                                              OnGameDetailsListener,
                                                                              OnConditionListener,
                                                                              OnCommentListener,
                                                                              OnPlatformListener,
                                                                              OnClearFilterListener {

    /**
     * Intent and saved-state key for the receiver id, which onRequest forwards to
     * InventoryPickerTradeActivity.
     */
    public static final String RECEIVER_ID = "receiver_id";
    /**
     * Request codes that onResponse compares replies against; the leading digit matches Volley's
     * Request.Method value (0 GET, 1 POST, 2 PUT), followed by the endpoint.
     */
    private static final String CONDITIONS_REQUEST = "0https://app.gameswap.example/api/attributes/game_conditions/";
    private static final String MY_INVENTORY_REQUEST = "1https://app.gameswap.example/api/profiles/my/inventory/";
    /**
     * Only a prefix: onResponse appends gameInventoryId and a slash so it matches the PUT that
     * postGame sends for the my-games source.
     */
    private static final String MY_INVENTORY_REQUEST_UPDATE = "2https://app.gameswap.example/api/profiles/my/inventory/";

    /**
     * Keys shared by intent extras, saved state and the bottom-sheet argument bundles.
     */
    public static final String INVENTORY_GAME_ID = "inventory_game_id";
    public static final String GAME_ID = "game_id";
    public static final String GAME_EXTRA_DETAILS = "game_extra_details";
    public static final String SELECTED_CONDITION = "selected_condition";
    public static final String SELECTED_PLATFORM = "selected_platform";
    public static final String COMMENT = "comment";
    /**
     * Tags the trade-picker launch so that onActivityResult can close this screen when the picker
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE = 69;

    /**
     * -1 means unset for every id here; a set gameInventoryId makes getInventoryGame read an
     * inventory row instead of the plain game for gameId.
     */
    public long gameInventoryId = -1;
    private long receiverId = -1;
    public long gameId = -1;
    /**
     * Holds the AddUpdateViewGameActivitySource ordinal: 0 my games, 1 add games, 2 games around.
     */
    public int source = 0;
    private GameExtraDetails gameExtraDetails;
    private AddGameAdapter addGameAdapter;
    public AddGameButtonsView buttonsView;
    /**
     * Read by backWithResultResult to decide whether the caller receives RESULT_OK.
     */
    private boolean updatedOrAddedGame; // to now if refresh needed

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_update_my_game);
        init(savedInstanceState);
    }

    /**
     * Restored state sets the ids and the edited details first; setSource then re-reads ids from
     * the intent, so for the fields it reads, the intent's values replace the restored ones.
     */
    public void init(Bundle savedInstanceState){
        if (savedInstanceState == null) {
            gameExtraDetails = new GameExtraDetails();
        } else {
            restoreLastState(savedInstanceState);
        }
        setSource(getIntent().getIntExtra("game_details_source", 0));
        initViewsAndData();
    }

    /**
     * Picks the ids to read and the initial button set from the source; the else branch covers
     * games-around and any unknown value.
     */
    public void setSource(int source) {
        this.source = source;
        buttonsView = findViewById(R.id.buttonsView);
        buttonsView.initInterface(this);
        // Default title; getInventoryGame replaces it with the game's name whenever an inventory
        // id is present.
        setToolbarTitle(getString(R.string.complete_game_details));
        if (source == AddUpdateViewGameActivitySource.MY_GAMES_FRAGMENT.ordinal()){
            gameInventoryId = getIntent().getLongExtra(INVENTORY_GAME_ID,-1);
            // finish() only schedules closing, so the rest of this method and initViewsAndData
            // still run in this call.
            if (gameInventoryId == -1) finish();
            buttonsView.setButtons(AddGameButtonsView.STATE_REMOVE);
        }else if (source == AddUpdateViewGameActivitySource.ADD_GAMES_FRAGMENT.ordinal()){
            gameId = getIntent().getLongExtra(GAME_ID,-1);
            buttonsView.setButtons(AddGameButtonsView.STATE_SAVE_CANCEL);
        }else{
            gameInventoryId = getIntent().getLongExtra(INVENTORY_GAME_ID,-1);
            buttonsView.setButtons(AddGameButtonsView.STATE_REQUEST);
            receiverId = getIntent().getLongExtra(RECEIVER_ID,-1);
        }
    }

    public void initViewsAndData(){
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The boolean is true only for the games-around source; this activity is passed as both
        // listener arguments.
        addGameAdapter = new AddGameAdapter(getInventoryGame(),source==AddUpdateViewGameActivitySource.GAMES_AROUND_FRAGMENT.ordinal(),gameExtraDetails,this,this);
        recyclerView.setAdapter(addGameAdapter);
        // Conditions are fetched only when the local table is empty; if that fetch fails, onError
        // offers a retry.
        if (GameConditionModel.isEmpty()) {
            getGameConditions();
        }
    }

    /**
     * Without an inventory id, looks up the plain game; with one, reads the inventory row, takes
     * the game from it and sets gameId so the platform sheet and the save request use that game.
     */
    private GameModel getInventoryGame() {
        GameModel gameModel;
        if (gameInventoryId == -1) {
            gameModel = GameModel.getModel(gameId);
        }else {
            // Source 0 is MY_GAMES_FRAGMENT, which reads the user's own inventory table. Any other
            // source reads InventoryGameModel.
            // Details restored after a re-creation keep the user's unsaved edits; only fresh,
            // unset details (no condition yet) are read from the row.
            if (source==0){
                MyGameInventoryModel model = MyGameInventoryModel.getModel(gameInventoryId);
                gameModel = model.getGameModel();
                if (gameExtraDetails.conditionId == -1) gameExtraDetails = new GameExtraDetails(model);
            }else {
                Log.d("testInv"," "+gameInventoryId);
                InventoryGameModel model = InventoryGameModel.getModel(gameInventoryId);
                gameModel = model.getGameModel();
                if (gameExtraDetails.conditionId == -1) gameExtraDetails = new GameExtraDetails(model);
            }
            // Keeps gameId in step with the row, so showPlatformBottomSheet and getJsonObject work
            // with the inventory game.
            gameId = gameModel.getId();
            setToolbarTitle(getString(R.string.my_games) + ": " + gameModel.getName());
        }
        return gameModel;
    }

    public void setToolbarTitle(String title){
        ((TextView) findViewById(R.id.toolBarTitle)).setText(title);
    }

    /**
     * The reply comes back to onResponse under CONDITIONS_REQUEST; the dialog shown here is hidden
     * in handleConditionsResponse.
     */
    private void getGameConditions() {
        showTrophiesDialog();
        CocoonJsonArrayRequest.with("https://app.gameswap.example/api/attributes/game_conditions/",this).headers(Utilities.getHeaders()).callAsync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Ids are stored only when set, and restoreLastState reads missing keys as -1, so an unset
        // id survives re-creation as -1; receiverId is stored either way.
        if (gameId != -1) outState.putLong(GAME_ID,gameId);
        if (gameInventoryId != -1) outState.putLong(INVENTORY_GAME_ID,gameInventoryId);
        if (gameExtraDetails != null) outState.putParcelable(GAME_EXTRA_DETAILS,gameExtraDetails);
        outState.putLong(RECEIVER_ID,receiverId);
        super.onSaveInstanceState(outState);
    }

    public void restoreLastState(Bundle savedInstanceState) {
        gameId = savedInstanceState.getLong(GAME_ID,-1);
        gameInventoryId = savedInstanceState.getLong(INVENTORY_GAME_ID,-1);
        gameExtraDetails = savedInstanceState.getParcelable(GAME_EXTRA_DETAILS);
        receiverId = savedInstanceState.getLong(RECEIVER_ID,-1);
    }

    @Override
    public void onClick(View view) {
        // The toolbar's navigation button is matched by View.NO_ID, so the back arrow goes through
        // backWithResultResult and reports any change.
        switch (view.getId()){
            case View.NO_ID:
                backWithResultResult();
                break;
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Exact matches are checked first; the last branch takes any other code that contains the
        // inventory id, which is how the reply to onRemove's DELETE is handled. With id 42, the
        // PUT reply code ending in inventory/42/ hits the third branch, and the delete reply falls
        // through to the fourth.
        if (requestcode.equals(CONDITIONS_REQUEST)){
            handleConditionsResponse((JSONArray) response);
        }else if (requestcode.equals(MY_INVENTORY_REQUEST)){
            handleInventoryResponse((JSONObject) response);
        }else if (requestcode.equals(MY_INVENTORY_REQUEST_UPDATE + gameInventoryId + "/")){
            handleInventoryUpdateResponse((JSONObject) response);
        }else if (requestcode.contains(String.valueOf(gameInventoryId))) {
            handleDeleteInventoryGame((JSONObject) response);
        }

    }

    /**
     * Deletes the local row by the id in the reply, then leaves with RESULT_OK because
     * updatedOrAddedGame is now true.
     */
    private void handleDeleteInventoryGame(JSONObject response) {
        updatedOrAddedGame = true;
        MyGameInventoryModel.delete(response.optLong("id"));
        hideTrophiesDialog();
        backWithResultResult();
    }

    /**
     * RESULT_OK is set only after a save, update or delete, so the caller refreshes only when
     * something changed.
     */
    private void backWithResultResult() {
        if (updatedOrAddedGame) setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * Handles the reply to postGame's POST: it stores the parsed row as MyGameInventoryModel and
     * resets the my_games_refresh update time. The dialog is hidden and the buttons are switched
     * only once parsing has finished.
     */
    private void handleInventoryResponse(JSONObject response) {
        updatedOrAddedGame = true;
        addAsyncTask(new CocoonAsyncParser<>(MyGameInventoryModel.class, response, new CocoonAsyncParser.ObjectResultListener() {
            @Override
            public void onParse(@Nullable Object result) {
                PrefsUtilities.instance().resetTimeUpdated("my_games_refresh");
                hideTrophiesDialog();
                handleButtons();
            }
        }));
    }

    /**
     * Handles the reply to the PUT for an existing row; it stores the row like a POST reply but
     * leaves the my_games_refresh time alone.
     */
    private void handleInventoryUpdateResponse(JSONObject response) {
        updatedOrAddedGame = true;
        addAsyncTask(new CocoonAsyncParser<>(MyGameInventoryModel.class, response, new CocoonAsyncParser.ObjectResultListener() {
            @Override
            public void onParse(@Nullable Object result) {
                hideTrophiesDialog();
                handleButtons();
            }
        }));
    }

    /**
     * Stores the fetched conditions as GameConditionModel rows for the condition sheet.
     */
    private void handleConditionsResponse(JSONArray response) {
        hideTrophiesDialog();
        addAsyncTask(new CocoonAsyncParser<>(GameConditionModel.class, response, new CocoonAsyncParser.ResultListener<GameConditionModel>() {
            @Override
            public void onParse(@Nullable List<GameConditionModel> result) {
                hideTrophiesDialog();
            }
        }));
    }

    /**
     * Runs after a save or update has been parsed; sources other than 0 and 1 keep their buttons.
     * The allow_show_trading_add_more flag defaults to true and startMainActivity clears it, so
     * once the user has started trading, later additions close straight back with RESULT_OK.
     */
    private void handleButtons() { // buttons handling here - buttons from view
        if (source==0){ // if source is my games
            buttonsView.setButtons(AddGameButtonsView.STATE_REMOVE);
        }else if (source==1){  // if it's from search games
            if (PrefsUtilities.instance().getBooleanFromPrefsDefaultTrue("allow_show_trading_add_more")) { // if there is more games to add
                buttonsView.setButtons(AddGameButtonsView.STATE_ADD_TRADING); // ad more or trading
            } else { // if there isn't any more games to add - return to my games
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onSave() {
        addGameToInventory();
    }

    @Override
    public void onStartTrading() {
        startMainActivity();
    }

    /**
     * Goes back like onCancel, without setting a result even after a save.
     */
    @Override
    public void onAddMoreGames() {
        onBackPressed();
    }

    /**
     * Sends a DELETE for the current inventory row; the reply is routed by the last branch of
     * onResponse.
     */
    @Override
    public void onRemove() {
        showTrophiesDialog();
        CocoonJsonRequest.with("https://app.gameswap.example/api/profiles/my/inventory/" + gameInventoryId + "/", this)
                .method(Request.Method.DELETE )
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    @Override
    public void onRequest() {
        // Hands the inventory row and the receiver to the trade picker; launching with
        // REQUEST_CODE lets a successful pick close this screen as well.
        Intent intent = new Intent(this,InventoryPickerTradeActivity.class);
        intent.putExtra(INVENTORY_GAME_ID,gameInventoryId);
        intent.putExtra(RECEIVER_ID,receiverId);
        Log.d("testResponse"," RECEIVER_ID"+receiverId);
        startActivityForResult(intent,REQUEST_CODE);
    }

// here build the details and send them to the server
    private void addGameToInventory() {
        // A null object stops the save: no dialog is shown and no request is sent.
        final JSONObject jsonObject = gameExtraDetails.getJsonObject(this, gameId);
        if (jsonObject != null) postGame(jsonObject);
    }

    /**
     * The my-games source updates its existing row with PUT, whose reply goes to
     * handleInventoryUpdateResponse; every other source creates a row with POST, whose reply goes
     * to handleInventoryResponse.
     */
    private void postGame(final JSONObject jsonObject){
        showTrophiesDialog();
        if (source == AddUpdateViewGameActivitySource.MY_GAMES_FRAGMENT.ordinal()){
            CocoonJsonRequest.with("https://app.gameswap.example/api/profiles/my/inventory/" + gameInventoryId + "/", this)
                    .method(Request.Method.PUT )
                    .headers(Utilities.getHeaders())
                    .jsonObject(jsonObject)
                    .callAsync();
        } else {
            CocoonJsonRequest.with("https://app.gameswap.example/api/profiles/my/inventory/", this)
                    .method(Request.Method.POST )
                    .headers(Utilities.getHeaders())
                    .jsonObject(jsonObject)
                    .callAsync();
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        // After the base handling, any failed request made while the conditions table is still
        // empty brings up the retry prompt.
        super.onError(volleyError);
        if (GameConditionModel.isEmpty()){
            showMustGetConditionsDialog();
        }
    }

    /**
     * Retry dismisses the dialog and fetches the conditions again; Cancel only dismisses it,
     * leaving the screen without conditions.
     */
    private void showMustGetConditionsDialog(){
        showAlertDialogWithTwoButtons(getString(R.string.attension), getString(R.string.attributes_must_be_download), getString(R.string.retry), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        getGameConditions();
                        break;
                }
            }
        });
    }

    private void startMainActivity() {
        // Clears the flag that handleButtons reads, then starts MainActivity with a cleared task
        // so that it becomes the only screen.
        PrefsUtilities.instance().saveBooleanToPrefs("allow_show_trading_add_more",false);
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConditionClicked() {
        showConditionsSheet();
    }

    @Override
    public void onPlatformClicked() {
        showPlatformBottomSheet();
    }

    @Override
    public void onCommentClicked() {
        showCommentBottomSheet();
    }

    /**
     * Passes the current condition so the sheet can show it; the choice comes back through
     * onConditionClicked(long).
     */
    private void showConditionsSheet(){
        Bundle bundle = new Bundle();
        bundle.putLong(SELECTED_CONDITION, gameExtraDetails.conditionId != -1 ? gameExtraDetails.conditionId : -1);
        BottomSheetDialogFragment conditionSheet = new ConditionSelectorBottomSheet();
        conditionSheet.setArguments(bundle);
        conditionSheet.show(getSupportFragmentManager(), conditionSheet.getTag());
    }

    private void showPlatformBottomSheet(){
        Bundle bundle = new Bundle();
        // A null platform is sent as -1; the game id travels with it.
        bundle.putLong(SELECTED_PLATFORM, gameExtraDetails.platformId != null ? gameExtraDetails.platformId : -1);
        bundle.putLong(GAME_ID,gameId);
        BottomSheetDialogFragment platformSheet = new PlatformSelectorBottomSheet();
        platformSheet.setArguments(bundle);
        platformSheet.show(getSupportFragmentManager(), platformSheet.getTag());
    }

    private void showCommentBottomSheet(){
        Bundle bundle = new Bundle();
        // A null comment is sent as an empty string.
        bundle.putString(COMMENT, gameExtraDetails.comment != null ? gameExtraDetails.comment : "");
        BottomSheetDialogFragment commentSheet = new CommentBottomSheet();
        commentSheet.setArguments(bundle);
        commentSheet.show(getSupportFragmentManager(), commentSheet.getTag());
    }

    @Override
    public void onConditionClicked(long val) {
        // Any edit switches the buttons to STATE_SAVE, including on the remove and request
        // screens.
        buttonsView.setButtons(AddGameButtonsView.STATE_SAVE);
        gameExtraDetails.conditionId = val;
        // The argument is the adapter row to refresh.
        notifyAdapter(AddGameAdapter.CONDITION_POSITION);
    }

    @Override
    public void onCommented(String comment) {
        buttonsView.setButtons(AddGameButtonsView.STATE_SAVE);
        gameExtraDetails.comment = comment;
        notifyAdapter(AddGameAdapter.COMMENT_POSITION);
    }

    @Override
    public void onPlatformClicked(long id) {
        buttonsView.setButtons(AddGameButtonsView.STATE_SAVE);
        gameExtraDetails.platformId = id;
        // The display name is looked up from the local PlatformModel table by the chosen id.
        gameExtraDetails.platformName = PlatformModel.getPlatformName(id);
        notifyAdapter(AddGameAdapter.PLATFORM_POSITION);
    }

    /**
     * Hands the adapter the whole details object together with the index of the row that changed.
     */
    private void notifyAdapter(int position){
        addGameAdapter.setGameDetails(gameExtraDetails,position);
    }

    @Override
    public void onClear(ClearAttribute attribute) {
    }

    /**
     * Ordinals are what travel in the game_details_source extra and what source holds; the
     * source==0 and source==1 checks depend on this order, so reordering the constants changes
     * behavior.
     */
    public enum AddUpdateViewGameActivitySource{
        MY_GAMES_FRAGMENT, ADD_GAMES_FRAGMENT, GAMES_AROUND_FRAGMENT
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the trade picker closes this screen; other results are
        // ignored.
        if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK) finish();
    }
}
