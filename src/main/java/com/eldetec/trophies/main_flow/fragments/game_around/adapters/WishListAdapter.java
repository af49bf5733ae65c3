/*
 * Shows wish-list games as swipeable rows. Each SwipeWishGameHolder receives the listener, its
 * bind-time position, the shared RecyclerView and the layout manager. The adapter works on the
 * list it was built with, so refresh clears and refills that same list object. setNotSwiped resets
 * one row's isSwiped flag and redraws only that row.
 */
package com.eldetec.trophies.main_flow.fragments.game_around.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.SwipeWishGameHolder;
import com.eldetec.trophies.interfaces.OnWishGameListener;
import com.eldetec.trophies.utilities.MyLinearLayoutManager;

import java.util.List;

import net.obdanor.template.database.WishGameModel;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnWishGameListener listener;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager linearLayoutManager;
    /**
     * This is the constructor's list object itself, so refresh changes the caller's list too.
     */
    private List<WishGameModel> items;

    public WishListAdapter(List<WishGameModel> items, OnWishGameListener listener,
                           RecyclerView recyclerView, MyLinearLayoutManager linearLayoutManager) {
        this.items = items;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwipeWishGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_wish_games, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeWishGameHolder mHolder = (SwipeWishGameHolder) holder;
        WishGameModel wishGameModel = items.get(position);
        // The holder gets the position at bind time. refresh uses notifyDataSetChanged, so every
        // row is rebound with its current index.
        mHolder.bindData(listener, wishGameModel, position, recyclerView, linearLayoutManager);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh(List<WishGameModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setNotSwiped(int lastDeletedPosition) {
        // Any exception, such as an index beyond the end of a list that has shrunk, is caught and
        // printed, and the list and view are left as they were.
        try {
            items.get(lastDeletedPosition).isSwiped = false;
            notifyItemChanged(lastDeletedPosition);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
