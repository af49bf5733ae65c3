/*
 * Extends AlertDialog.Builder so that a dialog can show the entries of a string array resource as
 * a clickable list, with each row inflated from the app's list-row layout.
 */
package com.eldetec.trophies.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.eldetec.trophies.R;

/**
 * Builds a list dialog from an xml string array resource
 */
public class ListDialog extends AlertDialog.Builder {
    ListDialog(@NonNull Context context) {
        super(context);
    }

    public ListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Adds the array's strings to the adapter in resource order, so the index passed to the click
     * listener is the entry's position in the array. Returns this so other builder calls can be
     * chained.
     */
    ListDialog setArray(@ArrayRes int array, DialogInterface.OnClickListener onClickListener) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_list_dialog);
        String[] inputArray = getContext().getResources().getStringArray(array);
        for (String stringie : inputArray) {
            arrayAdapter.add(stringie);
        }
        setAdapter(arrayAdapter, onClickListener);
        return this;
    }
}
