/*
 * Binds one wish-list game to a list row whose front panel can be swiped left to reveal a delete
 * action. bindData shows the game's photo, name, platform and number of matching inventory games.
 * It attaches a new SwipeToDeleteListener and restores the open state from the model's isSwiped
 * flag. While a swipe is in progress the listener disables the list and its layout manager's
 * scrolling. On release it settles the panel and records the result in isSwiped, so a recycled row
 * can be restored. A plain tap reports the game id, but only when matches exist. The delete text
 * reports the wish entry's id and position.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnWishGameListener;
import com.eldetec.trophies.utilities.MyLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.WishGameModel;

public class SwipeWishGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;
    private View layout;
    private ImageView gameImage;
    private OnWishGameListener listener;
    private TextView titleText, platformContent, gamesFound;
    /**
     * Position from the most recent bind, returned as is with a delete request.
     */
    private int position;
    public RelativeLayout firstLayout;
    public View secondLayout;
    /**
     * The bound wish entry. The touch listener sets its isSwiped flag whenever a swipe settles
     * open or closed.
     */
    private WishGameModel wishGameModel;

    public SwipeWishGameHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.layout = itemView;
        init();
    }

    private void init() {
        this.gameImage = (ImageView) this.layout.findViewById(R.id.gameImage);
        this.firstLayout = (RelativeLayout) this.layout.findViewById(R.id.firstLayout);
        this.secondLayout = this.layout.findViewById(R.id.secondLayout);
        this.titleText = (TextView) this.layout.findViewById(R.id.titleText);
        this.platformContent = (TextView) this.layout.findViewById(R.id.platformContent);
        this.gamesFound = (TextView) this.layout.findViewById(R.id.gamesFound);
        this.layout.findViewById(R.id.deleteText).setOnClickListener(this);
    }

    /*
     * @param OnWishGameListener listener to handle interface events
     * @param WishGameModel wish game model containing game related information
     * @param int position value of item
     * @param RecyclerView Recycler view object
     * @param MyLinearLayoutManager layoutManager object */

    public void bindData(OnWishGameListener listener, WishGameModel game, int position, final RecyclerView recyclerView, final MyLinearLayoutManager layoutManager) {
        // Rebuilt on each bind so a recycled row does not keep its previous item's open state; the
        // state comes from the model.
        SwipeToDeleteListener itemTouchListener = new SwipeToDeleteListener(context, recyclerView, layoutManager);
        this.firstLayout.setOnTouchListener(itemTouchListener);
        this.listener = listener;
        this.position = position;
        this.wishGameModel = game;
        if (wishGameModel != null) {
            setGameModel();
            // Skipped when the model is null, which leaves the panel at its current translation
            // while the new listener starts closed.
            itemTouchListener.setState(game.isSwiped);
        }
    }


    private void setGameModel() {
        // With no game model, nothing in the row is updated, including the games-found text.
        if (wishGameModel.getGameModel() != null) {
            final GameModel gameModel = wishGameModel.getGameModel();
            // A missing photo loads ic_game_photo_default, while a different drawable,
            // ic_game_cover_default, is shown as the placeholder during loading.
            Glide.with(context)
                    .load(gameModel.getPhoto() != null ? gameModel.getPhoto() : R.drawable.ic_game_photo_default)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_game_cover_default))
                    .into(gameImage);
            // Null name or platform are shown as empty text rather than leaving the recycled row's
            // old values.
            this.titleText.setText(gameModel.getName() != null ? gameModel.getName() : "");
            this.platformContent.setText(wishGameModel.getPlatformModel() != null ? wishGameModel.getPlatformModel().getName() : "");
            int gamesFound = wishGameModel.getMatching_inventory_games_count();
            // A count of 0 clears the text. One match uses the singular string, for example "1 "
            // plus game_found, and more use the plural, for example "3 " plus games_found.
            if (gamesFound > 0) {
                this.gamesFound.setText(String.valueOf(gamesFound)
                        + " " + context.getString(gamesFound == 1 ? R.string.game_found : R.string.games_found));
            } else {
                this.gamesFound.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteText:
                if (listener != null) {
                    // Sends the wish entry's id, not the game id that taps report, together with
                    // the bound position.
                    listener.onDeleteWishGame(wishGameModel.getId(), position);
                }
                break;
        }
    }


    private class SwipeToDeleteListener implements View.OnTouchListener {
        private static final int ANIMATION_DURATION = 120; // in milliseconds
        private static final float SWIPE_WIDTH_PERCENTAGE = 0.31f, SWIPE_TRIGGER_PERCENTAGE = 0.155f; // fractions of the list width: open width and the swipe distance needed to open

        /**
         * A slop of -1 marks "not read yet". Both widths are 0 until the runnable posted in the
         * constructor runs.
         */
        private int mSwipeSlop = -1, target_width;
        private boolean mSwiping;
        float mDownRawX, mDownX;
        private RecyclerView mRecyclerView;
        private Context mContext;
        private MyLinearLayoutManager layoutManager;
        public boolean isOpen = false;
        private int trigger_width;

        SwipeToDeleteListener(Context context, final RecyclerView recyclerView, MyLinearLayoutManager layoutManager) {
            super();
            this.mContext = context;
            this.mRecyclerView = recyclerView;
            this.layoutManager = layoutManager;
            // Runs after the list is laid out, so getWidth returns a real size. Example: a 720 px
            // list gives target_width 223 and trigger_width 111 after truncation.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    target_width = (int) (mRecyclerView.getWidth() * SWIPE_WIDTH_PERCENTAGE);
                    trigger_width = (int) (mRecyclerView.getWidth() * SWIPE_TRIGGER_PERCENTAGE);
                }
            });
        }

        public void setState(boolean isSwiped) {
            // Binding runs in a layout pass, before the posted width calculation, so the open
            // width is taken from the list here.
            isOpen = isSwiped;
            if (isSwiped) {
                firstLayout.setTranslationX(-(int) (mRecyclerView.getWidth() * SWIPE_WIDTH_PERCENTAGE));
            } else {
                firstLayout.setTranslationX(0);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            // Read lazily on the first touch, then reused for the life of this listener.
            if (mSwipeSlop < 0) {
                mSwipeSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used, because the dragged panel moves and its
                    // local X would move with it.
                    mDownRawX = event.getRawX();
                    mDownX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float deltaX = x - mDownRawX;
                    float deltaXAbs = Math.abs(deltaX);
                    // Once the move passes the slop it counts as a swipe. List scrolling and
                    // clicks are then blocked until ACTION_UP or ACTION_CANCEL.
                    if (!mSwiping && deltaXAbs > mSwipeSlop) {
                        mSwiping = true;
                        mRecyclerView.setEnabled(false); // Disable touches in recycler view
                        mRecyclerView.setClickable(false);
                        layoutManager.setCanScroll(false);
                    }
                    // Movement stops being followed once the drag exceeds the open width. A closed
                    // row follows only leftward motion and an open row only rightward motion.
                    // Example: a closed row, dragged left 80 px, sits at -80.
                    if (mSwiping && deltaXAbs <= target_width) {
                        if (!isOpen && deltaX < 0) {
                            v.animate().translationX(-deltaXAbs).setDuration(0);
                        } else if (isOpen && deltaX > 0) {
                            v.animate().translationX(-target_width + deltaXAbs).setDuration(0);
                        }
                    }
                    break;

                // A cancelled swipe settles open or closed like a released one.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mRecyclerView.setEnabled(true); // Enable touches in recycler view
                    mRecyclerView.setClickable(true);
                    layoutManager.setCanScroll(true);
                    if (mSwiping) {
                        x = event.getRawX();
                        deltaX = x - mDownRawX;
                        deltaXAbs = Math.abs(deltaX);
                        // The settle time shrinks as the drag covers more of the list width.
                        // Example: on a 720 px list, a 180 px drag gives a fraction of 0.75 and a
                        // duration of 90 ms.
                        float fractionCovered = 1 - (deltaXAbs / mRecyclerView.getWidth());
                        int duration = (int) (ANIMATION_DURATION * fractionCovered);

                        if (!isOpen) {
                            // Opening requires a leftward release past trigger_width, for example
                            // more than 111 px on a 720 px list. Shorter or rightward releases
                            // close the row.
                            if (deltaXAbs > trigger_width && deltaX < 0) {
                                isOpen = true;
                                v.animate().translationX(-target_width).setInterpolator(new DecelerateInterpolator()).setDuration(duration);
                                onSwiped();
                            } else {
                                onSwipeBack();
                                isOpen = false;
                                v.animate().translationX(0).setInterpolator(new DecelerateInterpolator()).setDuration(duration);
                            }
                        } else {
                            // An open row stays open only after a short rightward drag under
                            // trigger_width. Longer rightward drags and leftward drags close it.
                            if (deltaXAbs < trigger_width && deltaX > 0) {
                                onSwiped();
                                isOpen = true;
                                v.animate().translationX(-target_width).setInterpolator(new DecelerateInterpolator()).setDuration(duration);

                            } else {
                                onSwipeBack();
                                isOpen = false;
                                v.animate().translationX(0).setInterpolator(new DecelerateInterpolator()).setDuration(duration);
                            }
                        }
                        // Cleared so the next gesture must pass the slop again before it counts as
                        // a swipe.
                        mSwiping = false;
                    } else if (action == MotionEvent.ACTION_UP) {
                        onInventoryClick();
                    }
                    break;
            }
            // Returning true for every action, including ACTION_DOWN, keeps the rest of the
            // gesture coming to this listener.
            return true;
        }


        /**
         * Called when this item is swiped left far enough to reveal the delete action.
         */
        void onSwiped() {
            wishGameModel.isSwiped = true;
        }

        /**
         * Called when the item is clicked; opens the game only if matching inventory games exist.
         */
        void onInventoryClick() {
            // With zero matches the tap is still consumed by onTouch, so nothing is opened and no
            // other handler sees it.
            if (wishGameModel.getMatching_inventory_games_count() > 0) {
                listener.onGameClicked(wishGameModel.getGameId());
            }
        }

        /**
         * Called when this item is not swiped far enough and is animated back into its normal position.
         */
        void onSwipeBack() {
            wishGameModel.isSwiped = false;
        }
    }
}
