/*
 * Backs a RecyclerView list of inventory games from which the user picks up to three. A picked
 * item is marked by setting its removedOn flag, and picked models are kept in selectedItems.
 * refresh replaces the list and then re-flags items whose ids were chosen before. Binding reads
 * removedOn to show or hide the shadow and the remove button. Clicks toggle the flag, update
 * selectedItems, redraw that row and report the new count to the optional OnInventoryListener.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.adapters;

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

import net.obdanor.template.database.InventoryGameModel;

public class UserInventoryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; it is checked before each count callback.
     */
    private OnInventoryListener listener;
    private List<InventoryGameModel> items;
    /**
     * Models picked by click, in click order, capped at three by onClick; removal goes through
     * List.remove, which matches by the model's equals.
     */
    private List<InventoryGameModel> selectedItems;

    public UserInventoryPickerAdapter(OnInventoryListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Copies list into the adapter's own list rather than keeping the caller's reference, starts
     * an empty selection, then flags items whose ids appear in selectedInvIds. restoreSelectedIds
     * only sets flags, so selectedItems stays empty until clicks add to it.
     */
    public void refresh(List<InventoryGameModel> list, List<Long> selectedInvIds) {
        this.items.clear();
        this.items.addAll(list);
        // A new list instance, so a list handed out earlier by getSelectedInventories no longer
        // follows later clicks.
        selectedItems = new ArrayList<>();
        notifyDataSetChanged();

        restoreSelectedIds(selectedInvIds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inventory_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InventoryViewHolder mHolder = (InventoryViewHolder) holder;
        // The cast holds because onCreateViewHolder only ever creates InventoryViewHolder.
        mHolder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class InventoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView gameCover;
        private TextView title;
        private TextView platform;
        private TextView condition;
        private View shadowView;
        private Button removeButton;
        private View backgroundView;
        private TextView inTradeText;


        InventoryViewHolder(View itemView) {
            super(itemView);

            this.gameCover = itemView.findViewById(R.id.gameImage);
            this.title = itemView.findViewById(R.id.titleText);
            this.condition = itemView.findViewById(R.id.conditionContent);
            this.platform = itemView.findViewById(R.id.platformContent);
            this.shadowView = itemView.findViewById(R.id.shadow_view);
            this.removeButton = itemView.findViewById(R.id.remove_bt);
            this.backgroundView = itemView.findViewById(R.id.backgroundView);
            this.inTradeText = itemView.findViewById(R.id.inTradeText);


        }

        /**
         * The in-trade styling is always reset to off, and the picked look follows removedOn.
         * Listeners are set again on each bind because holders are reused for other positions.
         */
        void bindData(InventoryGameModel model) {
            Glide.with(itemView.getContext())
                    .load(model.getGameModel().getPhoto())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_game_cover_default)
                    )
                    .into(gameCover);
            title.setText(model.getGameModel().getName());
            condition.setText(model.getConditionModel().getDisplay());
            platform.setText(model.getPlatformModel().getName());
            setInTrade(false);
            setRemoved(model.removedOn);

            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * removedOn true means picked: the shadow overlay and the remove button are shown or
         * hidden together.
         */
        private void setRemoved(boolean isRemoved) {
            if (isRemoved) {
                removeButton.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        }

        private void setInTrade(boolean in_trade) {
            if (in_trade) {
                backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white_blue));
                inTradeText.setVisibility(View.VISIBLE);
            } else {
                backgroundView.setBackgroundColor(Color.WHITE);
                inTradeText.setVisibility(View.GONE);
            }
        }

        /**
         * Both the row and its remove button lead here. A picked item is always unpicked. An
         * unpicked one is picked only while fewer than three are selected; otherwise a toast
         * explains the limit. For example, with two picked a third tap succeeds and a fourth shows
         * the toast.
         */
        @Override
        public void onClick(View view) {
            InventoryGameModel model = items.get(getAdapterPosition());
            if (model.removedOn) {
                remove(model);
            } else {
                if (selectedItems.size() == 3) {
                    Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.already_selected_three), Toast.LENGTH_SHORT).show();
                } else {
                    add(model);
                }
            }
        }

        /**
         * Clears the flag, drops the model from the selection, updates this row's views at once,
         * asks the adapter to rebind the row, then reports the new count.
         */
        private void remove(InventoryGameModel model) {
            model.removedOn = false;
            selectedItems.remove(model);
            setRemoved(model.removedOn);
            notifyItemChanged(getAdapterPosition());

            if (listener != null) {
                listener.onSelectedNumChanged(selectedItems.size());
            }
        }

        /**
         * Mirror of remove: sets the flag, appends to the selection, redraws the row and reports
         * the count, for example 1 after the first pick.
         */
        private void add(InventoryGameModel model) {
            model.removedOn = true;
            selectedItems.add(model);
            setRemoved(model.removedOn);
            notifyItemChanged(getAdapterPosition());

            if (listener != null) {
                listener.onSelectedNumChanged(selectedItems.size());
            }
        }
    }

    /**
     * Sets removedOn on every item whose id is in selectedInvIds; it never clears a flag and adds
     * nothing to selectedItems. An empty id list skips both the loop and the redraw. For example,
     * items with ids 4, 7 and 9 and selectedInvIds [7] flag only the second item.
     */
    public void restoreSelectedIds(List<Long> selectedInvIds) {
        if (selectedInvIds.size() > 0) {
            for (int x = 0; x < items.size(); x++) {
                if (selectedInvIds.contains(items.get(x).getId())) {
                    items.get(x).removedOn = true;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so later clicks change what callers hold until
     * refresh swaps in a new list.
     */
    public List<InventoryGameModel> getSelectedInventories() {
        return selectedItems;
    }
}
