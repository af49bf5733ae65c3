/*
 * Shows the user's trades as a scrolling list, one row per trade, and passes taps on a row or its
 * buttons back to a listener as the trade's id. The adapter keeps its own copy of the trades,
 * replaced wholesale by refresh. For each row the inner holder runs fixed steps: the comment area,
 * then the status colours, icon and action panel, then up to three game images from the last
 * offer, then the other user's photo, name and city. The holder's click handlers read the shared
 * list at the holder's current adapter position when the tap happens, so they always act on
 * whatever trade is bound there now.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.TradeInventoryClickListener;
import com.eldetec.trophies.utilities.CustomFontTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.OfferModel;
import net.obdanor.template.database.TradeModel;

public class MyTradesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter and filled only through refresh; the holders read it at click time to
     * turn a position into a trade id.
     */
    private List<TradeModel> tradeModels = new ArrayList<>();

    /**
     * May be null; every click handler checks it before forwarding, so a missing listener makes
     * taps do nothing.
     */
    private final TradeInventoryClickListener listener;

    public MyTradesAdapter(TradeInventoryClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_trades, parent, false);
        return new MyTradeViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyTradeViewHolder mHolder = (MyTradeViewHolder) holder;
        // Each row is built from list_item_my_trades, so every holder here is a MyTradeViewHolder
        // and the cast holds.
        mHolder.bindData(tradeModels.get(position));
    }

    @Override
    public int getItemCount() {
        return tradeModels.size();
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's
     * reference, so later changes to the caller's list do not reach the adapter until refresh is
     * called again. An empty list clears the screen; notifyDataSetChanged rebinds every visible
     * row.
     */
    public void refresh(List<TradeModel> list) {
        tradeModels.clear();
        tradeModels.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row and rebinds them for each trade the RecyclerView assigns to it.
     * Each bind step sets every visibility and colour it touches in all its branches, so nothing
     * from a previously bound trade is left showing.
     */
    private class MyTradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View userBackgroundView;
        TextView gamesForYouText;
        TextView statusTopText;
        TextView userName;
        TextView userCity;
        ImageView userPhoto;
        ImageView statusIcon;
        ImageView newTradeIcon;
        ImageView commentUserPhoto;
        TextView commentTv;
        ImageView commentArrowImageView;
        CustomFontTextView contactTextView;
        Button contactButton;
        View transparentView;
        View tradeRatingView;
        /**
         * Keys 0 to 2 map to the three game image slots, in display order.
         */
        private SparseArray<ImageView> invImagesArray;
        /**
         * Keys 0 to 2 hold the inventory ids shown in the matching image slots. It is null until
         * the first bind, which is why onClick checks it.
         */
        private SparseArray<Long> invIdsArray;


        MyTradeViewHolder(View itemView) {
            super(itemView);
            userBackgroundView = itemView.findViewById(R.id.user_background_view);
            gamesForYouText = itemView.findViewById(R.id.gamesForYouText);
            statusTopText = itemView.findViewById(R.id.statusTopText);
            userName = itemView.findViewById(R.id.userNameText);
            userCity = itemView.findViewById(R.id.userCityText);
            userPhoto = itemView.findViewById(R.id.userImageView);
            statusIcon = itemView.findViewById(R.id.statusImage);
            newTradeIcon = itemView.findViewById(R.id.newTradeIcon);
            statusTopText = itemView.findViewById(R.id.statusTopText);
            commentUserPhoto = itemView.findViewById(R.id.commentUserImageView);
            commentTv = itemView.findViewById(R.id.commentText);
            commentArrowImageView = itemView.findViewById(R.id.commentArrowImageView);
            contactTextView = itemView.findViewById(R.id.contactTextView);
            contactButton = itemView.findViewById(R.id.contactButton);
            transparentView = itemView.findViewById(R.id.transparentView);
            tradeRatingView = itemView.findViewById(R.id.tradeRatingView);
            invImagesArray = new SparseArray<>();
            invImagesArray.append(0, itemView.<ImageView>findViewById(R.id.inventory_one_image));
            invImagesArray.append(1, itemView.<ImageView>findViewById(R.id.inventory_two_image));
            invImagesArray.append(2, itemView.<ImageView>findViewById(R.id.inventory_three_image));
        }

        /**
         * setComment runs before setTradeStatus because the status step recolours the comment text
         * that setComment has just filled.
         */
        public void bindData(TradeModel tradeModel) {

            setComment(tradeModel);
            setTradeStatus(tradeModel);
            setInventories(tradeModel);
            setUserPhoto(tradeModel);
            userName.setText(tradeModel.getReceiver().getUsername());
            userCity.setText(tradeModel.getReceiver().getCityModel().getName());

            // The holder itself is the row's click listener; onClick tells the row apart from
            // other views by its view id.
            itemView.setOnClickListener(this);
        }

        private void setUserPhoto(TradeModel tradeModel) {
            // Falls back to the default user icon when either the receiver or the photo is
            // missing; the same icon also serves as Glide's placeholder while the image loads.
            if (tradeModel.getReceiver() != null && tradeModel.getReceiver().getProfile_photo() != null) {
                Glide.with(context).load(tradeModel.getReceiver().getProfile_photo())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_user_default_small)
                                .apply(RequestOptions.circleCropTransform())).into(userPhoto);
            } else {
                userPhoto.setImageResource(R.drawable.ic_user_default_small);
            }
        }

        /**
         * Uses the offer flagged as last offer. If several are flagged, the later one in the list
         * wins. If none is flagged, the null offer gives an empty list and all three slots are
         * hidden.
         */
        void setLastOfferInventories(List<OfferModel> offers) {
            OfferModel offerModel = null;
            for (OfferModel model : offers) {
                if (model.getLast_offer()) {
                    offerModel = model;
                }
            }
            List<InventoryGameModel> invGameModels = getInventoriesYouGetList(offerModel);
            invIdsArray = new SparseArray<>();
            int x = 0;
            // Shows and fills one slot for each game and records its inventory id under the same
            // key. The list never has more than three games, so every key used exists in
            // invImagesArray.
            while (x < invGameModels.size()) {
                InventoryGameModel invModel = invGameModels.get(x);
                invIdsArray.append(x, invModel.getId());
                ImageView imageView = invImagesArray.get(x);
                imageView.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(invModel.getGameModel().getPhoto())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_game_default_small)).into(imageView);
                x++;
            }
            // Hides the unused slots from the end backwards. For example, with one game z takes
            // the values 3 and 2, hiding slots 2 and 1. With no games it hides slots 2, 1 and 0.
            if (invGameModels.size() < 3) {
                for (int z = 3; z - invGameModels.size() > 0; z--) {
                    invImagesArray.get(z - 1).setVisibility(View.GONE);
                }
            }
        }


        /**
         * Collects the offer's three game slots in order, keeping a slot only when it is present
         * and its id is not zero. A slot whose getter gives null throws a NullPointerException,
         * which is caught and printed, so that slot is skipped and the next one is still checked.
         * For example, game1 with id 5, a null game2 and game3 with id 0 give a list holding only
         * game1.
         */
        private List<InventoryGameModel> getInventoriesYouGetList(OfferModel model) {
            List<InventoryGameModel> list = new ArrayList<>();
            if (model != null) {
                try {
                    InventoryGameModel user_game1 = model.getUser_game1();
                    if (user_game1.getId() != 0) {
                        list.add(user_game1);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    InventoryGameModel user_game2 = model.getUser_game2();
                    if (user_game2.getId() != 0) {
                        list.add(user_game2);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    InventoryGameModel user_game3 = model.getUser_game3();
                    if (user_game3.getId() != 0) {
                        list.add(user_game3);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }


        void setInventories(TradeModel tradeModel) {
            setLastOfferInventories(tradeModel.getOfferModels());
        }

        /**
         * Shows the rejecter's message if there is one, otherwise the last message, and otherwise
         * hides the commenter photo and text. A value of the literal text "null" counts as no
         * message. All three branches give the row the same height and top margin, so rows keep
         * one size whether or not a comment shows.
         */
        private void setComment(TradeModel tradeModel) {
            if (tradeModel.getRejecterMessage() != null && !tradeModel.getRejecterMessage().equals("null")) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.inventory_comment_height));
                params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
                itemView.setLayoutParams(params);

                commentUserPhoto.setVisibility(View.VISIBLE);
                commentTv.setVisibility(View.VISIBLE);
                commentArrowImageView.setVisibility(View.VISIBLE);
                commentTv.setText(tradeModel.getRejecterMessage());
                setCommentPhoto(tradeModel);
            } else if (tradeModel.getLastMessage() != null && !tradeModel.getLastMessage().equals("null")) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.inventory_comment_height));
                params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
                itemView.setLayoutParams(params);

                commentUserPhoto.setVisibility(View.VISIBLE);
                commentTv.setVisibility(View.VISIBLE);
                commentArrowImageView.setVisibility(View.VISIBLE);
                commentTv.setText(tradeModel.getLastMessage());
                setCommentPhoto(tradeModel);
            } else {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.inventory_comment_height));
                params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
                itemView.setLayoutParams(params);

                commentUserPhoto.setVisibility(View.GONE);
                commentTv.setVisibility(View.GONE);
                // The arrow stays visible even when there is no comment to show.
                commentArrowImageView.setVisibility(View.VISIBLE);
            }
        }

        private void setCommentPhoto(TradeModel tradeModel) {
            // Uses the same photo whether the text shown is the rejecter's message or the last
            // message.
            if (tradeModel.getLastMessageUserPhoto() == null) {
                commentUserPhoto.setImageResource(R.drawable.ic_user_default_small);
            } else {
                Glide.with(context).load(tradeModel.getLastMessageUserPhoto())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_user_default_small)
                                .apply(RequestOptions.circleCropTransform())).into(commentUserPhoto);
            }
        }

        /**
         * Maps the trade's ui status to an icon, a background and status colour, and a comment
         * colour, and chooses which action panel to show. Open negotiations and declined or
         * cancelled trades hide the whole panel. An accepted trade shows a contact button, a trade
         * awaiting review shows a rate button, and a completed trade shows its rating.
         */
        private void setTradeStatus(TradeModel tradeModel) {
            int status = tradeModel.getUiStatus();
            int imageResource = -1, statusColorResource = -1, messageColorResource = -1;
            boolean skipStatusTopText = false;
            switch (TradeModel.UiStatus.getOrdinal(status)) {
                case OFFER_FROM:
                    imageResource = R.drawable.ic_in_neg;
                    statusColorResource = R.color.pink;
                    messageColorResource = R.color.grey;
                    disableAllSuccessfulViews();
                    break;
                case YOU_REQUESTED_FROM:
                    imageResource = R.drawable.ic_in_neg;
                    statusColorResource = R.color.colorAccent;
                    messageColorResource = R.color.grey;
                    disableAllSuccessfulViews();
                    break;
                case COUNTER_OFFER_FROM:
                    imageResource = R.drawable.ic_in_neg;
                    statusColorResource = R.color.pink;
                    messageColorResource = R.color.grey;
                    disableAllSuccessfulViews();
                    break;
                case COUNTER_REQUESTED:
                    imageResource = R.drawable.ic_in_neg;
                    statusColorResource = R.color.colorAccent;
                    messageColorResource = R.color.grey;
                    disableAllSuccessfulViews();
                    break;

                case DECLINED_BY:
                    imageResource = R.drawable.ic_declined;
                    statusColorResource = R.color.pink_darker;
                    messageColorResource = R.color.pink_darker;
                    disableAllSuccessfulViews();
                    break;
                case CANCELLED_BY:
                    imageResource = R.drawable.ic_declined;
                    statusColorResource = R.color.pink_darker;
                    messageColorResource = R.color.pink_darker;
                    disableAllSuccessfulViews();
                    break;
                case DECLINED_OFFER_FROM:
                    imageResource = R.drawable.ic_declined;
                    statusColorResource = R.color.pink_darker;
                    messageColorResource = R.color.pink_darker;
                    disableAllSuccessfulViews();
                    break;
                case CANCELLED_TRADE:
                    imageResource = R.drawable.ic_declined;
                    statusColorResource = R.color.pink_darker;
                    messageColorResource = R.color.pink_darker;
                    disableAllSuccessfulViews();
                    break;

                case SUCCESSFUL_TRADE_CONTACT:
                    imageResource = R.drawable.ic_successful_trade;
                    statusColorResource = R.color.purple;
                    messageColorResource = R.color.purple;
                    enableContactUser(tradeModel);
                    break;
                case SUCCESSFUL_TRADE_REVIEW:
                    imageResource = R.drawable.ic_successful_qu;
                    statusColorResource = R.color.purple;
                    messageColorResource = R.color.purple;
                    enableReview();
                    break;

                case COMPLETED_TRADE:
                    imageResource = R.drawable.ic_successfull_trade_tick;
                    statusColorResource = R.color.dark_blue;
                    messageColorResource = R.color.accent_dark;
                    // The completed case colours the status text here and sets skipStatusTopText,
                    // so the dark blue used for the background is not applied to the status text
                    // at the end.
                    statusTopText.setTextColor(ContextCompat.getColor(context, R.color.accent_dark));
                    setReviewEnabled(tradeModel);
                    skipStatusTopText = true;
                    break;
                default:
                    break;
            }
            // Set on every bind in both branches, so a recycled row never keeps the icon from its
            // previous trade.
            if (tradeModel.getIsPending()) {
                newTradeIcon.setVisibility(View.VISIBLE);
            } else {
                newTradeIcon.setVisibility(View.GONE);
            }

            statusIcon.setImageResource(imageResource);
            commentTv.setTextColor(ContextCompat.getColor(context, messageColorResource));
            int color = ContextCompat.getColor(context, statusColorResource);
            userBackgroundView.setBackgroundColor(color);
            statusTopText.setText(tradeModel.getStatusMessage());
            if (!skipStatusTopText) {
                statusTopText.setTextColor(color);
            }

        }

        private void disableAllSuccessfulViews() {
            contactTextView.setVisibility(View.GONE);
            contactButton.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);
            tradeRatingView.setVisibility(View.GONE);
        }

        /**
         * Shows the rating panel with no button. If the other user has reviewed, their name and
         * rating are shown; otherwise the label is "you" and the rating comes from getMyReview,
         * which this branch expects to be non-null.
         */
        private void setReviewEnabled(TradeModel tradeModel) {
            contactButton.setVisibility(View.GONE);
            contactTextView.setVisibility(View.VISIBLE);
            tradeRatingView.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            int rating;
            String reviewerName;
            if (tradeModel.getUserReview() != null) {
                reviewerName = tradeModel.getReceiver().getUsername();
                rating = tradeModel.getUserReview().getRating();
            } else {
                reviewerName = context.getString(R.string.you);
                rating = tradeModel.getMyReview().getRating();
            }
            contactTextView.setSpannapleText(reviewerName + " " + context.getString(R.string.retaed_this_trade_for), "montserrat-bold-white");

            ImageView one = itemView.findViewById(R.id.imageOne);
            ImageView two = itemView.findViewById(R.id.imageTwo);
            ImageView three = itemView.findViewById(R.id.imageThree);
            ImageView four = itemView.findViewById(R.id.imageFour);
            ImageView five = itemView.findViewById(R.id.imageFive);


            SparseArray<ImageView> imageViewSparseArray = new SparseArray<>();

            imageViewSparseArray.append(0, one);
            imageViewSparseArray.append(1, two);
            imageViewSparseArray.append(2, three);
            imageViewSparseArray.append(3, four);
            imageViewSparseArray.append(4, five);

            int ic_cup_blue = R.drawable.ic_cup_blue;
            int ic_cup_unselected = R.drawable.ic_cup_purple;

            // Fills one cup for each point of rating, in order. For example, a rating of 3 makes
            // cups 0 to 2 blue and cups 3 and 4 purple. A rating of 0 or less leaves all five
            // unselected, and a rating of 5 or more fills them all.
            for (int x = 0; x < imageViewSparseArray.size(); x++) {
                if (x < rating) {
                    imageViewSparseArray.get(x).setImageResource(ic_cup_blue);
                } else {
                    imageViewSparseArray.get(x).setImageResource(ic_cup_unselected);
                }
            }
        }

        /**
         * Shows the panel with its button and hides the rating cups; the button forwards a rate
         * request for this row's trade.
         */
        private void enableReview() {
            contactTextView.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            tradeRatingView.setVisibility(View.GONE);

            contactTextView.setSpannapleText(context.getString(R.string.more_than_two_days) + "\n",
                    "montserrat-regular-white", context.getString(R.string.completed_), "montserrat-bold-white");

            contactButton.setText(context.getString(R.string.rate_trade));
            contactButton.setOnClickListener(rateClickListener);
        }


        /**
         * Shows the panel with a button labelled with the receiver's username; tapping it forwards
         * a contact request for this row's trade.
         */
        private void enableContactUser(TradeModel tradeModel) {
            contactTextView.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            tradeRatingView.setVisibility(View.GONE);

            contactTextView.setSpannapleText(context.getString(R.string.offer_accepted) + "\n",
                    "montserrat-regular-white", context.getString(R.string.arrange_exchange), "montserrat-bold-white");

            contactButton.setText(context.getString(R.string.contact) + " " + tradeModel.getReceiver().getUsername());
            contactButton.setOnClickListener(onContactClickListener);
        }

        @Override
        public void onClick(View view) {
            // The row is matched by having no id. Views with the three image ids forward the
            // inventory id stored at the matching key, and any other id is ignored.
            switch (view.getId()) {
                case View.NO_ID:
                    if (listener != null) {
                        listener.onTradeClick(tradeModels.get(getAdapterPosition()).getId());
                    }
                    break;
                case R.id.inventory_one_image:
                    if (listener != null && invIdsArray != null) {
                        listener.onInventoryClick(invIdsArray.get(0));
                    }
                    break;
                case R.id.inventory_two_image:
                    if (listener != null && invIdsArray != null) {
                        listener.onInventoryClick(invIdsArray.get(1));
                    }
                    break;
                case R.id.inventory_three_image:
                    if (listener != null && invIdsArray != null) {
                        listener.onInventoryClick(invIdsArray.get(2));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * These listeners are created once per holder and read the trade id from the adapter's
         * list at the holder's current position, so they stay correct after the holder is rebound
         * to another trade.
         */
        private View.OnClickListener onContactClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContactUserClick(tradeModels.get(getAdapterPosition()).getId());
                }
            }
        };
        /**
         * Set on the contact button by enableReview in place of the contact listener, so the
         * button's action follows the status of the latest bind.
         */
        private View.OnClickListener rateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRateClick(tradeModels.get(getAdapterPosition()).getId());
                }
            }
        };
    }
}
