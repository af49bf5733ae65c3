/*
 * Shows up to three game thumbnails from the last offer of a trade and reports taps on them as
 * inventory ids. init inflates a fixed three-slot layout and indexes each slot's container, image,
 * console label and title label by position 0 to 2 in four parallel SparseArrays. setInventories
 * picks the offer flagged as last and collects up to three of its games. For each game it shows
 * the slot, tags it with the game id and loads the photo with Glide. onClick reads that tag back
 * and passes it to the listener set through initListenerAndSubviews.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.TradeInventoryClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.OfferModel;

public class InventoriesInTradeView extends FrameLayout implements View.OnClickListener
{

    //region SparseArrays
    private SparseArray<View> invSubviewsArray;
    private SparseArray<ImageView> invImagesArray;
    private SparseArray<TextView> invConsolesArray;
    private SparseArray<TextView> invTitlesArray;
    //endregion

    private TradeInventoryClickListener listener;

    public InventoriesInTradeView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public InventoriesInTradeView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public InventoriesInTradeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init()
    {
        LinearLayout gamesContainer = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_games_view, null);
        addView(gamesContainer);

        View invOne = gamesContainer.findViewById(R.id.inventory_one);
        View invTwo = gamesContainer.findViewById(R.id.inventory_two);
        View invThree = gamesContainer.findViewById(R.id.inventory_three);

        // Keys 0 to 2 mean the same slot in all four arrays, so the arrays must stay in step.
        invSubviewsArray = new SparseArray<>();
        invSubviewsArray.append(0,invOne);
        invSubviewsArray.append(1,invTwo);
        invSubviewsArray.append(2,invThree);



        invImagesArray = new SparseArray<>();
        invImagesArray.append(0,(ImageView)gamesContainer.findViewById((R.id.inventory_one_image)));
        invImagesArray.append(1,(ImageView)gamesContainer.findViewById((R.id.inventory_two_image)));
        invImagesArray.append(2,(ImageView)gamesContainer.findViewById((R.id.inventory_three_image)));

        invConsolesArray = new SparseArray<>();
        invConsolesArray.append(0,(TextView)gamesContainer.findViewById((R.id.game_console_one)));
        invConsolesArray.append(1,(TextView)gamesContainer.findViewById((R.id.game_console_two)));
        invConsolesArray.append(2,(TextView)gamesContainer.findViewById((R.id.game_console_three)));

        invTitlesArray = new SparseArray<>();
        invTitlesArray.append(0,(TextView)gamesContainer.findViewById((R.id.game_title_one)));
        invTitlesArray.append(1,(TextView)gamesContainer.findViewById((R.id.game_title_two)));
        invTitlesArray.append(2,(TextView)gamesContainer.findViewById((R.id.game_title_three)));
    }

    /**
     * The listener is replaced on every call, but enableSubViews runs only when asked. Passing
     * false leaves the console and title labels at their layout visibility.
     */
    public void initListenerAndSubviews(TradeInventoryClickListener listener, boolean enableSubViews)
    {
        this.listener = listener;
        if(enableSubViews)
        {
            enableSubViews();
        }
    }

    /**
     * The loop count comes from invSubviewsArray, and the same key is read from the two label
     * arrays. This relies on all of them holding keys 0 to 2.
     */
    private void enableSubViews()
    {
        for (int x = 0; x <invSubviewsArray.size(); x++)
        {
            invConsolesArray.get(x).setVisibility(VISIBLE);
            invTitlesArray.get(x).setVisibility(VISIBLE);
        }
    }

    public void setInventories(List<OfferModel> offerModelList)
    {
        // If several offers are flagged as last, the loop keeps the one nearest the end of the
        // list. If none is flagged, offerModel stays null and no slot is shown.
        OfferModel offerModel = null;
        for (OfferModel offerCurrent : offerModelList)
        {
            if(offerCurrent.getLast_offer())
            {
                offerModel = offerCurrent;
            }
        }
        List<InventoryGameModel> invGameModels = initInventoriesList(offerModel);

        // Only slots that receive a game are made visible and clickable. Slots past the game count
        // keep their earlier visibility, tag and listener.
        for (int x = 0; x < invGameModels.size(); x++)
        {
            InventoryGameModel invModel = invGameModels.get(x);
            View view = invSubviewsArray.get(x);
            view.setVisibility(VISIBLE);
            // onClick sends this id tag to the listener.
            view.setTag(invModel.getId());
            view.setOnClickListener(this);
            Glide.with(getContext())
                    .load(invModel.getGameModel().getPhoto())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_game_photo_default))
                    .into(invImagesArray.get(x));
        }

    }

    /**
     * Adds my_game1, my_game2 and my_game3 in that order. A getter that throws
     * NullPointerException is logged and its game skipped, so later games move up one slot. A null
     * model gives an empty list.
     */
    private List<InventoryGameModel> initInventoriesList(OfferModel model)
    {
        List<InventoryGameModel> inventoryGameModels = new ArrayList<>();
        if(model != null)
        {
            try
            {
                inventoryGameModels.add(model.getMy_game1());
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            try
            {
                inventoryGameModels.add(model.getMy_game2());
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            try
            {
                inventoryGameModels.add(model.getMy_game3());
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }

        return inventoryGameModels;
    }

    @Override
    public void onClick(View v)
    {
        // Only slots bound by setInventories carry a tag and this click listener.
        long invTag = (long)v.getTag();
        //region Listening for Click
        if (null != listener)
            listener.onInventoryClick(invTag);
        //endregion
    }
}
