/*
 * Lists game search results, each row showing a cover and a name, and passes the tapped game's id
 * to an OnGameListener. setGames swaps in a new result list. Binding stores each row's position as
 * the row view's tag so that the holder's click handler can look the game up again.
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
import com.eldetec.trophies.interfaces.OnGameListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.GameModel;

public class GamesResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GameModel> items = new ArrayList<>();
    private Context context;
    private OnGameListener gameListener;

    public GamesResultAdapter(Context context, OnGameListener gameListener) {
        this.context = context;
        this.gameListener = gameListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_result, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder mHolder = (GameViewHolder) holder;
        GameModel item = items.get(position);
        // A null photo makes Glide load the default drawable resource instead of a path, so every
        // row goes through the same request with the same placeholder.
        Glide.with(context).load(item.getPhoto() != null ? item.getPhoto() : R.drawable.ic_game_photo_default)
                .apply(new RequestOptions().placeholder(R.drawable.ic_game_photo_default)).into(mHolder.gameImage);
        mHolder.title.setText(item.getName());
        // The tag is rewritten on every bind, so a recycled view carries the position it was last
        // bound to; onClick depends on this.
        mHolder.itemView.setTag(position);
        mHolder.itemView.setOnClickListener(mHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies newItems into the adapter's own list and redraws every row.
     */
    public void setGames(List<GameModel> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView gameImage;

        GameViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.gameTitle);
            gameImage = itemView.findViewById(R.id.gameImage);
        }

        /**
         * Reads back the position stored as the tag in onBindViewHolder and looks up the game at
         * that index.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (gameListener != null)
                gameListener.onGameClick(items.get(position).getId());
        }
    }
}
