/*
 * A bottom sheet where the user writes or edits a comment. setupDialog inflates the layout, fills
 * in any "comment" argument, shows the keyboard and expands the sheet 500 ms later. Done passes
 * the text to the host activity's OnCommentListener. Both Done and Cancel hide the keyboard and
 * set the sheet to hidden. Pending Handler callbacks, including the delayed expand, are removed in
 * onPause.
 */
package com.eldetec.trophies.global_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnCommentListener;

public class CommentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private BottomSheetBehavior mBehavior;
    private AppCompatEditText commentText;
    private View contentView;
    private OnCommentListener listener;
    private Handler mHandler;

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_comment, null);
        dialog.setContentView(contentView);
        initViewsAndData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Keeps the delayed expand from running after the fragment has paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    private void initViewsAndData() {
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.add_your_comment));
        commentText = (AppCompatEditText) contentView.findViewById(R.id.commentText);

        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.done).setOnClickListener(this);
        // The host activity must implement OnCommentListener, or this cast throws a
        // ClassCastException.
        listener = (OnCommentListener) getActivity();
        showKeyboard();
        String comment = getArguments().getString("comment", "");
        // A missing or empty "comment" argument leaves the field blank.
        if (!comment.isEmpty()) {
            commentText.setText(comment);
            // Puts the cursor after the last character, so typing continues the existing text.
            commentText.setSelection(comment.length());
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            // Only a sheet whose parent uses a BottomSheetBehavior gets the delayed expand.
            mBehavior = (BottomSheetBehavior) behavior;
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }, 500);
        }
    }

    private void showKeyboard() {
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so a keyboard that is already showing would
        // be hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyboard() {
        // Only the window's soft input mode is changed. No explicit hide request is sent to the
        // InputMethodManager.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void closeBottomSheet() {
        hideKeyboard();
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                closeBottomSheet();
                break;

            case R.id.done:
                if (listener != null) {
                    // The text is passed as typed, and an empty comment is passed too.
                    listener.onCommented(commentText.getText().toString());
                }
                closeBottomSheet();
                break;
        }
    }
}
