/*
 * Shows a user's inventory entries as a list of game rows and reports the tapped entry's id to an
 * OnUserInventoryListener. refresh copies a new list into the adapter's own items, and
 * RecyclerView then creates a GameViewHolder per visible row and binds it from the entry at that
 * position. Each row shows the game's cover, name, condition text and platform name, and only its
 * clicker view reacts to taps.
 */
package com.eldetec.trophies.global_activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnUserInventoryListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.InventoryGameModel;

public class GamesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned copy of the rows; callers change it only through refresh, so the positions
     * used for binding and clicks index this list.
     */
    private List<InventoryGameModel> items = new ArrayList<>();
    private OnUserInventoryListener listener;

    private Context context;

    public GamesListAdapter(Context context, OnUserInventoryListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Replaces every row at once and redraws the whole list; newItems must be non-null, because
     * addAll reads it.
     */
    public void refresh(List<InventoryGameModel> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder gameViewHolder = (GameViewHolder) holder;
        InventoryGameModel model = items.get(position);

        gameViewHolder.bindData(model);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView gameCover;
        TextView gameTitle;
        TextView console;
        TextView condition;
        View clicker;

        private GameViewHolder(View itemView) {
            super(itemView);
            gameCover = itemView.findViewById(R.id.game_cover);
            gameTitle = itemView.findViewById(R.id.game_title);
            condition = itemView.findViewById(R.id.condition_content);
            console = itemView.findViewById(R.id.console_content);
            clicker = itemView.findViewById(R.id.clicker);
        }

        /**
         * The game comes from the entry's nested GameModel, while condition and platform come from
         * the entry itself; the click listener is set again on every bind and points at this
         * holder.
         */
        private void bindData(InventoryGameModel inventoryGameModel) {
            GameModel model = inventoryGameModel.getGameModel();
            setPhoto(model.getPhoto());
            Glide.with(context).load(model.getPhoto()).apply(new RequestOptions().placeholder(R.drawable.ic_game_cover_default)).into(gameCover);
            gameTitle.setText(model.getName());
            condition.setText(inventoryGameModel.getConditionModel().getDisplay());
            console.setText(inventoryGameModel.getPlatformModel().getName());

            clicker.setOnClickListener(this);
        }

        /**
         * A null path sets the default photo at once with no load; otherwise Glide loads the path
         * and shows that default until the image arrives.
         */
        private void setPhoto(String path) {
            if (path == null) {
                gameCover.setImageResource(R.drawable.ic_game_photo_default);
            } else {
                Glide.with(context).load(path).apply(new RequestOptions().placeholder(R.drawable.ic_game_photo_default)).into(gameCover);
            }
        }

        /**
         * Looks up the position at tap time instead of keeping the bound entry, so the reported id
         * belongs to the entry now shown in that row.
         */
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onInventoryClicked(items.get(getAdapterPosition()).getId());
        }
    }
}
