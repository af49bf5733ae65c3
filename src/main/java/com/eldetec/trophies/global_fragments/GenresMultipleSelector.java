/*
 * Bottom sheet listing every stored genre, with a tick on those selected in the saved filter,
 * letting the user toggle several. setupDialog inflates the layout, takes the host activity as the
 * OnMultipleSelectionListener, then builds the views, adapter and sheet behavior in that order.
 * Every toggle and the Done button pass the current id list to the listener. Clear tells the
 * listener and empties the selection. Done hides the sheet and dismisses it 300 ms later through a
 * Handler, whose pending callbacks onPause cancels.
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
import com.eldetec.trophies.interfaces.OnClearFilterListener;
import com.eldetec.trophies.interfaces.OnMultipleSelectionListener;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.FilterModel;
import net.obdanor.template.database.GenreModel;

public class GenresMultipleSelector extends BottomSheetDialogFragment implements View.OnClickListener {
    private BottomSheetBehavior mBehavior;
    private OnMultipleSelectionListener listener;
    private Handler mHandler;
    private GenresMultipleAdapter adapter;
    private View contentView;

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.fragment_multi_genres_select, null);
        dialog.setContentView(contentView);
        // The host activity must implement OnMultipleSelectionListener, or this cast throws.
        listener = (OnMultipleSelectionListener) getActivity();
        initViewsAndData();
    }

    private void initViewsAndData() {
        initViews();
        initAdapter();
        initBehavior();

    }

    private void initViews() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_genres));
        contentView.findViewById(R.id.doneText).setOnClickListener(this);
        contentView.findViewById(R.id.clearText).setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because it reads the layout params of the sheet container
     * that now holds contentView. If that container's behavior is not a BottomSheetBehavior,
     * mBehavior stays null.
     */
    private void initBehavior() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }


    private void initAdapter() {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        adapter = new GenresMultipleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void closeBottomSheet() {
        //notify parent about the selection and close the bottomsheet
        if (listener != null)
            listener.onSelected(OnClearFilterListener.ClearAttribute.Genres, adapter.selectedGenres);
        // Hides the sheet first so it can animate away, then the delayed dismiss removes the
        // dialog.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneText:
                closeBottomSheet();
                break;
            case R.id.clearText:
                if (listener != null) {
                    listener.onClear(OnClearFilterListener.ClearAttribute.Genres);
                }
                // clearSelected swaps in a new empty list, so a list already handed to the
                // listener is not emptied by the clear.
                adapter.clearSelected();
                break;
        }
    }

    private class GenresMultipleAdapter extends RecyclerView.Adapter {
        /**
         * Both lists are loaded once when the adapter is created. Toggles then change
         * selectedGenres in place until Clear replaces it.
         */
        private List<GenreModel> genreModels = CocoonApplication.getInstance().getDaoSession().getGenreModelDao().loadAll();
        private List<Long> selectedGenres = FilterModel.getSelectedGenreIds();

        GenresMultipleAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            GenreModel genreModel = genreModels.get(position);
            // Ids are compared by Long.equals, so boxed ids from the database and from the filter
            // match by value.
            if (selectedGenres.contains(genreModel.getId())) {
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(
                        getContext(), R.color.colorAccent));
            } else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(
                        getContext(), R.color.white_blue));
            }
            myHolder.textView.setText(genreModel.getName());
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return genreModels.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textView;
            ImageView tickImage;

            private MyHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.label);
                tickImage = itemView.findViewById(R.id.tickImage);
            }

            @Override
            public void onClick(View view) {
                // The id is boxed as Long, so remove(currentSelectedId) removes by value rather
                // than by index.
                Long currentSelectedId = genreModels.get(getAdapterPosition()).getId();
                if (selectedGenres.contains(currentSelectedId)) {//already selected so unselect it
                    selectedGenres.remove(currentSelectedId);
                } else {
                    selectedGenres.add(currentSelectedId);
                }
                notifyItemChanged(getAdapterPosition());
                if (listener != null) {
                    // Sends the whole current selection after each toggle, not just the changed
                    // id.
                    listener.onSelected(OnClearFilterListener.ClearAttribute.Genres, adapter.selectedGenres);
                }
            }
        }

        public void clearSelected() {
            selectedGenres = new ArrayList<>();
            notifyDataSetChanged();
        }
    }
}
