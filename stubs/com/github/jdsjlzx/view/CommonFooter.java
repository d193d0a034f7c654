// Stand-in for CommonFooter of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.FrameLayout;

/**
 * Footer row built from a layout resource, which is inflated into this view, so the layout's views
 * can be found through {@code findViewById} on it.
 */
public class CommonFooter extends FrameLayout {
    public CommonFooter(Context context, @LayoutRes int layoutRes) {
        super(context);
        inflate(context, layoutRes, this);
    }
}
