/*
 * Base pull-to-refresh header that tracks the pulled distance through onUpdate and decides on
 * release whether to start a refresh. While refreshing, it asks the parent to hold the content 96
 * pixels down. Completion or cancellation drops that hold to 0 and asks the parent to scroll back.
 */
package com.solmero.android.widgets.nestedview;

import android.content.Context;
import android.widget.FrameLayout;

public class AbsRefreshView extends FrameLayout implements RefreshChild {

    protected boolean dragging;
    protected boolean isRefreshing;
    protected int height;
    protected int holdingHeight = 96;
    protected Context context;
    protected RefreshParent refreshParent;

    public AbsRefreshView(Context context, RefreshParent refreshParent) {
        super(context);
        this.context = context;
        this.refreshParent = refreshParent;


    }

    @Override
    public int getHoldingHeight() {

        return isRefreshing ? holdingHeight : 0;
    }



    @Override
    public void onUpdate(int offsetTop) {
        height = offsetTop;

    }


    @Override
    public float getScrollRate() {
        return isRefreshing ? 0.5f : 0.5f;
    }

    @Override
    public void onStartDrag() {

        this.dragging = true;

    }

    @Override
    public void onStopDrag() {

        this.dragging = false;
        if (!isRefreshing) {

            // A release at 120 pixels starts a refresh. A release at 80 does not, so the holding
            // height stays 0 and the parent scrolls back to the top.
            if (height > holdingHeight) {

                isRefreshing = true;
                refreshParent.refresh();
            }


        }

    }

    @Override
    public void onCompleted() {
        boolean refreshing = isRefreshing;
        isRefreshing = false;
        if (refreshing) {
            refreshParent.scrollBack();
        }

    }

    @Override
    public void onCanceled() {
        onCompleted();
    }


}
