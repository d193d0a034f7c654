/*
 * Contract a refresh header implements so the layout can ask for the hold height and damping rate
 * and report drag, offset and finish events.
 */
package com.solmero.android.widgets.nestedview;

public interface RefreshChild {

    /**
     * @return 获取保持的高度.
     */
    int getHoldingHeight();

    /**
     * 滚动率 0-1
     */
    float getScrollRate();


    void onStartDrag();

    void onStopDrag();

    /**
     * 刷新更新
     */
    void onUpdate(int offsetTop);

    /**
     * 刷新成功完成
     */
    void onCompleted();

    /**
     * 刷新被取消
     */
    void onCanceled();


}
