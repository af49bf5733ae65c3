/*
 * Shows wish-game search results in a RecyclerView, one NotifyGameHolder per row, each bound with
 * the listener given at construction. The adapter keeps its own list. setGames replaces the whole
 * list, while notifyObject marks a single row as in the wish list and redraws only that row.
 */
package com.eldetec.trophies.main_flow.fragments.game_around.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.NotifyGameHolder;
import com.eldetec.trophies.interfaces.OnNotifyGameListener;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.WishGameAdapterModel;

public class WishGamesResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WishGameAdapterModel> items = new ArrayList<>();

    private OnNotifyGameListener gameListener;

    public WishGamesResultsAdapter(OnNotifyGameListener gameListener) {
        this.gameListener = gameListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a NotifyGameHolder for every viewType.
        NotifyGameHolder mHolder = (NotifyGameHolder) holder;
        WishGameAdapterModel gameModel = items.get(position);
        mHolder.bindData(gameModel, gameListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setGames(List<WishGameAdapterModel> models) {
        // Copies the models into the adapter's own list, so changes the caller makes to models
        // later show only after another setGames.
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    public void notifyObject(int adapterPosition) {
        // A holder not attached to a row reports NO_POSITION, so that case is skipped. Any other
        // out-of-range index still throws from items.get.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            items.get(adapterPosition).isInWishList = true;
            notifyItemChanged(adapterPosition);
        }
    }


}
