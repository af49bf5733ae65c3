/*
 * Offers the sorting options from the sorting_array resource in a bottom sheet and remembers the
 * pick as an index under the my_games_sorting preference. The row whose index equals the stored
 * value is ticked. Tapping a row saves its index, reports it through OnSortingBottomListener,
 * moves the tick, and hides the sheet 300 ms later through a reused handler that onPause clears.
 * The is_from_inv_picker argument decides whether the host activity or the parent fragment
 * receives the callback.
 */
package com.eldetec.trophies.global_fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnSortingBottomListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;

public class SelectSortingBottomSheet extends BottomSheetDialogFragment {
    private View contentView;
    private BottomSheetBehavior mBehavior;
    private SortingAdapter sortingAdapter;

    /**
     * Created on the first pick and reused after that; onPause removes every hide still queued on
     * it.
     */
    private Handler mHandler;

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_sorting, null);
        dialog.setContentView(contentView);

        initViewsAndData();
    }

    private void initViewsAndData() {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);

        // Defaults to false, so without the flag the parent fragment is the listener; the chosen
        // host must implement OnSortingBottomListener or the cast throws.
        boolean fromInvPicker = getArguments().getBoolean("is_from_inv_picker", false);

        OnSortingBottomListener listener = fromInvPicker ? (OnSortingBottomListener) getActivity() :
                (OnSortingBottomListener) getParentFragment();

        sortingAdapter = new SortingAdapter(listener);
        recyclerView.setAdapter(sortingAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Read after the content view is attached: its parent is the dialog's sheet container,
        // whose CoordinatorLayout params carry the BottomSheetBehavior.
        View view = (View) contentView.getParent();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void closeBottomSheet() {
        // Only sets the hidden state; nothing in this method calls dismiss.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void startHandler() {
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBottomSheet();
            }
        }, 300);
    }

    private class SortingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> items;
        private OnSortingBottomListener listener;

        private int lastSelectedPosition;
        /**
         * The selected option is stored as a position in the array, not as an id, so its meaning
         * depends on the array's order.
         */
        private int order;

        SortingAdapter(OnSortingBottomListener listener) {
            this.listener = listener;

            // Uses getActivity, so the adapter must be built while the fragment is attached.
            String[] sortingUnit = getActivity().getResources().getStringArray(R.array.sorting_array);
            items = new ArrayList<>(Arrays.asList(sortingUnit));

            order = PrefsUtilities.instance().getIntegerFromPrefs("my_games_sorting");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;

            // Recording the position lets the next tap rebind this row to clear its tick.
            if (position == order) {
                lastSelectedPosition = position;
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
            else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_blue));
            }

            myHolder.textView.setText(items.get(position));
            // Stores the bind-time position that onClick reads back as the sort index.
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textView;
            ImageView tickImage;

            private MyHolder(View itemView) {
                super(itemView);

                textView  = (TextView) itemView.findViewById(R.id.label);
                tickImage = (ImageView) itemView.findViewById(R.id.tickImage);
            }

            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();

                if (listener != null) {
                    // Saved before the listener is called, so a listener that reads the preference
                    // sees the new index.
                    PrefsUtilities.instance().saveIntegerToPrefs("my_games_sorting", position);
                    listener.onSortingSelected(position);

                    // order changes before the rebinds below so that they tick the new row; for
                    // example, moving from 0 to 2 rebinds row 0 without the tick and row 2 with
                    // it, making lastSelectedPosition 2.
                    order = position;

                    tickImage.setVisibility(View.VISIBLE);
                    notifyItemChanged(lastSelectedPosition);
                    notifyItemChanged(position);

                    // The 300 ms delay leaves the new tick visible before the sheet hides.
                    startHandler();
                }
            }
        }
    }
}
