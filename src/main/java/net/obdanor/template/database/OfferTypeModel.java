/*
 * Turns a trade and its offers into the flat, ordered list of rows a trade screen draws, each row
 * pairing an offer with a row kind from OfferType. createAdapterModel sorts the offers oldest
 * first by last update and sorts the trade status into success, failure or still open. It then
 * walks the offers once, adding one or more rows per offer. The offer flagged as last gets action
 * rows such as deal, contact, rating, cancel, counter or failure, while the other offers get a
 * single blurred message row. setDeclinedBy decides whose failure row a declined trade shows by
 * comparing who changed the status with the current user.
 */
package net.obdanor.template.database;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfferTypeModel {

    /**
     * Row kinds. Each constant's order value equals its ordinal, and rows store the ordinal as an
     * int, so getOrdinal is the way back from a stored int to the constant.
     */
    public static enum OfferType {
        MY_MESSAGE_BLUR(0),  MY_MESSAGE_NORMAL(1), USER_MESSAGE_BLUR(2), USER_MESSAGE_NORMAL(3),
        CANCEL(4), COUNTER (5), MADE_A_DEAL(6),
        MY_CONTACT_INFO(7), USER_CONTACT_INFO (8), RATE_THIS_TRADE (9), MY_RATE (10), USER_RATE (11),
        TRADE_FAILED_ACTION_MINE (12),  TRADE_FAILED_ACTION_USER (13);

        public final int order;

        OfferType(int order) {
            this.order = order;
        }

        /**
         * Maps a stored int back to its constant; any value outside 0 to 13, such as -1 or 14,
         * falls back to MY_MESSAGE_BLUR rather than failing.
         */
        public static OfferType getOrdinal(int i) {
            OfferType offerType;
            switch (i) {
                case 0:
                    offerType = MY_MESSAGE_BLUR;
                    break;
                case 1:
                    offerType = MY_MESSAGE_NORMAL;
                    break;
                case 2:
                    offerType = USER_MESSAGE_BLUR;
                    break;
                case 3:
                    offerType = USER_MESSAGE_NORMAL;
                    break;
                case 4:
                    offerType = CANCEL;
                    break;
                case 5:
                    offerType = COUNTER;
                    break;
                case 6:
                    offerType = MADE_A_DEAL;
                    break;
                case 7:
                    offerType = MY_CONTACT_INFO;
                    break;
                case 8:
                    offerType = USER_CONTACT_INFO;
                    break;
                case 9:
                    offerType = RATE_THIS_TRADE;
                    break;
                case 10:
                    offerType = MY_RATE;
                    break;
                case 11:
                    offerType = USER_RATE;
                    break;
                case 12:
                    offerType = TRADE_FAILED_ACTION_MINE;
                    break;
                case 13:
                    offerType = TRADE_FAILED_ACTION_USER;
                    break;
                default:
                    offerType = MY_MESSAGE_BLUR;

            }
            return offerType;
        }
    }

    /**
     * Ordinal of the OfferType this row shows; decode it with OfferType.getOrdinal.
     */
    public int type;
    /**
     * The offer the row draws from; one offer can back several rows, for example its message row
     * and its CANCEL row.
     */
    public OfferModel offerModel;

    public OfferTypeModel(OfferModel offerModel, int type) {
        this.offerModel = offerModel;
        this.type = type;
    }


    /**
     * Orders offers by last update ascending, so the oldest offer comes first and the rows read
     * top to bottom in time.
     */
    private static class DateComparator implements Comparator<OfferModel> {
        public int compare(OfferModel lhs, OfferModel rhs) {
            return Long.valueOf(lhs.getLast_update()).compareTo(rhs.getLast_update());
        }
    }


    /**
     * Builds the rows into the new model's own offerTypeModels list, so that list must already be
     * non-null when a TradeAdapterModel is created.
     */
    public static TradeAdapterModel createAdapterModel(TradeModel tradeModel) {

        List<OfferModel> offers = tradeModel.getOfferModels();
        // Sorts in place the list getOfferModels returns; rows are later added in this order.
        Collections.sort(offers, new DateComparator());
        TradeAdapterModel model = new TradeAdapterModel();
        model.tradeModel = tradeModel;
        List<OfferTypeModel> offerTypeModels = model.offerTypeModels;

        Collections.sort(offers, new DateComparator());
        // The current user's id is used only by setDeclinedBy, to tell whose decline it was.
        Long myId = MyProfileModel.getCurrentUser().getId();

        boolean iHaveRated;
        // A non-null review on either side means that side has rated; these flags choose between
        // RATE_THIS_TRADE and MY_RATE, and decide whether USER_RATE is shown.
        if (tradeModel.getMyReview() != null) {
            iHaveRated = true;
        } else {
            iHaveRated = false;
        }

        boolean userRated;
        if (tradeModel.getUserReview() != null) {
            userRated = true;
        } else {
            userRated = false;
        }

        boolean isSuccessful = false;
        boolean isUnsuccessful = false;
        // The status is unboxed in the comparisons below, so it must not be null; a status outside
        // both groups leaves both flags false.
        Long status = tradeModel.getTradeStatusModel().getVal();


        // ACCEPTED and DELIVERED count as success. DECLINED, CANCELED, ABORTED and AUTO_DECLINED
        // count as failure. Only a trade in negotiation is neither, so its last offer still gets
        // CANCEL or COUNTER.
        if (status == TradeModel.Status.ACCEPTED.ordinal() ||
                status == TradeModel.Status.DELIVERED.ordinal()) {
            isSuccessful = true;
        } else if (status == TradeModel.Status.DECLINED.ordinal() ||
                status == TradeModel.Status.CANCELED.ordinal() ||
                status == TradeModel.Status.ABORTED.ordinal() ||
                status == TradeModel.Status.AUTO_DECLINED.ordinal()) {
            isUnsuccessful = true;
        }


        for (int x = 0; x < offers.size(); x++) {
            OfferModel offerModel = offers.get(x);
            // The flag, not the position in the list, picks the offer that gets action rows.
            if (offerModel.getLast_offer()) {
                if (isSuccessful) {
                    if (offerModel.getFromMe()) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.MY_MESSAGE_BLUR.ordinal()));
                    } else {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.USER_MESSAGE_BLUR.ordinal()));
                    }

                    offerTypeModels.add(new OfferTypeModel(
                            offerModel, OfferType.MADE_A_DEAL.ordinal()));
                    // A request from either side shows both contact rows together.
                    if (tradeModel.getSender_requested_contact_details() ||
                            tradeModel.getReceiver_requested_contact_details()) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.MY_CONTACT_INFO.ordinal()));
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.USER_CONTACT_INFO.ordinal()));
                    }
                    if (iHaveRated) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.MY_RATE.ordinal()));
                    } else {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.RATE_THIS_TRADE.ordinal()));
                    }
                    if (userRated) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.USER_RATE.ordinal()));
                    }
                } else if (x > 0) {
                    if (offerModel.getFromMe()) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.MY_MESSAGE_NORMAL.ordinal()));
                        // Open trade: my own last offer can still be withdrawn, so CANCEL follows
                        // it.
                        if (!isUnsuccessful) {
                            offerTypeModels.add(new OfferTypeModel(
                                    offerModel, OfferType.CANCEL.ordinal()));
                        } else {
                            // Only a decline asks who changed the status; other failures such as
                            // CANCELED or ABORTED are credited to the sender of the last offer.
                            if (tradeModel.getStatusId() == TradeModel.Status.DECLINED.ordinal()) {
                                setDeclinedBy(tradeModel, myId, offerModel, offerTypeModels);
                            } else {
                                    offerTypeModels.add(new OfferTypeModel(
                                            offerModel, OfferType.TRADE_FAILED_ACTION_MINE.ordinal()));
                            }

                        }
                    } else {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.USER_MESSAGE_NORMAL.ordinal()));
                        // Open trade: an incoming last offer can be answered, so COUNTER follows
                        // it.
                        if (!isUnsuccessful) {
                            offerTypeModels.add(new OfferTypeModel(
                                    offerModel, OfferType.COUNTER.ordinal()));
                        } else {

                            // Declined example: their last offer, declined by me, gives
                            // USER_MESSAGE_NORMAL followed by TRADE_FAILED_ACTION_MINE.
                            if (tradeModel.getStatusId() == TradeModel.Status.DECLINED.ordinal()) {
                                setDeclinedBy(tradeModel, myId, offerModel, offerTypeModels);
                            } else {
                                    offerTypeModels.add(new OfferTypeModel(
                                            offerModel, OfferType.TRADE_FAILED_ACTION_USER.ordinal()));
                            }
                        }
                    }
                } else {
                    if (offerModel.getFromMe()) {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.MY_MESSAGE_NORMAL.ordinal()));
                        if (!isUnsuccessful) {
                            offerTypeModels.add(new OfferTypeModel(
                                    offerModel, OfferType.CANCEL.ordinal()));
                        } else {
                            if (tradeModel.getStatusId() == TradeModel.Status.DECLINED.ordinal()) {
                                setDeclinedBy(tradeModel, myId, offerModel, offerTypeModels);
                            } else {
                                    offerTypeModels.add(new OfferTypeModel(
                                            offerModel, OfferType.TRADE_FAILED_ACTION_MINE.ordinal()));
                            }

                        }
                    } else {
                        offerTypeModels.add(new OfferTypeModel(
                                offerModel, OfferType.USER_MESSAGE_NORMAL.ordinal()));
                        if (!isUnsuccessful) {
                            offerTypeModels.add(new OfferTypeModel(
                                    offerModel, OfferType.COUNTER.ordinal()));
                        } else {
                            if (tradeModel.getStatusId() == TradeModel.Status.DECLINED.ordinal()) {
                                setDeclinedBy(tradeModel, myId, offerModel, offerTypeModels);
                            } else {
                                    offerTypeModels.add(new OfferTypeModel(
                                            offerModel, OfferType.TRADE_FAILED_ACTION_USER.ordinal()));
                            }
                        }
                    }
                }
            } else {
                // Offers before the last show only as blurred messages, told apart by sender.
                if (offerModel.getFromMe()) {
                    offerTypeModels.add(new OfferTypeModel(
                            offerModel, OfferType.MY_MESSAGE_BLUR.ordinal()));
                } else {
                    offerTypeModels.add(new OfferTypeModel(
                            offerModel, OfferType.USER_MESSAGE_BLUR.ordinal()));
                }
            }
        }

        return model;
    }

    /**
     * Adds one failure row for a declined trade: TRADE_FAILED_ACTION_MINE when myId or no one is
     * recorded as the status changer, TRADE_FAILED_ACTION_USER when anyone else is.
     */
    private static void setDeclinedBy(TradeModel tradeModel, Long myId, OfferModel offerModel, List<OfferTypeModel> offerTypeModels) {
        if (tradeModel.getStatusChangedBy() != null) {
            if (tradeModel.getStatusChangedBy().equals(myId)) {
                offerTypeModels.add(new OfferTypeModel(
                        offerModel, OfferType.TRADE_FAILED_ACTION_MINE.ordinal()));
            } else {
                offerTypeModels.add(new OfferTypeModel(
                        offerModel, OfferType.TRADE_FAILED_ACTION_USER.ordinal()));
            }
        } else {
            offerTypeModels.add(new OfferTypeModel(
                    offerModel, OfferType.TRADE_FAILED_ACTION_MINE.ordinal()));
        }
    }
}
