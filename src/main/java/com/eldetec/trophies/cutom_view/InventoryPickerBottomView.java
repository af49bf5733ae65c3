/*
 * Bottom bar for picking games for a request, with comment, cancel and submit buttons and a
 * counter of selected games. Button taps are forwarded by id to an
 * OnRequestInventoryActionListener set through initListener. The counter and the comment button's
 * look change only when the caller calls setGamesSelected or setCommented.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnRequestInventoryActionListener;

public class InventoryPickerBottomView extends FrameLayout implements View.OnClickListener
{
    //region Custom Listener
    private OnRequestInventoryActionListener listener;
    //endregion

    //region UI
    private Button commentBt;
    private Button cancelButton;
    private Button submitButton;
    private TextView gamesCounterTextView;
    //endregion
    public InventoryPickerBottomView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public InventoryPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public InventoryPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void initListener(OnRequestInventoryActionListener listener)
    {
        this.listener = listener;
    }
    private void init()
    {
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_inventory_picker, null);
        addView(view);
        this.commentBt = (Button) view.findViewById(R.id.bt_add_comment);
        this.cancelButton = (Button) view.findViewById(R.id.cancel_bt);
        this.submitButton = (Button) view.findViewById(R.id.submit_bt);
        this.gamesCounterTextView = (TextView) view.findViewById(R.id.selected_games_counter_tv);
        this.commentBt.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // The counter reads 0 / 3 right after construction, before the caller sets any count.
        setGamesSelected(0);
    }

    /**
     * Writes the count and then appends the fixed total: 2 gives "2 / 3". The count is not checked
     * against that total.
     */
    public void setGamesSelected(int count)
    {
        this.gamesCounterTextView.setText(String.valueOf(count));
        this.gamesCounterTextView.append(" / 3");
    }

    /**
     * Switches the comment button to its edit look and label. No method in this class switches it
     * back.
     */
    public void setCommented()
    {
        commentBt.setBackgroundResource(R.drawable.ic_edit_comment);
        commentBt.setText(getContext().getString(R.string.edit_message));
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored while no listener has been set.
        switch (v.getId())
        {
            case R.id.bt_add_comment:
                if(listener != null)
                    listener.onCommentClicked();
                break;
            case R.id.cancel_bt:
                if(listener != null)
                    listener.onCancelRequest();
                break;
            case R.id.submit_bt:
                if(listener != null)
                    listener.onSubmitRequest();
                break;
        }
    }
}
