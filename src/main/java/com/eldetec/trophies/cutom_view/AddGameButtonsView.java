/*
 * Shows a button bar with one of five button sets, chosen by an integer state, and forwards each
 * click to one OnAddGamesButtonsListener. The constructors run init, which inflates the layout,
 * finds the six buttons and sets this view as their click handler. setButtons stores the state and
 * changes visibility through the setVisible helpers. The stored state also decides what the shared
 * center button reports: onSave in STATE_SAVE and onRemove in any other state. Callers attach the
 * listener with initInterface, and clicks are ignored until they do.
 */
package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnAddGamesButtonsListener;

public class AddGameButtonsView extends FrameLayout implements View.OnClickListener
{

    //region interactive buttons
    private Button cancelButton;
    private Button saveButton;
    private Button addMoreGamesButton;
    private Button startTradingButton;
    private Button centerButton;
    private Button requestButton;
    //endregion

    //region listener for buttons interface
    private OnAddGamesButtonsListener listener;
    //endregion

    private int state = 0;

    //region State Constants
    public static final int STATE_SAVE = 0;
    public static final int STATE_REMOVE = 1;
    public static final int STATE_SAVE_CANCEL = 2;
    public static final int STATE_ADD_TRADING = 3;
    public static final int STATE_REQUEST = 4;
    //endregion

    public AddGameButtonsView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public AddGameButtonsView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AddGameButtonsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so all six buttons are set once construction finishes. onClick
     * below tells them apart by id.
     */
    private void init()
    {
        View view;
        // Inflating with a null root drops the XML root's layout params, so addView gives it
        // FrameLayout's default params.
        view = LayoutInflater.from(getContext()).inflate(R.layout.add_game_buttons_view, null);
        addView(view);

        this.cancelButton = view.findViewById(R.id.cancelButton);
        this.saveButton = view.findViewById(R.id.saveButton);
        this.requestButton = view.findViewById(R.id.requestButton);
        this.startTradingButton = view.findViewById(R.id.startTradingButton);
        this.addMoreGamesButton = view.findViewById(R.id.addMoreGamesButton);
        this.centerButton = view.findViewById(R.id.centerButton);

        this.centerButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.startTradingButton.setOnClickListener(this);
        this.addMoreGamesButton.setOnClickListener(this);
        this.requestButton.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener. Passing null silences every button, because onClick checks
     * for null before each callback.
     */
    public void initInterface(OnAddGamesButtonsListener listener)
    {
        this.listener = listener;
    }

    /**
     * The state is stored before the switch so onClick can later choose onSave or onRemove for the
     * center button. A value outside the five constants is still stored but changes no visibility.
     * Example: setButtons(STATE_SAVE_CANCEL) hides the center, trading and request buttons and
     * shows cancel and save.
     */
    public void setButtons(int state)
    {
        Log.d("testState"," "+state);
        this.state = state;
        //region Switching
        switch (state)
        {
            case STATE_SAVE:
                setVisibleSave(true);
                setVisibleSaveAndCancel(false);
                setVisibleTradingMore(false);
                setVisibleRequest(false);

                break;
            case STATE_REMOVE:
                // setVisibleSave is not called in this case: setVisibleRemove alone shows the
                // center button with the remove styling.
                setVisibleRemove(true);
                setVisibleSaveAndCancel(false);
                setVisibleTradingMore(false);
                setVisibleRequest(false);
                break;
            case STATE_SAVE_CANCEL:
                setVisibleSave(false);
                setVisibleSaveAndCancel(true);
                setVisibleTradingMore(false);
                setVisibleRequest(false);
                break;
            case STATE_ADD_TRADING:
                setVisibleSave(false);
                setVisibleSaveAndCancel(false);
                setVisibleTradingMore(true);
                setVisibleRequest(false);
                break;
            case STATE_REQUEST:
                // The request button is shown first. setVisibleSave(false) then hides the center
                // button, the same button that STATE_REMOVE shows.
                setVisibleRequest(true);
                setVisibleSave(false);
                setVisibleSaveAndCancel(false);
                setVisibleTradingMore(false);
                break;
        }
        //endregion


    }

    /**
     * Showing the shared center button also applies the save styling through gameEdited. Hiding it
     * leaves its current styling as it was.
     */
    private void setVisibleSave(boolean isVisible)
    {
        this.centerButton.setVisibility(isVisible ? VISIBLE : GONE);
        if(isVisible)
        {
            gameEdited();
        }
    }

    private void setVisibleRequest(boolean isVisible)
    {
        this.requestButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Works on the same center button as setVisibleSave, but showing it applies the remove styling
     * through gameSaved.
     */
    private void setVisibleRemove(boolean isVisible)
    {
        this.centerButton.setVisibility(isVisible ? VISIBLE : GONE);
        if(isVisible)
        {
            gameSaved();
        }
    }

    private void setVisibleSaveAndCancel(boolean isVisible)
    {
        this.cancelButton.setVisibility(isVisible ? VISIBLE : GONE);
        this.saveButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void setVisibleTradingMore(boolean isVisible)
    {
        this.startTradingButton.setVisibility(isVisible ? VISIBLE : GONE);
        this.addMoreGamesButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Changes styling only and does not touch state, so a center click still reports onSave or
     * onRemove according to the last setButtons call.
     */
    public void gameEdited()
    {
        centerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.aqua_rounded_25_background));
        centerButton.setText(getContext().getString(R.string.save));
    }

    public void gameSaved()
    {
        centerButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_pink_rounded));
        centerButton.setText(getContext().getString(R.string.remove));
    }

    @Override
    public void onClick(View v)
    {

        //region listening for Clicks
        switch (v.getId())
        {
            case R.id.cancelButton:
                if(null != listener)
                    listener.onCancel();
                break;
            case R.id.saveButton:
                if(null != listener)
                    listener.onSave();
                break;
            case R.id.startTradingButton:
                if(null != listener)
                    listener.onStartTrading();
                break;
            case R.id.addMoreGamesButton:
                if(null != listener)
                    listener.onAddMoreGames();
                break;
            // The center button reports onSave only when state is STATE_SAVE. In every other
            // state, including values outside the constants, it reports onRemove.
            case R.id.centerButton:
                if(state == STATE_SAVE)
                {
                    if(null != listener)
                        listener.onSave();
                }
                else
                {
                    if(null != listener)
                        listener.onRemove();
                }
                break;
            case R.id.requestButton:
                if(null != listener)
                    listener.onRequest();
                break;
        }
        //endregion
    }
}
