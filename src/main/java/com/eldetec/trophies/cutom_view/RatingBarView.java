/*
 * Shows a row of five cup images as a rating control and reports the chosen count. The
 * constructors inflate the layout and collect the five images in display order. initThis supplies
 * the listener and the two flags. setCups paints the first N cups blue and the rest in the
 * unselected colour, and tells the listener N. Taps reach setCups through onClick only when touch
 * rating was enabled, so a view never given initThis ignores taps and uses purple for unselected
 * cups.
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
import com.eldetec.trophies.interfaces.OnRateListener;

import java.util.ArrayList;
import java.util.List;

public class RatingBarView extends FrameLayout implements View.OnClickListener {
    private ImageView one, two, three, four, five;
    private OnRateListener listener;
    private boolean enableRatingTouch;
    private boolean whiteUnselected;
    /**
     * Holds the cups in display order, so index x is cup x + 1; the loop in setCups relies on this
     * order.
     */
    private List<ImageView> imageViewSparseArray;
    /**
     * Last value passed to setCups. It starts at 0 and is stored without any range check.
     */
    private int mCups = 0;

    public RatingBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public RatingBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent and then added, which makes the inflated layout this frame's
        // only child.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_rating_bar, null);
        this.addView(layout);
        one = (ImageView) layout.findViewById(R.id.imageOne);
        two = (ImageView) layout.findViewById(R.id.imageTwo);
        three = (ImageView) layout.findViewById(R.id.imageThree);
        four = (ImageView) layout.findViewById(R.id.imageFour);
        five = (ImageView) layout.findViewById(R.id.imageFive);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        imageViewSparseArray = new ArrayList<>();
        imageViewSparseArray.add(0, one);
        imageViewSparseArray.add(1, two);
        imageViewSparseArray.add(2, three);
        imageViewSparseArray.add(3, four);
        imageViewSparseArray.add(4, five);
    }

    /**
     * The flags and the listener take effect on the next setCups call; cups already drawn keep
     * their images until then.
     */
    public void initThis(OnRateListener listener, boolean enableRatingTouch, boolean whiteUnselected) {
        this.listener = listener;
        this.enableRatingTouch = enableRatingTouch;
        this.whiteUnselected = whiteUnselected;
    }

    public void setCups(int cups) {
        this.mCups = cups;
        // Every call is reported, including ones made from code rather than from a tap.
        if (listener != null) {
            listener.onRate(cups);
        }
        int ic_cup_blue = R.drawable.ic_cup_blue;
        int ic_cup_unselected;
        if (whiteUnselected)
            ic_cup_unselected = R.drawable.ic_cup_white;
        else
            ic_cup_unselected = R.drawable.ic_cup_purple;
        // Example: cups 3 paints indices 0 to 2 blue and indices 3 and 4 unselected. A value of 0
        // or less leaves all five unselected, and 5 or more makes all five blue.
        for (int x = 0; x < imageViewSparseArray.size(); x++) {
            if (x < cups) {
                imageViewSparseArray.get(x).setImageResource(ic_cup_blue);
            } else {
                imageViewSparseArray.get(x).setImageResource(ic_cup_unselected);
            }
        }
    }

    public int getCups() {
        return mCups;
    }

    @Override
    public void onClick(View view) {
        // With touch disabled, taps change nothing and the listener is not called.
        if (enableRatingTouch) {
            switch (view.getId()) {
                case R.id.imageOne:
                    setCups(1);
                    break;
                case R.id.imageTwo:
                    setCups(2);
                    break;
                case R.id.imageThree:
                    setCups(3);
                    break;
                case R.id.imageFour:
                    setCups(4);
                    break;
                case R.id.imageFive:
                    setCups(5);
                    break;
            }
        }
    }
}
