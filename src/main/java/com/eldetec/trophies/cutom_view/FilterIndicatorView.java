/*
 * Small badge that shows a filter count as text inside an inflated layout. setFilterCount is the
 * only method that changes that text.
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

public class FilterIndicatorView extends FrameLayout
{

    private TextView textView;

    public FilterIndicatorView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public FilterIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FilterIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_indicator, null);
        addView(view);
        textView = view.findViewById(R.id.textIndicator);
    }

    /**
     * Zero clears the text, so the badge reads empty rather than 0. Any other value, negative ones
     * included, is shown as its decimal string: 3 shows "3".
     */
    public void setFilterCount(int count)
    {
        if(count == 0)
        {
            this.textView.setText("");
        }
        else
        {
            this.textView.setText(String.valueOf(count));
        }
    }
}
