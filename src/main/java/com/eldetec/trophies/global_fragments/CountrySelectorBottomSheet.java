/*
 * Lets the user pick a country from a searchable bottom sheet list. initViewsAndData wires the
 * search view back to this fragment, builds the adapter over all stored CountryModel rows with the
 * ISO code from the arguments ticked, and captures the sheet's BottomSheetBehavior. Each text
 * change runs a name LIKE query on the application's thread pool and swaps the results into the
 * adapter on the main thread. A tap sends the ISO code to the parent fragment, moves the tick and
 * hides the sheet 300 ms later; onPause cancels a pending hide.
 */
package com.eldetec.trophies.global_fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnCountryListener;
import com.eldetec.trophies.interfaces.OnSearchViewListener;
import com.eldetec.trophies.utilities.MySearchView;

import java.util.List;

import net.obdanor.template.application.CocoonApplication;
import net.obdanor.template.database.CountryModel;
import net.obdanor.template.database.CountryModelDao;

public class CountrySelectorBottomSheet extends BottomSheetDialogFragment implements OnSearchViewListener {

    private View contentView;
    private BottomSheetBehavior mBehavior;
    private Handler mHandler;
    private CountriesAdapter countriesAdapter;
    private MySearchView searchView;

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a hide posted by startHandler that has not run yet, so the sheet is not hidden
        // while the fragment is paused.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_countries, null);
        dialog.setContentView(contentView);
        // Must follow setContentView, because initViewsAndData reads the parent of contentView.
        initViewsAndData();
    }

    private void initViewsAndData() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.select_country));

        searchView = (MySearchView) contentView.findViewById(R.id.searchView);
        // Registers this fragment for the OnSearchViewListener callbacks implemented below.
        searchView.initInterface(this);

        // The caller must supply arguments; an empty string is used when no country was passed.
        String country = getArguments().getString("selected_country", "");

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        // The listener comes from the parent fragment. If there is none, the cast yields null and
        // onClick then ignores taps.
        countriesAdapter = new CountriesAdapter((OnCountryListener) getParentFragment(), country);
        recyclerView.setAdapter(countriesAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The dialog wraps contentView in a CoordinatorLayout child whose behaviour is the
        // BottomSheetBehavior that closeBottomSheet drives.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBehavior = (BottomSheetBehavior) behavior;
        }
    }

    private void getSearchResults(String query) {
        new AsyncTask<String, Void, List<CountryModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<CountryModel> doInBackground(String... params) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                // Runs on a pool thread. The pattern matches names containing the query anywhere:
                // typing "an" finds every name with "an" inside. The query text is taken from the
                // enclosing method.
                return CocoonApplication.getInstance().getDaoSession().getCountryModelDao().queryBuilder().where(CountryModelDao.Properties.Name.like("%" + query + "%")).list();
            }

            @Override
            protected void onPostExecute(List<CountryModel> models) {
                // Runs on the main thread. Null results are ignored, and the list keeps its
                // current rows.
                if (models != null) {
                    if (countriesAdapter != null)
                        countriesAdapter.setCountries(models);
                }
            }
        }.executeOnExecutor(CocoonApplication.getInstance().getThreadPoolExecutor(), query);
    }

    private void closeBottomSheet() {
        // Relies on mBehavior having been captured in initViewsAndData.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onTextChange(String text) {
        // Every reported text change starts its own query; no debouncing happens here.
        getSearchResults(text);
    }

    /**
     * Only onTextChange drives the search. The delayed, empty and submit callbacks are left as
     * no-ops.
     */
    @Override
    public void onTextChangeDelayed(String text) {

    }

    @Override
    public void onTextEmpty() {

    }

    @Override
    public void onSearchClicked(String text) {

    }

    private void startHandler() {
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBottomSheet();
            }
        }, 300);
    }

    private class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnCountryListener listener;
        private List<CountryModel> countryModels;
        /**
         * Set only when the row whose code equals selectedCountry is bound, so after a search it
         * can still point at an index from an earlier list.
         */
        private int lastSelectedPosition;
        private String selectedCountry;

        CountriesAdapter(OnCountryListener listener, String countryIso) {
            this.listener = listener;
            // This list returned by loadAll is later cleared and refilled in place by
            // setCountries.
            countryModels = CocoonApplication.getInstance().getDaoSession().getCountryModelDao().loadAll();
            this.selectedCountry = countryIso;

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyHolder myHolder = (MyHolder) viewHolder;
            CountryModel countryModel = countryModels.get(position);
            // Rows are recycled, so both branches set the tick.
            if (countryModel.getCountry_iso_code().equals(selectedCountry)) {
                lastSelectedPosition = position;
                myHolder.tickImage.setVisibility(View.VISIBLE);
            } else {
                myHolder.tickImage.setVisibility(View.GONE);
            }

            myHolder.textView.setText(countryModel.getName());
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(myHolder);
        }

        @Override
        public int getItemCount() {
            return countryModels.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textView;

            ImageView tickImage;

            private MyHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.label);
                tickImage = (ImageView) itemView.findViewById(R.id.tickImage);
            }

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    CountryModel countryModel = countryModels.get(position);
                    String countryIso = countryModel.getCountry_iso_code();
                    listener.onCountrySelected(countryIso);
                    // Only the tapped holder's tick is set directly, and only the old row is
                    // rebound. For example, with row 3 ticked and row 7 tapped, row 7 shows its
                    // tick and rebinding row 3 hides its tick now that selectedCountry changed.
                    tickImage.setVisibility(View.VISIBLE);
                    selectedCountry = countryIso;
                    notifyItemChanged(lastSelectedPosition);
                    startHandler();

                }

            }
        }

        /**
         * Replaces the rows in place and redraws the whole list, which re-evaluates every tick
         * against selectedCountry.
         */
        public void setCountries(List<CountryModel> models) {
            countryModels.clear();
            countryModels.addAll(models);
            notifyDataSetChanged();
        }
    }


}
