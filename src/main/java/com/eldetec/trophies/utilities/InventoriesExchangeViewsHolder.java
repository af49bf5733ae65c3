/*
 * Looks up the views of a two-sided game exchange in one inflated layout. There are three
 * inventory slots for games the user receives and three for games the user gives, and each slot
 * has a container, a title, a console label and an image. Every SparseArray is keyed by slot
 * position 0 to 2, so a caller fills slot x by indexing all four arrays of one side with the same
 * x. The layout passed in must contain every id; a missing id stores null under its key.
 */
package com.eldetec.trophies.utilities;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;

public class InventoriesExchangeViewsHolder {

    /**
     * Slot containers on the receiving side, which callers set to visible or gone per slot;
     * gamesYouGiveInventory does the same for the giving side.
     */
    public SparseArray<View> gamesForYouInventory;
    public SparseArray<View> gamesYouGiveInventory;
    /**
     * The text and image views inside each slot use the same keys as their side's container array.
     */
    public SparseArray<TextView> gamesForYouTitles;
    public SparseArray<TextView> gamesForYouConsoles;
    public SparseArray<TextView> gamesYouGiveTitles;
    public SparseArray<TextView> gamesYouGiveConsoles;
    public SparseArray<ImageView> gamesForYouImages;
    public SparseArray<ImageView> gamesYouGiveImages;

    public InventoriesExchangeViewsHolder(View parentLayout) {
        gamesForYouInventory = new SparseArray<>();
        gamesYouGiveInventory = new SparseArray<>();
        gamesForYouTitles = new SparseArray<>();
        gamesForYouConsoles = new SparseArray<>();
        gamesYouGiveTitles = new SparseArray<>();
        gamesYouGiveConsoles = new SparseArray<>();
        gamesForYouImages = new SparseArray<>();
        gamesYouGiveImages = new SparseArray<>();

        // Keys are appended in ascending order, which is the case SparseArray.append handles
        // without a search. It also makes get(x) return the slot at position x.
        gamesForYouInventory.append(0, parentLayout.findViewById(R.id.inventory_one));
        gamesForYouInventory.append(1, parentLayout.findViewById(R.id.inventory_two));
        gamesForYouInventory.append(2, parentLayout.findViewById(R.id.inventory_three));
        gamesYouGiveInventory.append(0, parentLayout.findViewById(R.id.inventory_give_one));
        gamesYouGiveInventory.append(1, parentLayout.findViewById(R.id.inventory_give_two));
        gamesYouGiveInventory.append(2, parentLayout.findViewById(R.id.inventory_give_three));

        // The casts assume each id names a TextView or an ImageView; a view of any other type
        // throws ClassCastException here.
        gamesForYouTitles.append(0, (TextView) parentLayout.findViewById(R.id.game_title_one));
        gamesForYouTitles.append(1, (TextView) parentLayout.findViewById(R.id.game_title_two));
        gamesForYouTitles.append(2, (TextView) parentLayout.findViewById(R.id.game_title_three));
        gamesForYouConsoles.append(0, (TextView) parentLayout.findViewById(R.id.game_console_one));
        gamesForYouConsoles.append(1, (TextView) parentLayout.findViewById(R.id.game_console_two));
        gamesForYouConsoles.append(2, (TextView) parentLayout.findViewById(R.id.game_console_three));
        gamesYouGiveTitles.append(0, (TextView) parentLayout.findViewById(R.id.game_title_give_one));
        gamesYouGiveTitles.append(1, (TextView) parentLayout.findViewById(R.id.game_title_give_two));
        gamesYouGiveTitles.append(2, (TextView) parentLayout.findViewById(R.id.game_title_give_three));
        gamesYouGiveConsoles.append(0, (TextView) parentLayout.findViewById(R.id.game_console_give_one));
        gamesYouGiveConsoles.append(1, (TextView) parentLayout.findViewById(R.id.game_console_give_two));
        gamesYouGiveConsoles.append(2, (TextView) parentLayout.findViewById(R.id.game_console_give_three));
        gamesForYouImages.append(0, (ImageView) parentLayout.findViewById(R.id.inventory_one_image));
        gamesForYouImages.append(1, (ImageView) parentLayout.findViewById(R.id.inventory_two_image));
        gamesForYouImages.append(2, (ImageView) parentLayout.findViewById(R.id.inventory_three_image));
        gamesYouGiveImages.append(0, (ImageView) parentLayout.findViewById(R.id.inventory_give_one_image));
        gamesYouGiveImages.append(1, (ImageView) parentLayout.findViewById(R.id.inventory_give_two_image));
        gamesYouGiveImages.append(2, (ImageView) parentLayout.findViewById(R.id.inventory_give_three_image));
    }

}
