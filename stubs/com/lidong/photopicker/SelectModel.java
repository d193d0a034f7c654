// Stand-in for the lidong PhotoPicker library (com.lidong.photopicker), which no registry serves.
package com.lidong.photopicker;

/**
 * How many photos the picker lets the user choose; the app asks only for several.
 */
public enum SelectModel {
    MULTI
}
