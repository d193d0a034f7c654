// Stand-in for the lidong PhotoPicker library (com.lidong.photopicker), which no registry serves.
package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.PhotoPickerActivity;
import com.lidong.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Opens {@link PhotoPickerActivity}; its result carries the chosen paths as "select_result".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /**
     * The stand-in always lets several photos be chosen, which is the only model the app asks for.
     */
    public void setSelectModel(SelectModel model) {
    }

    /**
     * The stand-in picks from the device's stored images only and offers no camera tile.
     */
    public void setShowCarema(boolean show) {
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, total);
    }

    /**
     * Paths shown as already chosen; a copy is taken, so later changes to the list are not seen.
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED_PATHS, new ArrayList<>(paths));
    }
}
