/*
 * Five-image rating bar that fills the first N cup images grey and the rest white. init puts the
 * five ImageViews into a list in order from imageOne to imageFive. setCups walks that list to pick
 * each image's drawable and keeps the count for getCups.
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
import android.widget.ImageView;

import com.eldetec.trophies.R;

import java.util.ArrayList;
import java.util.List;

public class GreySmallRatingView extends FrameLayout
{

    private ImageView one;
    private ImageView two;
    private ImageView three;
    private ImageView four;
    private ImageView five;

    private List<ImageView> imageViewSparseArray;

    private int mCups = 0;

    public GreySmallRatingView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public GreySmallRatingView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GreySmallRatingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rating_bar_small, null);
        addView(view);
        one = view.findViewById(R.id.imageOne);
        two = view.findViewById(R.id.imageTwo);
        three = view.findViewById(R.id.imageThree);
        four = view.findViewById(R.id.imageFour);
        five = view.findViewById(R.id.imageFive);

        // List position is the cup rank: index 0 is imageOne and index 4 is imageFive.
        imageViewSparseArray = new ArrayList<>();
        imageViewSparseArray.add(0,one);
        imageViewSparseArray.add(1,two);
        imageViewSparseArray.add(2,three);
        imageViewSparseArray.add(3,four);
        imageViewSparseArray.add(4,five);
    }

    /**
     * Example: setCups(3) makes indices 0 to 2 grey and indices 3 and 4 white. Zero or a negative
     * value makes all five white, and 5 or more makes all grey. The raw value is stored unclamped,
     * so getCups returns it as given.
     */
    public void setCups(int count)
    {
        this.mCups = count;
        int unselectedIcon = R.drawable.ic_cup_white_small;
        for(int x=0; x<imageViewSparseArray.size(); x++)
        {
            if(x<count)
            {
                imageViewSparseArray.get(x).setImageResource(R.drawable.ic_cup_grey_small);
            }
            else
            {
                imageViewSparseArray.get(x).setImageResource(unselectedIcon);
            }
        }
    }
    public int getCups()
    {
        return this.mCups;
    }

}
