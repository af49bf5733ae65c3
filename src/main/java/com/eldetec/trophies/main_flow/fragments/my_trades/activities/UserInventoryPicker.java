/*
 * Shows the receiver's game inventory from the local database so the user can pick games for a
 * counter-offer on a trade, then posts the selection. On start-up it reads the trade and receiver
 * ids, builds the list and loads the receiver in the background. If no games are stored, one
 * profile request is made, its response is parsed into the database and the list is reloaded.
 * Selected ids and an optional comment live in a SelectedInventoriesModel that follows the adapter
 * and survives recreation. Submitting posts the games and comment, parses the returned trade and
 * finishes with RESULT_OK.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.InventoryPickerBottomView;
import com.eldetec.trophies.global_fragments.CommentBottomSheet;
import com.eldetec.trophies.interfaces.OnCommentListener;
import com.eldetec.trophies.interfaces.OnInventoryListener;
import com.eldetec.trophies.interfaces.OnRequestInventoryActionListener;
import com.eldetec.trophies.main_flow.fragments.my_trades.adapters.UserInventoryPickerAdapter;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.SelectedInventoriesModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.database.UserProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInventoryPicker extends CocoonActivity implements OnRequestInventoryActionListener,
        View.OnClickListener, OnInventoryListener, OnCommentListener {

    /**
     * Bundle key under which the current comment is handed to CommentBottomSheet, so the sheet can
     * show what was typed before.
     */
    public static final String COMMENT = "comment";
    private static final String SELECTED_INV_MODEL = "selected_inv_model";
    private UserProfileModel userProfileModel;
    private SelectedInventoriesModel selectedInventoriesModel;
    private InventoryPickerBottomView pickerBottomView;
    private TextView titleText;
    /**
     * Both ids are -1 when neither the intent nor the saved state carries them.
     */
    private long tradeId;
    private long receiverId;
    private UserInventoryPickerAdapter adapter;
    /**
     * Set once the profile has been requested, so an empty inventory triggers at most one network
     * fetch per activity instance; it is not saved with the instance state.
     */
    private boolean dataFetchedAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_inventory_picker_trade);
        initViewsAndData(savedInstanceState);
        // Restoring runs after initViewsAndData because it replaces the fresh
        // SelectedInventoriesModel created there and needs the adapter and bottom view to exist.
        if (savedInstanceState != null) {
            restoreLastState(savedInstanceState);
        }
    }

    private void restoreLastState(Bundle savedInstanceState) {
        selectedInventoriesModel = savedInstanceState.getParcelable(SELECTED_INV_MODEL);
        if (selectedInventoriesModel != null) {
            // A null comment means none was entered; onCommented never stores an empty one.
            if (selectedInventoriesModel.comment != null) {
                pickerBottomView.setCommented();
            }
            if (selectedInventoriesModel.selectedInvIds.size() > 0) {
                adapter.restoreSelectedIds(selectedInventoriesModel.selectedInvIds);
                pickerBottomView.setGamesSelected(selectedInventoriesModel.selectedInvIds.size());
            }
        }
    }

    /**
     * The receiver id goes to the parser as an extra argument only when it is known, that is, not
     * -1.
     */
    private void handleUserResponse(JSONObject response) {
        String[] args = null;
        if (receiverId != -1) {
            args = new String[]{String.valueOf(receiverId)};
        }
        addAsyncTask(new CocoonAsyncParser<>(UserProfileModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                hideTrophiesDialog();
                // Reloads from the database; dataFetchedAgain is already true, so a still-empty
                // result does not start another request.
                onDataFetched();
            }
        }, args));
    }

    private void onDataFetched() {
        getInventoriesAsync();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_INV_MODEL, selectedInventoriesModel);
        outState.putLong("receiver_id", receiverId);
        outState.putLong("trade_id", tradeId);
    }

    /**
     * getInventoriesAsync is started before selectedInventoriesModel is assigned, but
     * onPostExecute runs on the main thread only after onCreate returns, so it sees the new model
     * or the one restored from the bundle.
     */
    private void initViewsAndData(Bundle savedInstanceState) {
        getIdsAndUser(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        titleText = (TextView) findViewById(R.id.toolBarTitle);

        pickerBottomView = (InventoryPickerBottomView) findViewById(R.id.inventory_picker_view);
        pickerBottomView.initListener(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);

        adapter = new UserInventoryPickerAdapter(this);
        rv.setAdapter(adapter);
        rv.setItemAnimator(null);

        pickerBottomView.initListener(this);
        getInventoriesAsync();
        selectedInventoriesModel = new SelectedInventoriesModel();
        setUserNameTitle();

    }

    /**
     * A saved bundle wins over the intent, so the ids still hold after the activity is recreated.
     */
    private void getIdsAndUser(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            userProfileModel = UserProfileModel.getUser(getIntent().getLongExtra("receiver_id", -1l));
            tradeId = getIntent().getLongExtra("trade_id", -1l);
            receiverId = getIntent().getLongExtra("receiver_id", -1l);

        } else {
            userProfileModel = UserProfileModel.getUser(savedInstanceState.getLong("receiver_id"
                    , -1l));
            tradeId = savedInstanceState.getLong("trade_id", -1l);
            receiverId = savedInstanceState.getLong("receiver_id", -1l);
        }
    }

    @SuppressWarnings("unchecked")
    private void getInventoriesAsync() {
        AsyncTask<Void, Void, UserProfileModel> asyncTask = new AsyncTask<Void, Void, UserProfileModel>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The session is cleared on the main thread before the background query, so the
                // lookup does not reuse entities the session still holds and can see rows the
                // parser has written.
                CocoonApplication.getInstance().getDaoSession().clear();
            }

            @Override
            protected UserProfileModel doInBackground(Void... voids) {
                return UserProfileModel.getUser(receiverId);
            }

            @Override
            protected void onPostExecute(UserProfileModel user) {
                super.onPostExecute(user);
                userProfileModel = user;
                // A receiver not stored yet counts as one without games.
                List<InventoryGameModel> games = user != null ? user.getInventoryGameModels() : new ArrayList<InventoryGameModel>();
                // Passing the selected ids lets the adapter keep earlier picks marked after a
                // reload.
                adapter.refresh(games, selectedInventoriesModel.selectedInvIds);
                if (games.size() == 0 && !dataFetchedAgain) {
                    fetchUserProfile();
                    dataFetchedAgain = true;
                }
            }
        };

        addAsyncTask(asyncTask.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));

    }

    private void fetchUserProfile() {
        // Hiding first means a dialog already on screen is not stacked; handleUserResponse's parse
        // callback hides this one.
        hideTrophiesDialog();
        showTrophiesDialog();
        CocoonJsonRequest.with("https://app.example/api/profiles/users/" + receiverId + "/", this)
                .headers(Utilities.getHeaders())
                .callAsync();

    }

    @Override
    public void onCancelRequest() {
        onBackPressed();
    }

    @Override
    public void onSubmitRequest() {
        checkSelectedInventories();
    }

    /**
     * An empty selection only shows a toast, and no request is sent.
     */
    private void checkSelectedInventories() {
        List<InventoryGameModel> selectedInventories = adapter.getSelectedInventories();
        if (selectedInventories.size() == 0) {
            Toast.makeText(this, getString(R.string.not_selected_games), Toast.LENGTH_SHORT).show();
        } else {
            counterInventory();
        }
    }


    /**
     * Games are numbered from 1 in selection order, for example ids 12 and 7 give {"pk": tradeId,
     * "game1": 12, "game2": 7}, with "message" added only when a comment exists.
     */
    private void counterInventory() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pk", tradeId);
            List<InventoryGameModel> selectedInventories = adapter.getSelectedInventories();
            for (int x = 0; x < selectedInventories.size(); x++) {
                jsonObject.put("game" + (x + 1), selectedInventories.get(x).getId());
            }
            if (selectedInventoriesModel.comment != null) {
                jsonObject.put("message", selectedInventoriesModel.comment);
            }
            showTrophiesDialog();
            CocoonJsonRequest.with(Constants.ApiCallUrls.counterOffer(tradeId), this)
                    .method(Request.Method.POST)
                    .jsonObject(jsonObject)
                    .headers(Utilities.getHeaders())
                    .callAsync();
        } catch (JSONException e) {
            // A JSON failure happens before showTrophiesDialog, so no dialog is left open and
            // nothing is posted.
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the adapter's selection into the model that onSaveInstanceState stores, replacing
     * the previous list rather than adding to it.
     */
    private void getSelectedIds(List<InventoryGameModel> items) {
        selectedInventoriesModel.selectedInvIds.clear();
        for (InventoryGameModel model : items) {
            selectedInventoriesModel.selectedInvIds.add(model.getId());
        }
    }


    @Override
    public void onCommentClicked() {
        showCommentBottomSheet();
    }

    private void showCommentBottomSheet() {
        Bundle bundle = new Bundle();
        bundle.putString(COMMENT, selectedInventoriesModel.comment);
        BottomSheetDialogFragment commentSheet = new CommentBottomSheet();
        commentSheet.setArguments(bundle);
        commentSheet.show(getSupportFragmentManager(), commentSheet.getTag());
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar's navigation button is registered here; it is matched by View.NO_ID and
        // acts as back.
        switch (view.getId()) {
            case View.NO_ID:
                onBackPressed();
                break;
        }
    }

    /**
     * Uses the user found synchronously in getIdsAndUser; with only a last name the title starts
     * with a space, and with no user the title is left unchanged.
     */
    private void setUserNameTitle() {
        if (userProfileModel != null) {
            StringBuilder builder = new StringBuilder();
            if (userProfileModel.getFirstName() != null) {
                builder.append(userProfileModel.getFirstName());
            }
            if (userProfileModel.getLastName() != null) {
                builder.append(" ").append(userProfileModel.getLastName());
            }
            titleText.setText(builder.toString());
        }
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        /**Refresh a user model*/
        if (requestcode.contains("https://app.example/api/profiles/users/")) {
            handleUserResponse((JSONObject) response);
        }
        /**Send Inventory counter*/
        else if (requestcode.contains("/counter_offer_v2/")) {
            handleCounterResponse((JSONObject) response);
        }

    }

    /**
     * Save a response to database and close activity
     */
    private void handleCounterResponse(JSONObject response) {
        addAsyncTask(new CocoonAsyncParser<>(TradeModel.class, response, new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                // The stored update times are reset before closing, and RESULT_OK tells the caller
                // the counter-offer was accepted by the server.
                PrefsUtilities.instance().resetAllTimeUpdated();
                hideTrophiesDialog();
                showMessage();
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    private void showMessage() {
        Toast.makeText(this, getString(R.string.offer_submitted), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSelectedNumChanged(int selected) {
        // The count goes to the bottom view and the ids to the model on every change, so a saved
        // state always holds the current selection.
        pickerBottomView.setGamesSelected(selected);
        getSelectedIds(adapter.getSelectedInventories());
    }

    @Override
    public void onCommented(String comment) {
        // An empty string leaves any earlier comment and the commented state in place.
        if (!comment.isEmpty()) {
            selectedInventoriesModel.comment = comment;
            pickerBottomView.setCommented();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 69 reloads the inventory from the database.
        if (requestCode == 69 && resultCode == RESULT_OK) {
            getInventoriesAsync();
        }
    }
}
