/*
 * Shows a trade's history as a RecyclerView list in which each entry of the model's
 * offerTypeModels becomes one row. A row can be an offer message with up to three games each way,
 * counter/accept/decline or cancel buttons, a deal confirmation, contact details, a rate prompt, a
 * posted rating, or a failure notice. getItemViewType maps each entry's offer type to one of seven
 * row kinds, and onCreateViewHolder inflates the matching layout. onBindViewHolder then hands the
 * entry, and for some rows the shared TradeModel, to that holder's bindData. All holders read the
 * single TradeAdapterModel held by the adapter, which refreshData swaps out wholesale, and taps
 * are forwarded to the OnTradeOfferListener, with each call skipped when the listener is null.
 */
package com.eldetec.trophies.main_flow.fragments.my_trades.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnTradeOfferListener;
import com.eldetec.trophies.utilities.CustomFontTextView;
import com.eldetec.trophies.utilities.InventoriesExchangeViewsHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.OfferModel;
import net.obdanor.template.database.OfferTypeModel;
import net.obdanor.template.database.TradeAdapterModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.database.TradeReviewModel;
import net.obdanor.template.database.UserProfileModel;

public class TradeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; several offer
     * types share one kind, so these values must stay distinct from each other but need not match
     * the OfferType ordinals.
     */
    private static final int VIEW_TYPE_MESSAGE = 0;
    private static final int VIEW_TYPE_BOTTOM_ACTIONS = 1;
    private static final int VIEW_TYPE_MADE_A_DEAL = 2;
    private static final int VIEW_TYPE_CONTACT_INFO = 3;
    private static final int VIEW_TYPE_RATE_THIS_TRADE = 4;
    private static final int VIEW_TYPE_RATE_AND_COMMENT = 5;
    private static final int VIEW_TYPE_TRADE_FAILED = 6;
    /**
     * Static, so one formatter is shared by every adapter instance and every row; it renders times
     * as year.month.day, then 24-hour hour:minute, with US locale so digits and separators do not
     * change with the device language.
     */
    private static final SimpleDateFormat simpleDf = new SimpleDateFormat("yyyy.MM.dd, HH:mm", Locale.US);
    /**
     * Source of every row: offerTypeModels gives the row count and per-row type, and tradeModel
     * supplies the trade-wide data (receiver, reviews, contact flags, exchange time) that several
     * holders read directly instead of receiving it as a parameter.
     */
    private TradeAdapterModel tradeAdapterModel = new TradeAdapterModel();
    /**
     * May be null; every callback site checks it before calling, so a null listener just makes the
     * buttons do nothing.
     */
    private OnTradeOfferListener listener;
    /**
     * Used for strings, colors, dimensions and as the Glide load context, so it must outlive the
     * adapter's bound rows.
     */
    private Context context;

    public TradeDetailsAdapter(OnTradeOfferListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_MESSAGE:
                View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trade_message, parent, false);
                holder = new MessageViewHolder(messageView);
                break;
            case VIEW_TYPE_BOTTOM_ACTIONS:
                View bottomActionsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_counter_accept_decline, parent, false);
                holder = new BottomActionsViewHolder(bottomActionsView);
                break;
            case VIEW_TYPE_MADE_A_DEAL:
                View madeADealView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_you_made_a_deal, parent, false);
                holder = new MadeaDealViewHolder(madeADealView);
                break;
            case VIEW_TYPE_CONTACT_INFO:
                View contactInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_info_message, parent, false);
                holder = new ContactInfoViewHolder(contactInfoView);
                break;
            case VIEW_TYPE_RATE_THIS_TRADE:
                View rateThisTrade = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rate_this_trade, parent, false);
                holder = new RateThisTradeViewHolder(rateThisTrade);
                break;
            case VIEW_TYPE_RATE_AND_COMMENT:
                View rateComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_rate_and_comment, parent, false);
                holder = new RateCommentViewHolder(rateComment);
                break;
            case VIEW_TYPE_TRADE_FAILED:
                View tradeFailedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trade_failed_message, parent, false);
                holder = new TradeFailedMessageViewHolder(tradeFailedView);
                break;
            default:
                View defaultMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trade_message, parent, false);
                holder = new MessageViewHolder(defaultMessageView);
        }
        return holder;
    }

    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder mHolder = (MessageViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position), tradeAdapterModel.tradeModel);
        } else if (holder instanceof BottomActionsViewHolder) {
            BottomActionsViewHolder mHolder = (BottomActionsViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position));
        } else if (holder instanceof MadeaDealViewHolder) {
            MadeaDealViewHolder mHolder = (MadeaDealViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position));
        } else if (holder instanceof ContactInfoViewHolder) {
            ContactInfoViewHolder mHolder = (ContactInfoViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position));
        } else if (holder instanceof RateThisTradeViewHolder) {
            RateThisTradeViewHolder mHolder = (RateThisTradeViewHolder) holder;
            mHolder.bindData();
        } else if (holder instanceof RateCommentViewHolder) {
            RateCommentViewHolder mHolder = (RateCommentViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position), tradeAdapterModel.tradeModel);
        } else if (holder instanceof TradeFailedMessageViewHolder) {
            TradeFailedMessageViewHolder mHolder = (TradeFailedMessageViewHolder) holder;
            mHolder.bindData(tradeAdapterModel.offerTypeModels.get(position), tradeAdapterModel.tradeModel);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the number of offer-type entries; there are no extra header or
        // footer rows, so positions index offerTypeModels directly.
        return tradeAdapterModel.offerTypeModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Maps the stored type to an OfferType constant and groups them: COUNTER and CANCEL share
        // the button row, the four message variants share the message row, the two contact
        // variants share the contact row, and so on; any other constant falls to the default
        // message row.
        switch (OfferTypeModel.OfferType.getOrdinal(tradeAdapterModel.offerTypeModels.get(position).type)) {
            case COUNTER:
            case CANCEL:
                type = VIEW_TYPE_BOTTOM_ACTIONS;
                break;
            case MY_MESSAGE_NORMAL:
            case MY_MESSAGE_BLUR:
            case USER_MESSAGE_NORMAL:
            case USER_MESSAGE_BLUR:
                type = VIEW_TYPE_MESSAGE;
                break;
            case MADE_A_DEAL:
                type = VIEW_TYPE_MADE_A_DEAL;
                break;
            case MY_CONTACT_INFO:
            case USER_CONTACT_INFO:
                type = VIEW_TYPE_CONTACT_INFO;
                break;
            case RATE_THIS_TRADE:
                type = VIEW_TYPE_RATE_THIS_TRADE;
                break;
            case USER_RATE:
            case MY_RATE:
                type = VIEW_TYPE_RATE_AND_COMMENT;
                break;
            case TRADE_FAILED_ACTION_MINE:
            case TRADE_FAILED_ACTION_USER:
                type = VIEW_TYPE_TRADE_FAILED;
                break;
            default:
                type = VIEW_TYPE_MESSAGE;
        }
        return type;
    }

    /**
     * Replaces the model reference rather than copying into it, then redraws every row with
     * notifyDataSetChanged; the caller should not mutate the passed model's list afterwards
     * without calling this again, since the adapter reads it live.
     */
    public void refreshData(TradeAdapterModel tradeAdapterModel) {
        this.tradeAdapterModel = tradeAdapterModel;
        notifyDataSetChanged();
    }

    /**
     * Fills both halves of an exchange block: the games the current user would receive come from
     * the user_game slots, and the games the current user would give come from the my_game slots.
     */
    private void setInventories(OfferModel offerModel, InventoriesExchangeViewsHolder inventoriesHolder) {
        setInventoriesYouGet(offerModel, inventoriesHolder);
        setInventoriesYouGive(offerModel, inventoriesHolder);
    }

    @SuppressWarnings("all")
    private void setInventoriesYouGet(OfferModel offerModel, InventoriesExchangeViewsHolder inventoriesHolder) {
        List<InventoryGameModel> youGetList = getInventoriesYouGetList(offerModel);
        int x;
        for (x = 0; x < youGetList.size(); x++) {
            InventoryGameModel invModel = youGetList.get(x);
            inventoriesHolder.gamesForYouInventory.get(x).setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(invModel.getGameModel().getPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_game_default_small))
                    .into(inventoriesHolder.gamesForYouImages.get(x));
            inventoriesHolder.gamesForYouConsoles.get(x).setText(invModel.getPlatformModel().getName());
            inventoriesHolder.gamesForYouTitles.get(x).setText(invModel.getGameModel().getName());
        }
        // Hide the unused slots of the three available
        if (youGetList.size() < 3) {
            // Counts down from the last slot: with one game, x=3 hides index 2, x=2 hides index 1,
            // and x=1 stops since 1-1 is 0, leaving only index 0 shown; with no games all three
            // slots are hidden.
            for (x = 3; x - youGetList.size() > 0; x--) {
                inventoriesHolder.gamesForYouInventory.get(x - 1).setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("all")
    private void setInventoriesYouGive(OfferModel offerModel, InventoriesExchangeViewsHolder inventoriesHolder) {
        List<InventoryGameModel> youGiveList = getInventoriesYouGiveList(offerModel);
        int x;
        for (x = 0; x < youGiveList.size(); x++) {
            InventoryGameModel invModel = youGiveList.get(x);
            inventoriesHolder.gamesYouGiveInventory.get(x).setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(invModel.getGameModel().getPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_game_default_small))
                    .into(inventoriesHolder.gamesYouGiveImages.get(x));
            inventoriesHolder.gamesYouGiveConsoles.get(x).setText(invModel.getPlatformModel().getName());
            inventoriesHolder.gamesYouGiveTitles.get(x).setText(invModel.getGameModel().getName());
        }
        // Hide the unused slots of the three available
        if (youGiveList.size() < 3) {
            // Counts down exactly as for the received games: two games hide only index 2, and an
            // empty list hides all three slots.
            for (x = 3; x - youGiveList.size() > 0; x--) {
                inventoriesHolder.gamesYouGiveInventory.get(x - 1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row offering responses to an offer; one layout serves both an incoming counter (decline,
     * counter, accept) and an own pending offer (a single cancel button).
     */
    private class BottomActionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView declineText, counterText, acceptText;

        BottomActionsViewHolder(View itemView) {
            super(itemView);
            declineText = itemView.findViewById(R.id.declineText);
            counterText = itemView.findViewById(R.id.counterText);
            acceptText = itemView.findViewById(R.id.acceptText);
        }

        /**
         * Visibility and labels are reset on every bind before listeners are attached, since the
         * same recycled row can switch between the three-button and the one-button form.
         */
        public void bindData(OfferTypeModel offerTypeModel) {
            setActions(offerTypeModel);
            declineText.setOnClickListener(this);
            counterText.setOnClickListener(this);
            acceptText.setOnClickListener(this);
        }

        /**
         * COUNTER shows all three buttons with the left one labelled decline; CANCEL shows only
         * the left button, relabelled cancel; other types are not routed to this row by
         * getItemViewType, so they leave the views untouched.
         */
        private void setActions(OfferTypeModel offerTypeModel) {
            switch (OfferTypeModel.OfferType.getOrdinal(offerTypeModel.type)) {
                case COUNTER:
                    declineText.setText(context.getString(R.string.decline));
                    declineText.setVisibility(View.VISIBLE);
                    counterText.setVisibility(View.VISIBLE);
                    acceptText.setVisibility(View.VISIBLE);
                    break;
                case CANCEL:
                    declineText.setVisibility(View.VISIBLE);
                    declineText.setText(context.getString(R.string.cancel));
                    counterText.setVisibility(View.GONE);
                    acceptText.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Only the left button needs the row's entry, because it means decline or cancel
            // depending on the type; counter and accept map to one callback each and do not read
            // the position.
            switch (view.getId()) {
                case R.id.declineText:
                    // Right after a refresh the row has no position until the next layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    // The type is looked up again at click time rather than captured at bind time,
                    // so the callback follows the entry now at this position.
                    switch (OfferTypeModel.OfferType.getOrdinal(tradeAdapterModel.offerTypeModels.get(getAdapterPosition()).type)) {
                        case COUNTER:
                            if (listener != null) {
                                listener.onDeclineOffer();
                            }
                            break;
                        case CANCEL:
                            if (listener != null) {
                                listener.onCancelOffer();
                            }
                            break;
                    }
                    break;
                case R.id.counterText:
                    if (listener != null) {
                        listener.onCounterOffer();
                    }
                    break;
                case R.id.acceptText:
                    if (listener != null) {
                        listener.onAcceptOffer();
                    }
                    break;
            }
        }
    }

    /**
     * Row for an offer message: the sender's icon, a message bubble, a timestamp, an optional blur
     * overlay and the full games exchange block.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, messageText;
        ImageView myMessageSource, userMessageSource;
        View blurView;
        InventoriesExchangeViewsHolder inventoriesHolder;

        MessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
            myMessageSource = itemView.findViewById(R.id.myMessageSource);
            userMessageSource = itemView.findViewById(R.id.userMessageSource);
            messageText = itemView.findViewById(R.id.messageText);
            blurView = itemView.findViewById(R.id.blurView);

            inventoriesHolder = new InventoriesExchangeViewsHolder(itemView);
        }

        /**
         * Fills the exchange block first, then the timestamp from the offer's last update, then
         * the bubble; offerModel is dereferenced for the time, so entries routed here must carry
         * an offer.
         */
        private void bindData(OfferTypeModel offerTypeModel, TradeModel tradeModel) {

            setInventories(offerTypeModel.offerModel, inventoriesHolder);
            timeText.setText(simpleDf.format(offerTypeModel.offerModel.getLast_update()));
            setMessage(offerTypeModel, tradeModel);
        }

        /**
         * An absent message, either null or the literal string "null", hides both sender icons and
         * sets a flag so a default caption is written instead; each of the four message types then
         * re-shows its own icon, so the early hide only stays for a type none of the cases match.
         */
        private void setMessage(OfferTypeModel offerTypeModel, TradeModel tradeModel) {
            String message = offerTypeModel.offerModel.getMessage();
            boolean setOfferSender = false;
            if (message == null || message.equals("null")) {
                myMessageSource.setVisibility(View.GONE);
                userMessageSource.setVisibility(View.GONE);
                setOfferSender = true;
            }
            // Each case sets every state it touches (blur, icons, row background, bubble drawable,
            // text) because the recycled row may have been bound as a different variant; own
            // messages use the aqua bubble and the other party's use the pink one.
            switch (OfferTypeModel.OfferType.getOrdinal(offerTypeModel.type)) {
                case MY_MESSAGE_BLUR:
                    blurView.setVisibility(View.VISIBLE);
                    myMessageSource.setVisibility(View.VISIBLE);
                    userMessageSource.setVisibility(View.GONE);
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_primary_color));
                    messageText.setBackgroundResource(R.drawable.aqua_rounded_background);
                    if (setOfferSender) {
                        // Default caption for an own offer without text is the plain "your offer"
                        // string.
                        message = context.getString(R.string.your_offer);
                    }
                    messageText.setText(message);
                    break;
                case MY_MESSAGE_NORMAL:
                    blurView.setVisibility(View.GONE);
                    myMessageSource.setVisibility(View.VISIBLE);
                    userMessageSource.setVisibility(View.GONE);
                    // Resource 0 clears the row background, so only this own, unblurred variant
                    // has no tinted backdrop; the other three variants all apply the translucent
                    // primary color.
                    itemView.setBackgroundResource(0);
                    messageText.setBackgroundResource(R.drawable.aqua_rounded_background);
                    if (setOfferSender) {
                        message = context.getString(R.string.your_offer);
                    }
                    messageText.setText(message);
                    break;
                case USER_MESSAGE_BLUR:
                    blurView.setVisibility(View.VISIBLE);
                    myMessageSource.setVisibility(View.GONE);
                    userMessageSource.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_primary_color));
                    messageText.setBackgroundResource(R.drawable.background_rounded_15_pink);
                    if (setOfferSender) {
                        // Default caption for the other party's offer is built from the trade
                        // receiver's username, the name_end string, a space and the offer string;
                        // getReceiver() must be non-null here.
                        message = tradeModel.getReceiver().getUsername() + context.getString(R.string.name_end) + " " + context.getString(R.string.offer);
                    }
                    messageText.setText(message);
                    break;
                case USER_MESSAGE_NORMAL:
                    blurView.setVisibility(View.GONE);
                    myMessageSource.setVisibility(View.GONE);
                    userMessageSource.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_primary_color));
                    messageText.setBackgroundResource(R.drawable.background_rounded_15_pink);
                    if (setOfferSender) {
                        message = tradeModel.getReceiver().getUsername() + context.getString(R.string.name_end) + " " + context.getString(R.string.offer);
                    }
                    messageText.setText(message);
                    break;
            }
        }
    }

    /**
     * Collects the my_game slots in order 1, 2, 3, skipping any slot that is null (the
     * NullPointerException is caught and its stack trace printed) or whose id is 0; for example
     * game1 with id 5, game2 null and game3 with id 0 yield a one-item list, and a null model
     * yields an empty list.
     */
    private List<InventoryGameModel> getInventoriesYouGiveList(OfferModel model) {
        List<InventoryGameModel> inventoryGameModels = new ArrayList<>();
        if (model != null) {
            try {
                InventoryGameModel my_game1 = model.getMy_game1();
                if (my_game1.getId() != 0) {
                    inventoryGameModels.add(my_game1);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                InventoryGameModel my_game2 = model.getMy_game2();
                if (my_game2.getId() != 0) {
                    inventoryGameModels.add(my_game2);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                InventoryGameModel my_game3 = model.getMy_game3();
                if (my_game3.getId() != 0) {
                    inventoryGameModels.add(my_game3);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return inventoryGameModels;
    }

    /**
     * Mirrors getInventoriesYouGiveList over the user_game slots with the same rules: order kept,
     * null or id-0 slots dropped, null model giving an empty list.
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

    /**
     * Deal confirmation row showing the agreed exchange and, until contact details have been
     * requested, a button to exchange them.
     */
    private class MadeaDealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button exchangeContactInfo;
        View viewToRemoveTwo;
        InventoriesExchangeViewsHolder inventoriesHolder;

        MadeaDealViewHolder(View itemView) {
            super(itemView);
            exchangeContactInfo = itemView.findViewById(R.id.exchangeContactInfo);
            viewToRemoveTwo = itemView.findViewById(R.id.viewToRemoveTwo);
            inventoriesHolder = new InventoriesExchangeViewsHolder(itemView);
        }

        /**
         * If either side has already requested contact details, the exchange button and its
         * divider are hidden and the row uses the shorter height; otherwise both are shown, the
         * taller height applies and the button gets its listener. The layout params are rebuilt on
         * every bind so a recycled row always gets the height for its current branch.
         */
        public void bindData(OfferTypeModel offerTypeModel) {
            if (tradeAdapterModel.tradeModel.getReceiver_requested_contact_details() || tradeAdapterModel.tradeModel.getSender_requested_contact_details()) {
                exchangeContactInfo.setVisibility(View.GONE);
                viewToRemoveTwo.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_made_a_deal_height_no_exchange));
                params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
                itemView.setLayoutParams(params);
                setInventories(offerTypeModel.offerModel, inventoriesHolder);
            } else {
                exchangeContactInfo.setVisibility(View.VISIBLE);
                viewToRemoveTwo.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_made_a_deal_height));
                params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
                itemView.setLayoutParams(params);
                setInventories(offerTypeModel.offerModel, inventoriesHolder);
                exchangeContactInfo.setOnClickListener(this);
            }
        }

        /**
         * The only clickable view in this row is the exchange button, so the view is not
         * inspected.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onExchangeContactInfo();
            }
        }
    }

    /**
     * Row showing contact details, either the current user's own (from the stored profile) or the
     * trade receiver's, with the latter made clickable to reach that person.
     */
    private class ContactInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userFacebookText, timeText, userNameText;
        CustomFontTextView userPhoneText, userEmailText;
        View messageText;
        ImageView myMessageSource, userMessageSource;

        ContactInfoViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
            myMessageSource = itemView.findViewById(R.id.myMessageSource);
            userMessageSource = itemView.findViewById(R.id.userMessageSource);
            userNameText = itemView.findViewById(R.id.userNameText);
            userPhoneText = itemView.findViewById(R.id.userPhoneText);
            userEmailText = itemView.findViewById(R.id.userEmailText);
            userFacebookText = itemView.findViewById(R.id.userFacebookText);
            messageText = itemView.findViewById(R.id.messageText);
        }

        /**
         * Uses wrap-content height with the standard top margin, since the number of visible
         * contact lines varies from none to three.
         */
        public void bindData(OfferTypeModel offerTypeModel) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
            itemView.setLayoutParams(params);

            // The current user's profile is read once here for the name line; setMyContactInfo
            // fetches it again for the contact fields.
            MyProfileModel me = MyProfileModel.getCurrentUser();

            switch (OfferTypeModel.OfferType.getOrdinal(offerTypeModel.type)) {
                case MY_CONTACT_INFO:
                    Log.d("testContact", "MY_CONTACT_INFO");
                    myMessageSource.setVisibility(View.VISIBLE);
                    userMessageSource.setVisibility(View.GONE);
                    messageText.setBackgroundResource(R.drawable.aqua_rounded_background);
                    // The name line takes the form username, then the first name in parentheses
                    // with spaces inside them.
                    userNameText.setText(me.getUsername() + " ( " + me.getFirst_name() + " )");
                    setMyContactInfo();
                    break;
                case USER_CONTACT_INFO:
                    Log.d("testContact", "USER_CONTACT_INFO");
                    myMessageSource.setVisibility(View.GONE);
                    userMessageSource.setVisibility(View.VISIBLE);
                    userNameText.setText(tradeAdapterModel.tradeModel.getReceiver().getUsername() + " ( " + tradeAdapterModel.tradeModel.getReceiver().getFirstName() + " )");
                    messageText.setBackgroundResource(R.drawable.background_rounded_15_pink);
                    setContactInfo(tradeAdapterModel.tradeModel.getReceiver());
                    break;
            }
            // When no exchange time has been recorded (stored as 0), the current time is shown
            // instead, so the row never displays the epoch.
            timeText.setText(simpleDf.format(tradeAdapterModel.tradeModel.getExchangeContactInfoTime() == 0 ? System.currentTimeMillis() : tradeAdapterModel.tradeModel.getExchangeContactInfoTime()));
        }


        /**
         * Each own contact line appears only if the profile both allows it and holds a value;
         * these lines use setSpannapleText rather than the Underline variant used for the receiver
         * and get no click listener.
         */
        private void setMyContactInfo() {
            MyProfileModel myProfileModel = MyProfileModel.getCurrentUser();
            Log.d("testContact", "MY_CONTACT_INFO " + myProfileModel.getEmail());
            // A row last bound as the receiver's keeps its taps and underline until they are cleared.
            userPhoneText.setOnClickListener(null);
            userEmailText.setOnClickListener(null);
            userFacebookText.setOnClickListener(null);
            userFacebookText.setPaintFlags(userFacebookText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            // The phone line needs a non-null number, the allow flag, and a number other than the
            // literal string "null"; an empty number is not excluded and would show an empty
            // value.
            if (myProfileModel.getPhone_number() != null && myProfileModel.getAllow_phone_number()) {
                if ((myProfileModel.getPhone_number() != null && !myProfileModel.getPhone_number().equals("null"))) {
                    userPhoneText.setVisibility(View.VISIBLE);
                    userPhoneText.setSpannapleText(context.getString(R.string.phone_) + "    ",
                            "montserrat-regular-white", myProfileModel.getPhone_number(), "montserrat-bold-white");
                } else{
                    userPhoneText.setVisibility(View.GONE);
                }
            } else {
                userPhoneText.setVisibility(View.GONE);
            }
            // The email line additionally requires a non-empty address, and is hidden when the
            // allow flag is off or the value is the literal string "null".
            if (myProfileModel.getEmail() != null && !myProfileModel.getEmail().isEmpty() && myProfileModel.getAllow_email() && !myProfileModel.getEmail().equals("null")) {
                userEmailText.setVisibility(View.VISIBLE);
                userEmailText.setSpannapleText(context.getString(R.string.email_) + "     ",
                        "montserrat-regular-white", myProfileModel.getEmail(), "montserrat-bold-white");
            } else {
                userEmailText.setVisibility(View.GONE);
            }

            // The Facebook line depends only on the allow flag, not on any stored profile link,
            // and shows a fixed caption.
            if (myProfileModel.getAllow_facebook()) {
                userFacebookText.setVisibility(View.VISIBLE);
                userFacebookText.setText(context.getString(R.string.reach_on_facebook));
            } else {
                userFacebookText.setVisibility(View.GONE);
            }
        }

        /**
         * Each of the receiver's contact lines is shown only when its value is non-null, non-empty
         * and not the literal string "null"; shown lines are underlined, carry the raw value as
         * the view tag and route taps to onClick.
         */
        private void setContactInfo(UserProfileModel receiver) {
            Log.d("testContact", "USER_CONTACT_INFO " + receiver.getEmail());
            if (receiver.getPhone() != null && !receiver.getPhone().equals("null") && !receiver.getPhone().isEmpty()) {
                userPhoneText.setVisibility(View.VISIBLE);
                userPhoneText.setSpannapleTextUnderline(context.getString(R.string.phone_) + "     ",
                        "montserrat-regular-white", receiver.getPhone(), "montserrat-bold-white");
                userPhoneText.setTag(receiver.getPhone());
                userPhoneText.setOnClickListener(this);
            } else {
                userPhoneText.setVisibility(View.GONE);
            }
            if (receiver.getEmail() != null && !receiver.getEmail().equals("null") && !receiver.getEmail().isEmpty()) {
                userEmailText.setVisibility(View.VISIBLE);
                userEmailText.setSpannapleTextUnderline(context.getString(R.string.email_) + "     ",
                        "montserrat-regular-white", receiver.getEmail(), "montserrat-bold-white");
                userEmailText.setTag(receiver.getEmail());
                userEmailText.setOnClickListener(this);
            } else {
                userEmailText.setVisibility(View.GONE);
            }

            if (receiver.getFacebook_profile() != null && !receiver.getFacebook_profile().equals("null") && !receiver.getFacebook_profile().isEmpty()) {
                userFacebookText.setVisibility(View.VISIBLE);
                userFacebookText.setText(context.getString(R.string.reach_on_facebook));
                // Underline is ORed into the existing paint flags so other flags on the text view
                // are kept; setMyContactInfo clears only this bit again.
                userFacebookText.setPaintFlags(userFacebookText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                userFacebookText.setTag(receiver.getFacebook_profile());
                userFacebookText.setOnClickListener(this);
            } else {
                userFacebookText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.userPhoneText:
                    if (listener != null) {
                        listener.onReachOnPhone((String) view.getTag());
                    }
                    break;
                case R.id.userEmailText:
                    if (listener != null) {
                        listener.onReachOnEmail((String) view.getTag());
                    }
                    break;
                case R.id.userFacebookText:
                    if (listener != null) {
                        listener.onReachOnFacebook((String) view.getTag());
                    }
                    break;
            }
        }
    }

    /**
     * Single-button row prompting the user to rate the trade.
     */
    private class RateThisTradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button rateThisTrade;

        RateThisTradeViewHolder(View itemView) {
            super(itemView);
            rateThisTrade = itemView.findViewById(R.id.rateThisTrade);
        }

        /**
         * The only row type given a bottom margin, besides the shared top margin, and a fixed
         * height from dimension resources.
         */
        public void bindData() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_rate_this_trade_height));
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_bottom));
            itemView.setLayoutParams(params);
            rateThisTrade.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onRateThisTradeClick();
            }
        }
    }

    /**
     * Row showing a posted rating as five cup images plus an optional comment, from either the
     * current user or the trade receiver.
     */
    private class RateCommentViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, userNameText, commentLabel, commentContent;
        ImageView myMessageSource, userMessageSource, imageOne, imageTwo, imageThree, imageFour, imageFive;
        SparseArray<ImageView> ratingImagesArray;

        RateCommentViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
            userNameText = itemView.findViewById(R.id.userNameText);
            commentLabel = itemView.findViewById(R.id.commentLabel);
            commentContent = itemView.findViewById(R.id.commentContent);
            myMessageSource = itemView.findViewById(R.id.myMessageSource);
            userMessageSource = itemView.findViewById(R.id.userMessageSource);
            imageOne = itemView.findViewById(R.id.imageOne);
            imageTwo = itemView.findViewById(R.id.imageTwo);
            imageThree = itemView.findViewById(R.id.imageThree);
            imageFour = itemView.findViewById(R.id.imageFour);
            imageFive = itemView.findViewById(R.id.imageFive);

            // Keys 0 to 4 hold the cups in left-to-right order, so setCups can fill them by index.
            ratingImagesArray = new SparseArray<>();
            ratingImagesArray.append(0, imageOne);
            ratingImagesArray.append(1, imageTwo);
            ratingImagesArray.append(2, imageThree);
            ratingImagesArray.append(3, imageFour);
            ratingImagesArray.append(4, imageFive);
        }

        /**
         * Both branches pass the same TradeModel that setRating reads through the adapter field,
         * since onBindViewHolder hands over tradeAdapterModel.tradeModel; the rating and comment
         * therefore come from the same review.
         */
        public void bindData(OfferTypeModel offerTypeModel, TradeModel tradeModel) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.trade_adapter_item_margin_top), 0, 0);
            itemView.setLayoutParams(params);

            switch (OfferTypeModel.OfferType.getOrdinal(offerTypeModel.type)) {
                case MY_RATE:
                    setRating(true);
                    setMessage(tradeModel.getMyReview());
                    break;
                case USER_RATE:
                    setMessage(tradeModel.getUserReview());
                    setRating(false);
                    break;
            }
            timeText.setText(simpleDf.format(offerTypeModel.offerModel.getLast_update()));
        }

        /**
         * Own ratings use the blue cup and the "rate by you" label; the receiver's use the pink
         * cup and "rate by", the receiver's username and a colon.
         */
        private void setRating(boolean myRate) {
            if (myRate) {
                myMessageSource.setVisibility(View.VISIBLE);
                userMessageSource.setVisibility(View.GONE);
                setCups(R.drawable.ic_cup_blue, tradeAdapterModel.tradeModel.getMyReview());
                userNameText.setText(context.getString(R.string.rate_by_you));
            } else {
                myMessageSource.setVisibility(View.GONE);
                userMessageSource.setVisibility(View.VISIBLE);
                setCups(R.drawable.ic_cup_pink, tradeAdapterModel.tradeModel.getUserReview());
                userNameText.setText(context.getString(R.string.rate_by) + " " + tradeAdapterModel.tradeModel.getReceiver().getUsername() + " :");
            }
        }

        /**
         * Cups with index below the rating get the selected drawable and the rest the purple one;
         * a rating of 3 fills indices 0 to 2 and leaves 3 and 4 purple, 0 leaves all five purple,
         * and anything above 5 fills all five.
         */
        private void setCups(int selectedCup, TradeReviewModel reviewModel) {
            int unselected = R.drawable.ic_cup_purple;
            int rating = reviewModel.getRating();
            for (int x = 0; x < ratingImagesArray.size(); x++) {
                if (x < rating) {
                    ratingImagesArray.get(x).setImageResource(selectedCup);
                } else {
                    ratingImagesArray.get(x).setImageResource(unselected);
                }
            }
        }

        /**
         * Label and content are hidden together for a null comment or the literal string "null";
         * an empty string still shows both, with blank content.
         */
        private void setMessage(TradeReviewModel reviewModel) {
            String message = reviewModel.getComment();
            if (message == null || message.equals("null")) {
                commentLabel.setVisibility(View.GONE);
                commentContent.setVisibility(View.GONE);
            } else {
                commentLabel.setVisibility(View.VISIBLE);
                commentContent.setVisibility(View.VISIBLE);
                commentContent.setText(message);
            }
        }
    }

    /**
     * Row announcing that a trade failed, attributed either to the current user or to the trade
     * receiver.
     */
    private class TradeFailedMessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        ImageView myMessageSource, userMessageSource;

        private TradeFailedMessageViewHolder(View itemView) {
            super(itemView);
            myMessageSource = itemView.findViewById(R.id.myMessageSource);
            userMessageSource = itemView.findViewById(R.id.userMessageSource);
            messageText = itemView.findViewById(R.id.messageText);
        }

        /**
         * Only the two failure types are handled; each branch sets the icons and bubble itself, so
         * a recycled row switches cleanly between the two.
         */
        public void bindData(OfferTypeModel offerTypeModel, TradeModel tradeModel) {
            switch (OfferTypeModel.OfferType.getOrdinal(offerTypeModel.type)) {
                case TRADE_FAILED_ACTION_MINE:
                    setMyActionMessage(tradeModel);
                    break;
                case TRADE_FAILED_ACTION_USER:
                    setUserActionMessage(tradeModel);
                    break;
            }
        }

        /**
         * Prefixes the receiver's username and a space to the rejecter message, and uses the pink
         * bubble of the other party.
         */
        private void setUserActionMessage(TradeModel tradeModel) {
            myMessageSource.setVisibility(View.GONE);
            userMessageSource.setVisibility(View.VISIBLE);
            messageText.setBackgroundResource(R.drawable.background_rounded_15_pink);
            messageText.setText(tradeModel.getReceiver().getUsername() + " " + tradeModel.getRejecterMessage());
        }

        /**
         * Shows the rejecter message alone in the aqua bubble used for the current user's own
         * rows.
         */
        private void setMyActionMessage(TradeModel tradeModel) {
            myMessageSource.setVisibility(View.VISIBLE);
            userMessageSource.setVisibility(View.GONE);
            messageText.setBackgroundResource(R.drawable.aqua_rounded_background);
            messageText.setText(tradeModel.getRejecterMessage());
        }
    }

}
