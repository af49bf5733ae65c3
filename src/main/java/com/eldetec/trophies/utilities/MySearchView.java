package com.eldetec.trophies.utilities;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnSearchViewListener;

/**
 * Search box with a clear button. Every text change is reported through onTextChange, and
 * onTextChangeDelayed follows once typing pauses for DELAY ms. An emptied box reports onTextEmpty
 * instead of the delayed call, and the keyboard's search action reports onSearchClicked.
 */
public class MySearchView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {
    private static final long DELAY = 500;

    private View box;
    private EditText editText;
    private ImageView clearButton;
    private OnSearchViewListener listener;

    private final Runnable delayedChange = new Runnable() {
        @Override
        public void run() {
            listener.onTextChangeDelayed(getQuery());
        }
    };

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_search_view, null);
        addView(box);
        editText = (EditText) box.findViewById(R.id.mySearchEditText);
        clearButton = (ImageView) box.findViewById(R.id.mySearchClear);
        // The screens save and restore the query themselves, so the restored text must not fire
        // the listener a second time.
        editText.setSaveEnabled(false);
        editText.setOnEditorActionListener(this);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * Must be called before the text can change, since the callbacks do not check for a listener.
     */
    public void initInterface(OnSearchViewListener listener) {
        this.listener = listener;
        editText.addTextChangedListener(this);
    }

    public String getQuery() {
        return editText.getText().toString();
    }

    /**
     * Sets the text without reporting it. Call search() to fire the search for it.
     */
    public void setQuery(String query) {
        editText.removeTextChangedListener(this);
        editText.setText(query);
        editText.addTextChangedListener(this);
    }

    /**
     * Like setQuery, with the cursor put at the end of the text, ready for editing.
     */
    public void setQueryAndOpenSearch(String query) {
        setQuery(query);
        editText.setSelection(editText.length());
    }

    /**
     * Fires the search for the current text at once, as if it had just been typed and the pause
     * had passed.
     */
    public void search() {
        onQueryChanged(false);
    }

    /**
     * Light text on a see-through box, for the dark games around header.
     */
    public void setGamesAroundColors() {
        box.setBackgroundResource(R.drawable.shape_my_search_view_games_around);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(0x99FFFFFF);
        clearButton.setColorFilter(Color.WHITE);
    }

    private void onQueryChanged(boolean delayed) {
        removeCallbacks(delayedChange);
        String query = getQuery();
        listener.onTextChange(query);
        if (query.isEmpty()) {
            listener.onTextEmpty();
        } else if (delayed) {
            postDelayed(delayedChange, DELAY);
        } else {
            listener.onTextChangeDelayed(query);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pause still pending when the screen closes is dropped.
        removeCallbacks(delayedChange);
        super.onDetachedFromWindow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onQueryChanged(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(editText.getWindowToken(), 0);
            listener.onSearchClicked(getQuery());
            return true;
        }
        return false;
    }
}
