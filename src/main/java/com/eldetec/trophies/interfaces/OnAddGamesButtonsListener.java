package com.eldetec.trophies.interfaces;

/**
 * Taps on the buttons of AddGameButtonsView.
 */
public interface OnAddGamesButtonsListener {
    void onCancel();

    void onSave();

    void onStartTrading();

    void onAddMoreGames();

    void onRemove();

    void onRequest();
}
