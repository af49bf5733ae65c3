/*
 * RecyclerView row holder that shows a game's cover, name and platform, plus a notify label whose
 * look reflects whether the entry is in the wish list. The constructor finds the views once and
 * registers the notify label for clicks. bindData fills the views from a WishGameAdapterModel and
 * stores the game, platform and listener. onClick uses them to report the game id, platform id and
 * row position.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnNotifyGameListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.database.WishGameAdapterModel;

public class NotifyGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    //region left_side variables
    ImageView gameImage;
    TextView platformContent;
    TextView title;
    Context context;
    //endregion

    //region right side variables
    TextView notify_me;
    OnNotifyGameListener listener;
    //endregion





    private GameModel gameModel;

    private PlatformModel platformModel;



    public NotifyGameHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        title = itemView.findViewById(R.id.gameTitle);
        gameImage = itemView.findViewById(R.id.gameImage);
        platformContent = itemView.findViewById(R.id.platformContent);
        notify_me = itemView.findViewById(R.id.notify_me);
        notify_me.setOnClickListener(this);
    }


    /**
     * Every bound field is reassigned, so a recycled holder keeps no data from its previous row.
     */
    public void bindData(WishGameAdapterModel wishAdapterModel, OnNotifyGameListener listener)
    {
        gameModel = wishAdapterModel.gameModel;
        this.listener = listener;

        platformModel = wishAdapterModel.platformModel;

        // A null photo loads the default game drawable instead, and the cover placeholder shows
        // while loading.
        Glide.with(context)
                .load(gameModel.getPhoto() != null ? gameModel.getPhoto() : R.drawable.ic_game_photo_default)
                .apply(new RequestOptions().placeholder(R.drawable.ic_game_cover_default))
                .into(gameImage);

        title.setText(gameModel.getName());

        platformContent.setText(platformModel.getName());

        // Only styling changes here. A click does not flip the state, so the new look appears only
        // after bindData runs again with an updated isInWishList.
        if (wishAdapterModel.isInWishList)
        {
            setNotified();
        }
        else
        {
            setNotNotified();
        }
    }

    private void setNotNotified()
    {
        notify_me.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.spacer_inactive_notification, 0, 0);
        notify_me.setTextColor(ContextCompat.getColor(context, R.color.grey_darker));
    }

    private void setNotified()
    {
        notify_me.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.spacer_active_notification, 0, 0);
        notify_me.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    public void onClick(View v)
    {
        // Before the first bindData the listener is null, so clicks are dropped.
        // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being removed or
        // laid out.
        if(null != listener)
        {
            listener.onNotify(gameModel.getId(),platformModel.getId(),getAdapterPosition());
        }
    }
}
