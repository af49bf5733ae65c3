/*
 * Shows the inventory games of the user being viewed and opens a trade picker for a tapped game.
 * onCreateView inflates once into rootView and calls initViewAndData. That method takes the user
 * id from the hosting UserProfileViewActivity on first creation, or from the saved state
 * afterwards. It then loads the user on a background executor and fills GamesListAdapter with its
 * inventory games. onDataFetched repeats the load, and onInventoryClicked passes the tapped
 * inventory game id and the same user id to InventoryPickerTradeActivity.
 */
package com.eldetec.trophies.global_fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.trophies.R;
import com.eldetec.trophies.global_activities.InventoryPickerTradeActivity;
import com.eldetec.trophies.global_activities.UserProfileViewActivity;
import com.eldetec.trophies.global_activities.adapters.GamesListAdapter;
import com.eldetec.trophies.interfaces.OnUserInventoryListener;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.UserProfileModel;
import net.obdanor.template.utilities.CocoonFragment;

public class GamesListFragment extends CocoonFragment implements OnUserInventoryListener {
    private long reviewerId;
    private GamesListAdapter gamesListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused when it already exists, so the view, the adapter and the first load
        // are built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_list, container, false);
            initViewAndData(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the user id across recreation; restoring falls back to -1 if the key is absent.
        outState.putLong("reviewer_id", reviewerId);
    }

    /**
     * Reloads the user from the database and refreshes the list.
     */
    public void onDataFetched() {
        getInventories();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideTrophiesDialog();
    }


    private void initViewAndData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Requires the host to be a UserProfileViewActivity; any other host fails on this
            // cast.
            reviewerId = ((UserProfileViewActivity) getActivity()).getReviewerId();
        } else {
            reviewerId = savedInstanceState.getLong("reviewer_id", -1);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        gamesListAdapter = new GamesListAdapter(getActivity(), this);
        recyclerView.setAdapter(gamesListAdapter);
        getInventories();
    }

    private void getInventories() {
        // Reads the user on the application's thread pool and refreshes the adapter in
        // onPostExecute on the main thread. The result is used directly, so getUser must return a
        // user for reviewerId.
        addParser(new AsyncTask<Void, Void, UserProfileModel>() {
            @Override
            protected UserProfileModel doInBackground(Void... voids) {
                return UserProfileModel.getUser(reviewerId);
            }

            @Override
            protected void onPostExecute(UserProfileModel userProfileModel) {
                super.onPostExecute(userProfileModel);
                gamesListAdapter.refresh(userProfileModel.getInventoryGameModels());
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }

    @Override
    public void onInventoryClicked(long inventoryId) {
        Intent intent = new Intent(getActivity(), InventoryPickerTradeActivity.class);
        intent.putExtra("inventory_game_id",inventoryId);
        intent.putExtra("receiver_id", reviewerId);
        startActivity(intent);
    }
}
