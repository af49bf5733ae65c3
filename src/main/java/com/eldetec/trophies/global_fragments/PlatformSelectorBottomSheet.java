/*
 * Lets the user pick one platform from a bottom sheet list: either from all platforms or, when a
 * game_id argument is given, from that game's platforms only. The arguments selected_platform,
 * game_id and from_fragment set the initial tick, the list source, and whether the parent fragment
 * or the host activity receives the OnPlatformListener callback. A row tap reports the id at once,
 * moves the tick, and queues a hide of the sheet 300 ms later through startHandler; onPause drops
 * any queued hide. The clear-filter button is set up only when no game id is given, and it reports
 * a platform clear to the activity before hiding the sheet.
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
import com.eldetec.trophies.interfaces.OnPlatformListener;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.GameModelDao;
import net.obdanor.template.database.PlatformModel;

public class PlatformSelectorBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private View contentView;
    private BottomSheetBehavior mBehavior;
    private PlatformAdapter platformAdapter;

    /**
     * Set only by setClear when no game id is given; otherwise it stays null and the clear click
     * reports nothing.
     */
    private OnClearFilterListener listener;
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

        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_conditions, null);
        dialog.setContentView(contentView);

        initViewsAndData();
    }

    private void initViewsAndData() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_platform));

        // getArguments must be non-null here, and each read falls back to its default when its key
        // is absent; -1 means none for both ids.
        long selectedPlatform = getArguments().getLong("selected_platform", -1L);
        long gameId = getArguments().getLong("game_id", -1L);
        boolean fromFragment = getArguments().getBoolean("from_fragment", false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);

        setClear(gameId);

        // from_fragment chooses the parent fragment over the activity as the OnPlatformListener;
        // the chosen host must implement it or the cast throws.
        platformAdapter = new PlatformAdapter(fromFragment ? (OnPlatformListener) getParentFragment() :
                (OnPlatformListener) getActivity(), selectedPlatform, gameId);
        recyclerView.setAdapter(platformAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Read after the content view is attached, since its parent is the dialog's sheet
        // container, whose CoordinatorLayout params carry the BottomSheetBehavior.
        View view = (View) contentView.getParent();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void setClear(long gameId) {
        // -1 means no game, the general filter case: the clear button is made visible and wired,
        // and the activity is taken as OnClearFilterListener. With a game id the button keeps its
        // layout visibility and no clear listener is set.
        if (gameId == -1L) {
            View clearFilter = contentView.findViewById(R.id.clearFilter);
            clearFilter.setVisibility(View.VISIBLE);
            clearFilter.setOnClickListener(this);

            listener = (OnClearFilterListener) getActivity();
        }
    }

    private void closeBottomSheet() {
        // Only sets the hidden state; nothing in this method calls dismiss.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearFilter:
                // The activity is told of the clear first; the sheet is then hidden at once, with
                // no delay.
                if (listener != null) listener.onClear(OnClearFilterListener.ClearAttribute.Platforms);
                closeBottomSheet();
                break;
        }
    }

    /**
     * Hides the sheet 300 ms after a pick. Every pick posts on one handler, so onPause removes
     * each pending hide.
     */
    private void startHandler() {
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBottomSheet();
            }
        }, 300);
    }

    private class PlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PlatformModel> platformModels;
        private long selectedPlatform;
        /**
         * Position of the row last bound as selected; a tap rebinds it so the old tick goes away.
         */
        private int lastSelectedPosition;

        private OnPlatformListener listener;

        PlatformAdapter(OnPlatformListener listener, long selectedPlatform, long gameId) {
            this.listener = listener;

            // With a game id, the list is the platforms of the one game whose primary key equals
            // gameId.
            if (gameId == -1L) platformModels = PlatformModel.getAllPlatforms();
            else platformModels = CocoonApplication.getInstance().getDaoSession().getGameModelDao().queryBuilder()
                    .where(GameModelDao.Properties.Id.eq(gameId)).unique().getPlatformModels();

            this.selectedPlatform = selectedPlatform;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;

            PlatformModel platformModel = platformModels.get(position);

            // Binding the selected row also records its position, so lastSelectedPosition follows
            // wherever the tick is drawn.
            if (platformModel.getId() == selectedPlatform) {
                lastSelectedPosition = position;
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
            else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_blue));
            }

            myHolder.textView.setText(platformModel.getName());
            // Stores the bind-time position that onClick reads back.
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return platformModels.size();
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
                // For example, tapping the third row reads back 2.
                int position = (int) view.getTag();

                if (listener != null) {
                    // Selection changes only when a platform listener exists; with none, the tap
                    // does nothing.
                    selectedPlatform = platformModels.get(position).getId();
                    listener.onPlatformClicked(selectedPlatform);

                    // The tick shows at once. Rebinding the old row clears its tick, and rebinding
                    // the tapped row sets its accent color and makes it lastSelectedPosition; for
                    // example, moving from row 1 to row 4 rebinds both, and lastSelectedPosition
                    // becomes 4.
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
