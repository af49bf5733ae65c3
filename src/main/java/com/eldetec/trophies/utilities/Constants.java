/*
 * Groups the app's string constants: keys used in push notification payloads, HTTP header names,
 * JSON field names and backend endpoints. ApiCallUrls also builds per-item URLs by placing an id
 * between a fixed base and a suffix. Some builders are static and others are instance methods, so
 * the instance ones need an ApiCallUrls object. Most URLs are complete; the values starting with
 * "/" only form a URL once joined to MAIN_URL or to another base.
 */
package com.eldetec.trophies.utilities;

public class Constants {

    /**
     * The *_ID strings and TYPE are payload key names, while the TYPE_* strings are type values.
     * OPEN_MY_REVIEWS is the only int in the group.
     */
    public static class PushNotifications {
        public static final String NOTIFICATION_BROADCAST = "notification-broadcast";

        //GENERAL
        public static final String TYPE = "type";
        public static final String TRADE_ID = "trade_id";
        public static final String INVENTORY_ID = "inventory_id";
        public static final String OFFER_ID = "offer_id";
        public static final String ACTION_ID = "action_id";
        public static final String REVIEW_ID = "review_id";
        public static final String INVENTORY_GAME_ID = "inventory_game_id";

        public static final String TYPE_REVIEW = "review";
        public static final String TYPE_TRADE = "trade";
        public static final String TYPE_INVENTORY = "inventory_game";
        public static final String TYPE_OFFER_ACCEPTED = "offer_accepted";
        public static final String TYPE_OFFER_CANCELED = "offer_canceled";
        public static final String TYPE_OFFER_DECLINED = "offer_declined";
        public static final int OPEN_MY_REVIEWS = 0;


    }

    /**
     * A non-static inner class, but its compile-time constant fields can still be read as
     * Constants.Headers.KEY without any instance. AUTHORIZATION and ACCEPT_LANGUAGE are standard
     * HTTP header names.
     */
    public class Headers {
        public static final String KEY = "key";
        public static final String AUTHORIZATION = "Authorization";
        public static final String ACCEPT_LANGUAGE = "Accept-Language";
        public static final String EL = "el";
        public static final String TOKEN = "Token";
    }

    /**
     * Also an inner class whose constants are read statically. PASSWORD, PASSWORD1 and PASSWORD2
     * are three separate field names, so the one used must match what the request expects.
     */
    public class JsonObjects {
        public static final String CONDITION = "conditionId";
        public static final String TRADED = "traded";
        public static final String SHIFT_FORWARD = "shift_forward";
        public static final String GAME = "game";
        public static final String NEW = "new";
        public static final String RECEIVER = "receiver";
        public static final String MESSAGE = "message";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String PASSWORD2 = "password2";
        public static final String USERNAME = "username";
        public static final String PLATFORM_ID = "platform_ids";
        public static final String GENRE_ID = "genre_ids";
        public static final String CITY_ID = "city_id";
        public static final String TOKEN = "token";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String VERIFICATION_CODE = "verification_code";
        public static final String NEW_PASSWORD1 = "new_password1";
        public static final String NEW_PASSWORD2 = "new_password2";
        public static final String OLD_PASSWORD = "old_password";
        public static final String PASSWORD1 = "password1";
        public static final String UID = "uid";
        public static final String AGE_GROUP = "age_group";
        public static final String REGION = "region";
        public static final String COMMENT = "comment";
        public static final String PLATFORM = "platform";
        public static final String RATING = "rating";
        public static final String TRADE = "trade";
        public static final String SENDER_GAME = "sender_game";
        public static final String RECEIVER_GAME1 = "receiver_game1";
        public static final String PHONE = "phone_number";
        /**
         * Not a field name: this is the data-URI prefix that goes in front of base64-encoded JPEG
         * bytes.
         */
        public static final String BASE64_IMAGE_CODE = "data:image/jpeg;base64,";
        public static final String PHOTO = "profile_photo";
        public static final String ALGO = "algo";
        public static final String PK = "pk";
    }

    /**
     * Values ending in "/" are complete bases. Values starting with "/" are either a path to join
     * after MAIN_URL (MY_CURRENT_TRADES) or an action suffix to append after an id.
     */
    public static class ApiCallUrls {
        public static final String MAIN_URL = "https://backend.gameswap.example";
        public static final String MY_TRADES = "https://backend.gameswap.example/api/trades/my/current_trades/";
        public static final String PROFILES_MY = "https://backend.gameswap.example/api/profiles/my/";
        /**
         * Relative path, unlike its neighbours. The offer builders prefix it with MAIN_URL, which
         * gives the same string as MY_TRADES.
         */
        public static final String MY_CURRENT_TRADES = "/api/trades/my/current_trades/";
        public static final String MY_INVENTORY = "https://backend.gameswap.example/api/profiles/my/inventory/";
        public static final String WISH_LIST = "https://backend.gameswap.example/api/profiles/my/wishlist/";
        public static final String BULK_DELETE = "https://backend.gameswap.example/api/profiles/my/inventory/bulk_delete/";
        public static final String LOGIN = "https://backend.gameswap.example/api/accounts/login/";
        public static final String FACEBOOK_LOGIN = "https://backend.gameswap.example/api/accounts/facebook_login/";
        public static final String EMAIL_VERIFY = "https://backend.gameswap.example/api/accounts/verify/";
        public static final String TRADE_STATUSES = "https://backend.gameswap.example/api/attributes/trade_statuses/";
        public static final String GAME_CONDITIONS = "https://backend.gameswap.example/api/attributes/game_conditions/";
        public static final String GAMES_AROUND = "https://backend.gameswap.example/api/games_around/list/";
        /**
         * Same value as GAMES_AROUND; getGamesAroundCity appends a city id to it.
         */
        public static final String GAMES_AROUND_CITY = "https://backend.gameswap.example/api/games_around/list/";
        public static final String GAME_GENRES = "https://backend.gameswap.example/api/games/genres/";
        public static final String PLATFORMS = "https://backend.gameswap.example/api/games/platforms/";
        public static final String SPECIFIC_GAME = "https://backend.gameswap.example/api/games/games/";
        public static final String GAMES = "https://backend.gameswap.example/api/games/games/";
        public static final String CITIES = "https://backend.gameswap.example/api/locations/cities/";
        public static final String COUNTRIES = "https://backend.gameswap.example/api/locations/countries/";
        public static final String ALL_TRADES = "https://backend.gameswap.example/api/trades/my/all_trades/";
        public static final String HISTORY_TRADES = "https://backend.gameswap.example/api/trades/my/history_trades/";
        public static final String ACCEPTED_TRADES = "https://backend.gameswap.example/api/trades/my/accepted_trades/";
        public static final String REQUEST_GAME = "https://backend.gameswap.example/api/trades/my/current_trades/request_game/";
        /**
         * Each action suffix starts and ends with "/", so a builder only puts a bare id before it.
         * For example, the current-trades base + 7 + "/cancel_offer/" gives
         * ".../current_trades/7/cancel_offer/".
         */
        public static final String CANCEL_OFFER = "/cancel_offer/";
        public static final String DECLINE_OFFER = "/decline_offer/";
        public static final String ABORT_OFFER = "/abort_offer/";
        public static final String ACCEPT_OFFER = "/accept_offer/";
        public static final String COUNTER_OFFER = "/counter_offer_v2/";
        public static final String HIDE_INVENTORY_GAME = "/hide_inventory_game/";
        public static final String HIDE_TRADE = "/hide_trade/";
        public static final String GAMES_AROUND_COUNT = "https://backend.gameswap.example/api/games_around/list/games_around_count/";
        public static final String REQUEST_CONTACT_DETAILS = "/request_contact_details/";
        public static final String REGISTER = "https://backend.gameswap.example/api/accounts/register/";
        public static final String PRE_VALIDATE_CODE = "https://backend.gameswap.example/api/accounts/pre_validate_code/";
        public static final String USER_PROFILE = "https://backend.gameswap.example/api/profiles/users/";
        public static final String MY_REVIEWS = "https://backend.gameswap.example/api/trades/my/reviews/";
        public static final String CHANGE_PASSWORD = "https://backend.gameswap.example/api/accounts/password/change/";
        public static final String CONFIRM_RESET_PASSWORD = "https://backend.gameswap.example/api/accounts/password/reset/confirm/";
        public static final String RESET_PASSWORD = "https://backend.gameswap.example/api/accounts/password/reset/";
        public static final String RESET_PASSWORD_REDIRECT = "https://backend.gameswap.example/api/accounts/redirect_reset/";
        public static final String ADD_TOKEN_NOTIFICATION = "https://backend.gameswap.example/api/push_notifications/tokens/add/";
        public static final String REMOVE_TOKEN_NOTIFICATION = "https://backend.gameswap.example/api/push_notifications/tokens/remove/";
        public static final String DELETE_ACCOUNT = "https://backend.gameswap.example/api/profiles/my/actions/delete_request/";

        /**
         * Instance method. getGame(42) returns SPECIFIC_GAME followed by "42/", ending in
         * /api/games/games/42/.
         */
        public String getGame(long gameId) {
            return SPECIFIC_GAME + gameId + "/";
        }

        public String getGamesAroundCity(long cityId) {
            return GAMES_AROUND_CITY + cityId + "/";
        }

        /**
         * @param gameId pk -> the game id. from inventory
         */
        public static String hideInventoryGame(long gameId) {
            // Builds on the games-around list rather than on the inventory URL: gameId 5 gives a
            // URL ending in /api/games_around/list/5/hide_inventory_game/.
            return ApiCallUrls.GAMES_AROUND + gameId + ApiCallUrls.HIDE_INVENTORY_GAME;
        }

        public static String getGamesAroundDefaultUrl() {
            // Adds the query key JsonObjects.ALGO with the value JsonObjects.NEW, so the result
            // ends in /list/?algo=new.
            return ApiCallUrls.GAMES_AROUND + "?algo=new";
        }

        /**
         * myInventory(8) ends in /api/profiles/my/inventory/8/. wishList builds its URL the same
         * way on WISH_LIST.
         */
        public String myInventory(long pk) {
            return MY_INVENTORY + pk + "/";
        }

        public String wishList(long pk) {
            return WISH_LIST + pk + "/";
        }

        public static String getUserProfile(long userID) {
            return USER_PROFILE + userID + "/";
        }

        public static String abortOffer(long tradeId) {
            // Every offer action joins MAIN_URL, the relative current-trades path, the id and a
            // suffix, and the offer builders differ only in that suffix. abortOffer(7) ends in
            // /api/trades/my/current_trades/7/abort_offer/.
            return MAIN_URL + ApiCallUrls.MY_CURRENT_TRADES + tradeId + ApiCallUrls.ABORT_OFFER;
        }

        public static String acceptOffer(long tradeId) {
            return MAIN_URL + ApiCallUrls.MY_CURRENT_TRADES + tradeId + ApiCallUrls.ACCEPT_OFFER;
        }

        public static String cancelOffer(long tradeId) {
            return MAIN_URL + ApiCallUrls.MY_CURRENT_TRADES + tradeId + ApiCallUrls.CANCEL_OFFER;
        }

        public static String counterOffer(long tradeId) {
            return MAIN_URL + ApiCallUrls.MY_CURRENT_TRADES + tradeId + ApiCallUrls.COUNTER_OFFER;
        }

        public static String declineOffer(long tradeId) {
            return MAIN_URL + ApiCallUrls.MY_CURRENT_TRADES + tradeId + ApiCallUrls.DECLINE_OFFER;
        }

        public static String getTrade(long tradeId) {
            // Nothing follows the id here, so getTrade(9) ends in /api/trades/my/all_trades/9 with
            // no trailing slash.
            return ApiCallUrls.ALL_TRADES + tradeId;
        }

        public static String hideTrade(long tradeId) {
            // MY_TRADES already holds the full current-trades URL. hideTrade(7) therefore ends in
            // /api/trades/my/current_trades/7/hide_trade/, the same shape the offer builders
            // produce.
            return ApiCallUrls.MY_TRADES + tradeId + ApiCallUrls.HIDE_TRADE;
        }

        public String acceptedTrades(long pk) {
            // acceptedTrades(4) ends in /api/trades/my/accepted_trades/4/, and historyTrades
            // builds the same way on HISTORY_TRADES.
            return ApiCallUrls.ACCEPTED_TRADES + pk + "/";
        }

        public String historyTrades(long pk) {
            return ApiCallUrls.HISTORY_TRADES + pk + "/";
        }

        public static String contactDetails(long tradeId) {
            // Builds on accepted trades, not current ones: contactDetails(4) ends in
            // /api/trades/my/accepted_trades/4/request_contact_details/.
            return ApiCallUrls.ACCEPTED_TRADES + tradeId + ApiCallUrls.REQUEST_CONTACT_DETAILS;
        }

    }
}
