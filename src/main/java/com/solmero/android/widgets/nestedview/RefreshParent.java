/*
 * Callbacks a refresh header uses to start a refresh and request scroll-back.
 */
package com.solmero.android.widgets.nestedview;

public interface RefreshParent {
    /**
     * 触发刷新
     */
    void refresh();

    /**
     * 滚回到指定的位置
     */
    void scrollBack();
}
