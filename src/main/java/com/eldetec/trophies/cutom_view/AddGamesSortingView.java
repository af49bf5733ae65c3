/*
 * Header row with a sorting label and an add button. It shows the current sort choice as text
 * taken from a string array and forwards taps to an OnAddSortGameListener. During construction,
 * init loads the array, reads the saved index from the preferences key my_games_sorting and shows
 * its label. Tapping the label only calls onSortGame, so the label changes only when the caller
 * calls setSortingType.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnAddSortGameListener;

import net.obdanor.template.caching.PrefsUtilities;

public class AddGamesSortingView extends FrameLayout implements View.OnClickListener
{

    private TextView sortingText;
    private String[] sortingArray;

    public enum SortingType
    {
        AddingDate,
        Platform,
        Alphabetically;

        /**
         * Maps 0, 1 and 2 to AddingDate, Platform and Alphabetically. Any other index, including
         * negative ones, falls back to AddingDate.
         */
        public static SortingType getEnum(int index)
        {
            SortingType order;
            switch (index)
            {
                case 0:
                    order = AddingDate;
                    break;
                case 1:
                    order = Platform;
                    break;
                case 2:
                    order = Alphabetically;
                    break;
                default:
                    order = AddingDate;
                    break;
            }

            return order;
        }
    }

    private OnAddSortGameListener listener;

    public AddGamesSortingView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public AddGamesSortingView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AddGamesSortingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Indexes sorting_array directly, so sortingType must be within its bounds or an
     * ArrayIndexOutOfBoundsException is thrown. Unlike getEnum, there is no fallback here.
     */
    public void setSortingType(int sortingType)
    {
        this.sortingText.setText(sortingArray[sortingType]);
    }


    private void init()
    {
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_games_sorting, null);
        // The array and sortingText must both be ready before setSortingType runs at the end of
        // init.
        sortingArray = getContext().getResources().getStringArray(R.array.sorting_array);
        addView(view);
        this.sortingText = view.findViewById(R.id.sortingText);
        this.sortingText.setOnClickListener(this);
        // The lookup runs on this view after addView, so the search reaches the inflated layout's
        // children.
        findViewById(R.id.addGame).setOnClickListener(this);
        setSortingType(PrefsUtilities.instance().getIntegerFromPrefs("my_games_sorting"));
    }

    public void initInterface(OnAddSortGameListener interfaceListener)
    {
        this.listener = interfaceListener;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sortingText:
                if(null != listener)
                    listener.onSortGame();
                break;
            case R.id.addGame:
                if(null != listener)
                    listener.onAddGame();
                break;
        }
    }
}
