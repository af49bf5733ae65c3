package com.eldetec.trophies.interfaces;

/**
 * The condition picked in ConditionSelectorBottomSheet.
 */
public interface OnConditionListener {
    void onConditionClicked(long id);
}
