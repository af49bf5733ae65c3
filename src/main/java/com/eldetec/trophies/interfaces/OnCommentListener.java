package com.eldetec.trophies.interfaces;

/**
 * The text written in CommentBottomSheet.
 */
public interface OnCommentListener {
    void onCommented(String comment);
}
