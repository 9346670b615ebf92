package com.netease.pangu.ww.util.imagepicker.listener;

import com.netease.pangu.ww.util.model.PhotoItem;

/**
 * Callbacks of the photo picker screens.
 */
public final class PickerListeners {

    private PickerListeners() {
    }

    /**
     * Told when a photo in the grid is selected or deselected; PhotoItem.isSelected() gives which.
     */
    public interface OnSelectListener {
        void onSelect(PhotoItem photo);
    }
}
