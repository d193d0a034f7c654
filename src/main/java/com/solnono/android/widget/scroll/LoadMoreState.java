/*
 * States of the load-more footer, read by the adapter and the scrolling view.
 */
package com.solnono.android.widget.scroll;

public enum LoadMoreState {
    SCROLL_TO_LOAD,
    LOADING,
    NO_MORE
}
