package com.eldetec.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.OfferTypeModel;
import net.obdanor.template.database.TradeModel;
import net.obdanor.template.database.TradeStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the trades jobs rest on, read from the stand-in's replies as each side's app stores
 * them (the models' own parseAndSave): the status and texts TradeModel derives for each side, the
 * conversation rows OfferTypeModel builds from them, and the trades filter.
 */
public class TradeRulesTest extends JobTestBase {
    private static final String ANDREAS = "andreas", MARIA = "maria", JAMES = "james";
    private static final String COUNTER = "I'd rather have Skyward Racers, if that works for you.";
    private final Map<String, String> tokens = new HashMap<>();

    @Before
    public void storeTradeStatuses() throws Exception {
        new TradeStatusModel().parseAndSave(new JSONArray(call("GET", "/api/attributes/trade_statuses/", null, null)), null);
    }

    /** Trade 1: andreas sent an offer, maria countered it. Then a new request, declined, and the counter offer cancelled. */
    @Test
    public void whileNegotiatingEachSideSeesWhoseTurnItIs() throws Exception {
        assertEquals("Counter offer from: COUNTER_OFFER_FROM pending | null | " + COUNTER
                + " | [MY_MESSAGE_BLUR, USER_MESSAGE_NORMAL, COUNTER]", seen(ANDREAS, 1));
        assertEquals("You counter requested from: COUNTER_REQUESTED | null | " + COUNTER
                + " | [USER_MESSAGE_BLUR, MY_MESSAGE_NORMAL, CANCEL]", seen(MARIA, 1));

        request(JAMES, 3, 9, "Shadow Protocol for yours?");  // trade 3
        assertEquals("You requested from: YOU_REQUESTED_FROM | null | Shadow Protocol for yours? | [MY_MESSAGE_NORMAL, CANCEL]", seen(JAMES, 3));
        assertEquals("Offer from: OFFER_FROM pending | null | Shadow Protocol for yours? | [USER_MESSAGE_NORMAL, COUNTER]", seen(ANDREAS, 3));

        act(ANDREAS, 3, "decline_offer");
        assertEquals("You declined offer from: DECLINED_OFFER_FROM | You declined the offer | Shadow Protocol for yours?"
                + " | [USER_MESSAGE_NORMAL, TRADE_FAILED_ACTION_MINE]", seen(ANDREAS, 3));
        assertEquals("Declined by: DECLINED_BY | Declined your offer | Shadow Protocol for yours?"
                + " | [MY_MESSAGE_NORMAL, TRADE_FAILED_ACTION_USER]", seen(JAMES, 3));

        act(MARIA, 1, "cancel_offer");
        assertEquals("You cancelled the trade with: CANCELLED_TRADE | You cancelled the trade | " + COUNTER
                + " | [USER_MESSAGE_BLUR, MY_MESSAGE_NORMAL, TRADE_FAILED_ACTION_MINE]", seen(MARIA, 1));
        assertEquals("Canceled by: CANCELLED_BY | Cancelled the offer | " + COUNTER
                + " | [MY_MESSAGE_BLUR, USER_MESSAGE_NORMAL, TRADE_FAILED_ACTION_USER]", seen(ANDREAS, 1));
    }

    /** An accepted trade through contact details, a rating and an abort; the request it auto-declined; a delivered trade. */
    @Test
    public void anAcceptedTradeAsEachSideSeesItUntilItEnds() throws Exception {
        request(MARIA, 4, 6, null);  // trade 3
        request(JAMES, 4, 10, "Iron Squadron?");  // trade 4, for the same game of andreas
        act(ANDREAS, 3, "accept_offer");
        assertEquals("Successful trade with: SUCCESSFUL_TRADE_CONTACT | null | null | [USER_MESSAGE_BLUR, MADE_A_DEAL, RATE_THIS_TRADE]", seen(ANDREAS, 3));
        assertEquals("Successful trade with: SUCCESSFUL_TRADE_CONTACT | null | null | [MY_MESSAGE_BLUR, MADE_A_DEAL, RATE_THIS_TRADE]", seen(MARIA, 3));
        assertNull(TradeModel.getModel(3).getLastMessage());  // the request had no message: none is stored
        // auto-declined, by no one: told by who sent the last offer
        assertEquals("You cancelled the trade with: CANCELLED_TRADE | You cancelled the trade", status(seen(JAMES, 4)));
        assertEquals("Canceled by: CANCELLED_BY | Cancelled the offer", status(seen(ANDREAS, 4)));

        act(ANDREAS, 3, "request_contact_details");
        assertEquals("Successful trade with: SUCCESSFUL_TRADE_REVIEW | null | null"
                + " | [MY_MESSAGE_BLUR, MADE_A_DEAL, MY_CONTACT_INFO, USER_CONTACT_INFO, RATE_THIS_TRADE]", seen(MARIA, 3));

        call("POST", "/api/trades/my/reviews/", token(ANDREAS), "{\"trade\":3,\"rating\":4,\"comment\":\"Quick swap.\"}");
        assertEquals("Completed trade with: COMPLETED_TRADE | null | null"
                + " | [USER_MESSAGE_BLUR, MADE_A_DEAL, MY_CONTACT_INFO, USER_CONTACT_INFO, MY_RATE]", seen(ANDREAS, 3));
        assertEquals("Successful trade with: SUCCESSFUL_TRADE_REVIEW | null | null"
                + " | [MY_MESSAGE_BLUR, MADE_A_DEAL, MY_CONTACT_INFO, USER_CONTACT_INFO, RATE_THIS_TRADE, USER_RATE]", seen(MARIA, 3));

        act(MARIA, 3, "abort_offer");
        assertEquals("You cancelled the trade with: CANCELLED_TRADE | You cancelled the trade | null | [MY_MESSAGE_NORMAL, TRADE_FAILED_ACTION_MINE]", seen(MARIA, 3));
        assertEquals("Canceled by: CANCELLED_BY | Cancelled the offer | null | [USER_MESSAGE_NORMAL, TRADE_FAILED_ACTION_USER]", seen(ANDREAS, 3));

        assertEquals("Completed trade with: COMPLETED_TRADE | null", status(seen(ANDREAS, 2)));
        assertEquals("Completed trade with: COMPLETED_TRADE | null", status(seen(JAMES, 2)));
    }

    /** Each side's six filters over its trades in every status; the list runs from the latest change. */
    @Test
    public void theFilterPicksEachSidesTradesByStatus() throws Exception {
        request(JAMES, 3, 9, null);  // 3: a new request to andreas
        request(MARIA, 4, 6, null);  // 4: accepted
        act(ANDREAS, 4, "accept_offer");
        request(JAMES, 2, 10, null);  // 5: accepted, then aborted
        act(ANDREAS, 5, "accept_offer");
        act(JAMES, 5, "abort_offer");
        request(MARIA, 1, 7, null);  // 6: cancelled
        act(MARIA, 6, "cancel_offer");
        request(JAMES, 2, 11, null);  // 7: declined
        act(ANDREAS, 7, "decline_offer");

        assertEquals("[1, 2, 3, 4, 5, 6, 7] [1, 3] [1, 3] [4] [2] [5, 6, 7]", filtered(ANDREAS));
        List<Long> all = ids(0);
        assertEquals("[1, 2]", all.subList(5, 7).toString());  // the seeded trades changed last in 2017
        assertEquals("[1, 4, 6] [] [1] [4] [] [6]", filtered(MARIA));
        assertEquals("[2, 3, 5, 7] [] [3] [] [2] [5, 7]", filtered(JAMES));
    }

    private String token(String user) throws Exception {
        if (!tokens.containsKey(user)) tokens.put(user, login(user + "@example.com", user + "123"));
        return tokens.get(user);
    }

    /** On {@code user}'s phone: a fresh app state holding their profile, as signing in leaves it. */
    private void as(String user) throws Exception {
        CocoonApplication.getInstance().clearUserData();
        new MyProfileModel().parseAndSave(new JSONObject(call("GET", "/api/profiles/my/", token(user), null)), new String[]{token(user)});
    }

    /**
     * Trade {@code id} as {@code user}'s app derives it from the stand-in's reply: status text and
     * state, the failure text, the last message, then the conversation rows.
     */
    private String seen(String user, long id) throws Exception {
        as(user);
        new TradeModel().parseAndSave(new JSONObject(call("GET", "/api/trades/my/all_trades/" + id, token(user), null)), null);
        TradeModel trade = TradeModel.getModel(id);
        List<String> rows = new ArrayList<>();
        for (OfferTypeModel row : OfferTypeModel.createAdapterModel(trade).offerTypeModels) {
            rows.add(OfferTypeModel.OfferType.getOrdinal(row.type).name());
        }
        return trade.getStatusMessage() + " " + TradeModel.UiStatus.values()[trade.getUiStatus()] + (trade.getIsPending() ? " pending" : "")
                + " | " + trade.getRejecterMessage() + " | " + trade.getLastMessage() + " | " + rows;
    }

    /** Only the status text and state and the failure text of what {@link #seen} gives. */
    private static String status(String seen) {
        String[] parts = seen.split(" \\| ");
        return parts[0] + " | " + parts[1];
    }

    /** The ids each of the six filters lists after {@code user}'s app stored its trades page. */
    private String filtered(String user) throws Exception {
        as(user);
        JSONObject page = new JSONObject(call("GET", "/api/trades/my/all_trades/", token(user), null));
        new TradeModel().parseAndSave(page.getJSONArray("results"), null);
        StringBuilder filtered = new StringBuilder();
        for (int filter = 0; filter < 6; filter++) {
            List<Long> ids = ids(filter);
            Collections.sort(ids);
            filtered.append(filter == 0 ? "" : " ").append(ids);
        }
        return filtered.toString();
    }

    private static List<Long> ids(int filter) {
        PrefsUtilities.instance().saveIntegerToPrefs("selected_trade_filter", filter);
        List<Long> ids = new ArrayList<>();
        for (TradeModel trade : TradeModel.getFilteredTrades()) ids.add(trade.getId());
        return ids;
    }

    /** {@code user} asks andreas for his game {@code hisGame}, giving {@code myGame}. */
    private void request(String user, long hisGame, long myGame, String message) throws Exception {
        call("POST", "/api/trades/my/current_trades/request_game/", token(user), "{\"receiver\":1,\"receiver_game1\":" + hisGame
                + ",\"sender_game1\":" + myGame + (message == null ? "" : ",\"message\":\"" + message + "\"") + "}");
    }

    private void act(String user, long trade, String action) throws Exception {
        String path = action.equals("request_contact_details") ? "accepted_trades" : "current_trades";
        call("POST", "/api/trades/my/" + path + "/" + trade + "/" + action + "/", token(user), null);
    }
}
