/*
 * Shows a dialog that can't be cancelled, summing up an agreed trade: up to three games the user
 * gets and up to three the user gives, read from the trade's offer flagged as last. All the work
 * happens in the constructor. It loads the trade, finds that offer, inflates the layout, fills
 * each side's slots through InventoriesExchangeViewsHolder and shows the dialog. Without a last
 * offer no dialog is built, and an exception while building it is printed and leaves nothing on
 * screen. The continue button is the only way to close the dialog.
 */
package com.eldetec.trophies.utilities;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.eldetec.trophies.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.database.OfferModel;
import net.obdanor.template.database.TradeModel;

public class YouMadeADealWindowBuilder implements View.OnClickListener{

    private TradeModel tradeModel;
    private OfferModel offerModel;
    private Context context;
    /**
     * Stays null when there is no last offer or building the dialog failed; onClick checks for
     * this before dismissing.
     */
    private AlertDialog alertDialog;
    private View parentLayout;
    private Button continueButton;
    private InventoriesExchangeViewsHolder inventoriesHolder;

    /**
     * Needs a context that can show dialogs, such as an activity, because the dialog is shown
     * straight from the constructor.
     */
    public YouMadeADealWindowBuilder(long tradeModelId, Context context){
        this.tradeModel = TradeModel.getModel(tradeModelId);
        this.context = context;
        this.offerModel = getLastOffer(this.tradeModel);
        if(offerModel == null){
            return;
        }
        try {
            parentLayout = LayoutInflater.from(context).inflate(R.layout.layout_you_made_a_deal_window, null);

            continueButton = parentLayout.findViewById(R.id.continueButton);
            continueButton.setOnClickListener(this);
            inventoriesHolder = new InventoriesExchangeViewsHolder(parentLayout);
            bindData();
            // setCancelable(false) ignores back presses and outside taps, so only the continue
            // button's onClick dismisses the dialog.
            alertDialog = new AlertDialog.Builder(context).setTitle(null).setView(parentLayout).setCancelable(false).create();
            alertDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first offer in the trade's list that is flagged as last, or null when none is
     * flagged.
     */
    private OfferModel getLastOffer(TradeModel tradeModel){
        for(OfferModel offer : tradeModel.getOfferModels() ){
            if (offer.getLast_offer()){
                return offer;
            }
        }
        return null;
    }

    public void bindData() {
        setInventories(offerModel, inventoriesHolder);
    }


    private void setInventories(OfferModel offerModel, InventoriesExchangeViewsHolder inventoriesHolder) {
        setInventoriesYouGet(offerModel, inventoriesHolder);
        setInventoriesYouGive(offerModel, inventoriesHolder);
    }

    private void setInventoriesYouGet(OfferModel offerModel , InventoriesExchangeViewsHolder inventoriesHolder){
        List<InventoryGameModel> youGetInventory = getInventoriesYouGetList(offerModel);

        // Fills slots in list order, so slot x shows the x-th non-empty game. The list never has
        // more than three entries, which matches the three slots.
        for (int x = 0; x < youGetInventory.size(); x++) {
            InventoryGameModel inventory = youGetInventory.get(x);
            inventoriesHolder.gamesForYouInventory.get(x).setVisibility(View.VISIBLE);
            // The default user drawable is shown while the photo loads.
            Glide.with(context).load(
                    inventory.getGameModel().getPhoto()
            ).apply(new RequestOptions().placeholder(R.drawable.ic_user_default))
                    .into(inventoriesHolder.gamesForYouImages.get(x));

            inventoriesHolder.gamesForYouConsoles.get(x).setText(inventory.getPlatformModel().getName());
            inventoriesHolder.gamesForYouTitles.get(x).setText(inventory.getGameModel().getName());
        }

        // Hides the unused trailing slots. With one game, x = 3 hides slot 2, x = 2 hides slot 1
        // and x = 1 stops, leaving slot 0 visible. With no games, all three slots are hidden.
        if (youGetInventory.size() < 3) {
            for (int x = 3; x - youGetInventory.size() > 0; x--) {
                inventoriesHolder.gamesForYouInventory.get(x - 1).setVisibility(View.GONE);
            }

        }
    }

    private void setInventoriesYouGive(OfferModel offerModel , InventoriesExchangeViewsHolder inventoriesHolder){
        List<InventoryGameModel> youGiveInventory = getInventoriesYouGiveList(offerModel);

        for (int x = 0; x < youGiveInventory.size(); x++) {
            InventoryGameModel inventory = youGiveInventory.get(x);
            inventoriesHolder.gamesYouGiveInventory.get(x).setVisibility(View.VISIBLE);
            Glide.with(context).load(
                    inventory.getGameModel().getPhoto()
            ).apply(new RequestOptions().placeholder(R.drawable.ic_user_default))
                    .into(inventoriesHolder.gamesYouGiveImages.get(x));

            inventoriesHolder.gamesYouGiveConsoles.get(x).setText(inventory.getPlatformModel().getName());
            inventoriesHolder.gamesYouGiveTitles.get(x).setText(inventory.getGameModel().getName());
        }

        // Hides trailing slots the same way as the receiving side, counted against the number of
        // games given.
        if (youGiveInventory.size() < 3) {
            for (int x = 3; x - youGiveInventory.size() > 0; x--) {
                inventoriesHolder.gamesYouGiveInventory.get(x - 1).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Collects my_game1 to my_game3 in order and skips any game that is null or has id 0; the
     * NullPointerException is caught per game. Skipped games leave no gap: with game1 at id 0 and
     * game2 at id 7, game2 lands in slot 0.
     */
    private List<InventoryGameModel> getInventoriesYouGiveList(OfferModel offerModel){

        List<InventoryGameModel> youGiveInventory = new ArrayList<>();
        if (offerModel != null) {
            try {
                InventoryGameModel oneInventoryGameModel = offerModel.getMy_game1();
                if (oneInventoryGameModel.getId() != 0){
                    youGiveInventory.add(oneInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                InventoryGameModel twoInventoryGameModel = offerModel.getMy_game2();
                if (twoInventoryGameModel.getId() != 0){
                    youGiveInventory.add(twoInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                InventoryGameModel threeInventoryGameModel = offerModel.getMy_game3();
                if (threeInventoryGameModel.getId() != 0){
                    youGiveInventory.add(threeInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        return youGiveInventory;
    }

    /**
     * Same rules as the list of games given, read from user_game1 to user_game3, for the games the
     * user receives.
     */
    private List<InventoryGameModel> getInventoriesYouGetList(OfferModel offerModel){
        List<InventoryGameModel> youGetInventory = new ArrayList<>();
        if (offerModel != null) {
            try {
                InventoryGameModel oneInventoryGameModel = offerModel.getUser_game1();
                if (oneInventoryGameModel.getId() != 0){
                    youGetInventory.add(oneInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                InventoryGameModel twoInventoryGameModel = offerModel.getUser_game2();
                if (twoInventoryGameModel.getId() != 0){
                    youGetInventory.add(twoInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                InventoryGameModel threeInventoryGameModel = offerModel.getUser_game3();
                if (threeInventoryGameModel.getId() != 0){
                    youGetInventory.add(threeInventoryGameModel);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        return youGetInventory;
    }

    @Override
    public void onClick(View v) {
        // The continue button is the only view registered, so a click dismisses the dialog
        // whenever it exists.
        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }
}
