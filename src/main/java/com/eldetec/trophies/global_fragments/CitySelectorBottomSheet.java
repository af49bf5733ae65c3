/*
 * A bottom sheet for choosing a city from the local greenDAO database. With the "show_all_attrs"
 * argument it lists all cities with their country, reports picks to the host activity and shows a
 * clear-filter button. Otherwise it lists the available cities and reports to the parent fragment.
 * Each text change runs a LIKE query in an AsyncTask on the application's thread pool, cancelling
 * the previous one, and replaces the adapter's list. A pick ticks the row, calls onCityClicked and
 * closes the sheet 300 ms later through a Handler whose pending callbacks are removed in onPause.
 */
package com.eldetec.trophies.global_fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnCityListener;
import com.eldetec.trophies.interfaces.OnClearFilterListener;
import com.eldetec.trophies.interfaces.OnSearchViewListener;
import com.eldetec.trophies.utilities.MySearchView;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.CityModel;
import net.obdanor.template.database.CityModelDao;
import net.obdanor.template.database.MyProfileModel;

import org.greenrobot.greendao.query.QueryBuilder;

public class CitySelectorBottomSheet extends BottomSheetDialogFragment implements OnSearchViewListener, View.OnClickListener {
    private CitiesAdapter citiesAdapter;
    private String countryISO;
    private View contentView;
    private MySearchView searchView;
    private boolean showAllCities;
    private OnClearFilterListener listener;

    /**
     * Set only when the sheet's parent layout uses a BottomSheetBehavior, and used to hide the
     * sheet.
     */
    private BottomSheetBehavior mBehavior;
    private Handler mHandler;
    private AsyncTask<String, Void, List<CityModel>> searchTask;

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops a delayed close that is still pending, so it does not run after the fragment
            // has paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_countries, null);
        // The view must be set as dialog content before initViewsAndData, which reads the view's
        // parent layout params.
        dialog.setContentView(contentView);
        initViewsAndData();
    }

    private void initViewsAndData() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_city));
        MyProfileModel currentUser = MyProfileModel.getCurrentUser();
        // The profile's country id wins, and an empty string counts as missing. Otherwise the
        // city's country is used. If neither exists, countryISO stays null and show-all searches
        // span all countries.
        if (currentUser.getCountryId() != null && !currentUser.getCountryId().isEmpty()) {
            countryISO = currentUser.getCountryId();
        } else {
            if (currentUser.getCityModel() != null)
                countryISO = currentUser.getCityModel().getCountryISO();
        }

        searchView = (MySearchView) contentView.findViewById(R.id.searchView);
        searchView.initInterface(this);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        // With no selected_city argument the id is 0, and no row gets the tick unless a city has
        // id 0.
        Long city = getArguments().getLong("selected_city", 0L);
        showAllCities = getArguments().getBoolean("show_all_attrs", false);
        setClear(showAllCities);
        // The host activity or the parent fragment must implement OnCityListener, or the cast
        // throws a ClassCastException.
        citiesAdapter = new CitiesAdapter(showAllCities ? (OnCityListener) getActivity() : (OnCityListener) getParentFragment(), city, showAllCities);
        recyclerView.setAdapter(citiesAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The parent is the dialog's container inside a CoordinatorLayout, so its params carry the
        // sheet behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void setClear(boolean showAllCities) {
        if (showAllCities) {
            View clearFilter = contentView.findViewById(R.id.clearFilter);
            clearFilter.setVisibility(View.VISIBLE);
            clearFilter.setOnClickListener(this);
            listener = (OnClearFilterListener) getActivity();
        }
    }

    private void closeBottomSheet() {
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void getSearchResults(final String query) {
        // A newer text cancels the older query, so its results cannot replace the newer ones.
        if (searchTask != null) searchTask.cancel(false);
        searchTask = new AsyncTask<String, Void, List<CityModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<CityModel> doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                return getQuery(query);
            }

            @Override
            protected void onPostExecute(List<CityModel> models) {
                // A null list or a missing adapter leaves the current rows as they are.
                if (models != null && citiesAdapter != null) {
                    citiesAdapter.setCities(models);
                }
            }
        };
        searchTask.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), query);
    }

    /**
     * Substring match using SQL LIKE: "par" finds any name containing "par". Without show-all the
     * results are the matching available cities, those of the profile's country. With show-all and
     * a known country, the results are also restricted to that country.
     */
    private List<CityModel> getQuery(String query) {
        QueryBuilder<CityModel> queryBuilder = CocoonApplication.getInstance().getDaoSession().getCityModelDao().queryBuilder();
        // Without show-all, the filter reads the profile's country id directly, not countryISO.
        if (!showAllCities || countryISO != null)
            return queryBuilder
                    .where(CityModelDao.Properties.Name.like("%" + query + "%"))
                    .where(CityModelDao.Properties.CountryISO.eq(showAllCities ? countryISO : MyProfileModel.getCurrentUser().getCountryId()))
                    .list();
        else
            return queryBuilder
                    .where(CityModelDao.Properties.Name.like("%" + query + "%")).list();
    }

    @Override
    public void onTextChange(String cs) {
        // Every text change starts its own query task and cancels the one before.
        getSearchResults(cs);
    }

    @Override
    public void onTextChangeDelayed(String cs) {

    }

    @Override
    public void onTextEmpty() {

    }

    @Override
    public void onSearchClicked(String cs) {

    }

    @Override
    public void onClick(View v) {
        // Only the clear-filter button is handled. Row clicks go to MyHolder.
        switch (v.getId()) {
            case R.id.clearFilter:
                if (listener != null) {
                    // The host is told to clear the city filter before the sheet hides.
                    listener.onClear(OnClearFilterListener.ClearAttribute.Cities);
                }
                closeBottomSheet();
                break;
        }
    }


    private class CitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CityModel> cityModels;
        private long selectedCity;
        private OnCityListener listener;
        private int lastSelectedPosition;
        private boolean showAllCities;

        CitiesAdapter(OnCityListener listener, Long selectedCity, boolean showAllCities) {
            this.showAllCities = showAllCities;
            this.listener = listener;
            // setCities later clears and refills this same list object in place.
            if (showAllCities)
                this.cityModels = CityModel.getAllCities();
            else
                this.cityModels = CityModel.getAvailableCities();

            this.selectedCity = selectedCity;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            CityModel cityModel = cityModels.get(position);
            // Selection is compared by city id, so the tick follows the city after the list is
            // replaced. lastSelectedPosition records where it was last drawn.
            if (cityModel.getId() == selectedCity) {
                lastSelectedPosition = position;
                myHolder.tickImage.setVisibility(View.VISIBLE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            } else {
                myHolder.tickImage.setVisibility(View.GONE);
                myHolder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_blue));
            }
            // With show-all the label adds the country, for example "Lyon, France". Otherwise it
            // is just "Lyon".
            myHolder.textView.setText(showAllCities ? cityModel.getName() + ", " + cityModel.getCountryModel().getName() : cityModel.getName());
            // The position is stored as a tag so the shared click handler knows which row was
            // tapped.
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return cityModels.size();
        }

        void setCities(List<CityModel> cityModels) {
            // Refilling in place keeps the adapter's list reference. notifyDataSetChanged then
            // rebinds every row.
            this.cityModels.clear();
            this.cityModels.addAll(cityModels);
            notifyDataSetChanged();
        }

        private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textView;
            ImageView tickImage;

            private MyHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.label);
                this.tickImage = (ImageView) itemView.findViewById(R.id.tickImage);
            }

            @Override
            public void onClick(View v) {
                // The tag holds the position from the most recent bind, so it points into the
                // current cityModels.
                int position = (int) v.getTag();
                // With no listener a tap changes nothing, not even the tick.
                if (listener != null) {
                    selectedCity = cityModels.get(position).getId();
                    listener.onCityClicked(selectedCity);
                    tickImage.setVisibility(View.VISIBLE);

                    // The old row is redrawn without the tick, and the new one with it. If the old
                    // selection was never bound, lastSelectedPosition is still 0, so row 0 is
                    // redrawn, which is harmless.
                    notifyItemChanged(lastSelectedPosition);
                    notifyItemChanged(position);
                    // The close is delayed so the tick can be seen before the sheet hides.
                    startHandler();
                }
            }
        }
    }


    private void startHandler() {
        // Created lazily on the calling thread. The click handler runs on the UI thread, so the
        // close runs there too.
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBottomSheet();
            }
        }, 300);
    }
}
