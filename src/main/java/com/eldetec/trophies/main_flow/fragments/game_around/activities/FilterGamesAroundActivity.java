/*
 * Lets the user edit the games-around filter (city, platforms and genres) and tells the caller
 * whether it changed. On open, if any of the genre, platform or city tables is empty, it downloads
 * them in a fixed chain. Genres come first, platforms start after the genres parse, and cities
 * start after the platforms parse. One progress dialog is shown at the start and hidden after the
 * cities parse. Picker bottom sheets report back through the listener callbacks, which write to
 * FilterModel and refresh the matching row of showFilterView; leaving through back or the toolbar
 * sets RESULT_OK only when FilterModel reports a change.
 */
package com.eldetec.trophies.main_flow.fragments.game_around.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.VolleyError;
import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.ShowFiltersView;
import com.eldetec.trophies.global_fragments.CitySelectorBottomSheet;
import com.eldetec.trophies.global_fragments.GenresMultipleSelector;
import com.eldetec.trophies.global_fragments.PlatformMultipleSelector;
import com.eldetec.trophies.interfaces.OnCityListener;
import com.eldetec.trophies.interfaces.OnClearFilterListener;
import com.eldetec.trophies.interfaces.OnFilterListener;
import com.eldetec.trophies.interfaces.OnMultipleSelectionListener;
import com.eldetec.trophies.utilities.Utilities;

import java.util.List;

import net.obdanor.template.caching.PrefsUtilities;
import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.FilterModel;
import net.obdanor.template.database.GenreModel;
import net.obdanor.template.database.PlatformModel;
import net.obdanor.template.network.CocoonJsonArrayRequest;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.CocoonActivity;
import net.obdanor.template.utilities.CocoonAsyncParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterGamesAroundActivity extends CocoonActivity implements View.OnClickListener,OnFilterListener,OnCityListener,OnClearFilterListener,OnMultipleSelectionListener {

    /**
     * Request codes matched in onResponse: each is the endpoint URL used by getGenres,
     * getPlatforms or getCities with a leading 0, and a reply whose code matches none of them is
     * ignored.
     */
    private static final String GENRES_REQUEST_CODE = "0https://backend.example/api/games/genres/";
    private static final String PLATFORMS_REQUEST_CODE = "0https://backend.example/api/games/platforms/";
    private static final String CITIES_REQUEST_CODE = "0https://backend.example/api/locations/cities/";
    private View include;
    /**
     * Bundle key for the flag that showLocationPicker sets with the same text written as a
     * literal.
     */
    public static final String SHOW_ALL_ATTRS="show_all_attrs";
    private ShowFiltersView showFilterView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initViewsAndData();
    }

    private void initViewsAndData() {
        // Any single empty table starts the whole chain, which always begins at genres because
        // each step only triggers the next one.
        if(checkAttrsDownloaded()){
            getGenres();
        }


        findViewById(R.id.cancelImage).setOnClickListener(this);
        include=findViewById(R.id.include);
        showFilterView=findViewById(R.id.showFilterView);
        // Hands the view this activity, which implements the filter, city, clear and selection
        // listener interfaces.
        showFilterView.initInterface(this);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        handleInclude();
        setFilters();
    }

    private void setFilters() {
        showFilterView.setFilters();
    }

    /**
     * The banner in include stays hidden on every later open once cancelImage has been tapped,
     * because that tap stores the flag in preferences and this reads it back.
     */
    private void handleInclude() {
        if(PrefsUtilities.instance().getBooleanFromPrefsDefaultFalse("canceled_filter_alert")){
            include.setVisibility(View.GONE);
        }else{
            include.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation button is expected to arrive without an id, so the NO_ID case
        // acts as the up arrow and takes the same exit path as back.
        switch (v.getId()){
            case R.id.cancelImage:
                PrefsUtilities.instance().saveBooleanToPrefs("canceled_filter_alert",true);
                handleInclude();
                break;

            case View.NO_ID:
                checkIfFilterChanged();
                break;
        }
    }

    /**
     * super is not called, since checkIfFilterChanged sets the result and finishes the activity
     * itself.
     */
    @Override
    public void onBackPressed() {
        checkIfFilterChanged();
    }

    /**
     * RESULT_OK is set only when FilterModel reports a change; otherwise the caller gets the
     * default canceled result, and finish runs in both cases.
     */
    private void checkIfFilterChanged() {
        if(FilterModel.filterChanged()){
            setResult(RESULT_OK);
        }
        finish();

    }

    @Override
    public void onLocationClicked() {
        showLocationPicker();
    }

    @Override
    public void onConsoleClicked() {
        showConsolesPicker();
    }

    @Override
    public void onGenreClicked() {
        showGenrePicker();

    }

    private void showLocationPicker() {
        Bundle bundle=new Bundle();
        // The city sheet receives the currently stored city id and show_all_attrs set to true.
        bundle.putLong("selected_city", FilterModel.getSelectedCityId());
        bundle.putBoolean("show_all_attrs", true);
        BottomSheetDialogFragment citySelector=new CitySelectorBottomSheet();
        citySelector.setArguments(bundle);
        citySelector.show(getSupportFragmentManager(),citySelector.getTag());
    }

    private void showConsolesPicker() {
        // Unlike the city sheet, the platform and genre sheets are shown without arguments.
        BottomSheetDialogFragment consoleSelectorBottomSheet=new PlatformMultipleSelector();
        consoleSelectorBottomSheet.show(getSupportFragmentManager(),consoleSelectorBottomSheet.getTag());
    }
    private void showGenrePicker() {
        BottomSheetDialogFragment genresSelectorBottomSheet=new GenresMultipleSelector();
        genresSelectorBottomSheet.show(getSupportFragmentManager(),genresSelectorBottomSheet.getTag());
    }
    @Override
    public void onCityClicked(long id) {
        // The row is redrawn only after FilterModel holds the new id.
        FilterModel.updateCity(id);
        showFilterView.setLocation();
    }

    private void getGenres() {
        // Only this first step shows the progress dialog; it stays up through the platform and
        // city steps and is hidden only after the cities parse.
        showTrophiesDialog();
        CocoonJsonArrayRequest.with("https://backend.example/api/games/genres/", this)
                .headers(Utilities.getHeaders())
                .callAsync();
    }

    private void getPlatforms() {
        CocoonJsonArrayRequest.with("https://backend.example/api/games/platforms/", this)
                .headers(Utilities.getHeaders())
                .callAsync();

    }

    private void getCities() {
        // Cities arrive as a JSON object wrapping a results array, unlike the plain arrays
        // returned for genres and platforms.
        CocoonJsonRequest.with("https://backend.example/api/locations/cities/", this)
                .headers(Utilities.getHeaders())
                .callAsync();

    }

    @Override
    public <T> void onResponse(T response, String requestCode) {
        // The response is cast according to the request code: genres and platforms are JSONArray,
        // cities a JSONObject.
        switch (requestCode){
            case GENRES_REQUEST_CODE:
                handleGenresResponse((JSONArray) response);
                break;
            case PLATFORMS_REQUEST_CODE:
                handlePlatformsResponse((JSONArray)response);
                break;
            case CITIES_REQUEST_CODE:
                handleCitiesResponse((JSONObject) response);
        }
    }

    private void handleGenresResponse(JSONArray response) {
        // The parsed list is ignored here; the end of parsing is what starts the platforms
        // request, so the three downloads run strictly one after another.
        addAsyncTask(new CocoonAsyncParser<>(GenreModel.class, response, new CocoonAsyncParser.ResultListener<GenreModel>() {
            @Override
            public void onParse(@Nullable List<GenreModel> result) {
                getPlatforms();
            }
        }));
    }


    private void handlePlatformsResponse(JSONArray response) {
        // Same pattern as genres: the platform parse finishing starts the cities request.
        addAsyncTask(new CocoonAsyncParser<>(PlatformModel.class, response, new CocoonAsyncParser.ResultListener<PlatformModel>() {
            @Override
            public void onParse(@Nullable List<PlatformModel> result) {
                getCities();
            }
        }));

    }
    private void handleCitiesResponse(JSONObject response) {
        // optJSONArray returns null when the reply has no results array, and that value is passed
        // to the parser as it is.
        addAsyncTask(new CocoonAsyncParser<>(CityModel.class, response.optJSONArray("results"), new CocoonAsyncParser.ResultListener<CityModel>() {
            @Override
            public void onParse(@Nullable List<CityModel> result) {
                // Last link of the chain, so the dialog opened in getGenres is closed here.
                hideTrophiesDialog();
            }
        }));
    }


    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        // After a failed request, the retry prompt appears only while at least one attribute table
        // is still empty.
        if(checkAttrsDownloaded()){
            showMustGetAttrsDialog();
        }
    }
    private boolean checkAttrsDownloaded() {
        return GenreModel.isEmpty() || PlatformModel.isEmpty() || CityModel.isEmpty() ;
    }


    /**
     * Retry restarts the whole chain from genres; cancel only closes the dialog and leaves the
     * tables unchanged.
     */
    private void showMustGetAttrsDialog() {
        showAlertDialogWithTwoButtons(getString(R.string.attension),getString(R.string.attributes_must_be_download),getString(R.string.retry), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        getGenres();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });


    }

    @Override
    public void onClear(ClearAttribute type) {
        // Only the city can be cleared here; clearing stores 0L as the city id, and every other
        // attribute type is ignored.
        if(type.equals(ClearAttribute.Cities)){
            FilterModel.updateCity(0L);
            showFilterView.setLocation();
        }
    }

    @Override
    public void onSelected(ClearAttribute type, List<Long> ids) {
        // The full id list from the sheet is passed to FilterModel, and only the row for that
        // attribute is redrawn; any other type does nothing.
        if(type.equals(ClearAttribute.Platforms)){
            FilterModel.updatePlatforms(ids);
            showFilterView.setConsoleType();
        }else if(type.equals(ClearAttribute.Genres)){
            FilterModel.updateGenres(ids);
            showFilterView.setGenre();
        }
    }
}
