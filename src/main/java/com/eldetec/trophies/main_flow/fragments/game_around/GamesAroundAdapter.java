/*
 * Lists nearby inventory games as cards. Each card shows the game cover, title, platform and
 * condition, the owner's photo, name, rating and city, plus request and hide buttons. The hosting
 * screen fills it with refresh to replace all rows or with addAllNewInvs to append a page, and
 * both rebind every visible row. Each view holder binds one InventoryAroundModel and falls back to
 * empty text, a zero rating and default images wherever part of the model is null. Taps on a card
 * become OnGameAroundListener calls carrying the inventory id and, where needed, the owner id read
 * from the row's game.
 */
package com.eldetec.trophies.main_flow.fragments.game_around;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.GreySmallRatingView;
import com.eldetec.trophies.interfaces.OnGameAroundListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.InventoryAroundModel;
import net.obdanor.template.database.InventoryGameModel;

public class GamesAroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows owned by the adapter. Callers' lists are copied in, never kept, so later changes to a
     * caller's list don't reach the screen until the next refresh or append.
     */
    private List<InventoryAroundModel>      items   = new ArrayList<>();
    /**
     * May be null; every tap checks it and drops the event when it is.
     */
    private OnGameAroundListener            listener;

    public GamesAroundAdapter(OnGameAroundListener listener) {
        this.listener = listener;
    }


    /**
     * Clears the old rows, then copies in the given ones, so the list passed in replaces
     * everything shown.
     */
    public void refresh(List<InventoryAroundModel> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }


    /**
     * Appends after the current rows, and existing positions do not move: adding 10 rows to 20
     * gives the new ones positions 20 to 29.
     */
    public void addAllNewInvs(List<InventoryAroundModel> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so every holder is a GameAroundViewHolder. The layout is
        // inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches it itself.
        return new GameAroundViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_around, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates nothing else.
        GameAroundViewHolder mHolder = (GameAroundViewHolder) holder;
        mHolder.bindData(items.get(position));
    }



    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner, not static, so onClick can read the adapter's items and listener at the moment of the
     * tap.
     */
    private class GameAroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView           userPhoto;
        ImageView           gameCover;
        TextView gameTitle;
        TextView username ;
        TextView platform ;
        TextView condition;
        TextView location;
        Button  requestButton;
        Button hideButton;
        GreySmallRatingView ratingView;


        private GameAroundViewHolder(View itemView) {
            super(itemView);
            gameCover = (ImageView) itemView.findViewById(R.id.game_cover);
            userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
            gameTitle = (TextView) itemView.findViewById(R.id.game_title);
            platform = (TextView) itemView.findViewById(R.id.game_console);
            condition = (TextView) itemView.findViewById(R.id.game_condition);
            location = (TextView) itemView.findViewById(R.id.location_name);
            username = (TextView) itemView.findViewById(R.id.user_name);
            requestButton = (Button) itemView.findViewById(R.id.request_button);
            hideButton = (Button) itemView.findViewById(R.id.hide_button);
            ratingView = (GreySmallRatingView) itemView.findViewById(R.id.rating_view);
        }

        /**
         * Every text and image is written on each bind, including the empty and default cases,
         * because a recycled holder still shows the values of the row it last displayed.
         */
        private void bindData(InventoryAroundModel invAround) {
            InventoryGameModel model = invAround.getInventory();

            // game photo
            setGamePhoto(model);

            // user photo
            setUserPhoto(model);

            // sets username
            username.setText((model != null && model.getUserProfileModel() != null) ? model.getUserProfileModel().getUsername() : "");

            // game title
            gameTitle.setText((model != null && model.getGameModel() != null) ? model.getGameModel().getName() : "");

            // platform
            platform.setText((model != null && model.getPlatformModel() != null) ? model.getPlatformModel().getName() : "");

            // sets condition
            condition.setText((model != null && model.getConditionModel() != null) ? model.getConditionModel().getDisplay() : "");

            //sets location
            String cityCountry = "";
            // Shown as "city, country", or the city alone without a country. The whole text stays
            // empty unless both a profile and a city exist.
            if (model != null && model.getUserProfileModel() != null) {
                if (model.getUserProfileModel().getCityModel() != null) {
                    cityCountry = model.getUserProfileModel().getCityModel().getName();
                    if (model.getUserProfileModel().getCityModel().getCountryModel() != null) {
                        cityCountry += ", " + model.getUserProfileModel().getCityModel().getCountryModel().getName();
                    }
                }
            }
            location.setText(cityCountry);

            // Listeners are set again on each bind. All point to this holder, which looks up its
            // row only when tapped, so a recycled holder never acts on an old row.
            hideButton.setOnClickListener(this);
            requestButton.setOnClickListener(this);
            userPhoto.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ratingView.setOnClickListener(this);
            username.setOnClickListener(this);
            // A missing profile shows zero cups.
            ratingView.setCups((model != null && model.getUserProfileModel() != null) ? model.getUserProfileModel().getAverage_rating() : 0);
        }


        /**
         * Without a game photo the default cover is set directly. With one, Glide shows that same
         * default as a placeholder while loading.
         */
        private void setGamePhoto(InventoryGameModel model) {

            if (model != null && model.getGameModel() != null && model.getGameModel().getPhoto() != null) {
                Glide.with(itemView.getContext())
                        .load(model.getGameModel().getPhoto())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_game_cover_default))
                        .into(gameCover);
            }else {
                gameCover.setImageResource(R.drawable.ic_game_cover_default);
            }
        }


        /**
         * The owner's photo is loaded circle-cropped, with the default user image as placeholder.
         * Without a photo the default is set directly.
         */
        private void setUserPhoto(InventoryGameModel model) {
            if (model != null && model.getUserProfileModel() != null && model.getUserProfileModel().getProfile_photo() != null) {
                Glide.with(itemView.getContext())
                        .load(model.getUserProfileModel().getProfile_photo())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_user_default).apply(RequestOptions.circleCropTransform()))
                        .into(userPhoto);
            }else {
                userPhoto.setImageResource(R.drawable.ic_user_default);
            }
        }

        @Override
        public void onClick(View view) {
            // Right after refresh or an append a row has no position until the next layout, and a
            // row without its game has no owner: such a tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || items.get(getAdapterPosition()).getInventory() == null) {
                return;
            }
            // For every case below, the owner id comes from the row's game, which the check above
            // has proved non-null. A view whose id matches no case does nothing.
            switch (view.getId()){

                case R.id.request_button:
                    if(listener != null) {
                        listener.onRequest(items.get(getAdapterPosition()).getInventoryId(), items.get(getAdapterPosition()).getInventory().getOwnerId());
                    }
                    break;

                case R.id.hide_button:
                    if(listener != null) {
                        listener.onHide(items.get(getAdapterPosition()).getInventoryId());
                    }
                    break;

                // Opens the inventory details with both ids, the same pair a trade request sends.
                case R.id.parent:
                    if(listener != null) {
                        listener.onInventoryGameClicked(items.get(getAdapterPosition()).getInventoryId(), items.get(getAdapterPosition()).getInventory().getOwnerId());
                    }
                    break;

                // The photo, name and rating views all lead to the same call, the owner's profile.
                case R.id.user_photo:
                    if(listener != null) {
                        listener.onProfileClicked(items.get(getAdapterPosition()).getInventory().getOwnerId());
                    }
                    break;

                case R.id.user_name:
                    if(listener != null) {
                        listener.onProfileClicked(items.get(getAdapterPosition()).getInventory().getOwnerId());
                    }
                    break;

                case R.id.rating_view:
                    if(listener != null) {
                        listener.onProfileClicked(items.get(getAdapterPosition()).getInventory().getOwnerId());
                    }
                    break;
            }

        }

    }
}
