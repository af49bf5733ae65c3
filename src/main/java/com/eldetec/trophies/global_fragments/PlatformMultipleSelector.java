/*
 * Shows all stored platforms in a bottom sheet list where each row toggles whether its id is in a
 * selection list, starting from the ids FilterModel returns. setupDialog inflates the layout,
 * takes the host activity as the OnMultipleSelectionListener, then builds the views, the adapter
 * and the sheet behavior in that order. The behavior lookup needs the content view already
 * attached to the dialog. Each row tap reports the whole id list to the listener. Done reports the
 * list once more, hides the sheet and dismisses the dialog 300 ms later, and Clear tells the
 * listener and empties the adapter's selection.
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
import net.obdanor.template.database.PlatformModel;

public class PlatformMultipleSelector extends BottomSheetDialogFragment implements View.OnClickListener {
    private View contentView;
    private BottomSheetBehavior mBehavior;
    private PlatformMultipleAdapter adapter;
    private OnMultipleSelectionListener listener;

    /**
     * Created by closeBottomSheet to run the delayed dismiss; onPause removes whatever is still
     * queued on it, so dismiss does not run on a paused fragment.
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

        contentView = View.inflate(getContext(), R.layout.fragment_multi_genres_select, null);
        dialog.setContentView(contentView);

        // The cast throws ClassCastException if the host activity does not implement
        // OnMultipleSelectionListener; the null checks below only cover the case where no activity
        // is attached.
        listener = (OnMultipleSelectionListener) getActivity();

        initViewsAndData();
    }

    private void initViewsAndData() {
        // initViews and initAdapter only need contentView, but initBehavior reads the dialog's
        // sheet container, which exists only after setContentView in setupDialog.
        initViews();
        initAdapter();
        initBehavior();
    }

    private void initViews() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_platforms));

        contentView.findViewById(R.id.doneText).setOnClickListener(this);
        contentView.findViewById(R.id.clearText).setOnClickListener(this);
    }

    private void initBehavior() {
        // The content view's parent is the sheet container the dialog created, and its
        // CoordinatorLayout params carry the BottomSheetBehavior; if none is found, mBehavior
        // stays null.
        View view = (View) contentView.getParent();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void initAdapter() {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // With no item animator, notifyItemChanged redraws a toggled row in place instead of
        // cross-fading it.
        recyclerView.setItemAnimator(null);

        adapter = new PlatformMultipleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void closeBottomSheet() {
        // The adapter's own list reference is passed, not a copy.
        if (listener != null) listener.onSelected(OnClearFilterListener.ClearAttribute.Platforms, adapter.selectedPlatforms);
        // Hiding first lets the sheet slide out; the dialog is dismissed 300 ms later, and holding
        // the handler keeps that pending dismiss cancelable from onPause.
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
                // The listener hears of the clear first. clearSelected then swaps in a new empty
                // list rather than emptying the old one, so a list reference handed out earlier
                // keeps its ids.
                if (listener != null) listener.onClear(OnClearFilterListener.ClearAttribute.Platforms);
                adapter.clearSelected();
                break;
        }
    }

    private class PlatformMultipleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private  List<PlatformModel> platformModels;
        private List<Long> selectedPlatforms;

        PlatformMultipleAdapter() {
            // Every platform row is loaded once, at construction, so later database changes are
            // not seen until the sheet is rebuilt.
            platformModels = CocoonApplication.getInstance().getDaoSession().getPlatformModelDao().loadAll();
            // Toggles below add to and remove from this returned list directly.
            selectedPlatforms = FilterModel.getSelectedConsoleIds();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;

            PlatformModel platformModel = platformModels.get(position);

            // contains compares with equals, so ids match by value, not by Long identity.
            if (selectedPlatforms.contains(platformModel.getId())) {
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
            else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_blue));
            }

            myHolder.textView.setText(platformModel.getName());
            // The holder is its own click listener and reads its row from getAdapterPosition at
            // click time, so no position is stored on the view.
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return platformModels.size();
        }

        public void clearSelected() {
            selectedPlatforms = new ArrayList<>();
            // Rebinds every row, so all ticks disappear.
            notifyDataSetChanged();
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
                Long currentSelectedId = platformModels.get(getAdapterPosition()).getId();

                // A Long object is passed, so remove(Object) deletes the matching id; a primitive
                // int argument would instead remove by index.
                if (selectedPlatforms.contains(currentSelectedId)) selectedPlatforms.remove(currentSelectedId);
                else selectedPlatforms.add(currentSelectedId);

                // Only the tapped row is rebound, since a toggle affects no other row.
                notifyItemChanged(getAdapterPosition());

                // Each toggle reports the full current list, not just the changed id.
                if (listener != null) listener.onSelected(OnClearFilterListener.ClearAttribute.Platforms, adapter.selectedPlatforms);
            }
        }
    }
}
