/*
 * Lets the user pick up to three of their own inventory games from a list. Picked state is kept in
 * two places that move together: each model's removedOn flag, which drives the row's shadow and
 * remove button, and the selectedItems list, whose size is the count reported to the
 * OnInventoryListener. refresh loads the rows and restores earlier picks by id. Taps then toggle a
 * row between picked and unpicked, and a toast appears when a fourth pick is tried.
 */
package com.eldetec.trophies.global_activities.adapters;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnInventoryListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.MyGameInventoryModel;

public class InventoryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; onClick indexes this list by adapter position.
     */
    private List<MyGameInventoryModel> items;
    /**
     * Picked entries in the order they were picked or restored; these are the same objects as in
     * items, not copies.
     */
    private List<MyGameInventoryModel> selectedItems;
    private OnInventoryListener listener;

    //region Constructor and helper methods
    public InventoryPickerAdapter(OnInventoryListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Replaces the rows, then marks the entries whose ids are in idList as picked, and makes them
     * the selectedItems.
     */
    public void refresh(List<MyGameInventoryModel> models, List<Long> idList) {
        items.clear();
        items.addAll(models);
        // The full redraw comes before the picks are restored; restoreSelectedIds redraws again
        // only when idList is non-empty.
        notifyDataSetChanged();
        restoreSelectedIds(idList);
    }

    //endregion
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inventory_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InventoryViewHolder viewHolder = (InventoryViewHolder) holder;
        viewHolder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An empty idList leaves every flag and the selectedItems as they are. Otherwise the entries
     * found for idList become the selectedItems, in idList's order; ids not found in items are
     * ignored. This method only sets flags and never clears them.
     */
    public void restoreSelectedIds(List<Long> idList) {
        // Example: for items with ids 4, 7 and 9, idList [9, 4] flags 9 and 4 and leaves
        // selectedItems as [9, 4]; an id listed twice would be added twice.
        if (idList.size() > 0) {
            selectedItems.clear();
            for (Long id : idList) {
                for (int x = 0; x < items.size(); x++) {
                    if (id.equals(items.get(x).getId())) {
                        items.get(x).removedOn = true;
                        selectedItems.add(items.get(x));
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the live list, so later taps keep changing what the caller holds.
     */
    public List<MyGameInventoryModel> getSelectedInventories() {
        return selectedItems;
    }

    //region ViewHolder
    private class InventoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView gameCover;
        private TextView title, condition, platform, inTradeText;

        private View shadowView, backgroundView;

        private Button removeButton;

        InventoryViewHolder(View itemView) {
            super(itemView);
            gameCover = itemView.findViewById(R.id.gameImage);
            title = itemView.findViewById(R.id.titleText);
            condition = itemView.findViewById(R.id.conditionContent);
            platform = itemView.findViewById(R.id.platformContent);
            shadowView = itemView.findViewById(R.id.shadow_view);
            removeButton = itemView.findViewById(R.id.remove_bt);
            backgroundView = itemView.findViewById(R.id.backgroundView);
            inTradeText = itemView.findViewById(R.id.inTradeText);
        }

        /**
         * Both listeners are set on each bind, so a tap on the row and a tap on its remove button
         * reach the same onClick, which decides by the flag.
         */
        void bindData(MyGameInventoryModel item) {
            Glide.with(itemView.getContext()).load(item.getGameModel().getPhoto()).apply(new RequestOptions().placeholder(R.drawable.ic_game_cover_default)).into(gameCover);
            title.setText(item.getGameModel().getName());
            condition.setText(item.getConditionModel().getDisplay());
            platform.setText(item.getPlatformModel().getName());
            setInTrade(item.getIn_trade());
            setRemoved(item.removedOn);

            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * A picked row is covered by the shadow view and shows the remove button; an unpicked row
         * hides both so they take no space.
         */
        private void setRemoved(boolean removed) {
            if (removed) {
                removeButton.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        }

        /**
         * An entry already in a trade gets a tinted background and a visible label, others get
         * white and no label; this does not depend on being picked.
         */
        private void setInTrade(boolean trade) {

            if(trade){
                backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext() , R.color.white_blue));
                inTradeText.setVisibility(View.VISIBLE);
            }else{
                backgroundView.setBackgroundColor(Color.WHITE);
                inTradeText.setVisibility(View.GONE);
            }
        }

        /**
         * Example: with three entries picked, a tap on an unpicked row only shows the toast, while
         * a tap on a picked row unpicks it, the list drops to two and the listener receives 2.
         */
        @Override
        public void onClick(View view) {
            MyGameInventoryModel clickedItem = items.get(getAdapterPosition());
            if (clickedItem.removedOn) {
                remove(clickedItem);
            } else {
                if (selectedItems.size() == 3) {
                    Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.already_selected_three), Toast.LENGTH_SHORT).show();
                } else {
                    add(clickedItem);
                }
            }
        }

        /**
         * Updates the views directly so the change shows at once, then asks RecyclerView to rebind
         * this position so the row still matches the flag if it is recycled; selectedItems.remove
         * drops the first element equal to item.
         */
        private void remove(MyGameInventoryModel item) {
            item.removedOn = false;
            selectedItems.remove(item);
            setRemoved(item.removedOn);
            notifyItemChanged(getAdapterPosition());

            if (listener != null)
                listener.onSelectedNumChanged(selectedItems.size());
        }

        /**
         * Works like remove in reverse; the three-item limit is checked in onClick, not here, so
         * restoreSelectedIds can still flag more than three.
         */
        private void add(MyGameInventoryModel item) {
            item.removedOn = true;
            selectedItems.add(item);
            setRemoved(item.removedOn);
            notifyItemChanged(getAdapterPosition());

            if (listener != null)
                listener.onSelectedNumChanged(selectedItems.size());
        }
    }
    //endregion
}
