/*
 * Binds inventory games to swipeable rows for MyGamesFragment. Each SwipeInventoryGameHolder
 * receives the fragment's listener, its bind-time position, the shared RecyclerView and the layout
 * manager. The adapter keeps the list it was given and replaces its contents on each refresh.
 * setNotSwiped clears one row's swipe flag after a delete reply.
 */
package com.eldetec.trophies.main_flow.fragments.my_games.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.SwipeInventoryGameHolder;
import com.eldetec.trophies.interfaces.OnInventoryGameListener;
import com.eldetec.trophies.utilities.MyLinearLayoutManager;

import java.util.List;

import net.obdanor.template.database.MyGameInventoryModel;

public class MyGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnInventoryGameListener listener;
    private final RecyclerView recyclerView;
    private final MyLinearLayoutManager linearLayoutManager;
    /**
     * This is the constructor's list object itself, so refresh changes it in place and the
     * fragment's initial ArrayList becomes the live backing list.
     */
    private List<MyGameInventoryModel> items;


    public MyGamesAdapter(List<MyGameInventoryModel> items, OnInventoryGameListener listener, RecyclerView recyclerView, MyLinearLayoutManager linearLayoutManager) {
        this.items = items;
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwipeInventoryGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_inventory_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeInventoryGameHolder mHolder = (SwipeInventoryGameHolder) holder;
        MyGameInventoryModel myGameInventoryModel = items.get(position);
        // The position is the index at bind time. refresh calls notifyDataSetChanged, so rows are
        // rebound with their current indexes.
        mHolder.bindData(listener, myGameInventoryModel, position, recyclerView, linearLayoutManager);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh(List<MyGameInventoryModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setNotSwiped(int lastDeletedPosition) {
        // Any exception, such as an index beyond the end once the list has shrunk, is caught and
        // only printed, so the row keeps its current look.
        try {
            items.get(lastDeletedPosition).isSwiped = false;
            notifyItemChanged(lastDeletedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
