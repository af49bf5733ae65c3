/*
 * Shows nearby inventory games one card at a time in a horizontal, snapping list, narrowed by the
 * saved filter and an optional name search. Server replies are not shown directly: the async
 * parser stores them in the local database, and a background read of InventoryAroundModel then
 * fills the adapter and sets currentGamesDisplaying. When the list settles on its last card with
 * no search, the next page is fetched with that count as offset and appended the same way.
 * onResponse routes replies by their request URL text. lastUrl, isLoading and
 * currentGamesDisplaying link the paging steps.
 */
package com.eldetec.trophies.main_flow.fragments.game_around;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.FilterIndicatorView;
import com.eldetec.trophies.global_activities.AddUpdateViewInventoryActivity;
import com.eldetec.trophies.global_activities.InventoryPickerTradeActivity;
import com.eldetec.trophies.global_activities.UserProfileViewActivity;
import com.eldetec.trophies.interfaces.OnGameAroundListener;
import com.eldetec.trophies.interfaces.OnSearchViewListener;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.FilterGamesAroundActivity;
import com.eldetec.trophies.main_flow.fragments.game_around.activities.WishGamesActivity;
import com.eldetec.trophies.utilities.Constants;
import com.eldetec.trophies.utilities.MySearchView;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.FilterModel;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.InventoryAroundModel;
import net.obdanor.template.database.InventoryGameModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.network.VolleySingleton;
import net.obdanor.template.utilities.CocoonAsyncParser;
import net.obdanor.template.utilities.CocoonFragment;

import org.json.JSONObject;

public class GamesAroundFragment extends CocoonFragment implements View.OnClickListener, OnGameAroundListener, OnSearchViewListener {

    /**
     * Request code shared by the wish list screen and the inventory details screen. A result from
     * either that carries a game id starts a search for that game.
     */
    private static final int            WISH_LIST_CODE                      = 69;
    private MySearchView mySearchView;
    private GamesAroundAdapter          adapter;
    /**
     * Id sent to the hide endpoint last. The hide response names the id it hid, which tells which
     * local rows to delete; this one stands in only if the response carries no id.
     */
    private long                        lastRemovedId                       = -1;
    private FilterIndicatorView         indicator;
    private TextView                    noResultsFound;
    private PagerSnapHelper             pagerSnapHelper;
    private LinearLayoutManager         linearLayoutManager;
    /**
     * Trimmed query of the last list request. While it is non-empty, reaching the last card
     * fetches no further page.
     */
    private String                      lastQuerySearched                   = "";
    /**
     * Starts at -1, so no card position matches the last-card check until the first database read
     * sets it. It is also the next page's offset: 20 loaded cards ask for shift_forward=20.
     */
    private int                         currentGamesDisplaying              = -1;       // number of items currently loaded
    private ImageView leftIndicator, rightIndicator;
    /**
     * Allows one extra database read when the first comes back empty. It is never cleared, so
     * later empty reads are final.
     */
    private boolean                     fetchedFromDbAgain;
    /**
     * On idle, the snapped card's position is compared with the last index. With 20 cards,
     * settling on position 19 with no search fetches the next page and hides the right arrow.
     */
    private RecyclerView.OnScrollListener snapScrollListener                = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if(newState == RecyclerView.SCROLL_STATE_IDLE && pagerSnapHelper != null && linearLayoutManager != null) {
                View centerView = pagerSnapHelper.findSnapView(linearLayoutManager);

                if(centerView != null) {
                    int currentPos = linearLayoutManager.getPosition(centerView);
                    if(currentPos == (currentGamesDisplaying - 1) && (lastQuerySearched.isEmpty())) {
                        getNextInventories();
                        hideRightIndicator();
                    }
                }
            }
        }
    };
    /**
     * URL of the last list request, with each requested page offset appended. It is null until the
     * first network list request, which keeps paging off before then.
     */
    private String                      lastUrl;
    /**
     * Set before a page request and cleared after that page is parsed, fails or is dropped by a
     * new list request, so page requests never overlap.
     */
    private boolean                     isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView lives as long as the fragment instance, so the views, the adapter and the first
        // database read are set up once even when the view is requested again.
        if(rootView == null) {
            Log.d("testAround", "around create");
            // Resets the stored refresh time under the same key that shouldUpdate checks and the
            // parse callbacks update.
            PrefsUtilities.instance().resetTimeUpdated("games_around_refresh");
            rootView = inflater.inflate(R.layout.fragments_games_around, container, false);
            initViewAndData();
        }else {
            Log.d("testAround", "around !create");
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideNoneBlockingLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrefsUtilities.instance().resetTimeUpdated("games_around_refresh");
    }

    private void initViewAndData() {

        findViews();
    }


    /**
     * A horizontal layout manager plus PagerSnapHelper makes one card settle at a time; the scroll
     * listener relies on both. The first fill comes from the database, without a network call.
     */
    private void findViews() {
        noResultsFound = (TextView) rootView.findViewById(R.id.noResultsFound);
        indicator = (FilterIndicatorView) rootView.findViewById(R.id.filter_indicator);
        mySearchView = (MySearchView) rootView.findViewById(R.id.my_search_view);
        leftIndicator = (ImageView) rootView.findViewById(R.id.leftIndicator);
        rightIndicator = (ImageView) rootView.findViewById(R.id.rightIndicator);
        mySearchView.initInterface(this);
        mySearchView.setGamesAroundColors();

        rootView.findViewById(R.id.notifications).setOnClickListener(this);
        indicator.setOnClickListener(this);

        RecyclerView        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        pagerSnapHelper = new PagerSnapHelper();
        recyclerView.addOnScrollListener(snapScrollListener);
        adapter                                     = new GamesAroundAdapter(this);
        recyclerView.setAdapter(adapter);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        getGamesAroundAsync();
    }

    /**
     * Runs on every resume. A changed filter or a due refresh time triggers a new network list
     * request with the current search text. Otherwise the database is re-read only when the
     * adapter is empty.
     */
    private void shouldGetGamesAround() {
        if(FilterModel.filterChanged() || PrefsUtilities.instance().shouldUpdate("games_around_refresh")) {
            getCallGamesAround(mySearchView.getQuery());
            Log.d("testAround", "should get getCallGamesAround");
        }else {
            checkListSize();
        }
    }


    private void checkListSize() {
        if(adapter != null) {
            if (adapter.getItemCount() == 0) {
                getGamesAroundAsync();
                Log.d("testAround", "getGamesAroundAsync items ==0");
            }
        }
    }


    private void getCallGamesAround(String searchQuery) {
        // Cancelling pending game requests also drops any page request in flight. That is why
        // isLoading is cleared here; otherwise paging would stay blocked waiting for a reply that
        // never comes.
        VolleySingleton.getInstance(getActivity()).cancelAllGamesRequest();
        isLoading = false;
        hideNoneBlockingLoader();
        showNoneBlockingLoader();
        // The fetching text appears only when no cards are shown yet; existing cards stay visible
        // during the request.
        checkShowFetchingGames();
        // lastUrl restarts from the base list URL with no offset, so paging after a new list
        // starts over.
        lastUrl = getURLFilter(searchQuery);
        Log.d("testUrl", " " + lastUrl);
        CocoonJsonRequest.with(lastUrl, this)
                .headers(Utilities.getHeaders())
                .callUniqueAsync();
    }


    private void checkShowFetchingGames() {
        if(adapter != null) {
            if(adapter.getItemCount() == 0) {
                noResultsFound.setVisibility(View.VISIBLE);
                noResultsFound.setText(getString(R.string.fetching_games));
            }
        }
    }


    private void hideRightIndicator() {
        rightIndicator.setVisibility(View.GONE);
        leftIndicator.setVisibility(View.VISIBLE);
    }


    private void hideBothIndicators() {
        rightIndicator.setVisibility(View.GONE);
        leftIndicator.setVisibility(View.GONE);
    }


    private void showBothIndicators() {
        rightIndicator.setVisibility(View.VISIBLE);
        leftIndicator.setVisibility(View.VISIBLE);
    }


    private void getNextInventories() {
        // Needs a list request to have been made and no page request in flight.
        if(lastUrl == null || isLoading) {
            return;
        }
        // If the URL already ends with the current count as its offset, the page counts as already
        // requested and nothing is sent.
        if(lastUrl.endsWith("&shift_forward=" + currentGamesDisplaying)) {
            // abort call because of same request
        }else {
            // Example: with 20 cards shown, "&shift_forward=20" is added. If that page adds no
            // rows, the count stays 20, and reaching the last card again sends nothing.
            lastUrl += "&shift_forward=" + currentGamesDisplaying;
            Log.d("testPage", " getNextInventories : " + lastUrl);
            showNoneBlockingLoader();
            // Set only after the offset is appended, so onError can rely on finding that suffix
            // when it strips it.
            isLoading = true;
            CocoonJsonRequest.with(lastUrl, this)
                    .headers(Utilities.getHeaders())
                    .callUniqueAsync();
        }
    }


    /**
     * As a side effect, records the trimmed query in lastQuerySearched, which gates paging. Each
     * filter parameter ends with "&" and algo always comes last, so the URL never ends in "&". A
     * city id of -1 and empty platform or genre lists add nothing. A null query adds no name
     * parameter, while an empty query adds an empty one.
     */
    private String getURLFilter(String searchQuery) {

        //sets last query searched for
        if (searchQuery == null) {
            lastQuerySearched = "";
        } else {
            lastQuerySearched = searchQuery.trim();
        }


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://app.tradegames.example/api/games_around/list/?");

        // May be null, in which case only name and algo are sent.
        FilterModel filterModel     =  FilterModel.getFilter();

        if (filterModel != null) {

            // city filter
            if (filterModel.getSelectedCityIdns() != -1) {
                stringBuilder.append("city_id").append("=").append(filterModel.getSelectedCityIdns()).append("&");
            }

            // platform filter
            if (!filterModel.getPlatformModels().isEmpty()) {
                stringBuilder.append("platform_ids").append("=").append(filterModel.getPlatformFilterForQuery()).append("&");
            }

            // genre filter
            if (!filterModel.getGenreModels().isEmpty()) {
                stringBuilder.append("genre_ids").append("=").append(filterModel.getGenresFilterForQuery()).append("&");
            }
        }

        // game name filter
        if (searchQuery != null) {
            // Each run of whitespace becomes a single %20. Other characters are percent-encoded.
            String searchKeyWord = searchQuery.replaceAll("\\s+", " "); // replace whitespaces with one space
            searchKeyWord = searchKeyWord.trim();
            stringBuilder.append("name").append("=").append(Uri.encode(searchKeyWord)).append("&");

        }

        // sort
        stringBuilder.append("algo").append("=").append("new");

        return stringBuilder.toString();
    }


    @Override
    public <T> void onResponse(T response, String requestcode) {
        // Checked first because a page URL also contains the list path. In the other order, page
        // replies would replace the list instead of being appended.
        if(requestcode.contains("shift_forward")) {
            handleNextInvsPage((JSONObject) response);
        }else if(requestcode.contains("/hide_inventory_game/")) {
            // Uses the id named in the reply, or the last id sent if the reply has none.
            handleRemoveInventoryGame(((JSONObject) response).optLong("id", lastRemovedId));
        }else if(requestcode.contains("https://app.tradegames.example/api/games_around/list/")) {
            handleGamesAroundResponse((JSONObject) response);
        }
    }


    private void handleNextInvsPage(JSONObject response) {
        // The current count goes to the parser along with the page. When parsing ends, the refresh
        // time and filter flag are updated so onResume won't refetch. The new rows are then read
        // from the database, and isLoading is cleared to allow the next page.
        addParser(new CocoonAsyncParser<>(InventoryGameModel.class, response.optJSONArray("inventory_games"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                PrefsUtilities.instance().updateTimeUpdated("games_around_refresh");
                FilterModel.setFilterNotChanged();
                getNextGamesAroundAsync();
                hideNoneBlockingLoader();
                isLoading = false;
            }
        }, new String[]{String.valueOf(currentGamesDisplaying)})); // current games displaying because i need current no of last element to know which one to consider in last
    }


    private void handleRemoveInventoryGame(long removedId) {
        // Removed from both stores, then the whole list is re-read from the database so the card
        // disappears.
        InventoryAroundModel.deleteInventory(removedId);
        InventoryGameModel.deleteModel(removedId);
        hideNoneBlockingLoader();
        getGamesAroundAsync();
    }


    private void handleGamesAroundResponse(JSONObject response) {
        // After the first page is stored, the refresh time and filter flag are updated so the next
        // resume skips the network. The adapter is then refilled from the database.
        addParser(new CocoonAsyncParser<>(InventoryGameModel.class, response.optJSONArray("inventory_games"), new CocoonAsyncParser.ResultListener() {
            @Override
            public void onParse(@Nullable List result) {
                PrefsUtilities.instance().updateTimeUpdated("games_around_refresh");
                FilterModel.setFilterNotChanged();
                getGamesAroundAsync();
                hideNoneBlockingLoader();
            }
        }));
    }


    private void getNextGamesAroundAsync() {
        // Runs getNextInventories for the current count on the executor and appends its rows on
        // the main thread. It then updates the count, so the next page's offset grows, for example
        // from 20 to 40 when 20 rows arrive.
        addParser(new AsyncTask<Void, Void, List<InventoryAroundModel>>() {
            @Override
            protected List<InventoryAroundModel> doInBackground(Void... params) {
                return InventoryAroundModel.getNextInventories(currentGamesDisplaying);
            }

            @Override
            protected void onPostExecute(List<InventoryAroundModel> items) {
                super.onPostExecute(items);

                if(adapter != null) {
                    adapter.addAllNewInvs(items);
                    handleCurrentInventoriesCount();
                    setResultsFound(items.size() > 0);
                }
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));

    }


    /**
     * Replaces the adapter's rows with every stored inventory. The count is updated after the
     * refresh, so the last-card check and the next offset match what is shown.
     */
    private void getGamesAroundAsync() {
        addParser(new AsyncTask<Void, Void, List<InventoryAroundModel>>() {
            @Override
            protected List<InventoryAroundModel> doInBackground(Void... params) {
                return InventoryAroundModel.getAllInventories();
            }

            @Override
            protected void onPostExecute(List<InventoryAroundModel> items) {
                super.onPostExecute(items);
                if(adapter != null) {
                    adapter.refresh(items);
                    setResultsFound(items.size() > 0);
                    handleCurrentInventoriesCount();
                    Log.d("testAround", "getGamesAroundAsync " + items.size());
                    if(items.size() == 0 && !fetchedFromDbAgain) {
                        fetchedFromDbAgain = true;
                        getGamesAroundAsync();
                    }
                }
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor()));
    }


    private void handleCurrentInventoriesCount() {
        // Called only after the adapter's rows change, so it always reflects the visible cards.
        currentGamesDisplaying = adapter.getItemCount();
    }


    /**
     * isAdded guards getString, which needs the fragment attached. When the adapter has rows, the
     * argument is ignored and both arrows show. Only an empty adapter uses it: false shows the
     * no-results text and hides both arrows.
     */
    private void setResultsFound(boolean status) {
        if(isAdded()) {
            if(adapter != null && adapter.getItemCount() > 0) {
                noResultsFound.setVisibility(View.GONE);
                showBothIndicators();
            }else {
                noResultsFound.setVisibility(status ? View.GONE : View.VISIBLE);
                if(!isTrophiesDialogShowing) {
                    noResultsFound.setText(getString(R.string.no_results));
                }
                if(status == false)
                    hideBothIndicators();
                else
                    showBothIndicators();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The filter count is refreshed before deciding whether to refetch, so it reflects a
        // filter changed on the filter screen.
        setFiltersCount();
        shouldGetGamesAround();
        Log.d("testAround", "around onResume");
    }


    private void setFiltersCount() {
        indicator.setFilterCount(FilterModel.getCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.notifications:
                openNotifications();
                break;

            case R.id.filter_indicator:
                openFiltering();
                break;
        }
    }


    private void openNotifications() {
        Intent intent = new Intent(getActivity(), WishGamesActivity.class);
        // Started for a result, so a chosen game comes back through onActivityResult.
        startActivityForResult(intent, WISH_LIST_CODE);
    }


    private void openFiltering() {
        Intent intent = new Intent(getActivity(), FilterGamesAroundActivity.class);
        // Not started for a result. A changed filter is picked up in onResume through
        // FilterModel.filterChanged.
        startActivity(intent);
    }

    @Override
    public void onHide(long inventoryId) {
        // Kept as the fallback id for the reply. The reply is routed by its URL containing the
        // hide path; see onResponse.
        lastRemovedId = inventoryId;
        showNoneBlockingLoader();
        CocoonJsonRequest.with(Constants.ApiCallUrls.hideInventoryGame(inventoryId), this)
                .method(Request.Method.POST)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    @Override
    public void onRequest(long inventoryId, long ownerId) {
        Intent intent = new Intent(getActivity(), InventoryPickerTradeActivity.class);
        // receiver_id carries the owner of the chosen game.
        intent.putExtra("inventory_game_id", inventoryId);
        intent.putExtra("receiver_id", ownerId);
        startActivity(intent);
    }

    @Override
    public void onProfileClicked(long ownerId) {
        Intent intent = new Intent(getActivity(), UserProfileViewActivity.class);
        // The owner id travels under the reviewer_id key.
        intent.putExtra("reviewer_id", ownerId);
        startActivity(intent);
    }

    @Override
    public void onInventoryGameClicked(long id, long ownerId) {
        Intent intent = new Intent(getActivity(), AddUpdateViewInventoryActivity.class);
        // The source is passed as its enum ordinal.
        intent.putExtra("game_details_source", AddUpdateViewInventoryActivity.AddUpdateViewGameActivitySource.GAMES_AROUND_FRAGMENT.ordinal());
        intent.putExtra("inventory_game_id", id);
        intent.putExtra("receiver_id", ownerId);
        // Uses the shared request code, so a game id returned by the details screen also starts a
        // search.
        startActivityForResult(intent,WISH_LIST_CODE);
    }


    @Override
    public void onTextChange(String searched) {
    }

    @Override
    public void onTextChangeDelayed(String searched) {

    }

    @Override
    public void onTextEmpty() {
        // Clearing the box refetches the list only if a search was active. The null query leaves
        // out the name parameter.
        if(!lastQuerySearched.isEmpty()) {
            getCallGamesAround(null);
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // A failed page request is recognised by isLoading, which is set only after its offset
        // suffix was appended. lastIndexOf therefore finds that suffix, and stripping it returns
        // the URL to its earlier form.
        hideNoneBlockingLoader();
        // A page that failed is asked for again at the last card.
        if(isLoading) lastUrl = lastUrl.substring(0, lastUrl.lastIndexOf("&shift_forward="));
        // Cleared in every case, so the next arrival at the last card can try again.
        isLoading = false;
    }

    @Override
    public void onSearchClicked(String searched) {
        // Only the search button sends a new list request; text changes alone send nothing.
        getCallGamesAround(searched);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == WISH_LIST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra yields -1 and does nothing. A known id whose stored name is empty
            // also does nothing.
            long gameId = data.getLongExtra("game_id", -1);
            if(gameId != -1) {
                String gameName = GameModel.getModelName(gameId);
                if(!gameName.isEmpty()) {
                    getCallGamesAround(gameName);
                    // Puts the name into the search box, so the visible query matches
                    // lastQuerySearched.
                    mySearchView.setQueryAndOpenSearch(gameName);
                }
            }
        }
    }
}
