package com.eldetec.trophies.interfaces;

/**
 * Taps on the offer, contact and rate rows of TradeDetailsAdapter.
 */
public interface OnTradeOfferListener {
    void onDeclineOffer();

    void onCancelOffer();

    void onCounterOffer();

    void onAcceptOffer();

    void onExchangeContactInfo();

    void onReachOnPhone(String phone);

    void onReachOnEmail(String email);

    void onReachOnFacebook(String facebook);

    void onRateThisTradeClick();
}
