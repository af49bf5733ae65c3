/*
 * Drives a game search in which each keystroke queries the local games table and a delayed
 * keystroke also queries the server, leaving result display and game clicks to subclasses.
 * onTextChange runs a cancelable background LIKE query on cleaned names and hands the list to
 * onGamesSearched. onTextChangeDelayed requests the server. Each response page's results go to a
 * CocoonAsyncParser, and the next page is followed while the response names one. Each finished
 * parse reruns the local query with the current text. The query text is saved with the instance
 * state and put back into the search view on recreation.
 */
package com.eldetec.trophies.global_fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnGameListener;
import com.eldetec.trophies.interfaces.OnSearchViewListener;
import com.eldetec.trophies.utilities.MySearchView;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.GameModelDao;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.network.VolleySingleton;
import net.obdanor.template.utilities.CocoonAsyncParser;
import net.obdanor.template.utilities.CocoonFragment;

import org.json.JSONObject;

public abstract class SearchGamesFragment extends CocoonFragment implements OnSearchViewListener,
        CocoonAsyncParser.ResultListener<GameModel>, OnGameListener {
    private static final String QUERY = "query";

    private MySearchView searchView;
    /**
     * Holds the running local query so that a newer keystroke can cancel it.
     */
    private AsyncTask<String, Void, List<GameModel>> searchAsync;

    public RecyclerView recyclerView;

    /**
     * onResponse also uses this address to recognize game responses, by checking whether the
     * request code contains it.
     */
    public String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_games_search, container, false);

        initViewsAndData();

        // Runs after initViewsAndData because the search view must exist first; restoring only
        // sets the text, while restoreSearch runs the search.
        if (savedInstanceState != null) restoreLastState(savedInstanceState);

        return rootView;
    }

    private void restoreLastState(Bundle savedInstanceState) {
        searchView.setQuery(savedInstanceState.getString(QUERY, ""));
    }

    public void restoreSearch() {
        searchView.search();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guarded because state can be saved before onCreateView has found the view.
        if (searchView != null) outState.putString(QUERY, searchView.getQuery());
        super.onSaveInstanceState(outState);
    }

    private void initViewsAndData() {
        url = "https://app.gamevault.example/api/games/games/";

        searchView = (MySearchView) rootView.findViewById(R.id.emSearchView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        searchView.initInterface(this);
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        if (requestcode.contains(url)) handleGamesResults((JSONObject) response);
    }

    private void handleGamesResults(JSONObject response) {
        // The parser's completion arrives in onParse below, which ignores the parsed list itself.
        addParser(new CocoonAsyncParser<>(GameModel.class, response.optJSONArray("results"), this));

        // A JSON null becomes Java null here; optString alone would turn it into the text "null".
        String next = response.isNull("next") ? null : response.optString("next");
        // Follows the next page while one exists and the view is still there; the loader is hidden
        // only after the last page.
        if (next != null && searchView != null) getSearchGamesServer(next);
        else hideNoneBlockingLoader();
    }

    public void cancelAllGamesRequest() {
        hideNoneBlockingLoader();
        // cancel(true) may interrupt the database query thread; server game requests are then
        // cancelled as a group.
        if (searchAsync != null) searchAsync.cancel(true);
        VolleySingleton.getInstance(getActivity()).cancelAllGamesRequest();
    }

    public abstract void onGameClicked(long id);

    public abstract void onGamesSearched(List<GameModel> games);

    @Override
    public void onTextChange(String query) {
        getSearchGamesDatabase(query.trim());
    }

    @Override
    public void onTextChangeDelayed(String query) {
        // The server gets the encoded query, while the local search gets only the trimmed text.
        getSearchGamesServer(url, removeSpaces(query));
    }

    private String removeSpaces(String query) {
        // Edge spaces are trimmed, then only plain spaces are encoded, e.g. "halo 3 " becomes
        // "halo%203". Other characters pass through unchanged.
        return query.trim().replaceAll(" ", "%20");
    }

    private void getSearchGamesServer(String url, String query) {
        showNoneBlockingLoader();
        CocoonJsonRequest.with(url, this).headers(Utilities.getHeaders()).query(query).callUniqueAsync();
    }

    private void getSearchGamesServer(String url) {
        showNoneBlockingLoader();
        CocoonJsonRequest.with(url, this).headers(Utilities.getHeaders()).callUniqueAsync();
    }

    private void getSearchGamesDatabase(final String charSequence) {
        // Only the newest query is kept running; a cancelled task never reaches onPostExecute, so
        // a stale list cannot overwrite a newer one.
        if (searchAsync != null) searchAsync.cancel(true);
        searchAsync = new AsyncTask<String, Void, List<GameModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<GameModel> doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                // The text is wrapped in % on both sides; for example "halo" matches any cleaned
                // name containing halo.
                return CocoonApplication.getInstance().getDaoSession().getGameModelDao()
                        .queryBuilder().where(GameModelDao.Properties.Cleaned_name.like("%" + charSequence + "%"))
                        .list();
            }

            @Override
            protected void onPostExecute(List<GameModel> result) {
                if (result != null) onGamesSearched(result);
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), charSequence);
    }

    @Override
    public void onParse(@Nullable List<GameModel> result) {
        // Reruns the local query with the current text, trimmed as in onTextChange, rather than
        // showing the parsed list.
        getSearchGamesDatabase(searchView.getQuery().trim());
        hideNoneBlockingLoader();
    }

    @Override
    public void onGameClick(Long gameId) {
        // Forwards the OnGameListener click to the subclass's onGameClicked.
        onGameClicked(gameId);
    }
}
