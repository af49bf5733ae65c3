package com.eldetec.trophies.interfaces;

/**
 * Taps on a row of my trades.
 */
public interface TradeInventoryClickListener {
    void onInventoryClick(long inventoryId);

    void onTradeClick(long tradeId);

    void onContactUserClick(long tradeId);

    void onRateClick(long tradeId);
}
