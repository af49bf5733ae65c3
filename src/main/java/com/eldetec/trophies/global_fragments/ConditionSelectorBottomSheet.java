/*
 * Shows every stored game condition in a bottom sheet list and lets the user pick one. setupDialog
 * inflates the layout, then initViewsAndData reads the preselected value from the arguments,
 * builds the adapter over all GameConditionModel rows and captures the sheet's
 * BottomSheetBehavior. A tap sends the condition's value to the hosting activity, redraws the old
 * and new rows, and schedules closeBottomSheet 300 ms later through a Handler. onPause drops a
 * close that is still pending.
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
import com.eldetec.trophies.interfaces.OnConditionListener;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.GameConditionModel;

public class ConditionSelectorBottomSheet extends BottomSheetDialogFragment {

    private View contentView;
    private BottomSheetBehavior mBehavior;
    /**
     * Created lazily by startHandler on the first tap, so it stays null until then; onPause checks
     * for that.
     */
    private Handler mHandler;
    private ConditionAdapter conditionAdapter;

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a close posted by startHandler that has not run yet, so the sheet is not hidden
        // while the fragment is paused.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_conditions, null);
        dialog.setContentView(contentView);
        // Must come after setContentView, because initViewsAndData reads the parent of
        // contentView, which exists only once the view sits in the dialog.
        initViewsAndData();
    }

    private void initViewsAndData() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_condition));

        // The caller must supply arguments. -1 is the value when none was preselected, and it is
        // highlighted only if some row's value equals -1.
        long condition = getArguments().getLong("selected_condition", -1);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // With no item animator, the rebinding after a tap swaps the tick and colour at once
        // instead of cross-fading the rows.
        recyclerView.setItemAnimator(null);
        // The hosting activity must implement OnConditionListener, or this cast throws
        // ClassCastException.
        conditionAdapter = new ConditionAdapter((OnConditionListener) getActivity(), condition);
        recyclerView.setAdapter(conditionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The dialog places contentView inside a CoordinatorLayout child; that child's behaviour
        // is the BottomSheetBehavior that closeBottomSheet later drives.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void closeBottomSheet() {
        // Hides by moving the sheet's behaviour to the hidden state, relying on mBehavior having
        // been captured in initViewsAndData.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void startHandler() {
        if (mHandler == null) mHandler = new Handler();
        // The 300 ms delay leaves the new tick on screen briefly before the sheet hides.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBottomSheet();
            }
        }, 300);
    }

    private class ConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GameConditionModel> conditionModels;
        private OnConditionListener listener;
        /**
         * Index of the row last bound as selected. It stays 0 until such a row is bound, so a
         * first tap with no match rebinds row 0, which just redraws it by the current selection.
         */
        private int lastSelectedPosition;
        private long selectedCondition;

        ConditionAdapter(OnConditionListener listener, long condition) {
            this.listener = listener;
            // Loads all condition rows once, synchronously, when the adapter is built; the list is
            // not changed afterwards.
            conditionModels = CocoonApplication.getInstance().getDaoSession().getGameConditionModelDao().loadAll();
            this.selectedCondition = condition;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyHolder myHolder = (MyHolder) viewHolder;
            GameConditionModel gameConditionModel = conditionModels.get(position);
            // Rows are recycled, so both branches set the tick and the text colour. Binding the
            // selected row also records its index for the next tap.
            if (gameConditionModel.getVal() == selectedCondition) {
                lastSelectedPosition = position;
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            } else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_blue));
            }
            myHolder.textView.setText(gameConditionModel.getDisplay());
            // The position is stored as the tag so the holder's shared click handler knows which
            // row was tapped.
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return conditionModels.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textView;

            ImageView tickImage;

            private MyHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.label);
                tickImage = (ImageView) itemView.findViewById(R.id.tickImage);
            }

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    GameConditionModel conditionModel = conditionModels.get(position);
                    // Order matters: selectedCondition changes before the rebinds. For example,
                    // with row 2 selected and row 5 tapped, rebinding row 2 clears its tick, and
                    // rebinding row 5 ticks it and sets lastSelectedPosition to 5.
                    selectedCondition = conditionModel.getVal();
                    listener.onConditionClicked(selectedCondition);
                    tickImage.setVisibility(View.VISIBLE);
                    notifyItemChanged(lastSelectedPosition);
                    notifyItemChanged(position);
                    startHandler();

                }

            }
        }
    }


}
