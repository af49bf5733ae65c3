package com.eldetec.trophies.interfaces;

import java.util.List;

/**
 * The ids picked in a multiple selector sheet (platforms or genres).
 */
public interface OnMultipleSelectionListener extends OnClearFilterListener {
    void onSelected(ClearAttribute type, List<Long> ids);
}
