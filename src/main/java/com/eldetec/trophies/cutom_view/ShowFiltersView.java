/*
 * Shows the current location, console and genre filters as three text labels and forwards taps on
 * their rows to an OnFilterListener. Each setter reads its value from FilterModel's static
 * getters. It shows the value in the accent colour, or the "any" string in white when the value is
 * null or empty. The labels do not refresh by themselves: setFilters, or a single setter, has to
 * be called after the filters change. initInterface has to be called before taps are reported.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnFilterListener;

import net.obdanor.template.database.FilterModel;

public class ShowFiltersView extends FrameLayout implements View.OnClickListener {
    TextView locationText, consoleText, genreText;
    /**
     * Last values read from FilterModel. any is the placeholder text, loaded once in init from
     * string resources.
     */
    String location, console, genre, any;
    OnFilterListener listener;
    /**
     * Resolved once in init so the setters reuse the colour instead of looking it up on each
     * refresh.
     */
    int accentColor;

    public ShowFiltersView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShowFiltersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowFiltersView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_show_filters, null);
        this.addView(layout);
        any = getContext().getString(R.string.any);
        accentColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        locationText = (TextView) layout.findViewById(R.id.locationText);
        consoleText = (TextView) layout.findViewById(R.id.consoleText);
        genreText = (TextView) layout.findViewById(R.id.genreText);
        // Clicks are taken on the three containing row views rather than on the text labels.
        layout.findViewById(R.id.locationView).setOnClickListener(this);
        layout.findViewById(R.id.consoleView).setOnClickListener(this);
        layout.findViewById(R.id.genreView).setOnClickListener(this);
    }

    public void setLocation() {
        this.location = FilterModel.getSelectedCityName();
        // Null and empty are handled the same way: both show the white placeholder.
        if (location == null || location.isEmpty()) {
            locationText.setTextColor(Color.WHITE);
            locationText.setText(any);
        } else {
            locationText.setTextColor(accentColor);
            locationText.setText(location);
        }
    }

    public void setConsoleType() {
        this.console = FilterModel.getSelectedPlatformNames();
        if (console == null || console.isEmpty()) {
            consoleText.setTextColor(Color.WHITE);
            consoleText.setText(any);
        } else {
            consoleText.setTextColor(accentColor);
            consoleText.setText(console);
        }
    }

    public void setGenre() {
        this.genre = FilterModel.getSelectedGenreNames();
        if (genre == null || genre.isEmpty()) {
            genreText.setTextColor(Color.WHITE);
            genreText.setText(any);
        } else {
            genreText.setTextColor(accentColor);
            genreText.setText(genre);
        }
    }

    /**
     * Refreshes all three labels. The call order makes no difference, because each setter writes
     * only its own label and field.
     */
    public void setFilters() {
        setConsoleType();
        setGenre();
        setLocation();
    }

    public void initInterface(OnFilterListener filterListener) {
        this.listener = filterListener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener set through initInterface, taps on the rows are consumed and do
        // nothing.
        switch (view.getId()) {
            case R.id.locationView:
                if (listener != null)
                    listener.onLocationClicked();
                break;
            case R.id.consoleView:
                if (listener != null)
                    listener.onConsoleClicked();
                break;
            case R.id.genreView:
                if (listener != null)
                    listener.onGenreClicked();
                break;
        }
    }
}
